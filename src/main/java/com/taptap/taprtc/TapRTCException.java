/*
 * Carries an error code with the message for voice engine failures. Negative codes and the
 * positive codes 1 and 2 are named as constants, and constructors without a code keep
 * CODE_UNKNOWN. toString prints the code and message together.
 */
package com.taptap.taprtc;

/**
 * 语音引擎异常
 */
public class TapRTCException extends Exception {

    /**
     * 未知异常
     */
    public static final int CODE_UNKNOWN = -1;
    /**
     * 方法未实现
     */
    public static final int CODE_UNIMPLEMENT = -2;
    /**
     * 网络错误
     */
    public static final int CODE_NET_ERROR = -3;
    /**
     * 认证失败
     */
    public static final int CODE_AUTH_FAILED = -4;
    /**
     * 已经在房间中
     */
    public static final int CODE_ALREADY_IN_ROOM = -5;
    /**
     * 相应的权限失败
     */
    public static final int CODE_NO_PERMISSION = -6;
    /**
     * 第三方库发生异常
     */
    public static final int CODE_LIB_ERROR = -7;
    /**
     * 请求超时
     */
    public static final int CODE_TIMEOUT = -8;
    /**
     * 参数不合法
     */
    public static final int CODE_INVALID_ARGS = -9;
    /**
     * 未初始化
     */
    public static final int CODE_NOT_INIT = -10;
    /**
     * 未在房间中
     */
    public static final int CODE_ROOM_NOT_EXITED = -11;
    /**
     * 房间不存在
     */
    public static final int CODE_ROOM_NOT_EXIST = -12;

    /**
     * 设备异常
     */
    public static final int CODE_DEVICE_ERROR = -13;
    /**
     * 初始化失败
     */
    public static final int CODE_INIT_ERROR = 1;
    /**
     * 语音房间进入失败
     */
    public static final int CODE_JOIN_ROOM_ERROR = 2;


    /**
     * Stays CODE_UNKNOWN (-1) when a constructor without a code argument is used.
     */
    private int code = CODE_UNKNOWN;

    /**
     * 构建异常方法
     *
     * @param code    异常代码
     * @param message 异常描述
     */
    public TapRTCException(int code, String message) {
        super(message);
        this.code = code;
    }


    public TapRTCException(String message) {
        super(message);
    }

    /**
     * Wraps another failure, as init does with a network error; the code stays CODE_UNKNOWN.
     */
    public TapRTCException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * 获取异常代码
     *
     * @return 异常代码
     */
    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("TapRTCException{");
        sb.append("code=").append(code);
        // No separator is added after the code, so code -9 with message "null app id!" prints as
        // "TapRTCException{code=-9msg=null app id!}".
        sb.append("msg=").append(getMessage());
        sb.append('}');
        return sb.toString();
    }
}
