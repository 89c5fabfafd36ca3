/*
 * Severity levels handed to Logger; error calls map to EXCEPTION.
 */
package com.selrator.appex.core.log

enum class LogType {
    DEBUG, EXCEPTION, INFO, WARNING

}
