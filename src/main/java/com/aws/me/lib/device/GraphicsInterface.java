/*
 * Drawing surface contract covering lines, rectangles, characters, strings and images, fills, the
 * clip rectangle, color, font and origin translation. Images arrive as ImageInterface and fonts as
 * FontInterface. The alignment values LEFT, RIGHT, TOP, BOTTOM, VCENTER and HCENTER are methods
 * rather than constants, so each implementation supplies its own numbers.
 */
package com.aws.me.lib.device;

import com.aws.android.lib.device.ImageInterface;

public interface GraphicsInterface {

	public void drawChar(char ch, int x, int y, int anchor);
	public void drawImage(ImageInterface img, int x, int y, int anchor);
	public void drawLine(int x1, int y1, int x2, int y2);
	public void drawRect(int x, int y, int width, int height);
	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight);
	public void drawString(String str, int x, int y, int anchor);
	public void fillRect(int x, int y, int width, int height);
	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight);
	
	public int getClipHeight();
	public int getClipWidth();
	public int getClipX();
	public int getClipY();
	public int getColor();
	
	public void setClip(int x, int y, int width, int height);
	public void setColor(int color);
	public void setFont(FontInterface font);
	public void translate(int x, int y);
	
	public int LEFT();
	public int RIGHT();
	public int TOP();
	public int BOTTOM();
	public int VCENTER();
	public int HCENTER();
}
