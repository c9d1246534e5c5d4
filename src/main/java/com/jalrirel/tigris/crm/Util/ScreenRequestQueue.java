/*
 * Gives each activity its own Volley queue, created at the first of() call and kept in a
 * WeakHashMap so the map does not hold a destroyed activity. The wrapper observes the activity's
 * lifecycle and stops the queue at ON_DESTROY, so requests not yet dispatched are dropped.
 */
package com.jalrirel.tigris.crm.Util;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * One Volley request queue for each screen: started at the screen's first request
 * and stopped when the screen is destroyed.
 */
public class ScreenRequestQueue implements LifecycleObserver {

    private static final Map<AppCompatActivity, ScreenRequestQueue> screens = new WeakHashMap<>();

    private final RequestQueue queue;

    private ScreenRequestQueue(RequestQueue queue) {
        this.queue = queue;
    }

    public static RequestQueue of(AppCompatActivity screen) {
        ScreenRequestQueue started = screens.get(screen);
        // Later calls for the same activity get the same queue back, and the observer is added
        // only once.
        if (started == null) {
            started = new ScreenRequestQueue(Volley.newRequestQueue(screen.getApplicationContext()));
            screens.put(screen, started);
            screen.getLifecycle().addObserver(started);
        }
        return started.queue;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void stop() {
        queue.stop();
    }
}
