/*
 * A keyed store and event bus for a live-room UI, with three maps that share the lifetime of one
 * room. Plain values are written with setObjectByKey and read back through typed getters.
 * Replaying BehaviorSubjects are keyed by EventKey and non-replaying PublishSubjects by EventCode,
 * and both kinds are created on first request. resetRoomState wipes values and publish subjects
 * but keeps four behavior subjects, while destroy quits the room and clears all three maps.
 */
package com.example.zonghenggongkao.Utils.baijiayun;

import androidx.annotation.VisibleForTesting;

import com.baijiayun.groupclassui.global.EventCode;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.widgets.toolbar.BaseGraphMenuWindow;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LiveRouter implements IRouter {
    private LiveRoom liveRoom;
    /**
     * Only getSubjectByKey creates entries here, and it always creates BehaviorSubjects, which
     * getSubjectValueByKey relies on when it casts.
     */
    private HashMap<EventKey, Subject<?>> subjectMap;
    /**
     * PublishSubjects keyed by EventCode; a subscriber sees only events emitted after it
     * subscribes.
     */
    private HashMap<EventCode, Subject<?>> publishSubjectMap;
    /**
     * Raw objects stored by setObjectByKey; each typed getter checks the runtime class when it
     * reads a value.
     */
    private HashMap<EventKey, Object> valueMap;

    LiveRouter(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
        subjectMap = new HashMap<>();
        publishSubjectMap = new HashMap<>();
        valueMap = new HashMap<>();
    }

    /**
     * Yields null both for a missing value (isInstance(null) is false) and for a value of another
     * class, so callers cannot tell the two apart.
     */
    private <T> T castIfInstance(Object value, Class<T> clazz) {
        try {
            if (clazz.isInstance(value))
                return clazz.cast(value);
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public void resetRoomState() {
        valueMap.clear();
        publishSubjectMap.clear();
        Iterator<Map.Entry<EventKey, Subject<?>>> iterator = subjectMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<EventKey, Subject<?>> entry = iterator.next();
            // Subjects for these four keys survive the reset, so their subscribers stay attached
            // and keep the last value. Every other subject is dropped without being completed, and
            // a later getSubjectByKey builds a fresh one that holds no value.
            if (entry.getKey() == EventKey.ReminderMessage
                    || entry.getKey() == EventKey.ReminderErrorMessage
                    || entry.getKey() == EventKey.ReminderBlackboardPage
                    || entry.getKey() == EventKey.GraphDrawEnable) {
                continue;
            }
            iterator.remove();
        }
        // If no GraphDrawEnable subject existed, this creates an empty one whose getValue is null,
        // and the instanceof check then skips the call.
        BehaviorSubject<Object> enableSubject = getSubjectByKey(EventKey.GraphDrawEnable);
        Object value = enableSubject.getValue();
        if (value instanceof BaseGraphMenuWindow.OnShapeChangeModel)
            ((BaseGraphMenuWindow.OnShapeChangeModel) value).setInitDrawable(true);
    }

    /**
     * liveRoom is nulled after quitRoom, so a second destroy does not quit again; subjects are
     * discarded without onComplete.
     */
    public void destroy() {
        if (liveRoom != null) {
            liveRoom.quitRoom();
            liveRoom = null;
        }
        subjectMap.clear();
        publishSubjectMap.clear();
        valueMap.clear();
    }

    @Override
    public <T> List<T> getListByKey(EventKey eventKey, Class<T> clazz) {
        // Only a value stored as an ArrayList or subclass is read; any other List type gives an
        // empty result. Items of other classes are skipped, e.g. [1, "a", 2] with Integer.class
        // gives [1, 2]. The returned list is a new copy, so changing it leaves the stored one
        // alone.
        ArrayList anyValueList = getValueByKey(eventKey, ArrayList.class);
        if (anyValueList != null) {
            List<T> list = new ArrayList<>();
            for (Object item: anyValueList) {
                T t = castIfInstance(item, clazz);
                if (t != null) {
                    list.add(t);
                }
            }
            return list;
        }
        return new ArrayList<>();
    }

    @Override
    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    @Override
    public <K, V> Map<K, V> getMapValueByKey(EventKey eventKey, Class<K> keyClass, Class<V> valueClass) {
        // Any Map type is accepted; an entry is dropped if its key or value is null or of the
        // wrong class.
        Map mapValue = getValueByKey(eventKey, Map.class);
        if (mapValue != null) {
            Map<K, V> map = new HashMap<>();
            for (Object o : mapValue.entrySet()) {
                Map.Entry anyEntry = (Map.Entry) o;
                K key = castIfInstance(anyEntry.getKey(), keyClass);
                V value = castIfInstance(anyEntry.getValue(), valueClass);
                if (key != null && value != null) {
                    map.put(key, value);
                }
            }
            return map;
        }
        return new HashMap<>();
    }

    @Override
    public <T> PublishSubject<T> getPublishSubjectByKey(EventCode eventCode) {
        // The cast is unchecked: one code always maps to one subject whatever T the caller asks
        // for, so all users of a code must agree on its type.
        PublishSubject<T> subject = (PublishSubject<T>) publishSubjectMap.get(eventCode);
        if (subject == null) {
            subject = PublishSubject.create();
            publishSubjectMap.put(eventCode, subject);
        }
        return subject;
    }

    @Override
    public <T> ConcurrentLinkedQueue<T> getQueueByKey(EventKey eventKey, Class<T> clazz) {
        // Copies the matching items into a new queue; non-matching items are skipped as in
        // getListByKey.
        ConcurrentLinkedQueue anyValueQueue = getValueByKey(eventKey, ConcurrentLinkedQueue.class);
        if (anyValueQueue != null) {
            ConcurrentLinkedQueue<T> queue = new ConcurrentLinkedQueue<>();
            for (Object item: anyValueQueue) {
                T t = castIfInstance(item, clazz);
                if (t != null) {
                    queue.add(t);
                }
            }
            return queue;
        }
        return new ConcurrentLinkedQueue<>();
    }

    @Override
    public <T> Set<T> getSetByKey(EventKey eventKey, Class<T> clazz) {
        // Only a stored HashSet or subclass is read, so a TreeSet stored under the key gives an
        // empty set.
        HashSet anyValueSet = getValueByKey(eventKey, HashSet.class);
        if (anyValueSet != null) {
            Set<T> set = new HashSet<>();
            for (Object item: anyValueSet) {
                T t = castIfInstance(item, clazz);
                if (t != null) {
                    set.add(t);
                }
            }
            return set;
        }
        return new HashSet<>();
    }

    @Override
    public <T> BehaviorSubject<T> getSubjectByKey(EventKey eventKey) {
        // Created lazily with no value; a BehaviorSubject replays its latest value to each new
        // subscriber.
        BehaviorSubject<T> subject = (BehaviorSubject<T>) subjectMap.get(eventKey);
        if (subject == null) {
            subject = BehaviorSubject.create();
            subjectMap.put(eventKey, subject);
        }
        return subject;
    }

    @Override
    public <T> T getSubjectValueByKey(EventKey eventKey, Class<T> clazz) {
        // Unlike getSubjectByKey this never creates a subject. It gives null when there is no
        // subject, no value yet, or a value of another class.
        Subject<?> subject = subjectMap.get(eventKey);
        if (subject != null) {
            return castIfInstance(((BehaviorSubject<?>) subject).getValue(), clazz);
        }
        return null;
    }

    @Override
    public <T> T getValueByKey(EventKey eventKey, Class<T> clazz) {
        return castIfInstance(valueMap.get(eventKey), clazz);
    }

    @Override
    public void setLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    @Override
    public void setObjectByKey(EventKey eventKey, Object object) {
        // Overwrites any earlier value; storing null makes every getter for this key behave as if
        // it were absent.
        valueMap.put(eventKey, object);
    }

    /**
     * Get value by key, with default value if the value is null
     */
    @Override
    public <T> T getValueByKey(EventKey eventKey, Class<T> clazz, T defaultValue) {
        // The default also covers a type mismatch: a stored "5" read as Integer.class returns
        // defaultValue.
        T value = getValueByKey(eventKey, clazz);
        return value != null ? value : defaultValue;
    }

    /**
     * Get subject value by key, with default value if the value is null
     */
    @Override
    public <T> T getSubjectValueByKey(EventKey eventKey, Class<T> clazz, T defaultValue) {
        // Same fallback as above, applied to the current value of the key's behavior subject.
        T value = getSubjectValueByKey(eventKey, clazz);
        return value != null ? value : defaultValue;
    }

    @VisibleForTesting
    public static void main(String[] args) {}
}
