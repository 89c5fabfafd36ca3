package com.aws.android.view;

import android.view.Menu;
import android.view.MenuItem;

/**
 * Extends views and gives them the ability to work with menu items
 */
public interface MenuObject {

	/**
	 * Called when a menu item was selected
	 */
	boolean onOptionsItemSelected(MenuItem inputItem);

	/**
	 * Lets the implementor fill the panel menu for the given feature; the return value says
	 * whether to show it.
	 */
	boolean onCreatePanelMenu(int featureId, Menu menu);

	/**
	 * Called when the options menu is being prepared
	 */
	boolean onPrepareOptionsMenu(Menu menu);

	/**
	 * Return true if the context item was consumed.
	 */
	boolean onContextItemSelected(MenuItem item);
}
