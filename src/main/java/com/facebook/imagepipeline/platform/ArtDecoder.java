/*
 * Decodes encoded images into bitmaps in two passes. First getDecodeOptionsForStream reads only
 * the bounds to fill a BitmapFactory.Options object. Then decodeStaticImageFromStream decodes the
 * full image or one region into a bitmap taken from bitmapPool. Both a overloads build those
 * options, and the second one also cuts the stream to a given length and appends EOI_TAIL when the
 * image is not complete at that length. When a decode throws a RuntimeException and the config is
 * not ARGB_8888, both overloads retry once with ARGB_8888. All calls share the scratch buffer
 * pool, which the constructor fills up front.
 */
package com.facebook.imagepipeline.platform;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Build;

import androidx.core.util.Pools;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.logging.FLog;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.streams.LimitedInputStream;
import com.facebook.common.streams.TailAppendingInputStream;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.memory.BitmapPool;
import com.facebook.imageutils.BitmapUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Decodes into bitmaps taken from bitmapPool, reusing 16 KiB scratch buffers from decodeBuffers as
 * the decoder's temporary storage.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ArtDecoder implements PlatformDecoder {
    /**
     * Passed as the first argument of FLog.c when a region decode fails with an IOException.
     */
    private static final Class<?> TAG = ArtDecoder.class;
    /**
     * Used by the length-limited overload when encodedImage reports that it is not complete at the
     * requested length.
     */
    private static final byte[] EOI_TAIL = new byte[]{(byte) 255, (byte) 217};
    private final BitmapPool bitmapPool;
    /**
     * A decode borrows one buffer and releases it in decodeStaticImageFromStream's finally block,
     * and this includes a buffer freshly allocated because the pool was empty.
     */
    final Pools.SynchronizedPool<ByteBuffer> decodeBuffers;

    public ArtDecoder(BitmapPool bitmapPool, int maxNumThreads, Pools.SynchronizedPool decodeBuffers) {
        this.bitmapPool = bitmapPool;
        this.decodeBuffers = decodeBuffers;

        // Pre-fills the pool with one buffer per thread, so up to maxNumThreads concurrent decodes
        // can acquire one without allocating; with maxNumThreads 0 nothing is added here.
        for (int i = 0; i < maxNumThreads; ++i) {
            this.decodeBuffers.release(ByteBuffer.allocate(16384));
        }

    }

    /**
     * Runs a bounds-only decode over encodedImage's stream to learn outWidth and outHeight at the
     * image's sample size, then turns the same options object into a real decode request in the
     * requested config.
     */
    private static BitmapFactory.Options getDecodeOptionsForStream(EncodedImage encodedImage, Bitmap.Config bitmapConfig) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = encodedImage.getSampleSize();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(encodedImage.getInputStream(), null, options);
        // A value of -1 in either dimension means the bounds pass could not read the header, so
        // the image is rejected before any pooled bitmap is taken.
        if (options.outWidth == -1 || options.outHeight == -1) {
            throw new IllegalArgumentException();
        } else {
            options.inJustDecodeBounds = false;
            options.inDither = true;
            options.inPreferredConfig = bitmapConfig;
            // Needed because the decode writes into a pooled bitmap passed as inBitmap.
            options.inMutable = true;
            return options;
        }
    }

    @Override
    public CloseableReference<Bitmap> a(EncodedImage encodedImage, Bitmap.Config bitmapConfig, Rect regionToDecode) {
        BitmapFactory.Options options = getDecodeOptionsForStream(encodedImage, bitmapConfig);
        // Example: with RGB_565 a decode that throws is retried with ARGB_8888; with ARGB_8888 the
        // exception propagates, which also keeps the retry from recursing again.
        boolean retryOnFail = options.inPreferredConfig != Bitmap.Config.ARGB_8888;

        try {
            return this.decodeStaticImageFromStream(encodedImage.getInputStream(), options, regionToDecode);
        } catch (RuntimeException e) {
            if (retryOnFail) {
                return this.a(encodedImage, Bitmap.Config.ARGB_8888, regionToDecode);
            } else {
                throw e;
            }
        }
    }

    @Override
    public CloseableReference<Bitmap> a(EncodedImage encodedImage, Bitmap.Config bitmapConfig, Rect regionToDecode, int length) {
        // Asked before the stream is wrapped, because the wrappers below change what the decoder
        // sees.
        boolean isJpegComplete = encodedImage.isCompleteAt(length);
        BitmapFactory.Options options = getDecodeOptionsForStream(encodedImage, bitmapConfig);
        InputStream bitmapBytes = encodedImage.getInputStream();
        Preconditions.checkNotNull(bitmapBytes);
        // Wraps only when there is more data than length; for example, size 5000 and length 3000
        // exposes the first 3000 bytes, while size 2000 leaves the stream as it is.
        if (encodedImage.getSize() > length) {
            bitmapBytes = new LimitedInputStream(bitmapBytes, length);
        }

        if (!isJpegComplete) {
            // The bytes of EOI_TAIL are appended after the truncated data.
            bitmapBytes = new TailAppendingInputStream(bitmapBytes, EOI_TAIL);
        }

        boolean retryOnFail = options.inPreferredConfig != Bitmap.Config.ARGB_8888;

        try {
            return this.decodeStaticImageFromStream(bitmapBytes, options, regionToDecode);
        } catch (RuntimeException e) {
            if (retryOnFail) {
                // The retry goes through the three-argument overload, so it reads encodedImage's
                // whole stream rather than the first length bytes.
                return this.a(encodedImage, Bitmap.Config.ARGB_8888, regionToDecode);
            } else {
                throw e;
            }
        }
    }

    /**
     * The pooled bitmap is handed to the decoder as inBitmap. The decoder must fill that exact
     * bitmap, and the returned reference gives it back to bitmapPool on close. On every failure path
     * the pooled bitmap goes back to bitmapPool.
     */
    protected CloseableReference<Bitmap> decodeStaticImageFromStream(InputStream inputStream, BitmapFactory.Options options, Rect regionToDecode) {
        Preconditions.checkNotNull(inputStream);
        // The target size defaults to the bounds from the bounds pass and is replaced by the
        // region's size when only a region is decoded.
        int width = options.outWidth;
        int height = options.outHeight;
        if (regionToDecode != null) {
            width = regionToDecode.width();
            height = regionToDecode.height();
        }

        // Example: a 100 x 50 region in ARGB_8888 asks the pool for a bitmap sized by BitmapUtil
        // for 100 x 50 pixels in that config.
        int sizeInBytes = BitmapUtil.getSizeInByteForBitmap(width, height, options.inPreferredConfig);
        Bitmap bitmap = (Bitmap) this.bitmapPool.get(sizeInBytes);
        if (bitmap == null) {
            throw new NullPointerException("BitmapPool.get returned null");
        } else {
            Bitmap decodedBitmap;
            options.inBitmap = bitmap;
            // The buffer backs inTempStorage; an empty pool yields null, so a fresh 16384-byte
            // buffer is made here.
            ByteBuffer decodeBuffer = this.decodeBuffers.acquire();
            if (decodeBuffer == null) {
                decodeBuffer = ByteBuffer.allocate(16384);
            }

            try {
                options.inTempStorage = decodeBuffer.array();
                if (regionToDecode != null) {
                    BitmapRegionDecoder regionDecoder = null;

                    try {
                        // The pooled bitmap is reshaped to the region's size and config before
                        // decodeRegion uses it as inBitmap.
                        bitmap.reconfigure(width, height, options.inPreferredConfig);
                        regionDecoder = BitmapRegionDecoder.newInstance(inputStream, true);
                        decodedBitmap = regionDecoder.decodeRegion(regionToDecode, options);
                    } catch (IOException e) {
                        // Leaves decodedBitmap null so that the step below decodes the whole
                        // stream instead.
                        FLog.c(TAG, "Could not decode region %s, decoding full bitmap instead.", regionToDecode);
                        decodedBitmap = null;
                    } finally {
                        if (regionDecoder != null) {
                            regionDecoder.recycle();
                        }

                    }
                } else {
                    decodedBitmap = null;
                }

                if (decodedBitmap == null) {
                    decodedBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                }
            } catch (IllegalArgumentException e) {
                // Retries without the pooled bitmap: the stream is reset and decoded into a new
                // bitmap, which SimpleBitmapReleaser frees instead of the pool.
                this.bitmapPool.release(bitmap);
                try {
                    inputStream.reset();
                    decodedBitmap = BitmapFactory.decodeStream(inputStream);
                    if (decodedBitmap != null) {
                        return CloseableReference.of(decodedBitmap, SimpleBitmapReleaser.getInstance());
                    }
                } catch (IOException resetException) {
                    // the stream cannot be rewound; report the original failure
                }

                // Reached when the reset fails or the plain decode returns null; the pooled bitmap
                // was already released above.
                throw e;
            } catch (RuntimeException e) {
                // Any other runtime failure gives the pooled bitmap back before it propagates.
                this.bitmapPool.release(bitmap);
                throw e;
            } finally {
                this.decodeBuffers.release(decodeBuffer);
            }

            // The decoder must have filled the pooled bitmap itself; if it returned a different
            // bitmap, that one is recycled, the pooled one goes back and the call fails.
            if (bitmap != decodedBitmap) {
                this.bitmapPool.release(bitmap);
                decodedBitmap.recycle();
                throw new IllegalStateException();
            }
            return CloseableReference.of(decodedBitmap, this.bitmapPool);
        }
    }
}
