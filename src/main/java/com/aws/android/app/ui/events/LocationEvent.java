/*
 * Immutable event that pairs a Location with its list index and a change type. The three static
 * factories only produce SELECTED, DELETED and EDITED events, so ADDED and INVALID come only from
 * a direct constructor call.
 */
package com.aws.android.app.ui.events;

import androidx.annotation.NonNull;

import com.aws.android.lib.data.Location;

public class LocationEvent {
  public enum Type {
    ADDED, DELETED, EDITED, SELECTED, INVALID;
  }
  @NonNull
  public final Location location;
  /**
   * Stored as given, with no range check; it is the position the caller reports for the location.
   */
  public final int index;
  @NonNull
  public final Type type;
  public LocationEvent(@NonNull Location location, @NonNull Type type, int index) {
    this.location = location;
    this.index = index;
    this.type = type;
  }

  public static LocationEvent createLocationSelectedEvent(@NonNull Location l, int index) {
    return new LocationEvent(l, Type.SELECTED, index);
  }
  public static LocationEvent createLocationDeletedEvent(@NonNull Location l, int index) {
    return new LocationEvent(l, Type.DELETED, index);
  }
  public static LocationEvent createLocationEditedEvent(@NonNull Location l, int index) {
    return new LocationEvent(l, Type.EDITED, index);
  }
  public int getIndex() {
    return index;
  }
  @NonNull
  public Location getLocation() {
    return location;
  }
  @NonNull
  public Type getType() {
    return type;
  }
}
