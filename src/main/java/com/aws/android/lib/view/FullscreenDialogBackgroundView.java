/*
 * Draws the backdrop of a full-screen dialog: a translucent blue rounded panel with a dark border,
 * a title, an ellipsized subtitle and a divider under them. The constructor fixes the paints and
 * text metrics. getChildParams turns the same offsets into margins, so content placed in a
 * RelativeLayout sits between the divider and the bottom, above the ad strip kept in the free app.
 * setTitle and setSubtitle only store strings, which appear on the next draw.
 */
package com.aws.android.lib.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.aws.android.lib.AppType;
import com.aws.android.lib.device.LogImpl;

public class FullscreenDialogBackgroundView extends View
{

    private Paint borderPaint;
    private Paint innerPaint;
    private TextPaint textPaint;
    private int titleHeight;

    public static final int BORDER_OFFSET = 15;
    private static final int DETAILS_OFFSET = 10;
    private static final int BUTTON_OFFSET = 5;
    private static final int TEXT_SIZE = 18;
    private static final int TEXT_X_OFFSET = 10;
    private static final int TEXT_Y_OFFSET = 4;

    private String title = "";
    private String subtitle = "";
    /**
     * Pixels kept clear below the panel, used by both onDraw and getChildParams.
     */
    int adSize;
    private Bitmap bugButton;
    private int textYOffset;

    public FullscreenDialogBackgroundView(Activity context)
    {
        super(context);

        // Only the free app reserves room for an ad at the bottom.
        adSize = AppType.isFree(context) ? 50 : 0;
        
        LogImpl.getLog().error("background constructor");
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        borderPaint.setColor(Color.BLACK);
        borderPaint.setAlpha(200);

        innerPaint = new Paint();
        innerPaint.setAntiAlias(true);
        innerPaint.setStyle(Paint.Style.FILL);
        innerPaint.setColor(Color.argb(255, 41, 48, 136));
        innerPaint.setAlpha(150);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(TEXT_SIZE);
        textPaint.setColor(Color.WHITE);
        // Ascent is negative, so this moves the title baseline below the top edge; an ascent of
        // -17 gives 21, and the title is drawn at y = 36.
        textYOffset = TEXT_Y_OFFSET - (int)textPaint.getFontMetrics().ascent;
        // One line plus 8 pixels; with a font spacing of 21 this is 29.
        titleHeight = (int)textPaint.getFontSpacing() + 8;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }

    /**
     * The top margin clears the title, subtitle and divider. The bottom margin clears the ad space
     * and the button. While bugButton is null, the button adds no height to the bottom margin.
     */
    public RelativeLayout.LayoutParams getChildParams()
    {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        // With spacing 21 and titleHeight 29, the top margin is 15 + 29 + 10 + 21 = 75 and, in the
        // free app without the button, the bottom is 15 + 50 + 5 + 10 + 21 = 101; each side is 25.
        params.setMargins(BORDER_OFFSET + 10,
                BORDER_OFFSET + titleHeight + DETAILS_OFFSET
                        + (int)textPaint.getFontSpacing(),
                BORDER_OFFSET + 10, BORDER_OFFSET + adSize + BUTTON_OFFSET
                        + (bugButton != null ? bugButton.getHeight() : 0) + DETAILS_OFFSET
                        + (int)textPaint.getFontSpacing());

        return params;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        LogImpl.getLog().error(
                "Width: " + this.getWidth() + " Height: " + this.getHeight());

        // Fill first, then the stroke over the same rectangle, so the fill does not cover the
        // border; the panel stops adSize pixels above the view's bottom.
        canvas.drawRoundRect(new RectF(BORDER_OFFSET, BORDER_OFFSET,
                this.getWidth() - BORDER_OFFSET, this.getHeight()
                        - BORDER_OFFSET - adSize), 5, 5, innerPaint);
        canvas.drawRoundRect(new RectF(BORDER_OFFSET, BORDER_OFFSET,
                this.getWidth() - BORDER_OFFSET, this.getHeight()
                        - BORDER_OFFSET - adSize), 5, 5, borderPaint);
        canvas.drawText(title, BORDER_OFFSET + TEXT_X_OFFSET, textYOffset
                + BORDER_OFFSET, textPaint);

        // The subtitle width leaves out both borders and 24 more pixels; on a 480-pixel view it is
        // cut with an ellipsis at 426 pixels.
        float windowSize = this.getWidth() - 2 * BORDER_OFFSET - 24;
        String elipsizedSubtitle = (String)TextUtils.ellipsize(subtitle,
                textPaint, windowSize, TextUtils.TruncateAt.END);
        // Drawn one font spacing below the title baseline.
        canvas.drawText(elipsizedSubtitle, BORDER_OFFSET + TEXT_X_OFFSET,
                textYOffset + BORDER_OFFSET + textPaint.getFontSpacing(),
                textPaint);

        // The divider sits at 15 + titleHeight + font spacing, 65 for the sample metrics, from x =
        // 20 to width - 25, using the border paint.
        canvas.drawLine(0 + BORDER_OFFSET + 5, BORDER_OFFSET + titleHeight
                + textPaint.getFontSpacing(), this.getWidth() - BORDER_OFFSET
                - DETAILS_OFFSET, BORDER_OFFSET + titleHeight
                + textPaint.getFontSpacing(), borderPaint);
    }

}
