package com.aws.android.lib.view.base;

/**
 * One row of a BasicListView: the title it shows and the object it stands for.
 */
public class ListItem {

    private final String title;
    private final Object data;

    public ListItem(String title, Object data) {
        this.title = title;
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public Object getData() {
        return data;
    }
}
