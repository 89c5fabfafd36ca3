/*
 * Runs requests on one background thread once a valid Command is held, and keeps a shared Cache
 * and a separate tile thread pool. When the command is missing or invalid, addRequest parks the
 * request in a queue of at most six and starts a DownloadCommandTask thread. Once that thread has
 * a valid command, it replays the queue through addRequest. With a valid command each request is
 * wrapped in a RequestRunner, which executes it with the current command and cache and completes
 * it in a finally block. The tile pool fires a progress-off event when its last task ends with
 * nothing queued.
 */
package com.aws.me.lib.request;

import com.aws.android.lib.AndroidCommand;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.main.ProgressBarEvent;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.DeviceImpl;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.io.Http;
import com.aws.me.lib.request.cache.Cache;
import com.aws.me.lib.request.requests.CommandRequest;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class RequestManager {
  /**
   * Key used to look up and store the Cache through DeviceImpl, so a manager reuses a Cache
   * already stored there.
   */
  public static final long CACHE_ID = -2254232542041503732L;
  /**
   * Number of queued tile tasks that trimThreadPoolQueue keeps.
   */
  public static int THREAD_POOL_KEEPERS = 40;

  private class HttpTileThreadPool extends ThreadPoolExecutor {

    AtomicInteger counter = new AtomicInteger(0);

    public HttpTileThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
      // Core and maximum size are both set to maximumPoolSize, so the pool runs a fixed number of
      // threads.
      super(maximumPoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
      // counter tracks tasks currently running; it rises here and falls in afterExecute.
      counter.incrementAndGet();
      super.beforeExecute(t, r);
    }


    @Override
    protected void afterExecute(Runnable r, Throwable t) {
      counter.decrementAndGet();
      LogImpl.getLog().debug("HttpTileThreadPool - (Poll) afterExecute: counter=" + counter.get() + " blocking queue Size:" + tileThreadQueue.size());
      // Only when no task is running and none is waiting is Http shut down and the progress bar
      // turned off.
      if ((counter.get() == 0) && (tileThreadQueue.size() == 0)) {
        Http.shutdown();
        EventGenerator.getGenerator().notifyReceivers(new ProgressBarEvent(RequestManager.this, false));
      }
      super.afterExecute(r, t);
    }
  }

  private Cache cache;
  private Command command;
  private CommandRequest commandRequest;

  int threadPoolSize = 2;
  int maxThreadPoolSize = 2;
  long keepAliveTime = 10;

  Object requestQueueLock = new Object();
  private HttpTileThreadPool tileThreadPool = null;
  private ExecutorService executor;

  private boolean isCommandUpdating = false;
  Object postProcessorLock = new Object();
  ReentrantLock lock = new ReentrantLock();
  private LinkedList<Request> requestQueue = new LinkedList<Request>();
  /**
   * Bounded to 330 waiting tasks; when it is full and all pool threads are busy, the pool's
   * handler rejects new submissions.
   */
  public ArrayBlockingQueue<Runnable> tileThreadQueue = new ArrayBlockingQueue<Runnable>(330);

  public RequestManager() {
    tileThreadPool = new HttpTileThreadPool(threadPoolSize, maxThreadPoolSize, keepAliveTime, TimeUnit.SECONDS, tileThreadQueue);
    // One thread, so ordinary requests run one after another in submission order.
    executor = Executors.newSingleThreadExecutor();
    command = null;
    getCache();
    init();
  }

  public final Cache getCache() {
    // A failed lookup is ignored and leaves cache as it was; if that is null, a new Cache is
    // created and stored on the device.
    try {
      cache = (Cache) DeviceImpl.get().getObject(CACHE_ID);
    } catch (Exception e) {
    }
    try {
      if (cache == null) {
        cache = new Cache();
        DeviceImpl.get().setObject(CACHE_ID, cache);
      }
    } catch (Exception e) {
    }
    return cache;
  }

  /**
   * Reuses the held cache and goes to the device only when none is held.
   */
  public final Cache obtainCache() {
    if (cache == null)
      getCache();
    return cache;
  }

  public void clearCache(Object[] exclude) {
    LogImpl.getLog().debug("RequestManager - clearCache");
    cache.clear(exclude);
  }

  public long getCacheTime(Data d) {
    // -1 means no cache is held.
    return cache != null ? cache.getTime(d) : -1;
  }

  private void init() {
  }

  public void onDestroy() {

  }

  /**
   * An invalid command starts a background download but doesn't wait for it, so the caller may
   * still get the old or a null command; temporary locations are cleared from the cache first.
   */
  public Command getCommand() {
    if (command == null || !command.isValid()) {
      try {
        clearMyLocationsCache();
        updateCommand();
      } catch (Exception e) {
      }
    }
    return command;
  }

  public void forceUpdateCommand() throws Exception {
    updateCommand();
  }

  private void updateCommand() throws Exception {
    LogImpl.getLog().error("--->" + " updateCommand");
    // addRequest reads this flag under the same lock and starts a download only while it is false.
    synchronized (lock) {
      isCommandUpdating = true;
    }
    try {
      new Thread(new DownloadCommandTask()).start();
    } catch (Exception e) {
      LogImpl.getLog().error("Error running request - setting error and complete");
      e.printStackTrace();
      throw e;
    }
    LogImpl.getLog().error("command request is executed, command is set");
  }

  public boolean hasCommandRequest() {
    return (commandRequest != null);
  }

  public void setCommandRequest(CommandRequest commandRequest) {
    synchronized (lock) {
      this.commandRequest = commandRequest;
    }
  }

  public CommandRequest getCommandRequest() {
    return commandRequest;
  }

  public void addRequest(Request newRequest) {


    synchronized (lock) {

      if (command == null || !command.isValid()) {
        // queue this request until the command has been updated
        synchronized (requestQueueLock) {
          requestQueue.add(newRequest);
          // The cap is six: a seventh waiting request drops the oldest, so only the six most
          // recent are replayed.
          if (requestQueue.size() > 6)
            requestQueue.poll();
        }
        LogImpl.getLog().debug("Running command update Request");
        try {
          if (!isCommandUpdating)
            updateCommand();
        } catch (Exception e1) {
          e1.printStackTrace();
        }
      } else {
        LogImpl.getLog().debug("Running Request");
        try {
          // A rejection completes the request at once on the caller's thread, with the exception
          // message as its error.
          executor.execute(new RequestRunner(newRequest));
        } catch (RejectedExecutionException e) {
          LogImpl.getLog().error("Error running request - setting error and complete");
          e.printStackTrace();
          newRequest.setError(e.getMessage());
          newRequest.requestComplete();
        }
      }
    }
  }

  /**
   * Temporary locations are Location keys whose id is negative.
   */
  public void clearMyLocationsCache() {
    Location next;
    Vector<Location> keysToDelete = new Vector<Location>();
    Enumeration keys = cache.getKeys();
    // Keys are gathered first and removed after the walk, so the cache isn't changed while its
    // keys are being enumerated.
    while (keys.hasMoreElements()) {
      next = null;
      Object key = null;
      try {
        key = keys.nextElement();
      } catch (Exception e) {
      }
      if (key != null && key instanceof Location) {
        next = (Location) key;
        if (next.getId() < 0) {
          keysToDelete.add(next);
        }
      }
    }
    for (int i = 0; i < keysToDelete.size(); i++) {
      cache.remove(keysToDelete.get(i));
    }
    keysToDelete.clear();
  }

  public void clearCache() {
    cache.clear();
  }

  private class DownloadCommandTask implements Runnable {
    public void run() {
      try {
        // AndroidCommand.makeCommandRequest installs the command request in the app's request
        // manager: without one of its own, this layer shares the command of that manager.
        if (commandRequest == null) {
          command = com.aws.android.lib.application.DataManager.getInstance().getRequestManager().getUpdatedCommand();
        } else {
          commandRequest.execute(null, cache);
          command = commandRequest.getCommandData();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // Cleared before the replay, so a replayed request that meets an invalid command can start a
      // new download.
      isCommandUpdating = false;
      if (command != null && command.isValid()) {
        Request request;
        synchronized (requestQueueLock) {
          request = requestQueue.poll();
        }
        // Replays queued requests through addRequest. Without a valid command they stay queued
        // until the next download.
        while (request != null) {
          addRequest(request);
          synchronized (requestQueueLock) {
            request = requestQueue.poll();

          }
        }
      }
    }
  }

  private class RequestRunner implements Runnable {
    private final Request request;

    public final Request getRequest() {
      return request;
    }

    public RequestRunner(Request request) {
      this.request = request;
    }

    public void run() {
      // A cancelled request skips execute but still reaches the finally block, so its listener is
      // still notified.
      try {
        if (!request.isCancelled())
          request.execute(command, cache);
      } catch (Exception e) {
        LogImpl.getLog().error("RequestRunner - error executing" + e.getMessage());
        request.setError(e.getMessage());
        EventGenerator.getGenerator().notifyReceivers(new ProgressBarEvent(RequestManager.this, false));
      } catch (Error e) {
        request.setError(e.getMessage());
        EventGenerator.getGenerator().notifyReceivers(new ProgressBarEvent(RequestManager.this, false));
      } finally {
        // Completion and the command swap share postProcessorLock, so two runners don't interleave
        // them; a CommandRequest without error replaces the command used by later runners.
        synchronized (postProcessorLock) {
          request.requestComplete();
          if (request instanceof CommandRequest && !request.hasError()) {
            command = ((CommandRequest) request).getCommandData();
          }
        }
      }
    }
  }

  public final ThreadPoolExecutor getTileExecutionPool() {
    return tileThreadPool;
  }

  public int getThreadPoolQueueSize() {
    return tileThreadQueue.size();
  }

  public void trimThreadPoolQueue() {
    // Removes the oldest entries beyond the limit: with 50 waiting and a limit of 40, ten polls
    // leave the 40 newest.
    int sze = tileThreadQueue.size();
    if (sze > THREAD_POOL_KEEPERS) {
      for (int ii = 0; ii < sze - THREAD_POOL_KEEPERS; ++ii) {
        tileThreadQueue.poll();
      }
    }
  }

  public void clearThreadQueue() {
    tileThreadQueue.clear();
  }
}
