/*
 * Joins list elements into one string with a chosen delimiter.
 */
package com.selrator.appex.extension

fun <E> List<E>.flattenToDelimitedString(delimiter: String = ","): String {
    if (this.isEmpty()) {
        return ""
    }

    return StringBuilder().apply {
        forEachIndexed { index, element ->
            if (index > 0) {
                // Each separator gets a trailing space and each element a leading one, so [1, 2]
                // gives " 1,  2"; an empty list gives "".
                append("$delimiter ")
            }
            append(" $element")
        }
    }.toString()
}
