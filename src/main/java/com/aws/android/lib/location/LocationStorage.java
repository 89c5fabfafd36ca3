/*
 * Declares an empty class with no fields or methods.
 */
package com.aws.android.lib.location;

public class LocationStorage {
}
