package com.dralezo.schooltime;

import android.app.Application;
import android.content.Context;

/**
 * The Application. It keeps the application context for classes that have none of their own yet,
 * such as SbjMessagingService while it is constructed.
 */
public class SBJRealtime extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
