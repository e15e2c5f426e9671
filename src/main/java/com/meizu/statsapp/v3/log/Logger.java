/*
 * Moves log output onto one background HandlerThread so that callers only post a task. When
 * enabled is true, each public method captures the calling thread's id and name and posts a
 * LogRecord. On the worker thread the record is checked against the static level, sent to
 * android.util.Log, and then passed to the optional writer.
 */
package com.meizu.statsapp.v3.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.meizu.statsapp.v3.SdkConfig;
import com.meizu.statsapp.v3.utils.DebugSwitch;

public class Logger {
    /**
     * Minimum level that is written; with DEBUG, VERBOSE records are still posted but dropped in
     * run().
     */
    private static LogLevel level = LogLevel.DEBUG;
    private static LogWriter writer;

    /**
     * Evaluated once at class load; the non-short-circuit | reads both DebugSwitch.isEnabled() and
     * SdkConfig.debug.
     */
    public static boolean enabled = DebugSwitch.isEnabled() | SdkConfig.debug;

    private static class LogRecord implements Runnable {
        private LogLevel level;
        private String tag;
        private String message;
        private long threadId;
        private String threadName;

        public LogRecord(LogLevel level, String tag, String message, long threadId, String threadName) {
            this.level = level;
            this.tag = tag;
            this.message = message;
            this.threadId = threadId;
            this.threadName = threadName;
        }

        /**
         * Prefixes the posting thread's name, e.g. thread main and message x give main|x.
         */
        private String formatMessage() {
            String msg = threadName + "|" + message;
            return msg;
        }

        @Override
        public void run() {
            // With the threshold at DEBUG (ordinal 1), INFO (2) passes and VERBOSE (0) does not; a
            // VERBOSE record that passes reaches only the writer, because no branch calls Log for
            // it.
            if (level.ordinal() >= Logger.level.ordinal()) {
                if (level == LogLevel.DEBUG) {
                    Log.d(tag, formatMessage());
                } else if (level == LogLevel.INFO) {
                    Log.i(tag, formatMessage());
                } else if(level == LogLevel.WARN) {
                    Log.w(tag, formatMessage());
                } else if(level == LogLevel.ERROR) {
                    Log.e(tag, formatMessage());
                }
                if (writer != null) {
                    writer.write(level, tag, formatMessage(), threadId);
                }
            }
        }
    }

    private static Handler handler;

    static {
        // Started in the static initializer so that handler exists before any logging method can
        // post to it.
        HandlerThread thread = new HandlerThread("UsageStats_Logger");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static void verbose(String tag, String message) {
        if (enabled) {
            // Thread id and name are captured here on the caller's thread, because run() executes
            // on the logger thread.
            handler.post(new LogRecord(LogLevel.VERBOSE, tag(tag), message, currentThreadId(), currentThreadName()));
        }
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            handler.post(new LogRecord(LogLevel.DEBUG, tag(tag), message, currentThreadId(), currentThreadName()));
        }
    }

    public static void info(String tag, String message) {
        if (enabled) {
            handler.post(new LogRecord(LogLevel.INFO, tag(tag), message, currentThreadId(), currentThreadName()));
        }
    }

    public static void warn(String tag, String message) {
        if (enabled) {
            handler.post(new LogRecord(LogLevel.WARN, tag(tag), message, currentThreadId(), currentThreadName()));
        }
    }

    public static void error(String tag, String message) {
        if (enabled) {
            handler.post(new LogRecord(LogLevel.ERROR, tag(tag), message, currentThreadId(), currentThreadName()));
        }
    }

    private static long currentThreadId() {
        return Thread.currentThread().getId();
    }

    private static String currentThreadName() {
        return Thread.currentThread().getName();
    }

    private static String tag(String tag) {
        return tag;
    }
}
