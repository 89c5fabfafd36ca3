/*
 * Font contract for measuring text and reading a font's face, size and style. Each group of
 * constants starts at 0, so the same int means different things as a face, a size or a style.
 */
package com.aws.me.lib.device;

public interface FontInterface {

	public static final int FACE_MONOSPACE = 0;
	public static final int FACE_PROPORTIONAL = 1;
	public static final int FACE_SYSTEM = 2;
	public static final int SIZE_LARGE = 0;
	public static final int SIZE_MEDIUM = 1;
	public static final int SIZE_SMALL = 2;
	public static final int STYLE_BOLD = 1;
	public static final int STYLE_ITALIC = 2;
	public static final int STYLE_PLAIN = 0;
	public static final int STYLE_UNDERLINED = 3;
	
	public int charWidth(char ch);
	public int getBaselinePosition();
	public int getFace();
	public int getHeight();
	public int getSize();
	public int getStyle();
	public int stringWidth(String str);
}
