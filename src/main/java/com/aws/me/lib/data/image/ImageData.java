/*
 * A Data with no fields; copy makes a fresh instance, and all instances share one hash code.
 */
package com.aws.me.lib.data.image;

import com.aws.android.lib.data.Data;

public class ImageData extends Data{

	@Override
	public Data copy() {
		return new ImageData();
	}

	@Override
	public int hashCode() {
		return "ImageData".hashCode();
	}

}
