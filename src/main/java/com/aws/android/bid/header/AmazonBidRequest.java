/*
 * Requests a header bid from the Amazon ad SDK for the slot described by headerInfo and reports
 * the outcome to the BidRequestListener. On success, the map returned by the response is wrapped
 * in a Bid tagged Provider.AMAZON. On failure, the SDK's AdError is passed on unchanged.
 */
package com.aws.android.bid.header;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;

import java.util.List;
import java.util.Map;

public class AmazonBidRequest extends BidRequest {

    public static final String IAB_KEY = "us_privacy";
    private static final String TAG = AmazonBidRequest.class.getSimpleName();

    /**
     * Optional privacy value sent under IAB_KEY. It takes effect only if set through setIabValue
     * before requestHeaderBid; a null or empty value is not sent.
     */
    private String iabValue;

    public AmazonBidRequest(HeaderInfo headerInfo, BidRequestListener requestListener) {
        super(headerInfo, requestListener);
    }

    @Override
    public void requestHeaderBid() {
        Log.d(TAG, "requestHeaderBid");
        DTBAdRequest loader = new DTBAdRequest();

        loader.a(new DTBAdSize(headerInfo.width, headerInfo.height, headerInfo.slotId));
        if (!TextUtils.isEmpty(iabValue)) {
            Log.d(TAG, "IAB Value:"+iabValue);
            loader.a(IAB_KEY, iabValue);
        }

        loader.a(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                // Both callbacks skip notifying when no listener was given, and the result is then
                // dropped.
                if (requestListener != null) {
                    requestListener.onRequestFailed(adError);
                }
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                Map<String, List<String>> keyMap = dtbAdResponse.a();
                Bid amazonBid = new Bid(headerInfo.placementId, headerInfo, keyMap, Provider.AMAZON);
                if (requestListener != null) {
                    requestListener.onRequestComplete(amazonBid);
                }
            }
        });
    }

    public void setIabValue(String iabValue) {
        this.iabValue = iabValue;
    }
}
