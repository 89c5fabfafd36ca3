/*
 * Declares an empty final class with no members or behavior.
 */
package com.galrator.sdk.locationsdk.db.converter;

public final class RoomConverterStub {
}
