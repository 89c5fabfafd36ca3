/*
 * Base for detectors pairing a yes/no judgment on each input of type T with the Intent a subclass
 * builds for that outcome.
 */
package com.selrator.coreEngine.drivestop;

import android.content.Context;
import android.content.Intent;

public abstract class StopDetector<T> {

    public Context context;
    public StopDetector(Context context) {
        this.context = context;
    }

    public abstract boolean shouldStopDriveDetection(T object);

    public abstract Intent getIntent();

}
