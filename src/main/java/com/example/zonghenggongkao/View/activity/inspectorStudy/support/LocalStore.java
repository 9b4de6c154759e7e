package com.example.zonghenggongkao.View.activity.inspectorStudy.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.util.List;

/** Lists of strings by key, kept as JSON in the named SharedPreferences file. */
public class LocalStore {
    private final SharedPreferences prefs;

    public LocalStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The list under the key, empty when none was stored. */
    public List<String> getList(String key) {
        return JSON.parseArray(prefs.getString(key, "[]"), String.class);
    }

    public void putList(String key, List<String> list) {
        prefs.edit().putString(key, JSON.toJSONString(list)).apply();
    }
}
