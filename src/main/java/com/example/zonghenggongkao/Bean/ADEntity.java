package com.example.zonghenggongkao.Bean;

/** An ad picture of the main screen. */
public class ADEntity {
}
