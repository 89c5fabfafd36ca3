/*
 * A FrameLayout that reports each change of its size to one optional listener. Its overridden
 * callbacks check DexBridge for "com.facebook.react". When that is enabled, they run the normal
 * FrameLayout behaviour and call the listener, with the size callback and the setter going through
 * safedk_ helpers inside StartTimeStats measurements. When it is disabled, the view measures as 0
 * by 0, skips the listener, and the setter stores nothing. The layout system drives the flow:
 * onMeasure fixes the size, then onSizeChanged forwards each change after the base class has
 * handled it.
 */
package com.facebook.react.uimanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * {@link android.widget.FrameLayout} that lets clients observe its size being changed.
 */
public class SizeMonitoringFrameLayout extends FrameLayout {

  /**
   * Receives the new width and height and the previous ones, as passed to View.onSizeChanged.
   */
  public interface OnSizeChangedListener {
    void onSizeChanged(int w, int h, int oldw, int oldh);
  }

  /**
   * Holds at most one listener; setting another replaces it, and null turns the callbacks off.
   */
  private OnSizeChangedListener mOnSizeChangedListener;

  /**
   * Each constructor builds the FrameLayout first, then logs and records timing under its own
   * signature string, so the three constructors are measured separately.
   */
  public SizeMonitoringFrameLayout(Context context) {
    super(context);
    Logger.d("ReactNative|SafeDK: Execution> Lcom/facebook/react/uimanager/SizeMonitoringFrameLayout;-><init>(Landroid/content/Context;)V");
    Logger.d("ReactNative|SafeDK: Execution> Lcom/facebook/react/uimanager/SizeMonitoringFrameLayout;-><init>(Landroid/content/Context;)V");
    DexBridge.startMeasureIfSDKEnabled("com.facebook.react|Lcom/facebook/react/uimanager/SizeMonitoringFrameLayout;-><init>(Landroid/content/Context;)V");
    StartTimeStats
        .getInstance()
        .stopMeasure("Lcom/facebook/react/uimanager/SizeMonitoringFrameLayout;-><init>(Landroid/content/Context;)V");
  }

  public SizeMonitoringFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    Logger.d("ReactNative|SafeDK: Execution> Lcom/facebook/react/uimanager/SizeMonitoringFrameLayout;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    Logger.d("ReactNative|SafeDK: Execution> Lcom/facebook/react/uimanager/SizeMonitoringFrameLayout;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    DexBridge.startMeasureIfSDKEnabled("com.facebook.react|Lcom/facebook/react/uimanager/SizeMonitoringFrameLayout;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    StartTimeStats
        .getInstance()
        .stopMeasure("Lcom/facebook/react/uimanager/SizeMonitoringFrameLayout;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
  }

  public SizeMonitoringFrameLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    Logger.d("ReactNative|SafeDK: Execution> Lcom/facebook/react/uimanager/SizeMonitoringFrameLayout;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    Logger.d("ReactNative|SafeDK: Execution> Lcom/facebook/react/uimanager/SizeMonitoringFrameLayout;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    DexBridge.startMeasureIfSDKEnabled("com.facebook.react|Lcom/facebook/react/uimanager/SizeMonitoringFrameLayout;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    StartTimeStats
        .getInstance()
        .stopMeasure("Lcom/facebook/react/uimanager/SizeMonitoringFrameLayout;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // With the SDK disabled the measure specs are ignored and the view reports 0 by 0. For
    // example, inside a 1080 by 1920 parent it still measures 0 by 0, so it takes no space.
    if (!DexBridge
        .isSDKEnabled("com.facebook.react")) {
      setMeasuredDimension(0, 0);
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    Logger.d("ReactNative|SafeDK: Execution> Lcom/facebook/react/uimanager/SizeMonitoringFrameLayout;->onSizeChanged(IIII)V");
    // The disabled branch calls only the base method, so the listener is never told about the
    // change.
    if (!DexBridge
        .isSDKEnabled("com.facebook.react")) {
      super.onSizeChanged(w, h, oldw, oldh);
    } else {
      StartTimeStats
          .getInstance()
          .startMeasure("com.facebook.react", "Lcom/facebook/react/uimanager/SizeMonitoringFrameLayout;->onSizeChanged(IIII)V");
      // The measurement covers both the base call and the listener's callback, so slow listener
      // code counts toward this time.
      safedk_SizeMonitoringFrameLayout_onSizeChanged_e9027cfb5940993d21313d960c28761f(w, h, oldw, oldh);
      StartTimeStats
          .getInstance()
          .stopMeasure("Lcom/facebook/react/uimanager/SizeMonitoringFrameLayout;->onSizeChanged(IIII)V");
    }
  }

  /**
   * The base class runs first so the view's own state is updated before the listener is called.
   * For example, on a change from 1080 by 1920 to 1920 by 1080, the listener gets w=1920, h=1080,
   * oldw=1080, oldh=1920. The field is copied into a local so the value that is null-checked is
   * the one that gets called.
   */
  protected void safedk_SizeMonitoringFrameLayout_onSizeChanged_e9027cfb5940993d21313d960c28761f(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    OnSizeChangedListener listener = mOnSizeChangedListener;
    if (listener != null) {
      listener.onSizeChanged(w, h, oldw, oldh);
    }
  }

  /**
   * Plain store; the public setter reaches it only when the SDK check passes.
   */
  public void safedk_SizeMonitoringFrameLayout_setOnSizeChangedListener_7e362c90537b1801c7e67a812bfd207c(OnSizeChangedListener listener) {
    mOnSizeChangedListener = listener;
  }

  public void setOnSizeChangedListener(OnSizeChangedListener listener) {
    Logger.d("ReactNative|SafeDK: Execution> Lcom/facebook/react/uimanager/SizeMonitoringFrameLayout;->setOnSizeChangedListener(Lcom/facebook/react/uimanager/SizeMonitoringFrameLayout$OnSizeChangedListener;)V");
    // The empty branch drops the listener when the SDK is disabled, leaving any earlier listener
    // in place.
    if (!DexBridge
        .isSDKEnabled("com.facebook.react")) {
    } else {
      StartTimeStats
          .getInstance()
          .startMeasure("com.facebook.react", "Lcom/facebook/react/uimanager/SizeMonitoringFrameLayout;->setOnSizeChangedListener(Lcom/facebook/react/uimanager/SizeMonitoringFrameLayout$OnSizeChangedListener;)V");
      safedk_SizeMonitoringFrameLayout_setOnSizeChangedListener_7e362c90537b1801c7e67a812bfd207c(listener);
      StartTimeStats
          .getInstance()
          .stopMeasure("Lcom/facebook/react/uimanager/SizeMonitoringFrameLayout;->setOnSizeChangedListener(Lcom/facebook/react/uimanager/SizeMonitoringFrameLayout$OnSizeChangedListener;)V");
    }
  }
}
