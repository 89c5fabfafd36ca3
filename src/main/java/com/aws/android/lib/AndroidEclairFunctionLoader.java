/*
 * Wraps View.setScrollbarFadingEnabled, doing nothing when the view is null.
 */
package com.aws.android.lib;

import android.view.View;

public class AndroidEclairFunctionLoader
{
    public static void setScrollBarsFading(View view, boolean state)
    {
        if (view != null)
        {
            view.setScrollbarFadingEnabled(state);
        }
    }
}
