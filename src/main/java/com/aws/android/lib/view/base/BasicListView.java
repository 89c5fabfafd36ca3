/*
 * A ListView that shows only item titles through a plain ArrayAdapter. It keeps the ListItem list
 * by reference, so getData can map a row position back to the item's data object.
 */
package com.aws.android.lib.view.base;

import android.content.Context;
import android.graphics.Color;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class BasicListView extends ListView {


    public List<ListItem> items = new ArrayList<ListItem>();

    public BasicListView(Context context) {
        super(context);
    }

    public void setItems(List<ListItem> items){
        this.items = items;
        String[] values = new String[items.size()];
        for(int i = 0; i < values.length; i++){
            values[i] = this.items.get(i).getTitle();
        }
        // Each call to setItems resets the black background and replaces the whole adapter.
        setBackgroundColor(Color.BLACK);
        setAdapter(new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_1, values));

    }

    /** The object that the row at position stands for. */
    public Object getData(int position) {
        // Positions index the same list the titles came from; out of range throws.
        return items.get(position).getData();
    }
}
