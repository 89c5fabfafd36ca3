/*
 * Holds one background image's id, name, orientation and URL as filled in by
 * BackgroundImageManager.parseImage from a JSON entry; those four fields are its only state, and
 * any of them stays null when parsing stops before reaching it.
 */
package com.aws.android.lib.backgrounds;

public class BackgroundImage {

        public String imageId;
        public String name;
        public String orientation;
        public String url;

        public String getImageId() {
                return imageId;
        }

        public String getName() {
                return name;
        }

        public String getOrientation() {
                return orientation;
        }

        public String getUrl() {
                return url;
        }

        public void setImageId(String imageId) {
                this.imageId = imageId;
        }

        public void setName(String name) {
                this.name = name;
        }

        public void setOrientation(String orientation) {
                this.orientation = orientation;
        }
    // width is not kept
    public void setWidth(int width) {
    }
    // height is not kept
    public void setHeight(int height) {
    }
    // size id is not kept
    public void setSizeId(String sizeId) {
    }

        public void setUrl(String url) {
                this.url = url;
        }

}
