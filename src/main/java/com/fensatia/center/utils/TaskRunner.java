package com.fensatia.center.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread, for callers on the JavaScript or timer threads.
 */
public class TaskRunner {
    private static final TaskRunner instance = new TaskRunner();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static TaskRunner getInstance() {
        return instance;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
