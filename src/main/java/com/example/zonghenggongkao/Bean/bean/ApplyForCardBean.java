/*
 * Wraps the invitation page reply as a message plus one ApplyCardBean. That bean holds the rule
 * text, title, course image link, share link and the list of CardOrderListBean entries.
 * CardOrderListBean sits at the top level beside ApplyCardBean rather than inside it, though only
 * ApplyCardBean lists it. All accessors store and return values as given.
 */
package com.example.zonghenggongkao.Bean.bean;

import java.util.List;

/** A punch card's invitation page: its rule, share link and the users it invited. */
public class ApplyForCardBean {
    private String msg;
    private ApplyCardBean applyCard;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ApplyCardBean getApplyCard() {
        return applyCard;
    }

    public void setApplyCard(ApplyCardBean applyCard) {
        this.applyCard = applyCard;
    }

    public static class ApplyCardBean {
        private String rule;
        /**
         * The share link is kept as text and is not checked.
         */
        private String shareUrl;
        private String title;
        private String courseImageUrl;
        /**
         * Returned as the stored list itself. It is null until set, so a reader must check before
         * iterating.
         */
        private List<CardOrderListBean> cardOrderList;

        public String getRule() {
            return rule;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCourseImageUrl() {
            return courseImageUrl;
        }

        public void setCourseImageUrl(String courseImageUrl) {
            this.courseImageUrl = courseImageUrl;
        }

        public List<CardOrderListBean> getCardOrderList() {
            return cardOrderList;
        }

        public void setCardOrderList(List<CardOrderListBean> cardOrderList) {
            this.cardOrderList = cardOrderList;
        }
    }

    /** An invited user and whether they have paid. */
    public static class CardOrderListBean {
        private String nickname;
        /**
         * payStatus is a string whose values are not fixed here, so callers compare it against
         * text they agree on with the reply.
         */
        private String payStatus;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(String payStatus) {
            this.payStatus = payStatus;
        }
    }
}
