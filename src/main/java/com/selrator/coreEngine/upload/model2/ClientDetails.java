/*
 * Client identity values are read and written through DataStore, using the context from
 * DEMDrivingEngineManager. Account, user and device ids and the scope token pass through
 * CipherFileUtils, while the session id and the secondary and tertiary keys are stored as given.
 * Getters return null instead of an empty string when nothing is stored, and describe builds a log
 * summary with the scope token masked.
 */
package com.selrator.coreEngine.upload.model2;

import android.text.TextUtils;

import com.selrator.coreEngine.encryption.CipherFileUtils;
import com.selrator.coreEngine.datastore.DataStore;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.networking.manager.NetworkingManager;

/**
 * Reads and writes client identifiers in DataStore; the identity values are encoded with
 * CipherFileUtils on write and decoded on read with the same argument 5.
 */
public class ClientDetails {
	
	public String getAccountId(){
		// An empty or missing stored value yields null without calling decrypt.
		String accountId =DataStore.getReferenceData(DEMDrivingEngineManager.getContext());
		if(!TextUtils.isEmpty(accountId)){
			accountId= CipherFileUtils.INSTANCE.decrypt(accountId,5);
		}else{
			accountId= null;
		}
		return accountId;
	}
	public void setAccountId(String id){
		// With no context the id is not stored, and nothing is reported to the caller.
		if(DEMDrivingEngineManager.getContext()!=null){
			DataStore.setReferenceData(DEMDrivingEngineManager.getContext(), CipherFileUtils.INSTANCE.encrypt(id,5));
		}

	}
	
	/**
	 * Each value goes to a DataStore key one step along: the session id is kept under the customer
	 * id, the secondary key under the app id, and the tertiary key under the app version.
	 */
	public void setAll(String sessionId, String secondaryKey, String tertiaryKey) {
		setSessionId(sessionId);
		setSecondaryKey(secondaryKey);
		setTertiaryKey(tertiaryKey);
	}


    public String getUserId() {
        String userId = DataStore.getUserId(DEMDrivingEngineManager.getContext());
        if (!TextUtils.isEmpty(userId)) {
            userId = CipherFileUtils.INSTANCE.decrypt(userId, 5);
        } else {
            userId = null;
        }
        return userId;
    }

    public void setUserId(String userId) {
        if (DEMDrivingEngineManager.getContext() == null) return;
        DataStore.setUserId(DEMDrivingEngineManager.getContext(), CipherFileUtils.INSTANCE.encrypt(userId, 5));
    }
	
	
	public String getDeviceId() {
		String deviceId = DataStore.getDeviceId(DEMDrivingEngineManager.getContext());
		if (!TextUtils.isEmpty(deviceId)) {
			deviceId = CipherFileUtils.INSTANCE.decrypt(deviceId, 5);
		} else {
			deviceId = null;
		}
		return deviceId;
	}

    public void setDeviceId(String deviceId) {
        if (DEMDrivingEngineManager.getContext() == null) return;

        DataStore.setDeviceId(DEMDrivingEngineManager.getContext(),
                CipherFileUtils.INSTANCE.encrypt(deviceId, 5));
    }
	
	
	public String getScopeToken() {
		String scopeToken = DataStore.getScopeToken(DEMDrivingEngineManager.getContext());
		if (!TextUtils.isEmpty(scopeToken)) {
			scopeToken = CipherFileUtils.INSTANCE.decrypt(scopeToken, 5);
		} else {
			scopeToken = null;
		}
		return scopeToken;
	}

    public void setScopeToken(String scopeToken) {
        // Unlike the other identity setters, this one has no context check, and it enables
        // NetworkingManager after storing the token.
        DataStore.setScopeToken(DEMDrivingEngineManager.getContext(),
                CipherFileUtils.INSTANCE.encrypt(scopeToken, 5));
		//enable networking manager
		NetworkingManager.getInstance().setEnabled(true);
    }
	
	
	public String describe() {
		String clientDetailsString = "";
		try {
			if (DEMDrivingEngineManager.getContext() != null) {
				// The scope token shows only as "***" when present, or as null otherwise; any
				// exception while reading yields an empty string.
				clientDetailsString = "USER_ID : " + getUserId() + ", \n" +
									  "deviceId " + getDeviceId() + ", \n"+
									  "SCOPE_TOKEN : " + (getScopeToken() != null ? "***" : null) + "\n";
			} else {
				clientDetailsString = "USER_ID : " + getUserId() + ", \n" +
						"deviceId " + getDeviceId() + ", \n"+
						"SCOPE_TOKEN : " + (getScopeToken() != null ? "***" : null) + "\n";
			}
		}catch(Exception exception){
			clientDetailsString = "";
			Logger2.logWithTagAndDetail("DEMClientDetails", "getAsString", "Exception: "+exception.getLocalizedMessage());
		}
		return clientDetailsString;
	}
	
	
	public void setSessionId(String sessionId) {
		// Read back by getSecondaryKey, which returns the customer id key.
		DataStore.setCustomerId(DEMDrivingEngineManager.getContext(), sessionId);
	}
	
	public String getSecondaryKey() {
		// Returns what setSessionId stored, or null when it is empty.
		String customerId = DataStore.getCustomerId(DEMDrivingEngineManager.getContext());
		if (!TextUtils.isEmpty(customerId)) {
			return customerId;
		} else {
			return null;
		}
	}
	
	public void setSecondaryKey(String secondaryKey) {
		DataStore.setAppId(DEMDrivingEngineManager.getContext(), secondaryKey);
	}
	
	public String getTertiaryKey() {
		// Returns what setSecondaryKey stored under the app id, or null when it is empty.
		String appId = DataStore.getAppId(DEMDrivingEngineManager.getContext());
		if (!TextUtils.isEmpty(appId)) {
			return appId;
		} else {
			return null;
		}
	}

	public void setTertiaryKey(String tertiaryKey) {
		DataStore.setAppVersion(DEMDrivingEngineManager.getContext(), tertiaryKey);
	}

	
	public String getQuaternaryKey() {
		// Returns what setTertiaryKey stored under the app version, or null when it is empty.
		String appVersion = DataStore.getAppVersion(DEMDrivingEngineManager.getContext());
		if (!TextUtils.isEmpty(appVersion)) {
			return appVersion;
		} else {
			return null;
		}
	}
}
