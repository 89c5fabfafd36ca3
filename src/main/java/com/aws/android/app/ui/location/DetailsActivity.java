/*
 * Opens a details screen for one location and shows either DetailsFragment or an error fragment in
 * the layout container. startForResult packs the location, the location list and a selection type
 * into an Intent. onCreate copies these extras into the public fields. onResume then picks the
 * fragment from those fields. Because the choice runs on every resume, each return to the screen
 * replaces the fragment again through replaceFragment.
 */
package com.aws.android.app.ui.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.aws.android.app.ui.ComScoreActivity;
import com.aws.android.app.ui.UnableToFetchDataFragment;
import com.aws.android.elite.R;
import com.aws.android.lib.data.Location;
import com.google.common.base.Optional;

import java.util.ArrayList;

public final class DetailsActivity extends ComScoreActivity {

  @Nullable public Location location;
  @Nullable public ArrayList<Location> locationList;
  public String selectionType;

  /**
   * Delegates with isPinDrop false, so the selection type sent is "TextSearch".
   */
  public static void startForResult(@NonNull Activity source,
                                    @NonNull Location location,
                                    @NonNull ArrayList<Location> locations,
                                    boolean alertsDisabled) {
    startForResult(source, location, locations, alertsDisabled, false);
  }

  public static void startForResult(@NonNull Activity source,
                                    @NonNull Location location,
                                    @NonNull ArrayList<Location> locations,
                                    boolean alertsDisabled,
                                    boolean isPinDrop) {
    Intent intent = new Intent(source, DetailsActivity.class);
    intent.putExtra("location", location);
    // These extra keys must match the ones read back in onCreate, or the fields stay null and the
    // error fragment is shown.
    intent.putExtra("selection_type", isPinDrop ? "PinDrop" : "TextSearch");
    intent.putParcelableArrayListExtra("location_list", locations);
    // The caller gets 103 as the request code in its result callback when alerts are disabled, and
    // 107 otherwise.
    source.startActivityForResult(intent, alertsDisabled ? 103
                                                         : 107);
  }

  public final void showDetailsFragment(@NonNull Location location, @NonNull String selectionType, @NonNull ArrayList<Location> locations) {
    replaceFragment(DetailsFragment.newInstance(location, selectionType, locations, isUnsaved(location)),
                    DetailsFragment.class.getSimpleName());
  }
  public final void showUnableToFetchData() {
    replaceFragment(UnableToFetchDataFragment.newInstance(Optional.absent()),
                    UnableToFetchDataFragment.class.getSimpleName());
  }
  /**
   * Equivalent to location.getId() == null. For example, a location with no id yet is unsaved, and
   * that flag is passed to DetailsFragment.
   */
  public final boolean isUnsaved(@NonNull Location location) {
    return !(location.getId() != null);
  }
  public final void replaceFragment(@NonNull Fragment fragment, final @NonNull String TAG) {
    // No transaction is attempted while the activity is finishing or destroyed.
    // commitAllowingStateLoss lets the replace go through even after state has been saved, where a
    // plain commit would throw IllegalStateException.
    if (!isFinishing() && !isDestroyed()) {
      FragmentManager fragmentManager = getSupportFragmentManager();
      // Pops the top back-stack entry, if any, before the container content is replaced.
      fragmentManager.popBackStack();
      fragmentManager.beginTransaction().replace(R.id.container, fragment, TAG).commitAllowingStateLoss();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_container);
    ButterKnife.bind(this);

    Intent intent = getIntent();
    // With no intent all three fields stay null, and onResume falls back to the unable-to-fetch
    // fragment.
    if (intent != null) {
      location = intent.getParcelableExtra("location");
      locationList = intent.getParcelableArrayListExtra("location_list");
      selectionType = intent.getStringExtra("selection_type");
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Only location and locationList are checked; selectionType is passed on as read, even when
    // the extra was absent.
    if (location != null && locationList != null) {
      showDetailsFragment(location, selectionType, locationList);
    } else {
      showUnableToFetchData();
    }
  }
}
