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

/**
 * Reorder locations activity.
 */
public class ReorderActivity extends ComScoreActivity
{
    /**
     * Starts the reorder locations activity for result.
     *
     * @param startingActivity The activity that is starting this one.
     * @param locations        List of saved locations to reorder
     * @param myLocation       Current location, which may or may not be saved in the locations list
     */
    public static void startForResult(@NonNull Activity startingActivity, @NonNull ArrayList<Location> locations, @NonNull Optional<Location> myLocation)
    {
        // Request code 106 identifies this activity's result to the caller.
        Intent intent = new Intent(startingActivity, ReorderActivity.class);
        intent.putParcelableArrayListExtra("location_list", locations);
        // The my_location extra is present only when a location is given; onCreate reads its
        // absence as absent.
        if (myLocation.isPresent())
        {
            intent.putExtra("my_location", myLocation.get());
        }
        startingActivity.startActivityForResult(intent, 106);
    }

    @Nullable
    public ArrayList<Location> locations;
    @NonNull
    public Optional<Location> selectedLocation = Optional.absent();

    /**
     * Creates the reorder fragment that will do the work. 
     * @param locations List of saved locations
     * @param myLocation Currently selected location, which may or may not be in the saved list
     */
    public final void showReorderFragment(@NonNull ArrayList<Location> locations, @NonNull Optional<Location> myLocation)
    {
        Fragment fragment = ReorderFragment.newInstance(locations, myLocation);
        showFragment(fragment);
    }

    /**
     * Displays a fragment showing an error message that data could not be retrieved.
     */
    public final void showFetchErrorFragment()
    {
        Fragment fragment = UnableToFetchDataFragment.newInstance(Optional.absent());
        showFragment(fragment);
    }

    /**
     * Pops the back stack and replaces the container content with the passed fragment.
     *
     * @param fragment Fragment to show
     */
    public final void showFragment(@NonNull Fragment fragment)
    {
        if (!isFinishing() && !isDestroyed())
        {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Pops any back stack entry before replacing the container, so only one content
            // fragment is kept.
            fragmentManager.popBackStack();
            fragmentManager.beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_container);
        ButterKnife.bind(this);

        Intent intent = this.getIntent();
        if (intent != null)
        {
            selectedLocation = Optional.fromNullable((Location)intent.getParcelableExtra("my_location"));
            locations = intent.getParcelableArrayListExtra("location_list");
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // When the intent carried no location list, an error fragment is shown in place of the
        // reorder screen.
        if (locations != null)
        {
            showReorderFragment(locations, selectedLocation);
        }
        else
        {
            showFetchErrorFragment();
        }
    }
}
