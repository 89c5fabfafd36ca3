/*
 * Bridges dispatcher motion topics to a MotionProvider that exists only between onOpen and
 * onClose. Enable and disable signals that arrive while there is no provider are ignored, and
 * opening builds a provider that starts transition updates at once.
 */
package com.galrator.sdk.locationsdk.motion;

import android.content.Context;

import com.galrator.sdk.locationsdk.dispatcher.Component;
import com.galrator.sdk.locationsdk.dispatcher.Signal;
import com.galrator.sdk.locationsdk.utils.Logger;

public class MotionComponent extends Component {

  private Context context;
  private MotionProvider provider;

  public MotionComponent(Context context) {
    setName("GTMotionComponent");
    Logger.d(getName(), "created " + getName());
    // The application context is kept so that the provider created later does not hold a
    // shorter-lived context.
    this.context = context.getApplicationContext();

    registerListeners();
    setUp();
  }

  private void registerListeners() {
    addInput("com.gt.sdk.topic.motionDisable", Signal.class, (source, topic, value) -> {
      Logger.d(getName(), "Received disable motion from source: " + value);
      if (provider != null) {
        provider.disableMotion();
      }
    });
    addInput("com.gt.sdk.topic.motionEnable", Signal.class, (source, topic, value) -> {
      Logger.d(getName(), "Received enable motion from source: " + value);
      if (provider != null) {
        provider.enableMotion();
      }
    });
  }

  private void setUp() {
  }

  @Override
  public void onOpen() {
    // A new provider requests transition updates in its own constructor, so no enable signal is
    // needed after open.
    provider = new MotionProvider(context);
  }

  @Override
  public void onClose() {
    if (provider != null) {
      // Provider is dropped after close; the next open creates and subscribes a new one.
      provider.disableMotion();
      provider = null;
    }
  }
}
