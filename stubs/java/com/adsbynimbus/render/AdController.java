// Stand-in for the Nimbus ad SDK (not served): a rendered ad and the listeners of its events.
package com.adsbynimbus.render;

import android.view.View;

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
}
