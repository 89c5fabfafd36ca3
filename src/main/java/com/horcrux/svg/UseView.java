/*
 * Renders a previously defined SVG template, looked up by the href name, shifted by x and y and,
 * for symbol templates, sized by width and height. Each of draw, getPath and hitTest looks the
 * template up again through getSvgView().getDefinedTemplate(mHref); when no template has that
 * name, each logs a warning and contributes nothing. Every entry point except the constructor and
 * onMeasure is gated on DexBridge.isSDKEnabled("com.facebook.react"). When the gate is open, the
 * work is bracketed by StartTimeStats startMeasure and stopMeasure calls, which must stay paired
 * on every path. The prop setters store parsed values and call invalidate, so a redraw picks them
 * up.
 */
package com.horcrux.svg;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

@SuppressLint("ViewConstructor")
class UseView extends RenderableView {
    /**
     * Key passed to getDefinedTemplate on every draw, path and hit-test call; a null or unknown
     * name produces only a warning.
     */
    private String mHref;
    /**
     * Resolved through relativeOnWidth and relativeOnHeight into the translation applied before
     * the template is used.
     */
    private SVGLength mX;
    private SVGLength mY;
    /**
     * Width and height are read only when the template is a SymbolView.
     */
    private SVGLength mW;
    private SVGLength mH;

    public UseView(ReactContext reactContext) {
        super(startConstructionMeasure(reactContext));
        // Closes the measurement that startConstructionMeasure opened before the superclass
        // constructor ran.
        StartTimeStats.getInstance().stopMeasure("Lcom/horcrux/svg/UseView;-><init>(Lcom/facebook/react/bridge/ReactContext;)V");
    }

    // Runs before the superclass constructor so the measurement covers it.
    private static ReactContext startConstructionMeasure(ReactContext reactContext) {
        Logger.d("ReactNative|SafeDK: Execution> Lcom/horcrux/svg/UseView;-><init>(Lcom/facebook/react/bridge/ReactContext;)V");
        Logger.d("ReactNative|SafeDK: Execution> Lcom/horcrux/svg/UseView;-><init>(Lcom/facebook/react/bridge/ReactContext;)V");
        DexBridge.startMeasureIfSDKEnabled("com.facebook.react|Lcom/horcrux/svg/UseView;-><init>(Lcom/facebook/react/bridge/ReactContext;)V");
        return reactContext;
    }

    @Override
    void draw(Canvas canvas, Paint paint, float opacity) {
        Logger.d("ReactNative|SafeDK: Execution> Lcom/horcrux/svg/UseView;->draw(Landroid/graphics/Canvas;Landroid/graphics/Paint;F)V");
        // With the gate closed, the plain RenderableView drawing runs and no template is looked
        // up.
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            super.draw(canvas, paint, opacity);
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.facebook.react", "Lcom/horcrux/svg/UseView;->draw(Landroid/graphics/Canvas;Landroid/graphics/Paint;F)V");
        VirtualView template = getSvgView().getDefinedTemplate(mHref);

        if (template == null) {
            FLog.w(
                "ReactNative",
                "`Use` element expected a pre-defined svg template as " +
                "`href` prop, template named: " +
                mHref +
                " is not defined.");
        } else {
            // Clearing the template's cache happens before its properties are merged and it is
            // drawn for this element.
            template.clearCache();
            // The translation is applied before saveAndSetupCanvas, so the saved state already
            // includes it. For example, x = 10 shifts every template pixel 10 units right.
            canvas.translate(
              (float)relativeOnWidth(mX),
              (float)relativeOnHeight(mY));
            // The same flag guards mergeProperties here and resetProperties below. Dropping the
            // reset would leave this element's properties on the template for any later draw of
            // it.
            boolean templateIsRenderable = template instanceof RenderableView;
            if (templateIsRenderable) {
                ((RenderableView) template).mergeProperties(this);
            }
            // The save count returned here is the one handed back to restoreCanvas, so the
            // template's canvas setup is undone after drawing.
            int count = template.saveAndSetupCanvas(canvas);
            clip(canvas, paint);

            // Symbols receive the resolved width and height but the incoming opacity unscaled.
            // Other templates get opacity times mOpacity, for example 0.5 × 0.8 = 0.4.
            if (template instanceof SymbolView) {
                SymbolView symbol = (SymbolView)template;
                symbol.drawSymbol(
                  canvas,
                  paint,
                  opacity,
                  (float)relativeOnWidth(mW),
                  (float)relativeOnHeight(mH));
            } else {
                template.draw(canvas, paint, opacity * mOpacity);
            }
            // The bounds reported for this element are taken from the template after it has drawn.
            setClientRect(template.getClientRect());

            template.restoreCanvas(canvas, count);
            if (templateIsRenderable) {
                ((RenderableView) template).resetProperties();
            }
        }
        StartTimeStats.getInstance().stopMeasure("Lcom/horcrux/svg/UseView;->draw(Landroid/graphics/Canvas;Landroid/graphics/Paint;F)V");
    }

    @Override
    Path getPath(Canvas canvas, Paint paint) {
        Logger.d("ReactNative|SafeDK: Execution> Lcom/horcrux/svg/UseView;->getPath(Landroid/graphics/Canvas;Landroid/graphics/Paint;)Landroid/graphics/Path;");
        // With the gate closed, an empty Path is returned. A missing template instead yields null.
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return (Path) DexBridge.generateEmptyObject("Landroid/graphics/Path;");
        }
        StartTimeStats.getInstance().startMeasure("com.facebook.react", "Lcom/horcrux/svg/UseView;->getPath(Landroid/graphics/Canvas;Landroid/graphics/Paint;)Landroid/graphics/Path;");
        VirtualView template = getSvgView().getDefinedTemplate(mHref);
        Path path = null;
        if (template == null) {
            FLog.w(
                "ReactNative",
                "`Use` element expected a pre-defined svg template as " +
                        "`href` prop, template named: " +
                        mHref +
                        " is not defined.");
        } else {
            // Path.transform with a destination writes the shifted copy into p and leaves the
            // template's own path untouched. For example, x = 5 and y = 3 move the point (0, 0) to
            // (5, 3).
            path = template.getPath(canvas, paint);
            Path p = new Path();
            Matrix mMatrix = new Matrix();
            mMatrix.setTranslate(
              (float)relativeOnWidth(mX),
              (float)relativeOnHeight(mY));
            path.transform(mMatrix, p);
            path = p;
        }
        StartTimeStats.getInstance().stopMeasure("Lcom/horcrux/svg/UseView;->getPath(Landroid/graphics/Canvas;Landroid/graphics/Paint;)Landroid/graphics/Path;");
        return path;
    }

    @Override
    int hitTest(final float[] src) {
        Logger.d("ReactNative|SafeDK: Execution> Lcom/horcrux/svg/UseView;->hitTest([F)I");
        // With the gate closed, the superclass hit test still runs, but its answer is discarded
        // and -1 (miss) is returned.
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            super.hitTest(src);
            return -1;
        }
        StartTimeStats.getInstance().startMeasure("com.facebook.react", "Lcom/horcrux/svg/UseView;->hitTest([F)I");
        int result = -1;
        // A hit is possible only when both inverse matrices exist; otherwise the result stays -1.
        if (mInvertible && mTransformInvertible) {
            float[] transformed = new float[2];
            // The touch point is mapped through mInvMatrix into a new array and then through
            // mInvTransform in place, giving coordinates in the template's space.
            mInvMatrix.mapPoints(transformed, src);
            mInvTransform.mapPoints(transformed);
            VirtualView template = getSvgView().getDefinedTemplate(mHref);
            if (template == null) {
                FLog.w(
                        "ReactNative",
                        "`Use` element expected a pre-defined svg template as " +
                                "`href` prop, template named: " +
                                mHref +
                                " is not defined.");
            } else {
                int id = template.hitTest(transformed);
                if (id != -1) {
                    // A hit on a descendant, or on a responsible template, reports that id. A hit
                    // on a non-responsible template itself is credited to this element. For
                    // example, if the template has id 7 and the hit returns 7, getId() is
                    // returned.
                    result = (template.isResponsible() || id != template.getId()) ? id : getId();
                }
            }
        }

        StartTimeStats.getInstance().stopMeasure("Lcom/horcrux/svg/UseView;->hitTest([F)I");
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With the gate closed, the view measures as zero by zero.
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @ReactProp(name = "href")
    public void setHref(String href) {
        Logger.d("ReactNative|SafeDK: Execution> Lcom/horcrux/svg/UseView;->setHref(Ljava/lang/String;)V");
        // With the gate closed, the prop is ignored and the previous href stays in effect.
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.facebook.react", "Lcom/horcrux/svg/UseView;->setHref(Ljava/lang/String;)V");
        mHref = href;
        invalidate();
        StartTimeStats.getInstance().stopMeasure("Lcom/horcrux/svg/UseView;->setHref(Ljava/lang/String;)V");
    }

    @ReactProp(name = "x")
    public void setX(Dynamic x) {
        Logger.d("ReactNative|SafeDK: Execution> Lcom/horcrux/svg/UseView;->setX(Lcom/facebook/react/bridge/Dynamic;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.facebook.react", "Lcom/horcrux/svg/UseView;->setX(Lcom/facebook/react/bridge/Dynamic;)V");
        // SVGLength.from converts the bridge value into a length that is resolved against the
        // viewport only at draw time.
        mX = SVGLength.from(x);
        invalidate();
        StartTimeStats.getInstance().stopMeasure("Lcom/horcrux/svg/UseView;->setX(Lcom/facebook/react/bridge/Dynamic;)V");
    }

    @ReactProp(name = "y")
    public void setY(Dynamic y) {
        Logger.d("ReactNative|SafeDK: Execution> Lcom/horcrux/svg/UseView;->setY(Lcom/facebook/react/bridge/Dynamic;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.facebook.react", "Lcom/horcrux/svg/UseView;->setY(Lcom/facebook/react/bridge/Dynamic;)V");
        mY = SVGLength.from(y);
        invalidate();
        StartTimeStats.getInstance().stopMeasure("Lcom/horcrux/svg/UseView;->setY(Lcom/facebook/react/bridge/Dynamic;)V");
    }

    @ReactProp(name = "width")
    public void setWidth(Dynamic width) {
        Logger.d("ReactNative|SafeDK: Execution> Lcom/horcrux/svg/UseView;->setWidth(Lcom/facebook/react/bridge/Dynamic;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.facebook.react", "Lcom/horcrux/svg/UseView;->setWidth(Lcom/facebook/react/bridge/Dynamic;)V");
        // Stored width matters only for SymbolView templates; other templates ignore it.
        mW = SVGLength.from(width);
        invalidate();
        StartTimeStats.getInstance().stopMeasure("Lcom/horcrux/svg/UseView;->setWidth(Lcom/facebook/react/bridge/Dynamic;)V");
    }

    @ReactProp(name = "height")
    public void setHeight(Dynamic height) {
        Logger.d("ReactNative|SafeDK: Execution> Lcom/horcrux/svg/UseView;->setHeight(Lcom/facebook/react/bridge/Dynamic;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.facebook.react", "Lcom/horcrux/svg/UseView;->setHeight(Lcom/facebook/react/bridge/Dynamic;)V");
        // Like width, the height is passed on only to drawSymbol.
        mH = SVGLength.from(height);
        invalidate();
        StartTimeStats.getInstance().stopMeasure("Lcom/horcrux/svg/UseView;->setHeight(Lcom/facebook/react/bridge/Dynamic;)V");
    }
}
