/*
 * Owns the Typhoon activity's content: a ViewAnimator that holds every view shown, plus a stack of
 * view managers whose top entry receives menu and key input. Events arrive in handleEventInternal,
 * which works under a lock. A start event pushes the main manager and a close event pops the
 * stack; other events toggle fullscreen or forward progress-bar and interstitial requests to the
 * main manager. Pushing or popping a manager moves the animator to that manager's current view.
 * Nothing appears until a type 0 start event is handled, which load sends itself, and onDestroy
 * unregisters the manager and releases its references.
 */
package com.aws.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ViewAnimator;

import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.aws.android.event.fullscreen.EnterFullscreenEvent;
import com.aws.android.event.fullscreen.ExitFullscreenEvent;
import com.aws.android.event.manager.ManagerCloseEvent;
import com.aws.android.event.manager.ManagerStartEvent;
import com.aws.android.lib.AppType;
import com.aws.android.lib.R;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.event.main.ProgressBarEvent;
import com.aws.android.lib.event.main.RequestInterstitialEvent;
import com.aws.android.view.AnimatedTransitionView;
import com.aws.android.view.MenuObject;
import com.aws.android.view.managers.MainManager;
import com.aws.android.view.managers.ViewManager;

import java.util.Stack;

/**
 * Top-level manager for the Typhoon activity.
 *
 * Responsible for creating the Typhoon view and receiving events that indicate navigation to other activities.
 */
public class TyphoonManager implements MenuObject, EventReceiver {

    private static final String KEY_CURRENT_MANAGER = "current_manager";    
    private ViewAnimator viewAnimator;
    private MainManager managerMain;   
    private Activity activity;
    /**
     * Manager type from the last start event; only type 0, the main manager, is acted on.
     */
    private int currentManager = 0;  
    /**
     * Navigation stack; its top entry is the manager that receives menus and key presses.
     */
    private Stack<ViewManager> viewManagers;  
    private boolean fullscreenMode = false;
    /**
     * Child indexes in viewAnimator of the fullscreen view and of the view that was showing before
     * fullscreen was entered.
     */
    private int fullscreenViewIndex;
    private int normalViewIndex;
    /**
     * The view last passed to transitionToView, used to derive the animations for the next
     * transition.
     */
    private AnimatedTransitionView currentView;
    private AnimatedTransitionView nextView;
    private static final int MENU_EXIT_FULLSCREEN = 0;  
    /**
     * Serialises event handling so that pushes, pops and fullscreen changes made by events do not
     * interleave.
     */
    private final Object creationLock = new Object();
    public TyphoonManager(Activity activity) {
        EventGenerator eventGenerator;
        eventGenerator = EventGenerator.getGenerator();
        if (eventGenerator != null) {
            // Registers only when a generator exists; without one, only events passed in directly
            // reach this manager, such as the start event sent by load.
            eventGenerator.addEventReceiver(this);
        }

        viewManagers = new Stack<ViewManager>();

        this.activity = activity;
        viewAnimator = new ViewAnimator(activity);

        // The main manager is created here but not pushed; that happens when a type 0 start event
        // is handled.
        managerMain = new MainManager(activity, this);
    }

    final public MainManager getMainManager() {
        return managerMain;
    }

    /**
     * Called by Typhoon activity to save state
     */
    public void save(Bundle bundle) {
        // Only the manager type is stored here; the main manager saves its own state into the same
        // bundle.
        bundle.putInt(KEY_CURRENT_MANAGER, currentManager);
        managerMain.save(bundle);
    }

    /**
     * Called by Typhoon activity to load state
     */
    public void load(Bundle bundle) {
        managerMain.load(bundle);
        // A missing key gives 0, the main manager.
        currentManager = bundle.getInt(KEY_CURRENT_MANAGER);
		if (AppType.isElite(activity.getBaseContext()))
		{
			// Elite apps always restart on the main manager, whatever type was saved.
			currentManager = 0;
		}
        // Dispatched directly rather than through the generator, so the start is handled even if
        // this manager never registered.
        handleEvent(new ManagerStartEvent(this, currentManager));
    }

    public void onDestroy() {
        EventGenerator.getGenerator().removeEventReceiver(this);
        if (managerMain != null) {
            managerMain.onDestroy();
            managerMain = null;
        }
        currentView = null;
        nextView = null;
        viewAnimator = null;
        activity = null;        
        viewAnimator = null;            
    }
    
    public void destroyViews() {
        if (managerMain != null)
            managerMain.destroyViews();
    }

    public void onStart(Bundle savedInstanceState) {
    	managerMain.onStart(savedInstanceState);
    }
    
    public void resetCurrentView(Bundle state, boolean testForLoadingPanes) {
    	this.managerMain.resetCurrentView(state, testForLoadingPanes); 	
    }
    
    public void transitionToView(AnimatedTransitionView viewToTransitionTo) {
        // Transition to a specified view
        if (viewToTransitionTo != null) {

            nextView = viewToTransitionTo;

            if (currentView != null && nextView != null) {
                // Animations come from the incoming view's factory, given the outgoing view. On
                // the first transition there is no current view, so the animator's earlier
                // animations stay in place.
                Animation animation = nextView.getAnimationFactory().getInAnimation(currentView.getView());
                viewAnimator.setInAnimation(animation);

                animation = nextView.getAnimationFactory().getOutAnimation(currentView.getView());
                viewAnimator.setOutAnimation(animation);
            }         
            
            int index = -1;
            // Looks for the view among the animator's children; if it appears more than once, the
            // last match wins.
            for( int i=0;i<viewAnimator.getChildCount();i++){            	
            	if (viewAnimator.getChildAt(i).equals(nextView.getView())){
            		index=i;            		
            	}
            }                
            // A view not yet in the animator is appended, so each view is added once and reused
            // afterwards. For example, the first transition into an empty animator adds the view
            // at index 0.
            if (index == -1){
            	viewAnimator.addView(nextView.getView());
            	index = viewAnimator.getChildCount()-1;
            }
            viewAnimator.setDisplayedChild(index);      
            
            currentView = nextView;
        }
    }

    private void closeCurrent() {
        if (viewManagers == null || viewManagers.empty()) return;
        viewManagers.pop();

        // Return to the previous manager/view
        if (!viewManagers.empty()) {
            ViewManager previousManager = viewManagers.peek();
            if (previousManager != null) {
                transitionToView(previousManager.getCurrentAnimatedTransitionView());
            }
        }
    }
    
    private void pushManager(ViewManager currentManager) {
        // Null managers are ignored, which keeps null entries off the stack.
        if (currentManager != null) {
            viewManagers.push(currentManager);
            transitionToView(currentManager.getCurrentAnimatedTransitionView());
        }
    }
    private ViewManager getCurrent() {
        return (!viewManagers.empty()) ? viewManagers.peek() : (null);
    }

    /**************************************************************************
     * Fullscreen mode methods
     **************************************************************************/

    /**
     * Exit fullscreen mode of the Typhoon
     */
    private void exitFullscreen() {
    	if (viewAnimator != null){
    		fullscreenMode = false;	        

			// Remove the full screen view, notify receivers
    		View view = viewAnimator.getChildAt(fullscreenViewIndex);
    		// The fullscreen view was appended last, so removing it leaves normalViewIndex
    		// pointing at the same child.
    		viewAnimator.removeView(view);
    		// Receivers are handed the view after it has been removed from the animator.
    		EventGenerator.getGenerator().notifyReceivers(new ExitFullscreenEvent(this, view));

	        viewAnimator.setDisplayedChild(normalViewIndex);
    	}
    }

    /**************************************************************************
     * Overrides for Activity methods (menus, key events, etc)
     **************************************************************************/

    /**
     * @see MenuObject if this method is overridden, call the superclass's method too
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (fullscreenMode) {
            // In fullscreen mode only the exit item is handled; any other item returns false
            // without reaching the current manager.
            switch (item.getItemId()) {
            case MENU_EXIT_FULLSCREEN:
                exitFullscreen();
                return true;
            }
        } else {
            ViewManager currentManager = getCurrent();
            if (currentManager != null) {
                return currentManager.onOptionsItemSelected(item);
            }
        }
        return false;
    }

    /**
     * @see MenuObject if this method is overridden, call the superclass's method too
     */
    public boolean onContextItemSelected(MenuItem item) {
        // Context menus go to the top manager even in fullscreen mode.
        ViewManager currentManager = getCurrent();
        if (currentManager != null) {
            return currentManager.onContextItemSelected(item);
        }
        return false;
    }

    /**
     * @see MenuObject if this method is overridden, call the superclass's method too
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = false;
        // Clear the current set of menu items.  This is occurring
        // in the TyphoonManager rather than the relevant current view
        // manager because manager ordering may be unpredictable
        menu.clear();
        if (fullscreenMode) {
            // The menu is cleared first, so in fullscreen this exit item is the only entry and no
            // manager items appear alongside it.
            menu.add(0, MENU_EXIT_FULLSCREEN, 0, activity.getString(R.string.menu_exit_fullscreen)).setIcon(R.drawable.menu_regularscreen);
            result = true;
        } else {
            ViewManager currentManager = getCurrent();
            if (currentManager != null) {
                result = currentManager.onPrepareOptionsMenu(menu);
            }
        }
        return result;
    }

    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // Panel menus are delegated regardless of fullscreen mode.
        ViewManager currentManager = getCurrent();
        if (currentManager != null) {
            return currentManager.onCreatePanelMenu(featureId, menu);
        }
        return false;
    }

    /**
     * @see MenuObject if this method is overridden, call the superclass's method too
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (fullscreenMode) {
            switch (keyCode) {
            // Back leaves fullscreen; any other key in fullscreen returns false and is not
            // delegated.
            case KeyEvent.KEYCODE_BACK:
                exitFullscreen();
                return true;
            }
        } else {
            ViewManager currentManager = getCurrent();
            if (currentManager != null) {
                return currentManager.onKeyDown(keyCode, event);
            }
        }
        return false;
    }

    /**************************************************************************
     * Event handling
     **************************************************************************/

    public void handleEvent(Event event) {
        handleEventInternal(event);
    }

    private void handleEventInternal(Event event) {
        if (event != null) {
            synchronized (creationLock) {
                // Tested on its own rather than as part of the chain below, and served only while
                // the main manager exists.
                if (event instanceof RequestInterstitialEvent) {
                    if (managerMain != null){
                    	managerMain.getHeaderView().loadAdMarvelInterstitalAd((AdMarvelInterstitialAds) ((RequestInterstitialEvent)event).ad);                    	
                    } 
                }
                if (event instanceof ManagerStartEvent) {
                    currentManager = ((ManagerStartEvent) event).getManagerType();
                    // Other types are stored in currentManager but cause no change.
                    switch (currentManager) {
                    case 0:

                            if (activity != null) {
                            	
                                activity.setContentView(viewAnimator);
                                // The main manager is recreated if it was released. Otherwise it
                                // is pushed only when the stack is empty or topped by another kind
                                // of manager, so repeated start events do not stack duplicates.
                                if (managerMain == null) {
                                    managerMain = new MainManager(activity, this);
                                    pushManager(managerMain);
                                } else if (viewManagers.size() == 0 || !(viewManagers.peek() instanceof MainManager)) {
                                    pushManager(managerMain);
                                }
                            }
                       
                        break;
                    }
                } else if (event instanceof ManagerCloseEvent) {
                    closeCurrent();
                }
                else if(event instanceof EnterFullscreenEvent) {
                    // Ignored once viewAnimator has been released in onDestroy.
                    if (viewAnimator!=null){
                        View view = ((EnterFullscreenEvent)event).getView();
                        fullscreenMode = true;
                        // Example: with two children and index 1 showing, normalViewIndex becomes
                        // 1 and the new view lands at index 2, which becomes fullscreenViewIndex
                        // and is displayed.
                        normalViewIndex = viewAnimator.getDisplayedChild();
                        viewAnimator.addView(view);
                        fullscreenViewIndex = viewAnimator.getChildCount()-1;
                        viewAnimator.setDisplayedChild(fullscreenViewIndex);
                    }
                    
                }
                else if (event instanceof ProgressBarEvent) {
                    // Switch progress bar in main manager
                   if (managerMain != null) {
                        if (((ProgressBarEvent) event).isOn()) {
                            managerMain.showProgressBar(true);
                        } else {
                            managerMain.showProgressBar(false);
                        }
                    }                   
                }
            }
        }
    }
}
