/*
 * Wraps a decoded Android bitmap in a BitmapDrawable and exposes it through ImageInterface: its
 * size, an independent pixel copy, and a release step. Instances come from a stream, a ready
 * drawable or a bitmap. The static loaders first look up a drawable resource by name. If that
 * lookup finds nothing, they retry once with a mapped fallback name. They can also decode a
 * resource by numeric id. Decode failures are logged rather than thrown.
 */
package com.aws.android.lib.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;

/**
 * This is the implementation class for ImageInterface.
 */
public class ImageImpl implements ImageInterface
{
   /**
    * The wrapped drawable that every accessor reads its bitmap from; getWidth and getHeight report
    * 0 when it is null.
    */
   private BitmapDrawable drawable;
   
   public ImageImpl(InputStream input) 
   {
      // The stream is decoded with the application context's resources, so AndroidContext must
      // already hold that context before this constructor runs.
      drawable = new BitmapDrawable(
         AndroidContext.getApplicationContext().getResources(), input);
      // The stream is closed here after it has been decoded, so callers must not reuse it; a
      // failed close is only printed, and the decoded image is kept.
      if(input != null) {   
         try {
            input.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * Used by copy to wrap a drawable that already holds the duplicated bitmap.
    */
   private ImageImpl(BitmapDrawable d)
   {
      this.drawable = d;
   }

   private ImageImpl(Bitmap b)
   {
      // Used by both static loaders; it wraps whatever bitmap they produced, including a null one
      // from loadBitmap.
      this.drawable = new BitmapDrawable(b);
   }

   
   public Drawable getDrawable() 
   {
      // Returns the drawable held by this image itself, so anything done to it is seen by this
      // image as well.
      return this.drawable;
   }

   public Bitmap getBitmap() 
   {
      return this.drawable.getBitmap();
   }

   public void release() 
   {
      // Recycles the bitmap only below API level ICE_CREAM_SANDWICH; on newer levels this does
      // nothing and the bitmap is left to garbage collection. After a recycle the bitmap can no
      // longer be drawn or copied.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
      {
         this.drawable.getBitmap().recycle();
      }
   }

   public ImageInterface copy() 
   {
      // The copy keeps the source's pixel config and is immutable (the false flag), and it shares
      // no pixels with the original.
      Bitmap src = this.drawable.getBitmap();
      return new ImageImpl(new BitmapDrawable(
               src.copy(src.getConfig(), false)));
   }

   public int getHeight() 
   {
      return (this.drawable == null) ? 0 : this.drawable.getBitmap().getHeight();
   }

   public void getRGB(int[] source, int offset, int widthOfImage, int x, 
      int y, int width, int height) 
   {
   }

   public int getWidth()
   {
      return (drawable == null)? 0 : this.drawable.getBitmap().getWidth();
   }
   public ImageInterface getImage(int width, int height, int xOffSet, int yOffset)
   {
      // Nothing for Android graphics device
      return null;
   }

   public static ImageInterface loadImage(String url) 
   {
      // The result is never null: when loadBitmap finds or decodes nothing, the new image wraps a
      // null bitmap.
      return new ImageImpl(loadBitmap(url));
   }

   /**
    * Resolves the name as a drawable resource in the current context's package; getIdentifier
    * yields 0 for an unknown name. Returns null when there is no context, no resource under either
    * name, or decoding fails.
    */
   public static Bitmap loadBitmap(String url) 
   {
       Bitmap b = null;
       if(AndroidContext.getContext() != null) {
           int resId = AndroidContext.getContext().getResources().getIdentifier(url,
                   "drawable", AndroidContext.getContext().getPackageName());
           // On a miss, the name is mapped once and looked up again. For example, "cond027" with
           // no resource of its own becomes "cond032". A name with no mapping is simply looked up
           // a second time unchanged.
           if ((resId <= 0)) {
              url = convertToIconWithoutText(url);
                   resId = AndroidContext.getContext().getResources().getIdentifier(url,
                   "drawable", AndroidContext.getContext().getPackageName());
           }
           if (resId > 0) {
               // Error is caught as well as Exception, so a failure such as running out of memory
               // while decoding is logged and b stays null.
               try {
                   b = BitmapFactory.decodeResource(AndroidContext.getContext()
                           .getResources(), resId);
               } catch (Exception e) {
                   LogImpl.getLog().error(e.getMessage());
               } catch (Error e) {
                   LogImpl.getLog().error(e.getMessage());
               }
    
           } else {
               // The logged name is the one after mapping, so the message shows the fallback name
               // that was tried last.
               LogImpl.getLog().error(
                       "Failed to load image: " + url);
           }
       }
       return b;
   }
   
   // Maps a condition icon name to a fallback icon name; unmatched names are returned unchanged.
   private static String convertToIconWithoutText(String conditionIcon) {

      // Branches are compared in order with exact, case-sensitive matches, and the first match
      // wins. The result is not mapped again: "cond102" becomes "cond078" even though "cond078"
      // has its own branch leading to "cond161".
      if (conditionIcon.compareTo("cond175") == 0)
          conditionIcon = "cond056";
      else if (conditionIcon.compareTo("cond011") == 0
              || conditionIcon.compareTo("cond055") == 0
              || conditionIcon.compareTo("cond169") == 0) {
          conditionIcon = "cond160";
      } else if (conditionIcon.compareTo("cond027") == 0) {
          conditionIcon = "cond032";
      } else if (conditionIcon.compareTo("cond015") == 0
              || conditionIcon.compareTo("cond020") == 0) {
          conditionIcon = "cond014";
      } else if (conditionIcon.compareTo("cond019") == 0) {
          conditionIcon = "cond009";
      } else if (conditionIcon.compareTo("cond021") == 0
              || conditionIcon.compareTo("cond028") == 0
              || conditionIcon.compareTo("cond090") == 0
              || conditionIcon.compareTo("cond091") == 0
              || conditionIcon.compareTo("cond092") == 0
              || conditionIcon.compareTo("cond099") == 0
              || conditionIcon.compareTo("cond100") == 0
              || conditionIcon.compareTo("cond101") == 0) {
          // Eight input names collapse to this one fallback.
          conditionIcon = "cond036";
      } else if (conditionIcon.compareTo("cond022") == 0
              || conditionIcon.compareTo("cond030") == 0) {
          conditionIcon = "cond006";
      } else if (conditionIcon.compareTo("cond029") == 0) {
          conditionIcon = "cond008";
      } else if (conditionIcon.compareTo("cond038") == 0) {
          conditionIcon = "cond041";
      } else if (conditionIcon.compareTo("cond039") == 0) {
          conditionIcon = "cond040";
      } else if (conditionIcon.compareTo("cond042") == 0) {
          conditionIcon = "cond045";
      } else if (conditionIcon.compareTo("cond043") == 0) {
          conditionIcon = "cond044";
      } else if (conditionIcon.compareTo("cond048") == 0
              || conditionIcon.compareTo("cond049") == 0) {
          conditionIcon = "cond046";
      } else if (conditionIcon.compareTo("cond059") == 0
              || conditionIcon.compareTo("cond061") == 0) {
          conditionIcon = "cond058";
      } else if (conditionIcon.compareTo("cond078") == 0
              || conditionIcon.compareTo("cond079") == 0
              || conditionIcon.compareTo("cond080") == 0) {
          conditionIcon = "cond161";
      } else if (conditionIcon.compareTo("cond081") == 0
              || conditionIcon.compareTo("cond082") == 0
              || conditionIcon.compareTo("cond083") == 0
              || conditionIcon.compareTo("cond087") == 0
              || conditionIcon.compareTo("cond088") == 0
              || conditionIcon.compareTo("cond089") == 0) {
          conditionIcon = "cond046";
      } else if (conditionIcon.compareTo("cond084") == 0
              || conditionIcon.compareTo("cond085") == 0
              || conditionIcon.compareTo("cond086") == 0) {
          conditionIcon = "cond009";
      } else if (conditionIcon.compareTo("cond093") == 0
              || conditionIcon.compareTo("cond094") == 0
              || conditionIcon.compareTo("cond095") == 0) {
          conditionIcon = "cond053";
      } else if (conditionIcon.compareTo("cond096") == 0
              || conditionIcon.compareTo("cond097") == 0
              || conditionIcon.compareTo("cond098") == 0) {
          conditionIcon = "cond032";
      } else if (conditionIcon.compareTo("cond102") == 0
              || conditionIcon.compareTo("cond103") == 0
              || conditionIcon.compareTo("cond104") == 0) {
          conditionIcon = "cond078";
      } else if (conditionIcon.compareTo("cond105") == 0
              || conditionIcon.compareTo("cond106") == 0
              || conditionIcon.compareTo("cond107") == 0) {
          conditionIcon = "cond018";
      } else if (conditionIcon.compareTo("cond108") == 0
              || conditionIcon.compareTo("cond109") == 0
              || conditionIcon.compareTo("cond110") == 0) {
          conditionIcon = "cond041";
      } else if (conditionIcon.compareTo("cond111") == 0
              || conditionIcon.compareTo("cond112") == 0
              || conditionIcon.compareTo("cond113") == 0) {
          conditionIcon = "cond040";
      } else if (conditionIcon.compareTo("cond114") == 0
              || conditionIcon.compareTo("cond115") == 0
              || conditionIcon.compareTo("cond116") == 0) {
          conditionIcon = "cond045";
      } else if (conditionIcon.compareTo("cond117") == 0
              || conditionIcon.compareTo("cond118") == 0
              || conditionIcon.compareTo("cond119") == 0) {
          conditionIcon = "cond044";
      } else if (conditionIcon.compareTo("cond120") == 0
              || conditionIcon.compareTo("cond121") == 0
              || conditionIcon.compareTo("cond122") == 0) {
          conditionIcon = "cond046";
      } else if (conditionIcon.compareTo("cond123") == 0
              || conditionIcon.compareTo("cond124") == 0
              || conditionIcon.compareTo("cond125") == 0) {
          conditionIcon = "cond048";
      } else if (conditionIcon.compareTo("cond126") == 0
              || conditionIcon.compareTo("cond127") == 0
              || conditionIcon.compareTo("cond128") == 0) {

          conditionIcon = "cond161";
      } else if (conditionIcon.compareTo("cond129") == 0
              || conditionIcon.compareTo("cond130") == 0
              || conditionIcon.compareTo("cond131") == 0) {

          conditionIcon = "cond161";
      } else if (conditionIcon.compareTo("cond138") == 0
              || conditionIcon.compareTo("cond144") == 0
              || conditionIcon.compareTo("cond146") == 0
              || conditionIcon.compareTo("cond154") == 0
              || conditionIcon.compareTo("cond155") == 0
              || conditionIcon.compareTo("cond164") == 0
              || conditionIcon.compareTo("cond169") == 0
              || conditionIcon.compareTo("cond172") == 0
              || conditionIcon.compareTo("cond175") == 0
              || conditionIcon.compareTo("cond176") == 0) {

          conditionIcon = "cond161";
      }

      else if (conditionIcon.compareTo("cond132") == 0
              || conditionIcon.compareTo("cond133") == 0
              || conditionIcon.compareTo("cond134") == 0
              || conditionIcon.compareTo("cond135") == 0
              || conditionIcon.compareTo("cond136") == 0
              || conditionIcon.compareTo("cond137") == 0
              || conditionIcon.compareTo("cond139") == 0
              || conditionIcon.compareTo("cond141") == 0
              || conditionIcon.compareTo("cond152") == 0
              || conditionIcon.compareTo("cond153") == 0
              || conditionIcon.compareTo("cond156") == 0
              || conditionIcon.compareTo("cond157") == 0
              || conditionIcon.compareTo("cond165") == 0
              || conditionIcon.compareTo("cond166") == 0
              || conditionIcon.compareTo("cond167") == 0
              || conditionIcon.compareTo("cond168") == 0
              || conditionIcon.compareTo("cond170") == 0
              || conditionIcon.compareTo("cond171") == 0
              || conditionIcon.compareTo("cond173") == 0
              || conditionIcon.compareTo("cond174") == 0) {

          // The largest group: twenty input names share this fallback.
          conditionIcon = "cond163";
      }

      return conditionIcon;
   }

   /**
    * Decodes by numeric resource id using getContext rather than the application context.
    */
   public static ImageInterface loadImage(int id) 
   {
      // A missing context or an undecodable id throws inside this try. The exception or error is
      // logged, and the method returns null instead of an image.
      try
      {
         return new ImageImpl(BitmapFactory.decodeResource(
            AndroidContext.getContext().getResources(), id));
      }
      catch (Exception e)
      {
         LogImpl.getLog().error(e.getMessage());
      }
      catch (Error e)
      {
         LogImpl.getLog().error(e.getMessage());
      }
      return null;
   }
}
