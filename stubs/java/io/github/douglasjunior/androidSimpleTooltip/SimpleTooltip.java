// Stand-in for the android-simple-tooltip library (no registry serves it): a tooltip shown in a
// PopupWindow next to an anchor view, with the members that the app's code calls. It shows the text
// in the given content layout (its first TextView), with an arrow image pointing at the anchor.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {

    public interface OnDismissListener {
        void onDismiss(SimpleTooltip tooltip);
    }

    private final Builder builder;
    private PopupWindow popupWindow;

    private SimpleTooltip(Builder builder) {
        this.builder = builder;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void show() {
        final Context context = builder.context;
        View content = LayoutInflater.from(context).inflate(builder.contentLayout, null, false);
        TextView textView = findTextView(content);
        if (textView != null) {
            textView.setText(builder.text);
            textView.setTextColor(builder.textColor);
        }
        content.setBackgroundColor(builder.backgroundColor);

        boolean vertical = builder.gravity == Gravity.TOP || builder.gravity == Gravity.BOTTOM;
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        ImageView arrow = null;
        if (builder.showArrow && builder.arrowDrawable != 0) {
            arrow = new ImageView(context);
            arrow.setImageResource(builder.arrowDrawable);
            arrow.setColorFilter(builder.arrowColor);
        }
        boolean arrowFirst = builder.gravity == Gravity.BOTTOM || builder.gravity == Gravity.END;
        if (arrow != null && arrowFirst) {
            container.addView(arrow);
        }
        container.addView(content);
        if (arrow != null && !arrowFirst) {
            container.addView(arrow);
        }
        container.setOnClickListener(v -> {
            if (builder.dismissOnInsideTouch) {
                dismiss();
            }
        });

        popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(builder.dismissOnOutsideTouch);
        popupWindow.setFocusable(builder.dismissOnOutsideTouch);
        popupWindow.setOnDismissListener(() -> {
            if (builder.onDismissListener != null) {
                builder.onDismissListener.onDismiss(SimpleTooltip.this);
            }
        });
        container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        View anchor = builder.anchorView;
        int margin = (int) builder.margin;
        int x;
        int y;
        switch (builder.gravity) {
            case Gravity.TOP:
                x = (anchor.getWidth() - container.getMeasuredWidth()) / 2;
                y = -anchor.getHeight() - container.getMeasuredHeight() - margin;
                break;
            case Gravity.START:
                x = -container.getMeasuredWidth() - margin;
                y = -(anchor.getHeight() + container.getMeasuredHeight()) / 2;
                break;
            case Gravity.END:
                x = anchor.getWidth() + margin;
                y = -(anchor.getHeight() + container.getMeasuredHeight()) / 2;
                break;
            default:
                x = (anchor.getWidth() - container.getMeasuredWidth()) / 2;
                y = margin;
                break;
        }
        popupWindow.showAsDropDown(anchor, x + builder.xOffset, y);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static class Builder {
        private final Context context;
        private float margin;
        private View anchorView;
        private CharSequence text;
        private int gravity = Gravity.BOTTOM;
        private int contentLayout;
        private int arrowDrawable;
        private int textColor = 0xffffffff;
        private int arrowColor = 0xff000000;
        private int backgroundColor = 0xff000000;
        private boolean showArrow = true;
        private OnDismissListener onDismissListener;
        private boolean dismissOnInsideTouch = true;
        private boolean dismissOnOutsideTouch = true;
        private int xOffset;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder margin(float margin) {
            this.margin = margin;
            return this;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** The tooltip is shown without animation here, whatever is asked. */
        public Builder animated(boolean animated) {
            return this;
        }

        public Builder contentView(int layoutRes) {
            this.contentLayout = layoutRes;
            return this;
        }

        public Builder arrowDrawable(int arrowDrawable) {
            this.arrowDrawable = arrowDrawable;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder arrowColor(int arrowColor) {
            this.arrowColor = arrowColor;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder showArrow(boolean showArrow) {
            this.showArrow = showArrow;
            return this;
        }

        public Builder onDismissListener(OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismissOnInsideTouch) {
            this.dismissOnInsideTouch = dismissOnInsideTouch;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismissOnOutsideTouch) {
            this.dismissOnOutsideTouch = dismissOnOutsideTouch;
            return this;
        }

        public Builder xOffset(int xOffset) {
            this.xOffset = xOffset;
            return this;
        }

        public SimpleTooltip build() {
            if (anchorView == null) {
                throw new IllegalArgumentException("anchorView not set");
            }
            return new SimpleTooltip(this);
        }
    }
}
