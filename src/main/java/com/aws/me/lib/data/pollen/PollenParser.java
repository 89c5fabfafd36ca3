/*
 * Source of the four pollen values that Pollen's constructor reads.
 */
package com.aws.me.lib.data.pollen;

public interface PollenParser {
	public double getPollenLevelAsIndex();
	public String getPollenLevelAsString();
	public String getTechDiscussion();
	public String getPredominantPollen();
}
