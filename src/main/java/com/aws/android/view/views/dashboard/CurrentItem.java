/*
 * Current-conditions dashboard button that draws the formatted temperature and a conditions image
 * over the base on/off button. dataReceived accepts only Live data, stores the text and icon, and
 * requests a redraw. reset restores the no-data text and image. setText must run before onDraw
 * because it sets the paint size that drawText uses.
 */
package com.aws.android.view.views.dashboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.live.Live;
import com.aws.android.lib.device.ImageImpl;
import com.aws.android.lib.device.Util;
import com.facebook.android.R;

public class CurrentItem extends DashboardItem {

	private Paint textPaint = new Paint();
	private static final int LARGE_TEXT_SIZE = 18;
	private static final int CONTENT_SPACING = 15;
	private static final int MINIMUM_SIZE = 111;

	private Paint iconPaint;
	private int textWidth;
	private static final int NO_DATA_RESOURCE = R.drawable.cond999;
	private String text;
	private Bitmap icon;

	public CurrentItem(Context context) {
		super(context, com.aws.android.lib.R.drawable.dashboard_cc_on, com.aws.android.lib.R.drawable.dashboard_cc_off);
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		iconPaint = new Paint();
		iconPaint.setAntiAlias(true);
		iconPaint.setFilterBitmap(true);
		iconPaint.setDither(true);
		setId(400);
		reset();
	}

	/**
	 * Sets the text size from the density-adjusted size and records a scaled width in textWidth.
	 * The reset call in the constructor gives text a value before the first draw.
	 */
	public void setText(String text) {
		this.text = text;

		textPaint.setTextSize(LARGE_TEXT_SIZE
				* Util.getAdjustedScreenDensity(getContext()));
		textWidth = (int) (textPaint.measureText(text) * Util
				.getAdjustedScreenDensity(getContext()));
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);

		int adjustedMinimumSize = (int) (110 * Util
				.getAdjustedScreenDensity(getContext()));
		int height = (int) (46 * Util.getAdjustedScreenDensity(getContext()));
		int spacing = (int) (CONTENT_SPACING * Util
				.getAdjustedScreenDensity(getContext()));
		int xpos = spacing;
		// Selected items draw text and icon fully opaque; unselected ones draw at 120 of 255.
		int alpha = isSelected() ? 255 : 120;

		textPaint.setAlpha(alpha);
		c.drawText(text, xpos, height / 2
				+ textPaint.getFontMetrics().bottom, textPaint);

		// At density 1 the icon box is 50 by 42, starting at x 52 (110 - 58) and y 2 (23 - 21). It
		// ends at x 102, inside the 110-wide minimum.
		xpos = adjustedMinimumSize
				- (int) (58 * Util.getAdjustedScreenDensity(getContext()));
		int ypos = height / 2
				- (int) (42 * Util.getAdjustedScreenDensity(getContext())) / 2;
		Rect iconDestRect = new Rect(xpos, ypos, xpos
				+ (int) (50 * Util.getAdjustedScreenDensity(getContext())), ypos
				+ (int) (42 * Util.getAdjustedScreenDensity(getContext())));

		iconPaint.setAlpha(alpha);
		c.drawBitmap(icon, null, iconDestRect, iconPaint);

	}

	@Override
	public void reset() {
		icon = BitmapFactory.decodeResource(getContext().getResources(),
				NO_DATA_RESOURCE);
		setText(getContext().getString(R.string.no_data));
		postInvalidate();
	}

	public void dataReceived(Data data) {
		if (data == null) {
			return;
		}
		if (!(data instanceof com.aws.me.lib.data.live.Live)) {
			return;
		}

		Live live = (Live) data;
		setText(live.getTempAsFormattedString());

		// A missing conditions image falls back to the no-data drawable, so onDraw still gets a
		// bitmap to draw.
		ImageImpl ii = (ImageImpl) live.getConditionsImage();
		if (ii != null) {
			icon = ii.getBitmap();
		} else {
			icon = BitmapFactory.decodeResource(getContext().getResources(),
					NO_DATA_RESOURCE);
		}

		postInvalidate();
	}

	@Override
	public int getDashboardWidth() {
		return (buttonOn.getWidth());
	}

	@Override
	public int getDashboardHeight() {
		return (buttonOn.getHeight());
	}

}
