/*
 * Camera holds one location's camera data: a static URL and image, up to five image URLs with an
 * array of image slots that runs alongside them, and the prev, next and name strings read from a
 * CameraParser. setImageUrls sizes the slots to match the URLs, so callers set URLs first and then
 * fill slots with setImage; getImage and the two counters read those slots. releaseImages frees
 * the held images, and copy builds a separate Camera on a copied location.
 */
package com.aws.me.lib.data.camera;

import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.WeatherData;
import com.aws.android.lib.device.ImageInterface;

public class Camera extends WeatherData {

    /**
     * Upper bound on stored URLs and image slots; setImageUrls keeps only the last this many.
     */
    private static final int MAX_IMAGE_COUNT = 5;
    private String[] imageUrls;
    /**
     * One slot per entry of imageUrls at the same index; a slot stays null until setImage fills
     * it.
     */
    private ImageInterface[] images;
    private String staticUrl;
    private ImageInterface staticImage;
    private String prev;
    private String next;
    private String name;

    public Camera(Location loc) {
        super(loc);
    }

    public Camera(CameraParser cp, Location loc) {
        super(loc);
        staticUrl = cp.getStaticUrl();
        setImageUrls(cp.getImageUrls());
        next = cp.getNext();
        prev = cp.getPrev();
        name = cp.getName();
    }

    /**
     * URL arrays go into new arrays and each non-null image goes through its own copy(); arrays
     * that are null here stay null in the copy.
     */
    public Data copy() {
        Location loc = (Location) location.copy();
        Camera copy = new Camera(loc);

        if (imageUrls != null) {
            String[] imageUrlsCopy = new String[imageUrls.length];
            for (int i = 0; i < imageUrls.length; ++i) {
                if (imageUrls[i] != null) {
                    imageUrlsCopy[i] = imageUrls[i];
                }
            }
            copy.imageUrls = imageUrlsCopy;
        }

        if (images != null) {
            ImageInterface[] imagesCopy = new ImageInterface[images.length];
            for (int i = 0; i < images.length; ++i) {
                if (images[i] != null) {
                    imagesCopy[i] = images[i].copy();
                }
            }
            copy.images = imagesCopy;
        }

        if (staticImage != null) {
            copy.staticImage = staticImage.copy();
        }

        copy.staticUrl = staticUrl;

        if (next != null) {
            copy.next = next;
        }
        if (prev != null) {
            copy.prev = prev;
        }
        if (name != null) {
            copy.name = name;
        }
        return copy;

    }

    public int hashCode() {
        return 0;
    }

    /**
     * After this, getMaxImageCount returns 0 and setImage does nothing until setImageUrls runs
     * again; imageUrls itself is kept.
     */
    public void releaseImages() {
        if (images != null) {
            for (int i = 0; i < images.length; ++i) {
                if (images[i] != null) {
                    images[i].release();
                }
            }
        }
        if (staticImage != null) {
            staticImage.release();
            staticImage = null;
        }
        images = null;
    }

    public String getStaticUrl() {
        return staticUrl;
    }

    public ImageInterface getStaticImage() {
        return staticImage;
    }

    public void setStaticImage(ImageInterface ii) {
        staticImage = ii;
    }


    public String[] getImageUrls() {
        return imageUrls;
    }

    /**
     * Fills from the end so the last MAX_IMAGE_COUNT URLs keep their order: with seven URLs
     * u0..u6, length is 5 and the loop writes u6 to index 4 down to u2 at index 0. A new empty
     * slot array of the same length replaces the old one, and a null argument clears both arrays.
     */
    public void setImageUrls(String[] imageUrls) {
        if (imageUrls != null) {
            int length = MAX_IMAGE_COUNT;
            if(imageUrls.length < MAX_IMAGE_COUNT) {
                length = imageUrls.length;

            }
            this.imageUrls = new String[length];
            for(int i = 0;i < length;i ++) {
                this.imageUrls[length - 1 - i] = imageUrls[imageUrls.length - 1 - i];
            }
            this.images = new ImageInterface[length];
        } else {
            this.imageUrls = null;
            this.images = null;
        }
    }

    /**
     * Out-of-range indexes, and any index while there are no slots, are ignored.
     */
    public void setImage(ImageInterface ii, int index) {
        if(images != null && index >= 0 && index < images.length) {
            images[index] = ii;
        }
    }

    public int getMaxImageCount() {
        return (images == null ? 0 : images.length);
    }

    /**
     * Counts only filled slots, so it can be below getMaxImageCount while images are still being
     * set.
     */
    public int getImageCount() {
        int count = 0;
        if(images == null) {
            count = 0;
        } else {
            for(int i = 0;i < images.length;i ++) {
                if(images[i] != null) {
                    ++count;
                }
            }
        }
        return count;
    }

    /**
     * Returns null both for an empty slot and for an out-of-range index.
     */
    public ImageInterface getImage(int index) {
        return images != null && index >= 0 && index < images.length ? images[index] : null;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public String getPrev() {
        return prev;
    }

    public void setPrev(String prev) {
        this.prev = prev;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
