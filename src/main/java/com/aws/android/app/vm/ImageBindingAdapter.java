package com.aws.android.app.vm;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;

/**
 * Binding adapters that load an image url into an image view through Glide: a placeholder
 * resource (0 for none) shows until the image arrives or when the url is null, and the listener
 * hears how the load ended.
 */
public class ImageBindingAdapter {

    public static void loadImage(ImageView imageView, String url, int placeholder,
                                 DiskCacheStrategy diskCacheStrategy, RequestListener<Drawable> listener) {
        if (imageView == null) {
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(imageView).load(url);
        if (placeholder != 0) {
            request = request.placeholder(placeholder).error(placeholder);
        }
        if (diskCacheStrategy != null) {
            request = request.diskCacheStrategy(diskCacheStrategy);
        }
        if (listener != null) {
            request = request.listener(listener);
        }
        request.into(imageView);
    }
}
