package com.galrator.sdk.locationsdk.factories;

import com.galrator.sdk.locationsdk.db.entity.trigger.Trigger.TriggerType;

/**
 * Trigger types other than ARRIVAL and PROXIMITY stay 0, which matches no case, so a switch over
 * this array falls to its default.
 */
public final class GeofenceEventSwitchMap {
  // Maps each trigger type ordinal to its switch case index
  public static final int[] TRIGGER_TYPE_CASES = new int[TriggerType.values().length];

  static {
    TRIGGER_TYPE_CASES[TriggerType.ARRIVAL.ordinal()] = 1;
    TRIGGER_TYPE_CASES[TriggerType.PROXIMITY.ordinal()] = 2;
  }

}
