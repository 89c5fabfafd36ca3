package com.aws.android.lib.application;

import com.aws.android.lib.data.Data;
import com.aws.android.lib.request.data.DataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands fetched data on to the listeners that registered for its class, and keeps which request
 * classes each screen (fragment class) asks for, as the application registers them at start.
 */
public final class RequestResponseProcessor {

    private static final RequestResponseProcessor INSTANCE = new RequestResponseProcessor();

    private final Map<Class<?>, List<DataListener>> dataListeners = new HashMap<>();
    private Map<Class<?>, Class<?>[]> fragmentRequestMap = new HashMap<>();

    private RequestResponseProcessor() {
    }

    public static RequestResponseProcessor getInstance() {
        return INSTANCE;
    }

    public synchronized void setFragmentRequestMap(Map<Class<?>, Class<?>[]> map) {
        fragmentRequestMap = map != null ? new HashMap<>(map) : new HashMap<>();
    }

    /** The request classes that a screen asks for; the null slots of the registered array are left out. */
    public synchronized List<Class<?>> getRequestClasses(Class<?> fragmentClass) {
        List<Class<?>> result = new ArrayList<>();
        Class<?>[] requests = fragmentRequestMap.get(fragmentClass);
        if (requests != null) {
            for (Class<?> request : requests) {
                if (request != null) result.add(request);
            }
        }
        return result;
    }

    public synchronized void addDataListener(Class<? extends Data> dataClass, DataListener listener) {
        List<DataListener> listeners = dataListeners.get(dataClass);
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
            dataListeners.put(dataClass, listeners);
        }
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public synchronized void removeDataListener(Class<? extends Data> dataClass, DataListener listener) {
        List<DataListener> listeners = dataListeners.get(dataClass);
        if (listeners != null) listeners.remove(listener);
    }

    /** Tells every listener registered for the data's class; returns how many were told. */
    public int dataReceived(Data data, long expirationTime) {
        if (data == null) return 0;
        List<DataListener> listeners;
        synchronized (this) {
            listeners = dataListeners.get(data.getClass());
        }
        if (listeners == null) return 0;
        for (DataListener listener : listeners) {
            listener.dataReceived(data, expirationTime);
        }
        return listeners.size();
    }
}
