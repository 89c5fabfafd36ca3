/*
 * A name/value pair for a URL query whose identity is its name alone, so a HashSet keeps one entry
 * per name.
 */
package com.cyratra.android.global_components.network.url_components;

import android.text.TextUtils;

public class UrlParameter {

    // region Members

    public String name, value;

    // endregion

    // region Constructor

    public UrlParameter(Object name, Object value) {
        // String.valueOf turns null into "null", so neither field is ever null and only an empty
        // name fails isValid.
        this.name = String.valueOf(name);
        this.value = String.valueOf(value);
    }

    // endregion

    // region Methods

    public boolean isValid() {
        return !TextUtils.isEmpty(name);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof UrlParameter) {
            if (((UrlParameter) obj).name != null && ((UrlParameter) obj).name.equals(name))
                return true;
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Constant per class, which stays consistent with the name-only equals.
        return getClass().hashCode();
    }

    // endregion
}
