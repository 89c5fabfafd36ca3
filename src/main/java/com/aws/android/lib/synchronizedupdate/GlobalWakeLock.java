/*
 * Shares one process-wide partial wake lock. acquireB lazily creates it, reference-counted and
 * waking the device, then adds a hold; releaseB removes a hold and drops the lock once none
 * remain, so the next acquireB builds a new one.
 */
package com.aws.android.lib.synchronizedupdate;

import android.content.Context;
import android.os.PowerManager;

import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.LogImpl;

public class GlobalWakeLock
{
    static PowerManager.WakeLock wakeLock = null;
    
    public static synchronized void acquireB()
    {
        if (wakeLock == null)
        {
            Context context = AndroidContext.getApplicationContext();
            // Without an application context nothing is acquired and no hold is counted.
            if (context == null)
                return;
            
            LogImpl.getLog().debug("GlobalWakeLock - Constructing wake lock.");
            PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, GlobalWakeLock.class.toString());
            wakeLock.setReferenceCounted(true);
        }
        if (wakeLock != null)
        {
            LogImpl.getLog().debug("GlobalWakeLock - acquiring wake lock.");
            wakeLock.acquire();
        }
    }
    
    public static synchronized void releaseB()
    {
        if (wakeLock != null)
        {
            LogImpl.getLog().debug("GlobalWakeLock - releasing wake lock.");
            wakeLock.release();
            // Two acquireB calls need two releaseB calls: after the first, isHeld stays true;
            // after the second, it is false and the field is cleared.
            if (!wakeLock.isHeld())
            {
                LogImpl.getLog().debug("GlobalWakeLock - wake lock not held anymore, destoying.");
                wakeLock = null;
            }
        }
    }
    
    public static void acquire() { }
    public static void release() { }
    
    
}
