/*
 * Holds one page of question-search hits: the page is a list of flat records, each carrying
 * display HTML for stem, options and source together with two ids.
 */
package com.example.zonghenggongkao.Bean.study;

import java.util.List;

/** A page of questions found by a search. */
public class PageModel {
    /**
     * Null when the page has not been set; the getter returns this list itself rather than a copy.
     */
    private List<QuestionSearch> dataList;

    public List<QuestionSearch> getDataList() {
        return dataList;
    }

    public void setDataList(List<QuestionSearch> dataList) {
        this.dataList = dataList;
    }

    /** One found question: its stem, options and source as HTML; questionId is the top-level question's. */
    public static class QuestionSearch {
        /**
         * Both ids are primitive ints, so an id absent from the data reads 0.
         */
        private int questionId;
        private int questionSimpleId;
        private String stem;
        /**
         * All options arrive joined in this one HTML string, not as separate option records.
         */
        private String optionDescribe;
        private String source;

        public int getQuestionId() {
            return questionId;
        }

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }

        public int getQuestionSimpleId() {
            return questionSimpleId;
        }

        public void setQuestionSimpleId(int questionSimpleId) {
            this.questionSimpleId = questionSimpleId;
        }

        public String getStem() {
            return stem;
        }

        public void setStem(String stem) {
            this.stem = stem;
        }

        public String getOptionDescribe() {
            return optionDescribe;
        }

        public void setOptionDescribe(String optionDescribe) {
            this.optionDescribe = optionDescribe;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }
    }
}
