/*
 * Executes HTTP requests received on the network-request topic and posts the outcome as a
 * NetworkResponse on the network-response output. Provisioning data arriving on its own topic
 * replaces the current settings, and here it only sets the read timeout of later requests. Each
 * request gets a new OkHttp client and runs asynchronously, so responses may be posted from
 * OkHttp's background threads and in a different order than the requests arrived. Each response
 * carries its original request so it can be matched.
 */
package com.galrator.sdk.locationsdk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galrator.sdk.locationsdk.dispatcher.Component;
import com.galrator.sdk.locationsdk.provisioning.ProvisioningData;
import com.galrator.sdk.locationsdk.utils.Logger;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetworkComponent extends Component {

  private Context context;

  @NonNull
  private ProvisioningData provisioningData = new ProvisioningData();

  private Component.Port port;

  public NetworkComponent(Context context) {
    setName("GTNetworkComponent");
    Logger.d(getName(), "created " + getName());
    this.context = context;
    registerCallbacks();
    initResponsePort();
  }

  private void registerCallbacks() {
    addInput("com.gt.sdk.topic.provisioningData", ProvisioningData.class, (source, topic, value) -> {
      Logger.d(getName(), "new provisioning file is received");
      provisioningData = (ProvisioningData) value;
    });

    addInput("com.gt.sdk.topic.networkRequest", NetworkRequest.class, (source, topic, value) -> {
      final NetworkRequest networkRequest = (NetworkRequest) value;
      if (!isNetworkAvailable()) {
        Logger.e(getName(), "!!! network is not available");
        // This is checked before anything is built: a missing connection is reported at once, with
        // no HTTP attempt and a null raw response.
        port.post(new NetworkResponse(
            NetworkResponse.Result.FAIL,
            null,
            NetworkResponse.FailReason.NETWORK_NOT_AVAILABLE,
            networkRequest,
            null));
        return;
      }

      // The read timeout in seconds equals the provisioned interval, while the connect and write
      // timeouts keep OkHttp defaults.
      OkHttpClient client = new OkHttpClient.Builder()
          .readTimeout(provisioningData.getIntervalSeconds(), TimeUnit.SECONDS)
          .build();

      final Request.Builder builder = new Request.Builder()
          .url(networkRequest.url);

      if (networkRequest.headers != null) {
        for (Map.Entry<String, String> entry : networkRequest.headers.entrySet()) {
          builder.addHeader(entry.getKey(), entry.getValue());
        }
      }

      // GET is the builder's default, and only POST attaches the body, which is sent as
      // text/plain.
      if (networkRequest.method == NetworkRequest.NetworkMethod.POST) {
        builder.post(RequestBody.create(MediaType.parse("text/plain"), networkRequest.body));
      }

      final Request request = builder.build();
      Logger.d(getName(), "url: " + request.url());

      client.newCall(request).enqueue(new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
          e.printStackTrace();
          port.post(new NetworkResponse(
              NetworkResponse.Result.FAIL,
              null,
              NetworkResponse.FailReason.IO_EXCEPTION,
              networkRequest,
              null
          ));
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
          Logger.d(getName(), "! Response code: " + response.code());

          String responseBody;
          try {
            // The body is read fully into a string before the finally block closes it, so the
            // Response passed on carries status and headers but no readable body.
            responseBody = response.body().string();
          } catch (IOException e) {
            e.printStackTrace();
            port.post(new NetworkResponse(
                NetworkResponse.Result.FAIL,
                null,
                NetworkResponse.FailReason.IO_EXCEPTION,
                networkRequest,
                null
            ));
            return;
          } finally {
            response.body().close();
          }

          // Any non-2xx code, 500 as well as 404, is reported as RESOURCE_NOT_FOUND; an HTML body
          // only changes the log line.
          if (!response.isSuccessful()) {
            if (!TextUtils.isEmpty(responseBody) && responseBody.startsWith("<html>")) {
              Logger.d(getName(), "server error: Provisioning failed");
            } else {
              Logger.e(getName(), "!!! Server error: " + (TextUtils.isEmpty(responseBody)
                  ? "null"
                  : responseBody));
            }
            port.post(new NetworkResponse(
                NetworkResponse.Result.FAIL,
                null,
                NetworkResponse.FailReason.RESOURCE_NOT_FOUND,
                networkRequest,
                response
            ));
            return;
          }
          NetworkResponse callbackResponse = new NetworkResponse(
              NetworkResponse.Result.SUCCESS,
              responseBody,
              null,
              networkRequest,
              response);

          port.post(callbackResponse);
        }
      });
    });
  }

  private void initResponsePort() {
    // The input handlers read port only when they run, not when they are registered, so assigning
    // it after registerCallbacks works as long as no request arrives inside the constructor.
    port = addOutput("com.gt.sdk.topic.networkResponse", NetworkResponse.class);
  }

  private boolean isNetworkAvailable() {
    // A connecting network already counts as available, so a request can still fail later with
    // IO_EXCEPTION.
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm == null) {
      return false;
    }
    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
  }
}
