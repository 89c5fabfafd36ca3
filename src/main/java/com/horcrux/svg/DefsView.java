/*
 * Provides an SVG definitions container for React that draws nothing itself and, when asked to
 * save definitions, passes that request to each direct VirtualView child. Each entry point logs
 * the call, checks DexBridge.isSDKEnabled for "com.facebook.react", and then either falls back to
 * the DefinitionView behaviour or times the real work with StartTimeStats. Construction is split
 * between a static helper and a private constructor, so timing can start before the superclass
 * constructor and stop after it.
 */
package com.horcrux.svg;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.facebook.react.bridge.ReactContext;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

@SuppressLint("ViewConstructor")
class DefsView extends DefinitionView {

    public DefsView(ReactContext reactContext) {
        // The static helper is evaluated as an argument, so it runs before the superclass
        // constructor.
        this(reactContext, beginConstruction());
    }

    private DefsView(ReactContext reactContext, StartTimeStats stats) {
        super(reactContext);
        stats.stopMeasure("Lcom/horcrux/svg/DefsView;-><init>(Lcom/facebook/react/bridge/ReactContext;)V");
    }

    // Logs and starts the measurement before the superclass constructor runs.
    private static StartTimeStats beginConstruction() {
        Logger.d("ReactNative|SafeDK: Execution> Lcom/horcrux/svg/DefsView;-><init>(Lcom/facebook/react/bridge/ReactContext;)V");
        StartTimeStats instance = StartTimeStats.getInstance();
        Logger.d("ReactNative|SafeDK: Execution> Lcom/horcrux/svg/DefsView;-><init>(Lcom/facebook/react/bridge/ReactContext;)V");
        DexBridge.startMeasureIfSDKEnabled("com.facebook.react|Lcom/horcrux/svg/DefsView;-><init>(Lcom/facebook/react/bridge/ReactContext;)V");
        return instance;
    }

    /**
     * Recursively saves definitions present in this tree.
     */
    @Override
    void saveDefinition() {
        Logger.d("ReactNative|SafeDK: Execution> Lcom/horcrux/svg/DefsView;->saveDefinition()V");
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            // On the disabled path, DefinitionView's own saveDefinition runs with no timing.
            super.saveDefinition();
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.react", "Lcom/horcrux/svg/DefsView;->saveDefinition()V");
        safedk_DefsView_saveDefinition_8ea4d01289a96144d56b64c0db844c9e();
        instance.stopMeasure("Lcom/horcrux/svg/DefsView;->saveDefinition()V");
    }

    @Override
    void draw(Canvas canvas, Paint paint, float opacity) {
        Logger.d("ReactNative|SafeDK: Execution> Lcom/horcrux/svg/DefsView;->draw(Landroid/graphics/Canvas;Landroid/graphics/Paint;F)V");
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            // On the disabled path, the superclass draw runs; the enabled path below paints
            // nothing.
            super.draw(canvas, paint, opacity);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.react", "Lcom/horcrux/svg/DefsView;->draw(Landroid/graphics/Canvas;Landroid/graphics/Paint;F)V");
        safedk_DefsView_draw_31a3fb9af7f851582982cb35831c06a7(canvas, paint, opacity);
        instance.stopMeasure("Lcom/horcrux/svg/DefsView;->draw(Landroid/graphics/Canvas;Landroid/graphics/Paint;F)V");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // There is no logging or timing here; on the disabled path the view measures as 0 by 0,
        // and otherwise the superclass measures it.
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    void safedk_DefsView_saveDefinition_8ea4d01289a96144d56b64c0db844c9e() {
        // Only direct children are visited; deeper levels are reached through each child's own
        // saveDefinition. Children that are not VirtualViews are skipped, and with no children
        // this does nothing.
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View node = getChildAt(i);
            if (node instanceof VirtualView) {
                safedk_VirtualView_saveDefinition_4a23d3388e41d1ea4be803474dabc4bd((VirtualView) node);
            }
        }
    }

    public static void safedk_VirtualView_saveDefinition_4a23d3388e41d1ea4be803474dabc4bd(VirtualView virtualView) {
        Logger.d("ReactNative|SafeDK: Call> Lcom/horcrux/svg/VirtualView;->saveDefinition()V");
        // On the disabled path, the child's saveDefinition is skipped entirely, so that subtree
        // saves nothing.
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.react", "Lcom/horcrux/svg/VirtualView;->saveDefinition()V");
        virtualView.saveDefinition();
        instance.stopMeasure("Lcom/horcrux/svg/VirtualView;->saveDefinition()V");
    }

    /**
     * The enabled draw is empty, so content held in definitions is never painted directly by this
     * container.
     */
    void safedk_DefsView_draw_31a3fb9af7f851582982cb35831c06a7(Canvas canvas, Paint paint, float v) {
        // NOOP
    }
}
