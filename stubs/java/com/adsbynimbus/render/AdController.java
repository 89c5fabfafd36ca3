// Stand-in for the Nimbus ad SDK (not served): a rendered ad and the listeners of its events.
package com.adsbynimbus.render;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class AdController {
    public interface Listener {
        void onAdEvent(AdEvent adEvent);
    }

    public final View view;
    private final List<Listener> listeners = new ArrayList<>();

    public AdController(View view) {
        this.view = view;
    }

    public List<Listener> listeners() {
        return listeners;
    }

    public void dispatch(AdEvent event) {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onAdEvent(event);
        }
    }

    /** Pauses the ad while its screen is paused. */
    public void stop() {
        dispatch(AdEvent.PAUSED);
    }

    /** Resumes the ad when its screen resumes. */
    public void start() {
        dispatch(AdEvent.RESUMED);
    }

    /** Takes the ad off the screen. */
    public void destroy() {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
            dispatch(AdEvent.DESTROYED);
        }
    }
}
