package com.example.zonghenggongkao.View.activity.newTopic.adapter;

/** A grid adapter of the report screen; the screen only declares a field of this type. */
public class MyGridViewAdapter1 {
}
