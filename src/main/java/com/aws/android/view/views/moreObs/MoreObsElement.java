/*
 * Builds one panel of a more-observations screen as a RelativeLayout holding a stretched
 * background image, a bold title strip and a fixed number of rows, each with a left-aligned label
 * and a right-aligned value that start as "--". The constructor sets up the paints and calls
 * initialize, which adds every child view and then measures the layout so the background height
 * matches the content. Callers fill rows through either setData overload: the array form finds
 * rows by view id and resizes the background, the indexed form finds them by child position and
 * does not. getView hands the root layout to the parent screen.
 */
package com.aws.android.view.views.moreObs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aws.android.lib.R;
import com.aws.android.lib.device.Util;
import com.aws.me.lib.manager.prefs.PreferencesManager;

public class MoreObsElement {

   private static final int DATA_TEXT_SIZE = 13;
   private static final int TITLE_TEXT_SIZE = 16;

   private Context context;
   private RelativeLayout elementLayout;

   private Paint dataTextPaint;
   private Paint titleTextPaint;

   private String noData = "--";
   private RelativeLayout.LayoutParams backgroundParams;
   private String elementTitle;
   private int dataCount;


   MoreObsElement(final Context viewContext, final String title, final int dataItemCount) {

      context = viewContext;

      elementLayout = new RelativeLayout(context);

      // Width is half the screen minus 4 pixels and height a fixed 320 pixels; on a
      // 1080-pixel-wide screen that is 536 by 320.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Util.getScreenWidth(context) / 2 - 4, 320);
      elementLayout.setLayoutParams(params);

      dataTextPaint = new Paint();
      dataTextPaint.setAntiAlias(true);
      dataTextPaint.setColor(Color.BLACK);
      // The scaled pixel size stored here is later passed to TextView.setTextSize, which reads it
      // as sp.
      dataTextPaint.setTextSize(DATA_TEXT_SIZE * PreferencesManager.getScreenFactor());

      titleTextPaint = new Paint();
      titleTextPaint.setAntiAlias(true);
      titleTextPaint.setColor(Color.BLACK);
      titleTextPaint.setTextSize(TITLE_TEXT_SIZE * PreferencesManager.getScreenFactor());
      titleTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

      this.dataCount = dataItemCount;
      this.elementTitle = title;

      initialize();
   }

   private void initialize() {

      // Clears children so calling initialize again rebuilds rather than duplicates the rows.
      elementLayout.removeAllViews();

      // Background
      ImageView backgroundImage = new ImageView(context);
      backgroundImage.setImageResource(R.drawable.more_obs_panel);
      backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
      // The layout has not been measured yet, so this height is only provisional; the end of
      // initialize replaces it with the measured content height.
      backgroundParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, elementLayout.getMeasuredHeight());
      backgroundImage.setLayoutParams(backgroundParams);
      backgroundParams.setMargins(4, 4, 4, 4);
      elementLayout.addView(backgroundImage);


      // Title background
      RelativeLayout titleLayout = new RelativeLayout(context);
      // Row 0 is placed below id 71, and row i below id 71+i, which is the label of row i-1, so
      // rows stack downward. Label ids 72..71+n and value ids 100..99+n stay separate only while n
      // is 28 or fewer.
      titleLayout.setId(71); // reference for other views

      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);


      titleLayout.setBackgroundResource(R.drawable.more_obs_section);
      params.setMargins(4, 4, 4, 4);
      titleLayout.setLayoutParams(params);
      elementLayout.addView(titleLayout);


      // Title
      TextView titleView = new TextView(context);
      titleView.setId(171);
      titleView.setText(elementTitle);
      titleView.setTypeface(titleTextPaint.getTypeface());
      titleView.setTextSize(titleTextPaint.getTextSize());
      titleView.setTextColor(titleTextPaint.getColor());

      RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      titleViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      titleViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      // One dp converted to pixels and truncated, so a density of 1.5 gives a 1-pixel top margin.
      titleViewParams.setMargins(0, (int) (Util.getScreenDensity(context) * 1), 0, 0);
      titleView.setLayoutParams(titleViewParams);
      titleLayout.addView(titleView);


      // Data titles
      for (int i = 0; i < dataCount; i++) {

         TextView dataItemTitleView = new TextView(context);
         // Children of elementLayout are ordered background, title strip, then label and value for
         // each row, which is the order the indexed setData relies on.
         dataItemTitleView.setId(i + 72);
         dataItemTitleView.setText(noData); // to measure elementLayout at the end
         dataItemTitleView.setTypeface(dataTextPaint.getTypeface());
         dataItemTitleView.setTextSize(dataTextPaint.getTextSize());
         dataItemTitleView.setTextColor(dataTextPaint.getColor());
         RelativeLayout.LayoutParams dataTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
         dataTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
         dataTitleParams.addRule(RelativeLayout.BELOW, i + 71);
         dataTitleParams.setMargins(8, 0, 0, 0);
         dataItemTitleView.setLayoutParams(dataTitleParams);

         elementLayout.addView(dataItemTitleView);


         // Data Value
         TextView dataItemView = new TextView(context);
         dataItemView.setId(i + 100);
         dataItemView.setText(noData); // to measure elementLayout at the end
         dataItemView.setTypeface(dataTextPaint.getTypeface());
         dataItemView.setTextSize(dataTextPaint.getTextSize());
         dataItemView.setTextColor(dataTextPaint.getColor());
         RelativeLayout.LayoutParams dataViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
         dataViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
         dataViewParams.addRule(RelativeLayout.BELOW, i + 71);
         dataViewParams.setMargins(0, 0, 8, 0);
         dataItemView.setLayoutParams(dataViewParams);

         elementLayout.addView(dataItemView);
      }

      // measure elementLayout so the background height fits
      // however many data items it has
      elementLayout.measure(0, 0);
      // A measure spec of 0 is UNSPECIFIED, so the layout reports its natural content height;
      // changing the shared params object resizes the background image.
      backgroundParams.height = elementLayout.getMeasuredHeight();
   }


   public void setData(String[] dataTitles, String[] data) {

      // Only min(dataCount, dataTitles.length) rows are filled, and data is read at the same
      // indices, so it must be at least that long.
      int loopSize = dataCount;
      if (dataTitles.length < dataCount) {
         loopSize = dataTitles.length;
      }


      for (int i = 0; i < loopSize; i++) {
         TextView childTitleView = (TextView) elementLayout.findViewById(i + 72);

         if (childTitleView != null) {
            childTitleView.setText(dataTitles[i]);
         }

         TextView childDataView = (TextView) elementLayout.findViewById(i + 100);

         if (childDataView != null) {
            childDataView.setText(data[i]);
         }

      }

      // Here we resize the background to fit new text
      elementLayout.measure(0, 0);
      backgroundParams.height = elementLayout.getMeasuredHeight();
   }

   public void setData(int index, String dataTitle, String data) {

      // Row index maps to children 2*index+2 and 2*index+3; for index 1 that is children 4 and 5.
      // This overload does not remeasure, so the background keeps its previous height.
      TextView childTitleView = (TextView) elementLayout.getChildAt(index * 2 + 2);

      if (childTitleView != null) {
         childTitleView.setText(dataTitle);
      }

      TextView childDataView = (TextView) elementLayout.getChildAt(index * 2 + 3);

      if (childDataView != null) {
         childDataView.setText(data);
      }
   }


   public View getView() {
      return elementLayout;
   }


}
