/*
 * Declares callbacks for DRM key and session-manager events, plus a dispatcher that fans each
 * event out to registered listeners. Each listener is paired with a Handler, and every dispatch
 * method posts the callback to that handler instead of calling it directly. So listeners run on
 * their own handler's thread, after the dispatch call returns, and calls posted to one handler
 * keep their order.
 */
package com.google.android.exoplayer2.drm;

import android.os.Handler;

import com.google.android.exoplayer2.util.Assertions;

import java.util.concurrent.CopyOnWriteArrayList;

public interface DefaultDrmSessionEventListener {

  void onDrmKeysLoaded();

  void onDrmSessionManagerError(Exception exception);

  void onDrmKeysRestored();

  void onDrmKeysRemoved();

  /** Helper class to send events to an {@link DefaultDrmSessionEventListener}. */
  final class EventDispatcher {

    /**
     * A copy-on-write list lets addListener run while a dispatch loop is in progress: the loop
     * walks a snapshot, so a listener added mid-dispatch misses that event.
     */
    private final CopyOnWriteArrayList<HandlerAndListener> listeners;

    public EventDispatcher() {
      listeners = new CopyOnWriteArrayList<>();
    }

    /** Adds a listener to the event dispatcher. */
    public void addListener(Handler handler, DefaultDrmSessionEventListener eventListener) {
      // A null handler or listener is rejected. Adding the same pair twice creates two entries, so
      // that listener is called twice per event.
      Assertions.checkArgument(handler != null && eventListener != null);
      listeners.add(new HandlerAndListener(handler, eventListener));
    }

    /**
     * Posts onDrmKeysLoaded() to every listener on that listener's own handler. It returns before any listener
     * runs. Calls on one handler run in the order they were posted.
     */
    public void drmKeysLoaded() {
      for (HandlerAndListener handlerAndListener : listeners) {
        // The listener is copied into a final local so the anonymous Runnable can capture it.
        final DefaultDrmSessionEventListener listener = handlerAndListener.listener;
        handlerAndListener.handler.post(new Runnable() {
          @Override
          public void run() {
            listener.onDrmKeysLoaded();
          }
        });
      }
    }

    /**
     * Works like drmKeysLoaded(), posting onDrmKeysRestored() to each listener's handler.
     */
    public void drmKeysRestored() {
      for (HandlerAndListener handlerAndListener : listeners) {
        final DefaultDrmSessionEventListener listener = handlerAndListener.listener;
        handlerAndListener.handler.post(new Runnable() {
          @Override
          public void run() {
            listener.onDrmKeysRestored();
          }
        });
      }
    }

    /**
     * Works like drmKeysLoaded(), posting onDrmKeysRemoved() to each listener's handler.
     */
    public void drmKeysRemoved() {
      for (HandlerAndListener handlerAndListener : listeners) {
        final DefaultDrmSessionEventListener listener = handlerAndListener.listener;
        handlerAndListener.handler.post(new Runnable() {
          @Override
          public void run() {
            listener.onDrmKeysRemoved();
          }
        });
      }
    }

    /**
     * Every listener receives the same exception instance.
     */
    public void drmSessionManagerError(final Exception exception) {
      for (HandlerAndListener handlerAndListener : listeners) {
        final DefaultDrmSessionEventListener listener = handlerAndListener.listener;
        handlerAndListener.handler.post(new Runnable() {
          @Override
          public void run() {
            listener.onDrmSessionManagerError(exception);
          }
        });
      }
    }

    /**
     * Binds a listener to the handler its callbacks must be posted to.
     */
    static final class HandlerAndListener {

      public final Handler handler;
      public final DefaultDrmSessionEventListener listener;

      public HandlerAndListener(Handler handler, DefaultDrmSessionEventListener eventListener) {
        this.handler = handler;
        this.listener = eventListener;
      }
    }
  }

}
