/*
 * Process-wide holder of a phone-handling bit mask, which defaults to 255, and of one listener.
 * hasFlag tests bits in the mask, and reset zeroes the mask and drops the instance, so the next
 * getInstance starts over at 255.
 */
package com.selrator.coreEngine.phonehandling;

import com.selrator.coreEngine.driving.DEMDrivingEngineManager;

public class PhoneHandlingState {
    private static PhoneHandlingState instance = null;
    public int mask = 255;
    private DEMDrivingEngineManager.PhoneHandlingEventListener listener;

    private PhoneHandlingState(){

    }

    public static PhoneHandlingState getInstance(){
        if(instance == null){
            synchronized (PhoneHandlingState.class){
                instance = new PhoneHandlingState();
            }
        }

        return instance;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public void setListener(DEMDrivingEngineManager.PhoneHandlingEventListener phoneHandlingEventListener) {
        this.listener = phoneHandlingEventListener;
    }

    public void reset(){
        mask = 0;
        instance = null;
    }

    public boolean hasFlag(int flag) {
        // Every bit of flag must be set: with mask 255, flag 16 gives true, with mask 0 it gives
        // false, and flag 0 always gives true.
        return (mask & flag) == flag;
    }

    public DEMDrivingEngineManager.PhoneHandlingEventListener getListener() {
        return listener;
    }
}
