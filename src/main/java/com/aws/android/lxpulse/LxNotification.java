package com.aws.android.lxpulse;

/**
 * Class that holds data about lightning notification
 * Lightning alert level is held in currentLevel field
 * A special alert or logic, if any, is held in the exception field
 */
public class LxNotification {

    public String title;
    public String bigNum;
    public String message;
    public String spellItOut;

    public int currentLevel;
    public int exception;

    public LxNotification (int currentLevel, int exception) {
        this.currentLevel = currentLevel;
        this.exception = exception;
    }
    /**
     * Defaults: empty text, level 1 and no exception.
     */
    public LxNotification () {
        title = "";
        bigNum = "";
        message = "";
        spellItOut = "";
        currentLevel = 1;
        exception = LxType.LX_EXCEPTION.NONE.getInt();
    }

    public String toString () {
        // Falls back to the raw number when no LX_ALERT_LEVEL has this value.
        String levelAsString = Integer.toString(currentLevel);
        {
                LxPulseMonitor.LX_ALERT_LEVEL [] lxAlertLevels = LxPulseMonitor.LX_ALERT_LEVEL.values();
                // No break, so if several levels share a value the last one in declaration order
                // wins.
                for (LxPulseMonitor.LX_ALERT_LEVEL lxalevel : lxAlertLevels) {
                    if (currentLevel == lxalevel.getInt()) {
                        levelAsString = lxalevel.toString();
                    }
                }
        }
        String res = "LxNotification: tilte=" + title +
                          " bigNum=" + bigNum +
                          " message=" + message +
                          "currentLevel=" + levelAsString +
                          "exceptio=" + Integer.toString(exception);
        return  res;
    }
}
