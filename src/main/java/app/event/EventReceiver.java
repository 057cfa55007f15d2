/*
 * Subclasses choose the event name they listen for and handle each matching event.
 */
package app.event;

import androidx.annotation.NonNull;

public abstract class EventReceiver {

    /**
     * 自定义类型
     */
    @NonNull
    public abstract String getName();

    /**
     * 接收事件
     */
    public abstract void onReceive(@NonNull Event event);
}
