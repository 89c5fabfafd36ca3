/*
 * Enum singleton that queues account requests on DataManager and is their completion listener.
 * signOut sends the stored access token and app instance id. registerAppInstance saves the push
 * token and registers the device with it. Of the completed requests, only registrations are
 * inspected, and only to log errors in debug mode.
 */
package com.aws.android.app.pas;

import androidx.annotation.NonNull;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.em.SignOutRequest;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;

public enum PASManager implements RequestListener {

    INSTANCE;

    private static final String TAG = PASManager.class.getSimpleName();

    public void signOut() {
        SignOutRequest request = new SignOutRequest(this, EntityManager.getEmAccessToken(DataManager.getInstance().getContext
                ()), EntityManager.getAppInstanceId(DataManager.getInstance().getContext()));
        DataManager.getInstance().addRequest(request);
    }

    public void registerAppInstance(@NonNull String retToken, boolean isOnBoard) {
        // The token is stored before the request is built, so it is kept even if registration
        // later fails.
        EntityManager.setPushToken(DataManager.getInstance().getContext(), retToken);

        RegisterAppInstance request = new RegisterAppInstance(this, EntityManager.getDeviceId
                (DataManager.getInstance().getContext()), isOnBoard, retToken);

        DataManager.getInstance().addRequest(request);
    }

    @Override
    public boolean isValid() {
        // Always reports this listener as usable.
        return true;
    }

    @Override
    public void onRequestComplete(Request request) {

        if (request instanceof RegisterAppInstance) {
            if (request.hasError() && LogImpl.getLog().isDebugEnabled())
                LogImpl.getLog().debug(TAG + "-RegisterAppInstance has error:" + request.getError());
        }
    }
}
