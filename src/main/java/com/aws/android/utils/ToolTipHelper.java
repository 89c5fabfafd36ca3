/*
 * Shows tooltips anchored to views and remembers, per feature, whether a tooltip was already
 * shown, using flags in the default SharedPreferences. showTooltipOnce checks the flag stored
 * under the feature's key and builds and shows the tooltip through createTooltip. It then sets the
 * flag so later calls return absent. isFeatureShown reads the same flag, and every tooltip built
 * here shares the single dismiss listener given to the constructor.
 */
package com.aws.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.aws.android.elite.R;
import com.google.common.base.Optional;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

public class ToolTipHelper {
    public final Context context;
    public final SimpleTooltip.OnDismissListener dismissListener;
    public final SharedPreferences preferences;

    /**
     * Each constant carries the preference key under which its shown flag is stored, and toString
     * returns that key for both lookups. If a key string changes, flags already saved under the
     * old key are no longer read.
     */
    public enum Feature {
        ADD_NEW_LOCATION("feature_add_location"),
        SORT_LOCATIONS("feature_sort_locations"),
        EDIT_LOCATION("feature_edit_location"),
        SELECT_LOCATION("feature_select_location"),
        DELETE_LOCATION("feature_delete_location"),
        SAVE_LOCATION("feature_save_location"),
        EDIT_LOCATION_NAME("feature_edit_location_name"),
        SELECT_WEATHER_STATION("feature_select_weather_station"),
        CONFIGURE_SPOTLIGHT("feature_configure_spotlight"),
        MANAGE_LOCATIONS("feature_manage_locations"),
        SWIPE_MAP_TAB("feature_swipe_map_tab"),
        SELECT_WEATHER_LAYER("feature_select_weather_layer");

        public final String key;

        Feature(String key) {
            this.key = key;
        }

        @Override
        public String toString() {
            return key;
        }
    }

    public ToolTipHelper(@NonNull Context context, @NonNull SimpleTooltip.OnDismissListener dismissListener) {
        this.context = context;
        this.dismissListener = dismissListener;

        // Flags share the app's default preferences file, so feature keys must not collide with
        // other entries there.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns false until showTooltipOnce has run for the feature, because a missing key defaults
     * to false.
     */
    public boolean isFeatureShown(@NonNull Feature feature) {
        return preferences.getBoolean(feature.toString(), false);
    }

    @NonNull
    public Optional<SimpleTooltip> showTooltipOnce(
            @NonNull Feature feature,
            @NonNull String message,
            @NonNull View anchor,
            int anchorGravity,
            int xOff) {
        // The flag is written only after createTooltip returns, so an invalid gravity throws
        // before the flag is set and a later call can try again. apply() saves the flag
        // asynchronously.
        if (!preferences.getBoolean(feature.toString(), false)) {
            SimpleTooltip tooltip = createTooltip(message, anchor, anchorGravity, xOff);
            preferences.edit().putBoolean(feature.toString(), true).apply();
            return Optional.of(tooltip);
        }

        // Absent means the tooltip was already shown once, and nothing is displayed.
        return Optional.absent();
    }

    @NonNull
    public final SimpleTooltip createTooltip(@NonNull String message, @NonNull View anchor, int anchorGravity,
                                             int xOff) {
        int arrowRes;
        // The arrow points back toward the anchor: BOTTOM places the tooltip below and uses the up
        // arrow, and START places it to the start side and uses the right arrow. Any other value,
        // including combined gravity flags, throws IllegalArgumentException before anything is
        // built.
        switch (anchorGravity) {
            case Gravity.BOTTOM:
                arrowRes = R.drawable.tooltip_arrow_up;
                break;
            case Gravity.TOP:
                arrowRes = R.drawable.tooltip_arrow_down;
                break;
            case Gravity.START:
                arrowRes = R.drawable.tooltip_arrow_right;
                break;
            case Gravity.END:
                arrowRes = R.drawable.tooltip_arrow_left;
                break;
            default:
                throw new IllegalArgumentException("Gravity must be one of Gravity.START, Gravity.END, Gravity.TOP," +
                        " Gravity.BOTTOM");
        }

        // Text color -1 is the int for opaque white, drawn on the tooltip_color background.
        // Touches inside or outside both dismiss the tooltip, which reaches the shared dismiss
        // listener.
        SimpleTooltip.Builder builder = new SimpleTooltip.Builder(context)
                .margin(context.getResources().getDimension(R.dimen.no_margin))
                .anchorView(anchor)
                .text(message)
                .gravity(anchorGravity)
                .animated(false)
                .contentView(R.layout.tooltip_view)
                .arrowDrawable(arrowRes)
                .textColor(-1)
                .arrowColor(ContextCompat.getColor(context, R.color.tooltip_color))
                .backgroundColor(ContextCompat.getColor(context, R.color.tooltip_color))
                .showArrow(true)
                .onDismissListener(dismissListener)
                .dismissOnInsideTouch(true)
                .dismissOnOutsideTouch(true);
        // Zero leaves the builder's default horizontal offset in place.
        if (xOff != 0) {
            builder.xOffset(xOff);
        }
        SimpleTooltip simpleTooltip = builder.build();
        // The returned tooltip is already on screen.
        simpleTooltip.show();

        return simpleTooltip;
    }
}
