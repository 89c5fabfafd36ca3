package com.selrator.receiver.util;

/**
 * 
 *         Simple utility for even simpler string utilities
 */
public class StringUtils {

	/**
	 *
	 * Check to see if a CharSequence is empty ("") or null.
	 *
	 * StringUtils.isEmpty(null)      = true
	 * StringUtils.isEmpty("")        = true
	 * StringUtils.isEmpty(" ")       = false
	 * StringUtils.isEmpty("bob")     = false
	 * StringUtils.isEmpty("  bob  ") = false
	 *
	 * @param value
	 *            - Any CharSequence
	 * @return - True if charSequence is empty;False otherwise
	 */
	public static boolean isEmpty(CharSequence value) {
		// Whitespace counts as content, so " " is not empty.
		return (value == null || value.length() == 0);
	}
}
