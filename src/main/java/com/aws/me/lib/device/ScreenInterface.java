package com.aws.me.lib.device;

/**
 * The interface for classes which implement Screens.
 */
public interface ScreenInterface
{

   /**
    * The width in pixels on the device
    */
   public abstract int getWidth();

   /**
    * The height in pixels on the device
    */
   public abstract int getHeight();

   /**
    * Am I selected for screen handling?
    */
   public abstract boolean isShown();

   /**
    * Says whether the screen draws to an off-screen buffer first.
    */
   public abstract boolean isDoubleBuffered();

   /**
    * Repaint me
    */
   public abstract void paint();

   /**
    * Repaints only the given region of the screen.
    */
   public abstract void paint(int x, int y, int width, int height);
   
   /**
    * Paints the screen with the given graphics.
    * 
    * @param g
    */
   
   public void paintScreen(GraphicsInterface g);
   
   
   /**
    * Attaches a command to this screen.
    */
   public void addCommand(CommandInterface c);


   /**
    * Called with the new size in pixels when the screen's dimensions change.
    */
   public void screenSizeChanged(int width, int height);

}
