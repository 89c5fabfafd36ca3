package com.aws.android.lib.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.lib.AndroidCommand;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.DeviceImpl;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.request.data.WeatherRequest;
import com.aws.android.lib.request.requests.CommandRequest;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Routes every request through a single command: requests arriving before a command exists are
 * parked in pendingRequests and replayed once the command download finishes.
 */
public class RequestManager {

    /**
     * the request running command
     */
    public CommandRequest commandRequest;
    public Cache cache;
    public Object queueLock = new Object();
    public Object completionLock = new Object();
    public Object cacheLock = new Object();
    public boolean updatingCommand = false;
    public ReentrantLock requestLock = new ReentrantLock();
    public LinkedList<Request> pendingRequests = new LinkedList<>();
    public BusyIdleNotifier busyIdleNotifier = new BusyIdleNotifier();

    /**
     * runs the requests on a pool of 12 threads
     */
    public ExecutorService executor = Executors.newFixedThreadPool(12);
    public Command command = null;

    /**
     * constructor
     */
    public RequestManager() {
        initCache();
        init();
    }

    /**
     * request manager initialize
     */
    public final void init() {
    }

    /**
     * This method call is for single request and single thread, if you call it several times with multiple threads
     * it will create threads and execute to the max parallel threads count due to Executor service framework of java
     *
     * @param request requst to be running
     */
    public void submitRequest(Request request) {
        // This synchronizes on the ReentrantLock's monitor, not on the lock itself, so it only
        // excludes other blocks that also synchronize on requestLock.
        synchronized (requestLock) {
            if (command == null) {
                // queue the request until the command is updated, keeping at most 10
                LogImpl.getLog().info("RequestManager : Command is null");
                synchronized (queueLock) {
                    pendingRequests.add(request);
                    // The queue is capped at 10; the eleventh request drops the oldest one, which
                    // is completed with an error instead of being run.
                    if (pendingRequests.size() > 10) {
                        Request dropped = pendingRequests.poll();
                        dropped.setError("Request queue full");
                        dropped.requestComplete();
                    }
                }
                if (LogImpl.getLog().isDebugEnabled())
                    LogImpl.getLog().debug("Running command update Request");
                try {
                    // Only one download thread is started while updatingCommand is set; later
                    // requests just join the queue. A download that fails clears the flag, so the
                    // next request starts a new one.
                    if (!updatingCommand) {
                        updateCommand();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (LogImpl.getLog().isDebugEnabled())
                    LogImpl.getLog().debug("Running Request " + request.toString());
                try {
                    // The pool has 12 threads, so a 13th concurrent request waits in the
                    // executor's queue rather than failing.
                    executor.execute(new RequestRunner(request));
                } catch (RejectedExecutionException ex) {
                    LogImpl.getLog().info("Error running request - setting error and complete");
                    ex.printStackTrace();
                    // A rejected request is still completed with an error so its listener is not
                    // left waiting.
                    request.setError(ex.getMessage());
                    request.requestComplete();
                }
            }
        }
    }

    public void clearCache() {
        if (LogImpl.getLog().isDebugEnabled())
            LogImpl.getLog().debug("RequestManager clearCache");
        // Throws if cache is null; storeInCache and ensureCache guard against that, this method
        // does not.
        this.cache.clear();
    }

    public void storeInCache(@NonNull Data data, @NonNull Object obj) {
        if (this.cache != null)
            this.cache.putData(data, obj);
    }

    public final Cache initCache() {
        synchronized (cacheLock) {
            try {
                // The cache is shared through DeviceImpl under a fixed key, so a new
                // RequestManager reuses an existing Cache instead of starting empty.
                cache = (Cache) (DeviceImpl.get().getObject(-2254232542041503732L));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (cache == null) {
                    // A fresh Cache is stored under the same key so later instances find it.
                    cache = new Cache();
                    DeviceImpl.get().setObject(-2254232542041503732L, cache);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return cache;
        }
    }

    /**
     * @return requests running command
     */
    public Command getCurrentCommand() {
        return this.command;
    }

    /**
     * this method will verify that the command is valid.  If the command is missing
     * or not valid, it clears the caches and starts a refresh of the command.
     *
     * @return the current command, which may be null or not yet refreshed
     */
    public Command getUpdatedCommand() {
        // A missing or invalid command also clears the data cache and the photo cache, since
        // cached results belong to the old command.
        if (command == null || !command.isValid()) {
            try {
                if (LogImpl.getLog().isDebugEnabled())
                    LogImpl.getLog().debug("RequestManager getUpdatedCommand clearCache");
                clearCache();
                DataManager.getManager().getEventManager().sendEvent(EventType.CLEAR_PHOTO_CACHE);
                updateCommand();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The download runs on another thread, so this can still return the old, invalid, or null
        // command.
        return command;
    }

    public boolean hasCommandRequest() {
        return commandRequest != null;
    }

    /** The device cache of the requests, created on first use. */
    public Cache getCache() {
        return ensureCache();
    }

    public Cache getDataCache() {
        return ensureCache();
    }

    public final Cache ensureCache() {
        if (cache == null) {
            initCache();
        }
        return cache;
    }

    public void requestCommandUpdate(@NonNull GetConfigCommandListener listener) throws Exception {
        startCommandUpdate(listener);
    }

    /**
     * Update the command - this starts a separate thread that executes the
     * command request to get the new or updated command.
     *
     * @throws Exception if the thread could not be started
     */
    public final void updateCommand() throws Exception {
        startCommandUpdate(null);
    }

    /**
     * Starts the command download thread.
     *
     * @param listener notified when the command has been downloaded, may be null
     */
    public final void startCommandUpdate(@Nullable GetConfigCommandListener listener) throws Exception {
        LogImpl.getLog().info("---> updateCommand");

        synchronized (requestLock) {
            // The flag is set before the thread starts so that submitRequest does not start a
            // second download meanwhile.
            updatingCommand = true;
        }
        try {
            new Thread(new DownloadCommandTask(listener)).start();
        } catch (Exception ex) {
            LogImpl.getLog().info("Error running request - setting error and complete");
            ex.printStackTrace();
            // On failure updatingCommand stays true, so submitRequest will not retry the download
            // itself.
            throw ex;
        }
        LogImpl.getLog().info("command request is executed, command is set");
    }

    public void setBusyIdleListener(BusyIdleListener listener) {
        busyIdleNotifier.setListener(listener);
    }

    public void setCommand(Command command) {
        this.command = command;
    }

    public void setCommandRequest(CommandRequest commandRequest) {
        synchronized (requestLock) {
            this.commandRequest = commandRequest;
        }
    }

    /**
     * Load Default Config
     *
     * @param context
     */
    public void loadDefaultConfig(Context context) {
        try {
            String mode = PreferencesManager.getInstance().getString("RemoteConfig");
            // Any value other than "YES", including null, loads the default command.
            if (!"YES".equals(mode)) {
                setCommand(AndroidCommand.loadDefaultCommand(context));
            } else {
                setCommand(AndroidCommand.createSpriteCommand(context));
            }
        } catch (Exception e) {
            LogImpl.getLog().info("Default config creation failed - exception!!!!");
            e.printStackTrace();
        }

        // A command request is created even if the default command failed, so the later refresh
        // has something to execute.
        AndroidCommand.makeCommandRequest(context);

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    getUpdatedCommand();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 8000);
    }

    public interface GetConfigCommandListener {
        void onComplete();
    }

    public class DownloadCommandTask implements Runnable {

        @Nullable
        public GetConfigCommandListener listener;

        public DownloadCommandTask(@Nullable GetConfigCommandListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                // makeCommandRequest sets commandRequest.
                if (commandRequest == null) {
                    AndroidCommand.makeCommandRequest(AndroidContext.getContext());
                }

                commandRequest.execute(null, RequestManager.this.cache);

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The downloaded command replaces the current one only when refreshing is allowed;
                // otherwise an existing command is kept and a null one ends the task with an
                // exception.
                synchronized (requestLock) {
                    if (AndroidCommand.canRefreshCommand && commandRequest.getCommand() != null) {
                        command = commandRequest.getCommand();

                    } else if (RequestManager.this.command == null) {
                        throw new Exception("Command is Null");
                    }

                    // The flag is cleared before queued requests are replayed, so requests submitted
                    // while replaying go to the executor.
                    updatingCommand = false;
                }

                if (command == null)
                    return;

                Request request;

                synchronized (queueLock) {
                    request = pendingRequests.poll();
                }
                while (request != null) {
                    // Now that command is set, each replayed request goes straight to the executor
                    // instead of back into the queue.
                    submitRequest(request);
                    synchronized (queueLock) {
                        request = pendingRequests.poll();
                    }
                }
                if (listener != null) {
                    listener.onComplete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                synchronized (requestLock) {
                    updatingCommand = false;
                }
            }
        }
    }

    public class RequestRunner implements Runnable {

        /**
         * the request to be run
         */
        public final Request request;

        /**
         * construct the request runner
         *
         * @param request
         */
        public RequestRunner(Request request) {
            this.request = request;
        }

        @Override
        public void run() {
            try {
                busyIdleNotifier.onRequestStarted(request);
                // Cancelled requests skip execution but still pass through busy/idle bookkeeping
                // below.
                if (!request.isCancelled()) {
                    // special case for the weather request, check
                    // if the cache has the data we can just return cache hit
                    if (request instanceof WeatherRequest) {
                        // A cache hit completes the request without a network call.
                        if (((WeatherRequest) request).checkCache(cache)) {
                            if (LogImpl.getLog().isDebugEnabled())
                                LogImpl.getLog().debug("RequestRunner - matching cache record found - completing the request");
                        } else
                            request.execute(command, cache);
                    } else
                        request.execute(command, cache);
                }
            } catch (Exception ex) {
                LogImpl.getLog().info("RequestRunner - error executing" + ex.getMessage());
                request.setError(ex.getMessage());
                Bundle bundle = new Bundle();
                bundle.putBoolean("FLAG", false);
            } catch (Error ex) {
                request.setError(ex.getMessage());
                Bundle bundle = new Bundle();
                bundle.putBoolean("FLAG", false);
            } finally {
                // notify completion
                synchronized (completionLock) {
                    // Cancelled requests never get requestComplete, so their listeners are not
                    // called.
                    if (!request.isCancelled()) {
                        request.requestComplete();

                        if (request instanceof CommandRequest) {
                            // A successful CommandRequest run through the executor also replaces
                            // the current command.
                            if ((!request.hasError() & ((CommandRequest) request).getCommand() != null)) {
                                command = ((CommandRequest) request).getCommand();
                            }
                        }
                    }
                    // Called for every request, whatever its outcome, so each onRequestStarted is
                    // paired with a finish and the count returns to zero.
                    busyIdleNotifier.onRequestFinished(request);
                }
            }
        }
    }

    /**
     * Counts outstanding requests that opted in with getNotifyBusyidle, calling onBusy on the 0 to
     * 1 change and onIdle on the 1 to 0 change.
     */
    public class BusyIdleNotifier {

        public int outstandingRequests = 0;
        public BusyIdleListener listener;

        private BusyIdleNotifier() {
        }

        public void onRequestStarted(Request req) {
            if (req.getNotifyBusyidle()) {
                synchronized (this) {
                    if (listener != null) {
                        // send transition notification if needed
                        if (outstandingRequests == 0) {
                            listener.onBusy();
                        }
                    }
                    outstandingRequests += 1;
                    if (LogImpl.getLog().isDebugEnabled()) {
                        LogImpl.getLog().debug("BUSYIdle: outstandingRequests=" + outstandingRequests);
                    }
                }
            }
        }

        public void onRequestFinished(Request req) {
            if (req.getNotifyBusyidle()) {
                synchronized (this) {
                    if (listener != null) {
                        // Checked before the decrement, so onIdle fires only when the last
                        // outstanding request finishes.
                        if (outstandingRequests == 1) {
                            listener.onIdle();
                        }
                    }
                    outstandingRequests -= 1;
                    if (LogImpl.getLog().isDebugEnabled()) {
                        LogImpl.getLog().debug("BusyIDLE: outstandingRequests=" + outstandingRequests);
                    }
                }
            }
        }

        public void setListener(BusyIdleListener listener) {
            this.listener = listener;
        }
    }

    /**
     * BusyIdle interface that is called
     * when a BusyIDLE state changed has been reached
     */
    public interface BusyIdleListener {
        /**
         * called when busy state is reached
         */
        void onBusy();

        /**
         * called when idle state is reached
         */
        void onIdle();
    }

}
