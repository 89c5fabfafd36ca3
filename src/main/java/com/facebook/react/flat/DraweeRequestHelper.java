/*
 * Builds one Fresco drawee controller for an image request, plus an optional low-res request, and
 * counts attach and detach calls so that only the first attach and the last detach reach the
 * controller. Two static builders must be in place before any instance is made, set through
 * setDraweeControllerBuilder and setResources. Each constructor reconfigures the shared controller
 * builder and builds a fresh hierarchy from the shared hierarchy builder. Every library call goes
 * through a static wrapper that logs it and returns a fallback when DexBridge reports the SDK
 * disabled. Otherwise the wrapper makes the real call and times it with StartTimeStats.
 */
package com.facebook.react.flat;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.DraweeHierarchy;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.infer.annotation.Assertions;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Helps to make image requests and establish the communication between drawees and
 * an InvalidateCallback
 */
/* package */ final class DraweeRequestHelper {

  /**
   * Shared by every instance and reconfigured by each constructor, so its image request, caller
   * context, listener and low-res request reflect only the most recently built helper. It must be
   * set before the first constructor call.
   */
  private static AbstractDraweeControllerBuilder sControllerBuilder;
  /**
   * Created from the Resources passed to setResources. Each constructor builds a separate
   * hierarchy from it, so helpers share its settings but not a hierarchy.
   */
  private static GenericDraweeHierarchyBuilder sHierarchyBuilder;

  /**
   * Built once in the constructor and kept for the helper's lifetime. Attach, detach and the
   * hierarchy getters all act on it.
   */
  private final DraweeController mDraweeController;
  /**
   * Number of attach calls not yet matched by a detach; the controller is attached while this is
   * above zero. Example: attach, attach, detach leaves 1, and the controller stays attached.
   */
  private int mAttachCounter;

  /* package */ DraweeRequestHelper(
      ImageRequest imageRequest,
      ImageRequest lowResImageRequest,
      ControllerListener listener) {
    // Chains the wrappers innermost first: image request, then caller context, then listener. Each
    // returns the builder so the next step can use it, and each overwrites whatever an earlier
    // helper set on the shared builder.
    AbstractDraweeControllerBuilder controllerBuilder =
      safedk_AbstractDraweeControllerBuilder_setControllerListener_7fc56badcbce1e2a6cfa0807fae92b53(safedk_AbstractDraweeControllerBuilder_setCallerContext_42e3791206728688cca553a837703d9d(safedk_AbstractDraweeControllerBuilder_setImageRequest_c658a70d414243ee290dec2324d21a21(sControllerBuilder, imageRequest), RCTImageView.getCallerContext()), listener);
    // A low-res request is applied only when one is passed. A null here clears any low-res
    // request left on the shared builder by an earlier helper.
    if (lowResImageRequest != null) {
      safedk_AbstractDraweeControllerBuilder_setLowResImageRequest_64b951355ea94fd5596cdd853364526c(controllerBuilder, lowResImageRequest);
    } else {
      safedk_AbstractDraweeControllerBuilder_setLowResImageRequest_64b951355ea94fd5596cdd853364526c(controllerBuilder, null);
    }
    // Build only after every setter above has run, since the controller is made from the builder's
    // settings at this point.
    AbstractDraweeController draweeController = safedk_AbstractDraweeControllerBuilder_build_be391ce1bf78a6817fa7372bd6f1b8e4(controllerBuilder);
    // Each controller gets its own newly built hierarchy. Because it comes from
    // GenericDraweeHierarchyBuilder, the cast in getHierarchy matches it.
    safedk_DraweeController_setHierarchy_acfdc80e72ddf1ebeceedd0b4f33cc97(draweeController, safedk_GenericDraweeHierarchyBuilder_build_a66476bec3f8c277736919e370807689(sHierarchyBuilder));
    mDraweeController = draweeController;
  }

  /* package */ static void setDraweeControllerBuilder(
      AbstractDraweeControllerBuilder draweeControllerBuilder) {
    // Must be called before any helper is constructed. The builder is kept by reference, so
    // changes made to it later also affect helpers built after those changes.
    sControllerBuilder = draweeControllerBuilder;
  }

  /* package */ static void setResources(Resources resources) {
    // Replaces the shared hierarchy builder with one for these resources. Helpers already built
    // keep the hierarchy they were given in their constructor.
    sHierarchyBuilder = safedk_GenericDraweeHierarchyBuilder_init_d08c50f306805daebe3d95845520a022(resources);
  }

  /* package */ void attach(FlatViewGroup.InvalidateCallback invalidateCallback) {
    // Only the step from zero to one does any work: the drawable's callback is set from this
    // caller's InvalidateCallback, and the controller is told it is attached. Later attaches only
    // raise the count, so their callbacks are never used.
    mAttachCounter++;
    if (mAttachCounter == 1) {
      getDrawable().setCallback(invalidateCallback.get());
      safedk_DraweeController_onAttach_ed83ee38712ea4307b73d73f01f21da3(mDraweeController);
    }
  }

  /* package */ void detach() {
    // Must be paired with an earlier attach, and only reaching zero detaches the controller. An
    // unmatched detach drives the count negative, and the next attach then reaches zero rather
    // than one, so it does not reattach.
    mAttachCounter--;
    if (mAttachCounter == 0) {
      // Only the controller is detached here; the drawable keeps the callback that attach gave it.
      safedk_DraweeController_onDetach_815a3411b4845b011c80ff32b80be4ee(mDraweeController);
    }
  }

  /* package */ GenericDraweeHierarchy getHierarchy() {
    // Reads the hierarchy back from the controller rather than from a field, so it is the one set
    // in the constructor.
    DraweeHierarchy hierarchy = safedk_DraweeController_getHierarchy_b6f362faaaaa0d4c535e0d0d85c9f31d(mDraweeController);
    return (GenericDraweeHierarchy)safedk_Assertions_assumeNotNull_d6508bc970d968af046f016d40f140e4(hierarchy);
  }

  /* package */ Drawable getDrawable() {
    // This top-level drawable is the object whose callback attach sets.
    return safedk_GenericDraweeHierarchy_getTopLevelDrawable_68da50a0766b47ce32edf109fc5a228c(getHierarchy());
  }
    /**
     * Pattern shared by every safedk_ method below: log the call, and return a fallback if
     * DexBridge reports the SDK disabled. Otherwise run the real call between startMeasure and
     * stopMeasure and return its result. Here the fallback is null.
     */
    public static AbstractDraweeController safedk_AbstractDraweeControllerBuilder_build_be391ce1bf78a6817fa7372bd6f1b8e4(AbstractDraweeControllerBuilder abstractDraweeControllerBuilder) {
        Logger.d("Fresco|SafeDK: Call> Lcom/facebook/drawee/controller/AbstractDraweeControllerBuilder;->build()Lcom/facebook/drawee/controller/AbstractDraweeController;");
        if (!DexBridge.isSDKEnabled("com.facebook.drawee")) {
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.facebook.drawee", "Lcom/facebook/drawee/controller/AbstractDraweeControllerBuilder;->build()Lcom/facebook/drawee/controller/AbstractDraweeController;");
        // The timed region covers only this call; the logging and the enabled check happen outside
        // it.
        AbstractDraweeController build = abstractDraweeControllerBuilder.build();
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/drawee/controller/AbstractDraweeControllerBuilder;->build()Lcom/facebook/drawee/controller/AbstractDraweeController;");
        return build;
    }

    /**
     * Returns the builder that setCallerContext returns, which lets the constructor chain into
     * setControllerListener. It returns null when the drawee SDK is disabled.
     */
    public static AbstractDraweeControllerBuilder safedk_AbstractDraweeControllerBuilder_setCallerContext_42e3791206728688cca553a837703d9d(AbstractDraweeControllerBuilder abstractDraweeControllerBuilder, Object obj) {
        Logger.d("Fresco|SafeDK: Call> Lcom/facebook/drawee/controller/AbstractDraweeControllerBuilder;->setCallerContext(Ljava/lang/Object;)Lcom/facebook/drawee/controller/AbstractDraweeControllerBuilder;");
        if (!DexBridge.isSDKEnabled("com.facebook.drawee")) {
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.facebook.drawee", "Lcom/facebook/drawee/controller/AbstractDraweeControllerBuilder;->setCallerContext(Ljava/lang/Object;)Lcom/facebook/drawee/controller/AbstractDraweeControllerBuilder;");
        AbstractDraweeControllerBuilder callerContext = abstractDraweeControllerBuilder.setCallerContext(obj);
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/drawee/controller/AbstractDraweeControllerBuilder;->setCallerContext(Ljava/lang/Object;)Lcom/facebook/drawee/controller/AbstractDraweeControllerBuilder;");
        return callerContext;
    }

    /**
     * Outermost call in the constructor's chain. Its result is the builder that
     * setLowResImageRequest and build then use.
     */
    public static AbstractDraweeControllerBuilder safedk_AbstractDraweeControllerBuilder_setControllerListener_7fc56badcbce1e2a6cfa0807fae92b53(AbstractDraweeControllerBuilder abstractDraweeControllerBuilder, ControllerListener controllerListener) {
        Logger.d("Fresco|SafeDK: Call> Lcom/facebook/drawee/controller/AbstractDraweeControllerBuilder;->setControllerListener(Lcom/facebook/drawee/controller/ControllerListener;)Lcom/facebook/drawee/controller/AbstractDraweeControllerBuilder;");
        if (!DexBridge.isSDKEnabled("com.facebook.drawee")) {
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.facebook.drawee", "Lcom/facebook/drawee/controller/AbstractDraweeControllerBuilder;->setControllerListener(Lcom/facebook/drawee/controller/ControllerListener;)Lcom/facebook/drawee/controller/AbstractDraweeControllerBuilder;");
        AbstractDraweeControllerBuilder controllerListener2 = abstractDraweeControllerBuilder.setControllerListener(controllerListener);
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/drawee/controller/AbstractDraweeControllerBuilder;->setControllerListener(Lcom/facebook/drawee/controller/ControllerListener;)Lcom/facebook/drawee/controller/AbstractDraweeControllerBuilder;");
        return controllerListener2;
    }

    /**
     * Innermost call of the chain, and the only one given the shared builder directly. The request
     * is passed as an Object to match the library method's parameter.
     */
    public static AbstractDraweeControllerBuilder safedk_AbstractDraweeControllerBuilder_setImageRequest_c658a70d414243ee290dec2324d21a21(AbstractDraweeControllerBuilder abstractDraweeControllerBuilder, Object obj) {
        Logger.d("Fresco|SafeDK: Call> Lcom/facebook/drawee/controller/AbstractDraweeControllerBuilder;->setImageRequest(Ljava/lang/Object;)Lcom/facebook/drawee/controller/AbstractDraweeControllerBuilder;");
        if (!DexBridge.isSDKEnabled("com.facebook.drawee")) {
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.facebook.drawee", "Lcom/facebook/drawee/controller/AbstractDraweeControllerBuilder;->setImageRequest(Ljava/lang/Object;)Lcom/facebook/drawee/controller/AbstractDraweeControllerBuilder;");
        AbstractDraweeControllerBuilder imageRequest = abstractDraweeControllerBuilder.setImageRequest(obj);
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/drawee/controller/AbstractDraweeControllerBuilder;->setImageRequest(Ljava/lang/Object;)Lcom/facebook/drawee/controller/AbstractDraweeControllerBuilder;");
        return imageRequest;
    }

    /**
     * Called with either the low-res request or null. The constructor ignores its return value and
     * keeps using the builder from the chain.
     */
    public static AbstractDraweeControllerBuilder safedk_AbstractDraweeControllerBuilder_setLowResImageRequest_64b951355ea94fd5596cdd853364526c(AbstractDraweeControllerBuilder abstractDraweeControllerBuilder, Object obj) {
        Logger.d("Fresco|SafeDK: Call> Lcom/facebook/drawee/controller/AbstractDraweeControllerBuilder;->setLowResImageRequest(Ljava/lang/Object;)Lcom/facebook/drawee/controller/AbstractDraweeControllerBuilder;");
        if (!DexBridge.isSDKEnabled("com.facebook.drawee")) {
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.facebook.drawee", "Lcom/facebook/drawee/controller/AbstractDraweeControllerBuilder;->setLowResImageRequest(Ljava/lang/Object;)Lcom/facebook/drawee/controller/AbstractDraweeControllerBuilder;");
        AbstractDraweeControllerBuilder lowResImageRequest = abstractDraweeControllerBuilder.setLowResImageRequest(obj);
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/drawee/controller/AbstractDraweeControllerBuilder;->setLowResImageRequest(Ljava/lang/Object;)Lcom/facebook/drawee/controller/AbstractDraweeControllerBuilder;");
        return lowResImageRequest;
    }

    /**
     * Unlike the other wrappers, this one checks the com.facebook package rather than
     * com.facebook.drawee. When that is disabled it returns the object
     * DexBridge.generateEmptyObject makes for GenericDraweeHierarchy instead of null.
     */
    public static Object safedk_Assertions_assumeNotNull_d6508bc970d968af046f016d40f140e4(Object obj) {
        Logger.d("Facebook|SafeDK: Call> Lcom/facebook/infer/annotation/Assertions;->assumeNotNull(Ljava/lang/Object;)Ljava/lang/Object;");
        if (!DexBridge.isSDKEnabled("com.facebook")) {
            return (GenericDraweeHierarchy) DexBridge.generateEmptyObject("Lcom/facebook/drawee/generic/GenericDraweeHierarchy;");
        }
        StartTimeStats.getInstance().startMeasure("com.facebook", "Lcom/facebook/infer/annotation/Assertions;->assumeNotNull(Ljava/lang/Object;)Ljava/lang/Object;");
        Object assumeNotNull = Assertions.assumeNotNull(obj);
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/infer/annotation/Assertions;->assumeNotNull(Ljava/lang/Object;)Ljava/lang/Object;");
        return assumeNotNull;
    }

    /**
     * Returns null when the drawee SDK is disabled, and getHierarchy then passes that null to
     * assumeNotNull.
     */
    public static DraweeHierarchy safedk_DraweeController_getHierarchy_b6f362faaaaa0d4c535e0d0d85c9f31d(DraweeController draweeController) {
        Logger.d("Fresco|SafeDK: Call> Lcom/facebook/drawee/interfaces/DraweeController;->getHierarchy()Lcom/facebook/drawee/interfaces/DraweeHierarchy;");
        if (!DexBridge.isSDKEnabled("com.facebook.drawee")) {
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.facebook.drawee", "Lcom/facebook/drawee/interfaces/DraweeController;->getHierarchy()Lcom/facebook/drawee/interfaces/DraweeHierarchy;");
        DraweeHierarchy hierarchy = draweeController.getHierarchy();
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/drawee/interfaces/DraweeController;->getHierarchy()Lcom/facebook/drawee/interfaces/DraweeHierarchy;");
        return hierarchy;
    }

    /**
     * Void wrappers like this one skip the call when the SDK is disabled. The attach count still
     * changes even though the controller is not notified.
     */
    public static void safedk_DraweeController_onAttach_ed83ee38712ea4307b73d73f01f21da3(DraweeController draweeController) {
        Logger.d("Fresco|SafeDK: Call> Lcom/facebook/drawee/interfaces/DraweeController;->onAttach()V");
        if (!DexBridge.isSDKEnabled("com.facebook.drawee")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.facebook.drawee", "Lcom/facebook/drawee/interfaces/DraweeController;->onAttach()V");
        draweeController.onAttach();
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/drawee/interfaces/DraweeController;->onAttach()V");
    }

    /**
     * Counterpart of the attach wrapper, reached only when detach brings the count to zero.
     */
    public static void safedk_DraweeController_onDetach_815a3411b4845b011c80ff32b80be4ee(DraweeController draweeController) {
        Logger.d("Fresco|SafeDK: Call> Lcom/facebook/drawee/interfaces/DraweeController;->onDetach()V");
        if (!DexBridge.isSDKEnabled("com.facebook.drawee")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.facebook.drawee", "Lcom/facebook/drawee/interfaces/DraweeController;->onDetach()V");
        draweeController.onDetach();
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/drawee/interfaces/DraweeController;->onDetach()V");
    }

    /**
     * Links the controller to the hierarchy built in the constructor. The whole call is skipped
     * when the drawee SDK is disabled.
     */
    public static void safedk_DraweeController_setHierarchy_acfdc80e72ddf1ebeceedd0b4f33cc97(DraweeController draweeController, DraweeHierarchy draweeHierarchy) {
        Logger.d("Fresco|SafeDK: Call> Lcom/facebook/drawee/interfaces/DraweeController;->setHierarchy(Lcom/facebook/drawee/interfaces/DraweeHierarchy;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.drawee")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.facebook.drawee", "Lcom/facebook/drawee/interfaces/DraweeController;->setHierarchy(Lcom/facebook/drawee/interfaces/DraweeHierarchy;)V");
        draweeController.setHierarchy(draweeHierarchy);
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/drawee/interfaces/DraweeController;->setHierarchy(Lcom/facebook/drawee/interfaces/DraweeHierarchy;)V");
    }

    /**
     * Each call yields a new hierarchy from the shared builder's current settings, or null when
     * the drawee SDK is disabled.
     */
    public static GenericDraweeHierarchy safedk_GenericDraweeHierarchyBuilder_build_a66476bec3f8c277736919e370807689(GenericDraweeHierarchyBuilder genericDraweeHierarchyBuilder) {
        Logger.d("Fresco|SafeDK: Call> Lcom/facebook/drawee/generic/GenericDraweeHierarchyBuilder;->build()Lcom/facebook/drawee/generic/GenericDraweeHierarchy;");
        if (!DexBridge.isSDKEnabled("com.facebook.drawee")) {
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.facebook.drawee", "Lcom/facebook/drawee/generic/GenericDraweeHierarchyBuilder;->build()Lcom/facebook/drawee/generic/GenericDraweeHierarchy;");
        GenericDraweeHierarchy build = genericDraweeHierarchyBuilder.build();
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/drawee/generic/GenericDraweeHierarchyBuilder;->build()Lcom/facebook/drawee/generic/GenericDraweeHierarchy;");
        return build;
    }

    /**
     * Constructs the builder only when the drawee SDK is enabled. Otherwise setResources stores
     * null as the shared hierarchy builder.
     */
    public static GenericDraweeHierarchyBuilder safedk_GenericDraweeHierarchyBuilder_init_d08c50f306805daebe3d95845520a022(Resources resources) {
        Logger.d("Fresco|SafeDK: Call> Lcom/facebook/drawee/generic/GenericDraweeHierarchyBuilder;-><init>(Landroid/content/res/Resources;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.drawee")) {
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.facebook.drawee", "Lcom/facebook/drawee/generic/GenericDraweeHierarchyBuilder;-><init>(Landroid/content/res/Resources;)V");
        GenericDraweeHierarchyBuilder genericDraweeHierarchyBuilder = new GenericDraweeHierarchyBuilder(resources);
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/drawee/generic/GenericDraweeHierarchyBuilder;-><init>(Landroid/content/res/Resources;)V");
        return genericDraweeHierarchyBuilder;
    }

    /**
     * When the drawee SDK is disabled, returns the object DexBridge.generateEmptyObject makes for
     * Drawable rather than null.
     */
    public static Drawable safedk_GenericDraweeHierarchy_getTopLevelDrawable_68da50a0766b47ce32edf109fc5a228c(GenericDraweeHierarchy genericDraweeHierarchy) {
        Logger.d("Fresco|SafeDK: Call> Lcom/facebook/drawee/generic/GenericDraweeHierarchy;->getTopLevelDrawable()Landroid/graphics/drawable/Drawable;");
        if (!DexBridge.isSDKEnabled("com.facebook.drawee")) {
            return (Drawable) DexBridge.generateEmptyObject("Landroid/graphics/drawable/Drawable;");
        }
        StartTimeStats.getInstance().startMeasure("com.facebook.drawee", "Lcom/facebook/drawee/generic/GenericDraweeHierarchy;->getTopLevelDrawable()Landroid/graphics/drawable/Drawable;");
        Drawable topLevelDrawable = genericDraweeHierarchy.getTopLevelDrawable();
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/drawee/generic/GenericDraweeHierarchy;->getTopLevelDrawable()Landroid/graphics/drawable/Drawable;");
        return topLevelDrawable;
    }
}
