/*
 * Plain data holder for one practice question, carrying its stem, answer options, right and user
 * answers, knowledge ids and names, and practice statistics. The Gson annotation on relateId shows
 * the class is filled from JSON by Gson, which maps keys to field names; callers then read the
 * values through the getters. Methods only store and return fields, and nothing here computes a
 * count or a rate or checks an answer.
 */
package com.example.zonghenggongkao.Bean.question;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SimpleQuestion {


    /**
     * Four separate knowledge id slots; a slot that is never set stays 0, the primitive default,
     * so 0 cannot be told apart from an absent id.
     */
    private int knowledgeId1;
    private int knowledgeId2;
    private int knowledgeId3;
    private int knowledgeId4;
    /**
     * There are only two knowledge names against four ids, and nothing here pairs a name with an
     * id.
     */
    private String knowledgeName;
    private String knowledgeName1;
    private String name;
    private String parse;
    /**
     * The counts below are independent ints; none of them is updated when another changes.
     */
    private int personInCorrectCount;
    private int personPracticeCount;
    private int practiceCorrectCount;
    /**
     * Stored as given, not computed: setting a correct count of 3 and a total count of 4 leaves
     * this rate at whatever value was last set, or 0 if it was never set.
     */
    private int practiceCorrectRate;
    private int practiceDetailId;
    private int practiceTotalCount;
    private int questionSimpleId;
    /**
     * Both answers are kept as strings and never compared in this class, so deciding correctness
     * is left to the caller.
     */
    private String rightAnswer;
    private String source;
    private String stem;
    private String type;
    private String userAnswer;
    private int year;
    /**
     * Primitive booleans default to false, so an unset flag reads the same as an explicit false.
     */
    private boolean favorite;
    private boolean mock;
    /**
     * Pins the JSON key for this field to relateId, so a Gson field naming policy that renames
     * other fields leaves this one unchanged.
     */
    @SerializedName(value = "relateId")
    private int relateId;
    /**
     * Holds the answer choices; it stays null when never set, so callers that iterate over it must
     * check for null first.
     */
    private List<QuestionOptionModelsBean> questionOptionModels;
    private String practiceFallible;
    private boolean online;
    private int sort;
    private int studyTargetId;
    /**
     * Kept as a free-form string; no set of allowed values is checked here.
     */
    private String status;
    public int getKnowledgeId1() {
        return knowledgeId1;
    }

    public void setKnowledgeId1(int knowledgeId1) {
        this.knowledgeId1 = knowledgeId1;
    }

    public int getKnowledgeId2() {
        return knowledgeId2;
    }

    public void setKnowledgeId2(int knowledgeId2) {
        this.knowledgeId2 = knowledgeId2;
    }

    public int getKnowledgeId3() {
        return knowledgeId3;
    }

    public void setKnowledgeId3(int knowledgeId3) {
        this.knowledgeId3 = knowledgeId3;
    }

    public int getKnowledgeId4() {
        return knowledgeId4;
    }

    public void setKnowledgeId4(int knowledgeId4) {
        this.knowledgeId4 = knowledgeId4;
    }

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public void setKnowledgeName(String knowledgeName) {
        this.knowledgeName = knowledgeName;
    }

    public String getKnowledgeName1() {
        return knowledgeName1;
    }

    public void setKnowledgeName1(String knowledgeName1) {
        this.knowledgeName1 = knowledgeName1;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParse() {
        return parse;
    }

    public void setParse(String parse) {
        this.parse = parse;
    }

    public int getPersonInCorrectCount() {
        return personInCorrectCount;
    }

    public void setPersonInCorrectCount(int personInCorrectCount) {
        this.personInCorrectCount = personInCorrectCount;
    }

    public int getPersonPracticeCount() {
        return personPracticeCount;
    }

    public void setPersonPracticeCount(int personPracticeCount) {
        this.personPracticeCount = personPracticeCount;
    }

    public int getPracticeCorrectCount() {
        return practiceCorrectCount;
    }

    public void setPracticeCorrectCount(int practiceCorrectCount) {
        this.practiceCorrectCount = practiceCorrectCount;
    }

    public int getPracticeCorrectRate() {
        return practiceCorrectRate;
    }

    public void setPracticeCorrectRate(int practiceCorrectRate) {
        this.practiceCorrectRate = practiceCorrectRate;
    }

    public int getPracticeDetailId() {
        return practiceDetailId;
    }

    public void setPracticeDetailId(int practiceDetailId) {
        this.practiceDetailId = practiceDetailId;
    }

    public int getPracticeTotalCount() {
        return practiceTotalCount;
    }

    public void setPracticeTotalCount(int practiceTotalCount) {
        this.practiceTotalCount = practiceTotalCount;
    }

    public int getQuestionSimpleId() {
        return questionSimpleId;
    }

    public void setQuestionSimpleId(int questionSimpleId) {
        this.questionSimpleId = questionSimpleId;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStem() {
        return stem;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isMock() {
        return mock;
    }

    public void setMock(boolean mock) {
        this.mock = mock;
    }

    public int getRelateId() {
        return relateId;
    }

    public void setRelateId(int relateId) {
        this.relateId = relateId;
    }

    /**
     * Returns the stored list itself, so changes made through the returned list are seen by this
     * object.
     */
    public List<QuestionOptionModelsBean> getQuestionOptionModels() {
        return questionOptionModels;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * here too.
     */
    public void setQuestionOptionModels(List<QuestionOptionModelsBean> questionOptionModels) {
        this.questionOptionModels = questionOptionModels;
    }


    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getStudyTargetId() {
        return studyTargetId;
    }

    public void setStudyTargetId(int studyTargetId) {
        this.studyTargetId = studyTargetId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPracticeFallible() {
        return practiceFallible;
    }

    public void setPracticeFallible(String practiceFallible) {
        this.practiceFallible = practiceFallible;
    }

    /**
     * One answer choice of a question, pairing a key string with a value string and a right flag.
     */
    public static class QuestionOptionModelsBean {
        private String key;
        private int questionOptionId;
        /**
         * Each option carries its own question id; nothing here checks it against the enclosing
         * question's questionSimpleId.
         */
        private int questionSimpleId;
        /**
         * Read through isRight; an option whose flag was never set counts as not right, because
         * false is the default.
         */
        private boolean right;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public int getQuestionOptionId() {
            return questionOptionId;
        }

        public void setQuestionOptionId(int questionOptionId) {
            this.questionOptionId = questionOptionId;
        }

        public int getQuestionSimpleId() {
            return questionSimpleId;
        }

        public void setQuestionSimpleId(int questionSimpleId) {
            this.questionSimpleId = questionSimpleId;
        }

        public boolean isRight() {
            return right;
        }

        public void setRight(boolean right) {
            this.right = right;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

}
