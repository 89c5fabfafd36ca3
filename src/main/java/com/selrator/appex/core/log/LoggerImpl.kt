/*
 * Logger implementation that the shared extension logger creates.
 */
package com.selrator.appex.core.log

class LoggerImpl: Logger {
    override fun writeToLog(logType: LogType, tag: String, message: String) {
        // Messages are discarded.
    }

}
