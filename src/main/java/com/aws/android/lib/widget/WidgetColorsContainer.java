/*
 * Builds a fixed table of 19 widget background choices, each pairing a color value with a preview
 * drawable, and looks them up by index. The constructor fills the list once, so each entry's list
 * position equals its COLOR_ constant. The background grid uses the count as its number of cells
 * and the index-to-drawable lookup for each cell, and the tapped position is stored as the
 * widget's background index.
 */
package com.aws.android.lib.widget;

import android.graphics.Color;

import com.aws.android.lib.R;

import java.util.ArrayList;

public class WidgetColorsContainer 
{
	/**
	 * Sets both how many entries createColorList builds and how many cells the background grid
	 * shows; an index with no switch case would keep color 0 and resource 0.
	 */
	public final int NUMBER_OF_COLORS 	= 19;
	/**
	 * Each COLOR_ constant is a list index, not a color value; they run 0 to 18 with no gaps, so a
	 * grid position can be saved and later read back as one of them.
	 */
	public final int COLOR_BLACK		= 0;
	public final int COLOR_WHITE		= 1;
	public final int COLOR_BLUE			= 2;
	public final int COLOR_GREEN		= 3;
	public final int COLOR_BURNTORANGE	= 4;
	public final int COLOR_MAROON		= 5;
	public final int COLOR_RED_BLACK	= 6;
	public final int COLOR_BLUE_BLACK	= 7;
	public final int COLOR_BLACK_BLUE	= 8;
	public final int COLOR_BROWN		= 9;
	public final int COLOR_FORREST_GREEN= 10;
	public final int COLOR_LIGHT_BLUE	= 11;
	public final int COLOR_ORANGE		= 12;
	public final int COLOR_PINK			= 13;
	public final int COLOR_PURPLE		= 14;
	public final int COLOR_SEA_BLUE		= 15;
	public final int COLOR_CLEAR		= 16;
	public final int COLOR_YELLOW		= 17;
	public final int COLOR_SUNBURST		= 18;
	
	ArrayList<WidgetColor> colors;
	
	// Widget color
	public class WidgetColor
	{
		/**
		 * A color int from a Color constant or Color.rgb, e.g. rgb(255,165,0) for the orange
		 * entry; 0 until set.
		 */
		private int color;
		/**
		 * Drawable resource id shown as the preview image in the grid.
		 */
		private int iconResource;
		
		public void setColor(int color)
		{
			this.color 	= color;
		}

		public void setStandardResource(int resource)
		{
			this.iconResource 	= resource;
		}
		
		public int	getColor()
		{
			return this.color;
		}

		public int	getStandardResource()
		{
			return this.iconResource;
		}	
	}
	
	public WidgetColorsContainer()
	{
		// The list must exist before createColorList appends to it.
		colors = new ArrayList<WidgetColor>();
		createColorList();
	}
	
	// Creates the color list
	public void	createColorList()
	{
		// Case order differs from index order, but every value 0 to 18 has exactly one case, so
		// entry x gets the color whose constant equals x and lands at position x; each call
		// appends NUMBER_OF_COLORS entries.
		for(int x = 0; x < NUMBER_OF_COLORS; x++)
		{
			// Create a new widget color.
			WidgetColor widgetColor = new WidgetColor();
			
			// Set up each color based on what position it is in.
			switch(x)
			{
				case COLOR_BLACK:
					widgetColor.setColor(Color.BLACK);
					widgetColor.setStandardResource(R.drawable.widget_1x1_black);
					break;
				case COLOR_WHITE:
					widgetColor.setColor(Color.WHITE);
					widgetColor.setStandardResource(R.drawable.widget_1x1_white);
					break;
				case COLOR_BLUE:
					widgetColor.setColor(Color.BLUE);
					widgetColor.setStandardResource(R.drawable.widget_1x1_blue);
					break;
				case COLOR_BLACK_BLUE:
					widgetColor.setColor(Color.rgb(0,0,128));
					widgetColor.setStandardResource(R.drawable.widget_1x1_black_blue);
					break;
				case COLOR_BLUE_BLACK:
					widgetColor.setColor(Color.rgb(30, 144, 255));
					widgetColor.setStandardResource(R.drawable.widget_1x1_blue_black);
					break;
				case COLOR_BROWN:
					widgetColor.setColor(Color.rgb(139,69,19));
					widgetColor.setStandardResource(R.drawable.widget_1x1_brown);
					break;
				case COLOR_FORREST_GREEN:
					widgetColor.setColor(Color.rgb(34,139,34));
					widgetColor.setStandardResource(R.drawable.widget_1x1_forrest_green);
					break;
				case COLOR_GREEN:
					widgetColor.setColor(Color.rgb(34,139,34));
					widgetColor.setStandardResource(R.drawable.widget_1x1_green);
					break;
				case COLOR_LIGHT_BLUE:
					widgetColor.setColor(Color.rgb(0,191,255));
					widgetColor.setStandardResource(R.drawable.widget_1x1_light_blue);
					break;
				case COLOR_MAROON:
					widgetColor.setColor(Color.rgb(165,42,42));
					widgetColor.setStandardResource(R.drawable.widget_1x1_maroon);
					break;
				case COLOR_ORANGE:
					widgetColor.setColor(Color.rgb(255,165,0));
					widgetColor.setStandardResource(R.drawable.widget_1x1_orange);
					break;
				case COLOR_CLEAR:
					widgetColor.setColor(Color.rgb(240,255,255));
					widgetColor.setStandardResource(R.drawable.widget_1x1_clear);
					break;
				case COLOR_PINK:
					widgetColor.setColor(Color.rgb(255,105,180));
					widgetColor.setStandardResource(R.drawable.widget_1x1_pink);
					break;
				case COLOR_PURPLE:
					widgetColor.setColor(Color.rgb(148,0,211));
					widgetColor.setStandardResource(R.drawable.widget_1x1_purple);
					break;
				case COLOR_BURNTORANGE:
					widgetColor.setColor(Color.rgb(255,65,000));
					widgetColor.setStandardResource(R.drawable.widget_1x1_burnt_orange);
					break;
				case COLOR_RED_BLACK:
					widgetColor.setColor(Color.rgb(178,34,34));
					widgetColor.setStandardResource(R.drawable.widget_1x1_red_black);
					break;
				case COLOR_YELLOW:
					widgetColor.setColor(Color.YELLOW);
					widgetColor.setStandardResource(R.drawable.widget_1x1_yellow);
					break;
				case COLOR_SUNBURST:
					widgetColor.setColor(Color.rgb(255,140,000));
					widgetColor.setStandardResource(R.drawable.widget_1x1_sunburst);
					break;
				case COLOR_SEA_BLUE:
					widgetColor.setColor(Color.rgb(174,224,230));
					widgetColor.setStandardResource(R.drawable.widget_1x1_sea_blue);
					break;
			}
			colors.add(widgetColor);
		}
	}

	/**
	 * Returns the color value for an index; an index at or above the list size, e.g. 20 with 19
	 * entries, falls back to entry 1, Color.WHITE. Only the upper bound is tested, so a negative
	 * index reaches ArrayList.get, which throws IndexOutOfBoundsException.
	 */
	public int getColorsInfo(int color)
	{
		int colorResult;
		// Check to see if its in range
		if(color < colors.size())
		{
			// If so, set it up and return it
			colorResult = colors.get(color).getColor();
		}
		else
		{
			// If not set it to white and return
			colorResult = colors.get(1).getColor();
		}
		
		return colorResult;
	}
	
	/**
	 * Same lookup for the preview drawable, with out-of-range indexes falling back to entry 2,
	 * which matches the default background index in WidgetDescriptor.
	 */
	public int getColorsStandardResource(int color)
	{
		int colorResult;
		// Check to see if its in range
		if(color < colors.size())
		{
			// If so, set it up and return it
			colorResult = colors.get(color).getStandardResource();
		}
		else
		{
			// If not set it to blue and return
			colorResult = colors.get(2).getStandardResource();
		}
		
		return colorResult;
	}
}
