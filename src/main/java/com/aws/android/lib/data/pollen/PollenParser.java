package com.aws.android.lib.data.pollen;

import com.aws.android.lib.data.Parser;

/**
 * Supplies the pollen index (-1 when unknown), the predominant pollen and the discussion text.
 */
public interface PollenParser extends Parser {
    double getPollenLevelAsIndex();

    String getPredominantPollen();

    String getTechDiscussion();
}
