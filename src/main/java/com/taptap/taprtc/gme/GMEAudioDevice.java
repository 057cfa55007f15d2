/*
 * Maps the engine's audio device controls onto the GME audio control object of a given context.
 * Setters report success when GME returns 0, state getters treat 1 as on, and volumes are doubled
 * toward GME and halved back. Loopback state is held in a local field.
 */
package com.taptap.taprtc.gme;

import com.taptap.taprtc.TapRTCAudioDevice;
import com.tencent.TMG.ITMGContext;

public class GMEAudioDevice implements TapRTCAudioDevice {
    public ITMGContext tmgContext;

    public GMEAudioDevice(ITMGContext tmgContext) {
        this.tmgContext = tmgContext;
    }

    @Override
    public boolean enableMic(boolean enable) {
        // GME returns 0 on success, so any other return value is reported as false.
        return 0 == tmgContext.GetAudioCtrl().EnableMic(enable);
    }

    @Override
    public boolean enableSpeaker(boolean enable) {
        return 0 == tmgContext.GetAudioCtrl().EnableSpeaker(enable);
    }

    @Override
    public boolean enableAudioPlay(boolean enable) {
        return 0 == tmgContext.GetAudioCtrl().EnableAudioPlayDevice(enable);
    }

    @Override
    public synchronized boolean enableLoopback(boolean enable) {
        // The local flag changes only when GME accepts the change, and the lock keeps it
        // consistent with isLoopbackEnabled.
        boolean isSuccess = 0 == tmgContext.GetAudioCtrl().EnableLoopBack(enable);
        if (isSuccess) {
            looperBackEnabled = enable;
        }
        return isSuccess;
    }

    @Override
    public boolean isMicEnable() {
        // Only a state of exactly 1 counts as enabled; any other value reads as off.
        return 1 == tmgContext.GetAudioCtrl().GetMicState();
    }

    @Override
    public boolean isSpeakerEnabled() {
        return 1 == tmgContext.GetAudioCtrl().GetSpeakerState();
    }

    @Override
    public boolean isAudioPlayEnabled() {
        return this.tmgContext.GetAudioCtrl().IsAudioPlayDeviceEnabled();
    }

    /**
     * Starts false and reflects only successful enableLoopback calls made through this object.
     */
    public boolean looperBackEnabled = false;

    @Override
    public synchronized boolean isLoopbackEnabled() {
        return looperBackEnabled;
    }

    @Override
    public int getMicVolume() {
        return toTapVolume(tmgContext.GetAudioCtrl().GetMicVolume());
    }

    @Override
    public void setMicVolume(int volume) {
        tmgContext.GetAudioCtrl().SetMicVolume(toGmeVolume(volume));
    }

    private int toGmeVolume(int volume) {
        // Tap volume 50 becomes GME volume 100.
        return volume * 2;
    }

    private int toTapVolume(int volume) {
        // Integer division drops odd remainders, so GME volume 101 reads back as 50.
        return volume / 2;
    }

    @Override
    public int getSpeakerVolume() {
        return toTapVolume(tmgContext.GetAudioCtrl().GetSpeakerVolume());
    }

    @Override
    public boolean setSpeakerVolume(int volume) {
        return 0 ==
                tmgContext.GetAudioCtrl().SetSpeakerVolume(toGmeVolume(volume));
    }
}
