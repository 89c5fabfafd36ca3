package com.aws.android.lib.data;

/**
 * Marker interface for the classes that read a server answer into a data model.
 */
public interface Parser {
}
