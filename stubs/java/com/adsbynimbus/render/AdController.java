// Stand-in for the Nimbus ad SDK (not served): a rendered ad.
package com.adsbynimbus.render;

import android.view.View;

public class AdController {
    public interface Listener {
        void onAdEvent(AdEvent adEvent);
    }

    public final View view;

    public AdController(View view) {
        this.view = view;
    }
}
