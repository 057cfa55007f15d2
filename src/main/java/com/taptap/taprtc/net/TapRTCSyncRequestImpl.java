package com.taptap.taprtc.net;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.taptap.taprtc.DeviceID;
import com.taptap.taprtc.RoomID;
import com.taptap.taprtc.UserID;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import util.MapUtils;

public class TapRTCSyncRequestImpl implements TapRTCSyncRequest {

    /**
     * Used only as the connect timeout; other timeouts keep OkHttp's defaults.
     */
    private static final long TIMEOUT_MS = 5000;
    private final String hostUrl;
    private final OkHttpClient httpClient;
    private final Handler requestHandler;
    /**
     * appId, appKey and deviceId are null until initialize sets them, and every request reads
     * them.
     */
    private String appId;
    private String appKey;
    private String deviceId;

    public TapRTCSyncRequestImpl(String hostUrl) {
        this.hostUrl = hostUrl;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        httpClient = new OkHttpClient(builder);
        // One thread is started per instance and reused for every main-thread request.
        HandlerThread thread = new HandlerThread("TapRTC Http");
        thread.start();
        requestHandler = new Handler(thread.getLooper());
    }

    private String request(String api, Map<String, String> headers, Map<String, String> queryParams) throws TapNetException {
        HttpUrl.Builder builder = new HttpUrl.Builder()
                .scheme("https")
                .host(hostUrl)
                .addPathSegment("rtc")
                .addPathSegment("v1")
                .addPathSegments(api)
                .addQueryParameter("deviceId", deviceId)
                .addQueryParameter("provider", "GME");
        if (queryParams != null) {
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(builder.build());
        requestBuilder.addHeader("X-LC-Id", appId);
        requestBuilder.addHeader("X-LC-Key", appKey);
        requestBuilder.get();
        // addHeader appends, so a caller header with the same name as X-LC-Id or X-LC-Key is sent
        // as well rather than replacing it.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Call call = httpClient.newCall(requestBuilder.build());
        boolean mainLooper = Looper.myLooper() == Looper.getMainLooper();
        // Single-element arrays let the posted lambda hand back its response or error.
        Response[] response = new Response[1];
        if (!mainLooper) {
            try {
                response[0] = call.execute();
            } catch (IOException e) {
                throw new TapNetException(e);
            }
        } else {
            // network calls are not allowed on the main thread, so run it on the request thread and wait
            ConditionVariable variable = new ConditionVariable();
            IOException[] error = new IOException[1];
            requestHandler.post(() -> {
                try {
                    response[0] = call.execute();
                } catch (IOException e) {
                    error[0] = e;
                }
                // Opened after both success and IOException, so block below returns in either
                // case.
                variable.open();
            });
            variable.block();
            if (error[0] != null) {
                throw new TapNetException(error[0]);
            }
        }
        // Only status 200 counts as success; a 201 or 204 would still raise TapNetException with
        // the status code and message.
        if (Objects.requireNonNull(response[0]).code() == 200) {
            try {
                ResponseBody body = Objects.requireNonNull(response[0]).body();
                return Objects.requireNonNull(body).string();
            } catch (Exception e) {
                throw new TapNetException(e);
            }
        } else {
            throw new TapNetException(Objects.requireNonNull(response[0]).code(), Objects.requireNonNull(response[0]).message());
        }
    }

    @Override
    public UserID transformOpenID(String openId) throws TapNetException {
        // The response body is used as the user ID exactly as received, without parsing.
        Map<String, String> params = MapUtils.hashMapOf("userId", openId);
        String rid = request("room/convertUser", null, params);
        return new UserID(rid);
    }

    @Override
    public JoinRoomResult acquireRoomToken(UserID userId, RoomID roomId, String authority) throws TapNetException {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId.value());
        params.put("authBuffer", authority);
        params.put("roomId", roomId.value());
        JSONObject config;
        try {
            config = new JSONObject(request("room/token", null, params));
        } catch (JSONException e) {
            throw new TapNetException(e);
        }
        try {
            return new JoinRoomResult(
                    config.getString("authBuffer"),
                    config.getString("roomId")
            );
        } catch (JSONException e) {
            throw new TapNetException(e);
        }
    }

    @Override
    public InitResult initialize(String appId, String appKey, UserID userId, DeviceID deviceId) throws TapNetException {
        this.appId = appId;
        this.appKey = appKey;
        this.deviceId = deviceId.value();
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId.value());
        JSONObject config;
        try {
            config = new JSONObject(request("sdkAppId", null, params));
        } catch (JSONException e) {
            throw new TapNetException(e);
        }
        try {
            return new InitResult(
                    config.getString("providerId"),
                    config.getString("userId")
            );
        } catch (JSONException e) {
            throw new TapNetException(e);
        }
    }
}
