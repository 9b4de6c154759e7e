/*
 * Collects the contract form's entries into one object. It holds the contract id and its type, and
 * the signer's name, gender, age, mobile, id card, address, QQ and email. It also holds an
 * emergency contact's name, mobile and relationship. Every accessor reads or writes its field with
 * no check.
 */
package com.example.zonghenggongkao.Bean;

/** The contract form's fields as they are submitted. */
public class ContractSubmitBean {
    private int contractId;
    private int type;
    private String name;
    /**
     * Gender, age and type are int codes. An untouched int stays 0, so 0 cannot mark a missing
     * value apart from a real 0.
     */
    private int gender;
    private int age;
    private String mobile;
    /**
     * Strings are kept exactly as entered, and no format is checked here for the id card, mobile
     * or email.
     */
    private String idCard;
    private String address;
    private String qq;
    private String email;
    private String emergencyPerson;
    private String emergencyMobile;
    private String emergencyRelationship;

    public int getContractId() {
        return contractId;
    }

    public void setContractId(int contractId) {
        this.contractId = contractId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The accessors are spelled getQQ and setQQ, so under JavaBeans naming the property is "QQ"
     * rather than the field name qq. Code that maps by accessor name sees QQ.
     */
    public String getQQ() {
        return qq;
    }

    public void setQQ(String qq) {
        this.qq = qq;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmergencyPerson() {
        return emergencyPerson;
    }

    public void setEmergencyPerson(String emergencyPerson) {
        this.emergencyPerson = emergencyPerson;
    }

    public String getEmergencyMobile() {
        return emergencyMobile;
    }

    public void setEmergencyMobile(String emergencyMobile) {
        this.emergencyMobile = emergencyMobile;
    }

    public String getEmergencyRelationship() {
        return emergencyRelationship;
    }

    public void setEmergencyRelationship(String emergencyRelationship) {
        this.emergencyRelationship = emergencyRelationship;
    }
}
