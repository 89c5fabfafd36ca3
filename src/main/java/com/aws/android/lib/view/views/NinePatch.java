/*
 * Draws a resizable panel background from nine bitmaps: a middle fill, four edges and four
 * corners. The constructor decodes each bitmap from a resource id. getDefaultPatch and
 * getTitlePatch each build one shared instance on first call, differing only in the top corners.
 * draw paints the middle first, then the edges, then the corners, so later pieces cover earlier
 * ones. Each edge and the middle are tiled from the origin until they pass the layout's width or
 * height, so the last tile may run past the edge and be clipped by the canvas.
 */
package com.aws.android.lib.view.views;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.ViewGroup;

import com.aws.android.lib.BmpHelper;
import com.aws.android.lib.R;

public class NinePatch {
    /**
     * Built once and shared by every caller; later calls ignore the Resources passed in.
     */
    public static NinePatch defaultPatch;
    public static NinePatch titlePatch;
    public Bitmap left;
    public Bitmap top;
    public Bitmap right;
    public Bitmap bottom;
    public Bitmap topLeft;
    public Bitmap topRight;
    public Bitmap bottomRight;
    public Bitmap bottomLeft;
    public Bitmap middle;

    public NinePatch(Resources resources,
              int leftId,
              int topId,
              int rightId,
              int bottomId,
              int topLeftId,
              int topRightId,
              int bottomRightId,
              int bottomLeftId,
              int middleId) {
        // Every piece is decoded with the same BmpHelper options.
        left = BitmapFactory.decodeResource(resources, leftId, BmpHelper.getOptions());
        top = BitmapFactory.decodeResource(resources, topId, BmpHelper.getOptions());
        right = BitmapFactory.decodeResource(resources, rightId, BmpHelper.getOptions());
        bottom = BitmapFactory.decodeResource(resources, bottomId, BmpHelper.getOptions());
        topLeft = BitmapFactory.decodeResource(resources, topLeftId, BmpHelper.getOptions());
        topRight = BitmapFactory.decodeResource(resources, topRightId, BmpHelper.getOptions());
        bottomRight = BitmapFactory.decodeResource(resources, bottomRightId, BmpHelper.getOptions());
        bottomLeft = BitmapFactory.decodeResource(resources, bottomLeftId, BmpHelper.getOptions());
        middle = BitmapFactory.decodeResource(resources, middleId, BmpHelper.getOptions());
    }

    public static NinePatch getDefaultPatch(Resources resources){
        if(defaultPatch == null) {
            defaultPatch = new NinePatch(resources,
                    R.drawable.bg_left,
                    R.drawable.bg_top,
                    R.drawable.bg_right,
                    R.drawable.bg_bottom,
                    R.drawable.bg_top_left,
                    R.drawable.bg_top_right,
                    R.drawable.bg_bottom_right,
                    R.drawable.bg_bottom_left,
                    R.drawable.bg_middle);
        }
        return defaultPatch;
    }

    public static NinePatch getTitlePatch(Resources resources){
        if(titlePatch == null) {
            titlePatch = new NinePatch(resources,
                R.drawable.bg_left,
                R.drawable.bg_top,
                R.drawable.bg_right,
                R.drawable.bg_bottom,
                R.drawable.bg_top_left_for_title,
                R.drawable.bg_top_right_for_title,
                R.drawable.bg_bottom_right,
                R.drawable.bg_bottom_left,
                R.drawable.bg_middle);
        }
        return titlePatch;
    }


    public final void drawBottom(Canvas canvas, ViewGroup layout){
        // The bottom strip sits flush with the layout's lower edge. Example: height 100 with a
        // 10-pixel tile gives y = 90.
        float y = layout.getHeight() - bottom.getHeight();
        for (float left = 0; left < layout.getWidth(); left += bottom.getWidth()) {
            canvas.drawBitmap(bottom, left, y, null);
        }
    }

    public final void drawCorners(Canvas canvas, ViewGroup layout){
        canvas.drawBitmap(topLeft, 0, 0, null);
        // Right-hand corners are offset by the corner width so they end at the layout's right
        // edge.
        canvas.drawBitmap(topRight, layout.getWidth() - topRight.getWidth(),0, null);
        canvas.drawBitmap(bottomLeft,0, layout.getHeight() - bottomLeft.getHeight(), null);
        canvas.drawBitmap(bottomRight,layout.getWidth() - topRight.getWidth(), layout.getHeight() - bottomLeft.getHeight(), null);
    }

    public final void drawLeft(Canvas canvas, ViewGroup layout){
        for (float top = 0; top < layout.getHeight(); top += left.getHeight()) {
            canvas.drawBitmap(left, 0, top, null);
        }
    }

    public final void drawMiddle(Canvas canvas, ViewGroup layout){
        // Tiles in both directions. Example: a 100 × 50 layout with a 32 × 32 tile draws columns
        // at 0, 32, 64 and 96 and rows at 0 and 32, which is 8 tiles.
        for (float top = 0; top < layout.getHeight(); top += middle.getHeight()) {
            for (float left = 0; left < layout.getWidth(); left += middle.getWidth()) {
                canvas.drawBitmap(middle, left, top, null);
            }
        }
    }

    public final void drawRight(Canvas canvas, ViewGroup layout){
        // The right strip is offset by its own width so it ends flush with the right edge.
        float left = layout.getWidth() - right.getWidth();
        for (float top = 0; top < layout.getHeight(); top += right.getHeight()) {
            canvas.drawBitmap(right, left, top, null);
        }
    }

    public final void drawTop(Canvas canvas, ViewGroup layout){
        for (float left = 0; left < layout.getWidth(); left += top.getWidth()) {
            canvas.drawBitmap(top, left, 0, null);
        }
    }



    public void draw(Canvas canvas, ViewGroup layout){
        // The order matters: edges cover the middle's outer tiles, and corners cover where the
        // edges meet.
        drawMiddle(canvas, layout);
        drawLeft(canvas, layout);
        drawRight(canvas, layout);
        drawTop(canvas, layout);
        drawBottom(canvas, layout);
        drawCorners(canvas, layout);
    }

}
