package com.aws.android.bid.header;

/**
 * The header bidders. Amazon's bidder is A9; AMAZON names the same value.
 */
public enum Provider {
    A9, NIMBUS;

    public static final Provider AMAZON = A9;
}
