package com.aws.android.app.view;

/**
 * A list row that reacts to being picked up and dropped by an ItemTouchHelper drag.
 */
public interface ItemTouchHelperViewHolder {

    /** The row was picked up for a drag. */
    void onItemSelected();

    /** The drag of the row ended. */
    void onItemClear();
}
