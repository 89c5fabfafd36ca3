package com.aws.android.lib.request;

import android.os.Handler;
import android.os.Looper;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.device.ErrorHandler;
import com.aws.android.lib.request.cache.Cache;

/**
 * Base for asynchronous requests run by RequestManager. It holds the error state, cancellation,
 * the hide flag and the completion callbacks; the listener is told on the main thread.
 */
public abstract class Request implements ErrorHandler {
    private RequestListener requestListener;
    private boolean error = false;
    private String errorString = null;
    private int errorType = 0;
    private Object optionalData;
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
     * The url argument is ignored; only the message and the type are recorded.
     */
    public void setError(String url, String s, int type) {
        error = true;
        errorString = s;
        errorType = type;
    }

    public void setError(String s) {
        error = true;
        errorString = s;
        errorType = ERROR_TYPE_UNKNOWN;
    }

    public void setRequestThead(Thread t) {
        requestThread = t;
    }

    public void clearError() {
        error = false;
        errorString = null;
        errorType = ERROR_TYPE_NO_ERROR;
    }

    public boolean isCancelled() {
        return cancelled;
    }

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

    /** Whether RequestManager counts this request when telling busy and idle apart. */
    public boolean getNotifyBusyidle() {
        return !hide;
    }

    public abstract void execute(Command command, Cache cache) throws Exception;

    protected abstract void getData(Command command) throws Exception;

    /**
     * Tells the listener, if any, on the main thread.
     */
    protected void requestComplete() {
        Runnable complete = new Runnable() {
            public void run() {
                if (requestListener != null && requestListener.isValid())
                    requestListener.onRequestComplete(Request.this);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            complete.run();
        } else {
            new Handler(Looper.getMainLooper()).post(complete);
        }
    }
}
