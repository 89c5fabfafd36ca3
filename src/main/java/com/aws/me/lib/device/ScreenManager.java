/*
 * Declares an interface that has no members.
 */
package com.aws.me.lib.device;

public interface ScreenManager
{
}
