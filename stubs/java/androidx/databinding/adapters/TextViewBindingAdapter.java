// Stand-in for androidx.databinding.adapters.TextViewBindingAdapter (databinding-adapters, which no
// registry serves): sets a text view's text unless it already shows the same characters.
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        if (text == old || (text == null && old.length() == 0)) {
            return;
        }
        if (text != null && TextUtils.equals(text, old)) {
            return;
        }
        view.setText(text);
    }
}
