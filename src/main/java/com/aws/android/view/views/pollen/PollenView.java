/*
 * Shows the pollen report for the current location, stacked inside a white scrolling view: a
 * header with a title and a clickable logo, then sections for the pollen level, the predominant
 * pollen and a conditions text, and a map image. Construction and reset clear the stored results,
 * show placeholder text and start fetching. The location comes from the location manager. A US
 * location with a valid zip code gets an image request and a pollen data request queued on the
 * data manager; a US location without one first gets a details request. Results arrive through
 * onRequestComplete, which stores them in fields read by UI updates posted to a Handler. A non-US
 * location hides every section and shows a US-only message instead.
 */
package com.aws.android.view.views.pollen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.aws.android.data.DataUtils;
import com.aws.android.lib.R;
import com.aws.android.lib.view.views.TextView;
import com.aws.android.view.views.ScaledImageView;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.pollen.Pollen;
import com.aws.android.lib.device.ImageImpl;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.device.Util;
import com.aws.me.lib.manager.loc.LocationManager;
import com.aws.me.lib.manager.prefs.PreferencesManager;
import com.aws.me.lib.request.LocationDetailsRequest;
import com.aws.me.lib.request.Request;
import com.aws.me.lib.request.RequestException;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.data.DataManager;
import com.aws.me.lib.request.weather.PollenDataImageRequest;
import com.aws.me.lib.request.weather.PollenDataRequest;

/**
 * A ScrollView takes a single direct child, so all content lives inside pollenLayout.
 */
public class PollenView extends ScrollView {
	PollenLayout pollenLayout;

	public PollenView(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
		pollenLayout = new PollenLayout(context);
		addView(pollenLayout);
	}

	/**
	 * Drops all loaded data and fetches again for whatever location the location manager reports
	 * now.
	 */
	public void reset() {
		pollenLayout.reset();
	}

	/**
	 * Builds its widgets once in the constructor. Afterwards it only changes their text, color,
	 * bitmap and visibility, and it receives every request result through the listener callback.
	 */
	private class PollenLayout extends RelativeLayout implements
			RequestListener {

		/**
		 * Each font size is multiplied by the screen factor from preferences when it is applied; a
		 * factor of 1.5 turns 18 into 27 and 13 into 19.5.
		 */
		private static final float FONT_SIZE = 13f;
		private static final float TITLE_FONT_SIZE = 18f;
		private static final float SUBTITLE_FONT_SIZE = 16f;
		/**
		 * Pixel padding around the logo image inside its button, applied near the end of the
		 * constructor.
		 */
		private static final int PADDING_HORIZONTAL = 2;
		private static final int PADDING_VERTICAL = 5;
		
		/**
		 * Localized strings loaded from resources in the constructor. errorMessage is the
		 * placeholder shown in any field that has no value.
		 */
		private String errorMessage = "";
		private String title = "";
		private String countTitle = "";
		private String predominantTitle = "";
		private String conditionsTitle = "";
		private String pollenUsOnly = "";

		TextView titleView;
		PoweredByButton pollenLogoButton;
		TextView pollenCountTitleView;
		TextView pollenCountView;
		TextView predominantPollenTitleView;
		TextView predominantPollenView;
		TextView conditionsTitleView;
		TextView conditionsView;
		ImageView mapView;
		TextView usOnlyView;

		/**
		 * Latest results, written by reset and onRequestComplete and read by the posted update
		 * runnable; null means not loaded yet.
		 */
		Pollen data;
		Bitmap mapImage;
		Location loc;

		/**
		 * Created along with the layout, so it posts to the thread that built it. Every widget
		 * change goes through it, whatever thread delivers a result.
		 */
		private final Handler handler = new Handler();

		public PollenLayout(Context context) {
			super(context);

			errorMessage = context.getString(R.string.forecast_placeholder_general);
			title = context.getString(R.string.pollen_title);
			countTitle = context.getString(R.string.pollen_count_title);
			predominantTitle = context.getString(R.string.pollen_predominant_title);
			conditionsTitle = context.getString(R.string.pollen_conditions_title);
			pollenUsOnly = context.getString(R.string.pollen_us_only);
			
			setGravity(Gravity.CENTER_HORIZONTAL);
			// Header row. Its ID 10 is what the first section title anchors below. IDs set on
			// children of the same parent must differ, because the BELOW rules look views up by
			// ID.
			RelativeLayout pollenBar = new RelativeLayout(context);
			pollenBar.setId(10);

			pollenBar.setBackgroundColor(Color.WHITE);
			titleView = new TextView(context);
			titleView.setId(1);
			// The screen factor is read only here at construction, so a later change to it does
			// not resize existing text.
			titleView.setTextSize(TITLE_FONT_SIZE
					* PreferencesManager.getScreenFactor());
			titleView.setTypeface(Typeface.DEFAULT_BOLD);
			titleView.setTextColor(Color.BLACK);
			titleView.setText(title);
			titleView.setPadding(getResources().getDimensionPixelSize(R.dimen.paddingSmall), 0, 0, 0);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			titleView.setLayoutParams(params);
			pollenBar.addView(titleView);

			pollenLogoButton = new PoweredByButton(context);
			pollenLogoButton.setId(2);
			// The logo box scales with the adjusted screen density and is truncated to whole
			// pixels; at a density of 1.5 it is 93 by 40.
			params = new RelativeLayout.LayoutParams(
					(int) (62.099999999999994 * Util.getAdjustedScreenDensity(context)),
					(int) (27 * Util.getAdjustedScreenDensity(context)));
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			pollenLogoButton.setLayoutParams(params);
			pollenBar.addView(pollenLogoButton);
			addView(pollenBar);

			pollenCountTitleView = new TextView(context);
			pollenCountTitleView.setId(7);
			pollenCountTitleView.setText(countTitle);
			pollenCountTitleView.setTextSize(SUBTITLE_FONT_SIZE
					* PreferencesManager.getScreenFactor());
			pollenCountTitleView.setTypeface(Typeface.DEFAULT_BOLD);
			pollenCountTitleView.setTextColor(Color.BLACK);
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Each section is placed BELOW the view before it, forming one vertical chain: header,
			// count title, count, predominant title, predominant, conditions title, conditions,
			// map.
			params.addRule(RelativeLayout.BELOW, pollenBar.getId());
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			pollenCountTitleView.setLayoutParams(params);
			addView(pollenCountTitleView);

			pollenCountView = new TextView(context);
			pollenCountView.setId(3);
			pollenCountView.setTextSize(FONT_SIZE
					* PreferencesManager.getScreenFactor());
			pollenCountView.setTextColor(Color.BLACK);
			pollenCountView.setGravity(Gravity.CENTER_HORIZONTAL);
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, pollenCountTitleView.getId());
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			pollenCountView.setLayoutParams(params);
			addView(pollenCountView);

			predominantPollenTitleView = new TextView(context);
			predominantPollenTitleView.setId(8);
			predominantPollenTitleView.setText(predominantTitle);
			predominantPollenTitleView.setTextSize(SUBTITLE_FONT_SIZE
					* PreferencesManager.getScreenFactor());
			predominantPollenTitleView.setTypeface(Typeface.DEFAULT_BOLD);
			predominantPollenTitleView.setTextColor(Color.BLACK);
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, pollenCountView.getId());
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Margins here are raw pixels and are not scaled by density.
			params.setMargins(0, 8, 0, 0);
			predominantPollenTitleView.setLayoutParams(params);
			addView(predominantPollenTitleView);

			predominantPollenView = new TextView(context);
			predominantPollenView.setId(4);
			predominantPollenView.setTextSize(FONT_SIZE
					* PreferencesManager.getScreenFactor());
			predominantPollenView.setTextColor(Color.BLACK);
			predominantPollenView.setGravity(Gravity.CENTER_HORIZONTAL);
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, predominantPollenTitleView
					.getId());
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			predominantPollenView.setLayoutParams(params);
			addView(predominantPollenView);

			conditionsTitleView = new TextView(context);
			conditionsTitleView.setId(9);
			conditionsTitleView.setText(conditionsTitle);
			conditionsTitleView.setTextSize(SUBTITLE_FONT_SIZE
					* PreferencesManager.getScreenFactor());
			conditionsTitleView.setTypeface(Typeface.DEFAULT_BOLD);
			conditionsTitleView.setTextColor(Color.BLACK);
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, predominantPollenView.getId());
			// The conditions title and text are left-aligned with an 8-pixel inset, unlike the
			// centered sections above.
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.setMargins(8, 8, 0, 0);
			conditionsTitleView.setLayoutParams(params);
			addView(conditionsTitleView);

			conditionsView = new TextView(context);
			conditionsView.setId(5);
			conditionsView.setTextSize(FONT_SIZE
					* PreferencesManager.getScreenFactor());
			conditionsView.setTextColor(Color.BLACK);
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, conditionsTitleView.getId());
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.setMargins(8, 0, 8, 0);
			conditionsView.setLayoutParams(params);
			addView(conditionsView);

			// FIT_CENTER with adjustViewBounds keeps the bitmap's aspect ratio: the map fills the
			// width and its height follows.
			mapView = new ScaledImageView(context);
			mapView.setId(6);
			mapView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mapView.setAdjustViewBounds(true);
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, conditionsView.getId());
			params.setMargins(8, 0, 8, 0);
			mapView.setLayoutParams(params);
			addView(mapView);

			// Hidden unless the location is outside the US. It has no ID and no BELOW rule and is
			// centered in the layout instead. Because it is added last, it draws over the other
			// children.
			usOnlyView = new TextView(context);
			usOnlyView.setTextSize(TITLE_FONT_SIZE
					* PreferencesManager.getScreenFactor());
			usOnlyView.setTypeface(Typeface.DEFAULT_BOLD);
			usOnlyView.setTextColor(Color.BLACK);
			usOnlyView.setText(pollenUsOnly);
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			usOnlyView.setGravity(Gravity.CENTER);
			params.setMargins(10, 0, 10, 0);
			usOnlyView.setLayoutParams(params);
			usOnlyView.setVisibility(View.INVISIBLE);
			addView(usOnlyView);

			// The logo image fills whatever space inside the button is left after this padding.
			pollenLogoButton.setPadding(PADDING_HORIZONTAL, PADDING_VERTICAL,
					PADDING_HORIZONTAL, PADDING_VERTICAL);
			// Runs last, after every view exists, because the posted update touches all of them.
			// Fetching therefore starts as soon as the view is built.
			reset();
		}

		/**
		 * Clearing loc forces requestData to ask the location manager again. The update shows the
		 * placeholder in all three fields and unhides the sections before any result arrives.
		 */
		public void reset() {
			data = null;
			mapImage = null;
			loc = null;
			updateDataFields();
			requestData();
		}

		private void requestData() {
			// A location already set by a details result is kept and reused; a location is looked
			// up only when loc is null.
			if (loc == null) {
				LocationManager lm = LocationManager.getManager();
				loc = lm.getCurrentLocation();
			}

			// With no location at all, nothing is requested and the placeholder text stays.
			if (loc != null) {
				if (loc.isZipCodeValid() && loc.isUs()) {
					// The map image request takes no location, only this listener.
					PollenDataImageRequest imageRequest = new PollenDataImageRequest(
							this);
					DataManager dm = DataManager.getManager();
					// If no data manager exists, the requests are not queued and the fields keep
					// their placeholder.
					if (dm != null) {
						dm.addRequest(imageRequest);
					}

					// A failure while building the data request is only logged; the image request
					// queued above still runs.
					try {
						PollenDataRequest pollenRequest = new PollenDataRequest(
								this, loc);
						if (dm != null) {
							dm.addRequest(pollenRequest);
						}
					} catch (RequestException e) {
						LogImpl.getLog().error("PollenView" + e.getMessage());
					}
				} else if (loc.isUs()) {
					// US location without a valid zip code: fetch its details first
					try {
						LocationDetailsRequest locRequest = new LocationDetailsRequest(
								this, loc);
						DataManager dm = DataManager.getManager();
						if (dm != null) {
							dm.addRequest(locRequest);
						}
					} catch (RequestException e) {
						LogImpl.getLog().error("PollenView" + e.getMessage());
					}
				} else {
					// Outside the US, no request is made.
					clearPollenDataForInternational();
				}
			}

		}

		/**
		 * Each result updates only its own part. A missing image keeps the old map. A details
		 * result replaces the location and runs the request logic again, unless it is still a US
		 * location without a valid zip code.
		 */
		public void onRequestComplete(Request request) {
			if (request instanceof PollenDataRequest) {
				// A null pollen data result is stored as well, so the fields fall back to the
				// placeholder.
				data = ((PollenDataRequest) request).getPollenData();
				updateDataFields();
			} else if (request instanceof PollenDataImageRequest) {
				ImageImpl image = (ImageImpl) ((PollenDataImageRequest) request)
						.getImage();
				if (image != null) {
					mapImage = image.getBitmap();
					updateDataFields();
				}
			} else if (request instanceof LocationDetailsRequest) {
				LocationDetailsRequest locRequest = (LocationDetailsRequest) request;
				// requestData reuses this replaced location, because it looks up a new one only
				// when loc is null.
				loc = locRequest.copyLocationDetails();
				if (loc != null && (loc.isZipCodeValid() || !loc.isUs())) {
					requestData();
				}
			}
		}

		/**
		 * Only visibility changes; the text and bitmap stay. INVISIBLE keeps each view's space, so
		 * the chain's height is unchanged while the US-only message sits centered over it.
		 */
		private void clearPollenDataForInternational() {
			handler.post(new Runnable() {
				public void run() {
					mapView.setVisibility(View.INVISIBLE);
					pollenCountTitleView.setVisibility(View.INVISIBLE);
					pollenCountView.setVisibility(View.INVISIBLE);
					predominantPollenTitleView.setVisibility(View.INVISIBLE);
					predominantPollenView.setVisibility(View.INVISIBLE);
					conditionsTitleView.setVisibility(View.INVISIBLE);
					conditionsView.setVisibility(View.INVISIBLE);
					usOnlyView.setVisibility(View.VISIBLE);
				}
			});
		}

		/**
		 * The runnable reads data and mapImage when it runs, not when it is posted, so two quick
		 * calls can both show the newest values.
		 */
		private void updateDataFields() {
			handler.post(new Runnable() {
				public void run() {
					// With no data, every section becomes visible again with placeholder text,
					// which undoes an earlier international state.
					if (data == null) {
						pollenCountView.setText(errorMessage);
						pollenCountView.setTextColor(Color.BLACK);
						predominantPollenView.setText(errorMessage);
						conditionsView.setText(errorMessage);
						pollenCountView.setTypeface(Typeface.DEFAULT);
						pollenCountView.setTextColor(Color.BLACK);
						usOnlyView.setVisibility(View.INVISIBLE);
						mapView.setVisibility(View.VISIBLE);
						pollenCountTitleView.setVisibility(View.VISIBLE);
						pollenCountView.setVisibility(View.VISIBLE);
						predominantPollenTitleView.setVisibility(View.VISIBLE);
						predominantPollenView.setVisibility(View.VISIBLE);
						conditionsTitleView.setVisibility(View.VISIBLE);
						conditionsView.setVisibility(View.VISIBLE);
					} else {
						mapView.setVisibility(View.VISIBLE);
						pollenCountTitleView.setVisibility(View.VISIBLE);
						pollenCountView.setVisibility(View.VISIBLE);
						predominantPollenTitleView.setVisibility(View.VISIBLE);
						predominantPollenView.setVisibility(View.VISIBLE);
						conditionsTitleView.setVisibility(View.VISIBLE);
						conditionsView.setVisibility(View.VISIBLE);
						usOnlyView.setVisibility(View.INVISIBLE);

						// A level equal to Double.MIN_VALUE is treated as no level and shows the
						// placeholder instead of a level string.
						if (data.getPollenLevelAsIndex() != Double.MIN_VALUE) {
								String pollenLevelString = DataUtils.getPollenString(getContext(), data.getPollenLevelAsIndex());
								pollenCountView.setText(pollenLevelString);
								pollenCountView
										.setTypeface(Typeface.DEFAULT_BOLD);

								// The color is chosen by comparing the level text, ignoring case,
								// with the localized level names from high down to low. A text
								// that matches none is shown in plain black.
								if (pollenLevelString.equalsIgnoreCase(getContext().getString(R.string.pollen_high))){
									pollenCountView
											.setTextColor(Color.parseColor("#ff2525"));
								} else if (pollenLevelString.equalsIgnoreCase(getContext().getString(R.string.pollen_medium_high))) {
									pollenCountView
											.setTextColor(Color.parseColor("#ff9a03"));
								} else if (pollenLevelString.equalsIgnoreCase(getContext().getString(R.string.pollen_medium))) {
									pollenCountView
											.setTextColor(Color.parseColor("#dada05"));
								} else if (pollenLevelString.equalsIgnoreCase(getContext().getString(R.string.pollen_low_medium))) {
									pollenCountView
											.setTextColor(Color.parseColor("#92ef34"));
								} else if (pollenLevelString.equalsIgnoreCase(getContext().getString(R.string.pollen_low))) {
									pollenCountView
											.setTextColor(Color.parseColor("#028a02"));
								} else {
									pollenCountView.setTypeface(Typeface.DEFAULT);
									pollenCountView.setTextColor(Color.BLACK);
								}

						} else {
							pollenCountView.setText(errorMessage);
							pollenCountView.setTypeface(Typeface.DEFAULT);
							pollenCountView.setTextColor(Color.BLACK);
						}

						// Missing predominant pollen or discussion text falls back to the
						// placeholder, each field on its own.
						if (data.getPredominantPollen() != null) {
							predominantPollenView.setText(data
									.getPredominantPollen());
						} else {
							predominantPollenView.setText(errorMessage);
						}

						if (data.getTechDiscussion() != null) {
							conditionsView.setText(data.getTechDiscussion());
						} else {
							conditionsView.setText(errorMessage);
						}
					}

					// The map is set regardless of data; with no image, the previous bitmap stays.
					if (mapImage != null) {
						Util.getScreenWidth(getContext());

						mapView.setImageBitmap(mapImage);
					}

					// Requests a redraw of the whole layout after the changes.
					PollenLayout.this.postInvalidate();
				}
			});
		}
	}

	/**
	 * A horizontal layout that centers one logo image and handles its own clicks.
	 */
	private class PoweredByButton extends LinearLayout implements
			OnClickListener {
		public PoweredByButton(Context context) {
			super(context);

			ImageView pollenImage = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			setGravity(Gravity.CENTER);
			pollenImage.setLayoutParams(params);
			pollenImage.setImageResource(R.drawable.pollen_logo);
			addView(pollenImage);
			setOnClickListener(this);
		}

		/**
		 * Opens the pollen website through an ACTION_VIEW intent started from this view's context.
		 */
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://pollen.com"));
			getContext().startActivity(intent);
		}
	}

}
