package com.example.zonghenggongkao.Bean.question;

/** A practice's questions, its id, and the seconds already spent on it (a saved draft's time). */
public class PracticeQuestion extends AbstractQuestionWrapper {
    private Integer practiceId;
    private Integer totalSecond;

    public Integer getPracticeId() {
        return practiceId;
    }

    public void setPracticeId(Integer practiceId) {
        this.practiceId = practiceId;
    }

    public Integer getTotalSecond() {
        return totalSecond;
    }

    public void setTotalSecond(Integer totalSecond) {
        this.totalSecond = totalSecond;
    }
}
