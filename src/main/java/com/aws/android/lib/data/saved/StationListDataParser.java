/*
 * Supplies the station array that the StationListData constructor stores as is.
 */
package com.aws.android.lib.data.saved;

import com.aws.android.lib.data.Parser;

public interface StationListDataParser extends Parser {

    StationData[] getStationListData();
}
