package com.google.android.exoplayer2.drm;

import android.os.Handler;

import com.google.android.exoplayer2.util.Assertions;

import java.util.concurrent.CopyOnWriteArrayList;

public interface DefaultDrmSessionEventListener {

  void d();

  void a(Exception exception);

  void e();

  void f();

  /** Helper class to send events to an {@link DefaultDrmSessionEventListener}. */
  final class EventDispatcher {

    /**
     * Copy-on-write lets listeners be added during a dispatch. Each loop walks a snapshot taken
     * when it starts.
     */
    private final CopyOnWriteArrayList<HandlerAndListener> a;

    public EventDispatcher() {
      a = new CopyOnWriteArrayList<>();
    }

    /** Adds a listener to the event dispatcher. */
    public void a(Handler handler, DefaultDrmSessionEventListener eventListener) {
      Assertions.checkArgument(handler != null && eventListener != null);
      a.add(new HandlerAndListener(handler, eventListener));
    }

    /**
     * Posts d() to every listener on that listener's own handler. It returns before any listener
     * runs. Calls on one handler run in the order they were posted.
     */
    public void a() {
      for (HandlerAndListener handlerAndListener : a) {
        final DefaultDrmSessionEventListener listener = handlerAndListener.b;
        handlerAndListener.a.post(new Runnable() {
          @Override
          public void run() {
            listener.d();
          }
        });
      }
    }

    public void b() {
      for (HandlerAndListener handlerAndListener : a) {
        final DefaultDrmSessionEventListener listener = handlerAndListener.b;
        handlerAndListener.a.post(new Runnable() {
          @Override
          public void run() {
            listener.e();
          }
        });
      }
    }

    public void c() {
      for (HandlerAndListener handlerAndListener : a) {
        final DefaultDrmSessionEventListener listener = handlerAndListener.b;
        handlerAndListener.a.post(new Runnable() {
          @Override
          public void run() {
            listener.f();
          }
        });
      }
    }

    /**
     * The same exception instance goes to every listener, each on its own handler.
     */
    public void a(final Exception exception) {
      for (HandlerAndListener handlerAndListener : a) {
        final DefaultDrmSessionEventListener listener = handlerAndListener.b;
        handlerAndListener.a.post(new Runnable() {
          @Override
          public void run() {
            listener.a(exception);
          }
        });
      }
    }

    /**
     * Pairs a listener with the handler whose thread its calls are posted to.
     */
    static final class HandlerAndListener {

      public final Handler a;
      public final DefaultDrmSessionEventListener b;

      public HandlerAndListener(Handler handler, DefaultDrmSessionEventListener eventListener) {
        this.a = handler;
        this.b = eventListener;
      }
    }
  }

}
