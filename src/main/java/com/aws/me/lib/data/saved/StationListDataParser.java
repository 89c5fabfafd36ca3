/*
 * Parser that yields the station array a StationListData wraps.
 */
package com.aws.me.lib.data.saved;

import com.aws.me.lib.data.Parser;

public interface StationListDataParser extends Parser {

	public StationData[] getStationListData();
}
