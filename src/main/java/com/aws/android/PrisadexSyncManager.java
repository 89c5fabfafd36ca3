/*
 * A process-wide singleton, created eagerly when the class loads, that holds one flag saying
 * whether the Prisadex ad library has synced. Callers set and read the flag through the accessors,
 * and the listener methods do nothing.
 */
package com.aws.android;

import android.os.Handler;

/**
 * Centralized holder of the Prisadex ad library sync state.
 */
public class PrisadexSyncManager {
	
	static private PrisadexSyncManager instance = new PrisadexSyncManager();
	private boolean isAdLibrarySynched = false;
	
	private Handler handler = new Handler();
	
	/** Private constructor */
	private PrisadexSyncManager() {	
		
	}
	
	static public PrisadexSyncManager getInstance() {
		return instance;
	}

	/**
	 * No-op.
	 */
	public void registerPrisadexSyncListener() {
		
	}
	
	/**
	 * No-op.
	 */
	public void unregisterPrisadexSyncListener() {
		
	}
	
	/**
	 * No-op.
	 */
	public void removeListeners() {
		
	}

	public boolean isAdLibrarySynched() {
		return isAdLibrarySynched;
	}

	public void setAdLibrarySynched(boolean isAdLibrarySynched) {
		this.isAdLibrarySynched = isAdLibrarySynched;
	}
	
}
