package com.aws.android.lib.view.views.tabbedview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * One tab of a TabManagerView: the title shown in the tab row and the content shown below it
 * while the tab is selected.
 */
public class Tab {

    private static final int TAB_HEIGHT_DP = 40;

    private final String title;
    private final View content;
    private final Context context;
    private TextView tabView;
    private boolean selected;

    public Tab(String title, View content, Context context) {
        this.title = title;
        this.content = content;
        this.context = context;
    }

    public View getContent() {
        return content;
    }

    /** The tab row's view for this tab, width pixels wide; made anew each time the row is laid out. */
    public View getTab(int width) {
        tabView = new TextView(context);
        tabView.setText(title);
        tabView.setGravity(Gravity.CENTER);
        tabView.setWidth(width);
        tabView.setHeight(getTabHeight());
        showSelected();
        return tabView;
    }

    public int getTabHeight() {
        return (int) (TAB_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        showSelected();
    }

    public boolean isSelected() {
        return selected;
    }

    private void showSelected() {
        if (tabView != null) {
            tabView.setBackgroundColor(selected ? Color.rgb(0x1e, 0x5a, 0x9e) : Color.rgb(0x40, 0x40, 0x40));
            tabView.setTextColor(Color.WHITE);
        }
    }
}
