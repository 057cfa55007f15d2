/*
 * Engine built on GME: after the base checks, init fetches GME credentials from the sync request,
 * resets and starts the GME context, starts polling and registers this object for GME events. It
 * then creates the audio device. Events from OnEvent are passed to the event dispatcher only while
 * a current room is set through setCurrentRoom. Each acquire call makes a new room sharing the
 * context, sync request and config. destroy stops polling, unregisters and uninitializes the
 * context.
 */
package com.taptap.taprtc.gme;

import android.app.Application;
import android.content.Intent;

import com.taptap.taprtc.Config;
import com.taptap.taprtc.RoomID;
import com.taptap.taprtc.TapRTCEngine;
import com.taptap.taprtc.TapRTCException;
import com.taptap.taprtc.TapRTCRoom;
import com.taptap.taprtc.net.TapNetException;
import com.taptap.taprtc.net.TapRTCSyncRequest;
import com.tencent.TMG.ITMGContext;

public class GMERTCEngine extends TapRTCEngine
        implements TMGDispatcherBase {
    // gme 上下文
    public ITMGContext tmgContext;
    /**
     * Volatile so getCurrentRoom sees the latest room without the lock that setCurrentRoom and
     * OnEvent use.
     */
    public volatile GMERTCRoom currentRoom;

    public GMERTCEngine() {
    }

    @Override
    public void init(Application appContext, Config config) throws TapRTCException {
        // Base validation runs first, so rtcSyncRequest exists before it is used below.
        super.init(appContext, config);

        TapRTCSyncRequest.InitResult initResult = null;
        try {
            // The network step supplies the appId and openId that GME is initialized with; its
            // failure is rethrown with the network exception as cause.
            initResult = rtcSyncRequest.initialize(config.appId, config.appKey, config.userId, config.deviceId);
        } catch (TapNetException e) {
            throw new TapRTCException("Init failure!", e);
        }
        tmgContext = ITMGContext.GetInstance(appContext);
        tmgContext.SetTMGDelegate(TMGCallbackDispatcher.getInstance());
        // The context is uninitialized before Init so that a repeated init starts from a clean
        // state.
        tmgContext.Uninit();
        int ret = tmgContext.Init(initResult.appId, initResult.openId);
        // 7015 也视为初始化成功
        if ((ret != 0) && (ret != 7015)) {
            GMEErrorHelper.checkGMEError(ret);
        }
        EnginePollHelper.createEnginePollHelper(false);
        // Registration lets the shared callback dispatcher deliver GME events to OnEvent.
        TMGCallbackDispatcher.getInstance()
                .registerSubDispatcher(this);
        audioDevice = new GMEAudioDevice(tmgContext);
    }

    @Override
    public void destroy() {
        // Teardown runs in the reverse order of init: polling stops, event delivery ends, then the
        // context is uninitialized.
        EnginePollHelper.destroyEnginePollHelper();
        TMGCallbackDispatcher.getInstance()
                .unregisterSubDispatcher(this);
        tmgContext.Uninit();
    }

    @Override
    public synchronized void OnEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE type, Intent data) {
        // Events that arrive with no current room are dropped.
        if (currentRoom != null) {
            GMEEventDispatcher.get()
                    .pushEvent(currentRoom, type, data);
        }
    }

    @Override
    public TapRTCRoom acquireRoom(RoomID rid) {
        rid.validate();
        // A new room is made on every call; the last argument is false here and true for range
        // audio rooms.
        return new GMERTCRoom(tmgContext, rtcSyncRequest, config, rid, false);
    }

    @Override
    public TapRTCRoom acquireRangeAudioRoom(RoomID rid) {
        rid.validate();
        return new GMERTCRoom(tmgContext, rtcSyncRequest,
                config, rid, true);
    }

    @Override
    public GMERTCRoom getCurrentRoom() {
        return currentRoom;
    }

    @Override
    public void releaseRoom(TapRTCRoom tapRTCRoom) {

    }

    public synchronized void setCurrentRoom(GMERTCRoom room) {
        this.currentRoom = room;
    }

    @Override
    public boolean pause() {
        // Reports success only when GME returns 0; resume follows the same rule.
        return 0 == tmgContext.Pause();
    }

    @Override
    public boolean resume() {
        return 0 == tmgContext.Resume();
    }
}
