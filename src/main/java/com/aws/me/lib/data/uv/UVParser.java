/*
 * Accessors for one UV reading: time, index, description and color.
 */
package com.aws.me.lib.data.uv;

public interface UVParser {
	public long getTime();
	public int getIndex();
	public String getDesc();
	public int getColor();
}
