/*
 * Base class of a voice room that keeps a two-way cache between open ids and the user ids returned
 * by the sync request. Listener callbacks are kept in a copy-on-write list, and foreachCallback
 * delivers each event to every listener on the main thread. Joining, exiting, user lists and audio
 * switching are left to subclasses. rangeAudioCtrl throws unless a subclass overrides it.
 */
package com.taptap.taprtc;

import android.os.Handler;
import android.os.Looper;

import com.taptap.taprtc.net.TapNetException;
import com.taptap.taprtc.net.TapRTCSyncRequest;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * TapRTC 房间
 */
public abstract class TapRTCRoom {
    // 房间 ID
    public RoomID roomId;
    /**
     * Used by queryOpenId to map an open id to a user id over the network when the cache has no
     * entry.
     */
    public TapRTCSyncRequest rtcSyncRequest;

    public TapRTCRoom(RoomID rid, TapRTCSyncRequest syncRequest) {
        roomId = rid;
        rtcSyncRequest = syncRequest;
    }

    /**
     * Both maps are filled together by queryOpenId, so each cached open id has its reverse entry
     * in guestIdCache.
     */
    public final Map<String, UserID> openIdCache = new ConcurrentHashMap<>();
    public final Map<UserID, String> guestIdCache = new ConcurrentHashMap<>();

    /**
     * Returns the cached id when present; otherwise it asks the sync request, caches the pair both
     * ways and returns it. A TapNetException gives null and caches nothing, so the next call tries
     * the network again.
     */
    public UserID queryOpenId(String openId) {
        UserID guestId = openIdCache.get(openId);
        if (guestId != null) {
            return guestId;
        }
        try {
            guestId = rtcSyncRequest.transformOpenID(openId);
            openIdCache.put(openId, guestId);
            guestIdCache.put(guestId, openId);
            return guestId;
        } catch (TapNetException e) {
            return null;
        }
    }

    /**
     * Reverse lookup from cache only: it returns null for any user id that queryOpenId has not
     * mapped before.
     */
    public String queryOpenId(UserID guestId) {
        return guestIdCache.get(guestId);
    }

    /**
     * 进入房间
     *
     * @param authority 房间权限
     */
    public abstract void join(Authority authority) throws TapRTCException;

    /**
     * 退出房间
     */
    public abstract void exit();

    /**
     * 获取当前房间所有用户的 ID 列表
     *
     * @return 房间所有用户 ID 列表
     */
    public abstract List<UserID> getUsers();

    /**
     * 获取当前房间范围语音的控制通道
     *
     * @return 范围语音控制通道
     */
    public TapRTCRangeAudioCtrl rangeAudioCtrl() {
        throw new RuntimeException("UnImplement!");
    }

    /**
     * 让用户音频播放
     *
     * @param uid 目标用户 ID
     * @return 成功返回 true
     */
    public abstract boolean enableUserAudio(UserID uid);

    /**
     * 让用户音频不播放
     *
     * @param uid 目标用户 ID
     * @return 成功返回 true
     */
    public abstract boolean disableUserAudio(UserID uid);

    /**
     * 当前环境是否播放房间内的音频，听筒/扬声器控制
     *
     * @return 开启返回 true
     */
    public abstract boolean isAudioReceiverEnabled();

    /**
     * 当前环境是否播放房间内的音频，听筒/扬声器控制
     *
     * @param enable 是否开启，开启/关闭接受对方的音频
     * @return true 成功
     */
    public abstract boolean enableAudioReceiver(boolean enable);

    /**
     * Main-thread handler, so room events reach listeners on the UI thread whatever thread raised
     * them.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    @FunctionalInterface
    public interface ForeachCallback {
        void each(Callback callback);
    }

    /**
     * Posts one task that runs the given action once for each listener registered at that moment.
     * Because the list is copy-on-write, listeners added or removed during delivery do not affect
     * the loop.
     */
    public void foreachCallback(ForeachCallback callback) {
        mainHandler.post(() -> {
            for (Callback cb : callbacks) {
                callback.each(cb);
            }
        });

    }

    /**
     * TapRTCRoom 房间回调
     */
    public interface Callback {
        /**
         * 用户加入语音房间成功
         */
        void onEnterSuccess();

        /**
         * 用户加入语音房间异常
         * 请注意：错误包含具体的错误提示信息方便开发定位和转化成友好提示文案
         */
        void onEnterFailure(String ret);

        /**
         * 用户退出语音房间成功
         */
        void onExit();

        /**
         * 用户进入语音房间
         */
        void onUserEnter(UserID uid);

        /**
         * 退出语音房间
         */
        void onUserExit(UserID uid);

        /**
         * 用户开始讲话
         */
        void onUserSpeakStart(UserID uid, int vol);

        /**
         * 用户结束讲话（自动停止）
         */
        void onUserSpeakEnd(UserID uid);

        /**
         * 由于网络延迟等因素断开，等待后台检测当前用户状态及重连
         */
        void onDisconnect();

        /**
         * 后台重连成功
         */
        void onReConnected();
    }

    /**
     * Copy-on-write list, so registering or removing a listener from any thread is allowed while
     * events are being delivered.
     */
    public final List<Callback> callbacks = new CopyOnWriteArrayList<>();

    /**
     * 注册房间事件回调
     *
     * @param callback 事件回调
     */
    public void registerCallback(Callback callback) {
        // The same listener can be added twice and will then get every event twice.
        callbacks.add(callback);
    }

    /**
     * 移除房间事件回调
     *
     * @param callback 事件回调
     */
    public void removeCallback(Callback callback) {
        // Removes one occurrence of the listener; a listener that is not registered is ignored.
        callbacks.remove(callback);
    }
}
