/*
 * Unit tests of LiveRouter. Typed reads keep only values of the asked class. Each key has one
 * BehaviorSubject that keeps its last value, while publish subjects drop values sent before anyone
 * subscribes. resetRoomState clears stored objects and publish subjects but keeps the reminder and
 * draw subjects. destroy quits the room only once. JUnit creates a new instance for each test
 * method, so every test gets a fresh router.
 */
package com.example.zonghenggongkao.Utils.baijiayun;

import static com.baijiayun.groupclassui.global.EventKey.GraphDrawEnable;
import static com.baijiayun.groupclassui.global.EventKey.ReminderBlackboardPage;
import static com.baijiayun.groupclassui.global.EventKey.ReminderErrorMessage;
import static com.baijiayun.groupclassui.global.EventKey.ReminderMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.baijiayun.liveuibase.widgets.toolbar.BaseGraphMenuWindow;

import io.reactivex.observers.TestObserver;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LiveRouterTest {
    // The stand-in EventCode names no codes; the publish map is a HashMap, which takes a null key.
    private final LiveRouter router = new LiveRouter(null);

    @Test
    public void readsValuesOfTheAskedType() {
        router.setObjectByKey(ReminderMessage, "hello");
        assertEquals("hello", router.getValueByKey(ReminderMessage, String.class));
        // A String is stored, so the Integer read falls back to the default 7.
        assertEquals(Integer.valueOf(7), router.getValueByKey(ReminderMessage, Integer.class, 7));
        router.setObjectByKey(ReminderMessage, new ArrayList<>(Arrays.asList("a", 1, "b")));
        // ["a", 1, "b"] read as String gives ["a", "b"].
        assertEquals(Arrays.asList("a", "b"), router.getListByKey(ReminderMessage, String.class));
        router.setObjectByKey(ReminderErrorMessage, new HashSet<>(Arrays.asList("a", 1)));
        // {"a", 1} read as Integer gives {1}.
        assertEquals(Collections.singleton(1), router.getSetByKey(ReminderErrorMessage, Integer.class));
        HashMap<Object, Object> map = new HashMap<>();
        map.put("a", 1);
        map.put("b", "c");
        router.setObjectByKey(ReminderBlackboardPage, map);
        // Map entries are kept only when both key and value have the asked types, so "b" -> "c" is
        // dropped.
        assertEquals(Collections.singletonMap("a", 1), router.getMapValueByKey(ReminderBlackboardPage, String.class, Integer.class));
        router.setObjectByKey(GraphDrawEnable, new ConcurrentLinkedQueue<>(Arrays.asList(2, "x", 3)));
        // [2, "x", 3] read as Integer gives [2, 3].
        assertEquals(Arrays.asList(2, 3), new ArrayList<>(router.getQueueByKey(GraphDrawEnable, Integer.class)));
        // A key that holds a set reads as an empty list.
        assertTrue(router.getListByKey(ReminderErrorMessage, String.class).isEmpty());
    }

    @Test
    public void keyedSubjectsKeepTheLastValueAndPublishSubjectsDoNot() {
        // The default is returned before the key's subject holds any value.
        assertEquals("none", router.getSubjectValueByKey(ReminderMessage, String.class, "none"));
        BehaviorSubject<String> subject = router.getSubjectByKey(ReminderMessage);
        subject.onNext("x");
        // The same subject comes back for the same key.
        assertSame(subject, router.getSubjectByKey(ReminderMessage));
        assertEquals("x", router.getSubjectValueByKey(ReminderMessage, String.class));
        subject.test().assertValue("x");
        PublishSubject<String> published = router.getPublishSubjectByKey(null);
        // "lost" is sent before anyone subscribes, so the observer later sees only "y".
        published.onNext("lost");
        TestObserver<String> observer = published.test();
        published.onNext("y");
        observer.assertValue("y");
        assertSame(published, router.getPublishSubjectByKey(null));
    }

    @Test
    public void resetKeepsReminderAndDrawSubjects() {
        BaseGraphMenuWindow.OnShapeChangeModel model = new BaseGraphMenuWindow.OnShapeChangeModel();
        router.getSubjectByKey(GraphDrawEnable).onNext(model);
        BehaviorSubject<String> reminder = router.getSubjectByKey(ReminderMessage);
        PublishSubject<String> published = router.getPublishSubjectByKey(null);
        router.setObjectByKey(ReminderMessage, "v");
        router.resetRoomState();
        // Reset marks the shape model for a new drawable and keeps it as the draw subject's value.
        assertTrue(model.initDrawable);
        assertSame(reminder, router.getSubjectByKey(ReminderMessage));
        assertSame(model, router.getSubjectValueByKey(GraphDrawEnable, Object.class));
        assertNull(router.getValueByKey(ReminderMessage, Object.class));
        // Stored objects are gone and the publish subject is replaced.
        assertNotSame(published, router.getPublishSubjectByKey(null));
    }

    @Test
    public void destroyQuitsTheRoomOnce() {
        // An array lets the lambda increment the count.
        int[] quits = {0};
        LiveRouter live = new LiveRouter(() -> quits[0]++);
        live.getSubjectByKey(ReminderMessage).onNext("x");
        live.destroy();
        live.destroy();
        assertEquals(1, quits[0]);
        assertNull(live.getLiveRoom());
        // After destroy, subject values read as null.
        assertNull(live.getSubjectValueByKey(ReminderMessage, String.class));
    }
}
