package com.example.zonghenggongkao.Bean.question;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Array;

/**
 * A question as the server sends it, read by its "type" ("single", "multiple", "shortAnswer",
 * "material" or "essay") before it is parsed again as that kind. parentIndex, currentIndex and
 * someSort are the client's own page bookkeeping and travel with the JSON form, which is also what
 * toString gives and what a parcel carries.
 */
public class AbstractQuestion implements Parcelable {
    public static final Creator<AbstractQuestion> CREATOR = creator(AbstractQuestion.class);

    private String type;
    private Integer questionId;
    private Integer relateId;
    private Integer sort;
    private boolean favorite;
    private int parentIndex;
    private int currentIndex;
    private int someSort;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public Integer getRelateId() {
        return relateId;
    }

    public void setRelateId(Integer relateId) {
        this.relateId = relateId;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getParentIndex() {
        return parentIndex;
    }

    public void setParentIndex(int parentIndex) {
        this.parentIndex = parentIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getSomeSort() {
        return someSort;
    }

    public void setSomeSort(int someSort) {
        this.someSort = someSort;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toString());
    }

    /** Rebuilds a question of the given kind from the JSON form that writeToParcel wrote. */
    protected static <T> Creator<T> creator(final Class<T> kind) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                return JSON.parseObject(source.readString(), kind);
            }

            @SuppressWarnings("unchecked")
            @Override
            public T[] newArray(int size) {
                return (T[]) Array.newInstance(kind, size);
            }
        };
    }
}
