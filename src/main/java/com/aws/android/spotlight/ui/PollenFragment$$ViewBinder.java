/*
 * Butter Knife view binder for PollenFragment. bind looks up six views in the fragment's inflated
 * root and stores them in its package-private fields, and unbind clears them. Every lookup and
 * cast goes through a static wrapper that logs the call and skips the real Butter Knife call when
 * DexBridge reports the butterknife SDK disabled. Otherwise the wrapper times the call with
 * StartTimeStats. PollenFragment may only touch the fields after bind has filled them, and unbind
 * nulls them again.
 */
package com.aws.android.spotlight.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.aws.android.R;
import com.aws.android.view.views.WeatherBugTextView;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class PollenFragment$$ViewBinder<T extends PollenFragment> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// Each line first finds the required view by id, then casts it to the field's type. The
		// quoted description goes to the finder for its failure message if the view is missing or
		// has the wrong type.
		target.pollenLevelImage = (ImageView) trackedCastImageView(finder, (View) trackedFindRequiredView(finder, source, R.id.pollen_level_image_view, "field 'mPollenImageView'"), R.id.pollen_level_image_view, "field 'mPollenImageView'");
		target.pollenLogoImage = (ImageView) trackedCastImageView(finder, (View) trackedFindRequiredView(finder, source, R.id.pollen_logo_image_view, "field 'mPollenURLImageView'"), R.id.pollen_logo_image_view, "field 'mPollenURLImageView'");
		target.pollenLevelText = (WeatherBugTextView) trackedCastTextView(finder, (View) trackedFindRequiredView(finder, source, R.id.pollen_level_text_view, "field 'mPollenLevelTextView'"), R.id.pollen_level_text_view, "field 'mPollenLevelTextView'");
		target.pollenValueText = (WeatherBugTextView) trackedCastTextView(finder, (View) trackedFindRequiredView(finder, source, R.id.pollen_value_text_view, "field 'mPollenValueTextView'"), R.id.pollen_value_text_view, "field 'mPollenValueTextView'");
		target.conditionsText = (WeatherBugTextView) trackedCastTextView(finder, (View) trackedFindRequiredView(finder, source, R.id.conditions_text_view, "field 'mConditionsValueTextView'"), R.id.conditions_text_view, "field 'mConditionsValueTextView'");
		target.predominantPollenText = (WeatherBugTextView) trackedCastTextView(finder, (View) trackedFindRequiredView(finder, source, R.id.predominant_pollen_text_view, "field 'mPredominantValueTextView'"), R.id.predominant_pollen_text_view, "field 'mPredominantValueTextView'");
	}

	/**
	 * Drops every view reference so the fragment keeps none of the old view hierarchy after
	 * unbinding.
	 */
	@Override public void unbind(T target) {
		target.pollenLevelImage = null;
		target.pollenLogoImage = null;
		target.pollenLevelText = null;
		target.pollenValueText = null;
		target.conditionsText = null;
		target.predominantPollenText = null;
	}
	/**
	 * Wraps Finder.castView for the image fields: log the call, check the SDK switch, time the
	 * call, and return its result unchanged.
	 */
	public static Object trackedCastImageView(ButterKnife.Finder finder, View view, int id, String who) {
		Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->a(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
		if (!DexBridge.isSDKEnabled("butterknife")) {
			// With the SDK disabled the finder is never called, and the caller gets the object
			// DexBridge generates for the ImageView type.
			return (ImageView) DexBridge.generateEmptyObject("Landroid/widget/ImageView;");
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("butterknife", "Lbutterknife/ButterKnife$Finder;->a(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
		Object castView = finder.castView(view, id, who);
		instance.stopMeasure("Lbutterknife/ButterKnife$Finder;->a(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
		return castView;
	}

	/**
	 * Same as trackedCastImageView, except that with the SDK disabled the generated object is
	 * built for WeatherBugTextView, the type the text fields expect.
	 */
	public static Object trackedCastTextView(ButterKnife.Finder finder, View view, int id, String who) {
		Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->a(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
		if (!DexBridge.isSDKEnabled("butterknife")) {
			return (WeatherBugTextView) DexBridge.generateEmptyObject("Lcom/aws/android/view/views/WeatherBugTextView;");
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("butterknife", "Lbutterknife/ButterKnife$Finder;->a(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
		Object castView = finder.castView(view, id, who);
		instance.stopMeasure("Lbutterknife/ButterKnife$Finder;->a(Landroid/view/View;ILjava/lang/String;)Ljava/lang/Object;");
		return castView;
	}

	/**
	 * Wraps Finder.findRequiredView the same way. Its result feeds the cast wrappers, so when the
	 * SDK is disabled both steps return generated objects.
	 */
	public static Object trackedFindRequiredView(ButterKnife.Finder finder, Object source, int id, String who) {
		Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife$Finder;->a(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
		if (!DexBridge.isSDKEnabled("butterknife")) {
			return (View) DexBridge.generateEmptyObject("Landroid/view/View;");
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("butterknife", "Lbutterknife/ButterKnife$Finder;->a(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
		Object foundView = finder.findRequiredView(source, id, who);
		instance.stopMeasure("Lbutterknife/ButterKnife$Finder;->a(Ljava/lang/Object;ILjava/lang/String;)Ljava/lang/Object;");
		return foundView;
	}
}
