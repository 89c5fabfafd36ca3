/*
 * Declares no members; it puts this package's parsers under the base Parser type.
 */
package com.aws.me.lib.data;

public interface Parser extends com.aws.android.lib.data.Parser {
}
