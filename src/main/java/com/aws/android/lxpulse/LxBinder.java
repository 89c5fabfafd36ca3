/*
 * Binder returned to clients of LxPulseMonitor; it forwards listener registration and removal to
 * that service and exposes the service itself.
 */
package com.aws.android.lxpulse;

import android.os.Binder;

import com.aws.android.synchronizedupdate.IPostListener;
import com.aws.android.synchronizedupdate.IPostMonitor;

public class LxBinder extends Binder implements IPostMonitor
{

    private LxPulseMonitor service = null;

    public LxBinder  (LxPulseMonitor service)
    {
        this.service = service;
    }


    public void registerForStatus (IPostListener target)
    {
        service.addListener (target);
    }

    public void unregister (IPostListener target)
    {
        service.removeListener (target);
    }

    public LxPulseMonitor getService ()
    {
        return service;
    }

}
