/*
 * Shows a panel for choosing one weather overlay layer from a grid, toggling the traffic and
 * satellite base layers, and setting overlay opacity. initView inflates the layout, restores the
 * checkboxes and seek bar from stored preferences, and creates the grid adapter over the shared
 * layers list. initLayers refills that list sorted by order, picks the first highlighted layer
 * from the current location or the list's default, and refreshes cached icons. It then posts a
 * grid refresh to the event dispatcher's handler. Tapping a row stores the chosen id on the
 * current location and sends events, unless the layer needs a login and no access token exists, in
 * which case a sign-in prompt opens instead.
 */
package com.aws.android.maps.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.ad.AdManager;
import com.aws.android.elite.R;
import com.aws.android.em.WBHAuthActivity;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.maps.MapLayerListResponse;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.em.LocationDataAdapter;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.map.MapManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Map_Layer_Selection_View extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

    public static final String LOG_TAG = Map_Layer_Selection_View.class.getSimpleName();

    /**
     * Told when the close button hides the panel; it may stay null, and callers check before using
     * it.
     */
    private VisibilityChangeListener visibilityListener;
    private LayoutInflater layoutInflater;
    private MapManager mapManager;
    private ImageLoader imageLoader;

    private View inflatedView;

    /**
     * Null until initView builds it, which is why several public methods check it before use.
     */
    private LayersAdapter layersAdapter;
    /**
     * Set as the grid's empty view, so it shows whenever layers is empty; its text starts as the
     * loading message and becomes the failure message if no list arrives.
     */
    private TextView emptyView;
    private SeekBar opacitySeekBar;
    /**
     * The adapter's backing list is this same instance, passed to the ArrayAdapter constructor and
     * read by getCount and getView, so changes here show in the grid after notifyDataSetChanged.
     */
    private final ArrayList<MapLayerListResponse.MapLayer> layers = new ArrayList<>();


    /**
     * Once non-null, initLayers no longer resolves it from the location or the list's default on
     * later loads.
     */
    private String selectedLayerId;
    /**
     * Both checkboxes share this listener and branch on view id; each case writes one preference,
     * then sends its change event followed by a page count event.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
            case R.id.checkBox_map_layer_selection_view_satellite_layer:
                // Writes 4 when checked and 1 when unchecked; initView checks the box only when
                // the stored value equals 4, with 1 as the default.
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt("map_base_layer", isChecked ? 4 : 1).apply();
                DataManager.getInstance().getEventDispatcher().sendEvent(EventType.MAP_BASE_LAYER_CHANGED_EVENT);
                DataManager.getInstance().getEventDispatcher().sendEventWithOptions(EventType.PAGE_COUNT_EVENT, "MapsFragment", true, true);
                break;

            case R.id.checkBox_map_layer_selection_view_traffic_layer:
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("is_traffic_layer_on", isChecked).apply();
                DataManager.getInstance().getEventDispatcher().sendEvent(EventType.TRAFFIC_LAYER_TOGGLE_EVENT);
                DataManager.getInstance().getEventDispatcher().sendEventWithOptions(EventType.PAGE_COUNT_EVENT, "MapsFragment", true, true);
                break;

            default:
                break;
            }
        }
    };

    /**
     * Every constructor calls initView, so the child views and the adapter exist as soon as
     * construction returns.
     */
    public Map_Layer_Selection_View(Context context) {
        super(context);
        initView();
    }

    public Map_Layer_Selection_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public Map_Layer_Selection_View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Runs only through the handler post in initLayers.
     */
    private void showLayersLoadFailure() {
        emptyView.setText(R.string.failed_loading_layers);
    }

    /**
     * Clearing first means a null list, or one with null layers, leaves the grid empty, so the
     * failure text appears through the empty view.
     */
    public void initLayers(@Nullable MapLayerListResponse.MapLayerList layerList) {
        layers.clear();
        if (layerList != null && layerList.getLayers() != null) {
            final ArrayList<MapLayerListResponse.MapLayer> enabledLayers = layerList.getLayers();


            for (MapLayerListResponse.MapLayer mapLayer : enabledLayers) {
                LogImpl.getLog().d(LOG_TAG + " initLayers " + mapLayer.getLayerId() + "  " + mapLayer.getVirtualId());
            }

            // Resolution happens only on the first load. A user-selected id on the current
            // location wins; if there is no location or it has no choice, the list's default is
            // used.
            if (selectedLayerId == null) {
                Location currentLocation = LocationManager.getInstance().getCurrentLocation();
                if (currentLocation != null) {
                    selectedLayerId = currentLocation.getMapLayerIdUserSelected();
                }
                if (selectedLayerId == null) {
                    selectedLayerId = layerList.getDefaultLayer();
                }
                layersAdapter.setActiveLayerId(selectedLayerId);
            }
            // Icons are cached under the app's private files directory; mkdir does nothing when
            // the folder already exists.
            File storageDirectoryForLayerData = getContext().getFilesDir();
            File internalStorageDir = new File(storageDirectoryForLayerData, "map_layer_icons");
            internalStorageDir.mkdir();
            // Icons are reloaded when the cache folder is empty or the two resource-version
            // preferences differ; both default to 0, so if neither is stored they count as equal.
            if (internalStorageDir.listFiles().length == 0 || PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("previous_resource_version", 0) != PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("current_resource_version", 0)) {
                mapManager.loadLayerIcons(getContext(), internalStorageDir.getAbsolutePath());
            }
            // Sorts the response's own list in place, ascending by order. Collections.sort is
            // stable, so equal orders keep their received sequence; for example, orders 3, 1, 2
            // become 1, 2, 3.
            Collections.sort(enabledLayers, (m, n) -> {
                if (m.getOrder() == n.getOrder()) {
                    return 0;
                } else if (m.getOrder() < n.getOrder()) {
                    return -1;
                } else {
                    return 1;
                }
            });
            layers.addAll(enabledLayers);
        } else {
            // View changes go through the event dispatcher's handler rather than running inline;
            // this post is queued ahead of the refresh below.
            DataManager.getInstance().getEventDispatcher().getHandler().post(() -> showLayersLoadFailure());
        }
        // A refresh is posted on both paths, so the grid re-reads layers whether or not loading
        // succeeded.
        DataManager.getInstance().getEventDispatcher().getHandler().post(this::notifyLayersChanged);
    }

    /**
     * Order matters: the adapter is created last because its getView uses layoutInflater,
     * imageLoader and mapManager, which must already be set.
     */
    public void initView() {
        imageLoader = ImageLoader.getInstance();

        layoutInflater =
            (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing true attaches the inflated layout as a child of this view.
        inflatedView = layoutInflater.inflate(R.layout.map_layer_selection, this, true);

        TextView mapOverlaysHeader = (TextView) inflatedView.findViewById(R.id.MapPrefListHeader);
        mapOverlaysHeader.setText(R.string.map_weather_overlays);

        emptyView = inflatedView.findViewById(android.R.id.empty);
        emptyView.setText(R.string.loading_message);

        CheckBox trafficLayerCheckbox = (CheckBox) inflatedView.findViewById(R.id.checkBox_map_layer_selection_view_traffic_layer);

        CheckBox satelliteLayerCheckbox = (CheckBox) inflatedView.findViewById(R.id.checkBox_map_layer_selection_view_satellite_layer);
        // Checked state is restored before the listeners are attached, so restoring it writes no
        // preference and sends no event.
        trafficLayerCheckbox.setChecked(PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("is_traffic_layer_on", false));
        satelliteLayerCheckbox.setChecked(PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("map_base_layer", 1) == 4);
        trafficLayerCheckbox.setOnCheckedChangeListener(checkedChangeListener);
        satelliteLayerCheckbox.setOnCheckedChangeListener(checkedChangeListener);

        opacitySeekBar = (SeekBar) inflatedView.findViewById(R.id.seekBarOpacity);
        opacitySeekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_IN));
        opacitySeekBar.getThumb().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_IN));

        opacitySeekBar.setOnSeekBarChangeListener(this);
        // Max is set before progress, so a stored opacity above the default maximum of 100 is not
        // clamped; the range is 0 to 255.
        opacitySeekBar.setMax(255);
        opacitySeekBar.setProgress(PreferencesManager.getInstance().getMapLayerOpacity());

        ImageButton closeButton = (ImageButton) inflatedView.findViewById(R.id.btnClose);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first, then both the inflated child and this view are
                // hidden.
                if (visibilityListener != null) {
                    visibilityListener.onVisibilityChanged(false);
                }
                inflatedView.setVisibility(View.GONE);
                setVisibility(View.GONE);
            }
        });


        mapManager = MapManager.getInstance();

        GridView grid = (GridView) inflatedView.findViewById(R.id.grdLayers);
        grid.setEmptyView(emptyView);
        // Column count is 5 on a landscape tablet, 4 on a portrait tablet and 3 on a phone.
        if (DeviceInfo.isTablet(getContext())) {
            if (DeviceInfo.isLandscape(getContext())) {
                grid.setNumColumns(5);
            } else {
                grid.setNumColumns(4);
            }
        } else {
            grid.setNumColumns(3);
        }
        layersAdapter = new LayersAdapter(getContext(), R.layout.map_layer_selection_item);
        grid.setAdapter(layersAdapter);
    }

    /**
     * Only redraws the rows; nothing is read from the passed location here.
     */
    public void onLocationUpdated(@NonNull Location location) {
        if (layersAdapter != null) {
            layersAdapter.notifyDataSetChanged();
        }
    }

    public void notifyLayersChanged() {
        if (layersAdapter != null) {
            layersAdapter.notifyDataSetChanged();
        }
    }

    public void setVisibilityChangeListener(VisibilityChangeListener listener) {
        visibilityListener = listener;
    }


    /**
     * Attached to each row as its tag. getView copies the layer's id, label and icon id into it so
     * click handlers can restyle this row, or the previously selected one, without looking the
     * layer up again.
     */
    public class RecordHolder {

        public TextView labelView;
        public TextView unsupportedView;
        public ImageView iconView;
        public String layerId;
        public String iconResourceId;
        public Boolean selected;
        public String label;

        private RecordHolder() {
        }
    }

    /**
     * Redraws on attach when a current location exists, so rows reflect state that changed while
     * the view was detached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Location currentLocation = LocationManager.getInstance().getCurrentLocation();
        if (currentLocation != null) {
            onLocationUpdated(currentLocation);
        }
    }

    public class LayersAdapter extends ArrayAdapter<MapLayerListResponse.MapLayer> {

        /**
         * Read at construction and read again on every click, so a sign-in after construction is
         * seen on the next tap.
         */
        private String entityId;
        private String activeLayerId;

        private int layoutResId;
        private Context context;
        /**
         * Holds the row last bound or clicked as active, so a later click can reset its icon to
         * the default.
         */
        private View selectedView;

        public LayersAdapter(Context context, int layoutResourceId) {
            super(context, layoutResourceId, layers);
            this.layoutResId = layoutResourceId;
            this.context = context;
            entityId = EntityManager.getEmAccessToken(context);
            // Copies selectedLayerId as it is during initView, which is normally still null; later
            // values arrive through setActiveLayerId.
            activeLayerId = selectedLayerId;

        }

        public void setActiveLayerId(String activeLayerId) {
            this.activeLayerId = activeLayerId;
        }

        @Override
        public int getCount() {
            return layers.size();
        }

        @NonNull

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d("LayersAdapter: getView");
            }

            // Rows are recycled: a holder is created only for a freshly inflated row, and reused
            // rows get theirs back from the tag.
            View row = convertView;
            RecordHolder holder;
            if (row == null) {
                row = layoutInflater.inflate(layoutResId, parent, false);
                holder = new RecordHolder();
                holder.labelView = (TextView) row.findViewById(R.id.layername);
                holder.unsupportedView = (TextView) row.findViewById(R.id.textView_layer_not_supported);
                holder.iconView = (ImageView) row.findViewById(R.id.layericon);
                row.setTag(holder);
            } else {
                holder = (RecordHolder) row.getTag();
            }

            final MapLayerListResponse.MapLayer layer = layers.get(position);

            String mapLayerLabel = layer.getLabel();
            // Sponsor text is added on a new line only when ads are enabled and the text is
            // non-empty; for example, label "Radar" with sponsor "S" shows "Radar\nS".
            if (AdManager.areAdsEnabled(context) && (!TextUtils.isEmpty(layer.getSponsored())))
                mapLayerLabel = mapLayerLabel.concat("\n" + layer.getSponsored());

            holder.labelView.setText(mapLayerLabel);
            holder.layerId = layer.getLayerId();
            holder.label = layer.getLabel();
            holder.selected = false;
            // Matching the active id is case-sensitive, while the "No.Layer" check ignores case.
            // That layer uses built-in drawables; every other layer loads a cached icon file named
            // by its icon id plus "-selected" or "-default".
            if (activeLayerId != null && activeLayerId.equals(layer.getLayerId())) {
                if (layer.getLayerId().equalsIgnoreCase("No.Layer")) {
                    holder.iconView.setImageResource(R.drawable.ic_no_layer_selected);
                } else {
                    imageLoader.displayImage("file:///" + mapManager.getIconPath(getContext(), layer.getIconResourceId() + "-selected"), holder.iconView);
                }
                holder.selected = true;
                selectedView = row;
            } else {
                if (layer.getLayerId().equalsIgnoreCase("No.Layer")) {
                    holder.iconView.setImageResource(R.drawable.ic_no_layer);
                } else {
                    imageLoader.displayImage("file:///" + mapManager.getIconPath(getContext(), layer.getIconResourceId() + "-default"), holder.iconView);
                }
            }

            holder.iconResourceId = layer.getIconResourceId();

            holder.unsupportedView.setVisibility(INVISIBLE);

            // A new listener is set on each bind, capturing the layer at this position.
            row.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    RecordHolder holder = (RecordHolder) v.getTag();
                    entityId = EntityManager.getEmAccessToken(context);
                    // A login-only layer with no access token opens the sign-in prompt and
                    // returns, leaving the current selection and stored choice unchanged.
                    if (layer.isRequiresLogin() && entityId == null) {
                        promptSignIn(context, layer.getLayerId());
                        return;
                    }

                    // Resets the previously highlighted row's icon only when it is a different
                    // view from the one tapped.
                    if (selectedView != null && !selectedView.equals(v)) {
                        RecordHolder holderSelected = (RecordHolder) selectedView.getTag();
                        if (holderSelected.layerId.equalsIgnoreCase("No.Layer")) {
                            holderSelected.iconView.setImageResource(R.drawable.ic_no_layer);
                        } else {
                            imageLoader.displayImage("file:///" + mapManager.getIconPath(getContext(), holderSelected.iconResourceId + "-default"), holderSelected.iconView);
                        }
                        holderSelected.selected = false;
                    }

                    selectedView = v;

                    // Storing the id on the location record and saving it through
                    // LocationDataAdapter lets a later initLayers restore it through
                    // getMapLayerIdUserSelected.
                    Location currentLocation = LocationManager.getInstance().getCurrentLocation();
                    if (currentLocation != null) {
                        currentLocation.setMapLayerIdUserSelected(holder.layerId);
                        LocationDataAdapter.updateLocationValues(context, currentLocation.getId(), LocationDataAdapter.locationToContentValues(currentLocation));
                    }
                    // activeLayerId is updated before the redraw below, so rebinding highlights
                    // the new row and no other.
                    activeLayerId = holder.layerId;
                    DataManager.getInstance().getEventDispatcher().sendEvent(EventType.LAYER_SELECTED_EVENT);
                    if (holder.layerId.equalsIgnoreCase("No.Layer")) {
                        holder.iconView.setImageResource(R.drawable.ic_no_layer_selected);
                    } else {
                        imageLoader.displayImage("file:///" + mapManager.getIconPath(getContext(), holder.iconResourceId + "-selected"), holder.iconView);
                    }
                    // The full redraw rebinds every visible row from activeLayerId, correcting any
                    // recycled row that still showed the old highlight.
                    notifyDataSetChanged();
                }
            });
            return row;
        }
    }

    public interface VisibilityChangeListener {
        void onVisibilityChanged(boolean isVisible);
    }

    /**
     * Intermediate progress is ignored; the value is saved only when dragging stops.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saves the 0 to 255 progress as the layer opacity, then sends a reset event so the change
        // is applied.
        PreferencesManager.getInstance().setMapLayerOpacity(opacitySeekBar.getProgress());
        DataManager.getInstance().getEventDispatcher().sendEvent(EventType.LAYER_RESET_EVENT);
    }

    /**
     * The positive button stores the wanted layer id under "switch_to_layer_id" before starting
     * the auth activity for result with request code 101. Because context is cast to Activity,
     * this path needs an Activity context.
     */
    private void promptSignIn(final Context context, String layerId) {
        // Show Dialog
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(R.string.sign_in_dialog_title);
        alertDialog.setMessage(getContext().getString(R.string.sign_in_dialog_message));
        alertDialog.setNegativeButton(R.string.sign_in_dialog_negative_button_text,
        new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setPositiveButton(R.string.sign_in_dialog_positive_button_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                .putString("switch_to_layer_id", layerId).apply();

                Intent intent = new Intent(context, WBHAuthActivity.class);
                ((Activity) context).startActivityForResult(intent, 101);
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Changes only the adapter's active id and does not redraw; selectedLayerId is left as it was.
     */
    public void setNowActiveLayer(String layerId) {
        if (layersAdapter != null) {
            layersAdapter.setActiveLayerId(layerId);
        }
    }

    /**
     * Sets both the view's and the adapter's id. The adapter always exists here because every
     * constructor runs initView.
     */
    public void setSelectedLayerId(String selectedLayerId) {
        this.selectedLayerId = selectedLayerId;
        layersAdapter.setActiveLayerId(selectedLayerId);
    }
}
