// Stand-in for the live SDK's publish-event codes (LiveRouter names none).
package com.baijiayun.groupclassui.global;

public enum EventCode {
}
