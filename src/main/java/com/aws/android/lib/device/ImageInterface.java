package com.aws.android.lib.device;

/**
 * This is the interface to support the Image manipulation. This represents
 * a loaded image.
 */
public interface ImageInterface
{
    /**
     * Returns a new image covering the given region of this one.
     */
    public abstract ImageInterface getImage(int crop_x, int crop_y,
          int crop_h, int crop_w);

    /**
     * Copies pixels into rgbData, starting at offset, with scanlength entries per row.
     */
    public abstract void getRGB(int[] rgbData, int offset, int scanlength, int x,
         int y, int width, int height);

    public abstract int getWidth();

    public abstract ImageInterface copy();

   public abstract int getHeight();

   /**
    * Frees what the image holds; do not use the image afterwards.
    */
   public abstract void release() ;
}
