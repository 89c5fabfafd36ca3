/*
 * Plain mutable holder of an hour, minute and offset, with no range checks.
 */
package com.aws.android.storage;

public class SummaryTime
{
    public int hour;

    public int minute;

    public int offset;
}
