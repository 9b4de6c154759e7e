// Stand-in for the live SDK's router keys (the ones LiveRouter names).
package com.baijiayun.groupclassui.global;

public enum EventKey {
    ReminderMessage, ReminderErrorMessage, ReminderBlackboardPage, GraphDrawEnable
}
