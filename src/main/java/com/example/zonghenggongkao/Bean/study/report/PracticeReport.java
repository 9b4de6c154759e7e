package com.example.zonghenggongkao.Bean.study.report;

import com.example.zonghenggongkao.Bean.QuestionListBean;

import java.util.List;

/**
 * The report of a handed-in practice: grade, time, answer card, knowledge-point tree (paper),
 * knowledge-point results (special), mock statistics and the practice's past scores.
 */
public class PracticeReport {
    private String markFloat;
    private int totalSecond;
    private List<Question> questions;
    private List<Powder> practicePowders;
    private String type;
    private List<QuestionListBean> questionLists;
    private List<RecommendCourse> recommendCourses;
    private Mock mock;
    private int relateId;
    private List<Integer> reportDataList;

    public String getMarkFloat() {
        return markFloat;
    }

    public int getTotalSecond() {
        return totalSecond;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public List<Powder> getPracticePowders() {
        return practicePowders;
    }

    public String getType() {
        return type;
    }

    public List<QuestionListBean> getQuestionLists() {
        return questionLists;
    }

    public List<RecommendCourse> getRecommendCourses() {
        return recommendCourses;
    }

    public Mock getMock() {
        return mock;
    }

    /** The knowledge point (special) or paper the practice was made from. */
    public int getRelateId() {
        return relateId;
    }

    public List<Integer> getReportDataList() {
        return reportDataList;
    }

    /** Where this hand-in stands among all hand-ins of the same mock. */
    public static class Mock {
        private int userRank;
        private String scoreMaxFloat;
        private String scoreAvg;
        private int joinCount;

        public int getUserRank() {
            return userRank;
        }

        public String getScoreMaxFloat() {
            return scoreMaxFloat;
        }

        public String getScoreAvg() {
            return scoreAvg;
        }

        public int getJoinCount() {
            return joinCount;
        }
    }

    /** One knowledge point's result in this practice. */
    public static class Powder {
        private String name;
        private int count;
        private int correctCount;

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }

        public int getCorrectCount() {
            return correctCount;
        }
    }
}
