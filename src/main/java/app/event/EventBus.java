/*
 * Static registry that maps an event name to the receivers registered under it and hands each
 * dispatched event to every receiver of that name, in registration order. All three methods lock
 * on the class, so registration and delivery never interleave across threads.
 */
package app.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 暴露接口，与事件代理之间的链接
 */
public class EventBus {


    /**
     * A name's list is created on first registration and stays in the map after unregister empties
     * it.
     */
    public static final Map<String, List<EventReceiver>> receivers = new HashMap<>();

    /**
     * 注册监听
     *
     * @param receiver 监听代理
     */
    public static synchronized void register(EventReceiver receiver) {
        List<EventReceiver> list = null;
        String name = receiver.getName();
        if (receivers.containsKey(name)) {
            list = receivers.get(name);
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        // Duplicates are kept, so a receiver registered twice gets each event twice; unregister
        // removes one occurrence.
        list.add(receiver);
        receivers.put(name, list);
    }

    /**
     * 分发事件
     *
     * @param event 事件参数
     */
    public static synchronized void dispatch(Event event) {
        if (receivers.containsKey(event.getName())) {
            List<EventReceiver> list = receivers.get(event.getName());
            if (list != null) {
                // Iterates a copy, so a receiver that registers or unregisters inside onReceive
                // does not disturb this loop; the lock is reentrant, so those calls do not block.
                for (EventReceiver receiver : new ArrayList<>(list)) {
                    receiver.onReceive(event);
                }
            }
        }
    }

    /**
     * 取消监听
     *
     * @param receiver 监听代理
     */
    public static synchronized void unregister(EventReceiver receiver) {
        String name = receiver.getName();
        if (receivers.containsKey(name)) {
            List<EventReceiver> list = receivers.get(name);
            if (list != null) {
                list.remove(receiver);
            }
        }
    }

}
