// Stand-in for the live SDK's room router interface (the members LiveRouter overrides).
package com.baijiayun.groupclassui.global;

import com.baijiayun.livecore.context.LiveRoom;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public interface IRouter {
    LiveRoom getLiveRoom();

    void setLiveRoom(LiveRoom liveRoom);

    void setObjectByKey(EventKey eventKey, Object object);

    <T> T getValueByKey(EventKey eventKey, Class<T> clazz);

    <T> T getValueByKey(EventKey eventKey, Class<T> clazz, T defaultValue);

    <T> List<T> getListByKey(EventKey eventKey, Class<T> clazz);

    <K, V> Map<K, V> getMapValueByKey(EventKey eventKey, Class<K> keyClass, Class<V> valueClass);

    <T> Set<T> getSetByKey(EventKey eventKey, Class<T> clazz);

    <T> ConcurrentLinkedQueue<T> getQueueByKey(EventKey eventKey, Class<T> clazz);

    <T> BehaviorSubject<T> getSubjectByKey(EventKey eventKey);

    <T> T getSubjectValueByKey(EventKey eventKey, Class<T> clazz);

    <T> T getSubjectValueByKey(EventKey eventKey, Class<T> clazz, T defaultValue);

    <T> PublishSubject<T> getPublishSubjectByKey(EventCode eventCode);
}
