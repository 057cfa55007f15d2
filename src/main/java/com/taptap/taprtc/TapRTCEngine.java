/*
 * Holds the process-wide voice engine, a GMERTCEngine behind the TapRTCEngine type, and keeps its
 * configuration and network request object. init checks that the config has a server URL, app id,
 * app key, user id and device id, then builds the sync request from the server URL. Subclasses run
 * this check first and then set up the rest. The room, pause, resume and destroy methods here only
 * throw, so callers depend on the subclass overrides. getAudioDevice throws until a subclass's
 * init has set audioDevice.
 */
package com.taptap.taprtc;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.taptap.taprtc.gme.GMERTCEngine;
import com.taptap.taprtc.net.TapRTCSyncRequest;
import com.taptap.taprtc.net.TapRTCSyncRequestImpl;

/**
 * TapRTC 引擎
 */
public class TapRTCEngine {
    // 单例的 engine
    private static final TapRTCEngine instance = new GMERTCEngine();
    /**
     * Built from config.serverUrl at the end of a successful init; it stays null until then.
     */
    public TapRTCSyncRequest rtcSyncRequest;
    public Application application;
    public Config config;
    /**
     * Assigned by the subclass's init; getAudioDevice throws while it is null.
     */
    public TapRTCAudioDevice audioDevice;

    /**
     * 获取 TapRTCEngine 引擎单例
     */
    public static TapRTCEngine get() {
        // Always returns the one GMERTCEngine created when the class loads.
        return instance;
    }

    /**
     * 获取 Android Context
     */
    public Context getAndroidContext() {
        return application;
    }


    /**
     * 初始化 engine
     *
     * @param appContext Android 应用 application
     * @param config     相应的配置信息
     * @throws TapRTCException 初始化可能抛出异常
     */
    public void init(Application appContext, Config config) throws TapRTCException {
        // application and config are stored before validation, so a failed init still leaves them
        // set to the rejected values.
        this.application = appContext;
        this.config = config;
        // Checks run in a fixed order and the first failure wins; each throws CODE_INVALID_ARGS
        // with its own message.
        if (TextUtils.isEmpty(config.serverUrl)) {
            throw new TapRTCException(TapRTCException.CODE_INVALID_ARGS, "null server url!");
        }
        if (TextUtils.isEmpty(config.appId)) {
            throw new TapRTCException(TapRTCException.CODE_INVALID_ARGS, "null app id!");
        }
        if (TextUtils.isEmpty(config.appKey)) {
            throw new TapRTCException(TapRTCException.CODE_INVALID_ARGS, "null app key!");
        }
        if (config.userId == null) {
            throw new TapRTCException(TapRTCException.CODE_INVALID_ARGS, "null openId!");
        }
        config.userId.validate();
        // A device id object that is present but has an empty value() is rejected the same way as
        // a missing one.
        if (config.deviceId == null || TextUtils.isEmpty(config.deviceId.value())) {
            throw new TapRTCException(TapRTCException.CODE_INVALID_ARGS, "null deviceId!");
        }
        rtcSyncRequest = new TapRTCSyncRequestImpl(config.serverUrl);
    }

    /**
     * 销毁引擎方法
     */
    public void destroy() {
        throw new RuntimeException("Stub");
    }


    /**
     * 从引擎获取或创建一个房间
     *
     * @param rid 目标房间 roomID
     * @return 获取的房间
     */
    public TapRTCRoom acquireRoom(RoomID rid) {
        throw new RuntimeException("UnImplement");
    }

    /**
     * 获取支持范围语音的房间
     *
     * @param rid 目标房间
     * @return 创建的范围语音房间
     */
    public TapRTCRoom acquireRangeAudioRoom(RoomID rid) {
        throw new RuntimeException("UnImplement");
    }

    /**
     * 获取当前进行中的房间
     *
     * @return 获取当前存在的房间
     */
    public TapRTCRoom getCurrentRoom() {
        throw new RuntimeException("UnImplement");
    }

    /**
     * 释放房间方法
     *
     * @param tapRTCRoom 待释放的房间
     */
    public void releaseRoom(TapRTCRoom tapRTCRoom) {
        throw new RuntimeException("UnImplement");
    }

    /**
     * 获取音频设备控制
     *
     * @return 音频设备控制对象
     * @see TapRTCAudioDevice 查看更多关于用法
     */
    public TapRTCAudioDevice getAudioDevice() {
        // Throws instead of returning null when init has not created the audio device.
        if (audioDevice == null) {
            throw new RuntimeException("Please init first!");
        }
        return audioDevice;
    }

    /**
     * @return 引擎当前配置信息
     */
    public Config getConfig() {
        return config;
    }

    /**
     * 让语音引擎暂停运行
     *
     * @return 成功的话返回真
     */
    public boolean pause() {
        throw new RuntimeException("UnImplement");
    }

    /**
     * 让语音引擎从暂停中恢复
     *
     * @return 成功的话返回真
     */
    public boolean resume() {
        throw new RuntimeException("UnImplement");
    }
}
