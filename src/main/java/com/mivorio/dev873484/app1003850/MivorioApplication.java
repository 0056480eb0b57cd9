package com.mivorio.dev873484.app1003850;

import android.app.Application;

/**
 * The application named in the manifest. Keeps the running instance for code that has no
 * context of its own.
 */
public class MivorioApplication extends Application {
    /**
     * Null until onCreate runs. It is set once for each process.
     */
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
