/*
 * Gathers what goes out when a practice is handed in or paused: the practice id, a status word,
 * the seconds spent and the list of answer details, all set by the caller beforehand.
 */
package com.example.zonghenggongkao.Bean.study;

import java.util.List;

/** A practice handed in ("finish") or saved for later ("pause"), with its time and answers. */
public class PracticeSubmit {
    private int practiceId;
    /**
     * A free string; only "finish" and "pause" carry meaning, and nothing here rejects other
     * values.
     */
    private String practiceStatus;
    /**
     * Whole seconds as an int; a value never set reads 0.
     */
    private int totalSecond;
    private List<PracticeSubmitDetail> practiceSubmitDetails;

    public int getPracticeId() {
        return practiceId;
    }

    public void setPracticeId(int practiceId) {
        this.practiceId = practiceId;
    }

    public String getPracticeStatus() {
        return practiceStatus;
    }

    public void setPracticeStatus(String practiceStatus) {
        this.practiceStatus = practiceStatus;
    }

    public int getTotalSecond() {
        return totalSecond;
    }

    public void setTotalSecond(int totalSecond) {
        this.totalSecond = totalSecond;
    }

    public List<PracticeSubmitDetail> getPracticeSubmitDetails() {
        return practiceSubmitDetails;
    }

    public void setPracticeSubmitDetails(List<PracticeSubmitDetail> practiceSubmitDetails) {
        this.practiceSubmitDetails = practiceSubmitDetails;
    }
}
