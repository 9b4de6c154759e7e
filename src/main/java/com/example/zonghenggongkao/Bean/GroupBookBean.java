/*
 * Each joined user is a UsersBean with only a nickname and an avatar link. The group size and the
 * list are independent, so the remaining places would be groupNumber minus users.size(). Nothing
 * here computes that number or keeps it non-negative.
 */
package com.example.zonghenggongkao.Bean;

import java.util.List;

/** A course's group buy: the members so far and how many the group needs. */
public class GroupBookBean {
    private int groupNumber;
    /**
     * The getter hands back the stored list itself, not a copy.
     */
    private List<UsersBean> users;

    public int getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(int groupNumber) {
        this.groupNumber = groupNumber;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    public void setUsers(List<UsersBean> users) {
        this.users = users;
    }

    public static class UsersBean {
        private String nickname;
        private String headImageUri;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadImageUri() {
            return headImageUri;
        }

        public void setHeadImageUri(String headImageUri) {
            this.headImageUri = headImageUri;
        }
    }
}
