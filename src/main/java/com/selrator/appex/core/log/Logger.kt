/*
 * Sink that receives each leveled message from the logging extensions.
 */
package com.selrator.appex.core.log

interface Logger {

    fun writeToLog(logType: LogType, tag: String, message: String)

}
