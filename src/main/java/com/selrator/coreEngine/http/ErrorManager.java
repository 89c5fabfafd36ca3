/*
 * Passes DEMError objects to registered ErrorListener callbacks through one shared instance.
 * Adding, removing and publishing all lock the listener list. publishError calls each listener in
 * the order it was added, on the publishing thread, while it holds that lock.
 */
package com.selrator.coreEngine.http;

import com.selrator.coreEngine.beans.DEMError;

import java.util.ArrayList;
import java.util.List;

public final class ErrorManager {

    private List<ErrorListener> listeners;

    private static ErrorManager instance;

    private ErrorManager() {
        listeners = new ArrayList<>();
    }

    public static ErrorManager getInstance() {
        if (instance == null) {
            instance = new ErrorManager();
        }
        return instance;
    }

    /**
     * A null error reaches no listener and only writes a developer log line.
     */
    public void publishError(DEMError error) {
        if (error != null) {
            synchronized (listeners) {
                for (ErrorListener listener : listeners) {
                    listener.onError(error);
                }
            }
        } else {
            Logger2.logWithTagAndDetail("ErrorManager", "publishError", "error == null");
        }
    }

    /**
     * The duplicate check uses equals, so adding a listener already present changes nothing and
     * returns false.
     */
    public boolean addListener(ErrorListener listener) {
        synchronized (listeners) {
            if (!(listeners.contains(listener))) {
                listeners.add(listener);
                return true;
            }
        }

        return false;
    }

    public boolean removeListener(ErrorListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
                return true;
            }
        }

        return false;
    }

    public interface ErrorListener {
        void onError(DEMError error);
    }
}
