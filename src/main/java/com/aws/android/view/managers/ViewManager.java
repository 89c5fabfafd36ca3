package com.aws.android.view.managers;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.aws.android.TyphoonManager;
import com.aws.android.event.manager.ManagerCloseEvent;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.view.AnimatedTransitionView;
import com.aws.android.view.MenuObject;
import com.aws.me.lib.data.WeatherData;

/**
 * All classes that manage views must extend this class
 * 
 * This class contains any utility code that is useful when working with 
 * the ViewManager/View paradigm.
 */
public abstract class ViewManager implements MenuObject, EventReceiver {
	
	// Main context that the activity class runs in
	private Activity context;

	// Holds the manager object
	private TyphoonManager manager;

	// Holds the current animated view
	private AnimatedTransitionView animationView;

	/**
	 * Class constructor.
	 */
	public ViewManager(Activity contextParm, TyphoonManager managerParm) {
		// Registers with the event bus on creation; onDestroy must run to remove it again.
		manager = managerParm;
		context = contextParm;

		// Connect this class to the event bus
		EventGenerator generator = EventGenerator.getGenerator();
		if (generator != null)
			generator.addEventReceiver(this);
	}

	/**
	 * Called when the Activity is being marked for garbage collection
	 */
	public void onDestroy() {
		context = null;
		if (animationView != null) {
			animationView.onDestroy();
			animationView = null;
		}

		// remove us from the event bus
		EventGenerator generator = EventGenerator.getGenerator();
		if (generator != null)
			generator.removeEventReceiver(this);
	}

	/**
	 * Returns the main Activity object
	 */
	protected Activity getContext() {
		return this.context;
	}

	/**
	 * Call this function to change the main view
	 * 
	 * The following should be done when calling this function:
	 * <ol>
	 * <li>Create view</li>
	 * <li>Create AnimatedTransitionView</li>
	 * <li>set animation alteratives for View type</li>
	 * <li>Call this function with the AnimatedTransitionView</li>
	 * </ol>
	 */
	protected final void setView(AnimatedTransitionView value) {
		// A null view is ignored. The first view set is only stored; later ones are passed to the
		// manager to animate the switch.
		if (value != null) {
			if (animationView != null)
				manager.transitionToView(value);
			animationView = value;
		}
	}

	/**
	 * Returns the current AnimatableView object based on what has been set by
	 * the setView() function
	 */
	public AnimatedTransitionView getCurrentAnimatedTransitionView() {
		return animationView;
	}

	/**
	 * Called to notify this manger and the menu controller to close this view
	 */
	public void close() {
		// Closing is done through the bus, so any receiver, this manager included, can react.
		EventGenerator generator = EventGenerator.getGenerator();
		if (generator != null)
			generator.notifyReceivers(new ManagerCloseEvent(this));

	}

	/**
	 * Called when a menu item is selected
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem inputItem) {
		// By default no item is handled; subclasses override this.
		return false;
	}

	/**
	 * Called by the activity to prepare the menu item that are attached to this
	 * manager object
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}
	
	/**
	 * Returning false lets the activity deal with the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Allows implementor to receive data when it arrives
	 */
	public void dataReceived(WeatherData weatherData) {

	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		// The panel menu is built by the same code as the options menu.
		return onPrepareOptionsMenu(menu);
	}
}
