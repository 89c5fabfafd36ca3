/*
 * Shows a picker of widget previews for two or three content positions, marks the widget saved for
 * each position, and reports a tap to a listener. onCreateView reads the position count from the
 * arguments and each position's saved index from default shared preferences. setupPreviewViews
 * then tags each preview through bindPreview. Every tap, on a preview or the close button, goes to
 * one shared click listener, which either warns that the widget is already shown or passes the
 * choice on, and then always closes the picker.
 */
package com.aws.android.now.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.aws.android.elite.R;

public class NowSelectContentFragment extends Fragment {

    public View dialogView = null;
    public SelectContentEventListener listener = null;
    public int numPositions = 0;
    public int selectedIndex0 = -1;
    public int selectedIndex1 = -1;
    public int selectedIndex2 = -1;
    public String prefKeyPosition0;
    public String prefKeyPosition1;
    public String prefKeyPosition2;
    public SharedPreferences preferences;

    /**
     * Stored as each preview view's tag, so the click listener can recover which position (type)
     * and which widget index the tapped view stands for.
     */
    public class WidgetTag {
        public int type;
        public int index;

        public WidgetTag(int type, int index) {
            this.type = type;
            this.index = index;
        }
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The close button carries no WidgetTag, so it goes straight to closing; any other
            // view reaching here is expected to carry a tag set by bindPreview.
            if (id != R.id.closeButton) {
                WidgetTag tagObj = (WidgetTag) v.getTag();
                // A widget counts as already shown if its index matches the saved index of any
                // position, not just the tapped one, and the third position is checked only when
                // three exist. For example, with saved indices 0, 7 and 6 in a two-position
                // layout, tapping index 7 under position 0 shows the toast, while index 6 is
                // passed to the listener.
                if (   tagObj.index == selectedIndex0
                    || tagObj.index == selectedIndex1
                    || numPositions == 3 && tagObj.index == selectedIndex2)
                    Toast.makeText(NowSelectContentFragment.this.getActivity(),
                                   R.string.widget_already_shown,
                                   Toast.LENGTH_SHORT).show();
                else if (listener != null)
                    listener.onWidgetSelected(tagObj.type, tagObj.index);
            }
            // Runs after every click, whether the choice was reported, refused with a toast, or
            // the close button was tapped.
            closeSelector();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        dialogView = inflater.inflate(R.layout.now_select_content_dialog, container, false);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        prefKeyPosition0 = getResources().getString(R.string.now_widget_type_position_0_prefs_key);
        prefKeyPosition1 = getResources().getString(R.string.now_widget_type_position_1_prefs_key);
        prefKeyPosition2 = getResources().getString(R.string.now_widget_type_position_2_prefs_key);

        Bundle arguments = getArguments();

        // Only a value of exactly 3 shows the third position; any other count, including a missing
        // key that reads as 0, gives two.
        numPositions = arguments.getInt("numPositions");

        arguments.getString("forecastTitle");

        // Positions with no saved value fall back to indices 0, 7 and 6 respectively.
        selectedIndex0 = preferences.getInt(prefKeyPosition0, 0);
        selectedIndex1 = preferences.getInt(prefKeyPosition1, 7);
        selectedIndex2 = preferences.getInt(prefKeyPosition2, 6);

        setupPreviewViews();

        return dialogView;
    }

    /**
     * Notifies the listener first, then asks the hosting activity to go back, which dismisses the
     * picker; each step is skipped when its target is null.
     */
    public final void closeSelector(){
        if(listener!=null){
            listener.onClosed();
       }
        if(getActivity()!=null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Must run after dialogView is inflated and the selected indices are loaded, since bindPreview
     * reads both; each position gets seven previews with widget indices 0, 1, 2, 5, 6, 7 and 8.
     */
    public final void setupPreviewViews(){

        // Set click callbacks, and info for each widget preview.

        ImageView closeButton = dialogView.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(clickListener);

        View position0liveMap = dialogView.findViewById(R.id.linearLayout_user_widget_0_preview_maps);
        View position0forecast = dialogView.findViewById(R.id.linearLayout_user_widget_0_preview_forecast);
        View position0liveCams = dialogView.findViewById(R.id.linearLayout_user_widget_0_preview_live_cams);
        View position0liveSpark = dialogView.findViewById(R.id.linearLayout_user_widget_0_preview_spark);
        View position0liveObservations = dialogView.findViewById(R.id.linearLayout_user_widget_0_preview_observations);
        View position0liveWind = dialogView.findViewById(R.id.relativeLayout_user_widget_0_preview_wind);
        View position0Pollen = dialogView.findViewById(R.id.linearLayout_user_widget_0_preview_pollen);

        bindPreview(position0liveMap, 0, 0);
        bindPreview(position0forecast, 0, 1);
        bindPreview(position0liveCams, 0, 2);
        bindPreview(position0liveSpark, 0,5);
        bindPreview(position0liveObservations, 0,6);
        bindPreview(position0liveWind, 0,7);
        bindPreview(position0Pollen, 0,8);

        View position1liveMap = dialogView.findViewById(R.id.linearLayout_user_widget_1_preview_maps);
        View position1forecast = dialogView.findViewById(R.id.linearLayout_user_widget_1_preview_forecast);
        View position1liveCams = dialogView.findViewById(R.id.linearLayout_user_widget_1_preview_live_cams);
        View position1liveSpark= dialogView.findViewById(R.id.linearLayout_user_widget_1_preview_spark);
        View position1Observations = dialogView.findViewById(R.id.linearLayout_user_widget_1_preview_observations);
        View position1liveWind = dialogView.findViewById(R.id.relativeLayout_user_widget_1_preview_wind);
        View position1Pollen = dialogView.findViewById(R.id.linearLayout_user_widget_1_preview_pollen);

        bindPreview(position1liveMap,1, 0);
        bindPreview(position1forecast,1, 1);
        bindPreview(position1liveCams,1, 2);
        bindPreview(position1liveSpark,1,5);
        bindPreview(position1Observations,1,6);
        bindPreview(position1liveWind,1,7);
        bindPreview(position1Pollen,1,8);

        // The third row is made visible and bound only in a three-position layout, so otherwise
        // its previews get no tag or listener.
        if(numPositions==3) {
            dialogView.findViewById(R.id.position2Container).setVisibility(View.VISIBLE);

            View position2liveMap = dialogView.findViewById(R.id.linearLayout_user_widget_2_preview_maps);
            View position2forecast = dialogView.findViewById(R.id.linearLayout_user_widget_2_preview_forecast);
            View position2liveCams = dialogView.findViewById(R.id.linearLayout_user_widget_2_preview_live_cams);
            View position2liveSpark= dialogView.findViewById(R.id.linearLayout_user_widget_2_preview_spark);
            View position2Observations = dialogView.findViewById(R.id.linearLayout_user_widget_2_preview_observations);
            View position2liveWind = dialogView.findViewById(R.id.relativeLayout_user_widget_2_preview_wind);
            View position2Pollen = dialogView.findViewById(R.id.linearLayout_user_widget_2_preview_pollen);
            bindPreview(position2liveMap,2, 0);
            bindPreview(position2forecast,2, 1);
            bindPreview(position2liveCams,2, 2);
            bindPreview(position2liveSpark,2, 5);
            bindPreview(position2Observations,2, 6);
            bindPreview(position2liveWind,2, 7);
            bindPreview(position2Pollen,2, 8);
        }
    }

    /**
     * The view is marked selected only when tagIndex equals the saved index of position typeIndex;
     * for example bindPreview(v, 1, 7) selects v when selectedIndex1 is 7. A typeIndex outside 0
     * to 2 leaves the view unselected but still clickable.
     */
    public final void bindPreview(View view, int typeIndex, int tagIndex) {

        view.setSelected(false);

        if (typeIndex == 0) {
            if (tagIndex == selectedIndex0)
                view.setSelected(true);
        }
        else if (typeIndex == 1) {
            if (tagIndex == selectedIndex1)
                view.setSelected(true);
        }
        else if (typeIndex == 2) {
            if (tagIndex == selectedIndex2)
                view.setSelected(true);
        }

        view.setOnClickListener(clickListener);
        view.setTag(new WidgetTag(typeIndex, tagIndex));
    }

    public void setListener(SelectContentEventListener listener) {
        this.listener = listener;
    }

    /**
     * onWidgetSelected receives the position and widget index of an accepted tap, and onClosed
     * fires each time the picker closes.
     */
    public interface SelectContentEventListener {
        void onWidgetSelected(int type, int index);
        void onClosed();
    }

}
