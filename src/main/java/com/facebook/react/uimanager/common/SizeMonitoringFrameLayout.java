/*
 * A FrameLayout that reports size changes to one optional listener, with every constructor and
 * callback routed through logging, timing and a DexBridge enabled check. Public constructors
 * delegate to private ones that take a trailing StartTimeStats, so a helper can run before the
 * FrameLayout super call. When the React library is reported disabled, onMeasure collapses the
 * view to 0x0, onSizeChanged skips the listener, and setOnSizeChangedListener ignores the new
 * listener. The setter and onSizeChanged share the listener field.
 */
package com.facebook.react.uimanager.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/*
 * A thin wrapper around {@link FrameLayout} to handle and notify on size changes (similar to {@link
 * View#onSizeChanged} but without having to override the {@link View} subclass).
 */
public class SizeMonitoringFrameLayout extends FrameLayout {

  public interface OnSizeChangedListener {
    void onSizeChanged(int w, int h, int oldw, int oldh);
  }

  /**
   * Holds at most one listener, and a new set replaces the old one. Null means size changes are
   * not forwarded.
   */
  private OnSizeChangedListener mOnSizeChangedListener;

  public SizeMonitoringFrameLayout(Context context) {
    // Calls run in this order: logExecution, then the private constructor's startMeasure, then
    // FrameLayout's constructor, and only after that the stopMeasure below.
    this(
        context,
        logExecution(
            "ReactNative|SafeDK: Execution> Lcom/facebook/react/uimanager/common/SizeMonitoringFrameLayout;-><init>(Landroid/content/Context;)V"));
    StartTimeStats.getInstance()
        .stopMeasure(
            "Lcom/facebook/react/uimanager/common/SizeMonitoringFrameLayout;-><init>(Landroid/content/Context;)V");
  }

  public SizeMonitoringFrameLayout(Context context, AttributeSet attrs) {
    this(
        context,
        attrs,
        logExecution(
            "ReactNative|SafeDK: Execution> Lcom/facebook/react/uimanager/common/SizeMonitoringFrameLayout;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V"));
    StartTimeStats.getInstance()
        .stopMeasure(
            "Lcom/facebook/react/uimanager/common/SizeMonitoringFrameLayout;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
  }

  public SizeMonitoringFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    this(
        context,
        attrs,
        defStyleAttr,
        logExecution(
            "ReactNative|SafeDK: Execution> Lcom/facebook/react/uimanager/common/SizeMonitoringFrameLayout;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V"));
    StartTimeStats.getInstance()
        .stopMeasure(
            "Lcom/facebook/react/uimanager/common/SizeMonitoringFrameLayout;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
  }

  /**
   * The trailing StartTimeStats only picks this overload. Its type is what separates it from the
   * public (Context, AttributeSet, int) constructor.
   */
  private SizeMonitoringFrameLayout(
      Context context, AttributeSet attrs, int defStyleAttr, StartTimeStats stats) {
    // startMeasure runs as an argument because nothing may precede the super call. It returns the
    // same Context, so FrameLayout receives its inputs unchanged.
    super(
        startMeasure(
            context,
            "ReactNative|SafeDK: Execution> Lcom/facebook/react/uimanager/common/SizeMonitoringFrameLayout;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V",
            "com.facebook.react|Lcom/facebook/react/uimanager/common/SizeMonitoringFrameLayout;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V"),
        attrs,
        defStyleAttr);
  }

  private SizeMonitoringFrameLayout(Context context, AttributeSet attrs, StartTimeStats stats) {
    super(
        startMeasure(
            context,
            "ReactNative|SafeDK: Execution> Lcom/facebook/react/uimanager/common/SizeMonitoringFrameLayout;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V",
            "com.facebook.react|Lcom/facebook/react/uimanager/common/SizeMonitoringFrameLayout;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V"),
        attrs);
  }

  private SizeMonitoringFrameLayout(Context context, StartTimeStats stats) {
    super(
        startMeasure(
            context,
            "ReactNative|SafeDK: Execution> Lcom/facebook/react/uimanager/common/SizeMonitoringFrameLayout;-><init>(Landroid/content/Context;)V",
            "com.facebook.react|Lcom/facebook/react/uimanager/common/SizeMonitoringFrameLayout;-><init>(Landroid/content/Context;)V"));
  }

  // Logs a constructor call before delegating to the measuring constructor.
  private static StartTimeStats logExecution(String message) {
    Logger.d(message);
    // Returns the stats instance only so the call can sit in a this(...) argument list.
    return StartTimeStats.getInstance();
  }

  // Logs and starts measuring ahead of the super constructor; the super call is the same either way.
  private static Context startMeasure(Context context, String message, String measureKey) {
    Logger.d(message);
    // The boolean result is ignored here, so the view is built the same way whether or not
    // measuring starts.
    DexBridge.startMeasureIfSDKEnabled(measureKey);
    return context;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // With an EXACTLY 300px width spec, an enabled check gives FrameLayout's normal 300px measure.
    // A disabled check gives 0x0 whatever the specs say, so the view takes no space.
    if (DexBridge.isSDKEnabled("com.facebook.react")) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    } else {
      setMeasuredDimension(0, 0);
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    Logger.d(
        "ReactNative|SafeDK: Execution> Lcom/facebook/react/uimanager/common/SizeMonitoringFrameLayout;->onSizeChanged(IIII)V");
    // The enabled path goes through the safedk_ method, so the listener is notified inside the
    // timed section. The disabled path only runs FrameLayout's handler and never reaches the
    // listener.
    if (DexBridge.isSDKEnabled("com.facebook.react")) {
      StartTimeStats.getInstance()
          .startMeasure(
              "com.facebook.react",
              "Lcom/facebook/react/uimanager/common/SizeMonitoringFrameLayout;->onSizeChanged(IIII)V");
      safedk_SizeMonitoringFrameLayout_onSizeChanged_8c09a12bc63e5f4f3d0ce06f093874b8(w, h, oldw, oldh);
      StartTimeStats.getInstance()
          .stopMeasure(
              "Lcom/facebook/react/uimanager/common/SizeMonitoringFrameLayout;->onSizeChanged(IIII)V");

    } else {
      super.onSizeChanged(w, h, oldw, oldh);
    }
  }

  protected void safedk_SizeMonitoringFrameLayout_onSizeChanged_8c09a12bc63e5f4f3d0ce06f093874b8(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    // Growing from 0x0 to 1080x1920 calls the listener with (1080, 1920, 0, 0). With no listener
    // set, the change goes unreported.
    if (mOnSizeChangedListener != null) {
      mOnSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
    }
  }

  public void safedk_SizeMonitoringFrameLayout_setOnSizeChangedListener_daed124a5c0aa3bc98add90a772ca4ab(OnSizeChangedListener listener) {
    // This is a plain assignment with no enabled check; setOnSizeChangedListener is the path that
    // applies one.
    mOnSizeChangedListener = listener;
  }

  public void setOnSizeChangedListener(OnSizeChangedListener listener) {
    Logger.d(
        "ReactNative|SafeDK: Execution> Lcom/facebook/react/uimanager/common/SizeMonitoringFrameLayout;->setOnSizeChangedListener(Lcom/facebook/react/uimanager/common/SizeMonitoringFrameLayout$OnSizeChangedListener;)V");
    // When disabled, the previous listener stays in place (null if none was ever set). A listener
    // passed while disabled is never stored and so never receives callbacks.
    if (DexBridge.isSDKEnabled("com.facebook.react")) {
      StartTimeStats.getInstance()
          .startMeasure(
              "com.facebook.react",
              "Lcom/facebook/react/uimanager/common/SizeMonitoringFrameLayout;->setOnSizeChangedListener(Lcom/facebook/react/uimanager/common/SizeMonitoringFrameLayout$OnSizeChangedListener;)V");
      safedk_SizeMonitoringFrameLayout_setOnSizeChangedListener_daed124a5c0aa3bc98add90a772ca4ab(listener);
      StartTimeStats.getInstance()
          .stopMeasure(
              "Lcom/facebook/react/uimanager/common/SizeMonitoringFrameLayout;->setOnSizeChangedListener(Lcom/facebook/react/uimanager/common/SizeMonitoringFrameLayout$OnSizeChangedListener;)V");

    } else {
      return;
    }
  }
}
