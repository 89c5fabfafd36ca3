/*
 * Supplies horizontal slide animations for camera, forecast list and text views, and null for any
 * other view. The outgoing view slides right by its own width and the incoming view slides in from
 * the left. Both animations last one second and use an accelerating curve.
 */
package com.aws.android.view.animation;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.aws.android.lib.view.views.TextView;
import com.aws.android.view.views.camera.CameraView;
import com.aws.android.view.views.forecast.ForecastListView;

public class MainAnimationFactory extends AnimationFactory {

    /**
     * Constructor
     * Accepts a view so derived animations can check view types during creation
     */
    public MainAnimationFactory(View ourView) {
        super(ourView);
    }

    public Animation getOutAnimation(View view) {
        Animation animation = null;
        if (view instanceof CameraView || view instanceof ForecastListView || view instanceof TextView) {
            // The width is read at call time. For a 480-pixel-wide view the slide runs from 0 to
            // 480. A view not yet laid out has width 0 and would not visibly move.
            animation = new TranslateAnimation(0, view.getWidth(), 0, 0);
            animation.setDuration(1000);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setFillBefore(true);

        }

        // For other view types the result is null, so callers must handle null.
        return animation;
    }


    public Animation getInAnimation(View view) {
        Animation animation = null;
        if (view instanceof CameraView || view instanceof ForecastListView || view instanceof TextView) {
            // The view starts one width to the left. A width of 480 gives a slide from -480 to 0.
            animation = new TranslateAnimation(-view.getWidth(), 0, 0, 0);

            animation.setDuration(1000);

            animation.setInterpolator(new AccelerateInterpolator());
            animation.setFillAfter(false);
        }
        return animation;
    }
}
