/*
 * Installs itself as the process-wide default uncaught-exception handler when constructed, keeping
 * the previous default so throwables can be passed on. On a crash it stores the thread and
 * throwable under mExceptionLock, hands Errors and post-stop crashes to the previous handler
 * through finish, and for Exceptions writes a JSON report from getReport to mPath. Depending on
 * mExit and control bit 0x2000, it restarts the app before or after that write, then kills the
 * activity. Calls to setFlags, setInfo and exit change what later reports contain.
 */
package com.tellelix;

import java.util.Locale;

/**
 * Builds a JSON-like crash report out of the throwable, writes it to the
 * crash log file, and optionally restarts the app.
 */
class UnhandledExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler mBaseHandler;
    private final int mDepth;
    private final int mReporters;
    private final String mPath;           // crash log path
    private final String mVer;
    private final int mRetry;
    private final Locale mLoc;
    private String mInfo;                 // free-form info string
    private boolean mIsExit;
    private boolean mPaused;
    private boolean mSuspended;
    private boolean mOffline;
    private int mExit;                    // > 0 restarts the app
    private final int mCtrl;           // bit 0x2000: restart before writing the report
    private final Object mExceptionLock = new Object();
    private volatile boolean mShouldStop = false;
    private Thread mLastCaughtBackgroundExceptionThread;
    private Throwable mLastCaughtBackgroundException;

    public UnhandledExceptionHandler(int reporters, int depth, int exit, int retry,
                                     int ctrl, String path, String ver) {
        mIsExit = false;
        mPaused = false;
        mSuspended = false;
        mOffline = true;
        mReporters = reporters;
        mDepth = depth;
        mExit = exit;
        mRetry = retry;
        mPath = path;
        mVer = ver;
        mCtrl = ctrl;
        mLoc = Locale.US;

        // The earlier default must be read before this handler replaces it, or finish would
        // forward to itself.
        mBaseHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Zeroing mExit stops both restart branches in uncaughtException, and mIsExit adds "onexit" to
     * later reports.
     */
    public void exit() {
        mExit = 0;
        mIsExit = true;
    }

    public void finish() {
        Thread t;
        Throwable e;
        synchronized (this.mExceptionLock) {
            // Nothing can be forwarded until uncaughtException has stored both the thread and the
            // throwable.
            if (this.mLastCaughtBackgroundExceptionThread == null || this.mLastCaughtBackgroundException == null) {
                return;
            }
            if (this.mShouldStop) {
                return;
            }
            t = this.mLastCaughtBackgroundExceptionThread;
            e = this.mLastCaughtBackgroundException;
        }
        // Runs outside the lock, so mExceptionLock is not held while the previous handler handles
        // the crash.
        mBaseHandler.uncaughtException(t, e);
    }

    public String getReport(Thread t, Throwable ex) {
        StringBuilder sb = new StringBuilder(4096);
        long now = System.currentTimeMillis();
        sb.append("{\"title\":\"JException Report\",\"ver\":\"");
        sb.append(mVer);
        sb.append("\",\"time\":");
        sb.append(now);
        sb.append(",\"awake\":");
        sb.append(ANRWatchCat.awakeSeconds());
        sb.append(",\"age\":");
        sb.append(ANRWatchCat.ageSeconds());
        if (mIsExit) {
            sb.append(",\"onexit\":true");
        }
        if (mPaused) {
            // Suspended adds nothing unless paused is also set, e.g. flags 0x06 give "paused":2
            // and 0x04 alone gives no paused field.
            if (mSuspended) {
                sb.append(",\"paused\":2");
            } else {
                sb.append(",\"paused\":1");
            }
        }
        if (mOffline) {
            sb.append(",\"offline\":true");
        }

        String tags = ANRWatchCat.reportTags();
        if (!tags.isEmpty()) {
            sb.append(",\"tags\":\"");
            sb.append(tags);
            sb.append('"');
        }

        sb.append(",\"device\":\"X\",\"retry\":");
        sb.append(mRetry);
        sb.append(",\"cpu\":\"X\",\"type\":\"");
        sb.append(ex.getClass().getName());
        sb.append("\",\"info\":\"");
        sb.append(mInfo != null ? ANRWatchCat.jsonEscape(mInfo) : "");
        sb.append("\"");

        String msg = ex.getMessage();
        if (msg != null && !msg.isEmpty()) {
            sb.append(",\"msg\":\"");
            // Quotes become backquotes and newlines become "|", so the message stays one JSON
            // string without jsonEscape.
            sb.append(msg.replace('\'', '`')
                    .replace('\"', '`')
                    .replace("\n", "|"));
            sb.append("\"");
        }
        String state = t.getState().toString();
        sb.append(",\"callstacks\":[{\"name\":\"");
        sb.append(ANRWatchCat.jsonEscape(t.getName()));
        sb.append("\",\"state\":\"");
        sb.append(state);
        sb.append("\"");

        StackTraceElement[] stack = ex.getStackTrace();
        if (stack.length > 0) {
            sb.append(",\"callstack\":[");
            try {
                // The trace is cut to mDepth frames, e.g. 40 frames with depth 16 writes 16, and a
                // depth of zero or less leaves an empty array.
                int n = stack.length < mDepth ? stack.length : mDepth;
                for (int i = 0; i < n; i++) {
                    if (i != 0) sb.append(",");
                    StackTraceElement e = stack[i];
                    sb.append("{\"func\":\"");
                    sb.append(e.getClassName());
                    sb.append(".");
                    sb.append(e.getMethodName());
                    if (e.isNativeMethod()) {
                        sb.append(" [native]");
                    } else {
                        sb.append(" [");
                        sb.append(e.getFileName());
                        sb.append(":");
                        sb.append(e.getLineNumber());
                        sb.append("]");
                    }
                    sb.append("\"}");
                }
            } catch (Exception ignored) {
            }
            // Closes the array even if building a frame threw part way.
            sb.append("]");
        }

        // Closes the single callstacks entry, its array and the root object.
        sb.append("}]}");
        return sb.toString();
    }

    /**
     * Each call replaces all three flags, e.g. 0x0A sets paused and offline and clears suspended;
     * until the first call mOffline stays true from the constructor.
     */
    public void setFlags(int flags) {
        mPaused = (flags & 0x02) != 0;
        mSuspended = (flags & 0x04) != 0;
        mOffline = (flags & 0x08) != 0;
    }

    public void setInfo(String info) {
        mInfo = info;
    }

    public void stop() {
        synchronized (this.mExceptionLock) {
            mShouldStop = true;
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        synchronized (this.mExceptionLock) {
            mLastCaughtBackgroundExceptionThread = t;
            mLastCaughtBackgroundException = ex;
            if (this.mShouldStop) {
                this.finish();
                return;
            }
        }

        // Errors and other non-Exception throwables skip reporting and restart and go straight to
        // the previous handler.
        if (!(ex instanceof Exception)) {
            this.finish();
            return;
        }

        ANRWatchCat.notifyIncident(2);
        // Bit 0x2000 decides whether the restart happens before the report is written or after it.
        boolean retry = (mCtrl & 0x2000) != 0;

        if (mExit > 0 && retry) {
            ANRWatchCat.restartApp();
        }

        String report = null;
        // With mReporters zero, writeToFile still gets called, with a null report.
        if (mReporters != 0) {
            report = this.getReport(t, ex);
        }
        ANRWatchCat.writeToFile(mPath, report);

        if (mExit > 0 && !retry) {
            ANRWatchCat.restartApp();
        }

        ANRWatchCat.killActivity();
    }
}
