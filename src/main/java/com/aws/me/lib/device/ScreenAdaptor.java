package com.aws.me.lib.device;

/**
 * This abstract implementation class can be used in
 * cases where an entire interface should not have to be implemented
 * when extending from various types of root classes.
 *
 */
public abstract class ScreenAdaptor implements ScreenInterface
{
   /**
    * @see com.aws.me.lib.device.ScreenInterface#getWidth()
    */
   public int getWidth() {return 0;}

   /**
    * @see com.aws.me.lib.device.ScreenInterface#getHeight()
    */
   public int getHeight() {return 0;}

   /**
    * @see com.aws.me.lib.device.ScreenInterface#isShown()
    */
   public boolean isShown()
   {
      return false;
   }

   /**
    * @see com.aws.me.lib.device.ScreenInterface#paint()
    */
   public void paint(){}

   /**
    * Does nothing; subclasses draw here.
    */
   public void paint(GraphicsInterface g){}

   /**
    * Override at your own risk
    *
    * @see com.aws.me.lib.device.ScreenInterface#screenSizeChanged(int, int)
    */
   public void screenSizeChanged(int width, int height){}

   /**
    * Not double buffered by default.
    */
   public boolean isDoubleBuffered()
   {
      return false;
   }
}
