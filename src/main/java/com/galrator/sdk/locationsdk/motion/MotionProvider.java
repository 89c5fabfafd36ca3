/*
 * Subscribes to Google Play services activity-transition updates, which are delivered as
 * broadcasts to DetectedActivitiesReceiver. The constructor builds the client and the shared
 * PendingIntent, then subscribes immediately. enableMotion and disableMotion reuse that same
 * PendingIntent, so it identifies the subscription both when adding and when removing it. Both
 * return the Task so callers can watch the outcome, while the attached listeners only log.
 */
package com.galrator.sdk.locationsdk.motion;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.galrator.sdk.locationsdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class MotionProvider {

  /**
   * The same instance is used for the request and for removal, and it is cancelled once removal
   * succeeds.
   */
  private final PendingIntent pendingIntent;
  private ActivityRecognitionClient client;
  private Context context;

  public MotionProvider(Context context) {
    this.context = context.getApplicationContext();
    client = ActivityRecognition.getClient(this.context);
    // This must be assigned before enableMotion below, which passes it to the request.
    pendingIntent = createPendingIntent();
    enableMotion();
  }

  /**
   * Requests both ENTER and EXIT for six activity types, twelve transitions in all, so entering or
   * leaving any of vehicle, bicycle, on foot, walking, running and still is reported.
   */
  private ActivityTransitionRequest buildTransitionRequest() {
    List<ActivityTransition> transitions = new ArrayList<>();

    transitions.add(new ActivityTransition.Builder()
        .setActivityType(DetectedActivity.IN_VEHICLE)
        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
        .build());

    transitions.add(new ActivityTransition.Builder()
        .setActivityType(DetectedActivity.IN_VEHICLE)
        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
        .build());

    transitions.add(new ActivityTransition.Builder()
        .setActivityType(DetectedActivity.ON_BICYCLE)
        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
        .build());

    transitions.add(new ActivityTransition.Builder()
        .setActivityType(DetectedActivity.ON_BICYCLE)
        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
        .build());

    transitions.add(new ActivityTransition.Builder()
        .setActivityType(DetectedActivity.ON_FOOT)
        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
        .build());

    transitions.add(new ActivityTransition.Builder()
        .setActivityType(DetectedActivity.ON_FOOT)
        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
        .build());

    transitions.add(new ActivityTransition.Builder()
        .setActivityType(DetectedActivity.RUNNING)
        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
        .build());

    transitions.add(new ActivityTransition.Builder()
        .setActivityType(DetectedActivity.RUNNING)
        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
        .build());

    transitions.add(new ActivityTransition.Builder()
        .setActivityType(DetectedActivity.WALKING)
        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
        .build());

    transitions.add(new ActivityTransition.Builder()
        .setActivityType(DetectedActivity.WALKING)
        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
        .build());

    transitions.add(new ActivityTransition.Builder()
        .setActivityType(DetectedActivity.STILL)
        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
        .build());

    transitions.add(new ActivityTransition.Builder()
        .setActivityType(DetectedActivity.STILL)
        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
        .build());

    return new ActivityTransitionRequest(transitions);
  }

  /**
   * Request code 0 with FLAG_UPDATE_CURRENT means repeated calls for this receiver return the same
   * broadcast identity with refreshed extras, rather than separate intents.
   */
  private PendingIntent createPendingIntent() {
    Intent intent = new Intent(context, DetectedActivitiesReceiver.class);
    // From Android 12 a mutability flag is mandatory, and the intent must be mutable because Play
    // services adds the transition results to it when it fires.
    return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
        | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0));
  }

  @NonNull
  protected Task<Void> enableMotion() {
    // The call is asynchronous: the subscription is only in place once the task succeeds, and a
    // failure is logged but not retried.
    Task<Void> task = client.requestActivityTransitionUpdates(buildTransitionRequest(), pendingIntent);

    task.addOnSuccessListener(new OnSuccessListener<Void>() {
      @Override
      public void onSuccess(Void result) {
        Logger.d("GTMotionProvider", "! Motion enabled, succeed");
      }
    });

    task.addOnFailureListener(new OnFailureListener() {
      @Override
      public void onFailure(Exception e) {
        Logger.d("GTMotionProvider", "! Enabling motion failed");
        e.printStackTrace();
      }
    });
    return task;
  }

  protected Task<Void> disableMotion() {
    // The task from b is given the same PendingIntent that was used to subscribe.
    Task<Void> task = client.b(pendingIntent);
    task.addOnSuccessListener(new OnSuccessListener<Void>() {
      @Override
      public void onSuccess(Void result) {
        // The intent is cancelled only after success, so a failed attempt leaves it uncancelled.
        pendingIntent.cancel();
        Logger.d("GTMotionProvider", "! Motion disabled, succeed");
      }
    });
    task.addOnFailureListener(new OnFailureListener() {
      @Override
      public void onFailure(@NonNull Exception e) {
        Logger.e("GTMotionProvider", "! Disabling motion failed");
        e.printStackTrace();
      }
    });
    return task;
  }
}
