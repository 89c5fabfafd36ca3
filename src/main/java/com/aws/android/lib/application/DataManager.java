package com.aws.android.lib.application;

import android.content.Context;

import com.aws.android.lib.SpriteCommand;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestManager;

/**
 * The app's one access point to its application object and its request manager: requests are
 * handed to the request manager, events to the application's main-thread handler.
 */
public class DataManager {

    private static final DataManager INSTANCE = new DataManager();

    private WBApplication app;
    private RequestManager requestManager;

    public static DataManager getInstance() {
        return INSTANCE;
    }

    public static DataManager getManager() {
        return INSTANCE;
    }

    /** Set up once by the application's onCreate. */
    public void initialize(WBApplication application) {
        app = application;
        getRequestManager();
    }

    public WBApplication getApp() {
        return app;
    }

    public WBApplication getApplication() {
        return app;
    }

    public Context getContext() {
        return app;
    }

    public Context getAppContext() {
        return app;
    }

    public synchronized RequestManager getRequestManager() {
        if (requestManager == null) {
            requestManager = new RequestManager();
        }
        return requestManager;
    }

    public void addRequest(Request request) {
        getRequestManager().submitRequest(request);
    }

    public Command getCommand() {
        return getRequestManager().getCurrentCommand();
    }

    /** The application, which posts events to the main thread. */
    public WBApplication getEventDispatcher() {
        return app;
    }

    public WBApplication getEventManager() {
        return app;
    }

    public WBApplication getEventNotifier() {
        return app;
    }

    public WBApplication getDispatcher() {
        return app;
    }

    /** Cached data belongs to the old settings (units, locale, version): drop it. */
    public void clearCache() {
        getRequestManager().ensureCache();
        getRequestManager().clearCache();
    }

    public void reset() {
        clearCache();
    }

    /**
     * The configured base URLs and paths: the config's "urls" entries, which the command keeps
     * in the command settings (read from there before a command is loaded).
     */
    public Command getConfig() {
        Command command = getCommand();
        return command != null ? command : new SpriteCommand();
    }

    /** The data store is this manager: its cache is the request manager's. */
    public DataManager getDataStore() {
        return this;
    }

    public Cache getCache() {
        return getRequestManager().ensureCache();
    }

    public void saveData(Data data, Object descriptor) {
        getCache().putData(data, descriptor);
    }

    /** Fetched data is stale (a location changed): drop it so the next requests fetch anew. */
    public void refresh() {
        clearCache();
    }
}
