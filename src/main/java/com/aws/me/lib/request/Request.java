/*
 * Base for asynchronous requests, holding the error state, cancel flag and optional data, plus the
 * listener and DataManager told when the request finishes. Subclasses supply execute and getData.
 * requestComplete notifies the listener first, then the DataManager; postData goes only to the
 * DataManager.
 */
package com.aws.me.lib.request;

import com.aws.android.lib.data.Command;
import com.aws.me.lib.data.Parser;
import com.aws.android.lib.device.ErrorHandler;
import com.aws.me.lib.request.cache.Cache;
import com.aws.me.lib.request.data.DataManager;

public abstract class Request implements ErrorHandler {
    private RequestListener requestListener;
    private boolean error = false;
    private String errorString = null;
    private int errorType = 0;
    private Object optionalData;
    private DataManager dataManager;
    protected Parser parser;
    private Thread requestThread;
    private boolean cancelled = false;
    private boolean hide = false;
    
    public Request(RequestListener listener) {
        requestListener = listener;
    }

    public void hide() {
        hide = true;
    }
    
    public boolean isHidden() {
        return hide;
    }
    
    /**
     * The url argument is not kept; only the message and type are recorded.
     */
    public void setError(String url, String s, int type) {
        error = true;
        errorString = s;
        errorType = type;
    }

    public void setError(String s) {
        error = true;
        errorString = s;
        // Single-argument errors always get type 4.
        errorType = 4;
    }

    public void setRequestThead(Thread t) {
        requestThread = t;
    }

    public void clearError() {
        error = false;
        errorString = null;
        errorType = 0;
    }

    public boolean isCancelled() {
        return cancelled;
    }
    
    /**
     * The flag is set before the interrupt, so the interrupted thread already sees isCancelled()
     * true; the interrupt goes only to a registered thread that is still alive.
     */
    public void cancel() {
        cancelled = true;        
        if (requestThread != null && requestThread.isAlive()) {
            requestThread.interrupt();
        }
    }
    
    public boolean hasError() {
        return error;
    }

    public String getError() {
        return errorString;
    }

    public int getErrorType() {
        return errorType;
    }

    public Object getOptionalData() {
        return optionalData;
    }

    public void setOptionalData(Object o) {
        optionalData = o;
    }

    public abstract void execute(Command command, Cache cache) throws Exception;

    protected abstract void getData(Command command) throws Exception;

    public void setDataManager(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    /**
     * Listener and DataManager are each optional; a null one is skipped.
     */
    protected void requestComplete() {
        if (requestListener != null)
            requestListener.onRequestComplete(this);
        if (dataManager != null)
            dataManager.requestComplete(this);
    }

    protected void postData() {
        if (dataManager != null)
            dataManager.postData(this);
    }
}
