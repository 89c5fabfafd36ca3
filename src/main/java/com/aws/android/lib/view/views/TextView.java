package com.aws.android.lib.view.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.aws.android.lib.R;

/**
 * This extension on Android's default TextView allows the setting of the
 * typeface via attribute. This version supports normal (Helvetica Neue LT
 * Roman), bold, bold condensed and lite types.
 */
public class TextView extends android.widget.TextView {
  public static final String TYPEFACE_NORMAL = "normal";
  public static final String TYPEFACE_BOLD = "bold";
  public static final String TYPEFACE_BOLD_CONDENSED = "bold_condensed";
  public static final String TYPEFACE_LITE = "lite";

  /**
   * The faces are static and shared by every instance; they load once, on first use.
   */
  private static Typeface normalTypeface = null;
  private static Typeface boldTypeface = null;
  private static Typeface boldCondensedTypeface = null;
  private static Typeface liteTypeface = null;

/**
 * Constructor with view attributes and style, we use attributes to customize
 * the typeface for this instance.
 * 
 * @param context The application context in which we are being constructed.
 * @param attrs A set of attributes that allow setting view flags.
 * @param defStyle Style information
 */
  public TextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs);
  }

/**
 * Constructor with view attributes that we use to customize the typeface for
 * this instance.
 * 
 * @param context The application context in which we are being constructed.
 * @param attrs A set of attributes that allow setting view flags.
 */
  public TextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

/**
 * Constructor used under certain conditions that does not allow attribute
 * customized typeface to be applied. We set the typeface to normal here.
 * 
 * @param context The context in which this view is being inflated.
 */
  public TextView(Context context) {
    super(context);

    initTypefaces(context);
    // With no attributes, the normal face is applied explicitly.
    setTypeface(TYPEFACE_NORMAL);
  }

/**
 * This extension function allows setting of the typeface as a string rather
 * than using the setTypeface function we are shadowing.
 * 
 * @param typeface A string representing the typeface that should be used,
 * this value is compared against constants defined in this class to determine
 * which of the internally loaded typeface objects should be used
 */
  public void setTypeface(String typeface) {
    // A null name leaves the current face alone; any unknown name falls back to normal.
    if(typeface != null)
    {
      if(typeface.equals(TYPEFACE_BOLD)) {
        setTypeface(boldTypeface);
      } else if(typeface.equals(TYPEFACE_BOLD_CONDENSED)) {
        setTypeface(boldCondensedTypeface);
      } else if(typeface.equals(TYPEFACE_LITE)) {
        setTypeface(liteTypeface);
      } else {
        setTypeface(normalTypeface);
      }
    }
  }
  
/**
 * Getter for bold typeface object. This is provided for other (non-TextView)
 * uses of this typeface object by the application.
 * 
 * @param context The context in which this view is being inflated.
 * 
 * @return Returns the bold typeface object reference.
 */
  public static Typeface getBoldTypeface(Context context) {
    initTypefaces(context);

    return boldTypeface;
  }
  
/**
 * Getter for bold condensed typeface object. This is provided for other (non-TextView)
 * uses of this typeface object by the application.
 * 
 * @param context The context in which this view is being inflated.
 * 
 * @return Returns the bold condensed typeface object reference.
 */
  public static Typeface getBoldCondensedTypeface(Context context) {
    initTypefaces(context);

    return boldCondensedTypeface;
  }

/**
 * Getter for normal typeface object. This is provided for other (non-TextView)
 * uses of this typeface object by the application.
 * 
 * @param context The context in which this view is being inflated.
 * 
 * @return Returns the normal typeface object reference.
 */
  public static Typeface getNormalTypeface(Context context) {
    initTypefaces(context);

    return normalTypeface;
  }
  
/**
 * Getter for lite typeface object. This is provided for other (non-TextView)
 * uses of this typeface object by the application.
 * 
 * @param context The context in which this view is being inflated.
 * 
 * @return Returns the lite typeface object reference.
 */
  public static Typeface getLiteTypeface(Context context) {
    initTypefaces(context);
    
    return liteTypeface;
  }
  
/**
 * This function loads the typefaces for use by the view objects. It is called
 * from the getter functions (for non-view classes) and during construction
 * to ensure everything gets initialized properly.
 * 
 * @param context The context in which this view is being inflated.
 */
  private static void initTypefaces(Context context) {
    // Only normalTypeface is checked, so all four faces load together in one pass. There is no
    // locking, so this assumes calls on the UI thread.
    if(normalTypeface == null) {
      normalTypeface = Typeface.createFromAsset(context.getAssets(),
          "HelveticaNeueLTStd-Roman.otf");
      boldTypeface = Typeface.createFromAsset(context.getAssets(),
          "HelveticaNeueLTStd-Bd.otf");
      boldCondensedTypeface = Typeface.createFromAsset(context.getAssets(),
          "HelveticaNeueLTStd-BdCn.otf");
      liteTypeface = Typeface.createFromAsset(context.getAssets(),
          "HelveticaNeueLTStd-Lt.otf");
    }
  }
  
/**
 * This method handles initialization when called from the constructor that
 * receives attributes. It either reads the "typeface" attributes value or
 * initializes it normally if the attribute cannot be found
 * 
 * @param attrs A set of view attributes read from the view XML layout
 */
  private void init(AttributeSet attrs) {
    // The faces are loaded before the attribute is read so the setTypeface calls below never
    // receive null.
    initTypefaces(getContext());
    String typeface = null;

    if(attrs != null) {
      TypedArray values = getContext().obtainStyledAttributes(attrs, 
        R.styleable.TextView);
      // Index 0 is the typeface attribute of the TextView styleable.
      typeface = values.getString(0);
    }
    
    if(typeface != null)
    {
      if(typeface.equals(TYPEFACE_BOLD)) {
        setTypeface(boldTypeface);
      } else if(typeface.equals(TYPEFACE_BOLD_CONDENSED)) {
        setTypeface(boldCondensedTypeface);
      } else if(typeface.equals(TYPEFACE_LITE)) {
        setTypeface(liteTypeface);
      } else {
        setTypeface(normalTypeface);
      }
    } else {
      setTypeface(normalTypeface);
    }
    
    // A 1.1 multiplier with no extra spacing, applied only on the attribute constructors.
    setLineSpacing(0.0f, 1.1f);
  }
}
