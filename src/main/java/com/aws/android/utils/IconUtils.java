package com.aws.android.utils;

import android.content.Context;

import androidx.annotation.NonNull;

public class IconUtils {

    /**
     * Returns the id of the icon to be displayed
     *
     * @param context    The context
     * @param conditions The conditions code
     * @param widget     Whether the icon is for a widget (not used)
     * @return A resource id
     */
    public static int getConditionIconId(Context context, int conditions, boolean widget) {
        // Example: 5 becomes "5" and resolves as cond005.
        String pattern = Integer.valueOf(conditions).toString();
        return getConditionIconIdForCode(context, pattern, widget);
    }

    /**
     * Returns the id of the icon to be displayed
     *
     * @param context    The context
     * @param conditions The conditions code
     * @param widget     Whether the icon is for a widget (not used)
     * @return A resource id, or 0 on failure
     */
    public static int getConditionIconIdForCode(Context context, String conditions, boolean widget) {
        int id = 0;
        try {
            StringBuilder condCodeFile = new StringBuilder(String.valueOf(conditions));
            // Codes of three or more characters get no padding.
            int numberOfZerosNeeded = 3 - condCodeFile.length();
            for (int i = 0; i < numberOfZerosNeeded; i++) {
                condCodeFile.insert(0, '0');
            }

            condCodeFile.insert(0, "cond");

            id = context.getResources().getIdentifier(
                    condCodeFile.toString(), "drawable", context.getPackageName()
            );
        } catch (Exception e) {

        }

        return id;
    }


    /**
     * Returns the id of the icon to be displayed
     *
     * @param context    The context
     * @param conditions The conditions code
     * @return A resource id
     */
    public static int getWhiteConditionIconId(@NonNull Context context, @NonNull String conditions) {
        StringBuilder condCodeFile = new StringBuilder(String.valueOf(conditions));
        int numberOfZerosNeeded = 3 - condCodeFile.length();
        for (int i = 0; i < numberOfZerosNeeded; i++) {
            condCodeFile.insert(0, '0');
        }

        condCodeFile.insert(0, "whitenobg_cond");

        return context.getResources().getIdentifier(
                condCodeFile.toString(), "drawable", context.getPackageName()
        );
    }

    /**
     * The drawable of a moon phase code (moonphase0, moonphase1, ...), 0 when there is none.
     */
    public static int getMoonPhaseIcon(Context context, int phaseIconCode) {
        return context.getResources().getIdentifier("moonphase" + phaseIconCode, "drawable", context.getPackageName());
    }
}
