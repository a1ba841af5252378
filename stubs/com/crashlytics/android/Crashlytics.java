// Stand-in for the crash-reporting kit, not the real library: logs uncaught exceptions.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import kits.Kit;

public final class Crashlytics extends Kit {

    /** Logs each uncaught exception, then hands it on to the handler that was there before. */
    @Override
    protected void onStart(Context context) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                Log.e("Crashlytics", "Uncaught exception in thread " + thread.getName(), error);
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }
}
