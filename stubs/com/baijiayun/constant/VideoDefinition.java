// Stand-in for the live SDK's video definitions (the ones OffLineTinyFragment lists).
package com.baijiayun.constant;

public enum VideoDefinition {
    _720P, SHD, HD, SD, _1080P
}
