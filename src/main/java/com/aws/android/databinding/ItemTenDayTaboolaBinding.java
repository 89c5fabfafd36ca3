/*
 * Abstract binding for the ten-day ad list item. Its constructor forwards the component, the root
 * and the local field count to ViewDataBinding.
 */
package com.aws.android.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ItemTenDayTaboolaBinding extends ViewDataBinding {

    public ItemTenDayTaboolaBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.cyratra.android.TaboolaWidget taboolaWidget
) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
