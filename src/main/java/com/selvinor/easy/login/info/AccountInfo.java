package com.selvinor.easy.login.info;

import collections.CollectionsKt;

import com.selvinor.easy.login.anno.AccountType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nullability.NotNull;
import nullability.Nullable;

import internal.DefaultConstructorMarker;
import internal.Intrinsics;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\b\n\u0002\b\u0004\n\u0002\u0010%\n\u0002\u0010\u000e\n\u0002\b\u000f\u0018\0 \u00172\u00020\u0001:\u0001\u0017B\u000f\b\0\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0010\u0010\u0013\u001a\u0004\u0018\u00010\t2\u0006\u0010\u0014\u001a\u00020\tJ\u0018\u0010\u0015\u001a\u00020\u00002\u0006\u0010\u0014\u001a\u00020\t2\b\u0010\u0016\u001a\u0004\u0018\u00010\tR\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u001a\u0010\u0007\u001a\u000e\u0012\u0004\u0012\u00020\t\u0012\u0004\u0012\u00020\t0\bX\u0082\u0004\u00a2\u0006\u0002\n\0R\u0013\u0010\n\u001a\u0004\u0018\u00010\t8F\u00a2\u0006\u0006\u001a\u0004\b\u000b\u0010\fR\u0013\u0010\r\u001a\u0004\u0018\u00010\t8F\u00a2\u0006\u0006\u001a\u0004\b\u000e\u0010\fR\u0013\u0010\u000f\u001a\u0004\u0018\u00010\t8F\u00a2\u0006\u0006\u001a\u0004\b\u0010\u0010\fR\u0013\u0010\u0011\u001a\u0004\u0018\u00010\t8F\u00a2\u0006\u0006\u001a\u0004\b\u0012\u0010\f\u00a8\u0006\u0018", d2 = {"Lcom/selvinor/easy/login/info/AccountInfo;",
        "", "accountType", "", "(I)V", "getAccountType", "()I", "dataMap", "", "", "headUrl", "getHeadUrl",
        "()Ljava/lang/String;", "id", "getId", "name", "getName", "token", "getToken", "get", "key", "put", "data",
        "Companion", "Library_release"}, k = 1, mv = {1, 1, 16})
public final class AccountInfo {

    public static final int TYPE_QQ = 0;
    public static final int TYPE_WECHAT = 1;
    public static final int TYPE_GOOGLE = 2;
    public static final int TYPE_FACEBOOK = 3;
    public static final int TYPE_FAST = 99;

    public static final int TYPE_OPPO = 4;
    public static final int TYPE_VIVO = 5;

    public static final int TYPE_TAPTAP = 6;

    public static final Companion Companion = new Companion(null);

    private final int accountType;

    private final Map<String, String> dataMap = new LinkedHashMap<String,String>();

    public AccountInfo(@AccountType int accountType) {
        this.accountType = accountType;
    }

    @Nullable
    public final String get(@NotNull String key) {
        Intrinsics.q(key, "key");
        return dataMap.get(key);
    }

    public final int getAccountType() {
        return this.accountType;
    }

    @Nullable
    public final String getHeadUrl() {
        String result = null;
        switch (this.accountType) {
            case TYPE_QQ:
                result = get("figureurl_qq_2");
                break;
            case TYPE_FACEBOOK:
                result = get("headUrl");
                break;
            case TYPE_GOOGLE:
                result = get("photoUrl");
                break;
            case TYPE_WECHAT:
            case TYPE_FAST:
                result = get("");
                break;
            case TYPE_TAPTAP:
                result = get("avatar");
        }

        return result;
    }

    @Nullable
    public final String getId() {
        String result = null;
        switch (this.accountType) {
            case TYPE_QQ:
            case TYPE_WECHAT:
            case TYPE_VIVO:
                result = get("openId");
                break;
            case TYPE_GOOGLE:
                result = get("id");
                break;
            case TYPE_FACEBOOK:
                result = get("userId");
                break;
            case TYPE_FAST:
                result = get("");
                break;
            case TYPE_OPPO:
                result = get("ssoid");
                break;
            case TYPE_TAPTAP:
                result = get("openid");
        }

        return result;
    }

    @Nullable
    public final String getName() {
        String result = null;
        switch (this.accountType) {
            case TYPE_QQ:
            case TYPE_TAPTAP:
                result  = get("nickname");
                break;
            case TYPE_WECHAT:
                result = get("");
                break;
            case TYPE_GOOGLE:
                result = get("displayName");
                break;
            case TYPE_FACEBOOK:
                result = get("name");
                break;
            case TYPE_FAST:
                result = get("");
                break;
            case TYPE_OPPO:
            case TYPE_VIVO:
                result = get("userName");
                break;
        }

        return result;
    }

    @Nullable
    public final String getToken() {
        String result = null;
        switch (this.accountType) {
            case TYPE_QQ:
                result = get("accessToken");
                break;
            case TYPE_WECHAT:
                result = get("");
                break;
            case TYPE_GOOGLE:
                result = get("idToken");
                break;
            case TYPE_FACEBOOK:
            case TYPE_OPPO:
            case TYPE_VIVO:
                result = get("token");
                break;
            case TYPE_FAST:
                result = get("");
                break;
            case TYPE_TAPTAP:
                result = get("unionid");
        }

        return result;
    }

    @NotNull
    public final AccountInfo put(@NotNull String key, @Nullable String data) {
        Intrinsics.q(key, "key");
        if (data != null) {
            this.dataMap.put(key, data);
        }
        return this;
    }

    @Metadata(bv = {1, 0, 3}, d1 = "\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\b\n\u0002\u0010!\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0013\u0010\f\u001a\b\u0012\u0004\u0012\u00020\u00040\rH\0\u00a2\u0006\u0002\b\u000eR\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u000f", d2 = {"Lcom/selvinor/easy/login/info/AccountInfo$Companion;",
            "", "()V", "TYPE_FACEBOOK", "", "TYPE_FAST", "TYPE_GOOGLE", "TYPE_OPPO", "TYPE_QQ", "TYPE_TAPTAP",
            "TYPE_VIVO", "TYPE_WECHAT", "allType", "", "allType$Library_release", "Library_release"}, k = 1, mv = {1, 1,
            16})
    public static final class Companion {
        private Companion() {
        }

        // Synthetic constructor used by the outer class's static initializer.
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Every login type; TYPE_WECHAT appears both second and last.
        @NotNull
        public final List<Integer> allType$Library_release() {
            return CollectionsKt.Q(AccountInfo.TYPE_QQ, AccountInfo.TYPE_WECHAT, AccountInfo.TYPE_GOOGLE, AccountInfo.TYPE_FACEBOOK, AccountInfo.TYPE_FAST, AccountInfo.TYPE_OPPO, AccountInfo.TYPE_VIVO, AccountInfo.TYPE_TAPTAP, AccountInfo.TYPE_WECHAT);
        }
    }
}
