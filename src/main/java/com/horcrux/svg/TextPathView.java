/*
 * Holds the settings for text laid along another element's outline (href, method, midLine, side,
 * spacing, startOffset), which React props set and getters expose. Each public or overridden
 * method logs, then checks DexBridge.isSDKEnabled("com.facebook.react"). When that check passes,
 * it times a call to a matching safedk_ method that holds the real logic. When it fails, it falls
 * back to super, returns an empty object or null, or does nothing. Drawing and path requests go to
 * the group routines inherited from TextView. getTextPath looks up the element named by mHref on
 * the SvgView and returns its Path only when that element is a RenderableView.
 */
package com.horcrux.svg;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * A text node whose glyphs follow a referenced path. Every getter and setter here comes in two
 * layers: an outer method that logs, gates on DexBridge and times the call through StartTimeStats,
 * and an inner safedk_ method that reads or writes the field. Code that must work whatever the
 * DexBridge state should call the outer method. Note that the outer getters do not return the
 * stored field when the gate is off.
 */
@SuppressLint("ViewConstructor")
class TextPathView extends TextView {
    /**
     * Key passed to SvgView.getDefinedTemplate to find the element whose outline the text follows.
     * It stays null until the href prop arrives, and a null key is passed through as is.
     */
    private String mHref;
    /**
     * Stays null until the side prop is set, because it has no default, unlike mMethod and
     * mSpacing.
     */
    private TextProperties.TextPathSide mSide;
    /**
     * Defaults to align, so getMethod reports align (while the gate is on) even if the method prop
     * is never sent.
     */
    private TextProperties.TextPathMethod mMethod = TextProperties.TextPathMethod.align;
    /**
     * Stays null until the midLine prop is set, because it has no default.
     */
    private TextProperties.TextPathMidLine mMidLine;
    /**
     * Defaults to exact, so getSpacing reports exact (while the gate is on) before any spacing
     * prop arrives.
     */
    private TextProperties.TextPathSpacing mSpacing = TextProperties.TextPathSpacing.exact;
    /**
     * Stays null until startOffset is set, so readers of getStartOffset must handle null.
     */
    private SVGLength mStartOffset;

    /**
     * The parent constructor runs first. The timing calls then open and immediately close a
     * measure under the same key, so the measure covers only the logging after super returns.
     */
    public TextPathView(ReactContext reactContext) {
        super(reactContext);
        Logger.d("ReactNative|SafeDK: Execution> Lcom/horcrux/svg/TextPathView;-><init>(Lcom/facebook/react/bridge/ReactContext;)V");
        DexBridge.startMeasureIfSDKEnabled("com.facebook.react|Lcom/horcrux/svg/TextPathView;-><init>(Lcom/facebook/react/bridge/ReactContext;)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/horcrux/svg/TextPathView;-><init>(Lcom/facebook/react/bridge/ReactContext;)V");
    }

    /**
     * Static timing wrapper around RenderableView.getPath. With the gate off it skips the real
     * call and returns DexBridge's empty Path. Otherwise it returns exactly what view.getPath
     * produced.
     */
    public static Path safedk_RenderableView_getPath_f4f392b0121efb105e9af53d75db650f(RenderableView view,
            Canvas canvas, Paint paint) {
        Logger.d("ReactNative|SafeDK: Call> Lcom/horcrux/svg/RenderableView;->getPath(Landroid/graphics/Canvas;Landroid/graphics/Paint;)Landroid/graphics/Path;");
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return (Path) DexBridge.generateEmptyObject("Landroid/graphics/Path;");
        }
        // The startMeasure and stopMeasure calls must use the identical key string, or the timer
        // cannot pair them. Keep both strings in sync when renaming anything here.
        StartTimeStats mPerfTimer = StartTimeStats.getInstance();
        mPerfTimer.startMeasure("com.facebook.react", "Lcom/horcrux/svg/RenderableView;->getPath(Landroid/graphics/Canvas;Landroid/graphics/Paint;)Landroid/graphics/Path;");
        Path path = view.getPath(canvas, paint);
        mPerfTimer.stopMeasure("Lcom/horcrux/svg/RenderableView;->getPath(Landroid/graphics/Canvas;Landroid/graphics/Paint;)Landroid/graphics/Path;");
        return path;
    }

    /**
     * Static timing wrapper around SvgView.getDefinedTemplate. With the gate on, the result can be
     * null when nothing is registered under href, and getTextPath checks for that case.
     */
    public static VirtualView safedk_SvgView_getDefinedTemplate_54658493af4a03d528a7e8ed3a2e11ab(SvgView view, String href) {
        Logger.d("ReactNative|SafeDK: Call> Lcom/horcrux/svg/SvgView;->getDefinedTemplate(Ljava/lang/String;)Lcom/horcrux/svg/VirtualView;");
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return (VirtualView) DexBridge.generateEmptyObject("Lcom/horcrux/svg/VirtualView;");
        }
        StartTimeStats mPerfTimer = StartTimeStats.getInstance();
        mPerfTimer.startMeasure("com.facebook.react", "Lcom/horcrux/svg/SvgView;->getDefinedTemplate(Ljava/lang/String;)Lcom/horcrux/svg/VirtualView;");
        VirtualView template = view.getDefinedTemplate(href);
        mPerfTimer.stopMeasure("Lcom/horcrux/svg/SvgView;->getDefinedTemplate(Ljava/lang/String;)Lcom/horcrux/svg/VirtualView;");
        return template;
    }

    /**
     * With the gate off, drawing falls back to TextView's draw. With it on, the inner method draws
     * the children as a group.
     */
    @Override
    void draw(Canvas canvas, Paint paint, float opacity) {
        Logger.d("ReactNative|SafeDK: Execution> Lcom/horcrux/svg/TextPathView;->draw(Landroid/graphics/Canvas;Landroid/graphics/Paint;F)V");
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            super.draw(canvas, paint, opacity);
            return;
        }
        StartTimeStats mPerfTimer = StartTimeStats.getInstance();
        mPerfTimer.startMeasure("com.facebook.react", "Lcom/horcrux/svg/TextPathView;->draw(Landroid/graphics/Canvas;Landroid/graphics/Paint;F)V");
        safedk_TextPathView_draw_00d068bfdad75fbc895925d2ff41611e(canvas, paint, opacity);
        mPerfTimer.stopMeasure("Lcom/horcrux/svg/TextPathView;->draw(Landroid/graphics/Canvas;Landroid/graphics/Paint;F)V");
    }

    /**
     * With the gate off, this returns DexBridge's empty object rather than mMethod, so the align
     * default is only visible while the gate is on.
     */
    TextProperties.TextPathMethod getMethod() {
        Logger.d("ReactNative|SafeDK: Execution> Lcom/horcrux/svg/TextPathView;->getMethod()Lcom/horcrux/svg/TextProperties$TextPathMethod;");
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return (TextProperties.TextPathMethod) DexBridge.generateEmptyObject("Lcom/horcrux/svg/TextProperties$TextPathMethod;");
        }
        StartTimeStats mPerfTimer = StartTimeStats.getInstance();
        mPerfTimer.startMeasure("com.facebook.react", "Lcom/horcrux/svg/TextPathView;->getMethod()Lcom/horcrux/svg/TextProperties$TextPathMethod;");
        TextProperties.TextPathMethod method = safedk_TextPathView_getMethod_b01225eced5baa2d33eb083db71e5e1f();
        mPerfTimer.stopMeasure("Lcom/horcrux/svg/TextPathView;->getMethod()Lcom/horcrux/svg/TextProperties$TextPathMethod;");
        return method;
    }

    /**
     * Returns mMidLine through the inner getter when the gate is on. That value can be null if the
     * midLine prop was never set.
     */
    TextProperties.TextPathMidLine getMidLine() {
        Logger.d("ReactNative|SafeDK: Execution> Lcom/horcrux/svg/TextPathView;->getMidLine()Lcom/horcrux/svg/TextProperties$TextPathMidLine;");
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return (TextProperties.TextPathMidLine) DexBridge.generateEmptyObject("Lcom/horcrux/svg/TextProperties$TextPathMidLine;");
        }
        StartTimeStats mPerfTimer = StartTimeStats.getInstance();
        mPerfTimer.startMeasure("com.facebook.react", "Lcom/horcrux/svg/TextPathView;->getMidLine()Lcom/horcrux/svg/TextProperties$TextPathMidLine;");
        TextProperties.TextPathMidLine midLine = safedk_TextPathView_getMidLine_c72a4156828fcb1b16563ca2813b2408();
        mPerfTimer.stopMeasure("Lcom/horcrux/svg/TextPathView;->getMidLine()Lcom/horcrux/svg/TextProperties$TextPathMidLine;");
        return midLine;
    }

    /**
     * With the gate off, super.getPath still runs, but its result is dropped and DexBridge's empty
     * Path is returned instead. With the gate on, the group path is returned.
     */
    @Override
    Path getPath(Canvas canvas, Paint paint) {
        Logger.d("ReactNative|SafeDK: Execution> Lcom/horcrux/svg/TextPathView;->getPath(Landroid/graphics/Canvas;Landroid/graphics/Paint;)Landroid/graphics/Path;");
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            super.getPath(canvas, paint);
            return (Path) DexBridge.generateEmptyObject("Landroid/graphics/Path;");
        }
        StartTimeStats mPerfTimer = StartTimeStats.getInstance();
        mPerfTimer.startMeasure("com.facebook.react", "Lcom/horcrux/svg/TextPathView;->getPath(Landroid/graphics/Canvas;Landroid/graphics/Paint;)Landroid/graphics/Path;");
        Path path = safedk_TextPathView_getPath_4a08bb61f738dc4b68aadad815b0c50a(canvas, paint);
        mPerfTimer.stopMeasure("Lcom/horcrux/svg/TextPathView;->getPath(Landroid/graphics/Canvas;Landroid/graphics/Paint;)Landroid/graphics/Path;");
        return path;
    }

    /**
     * The returned value is null before any side prop is set. With the gate off, it is DexBridge's
     * empty object instead.
     */
    TextProperties.TextPathSide getSide() {
        Logger.d("ReactNative|SafeDK: Execution> Lcom/horcrux/svg/TextPathView;->getSide()Lcom/horcrux/svg/TextProperties$TextPathSide;");
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return (TextProperties.TextPathSide) DexBridge.generateEmptyObject("Lcom/horcrux/svg/TextProperties$TextPathSide;");
        }
        StartTimeStats mPerfTimer = StartTimeStats.getInstance();
        mPerfTimer.startMeasure("com.facebook.react", "Lcom/horcrux/svg/TextPathView;->getSide()Lcom/horcrux/svg/TextProperties$TextPathSide;");
        TextProperties.TextPathSide side = safedk_TextPathView_getSide_1d92afab22e88b4dc02bb30dd7b073b8();
        mPerfTimer.stopMeasure("Lcom/horcrux/svg/TextPathView;->getSide()Lcom/horcrux/svg/TextProperties$TextPathSide;");
        return side;
    }

    /**
     * With the gate on, this yields exact until a spacing prop replaces it.
     */
    TextProperties.TextPathSpacing getSpacing() {
        Logger.d("ReactNative|SafeDK: Execution> Lcom/horcrux/svg/TextPathView;->getSpacing()Lcom/horcrux/svg/TextProperties$TextPathSpacing;");
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return (TextProperties.TextPathSpacing) DexBridge.generateEmptyObject("Lcom/horcrux/svg/TextProperties$TextPathSpacing;");
        }
        StartTimeStats mPerfTimer = StartTimeStats.getInstance();
        mPerfTimer.startMeasure("com.facebook.react", "Lcom/horcrux/svg/TextPathView;->getSpacing()Lcom/horcrux/svg/TextProperties$TextPathSpacing;");
        TextProperties.TextPathSpacing spacing = safedk_TextPathView_getSpacing_98e12557a7385f04efc0849adf977f25();
        mPerfTimer.stopMeasure("Lcom/horcrux/svg/TextPathView;->getSpacing()Lcom/horcrux/svg/TextProperties$TextPathSpacing;");
        return spacing;
    }

    /**
     * With the gate off, this returns null, which is the same as an unset offset. A caller
     * therefore cannot tell those two cases apart and must treat null as "no offset given".
     */
    SVGLength getStartOffset() {
        Logger.d("ReactNative|SafeDK: Execution> Lcom/horcrux/svg/TextPathView;->getStartOffset()Lcom/horcrux/svg/SVGLength;");
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return null;
        }
        StartTimeStats mPerfTimer = StartTimeStats.getInstance();
        mPerfTimer.startMeasure("com.facebook.react", "Lcom/horcrux/svg/TextPathView;->getStartOffset()Lcom/horcrux/svg/SVGLength;");
        SVGLength startOffset = safedk_TextPathView_getStartOffset_ca8f669cd59af083786113bca325f0fb();
        mPerfTimer.stopMeasure("Lcom/horcrux/svg/TextPathView;->getStartOffset()Lcom/horcrux/svg/SVGLength;");
        return startOffset;
    }

    /**
     * Returns the outline the text should follow. The inner method resolves it through mHref, and
     * the result can be null if nothing usable is found.
     */
    Path getTextPath(Canvas canvas, Paint paint) {
        Logger.d("ReactNative|SafeDK: Execution> Lcom/horcrux/svg/TextPathView;->getTextPath(Landroid/graphics/Canvas;Landroid/graphics/Paint;)Landroid/graphics/Path;");
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return (Path) DexBridge.generateEmptyObject("Landroid/graphics/Path;");
        }
        StartTimeStats mPerfTimer = StartTimeStats.getInstance();
        mPerfTimer.startMeasure("com.facebook.react", "Lcom/horcrux/svg/TextPathView;->getTextPath(Landroid/graphics/Canvas;Landroid/graphics/Paint;)Landroid/graphics/Path;");
        Path path = safedk_TextPathView_getTextPath_269ebcb24a0b6dc72374cef1ca9cbc04(canvas, paint);
        mPerfTimer.stopMeasure("Lcom/horcrux/svg/TextPathView;->getTextPath(Landroid/graphics/Canvas;Landroid/graphics/Paint;)Landroid/graphics/Path;");
        return path;
    }

    /**
     * Unlike the other overrides, this one neither logs nor times anything. With the gate off, the
     * view reports a measured size of 0 by 0 and skips TextView's measuring entirely.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Mirrors pushGlyphContext. In each gate state the pair behaves alike: both call super when
     * the gate is off, and both do nothing when it is on.
     */
    @Override
    void popGlyphContext() {
        Logger.d("ReactNative|SafeDK: Execution> Lcom/horcrux/svg/TextPathView;->popGlyphContext()V");
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            super.popGlyphContext();
            return;
        }
        StartTimeStats mPerfTimer = StartTimeStats.getInstance();
        mPerfTimer.startMeasure("com.facebook.react", "Lcom/horcrux/svg/TextPathView;->popGlyphContext()V");
        safedk_TextPathView_popGlyphContext_da9d24e8d0508832e4ea8c33236fe627();
        mPerfTimer.stopMeasure("Lcom/horcrux/svg/TextPathView;->popGlyphContext()V");
    }

    /**
     * With the gate on, the inner method leaves the glyph context alone. With it off, TextView's
     * push runs.
     */
    @Override
    void pushGlyphContext() {
        Logger.d("ReactNative|SafeDK: Execution> Lcom/horcrux/svg/TextPathView;->pushGlyphContext()V");
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            super.pushGlyphContext();
            return;
        }
        StartTimeStats mPerfTimer = StartTimeStats.getInstance();
        mPerfTimer.startMeasure("com.facebook.react", "Lcom/horcrux/svg/TextPathView;->pushGlyphContext()V");
        safedk_TextPathView_pushGlyphContext_040142c1b2cb8c8823ca42e404206c6e();
        mPerfTimer.stopMeasure("Lcom/horcrux/svg/TextPathView;->pushGlyphContext()V");
    }

    /**
     * Inner draw. It renders the children as one group using the given opacity.
     */
    void safedk_TextPathView_draw_00d068bfdad75fbc895925d2ff41611e(Canvas canvas, Paint paint, float opacity) {
        drawGroup(canvas, paint, opacity);
    }

    TextProperties.TextPathMethod safedk_TextPathView_getMethod_b01225eced5baa2d33eb083db71e5e1f() {
        return mMethod;
    }

    TextProperties.TextPathMidLine safedk_TextPathView_getMidLine_c72a4156828fcb1b16563ca2813b2408() {
        return mMidLine;
    }

    /**
     * Inner path. It returns the group path built from the children, not the outline this text
     * follows. That outline comes from getTextPath instead.
     */
    Path safedk_TextPathView_getPath_4a08bb61f738dc4b68aadad815b0c50a(Canvas canvas, Paint paint) {
        return getGroupPath(canvas, paint);
    }

    TextProperties.TextPathSide safedk_TextPathView_getSide_1d92afab22e88b4dc02bb30dd7b073b8() {
        return mSide;
    }

    TextProperties.TextPathSpacing safedk_TextPathView_getSpacing_98e12557a7385f04efc0849adf977f25() {
        return mSpacing;
    }

    SVGLength safedk_TextPathView_getStartOffset_ca8f669cd59af083786113bca325f0fb() {
        return mStartOffset;
    }

    // Resolves the path of the referenced template, if it is a renderable view
    Path safedk_TextPathView_getTextPath_269ebcb24a0b6dc72374cef1ca9cbc04(Canvas canvas, Paint paint) {
        // The result starts as null and is replaced only on a successful match. For example, a
        // mHref naming a RenderableView yields that view's Path, while a missing key or any other
        // VirtualView kind returns null.
        Path path = null;
        // getSvgView() supplies the registry of defined elements. mHref is passed even when it is
        // null.
        VirtualView template = safedk_SvgView_getDefinedTemplate_54658493af4a03d528a7e8ed3a2e11ab(getSvgView(), mHref);
        if (template != null && template instanceof RenderableView) {
            path = safedk_RenderableView_getPath_f4f392b0121efb105e9af53d75db650f((RenderableView) template, canvas, paint);
        }
        return path;
    }

    /**
     * Left empty on purpose, so that in the gated path this node pops nothing.
     */
    void safedk_TextPathView_popGlyphContext_da9d24e8d0508832e4ea8c33236fe627() {
        // Do not pop glyph context
    }

    /**
     * Left empty on purpose, so that in the gated path this node pushes nothing, keeping it
     * matched with the empty pop above.
     */
    void safedk_TextPathView_pushGlyphContext_040142c1b2cb8c8823ca42e404206c6e() {
        // Do not push glyph context
    }

    @ReactProp(name = "href")
    public void safedk_TextPathView_setHref_967a90cd77ed315e943202823d489279(String href) {
        // invalidate() after each store schedules a redraw, so the new reference is picked up on
        // the next draw pass.
        mHref = href;
        invalidate();
    }

    @ReactProp(name = "method")
    public void safedk_TextPathView_setMethod_fc0ee4d3f094d48f2606846d178b3c21(String method) {
        // Enum.valueOf requires an exact, case-sensitive constant name. For example, "align" maps
        // to TextPathMethod.align, while a name that matches no constant throws
        // IllegalArgumentException and null throws NullPointerException, and in both failing cases
        // mMethod keeps its old value.
        mMethod = TextProperties.TextPathMethod.valueOf(method);
        invalidate();
    }

    @ReactProp(name = "midLine")
    public void safedk_TextPathView_setSharp_06860ebeb575ca8f5963a3f085425a54(String midLine) {
        // Stores the midLine prop despite the method's name. The same Enum.valueOf rules apply, so
        // an unknown name throws before the field changes.
        mMidLine = TextProperties.TextPathMidLine.valueOf(midLine);
        invalidate();
    }

    @ReactProp(name = "side")
    public void safedk_TextPathView_setSide_895ae5048b381515f65a722fc30e8b4a(String side) {
        // An unknown or null side name throws from valueOf, and mSide stays as it was, which is
        // null if the prop was never set.
        mSide = TextProperties.TextPathSide.valueOf(side);
        invalidate();
    }

    @ReactProp(name = "spacing")
    public void safedk_TextPathView_setSpacing_92e399a07f6b92f99c412ad8def3b02c(String spacing) {
        // The name must match a TextPathSpacing constant exactly. For example, "exact" restores
        // the default.
        mSpacing = TextProperties.TextPathSpacing.valueOf(spacing);
        invalidate();
    }

    @ReactProp(name = "startOffset")
    public void safedk_TextPathView_setStartOffset_1c6918d81f9e23b3da3d03045e1e157c(Dynamic offset) {
        // SVGLength.from turns the Dynamic prop value into the stored offset. Then invalidate()
        // requests a redraw.
        mStartOffset = SVGLength.from(offset);
        invalidate();
    }

    /**
     * With the gate off, the prop is dropped entirely and mHref keeps its previous value.
     */
    @ReactProp(name = "href")
    public void setHref(String href) {
        Logger.d("ReactNative|SafeDK: Execution> Lcom/horcrux/svg/TextPathView;->setHref(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return;
        }
        StartTimeStats mPerfTimer = StartTimeStats.getInstance();
        mPerfTimer.startMeasure("com.facebook.react", "Lcom/horcrux/svg/TextPathView;->setHref(Ljava/lang/String;)V");
        safedk_TextPathView_setHref_967a90cd77ed315e943202823d489279(href);
        mPerfTimer.stopMeasure("Lcom/horcrux/svg/TextPathView;->setHref(Ljava/lang/String;)V");
    }

    /**
     * This is the only setter that falls back to super when the gate is off, so in that state the
     * value goes to TextView's setMethod and mMethod is left unchanged.
     */
    @ReactProp(name = "method")
    @Override
    public void setMethod(String method) {
        Logger.d("ReactNative|SafeDK: Execution> Lcom/horcrux/svg/TextPathView;->setMethod(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            super.setMethod(method);
            return;
        }
        StartTimeStats mPerfTimer = StartTimeStats.getInstance();
        mPerfTimer.startMeasure("com.facebook.react", "Lcom/horcrux/svg/TextPathView;->setMethod(Ljava/lang/String;)V");
        safedk_TextPathView_setMethod_fc0ee4d3f094d48f2606846d178b3c21(method);
        mPerfTimer.stopMeasure("Lcom/horcrux/svg/TextPathView;->setMethod(Ljava/lang/String;)V");
    }

    /**
     * Handles the midLine prop. With the gate off, it returns without storing anything, so
     * mMidLine stays null.
     */
    @ReactProp(name = "midLine")
    public void setSharp(String midLine) {
        Logger.d("ReactNative|SafeDK: Execution> Lcom/horcrux/svg/TextPathView;->setSharp(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return;
        }
        StartTimeStats mPerfTimer = StartTimeStats.getInstance();
        mPerfTimer.startMeasure("com.facebook.react", "Lcom/horcrux/svg/TextPathView;->setSharp(Ljava/lang/String;)V");
        safedk_TextPathView_setSharp_06860ebeb575ca8f5963a3f085425a54(midLine);
        mPerfTimer.stopMeasure("Lcom/horcrux/svg/TextPathView;->setSharp(Ljava/lang/String;)V");
    }

    /**
     * With the gate off, the side prop is ignored and mSide keeps its old value.
     */
    @ReactProp(name = "side")
    public void setSide(String side) {
        Logger.d("ReactNative|SafeDK: Execution> Lcom/horcrux/svg/TextPathView;->setSide(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return;
        }
        StartTimeStats mPerfTimer = StartTimeStats.getInstance();
        mPerfTimer.startMeasure("com.facebook.react", "Lcom/horcrux/svg/TextPathView;->setSide(Ljava/lang/String;)V");
        safedk_TextPathView_setSide_895ae5048b381515f65a722fc30e8b4a(side);
        mPerfTimer.stopMeasure("Lcom/horcrux/svg/TextPathView;->setSide(Ljava/lang/String;)V");
    }

    /**
     * With the gate off, the spacing prop is ignored and mSpacing keeps exact or the last stored
     * value.
     */
    @ReactProp(name = "spacing")
    public void setSpacing(String spacing) {
        Logger.d("ReactNative|SafeDK: Execution> Lcom/horcrux/svg/TextPathView;->setSpacing(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return;
        }
        StartTimeStats mPerfTimer = StartTimeStats.getInstance();
        mPerfTimer.startMeasure("com.facebook.react", "Lcom/horcrux/svg/TextPathView;->setSpacing(Ljava/lang/String;)V");
        safedk_TextPathView_setSpacing_92e399a07f6b92f99c412ad8def3b02c(spacing);
        mPerfTimer.stopMeasure("Lcom/horcrux/svg/TextPathView;->setSpacing(Ljava/lang/String;)V");
    }

    /**
     * With the gate off, the offset is ignored, so mStartOffset stays null unless it was set while
     * the gate was on.
     */
    @ReactProp(name = "startOffset")
    public void setStartOffset(Dynamic offset) {
        Logger.d("ReactNative|SafeDK: Execution> Lcom/horcrux/svg/TextPathView;->setStartOffset(Lcom/facebook/react/bridge/Dynamic;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return;
        }
        StartTimeStats mPerfTimer = StartTimeStats.getInstance();
        mPerfTimer.startMeasure("com.facebook.react", "Lcom/horcrux/svg/TextPathView;->setStartOffset(Lcom/facebook/react/bridge/Dynamic;)V");
        safedk_TextPathView_setStartOffset_1c6918d81f9e23b3da3d03045e1e157c(offset);
        mPerfTimer.stopMeasure("Lcom/horcrux/svg/TextPathView;->setStartOffset(Lcom/facebook/react/bridge/Dynamic;)V");
    }
}
