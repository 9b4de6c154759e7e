/*
 * Describes one paper in the bank's paper index with its id, name, type and three usage
 * statistics, as plain properties with no checks between them.
 */
package com.example.zonghenggongkao.Bean.study.combo;

/** A paper of the question bank with how often it was practised, by how many people, and their average score. */
public class PaperIndexModel {
    private int paperId;
    private String name;
    private String type;
    /**
     * Counts practices, not people: a paper done three times by one user and once by another has
     * practiceTotalCount 4 and personPracticeCount 2.
     */
    private int practiceTotalCount;
    private int personPracticeCount;
    /**
     * A double, so it can hold a fractional average; when unset it reads 0.0.
     */
    private double averageScore;

    public int getPaperId() {
        return paperId;
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPracticeTotalCount() {
        return practiceTotalCount;
    }

    public void setPracticeTotalCount(int practiceTotalCount) {
        this.practiceTotalCount = practiceTotalCount;
    }

    public int getPersonPracticeCount() {
        return personPracticeCount;
    }

    public void setPersonPracticeCount(int personPracticeCount) {
        this.personPracticeCount = personPracticeCount;
    }

    public double getAverageScore() {
        return averageScore;
    }

    public void setAverageScore(double averageScore) {
        this.averageScore = averageScore;
    }
}
