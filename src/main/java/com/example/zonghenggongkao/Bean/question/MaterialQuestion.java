package com.example.zonghenggongkao.Bean.question;

/** A reading material (type "material") with the questions asked about it. */
public class MaterialQuestion extends AbstractCompositeQuestion {
    private QuestionMaterial questionMaterial;

    public QuestionMaterial getQuestionMaterial() {
        return questionMaterial;
    }

    public void setQuestionMaterial(QuestionMaterial questionMaterial) {
        this.questionMaterial = questionMaterial;
    }

    /** The material's title and its text (HTML). */
    public static class QuestionMaterial {
        private String name;
        private String describe;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }
    }
}
