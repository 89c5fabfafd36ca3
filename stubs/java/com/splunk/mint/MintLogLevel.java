// Stand-in for the Splunk MINT crash-reporting SDK's log level (no registry serves it):
// only the levels that the driving SDK's logger names.
package com.splunk.mint;

public enum MintLogLevel {
    Debug, Error, Info, Verbose, Warning
}
