/*
 * Log output contract extending c_2, with levels from off at 0 up to debug at 40, in steps of ten.
 */
package app.log;

import kb.c_2;
import kb.f_2;

/**
 * 日志输出
 */
public interface LogSink extends c_2 {

    // 日志级别
    int LEVEL_OFF = 0;

    int LEVEL_ERROR = 10;

    int LEVEL_WARN = 20;

    int LEVEL_INFO = 30;

    int LEVEL_DEBUG = 40;

    void write(f_2 context, String tag, int level, String msg, Object[] args, Throwable throwable);
}
