/*
 * Defines a key callback and key codes FIRE through DOWN, numbered 65536 (1 << 16) to 65540.
 */
package com.aws.me.lib.device;

public interface KeyListenerInterface
{
   public static final int FIRE = 1 << 16;
   public static final int RIGHT = FIRE + 1;
   public static final int LEFT = FIRE + 2;
   public static final int UP = FIRE + 3;
   public static final int DOWN = FIRE + 4;

   public abstract boolean onKey(int keypress);
}
