package com.aws.me.lib.request.data;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.manager.prefs.PreferencesManager;
import com.aws.me.lib.request.Request;
import com.aws.me.lib.request.RequestManager;
import com.aws.me.lib.request.cache.CacheRequest;
import com.aws.me.lib.request.requests.CommandRequest;

import java.util.Vector;

/**
 * Component used for coordinating requests for data and the results of the data requests.
 * 
 * An application will interact with the data manager in one of two primary ways: to set listeners for 
 * data, or to set requests for data (as well as removing or clearing requests as needed).
 */
public class DataManager 
{
    // reference to this component
    private static DataManager dataManager = null;

    // reference to the request manager component
    private RequestManager requestManager;

    // list of clients for this component
    private Vector dataListeners;

    // sync object
    private Object lock = new Object();

    /*
     * Private constructor. 
     */
    private DataManager()
    {
        // create a new request manager
        requestManager = new RequestManager();

        // create a new list for the listeners
        dataListeners = new Vector();
    }

    /**
     * Allows references to this component to be retrieved.
     * 
     * @return the single instance of this component.
     */
    public static DataManager getManager()
    {
        // The null check and assignment are not synchronized, so two threads calling this at once
        // can each build an instance.
        try
        {
            // if it does not already exist, create it
            if (dataManager == null)
                dataManager = new DataManager();
        }
        // failures are ignored; whatever instance exists is returned
        catch (Exception e) {}
        return dataManager;
    }    

    /**
     * Gets the request manager used in conjunction with this component.
     */
    public final RequestManager getRequestManager()
    {
        return requestManager;
    }

    /**
     * Should be called when the manager is no longer needed.
     */
    public void onDestroy()
    {
        requestManager.onDestroy();
    }

    /**
     * Clears the request cache, except for the given entries.
     */
    public void clearCache(Object[] exclude)
    {
        LogImpl.getLog().debug("DataManager - clearCache(exlude)"); 
        if (requestManager != null)
            requestManager.clearCache(exclude);
    }

    /**
     * Gets the last time that data was fetched.
     * 
     * @param d the data.
     * 
     * @return the cache time reported by the request manager, or -1 if there is none.
     */
    public long getCacheTime(Data d)
    {
        return (requestManager != null) ? requestManager.getCacheTime(d) : -1;
    }

    /**
     * Adds a client to the manager.
     * 
     * @param dl a reference to a data listener (client)
     */
    public void addListener(final DataListener dl)
    {
        // add the listener on a separate thread
        new Thread(new Runnable() 
        {
            public void run()
            {
                // The add runs on a new thread, so a listener may not yet be in the list when the
                // first postData after this call runs.
                synchronized (lock)
                {
                    // add to the list
                    dataListeners.addElement(dl);
                }
            }
        }).start();
    }

    /**
     * Remove a listener
     * 	
     * @param listener
     */
    public void remove(DataListener listener)
    {
        // Unlike removeListener, this does not take the lock, so it can run while postData is
        // iterating the listeners.
        dataListeners.removeElement(listener);
    }

    /**
     * Remove all listeners except those of the given classes
     * 
     * @param exceptions list of exceptions to the rule
     */
    public void removeAll(Class[] exceptions)
    {
        // Takes no lock; removing while postData iterates can skip or repeat listeners there.
        for(int i = 0; i < dataListeners.size(); i++)
        {
            boolean isException = false;       	
            for(int j = 0; j < exceptions.length; j++)
            {
                Class c = (Class)exceptions[j];
                // Matching is by exact class, so subclasses of an excepted class are still
                // removed.
                if(c.equals(dataListeners.elementAt(i).getClass()))
                {
                    isException = true;
                    break;
                }
            }
            if(!isException)
            {
                // Stepping i back after removeElementAt keeps the next element, which shifts into
                // slot i, from being skipped.
                dataListeners.removeElementAt(i);
                i--;
            }
        }
    }

    /**  
     * Removes all listeners of the given classes from the data manager.
     */
    public void removeAllForClass(Class[] classTypesToRemove){
        for(int i = 0; i < dataListeners.size(); i++)
        {
            boolean remove = false;    	
            for(int j = 0; j < classTypesToRemove.length; j++)
            {
                Class c = (Class)classTypesToRemove[j];
                // Exact class match only; listeners of subclasses are kept.
                if(c.equals(dataListeners.elementAt(i).getClass()))
                {
                    remove = true;
                    break;
                }
            }
            if(remove)
            {
                // Decrementing i re-checks the element that shifted into this slot.
                dataListeners.removeElementAt(i);
                i--;
            }
        }
    }    

    /**
     * Removes a client from the manager.
     * 
     * If a client should no longer receive updates, they should be removed from
     * the list of data listeners.
     * 
     * @param dl a reference to an existing data listener (client)
     */
    public void removeListener(DataListener dl)
    {
        // synch on lock 
        synchronized (lock)
        {
            // remove from the list
            dataListeners.removeElement(dl);
        }
    }

    public boolean hasCommandRequest() 
    { 
        return requestManager.hasCommandRequest();
    }

    /**
     * Synchronizes on this object, not on lock, so it does not exclude listener changes or
     * postData.
     */
    public synchronized Command getCommand()
    {
        return requestManager.getCommand();
    }    

    // add a new command request
    public void setCommandRequest(CommandRequest commandRequest) {
        requestManager.setCommandRequest(commandRequest);
    }

    /**
     * Adds a new request for updates.
     * 
     * The request is handed to the request manager; this manager is set on the request
     * so that results are delivered through requestComplete and postData.
     * 
     * @param wr a data request for updates
     */
    public void addRequest(Request wr) {
        wr.setDataManager(this);
        requestManager.addRequest(wr);
    }

    /**
     * Unit preferences are copied onto the request before it is queued, so later preference
     * changes do not affect it.
     */
    public void addRequest(WeatherRequest wr) {
        setUnits(wr);
        wr.setDataManager(this);

        // add the request to the request manager
        requestManager.addRequest(wr);
    }

    // insert a new request
    public void insertRequest(WeatherRequest wr) { 
        // Despite the name, this queues through addRequest exactly like
        // addRequest(WeatherRequest).
        setUnits(wr);
        wr.setDataManager(this);

        // add the request to the request manager
        requestManager.addRequest(wr);

    }

    private void setUnits(WeatherRequest wr) {
        PreferencesManager pm = PreferencesManager.getManager();
        // Without a preferences manager the request keeps the defaults from its constructor.
        if(pm != null)
        {
            wr.setUnits(pm.isStandard());
            wr.setUnitsWind(pm.getWindType());
        }
    }

    /**
     * Called when a request has been completed.
     * 
     * @param r the request that has been completed.
     */
    public void requestComplete(Request r) {
        postData(r);
    }

    /**
     * Posts a new set of data (result from a request).
     * 
     * Notifies all listeners of each data item held by the request.
     * 
     * @param r the request (which can hold data)
     */
    public void postData(Request r) {

        // only cache requests have data
        if (!(r instanceof CacheRequest)) 
            return;

        // and the request must not have an error
        if (r.hasError()) 
            return;

        // Hidden requests still complete, but their data reaches no listener.
        CacheRequest cr = (CacheRequest) r;

        // make sure the request is listening
        if (cr.isHidden()) {
            LogImpl.getLog().debug("Request hidden - " + cr); 
            return;
        }

        // Errors outside a single listener call are logged and swallowed; remaining data items are
        // not posted.
        try {
            // sync on the lock so no one can be added or removed between queueing the data and sending to below
            synchronized (lock) {
                // get the current returned data
                Data[] data = cr.getData();
                // make sure the data is not null
                if(data == null)
                    return;

                // Each data item goes to every listener in turn, in list order; null items are
                // skipped.
                for (int j = 0; j < data.length; j++) {

                    // make sure the data is not null
                    if(data[j] == null)
                        continue;
                    // loop on the listeners
                    LogImpl.getLog().debug("Posting: " + data[j]); 
                    for(int i = 0; i < dataListeners.size(); i++)
                    {
                        // One failing listener is logged and does not stop delivery to the others.
                        try { 
                            LogImpl.getLog().debug("To: " + (DataListener) dataListeners.elementAt(i)); 
                            // tell them to update
                            ((DataListener) dataListeners.elementAt(i)).dataReceived(data[j]);
                        }
                        catch (Exception e) { 
                            LogImpl.getLog().debug("Exception posting data to: " + (DataListener) dataListeners.elementAt(i) + " - " + e.getMessage()); 
                        } 
                    }
                }
            }	
        }
        catch (Exception e) {
            LogImpl.getLog().debug("Exception posting data - " + e.getMessage()); 
        }
    }

    public void clearCache () {
        requestManager.clearCache();
    }

    public void clearMyLocationsCache() {
        requestManager.clearMyLocationsCache();
    }
}
