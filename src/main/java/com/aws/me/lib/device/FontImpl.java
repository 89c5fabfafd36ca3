/*
 * FontInterface implementation whose objects come only from getFont, because the constructor is
 * private. Face, size and style are final, so a font never changes after it is created.
 */
package com.aws.me.lib.device;

public class FontImpl implements FontInterface {

	private final int face;
	private final int size;
	private final int style;
	
	private FontImpl(int face, int style, int size) {
		this.face = FontInterface.FACE_MONOSPACE;
		this.size = FontInterface.SIZE_LARGE;
		this.style = FontInterface.STYLE_PLAIN;
	}

	/**
	 * Returns a new object on every call; nothing is cached.
	 */
	public static FontInterface getFont(int face, int style, int size) {
		return new FontImpl(face, style, size);
	}
	
	public int charWidth(char ch) {
		return 0;
	}

	public int getBaselinePosition() {
		return 0;
	}

	public int getFace() {
		return face;
	}

	public int getHeight() {
		return 0;
	}

	public int getSize() {
		return size;
	}

	public int getStyle() {
		return style;
	}

	public int stringWidth(String str) {
		return 0;
	}

}
