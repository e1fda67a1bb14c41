/*
 * Wraps android.util.Log so that each line names the calling class, method, file and line.
 * Verbose, info and one-argument debug calls log only when isDebug is true, and the tagged debug
 * call also logs while configReady is false. Warn and error calls always log. Errors go out under
 * TAG_PUBLIC and all other levels under TAG.
 */
package com.beldano.sdk.util;

import android.text.TextUtils;
import android.util.Log;

import app.ad.SdkConfigManager;

/**
 * 日志工具类
 */
public class LogTool {

    private static final int VERBOSE = 2;
    private static final int DEBUG = 3;
    private static final int INFO = 4;
    private static final int WARN = 5;
    private static final int ERROR = 6;
    private static final String TAG = "wtj";
    public static String TAG_PUBLIC = TAG+"public";

    /**
     * Set once from Kits.Package.isDebug() when the class loads; because it is public and not
     * final, callers can change it later.
     */
    public static boolean isDebug = Kits.Package.isDebug();

    public static void v(String tag, String msg) {
        if (isDebug) {
            printLog(VERBOSE, createLog(tag, msg));
        }
    }

    public static void v(String msg) {
        if (isDebug) {
            printLog(VERBOSE, createLog("", msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            printLog(INFO, createLog(tag, msg));
        }
    }

    public static void i(String msg) {
        if (isDebug) {
            printLog(INFO, createLog("", msg));
        }
    }

    public static void w(String tag, String msg) {
        printLog(WARN, createLog(tag, msg));
    }

    public static void w(String msg) {
        printLog(WARN, createLog("", msg));
    }

    public static void d(String tag, String msg) {
        if (isDebug || !SdkConfigManager.configReady) {
            printLog(DEBUG, createLog(tag, msg));
        }
    }

    public static void d(String msg) {
        if (isDebug) {
            printLog(DEBUG, createLog("", msg));
        }
    }

    public static void e(String msg) {
            printLog(ERROR, createLog("", msg));
    }

    public static void e(Throwable e) {
        // A null Throwable gives an empty message; Log.e under TAG prints the stack trace, and a
        // location line then follows under TAG_PUBLIC.
        String message = e == null ? "" : e.getMessage();
        Log.e(TAG, message, e);
            printLog(ERROR, createLog("", message));
    }

    public static void e(String tag, Throwable e) {
        Log.e(TAG, tag, e);
            printLog(ERROR, createLog(tag, e == null ? "" : e.getMessage()));
    }

    public static void e(String tag, String e) {
        printLog(ERROR, createLog(tag, e == null ? "" : e));
    }


    private static void printLog(int type, String msgFormat) {
        // Any level other than the five constants logs nothing.
        switch (type) {
            case VERBOSE:
                Log.v(TAG, msgFormat);
                break;
            case DEBUG:
                Log.d(TAG, msgFormat);
                break;
            case INFO:
                Log.i(TAG, msgFormat);
                break;
            case WARN:
                Log.w(TAG, msgFormat);
                break;
            case ERROR:
                Log.e(TAG_PUBLIC, msgFormat);
                break;
        }
    }

    private static String createLog(String tag, String log) {

        // Index 4 skips the frames for the stack lookup, createLog and the public LogTool method,
        // which leaves the method that called LogTool; adding a wrapper level in between shifts
        // which frame is reported.
        StackTraceElement LogElement = Thread.currentThread().getStackTrace()[4];
        String fullClassName = LogElement.getClassName();
        String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
        String methodName = LogElement.getMethodName();
        String fileName = LogElement.getFileName();
        int lineNumber = LogElement.getLineNumber();
        StringBuilder buffer = new StringBuilder();
        if (!TextUtils.isEmpty(tag)) {
                buffer.append(tag);
        }
        buffer.append("=>>");
        buffer.append("at ");
        buffer.append("[");
        buffer.append(className);
        buffer.append(".");
        buffer.append(methodName);
        buffer.append("(").append(fileName).append(":").append(lineNumber).append(")");
        // Example: "net=>>at [MainActivity.onCreate(MainActivity.java:42)] ----> msg"; an empty
        // tag makes the line start with =>>.
        buffer.append("]").append(" ----> ").append(log);
        return buffer.toString();
    }

    public static void printStack() {
        if (isDebug) {
            // Concatenation uses the Exception's toString, so only its class name is logged, and
            // because this method calls LogTool.e itself, the reported location is printStack.
            LogTool.e("wtj","调用堆栈"+new Exception());
        }
    }
}
