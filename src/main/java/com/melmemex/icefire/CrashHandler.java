/*
 * Process-wide uncaught-exception handler kept as a singleton. init installs it in front of the
 * previous default handler. A crash is reported to FlurryManager, and then the process exits or
 * the exception goes on to the previous handler.
 */
package com.melmemex.icefire;

/**
 * 捕获程序崩溃日志
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    // CrashHandler 实例
    public static CrashHandler INSTANCE = new CrashHandler();

    // 系统默认的UncaughtException处理器
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init() {
        // 获取系统默认的UncaughtException处理器
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        // 设置该CrashHandler为程序的默认处理器
        if (mDefaultHandler != defaultHandler) {
            // A second init stores this handler as mDefaultHandler, which the CrashHandler class
            // check below catches by printing the stack trace instead of recursing. If the first
            // default is null, nothing is installed.
            mDefaultHandler = defaultHandler;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
		// A RuntimeException wrapping an IOException is reported as the IOException.
		Throwable cause = ex.getCause();
		if (cause == null) {
			cause = ex;
		}
		FlurryManager.LogEventException("EVENT_UNCAUGHT_EXCEPTION_HAPPEN", cause);
		String causeName = cause.getClass().toString();
		FlurryManager.FlurryError(causeName, causeName, cause);
		// Exact class match: subclasses of SecurityException are forwarded rather than exiting
		// with status 0.
		if (ex.getClass() == SecurityException.class)
			System.exit(0);
		else {
			if (mDefaultHandler.getClass() == CrashHandler.class)
				ex.printStackTrace();
			else
				mDefaultHandler.uncaughtException(thread, ex);
		}

    }
}
