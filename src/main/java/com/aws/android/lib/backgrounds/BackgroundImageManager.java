/*
 * Turns a background-image list response into BackgroundImage entries for the device's size class,
 * and prepares images on disk: it builds file names and paths, crops a bitmap to a target aspect,
 * blurs it and saves it as PNG. Blurring uses a RenderScript held by the single INSTANCE and
 * created off the main thread by initialize; until that task finishes, or where DeviceInfo reports
 * no RenderScript support, createBlurredBitmap returns null. Stored image files are cleaned up
 * through a SharedPreferences string set of their paths.
 */
package com.aws.android.lib.backgrounds;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.device.LogImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundImageManager {
        public final static String LOG_TAG = "BackgroundImageManager";

        @NonNull
        public static final BackgroundImageManager INSTANCE = new BackgroundImageManager();

        @NonNull
        public volatile RenderScript renderScript;

    @NonNull
    public Context context;

    /**
     * Creates the RenderScript context on a background thread and passes it to setRenderScript in
     * onPostExecute, which runs on the main thread.
     */
    public class InitiateRenderScript extends AsyncTask<Void,Void,RenderScript> {

        public Context context;

        public InitiateRenderScript(Context context) {
            this.context = context;
        }

        @Override
        public RenderScript doInBackground(Void... voids) {
            return RenderScript.create(context);
        }

        @Override
        public void onPostExecute(RenderScript rs) {
            setRenderScript(rs);
        }
    }

    @NonNull
        public static String makeFileKey(@NonNull String name,@NonNull String weatherCondition, @NonNull String orientation){
                orientation = orientation.replace("+","");
                return name+"_"+weatherCondition+"_"+orientation;
        }

        @NonNull
        public static String makeWrapName(@NonNull String condition,@NonNull String imageSizeId, @NonNull String orientation){
                return "Wrap"+imageSizeId+"_"+condition+"_"+orientation;
        }

        @NonNull
        public static String makeBlurredName(@NonNull String imageName){
                return "Blurred_"+imageName;
        }

        public static String removeEqualSigns(@NonNull String value){
                return value.replace("=", "");
        }

        @Nullable
        public static String getDeviceSizeId(@NonNull Context context){
            if(DeviceInfo.isPhone(context)){
                return "AndroidPhone";
            }else if(DeviceInfo.isLargeTablet(context)){
                return "AndroidLargeTablet";
            }else if(DeviceInfo.isSmallTablet(context)){
                return "AndroidSmallTablet";
            }
            return null;
        }

        @NonNull
        public static String getImageDirectory(@NonNull Context context){
                File file;
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
                    file = context.getExternalFilesDir(null);
                }else{
                    file = context.getCacheDir();
                }
                return file.getPath();

        }

        /** The blurred copy of an image is kept beside it, under its name with the blurred prefix. */
        @NonNull
        public static String getBlurredImagePath(@NonNull String imagePath){
                // For example /data/x/bg.png becomes /data/x/Blurred_bg.png.
                File image = new File(imagePath);
                return new File(image.getParentFile(), makeBlurredName(image.getName())).getPath();
        }

        @NonNull
        public static File getImageFile(@NonNull Context context, @NonNull String filename){
                return new File(BackgroundImageManager.getImageDirectory(context) + File.separator + filename);
        }

        @NonNull
        public static BackgroundImageManager getInstance(){ return INSTANCE; }

        /**
         * The preference holds a set of file paths; each is deleted and the key is then removed,
         * since putting null removes it, even for paths whose delete failed. A null pref, empty
         * key or absent set returns at once; if an exception is thrown before the removal, the key
         * is kept.
         */
        public static void deleteOldWeatherConditionBackgroundFiles(@Nullable SharedPreferences pref, @Nullable String prefKey){
            LogImpl.getLog().d(LOG_TAG + "-deleteOldWeatherConditionBackgroundFiles");
            if(pref==null || TextUtils.isEmpty(prefKey)){
                return;
            }
            try {
                Set<String> removeLastFile = pref.getStringSet(prefKey, null);
                if (null == removeLastFile)
                    return;

                for (String filepath : removeLastFile) {
                    File f2delete = new File(filepath);
                    if (f2delete.delete()) {
                        LogImpl.getLog().d(LOG_TAG + "-file deleted " + f2delete.getAbsolutePath());
                    }
                }
                // Cleanup SharedPreferences since files removed
                pref.edit().putStringSet(prefKey, null).apply();
            }catch (Exception e){
                LogImpl.getLog().d(LOG_TAG+ " Exception " +e.getMessage());
            }
        }

        @NonNull
        public static ArrayList<BackgroundImage> parseImages(@NonNull Context context, @NonNull String json){
            ArrayList<BackgroundImage> images = new ArrayList<>();
            try {
                JSONObject jChecker = new JSONObject(json);
                if(!jChecker.getString("Code").equalsIgnoreCase("200") || !jChecker.getString("ErrorMessage").equalsIgnoreCase("null")){
                    if(LogImpl.getLog().isDebugEnabled())
                        LogImpl.getLog().d(" Code :"+jChecker.getString("Code") + " "+jChecker.getString("ErrorMessage"));
                    return images;
                }
                JSONObject jsonObject = jChecker.getJSONObject("Result");
                if(jsonObject==null) return images;
                JSONArray jsonArray = jsonObject.getJSONArray("Images");
                if(jsonArray!=null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject backgroundJSON = jsonArray.getJSONObject(i);
                        // A null device size id matches no image.
                        String deviceSizeId = getDeviceSizeId(context);
                        if (deviceSizeId != null && backgroundJSON.getString("SizeId").contains(deviceSizeId)) {
                            images.add(parseImage(backgroundJSON));

                        }
                    }
                }
            } catch (JSONException e){
                e.printStackTrace();
            }
            return images;
        }

        @NonNull
        public static BackgroundImage parseImage(@NonNull JSONObject background){
            BackgroundImage img = new BackgroundImage();

            try {
                img.setImageId(background.getString("Id"));
                img.setName(background.getString("Name"));
                img.setSizeId(background.getString("SizeId"));
                img.setWidth(background.getInt("Width"));
                img.setHeight(background.getInt("Height"));
                img.setOrientation(background.getString("Orientation"));
                img.setUrl(background.getString("Url"));

            }catch (JSONException e){
                e.printStackTrace();
            }

            return img;
        }



    @Nullable
        public Bitmap createBlurredBitmap(@NonNull Bitmap bmpOriginal){

            Bitmap bmpBlurred = null;
            RenderScript renderScript = getRenderScript();
            if (null == renderScript){
                return bmpBlurred;
            }

            Allocation tmpIn = null;
            Allocation tmpOut = null;
            ScriptIntrinsicBlur script = null;
            try {
                bmpBlurred = Bitmap.createBitmap(bmpOriginal);
                tmpIn = Allocation.createFromBitmap(renderScript, bmpOriginal, Allocation.MipmapControl.MIPMAP_FULL, 1);
                tmpOut = Allocation.createTyped(renderScript, tmpIn.getType());
                // U8_4 means four unsigned 8-bit channels per pixel, matching ARGB_8888 bitmaps.
                script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
                script.setInput(tmpIn);
                script.setRadius(18f);
                script.forEach(tmpOut);
                tmpOut.copyTo(bmpBlurred);

            } catch (Exception e) {
                // the unblurred copy, if made, is still returned
                e.printStackTrace();
            } finally {
                try {
                    if (script != null) {
                        script.destroy();
                    }
                    if (tmpOut != null) {
                        tmpOut.destroy();
                    }
                    if (tmpIn != null) {
                        tmpIn.destroy();
                    }

                } catch (Exception e){
                    LogImpl.getLog().d("createBlurredImage: " +e.getMessage());
                }
            }
            return bmpBlurred;

        }

    @Nullable
    public Bitmap blur(Bitmap bitmap) {
        // Same result as createBlurredBitmap, including null before RenderScript is ready.
        return createBlurredBitmap(bitmap);
    }

    public final RenderScript getRenderScript() {
        return renderScript;
    }

    public void init(@NonNull Context context) {
        initialize(context);
    }

    /**
     * Stores the context and, when DeviceInfo reports RenderScript support, starts
     * InitiateRenderScript; AsyncTask.execute must be called on the main thread. Each call starts
     * a new task whose result replaces renderScript.
     */
    public void initialize(@NonNull Context context) {
        this.context = context;
        if (DeviceInfo.supportsRenderScript()) {
            new InitiateRenderScript(this.context).execute(new Void[0]);
        }
    }

    public final void setRenderScript(RenderScript renderScript) {
        this.renderScript = renderScript;
    }

    public static Bitmap cropToAspect(Bitmap bitmap, boolean isLandscape, int aspectWidth, int aspectHeight){
        // The aspect values describe portrait; landscape swaps them.
        if(isLandscape){
            int xx = aspectHeight;
            aspectHeight = aspectWidth;
            aspectWidth = xx;
        }

        double bitmapwidth = bitmap.getWidth();
        double bitmapheight = bitmap.getHeight();
        // target size converted to the bitmap's density (integer arithmetic)
        double myWidth = aspectWidth * 160 / bitmap.getDensity();
        double myHeight = aspectHeight * 160 / bitmap.getDensity();

        // Example: target 1080 by 1920 at density 480 gives 360 by 640; a 720 by 1440 bitmap has
        // aspect 0.5, below 0.5625, so it is scaled to 360 by 720 and rows 40 to 679 are kept,
        // giving 360 by 640.
        double bitmapAspect = bitmapwidth / bitmapheight;
        double baseAspect = myWidth / myHeight;

        // only crop when the bitmap is at least as large as the target
        if (!(myWidth > bitmapwidth) && !(myHeight > bitmapheight)) {
            if (bitmapAspect < baseAspect) {
                // fit the width, crop top/bottom
                int targetH = (int) (bitmapheight * myWidth / bitmapwidth);
                int targetW = (int) myWidth;
                return Bitmap.createBitmap(Bitmap.createScaledBitmap(bitmap, targetW, targetH, true), 0,
                        (int) (targetH - myHeight) / 2, targetW, (int) myHeight);
            }
            // fit the height, crop left/right
            int targetW = (int) (bitmapwidth * myHeight / bitmapheight);
            int targetH = (int) myHeight;
            bitmap = Bitmap.createBitmap(Bitmap.createScaledBitmap(bitmap, targetW, targetH, true),
                    (int) (targetW - myWidth) / 2, 0, (int) myWidth, targetH);
        }

        // When the target exceeds the bitmap in either dimension, the input is returned unchanged.
        return bitmap;

    }

    /**
     * The PNG is encoded fully into memory first; createNewFile leaves an existing file in place
     * and FileOutputStream then truncates it, so an older image at filePath is replaced. Errors,
     * such as a missing parent directory, are only printed, so the caller can't tell whether the
     * file was written.
     */
    public static void saveBitmap(@NonNull Context context, @NonNull Bitmap bitmap, @NonNull String filePath) {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, byteArrayOutputStream);
        File file = new File(filePath);
        FileOutputStream fileOutputStream = null;
        try {
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(byteArrayOutputStream.toByteArray());

            if(LogImpl.getLog().isDebugEnabled())
                LogImpl.getLog().d("Save BackgroundImagefile : "+file.getAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(fileOutputStream!=null){
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
