/*
 * Carries the new nickname string, written only through setName.
 */
package com.example.zonghenggongkao.Bean;

public class changeNickNameRequestItem {
    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
