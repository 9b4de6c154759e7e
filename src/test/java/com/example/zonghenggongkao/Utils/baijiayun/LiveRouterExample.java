/*
 * Prints a LiveRouter's typed reads before and after resetRoomState, then destroys it twice and
 * prints the room, which is null afterwards.
 */
package com.example.zonghenggongkao.Utils.baijiayun;

import com.baijiayun.groupclassui.global.EventKey;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** Example: a live router stores, reads, resets and is destroyed (run by the README command). */
public class LiveRouterExample {
    @Test
    public void run() {
        // The lambda runs when the router quits the room; the second destroy does not run it
        // again.
        LiveRouter router = new LiveRouter(() -> System.out.println("room quit"));
        // The list mixes strings with an Integer, and the String read returns only "welcome" and
        // "class starts".
        router.setObjectByKey(EventKey.ReminderMessage, new ArrayList<>(Arrays.asList("welcome", 3, "class starts")));
        router.getSubjectByKey(EventKey.ReminderErrorMessage).onNext("network slow");
        System.out.println("strings stored = " + router.getListByKey(EventKey.ReminderMessage, String.class));
        System.out.println("last reminder error = " + router.getSubjectValueByKey(EventKey.ReminderErrorMessage, String.class));
        router.resetRoomState();
        System.out.println("after reset: strings = " + router.getListByKey(EventKey.ReminderMessage, String.class)
                + ", last reminder error = " + router.getSubjectValueByKey(EventKey.ReminderErrorMessage, String.class));
        router.destroy();
        router.destroy();
        System.out.println("after destroy: room = " + router.getLiveRoom());
    }
}
