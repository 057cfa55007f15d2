/*
 * Connects a voice room to the TMG audio context and acts as the room's own range-audio
 * controller. join fetches a room token through the sync request, registers this room as the
 * engine's current room and calls EnterRoom. The outcome arrives later through OnEvent, which
 * updates the joined flag, the user set and the current room, then passes each event to the
 * registered callbacks. The range-audio methods work only when the room was built with rangeAudio
 * and throw otherwise. enableSpatializer must succeed once, copying a model file from assets,
 * before isEnableSpatializer can report true.
 */
package com.taptap.taprtc.gme;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.taptap.taprtc.Authority;
import com.taptap.taprtc.Config;
import com.taptap.taprtc.RTCUtils;
import com.taptap.taprtc.RoomID;
import com.taptap.taprtc.TapRTCEngine;
import com.taptap.taprtc.TapRTCException;
import com.taptap.taprtc.TapRTCRangeAudioCtrl;
import com.taptap.taprtc.TapRTCRoom;
import com.taptap.taprtc.TeamID;
import com.taptap.taprtc.UserID;
import com.taptap.taprtc.net.TapNetException;
import com.taptap.taprtc.net.TapRTCSyncRequest;
import com.tencent.TMG.ITMGContext;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class GMERTCRoom extends TapRTCRoom implements TMGDispatcherBase, TapRTCRangeAudioCtrl {
    private final Config config;
    private final boolean rangeAudio;
    private final ITMGContext tmgContext;
    /**
     * Set true only after an enter event with result 0, and set false again by the exit event.
     */
    private boolean joined;
    /**
     * Filled and emptied by user-update events and cleared on exit; a copy-on-write set lets
     * getUsers copy it while events change it.
     */
    private final Set<UserID> allUsers = new CopyOnWriteArraySet<>();
    /**
     * Holds the team last accepted by the context; join refuses to enter a range-audio room while
     * this is null.
     */
    private TeamID teamId;
    /**
     * Requested mode, TEAM until changed; it only changes when the context accepts the new mode,
     * and it is re-sent on join and on enter success.
     */
    private RangeAudioMode rangeAudioMode = RangeAudioMode.TEAM;
    /**
     * Becomes true only when InitSpatializer returns 0; it is read and written under the room's
     * lock in enableSpatializer.
     */
    private boolean initedSpatializer = false;

    public GMERTCRoom(ITMGContext tmg, TapRTCSyncRequest syncRequest, Config conf, RoomID rid, boolean rangeAudio) {
        super(rid, syncRequest);
        config = conf;
        tmgContext = tmg;
        this.rangeAudio = rangeAudio;
    }

    @Override
    public void OnEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE type, Intent intent) {
        switch (type) {
            case ITMG_MAIN_EVENT_TYPE_ENTER_ROOM: {
                // A missing "result" extra reads as 0, so it counts as a successful entry.
                int result = intent.getIntExtra("result", 0);
                if (result == 0) {
                    joined = true;
                    ((GMERTCEngine) TapRTCEngine.get()).setCurrentRoom(this);
                    if (rangeAudio) {
                        // Re-sends the stored mode after entering; if the context rejects it,
                        // rangeAudioMode keeps its old value.
                        setRangeAudioMode(rangeAudioMode);
                    }
                } else {
                    ((GMERTCEngine) TapRTCEngine.get()).setCurrentRoom(null);
                }
                foreachCallback(callback -> {
                    if (result == 0) {
                        joined = true;
                        callback.onEnterSuccess();
                    } else {
                        callback.onEnterFailure(intent.getStringExtra("error_info"));
                    }
                });
            }
            break;
            case ITMG_MAIN_EVENT_TYPE_EXIT_ROOM: {
                joined = false;
                allUsers.clear();
                ((GMERTCEngine) TapRTCEngine.get()).setCurrentRoom(null);
                foreachCallback(Callback::onExit);
            }
            break;
            case ITMG_MAIN_EVENT_TYPE_RECONNECT_SUCCESS: {
                foreachCallback(Callback::onReConnected);
            }
            break;
            case ITMG_MAIN_EVNET_TYPE_USER_UPDATE: {
                // A missing event_id reads as 0, which matches no case, so each user is looked up
                // but nothing changes.
                int event = intent.getIntExtra("event_id", 0);
                String[] openIds = intent.getStringArrayExtra("user_list");
                // With no user list the whole event is dropped, not just the loop.
                if (openIds == null) return;
                for (String openId : openIds) {
                    UserID userID = queryOpenId(openId);
                    // A failed lookup gives no ID, so the user is left out of the set and callbacks.
                    if (userID == null) continue;
                    // 1: user entered, 2: user exited, 5: user started speaking, 6: user stopped speaking
                    switch (event) {
                        case 1: {
                            allUsers.add(userID);
                            foreachCallback(callback -> callback.onUserEnter(userID));
                        }
                        break;
                        case 2: {
                            allUsers.remove(userID);
                            foreachCallback(callback -> callback.onUserExit(userID));
                        }
                        break;
                        case 5: {
                            foreachCallback(callback -> callback.onUserSpeakStart(userID,
                                    tmgContext.GetAudioCtrl().GetRecvStreamLevel(openId)));
                        }
                        break;
                        case 6: {
                            foreachCallback(callback -> callback.onUserSpeakEnd(userID));
                        }
                        break;
                    }
                }
            }
            break;
            case ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT: {
                int error = intent.getIntExtra("result", 0);
                // this result code is treated as leaving the room rather than a temporary disconnect
                if (error == 10003) {
                    allUsers.clear();
                    ((GMERTCEngine) TapRTCEngine.get()).setCurrentRoom(null);
                    foreachCallback(Callback::onExit);
                } else {
                    foreachCallback(Callback::onDisconnect);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public boolean disableUserAudio(UserID userID) {
        String openId = queryOpenId(userID);
        if (openId == null)
            return false;
        return tmgContext.GetAudioCtrl().AddAudioBlackList(openId) == 0;
    }

    @Override
    public boolean enableAudioReceiver(boolean receiver) {
        return tmgContext.GetAudioCtrl().EnableAudioRecv(receiver) == 0;
    }

    @Override
    public synchronized boolean enableSpatializer(boolean enabled, boolean applyToTeamMate) {
        if (!initedSpatializer && enabled) {
            Context context = TapRTCEngine.get().getAndroidContext();
            File modelFile = new File(context.getFilesDir(), "taprtc_gme_spatializer_v1.model");
            if (!modelFile.exists()) {
                // The copy goes to a temporary file and is then renamed, so the final name only
                // appears after a full copy.
                File tempFile = new File(modelFile.getAbsolutePath() + ".tmp");
                try {
                    RTCUtils.copyFileFromAssets(context, "GME_2.8_3d_model.dat", tempFile);
                    if (!tempFile.renameTo(modelFile)) {
                        return false;
                    }
                } catch (IOException e) {
                    return false;
                }
            }
            // If initialization fails, the flag stays false and the next enabling call retries;
            // the file is not copied again because it already exists.
            initedSpatializer = tmgContext.GetAudioCtrl().InitSpatializer(modelFile.getAbsolutePath()) == 0;
            if (!initedSpatializer) {
                return false;
            }
        }
        return tmgContext.GetAudioCtrl().EnableSpatializer(enabled, applyToTeamMate) == 0;
    }

    @Override
    public boolean enableUserAudio(UserID userID) {
        String openId = queryOpenId(userID);
        if (openId == null)
            return false;
        return tmgContext.GetAudioCtrl().RemoveAudioBlackList(openId) == 0;
    }

    @Override
    public void exit() {
        tmgContext.ExitRoom();
    }

    @Override
    public RangeAudioMode getRangeAudioMode() {
        return rangeAudioMode;
    }

    @Override
    public TeamID getRangeAudioTeam() {
        return teamId;
    }

    @Override
    public List<UserID> getUsers() {
        // Returns a new list each time, so changing it does not affect the room's user set.
        return new ArrayList<>(allUsers);
    }

    @Override
    public boolean isAudioReceiverEnabled() {
        return tmgContext.GetAudioCtrl().IsAudioRecvEnabled();
    }

    @Override
    public boolean isEnableSpatializer() {
        // Returns false before any successful initialization, without asking the context.
        return initedSpatializer && tmgContext.GetAudioCtrl().IsEnableSpatializer();
    }

    @Override
    public void join(Authority authority) throws TapRTCException {
        if (((GMERTCEngine) TapRTCEngine.get()).getCurrentRoom() != null) {
            throw new TapRTCException(TapRTCException.CODE_ALREADY_IN_ROOM, "You have joined room!");
        }
        TapRTCSyncRequest.JoinRoomResult result;
        try {
            result = rtcSyncRequest.acquireRoomToken(config.userId, roomId, authority.value());
        } catch (TapNetException e) {
            throw new TapRTCException("Get AccessToken failure!", e);
        }
        // GME room profile: 1 low, 2 default, 3 high
        int profile;
        switch (config.profile) {
            case HIGH:
                profile = 3;
                break;
            case LOW:
                profile = 1;
                break;
            default:
                profile = 2;
                break;
        }
        if (rangeAudio) {
            // The mode call's result is ignored here; only a missing team stops the join.
            setRangeAudioMode(rangeAudioMode);
            if (teamId == null) throw new TapRTCException("You must set team_id before enter team room!");
        }
        // The server sends the token as Base64 text; the decoded bytes become the auth buffer
        // passed to EnterRoom.
        byte[] token = Base64.decode(result.token, Base64.DEFAULT);
        ((GMERTCEngine) TapRTCEngine.get()).setCurrentRoom(this);
        int code = tmgContext.EnterRoom(result.roomId, profile, token);
        if (code != 0) {
            ((GMERTCEngine) TapRTCEngine.get()).setCurrentRoom(null);
            GMEErrorHelper.checkGMEError(code);
        }
    }

    @Override
    public TapRTCRangeAudioCtrl rangeAudioCtrl() {
        if (!rangeAudio) {
            throw new RuntimeException("This room did not enable range audio!");
        }
        return this;
    }

    @Override
    public synchronized boolean setRangeAudioMode(RangeAudioMode mode) {
        if (!rangeAudio) {
            throw new RuntimeException("This room did not enable range audio!");
        }
        int code;
        if (mode == RangeAudioMode.TEAM) {
            code = tmgContext.SetRangeAudioMode(ITMGContext.ITMG_RANGE_AUDIO_MODE.ITMG_RANGE_AUDIO_MODE_TEAM);
        } else {
            code = tmgContext.SetRangeAudioMode(ITMGContext.ITMG_RANGE_AUDIO_MODE.ITMG_RANGE_AUDIO_MODE_WORLD);
        }
        if (code == 0) {
            rangeAudioMode = mode;
            return true;
        }
        return false;
    }

    @Override
    public synchronized boolean setRangeAudioTeam(TeamID teamId) {
        if (!rangeAudio) {
            throw new RuntimeException("This room did not enable range audio!");
        }
        boolean ok = tmgContext.SetRangeAudioTeamID(teamId.value()) == 0;
        if (ok) {
            this.teamId = teamId;
        }
        return ok;
    }

    @Override
    public boolean updateAudioReceiverRange(int range) {
        if (!rangeAudio) {
            throw new RuntimeException("This room did not enable range audio!");
        }
        // The range is passed to the context unchanged, and success means a return code of 0.
        return tmgContext.GetRoom().UpdateAudioRecvRange(range) == 0;
    }

    @Override
    public boolean updateSelfPosition(Position position, Forward forward) {
        if (!rangeAudio) {
            throw new RuntimeException("This room did not enable range audio!");
        }
        if (isEnableSpatializer() && forward == null) {
            throw new RuntimeException("This room enabled spatializer, but forward is null!");
        }
        int code;
        if (forward == null) {
            code = tmgContext.GetRoom().UpdateSelfPosition(position.toArray(), new float[3], new float[3], new float[3]);
        } else {
            code = tmgContext.GetRoom().UpdateSelfPosition(position.toArray(), forward.axisForward.toArray(),
                    forward.axisRight.toArray(), forward.axisUp.toArray());
        }
        return code == 0;
    }
}
