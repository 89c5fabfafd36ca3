/*
 * Fetches provisioning JSON through the network topics, caches the parsed ProvisioningData and
 * posts it on the provisioning data topic. setRequest must come before onOpen, which sends the
 * stored request and schedules a refresh job; later fetches arrive as ProvisioningRequest values
 * on the retrieve topic. Replies are matched by their provisioning_request tag, and a file that is
 * not found leads to one fallback fetch of the default file, tracked by usingDefault.
 */
package com.galrator.sdk.locationsdk.provisioning;

import android.content.Context;

import androidx.annotation.Nullable;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.gson.Gson;
import com.galrator.sdk.locationsdk.Utilities;
import com.galrator.sdk.locationsdk.dispatcher.Callback;
import com.galrator.sdk.locationsdk.dispatcher.Component;
import com.galrator.sdk.locationsdk.dispatcher.Signal;
import com.galrator.sdk.locationsdk.network.NetworkRequest;
import com.galrator.sdk.locationsdk.network.NetworkResponse;
import com.galrator.sdk.locationsdk.utils.Logger;

public class ProvisioningComponent extends Component {
  private Context context;
  private Port provisioningPort;
  private Port networkPort;
  @Nullable
  private ProvisioningData provisioningData = null;
  @Nullable
  private ProvisioningRequest request = null;
  /**
   * Set once a not-found reply has fallen back to DEFAULT, so a second not-found stops there; only
   * a REUSE resend clears it again.
   */
  private boolean usingDefault;

  public ProvisioningComponent(Context context) {
    super();
    setName("GTProvisioningComponent");
    Logger.d(getName(), "created " + getName());
    this.context = context.getApplicationContext();
    registerTopics();
    bindPorts();
  }

  private void sendRequest(ProvisioningRequest request) {
    // Base URL plus the enum's resource path; the tag lets the response handler recognize replies
    // to these requests.
    NetworkRequest networkRequest = new NetworkRequest(null,
      "https://cf.provisioning.example/sdk/native/" + request.getResourcePath(), null, "provisioning_request");
    networkPort.post(networkRequest);
  }

  private void registerTopics() {
    addInput("com.gt.sdk.topic.retrieveProvisioning", ProvisioningRequest.class, new Callback() {
      @Override
      public void onData(Object source, String topic, Object data) {
        ProvisioningRequest requestType = (ProvisioningRequest) data;
        switch (requestType) {
          // REUSE resends the request stored by setRequest, not the REUSE constant itself, and
          // clears usingDefault so a fresh fallback is allowed.
          case REUSE:
            if (Utilities.allNotNull(request)) {
              usingDefault = false;
              sendRequest(request);
            } else {
              Logger.e(getName(), "!!! No previous request, abort current data request");
            }
            break;
          case VENDOR:
          case DEFAULT:
            // VENDOR and DEFAULT are sent as received and are not stored, so a later REUSE still
            // resends the request given to setRequest; usingDefault is left unchanged.
            sendRequest(requestType);
            break;
          default:
            Logger.d(getName(), "!!! Wrong. not valid provisioning request");
        }
      }
    });


    addInput("com.gt.sdk.topic.requestProvisioningData", Signal.class, new Callback() {
      @Override
      public void onData(Object source, String topic, Object data) {
        Logger.d(getName(), "Received request provisioning data from source: " + data);
        if (Utilities.allNotNull(provisioningData)) {
          provisioningPort.post(provisioningData);
        } else {
          Logger.d(getName(), "!!! No provisioning found. try to send a retrieve provisioning request.");
        }
      }
    });

    addInput("com.gt.sdk.topic.networkResponse", NetworkResponse.class, new Callback() {
      @Override
      public void onData(Object source, String topic, Object data) {
        try {
          NetworkResponse response = (NetworkResponse) data;
          // Responses carrying a different tag are ignored.
          if (!"provisioning_request".equals(response.request.tag)) return;
          if (response.result == NetworkResponse.Result.SUCCESS) {
            Logger.i(getName(), "! Provisioning data has been retrieved");
            // Gson starts from the no-argument constructor, so keys missing from the JSON keep
            // ProvisioningData's defaults; a malformed body throws, is caught below and leaves the
            // cache as it was.
            ProvisioningData receivedData = new Gson().fromJson(response.body, ProvisioningData.class);
            provisioningData = receivedData;
            provisioningPort.post(receivedData);
          } else {
            NetworkResponse.FailReason reason = response.failReason;
            // Only not-found replies fall back: the first miss sends DEFAULT, while a miss after
            // that fallback posts nothing, so listeners keep whatever data they already hold.
            if (reason == NetworkResponse.FailReason.RESOURCE_NOT_FOUND) {
              if (usingDefault) {
                Logger.i(getName(), "! Fail to retrieve default provisioning data, using local provisioning");
                return;
              }
              Logger.i(getName(), "! Fail to retrieve vendor's provisioning data, using default provisioning");
              sendRequest(ProvisioningRequest.DEFAULT);
              usingDefault = true;
            } else {
              Logger.e(getName(), "network is not available when update provisioning data");
            }
          }
        } catch(Exception ex) {
          Logger.d(getName(), ex.getMessage());
        }
      }
    });
  }

  private void bindPorts() {
    provisioningPort = addOutput("com.gt.sdk.topic.provisioningData", ProvisioningData.class);
    networkPort = addOutput("com.gt.sdk.topic.networkRequest", NetworkRequest.class);
  }

  private void scheduleRefreshJob() {
    // executionWindow takes seconds, so the job may start anywhere from 43140 to 43200 seconds
    // after scheduling, and it runs ProvisioningJobService.
    FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));

    // Refresh roughly every twelve hours
    dispatcher.b(dispatcher.a()
      .setService(ProvisioningJobService.class)
      .setTag("refreshingProvisioningJob")
      .b(true)
      .a(1)
      .setRetryStrategy(RetryStrategy.a)
      .setTrigger(Trigger.executionWindow(43140, 43200))
      .a(true)
      .setConstraints(new int[]{2})
      .j());
  }

  @Override
  public void onOpen() {
    // Without a prior setRequest nothing is fetched and no refresh job is scheduled, so the
    // request must be set before the component is opened.
    if (request != null) {
      sendRequest(request);
      scheduleRefreshJob();
    } else {
      Logger.e(getName(), "!!! Provisioning request hasn't set yet, fail to open \"ProvisioningComponent\"");
    }
  }

  public void setRequest(ProvisioningRequest request) {
    this.request = request;
  }

}
