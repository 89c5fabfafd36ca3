package com.aws.android.app.vm;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Binding adapter that turns given parts of a text view's text into links: each occurrence of a
 * text that the clickifier lists is made clickable and reported back with that text as its tag.
 */
public class ClickifyBindingAdapter {

    public interface Clickifier {
        List<String> getClickableTexts();

        void onClickableSpanClick(@NonNull TextView textView, String tag);
    }

    public static void clickify(TextView textView, Clickifier clickifier) {
        if (textView == null || clickifier == null) {
            return;
        }
        List<String> clickableTexts = clickifier.getClickableTexts();
        if (clickableTexts == null || clickableTexts.isEmpty()) {
            return;
        }
        CharSequence text = textView.getText();
        String plain = text.toString();
        SpannableString spannable = new SpannableString(text);
        boolean found = false;
        for (final String clickable : clickableTexts) {
            if (clickable == null || clickable.isEmpty()) {
                continue;
            }
            int start = plain.indexOf(clickable);
            while (start >= 0) {
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        clickifier.onClickableSpanClick((TextView) widget, clickable);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                    }
                }, start, start + clickable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                found = true;
                start = plain.indexOf(clickable, start + clickable.length());
            }
        }
        if (found) {
            textView.setText(spannable);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
