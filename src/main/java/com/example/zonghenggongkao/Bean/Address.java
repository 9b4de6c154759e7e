/*
 * Carries one address record between screens as a Serializable value. It holds the contact name,
 * qqNumber, phone and street detail, the three area ids that place it in the region tree, the
 * owning user's id, its own id and a default flag. Every accessor reads or writes one field
 * directly, with no check.
 */
package com.example.zonghenggongkao.Bean;

import java.io.Serializable;

/** A delivery address of the user; passed to the address form in an Intent. */
public class Address implements Serializable {
    private String realName;
    private String qqNumber;
    private String linkPhone;
    private String detail;
    /**
     * Province, city and district are stored as separate ints and are not linked to each other
     * here. An unset id stays 0, so 0 cannot be told apart from a real area id of 0.
     */
    private int provinceId;
    private int cityId;
    private int districtId;
    private int userId;
    /**
     * Stays 0 until the setter is called, because int fields default to 0.
     */
    private int addressId;
    private boolean isDefault;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getQqNumber() {
        return qqNumber;
    }

    public void setQqNumber(String qqNumber) {
        this.qqNumber = qqNumber;
    }

    public String getLinkPhone() {
        return linkPhone;
    }

    public void setLinkPhone(String linkPhone) {
        this.linkPhone = linkPhone;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
