/*
 * Nests a supervised course's subjective tasks three levels deep: the top object holds one
 * standard bean, that bean holds the task list, and each task holds its picture URLs and a list of
 * teacher replies. Every level is a plain bean whose getters hand back the very object or list
 * stored, so a change made to a returned list shows in the bean.
 */
package com.example.zonghenggongkao.Bean.inspectorBean;

import java.util.List;

/** A supervised course's subjective tasks, each with the user's pictures and the teacher's replies. */
public class Type2_2_KeyWordType2_4 {
    private UnSupervisorStandardBean unSupervisorStandard;

    public UnSupervisorStandardBean getUnSupervisorStandard() {
        return unSupervisorStandard;
    }

    public void setUnSupervisorStandard(UnSupervisorStandardBean unSupervisorStandard) {
        this.unSupervisorStandard = unSupervisorStandard;
    }

    public static class UnSupervisorStandardBean {
        /**
         * Null until set; callers that iterate it must tell a missing list from an empty one.
         */
        private List<UserSupervisorSubjectiveBean> userSupervisorSubjective;

        public List<UserSupervisorSubjectiveBean> getUserSupervisorSubjective() {
            return userSupervisorSubjective;
        }

        public void setUserSupervisorSubjective(List<UserSupervisorSubjectiveBean> userSupervisorSubjective) {
            this.userSupervisorSubjective = userSupervisorSubjective;
        }

        /** One task: its text and file, its status (2 and 3 close it to new pictures), picture URLs and replies. */
        public static class UserSupervisorSubjectiveBean {
            /**
             * Identifies the task; a primitive int, so it reads 0 when the data carried no id.
             */
            private int supervisorTaskId;
            private String text;
            private String fileUri;
            /**
             * Kept as a bare int; no code here limits it to the known values, so any other number
             * passes through unchanged.
             */
            private int status;
            /**
             * Picture URLs in stored order; this bean accepts a new list whatever the status is,
             * so checking the status before adding pictures is up to the caller.
             */
            private List<String> userImages;
            private List<TeacherReplyBean> teacherReply;

            public int getSupervisorTaskId() {
                return supervisorTaskId;
            }

            public void setSupervisorTaskId(int supervisorTaskId) {
                this.supervisorTaskId = supervisorTaskId;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getFileUri() {
                return fileUri;
            }

            public void setFileUri(String fileUri) {
                this.fileUri = fileUri;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public List<String> getUserImages() {
                return userImages;
            }

            public void setUserImages(List<String> userImages) {
                this.userImages = userImages;
            }

            public List<TeacherReplyBean> getTeacherReply() {
                return teacherReply;
            }

            public void setTeacherReply(List<TeacherReplyBean> teacherReply) {
                this.teacherReply = teacherReply;
            }

            /** Type 1 is a text, type 2 a picture URL. */
            public static class TeacherReplyBean {
                private int type;
                /**
                 * The reply's content, read by type: with type 1 it is the text to show, with type
                 * 2 it is the URL of the picture.
                 */
                private String relateInfo;

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public String getRelateInfo() {
                    return relateInfo;
                }

                public void setRelateInfo(String relateInfo) {
                    this.relateInfo = relateInfo;
                }
            }
        }
    }
}
