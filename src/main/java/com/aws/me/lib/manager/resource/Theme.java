package com.aws.me.lib.manager.resource;

import com.aws.me.lib.device.FontImpl;
import com.aws.me.lib.device.FontInterface;

/**
 * Default UI theme. The fonts and colors for the user interface are currently stored in this Theme class. Font and color settings
 * cannot be adjusted post-processing; this would entail allowing the user to adjust colors and fonts.
 */ 
public class Theme
{
	/**
	 * The font which is used for headings.
	 */ 
	private static FontInterface HEADING_FONT = FontImpl.getFont(2, 1, 1);
	
	/**
	 * The font which is used for sub-headings under headings.
	 */ 
	private static FontInterface HEADING_TWO_FONT = FontImpl.getFont(2, 0, 1);
	
	/**
	 * The font which is used as a default font.
	 */ 
	private static FontInterface PLAIN_FONT = FontImpl.getFont(1, 0, 2);
	
	/**
	 * The font which is used for bold text.
	 */ 
	private static FontInterface BOLD_FONT = FontImpl.getFont(1, 1, 2);
	
	/**
	 * The font which is used for underlined text.
	 */ 
	private static FontInterface UNDERLINE_FONT = FontImpl.getFont(1, 3, 2);
	
	/**
	 * The font which is used as a default title font.
	 */ 
	private static FontInterface TITLE_FONT = FontImpl.getFont(2, 1, 0);
	
	/**
	 * The font which is used as a default subtitle font.
	 */ 
	private static FontInterface SUBTITLE_FONT = FontImpl.getFont(2, 0, 1);
	
	/**
	 * The font which is used as a default subsubtitle font.
	 */ 
	private static FontInterface SUBSUBTITLE_FONT = FontImpl.getFont(2, 0, 2);
	
	/**
	 * The font which is used as a default text font.
	 */ 
	private static FontInterface TEXT_FONT = FontImpl.getFont(1, 0, 2);
	
	/**
	 * Colors are 24-bit RGB values, for example 0xEEF2FB is red EE, green F2, blue FB.
	 */
	private static final int HEADING_TWO_BACKGROUND = 0xEEF2FB;
	private static final int HEADING_THREE_FOREGROUND = 0x000000;
	private static final int HEADING_THREE_BACKGROUND = 0xffffff;
	private static final int HEADING_TWO_FOREGROUND = 0x000000;
	
	public Theme()
	{
		
	}
	
	/**
	 * Fonts are static and shared by every Theme instance, so all themes return the same font
	 * objects.
	 */
	public FontInterface getHeadingFont()
	{
		return HEADING_FONT;
	}

	public FontInterface getSubHeadingFont()
	{
		return HEADING_TWO_FONT;
	}

	public FontInterface getPlainFont()
	{
		return PLAIN_FONT;
	}
	
	public FontInterface getBoldFont()
	{
		return BOLD_FONT;
	}
	
	public FontInterface getUnderlineFont()
	{
		// Returns BOLD_FONT, so UNDERLINE_FONT is never handed out by this class.
		return BOLD_FONT;
	}

	public FontInterface getInputElementFont()
	{
		// Input and button elements share the heading font, so changing HEADING_FONT changes them
		// too.
		return HEADING_FONT;
	}
	
	public FontInterface getButtonElementFont()
	{
		return HEADING_FONT;
	}

	public int getLineColor()
	{
		return 0x2084E2;
	}
	
	public int getTextColor()
	{
		return 0x000000;
	}
	
	public int getScreenBackground()
	{
		return 0xffffff;
	}
	
	public int getDefaultForeground()
	{
		return 0x000000;
	}
	
	public int getDefaultBackground()
	{
		return 0xffffff;
	}
	
	public int getDefaultSelectedForeground()
	{
		return 0xffffff;
	}
	
	public int getDefaultSelectedBackground()
	{
		return 0x000000;
	}
	
	public int getListElementEven()
	{
		return 0xffffff;
	}
	
	public int getListElementOdd()
	{
		// List rows alternate between white and the same pale blue used for HEADING_TWO_BACKGROUND
		// and the tab background.
		return 0xeef2fb;
	}
	
	public int getHeadingForeground()
	{
		return 0x000000;
	}
	
	public int getHeadingBackground()
	{
		// Headings, selected list items and selected buttons all use the same 0x800000 background.
		return 0x800000;
	}
	
	public int getHeadingTwoForeground()
	{
		return HEADING_TWO_FOREGROUND;
	}
	
	public int getHeadingTwoBackground()
	{
		return HEADING_TWO_BACKGROUND;
	}

	public int getHeadingThreeForeground()
	{
		return HEADING_THREE_FOREGROUND;
	}
	
	public int getHeadingThreeBackground()
	{
		return HEADING_THREE_BACKGROUND;
	}

	public int getListItemForeground()
	{
		return 0x000000;
	}
	
	public int getListItemBackground()
	{
		return 0xffffff;
	}
	
	public int getListItemSelectedForeground()
	{
		return 0xffffff;
	}
	
	public int getListItemSelectedBackground()
	{
		return 0x800000;
	}
	
	public int getInputItemForeground()
	{
		return 0x000000;
	}
	
	public int getInputItemBackground()
	{
		return 0xffffff;
	}
	
	public int getInputItemSelectedForeground()
	{
		return 0x000000;
	}
	
	public int getInputItemSelectedBackground()
	{
		return 0x0000ff;
	}
	
	public int getInputItemCursor()
	{
		return 0x000000;
	}
	
	public int getInputItemCursorEdit()
	{
		return 0xff0000;
	}
	
	public int getTabBackground()
	{
		return 0xEEF2FB;
	}

	public int getScrollForeground()
	{
		return 0x78A7D4;
	}
	
	public int getScrollBackground()
	{
		return 0xC6E7FF;
	}

	public int getImageScreenBackground()
	{
		return 0xF5F8FC;
	}
	
	public int getButtonForeground()
	{
		return 0x000000;
	}
	
	public int getButtonBackground()
	{
		// Follows getScreenBackground, so buttons blend with the screen unless that value changes.
		return getScreenBackground();
	}
	
	public int getButtonSelectedForeground()
	{
		return 0xffffff;
	}
	
	public int getButtonSelectedBackground()
	{
		return 0x800000;
	}

	public int getLocUpdateTitle()
	{
		return 0x000000;
	}
	
	public int getLocUpdateValue()
	{
		return 0x404040;
	}

	public int getLocUpdateBackground()
	{
		return 0xEEF2FB;
	}
}
