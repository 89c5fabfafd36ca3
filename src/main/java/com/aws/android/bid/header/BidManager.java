package com.aws.android.bid.header;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.aws.android.ad.config.AdConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Asks every header bidder for a placement before its ad request, keeps their bids until they
 * expire, and hands the winning keys to the ad request (applyBids) or the next bid to render
 * when the mediated request found no fill (processNextBid).
 */
public class BidManager {
    private static final String TAG = BidManager.class.getSimpleName();
    private static final BidManager MANAGER = new BidManager();

    /** What the ad view does with the bids of its placement. */
    public interface Callback {
        /** The bidders have answered (or the wait is over): the ad request may go out. */
        void onBidsAvailable(Provider provider);

        /** Adds one targeting key to the ad request. */
        void addParameter(String key, String value);
    }

    private final List<BidProvider> providers = new CopyOnWriteArrayList<>();
    private final Map<String, List<Bid>> bids = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private BidRequestListener bidRequestListener;
    private AdConfig adConfig;
    private Location location;
    private String networkType;
    private String iabValue = "";
    private boolean anMediationEnabled = true;
    private boolean loggingEnabled;

    public static BidManager getManager() {
        return MANAGER;
    }

    /**
     * Asks each bidder for a bid for the placement; the callback hears once, when all have
     * answered or after delay milliseconds, whichever comes first.
     */
    public void getBid(final String placementId, long delay, final Callback callback) {
        final List<BidProvider> asked = new ArrayList<>(providers);
        final int[] pending = {asked.size()};
        final boolean[] done = {false};
        final Provider[] last = {asked.isEmpty() ? Provider.A9 : asked.get(0).getProvider()};
        final Runnable finish = new Runnable() {
            @Override
            public void run() {
                if (!done[0]) {
                    done[0] = true;
                    callback.onBidsAvailable(last[0]);
                }
            }
        };
        if (asked.isEmpty()) {
            // no bidder: the ad request goes out without bid keys
            finish.run();
            return;
        }
        for (final BidProvider provider : asked) {
            final HeaderInfo headerInfo = headerInfo(placementId, provider.getProvider());
            notifyRequested(callback, new BidRequested(headerInfo, provider.getProvider()));
            provider.createRequest(headerInfo, new BidRequest.BidRequestListener() {
                @Override
                public void onRequestComplete(final Bid bid) {
                    handler.post(() -> {
                        synchronized (bids) {
                            List<Bid> list = bids.get(placementId);
                            if (list == null) {
                                list = new ArrayList<>();
                                bids.put(placementId, list);
                            }
                            list.add(bid);
                        }
                        notifyCompleted(callback, bid);
                        answered(provider.getProvider());
                    });
                }

                @Override
                public void onRequestFailed(final Object error) {
                    handler.post(() -> {
                        BidRequestError bidRequestError = new BidRequestError(provider.errorCode(error),
                                String.valueOf(error), placementId, provider.getProvider());
                        bidRequestError.setSlotId(headerInfo.slotId);
                        bidRequestError.setSlotTag(headerInfo.slotTag);
                        bidRequestError.setAdPosition(headerInfo.adPosition);
                        notifyFailed(callback, bidRequestError);
                        answered(provider.getProvider());
                    });
                }

                private void answered(Provider p) {
                    last[0] = p;
                    if (--pending[0] == 0) {
                        finish.run();
                    }
                }
            }).requestHeaderBid();
        }
        if (delay > 0) {
            handler.postDelayed(finish, delay);
        }
    }

    /** Asks the bidders for each placement; the bids wait for their ad requests. */
    public void getBids(List<String> placements) {
        for (String placementId : placements) {
            getBid(placementId, 0, new Callback() {
                @Override
                public void onBidsAvailable(Provider provider) {
                }

                @Override
                public void addParameter(String key, String value) {
                }
            });
        }
    }

    /**
     * Hands the keys of every live keyed bid of the placement to the ad request; the highest
     * such bid is the one selected.
     */
    public void applyBids(String placementId, Callback callback) {
        Bid selected = null;
        for (Bid bid : liveBids(placementId)) {
            if (bid.keyMap == null) {
                continue;
            }
            for (Map.Entry<String, List<String>> entry : bid.keyMap.entrySet()) {
                for (String value : entry.getValue()) {
                    callback.addParameter(entry.getKey(), value);
                }
            }
            if (selected == null || bid.bidValue > selected.bidValue) {
                selected = bid;
            }
        }
        if (selected != null) {
            notifySelected(callback, selected);
        }
    }

    /**
     * Renders the next bid of the placement that its bidder draws itself, when the mediated
     * request found no fill or mediation is off; false when there is none.
     */
    public boolean processNextBid(String placementId, boolean isMediationFailed, ViewGroup container, Callback callback) {
        if (anMediationEnabled && !isMediationFailed) {
            return false;
        }
        for (Bid bid : liveBids(placementId)) {
            BidProvider provider = provider(bid.provider);
            if (bid.response != null && provider != null) {
                invalidate(bid, placementId);
                notifySelected(callback, bid);
                return provider.render(bid, container, callback);
            }
        }
        return false;
    }

    /** Drops the bids of a bidder for the placement (used once an ad has shown). */
    public void invalidate(Provider provider, String placementId) {
        synchronized (bids) {
            List<Bid> list = bids.get(placementId);
            if (list != null) {
                for (Iterator<Bid> it = list.iterator(); it.hasNext(); ) {
                    if (it.next().provider == provider) {
                        it.remove();
                    }
                }
            }
        }
    }

    private void invalidate(Bid bid, String placementId) {
        synchronized (bids) {
            List<Bid> list = bids.get(placementId);
            if (list != null) {
                list.remove(bid);
            }
        }
    }

    private List<Bid> liveBids(String placementId) {
        List<Bid> live = new ArrayList<>();
        synchronized (bids) {
            List<Bid> list = bids.get(placementId);
            if (list == null) {
                return live;
            }
            for (Iterator<Bid> it = list.iterator(); it.hasNext(); ) {
                Bid bid = it.next();
                BidProvider provider = provider(bid.provider);
                if (provider == null || bid.isExpired(provider.getExpiryMillis())) {
                    it.remove();
                } else {
                    live.add(bid);
                }
            }
        }
        return live;
    }

    private HeaderInfo headerInfo(String placementId, Provider provider) {
        AdConfig.AdsConfig.SlotId slot = adConfig == null ? null : adConfig.findSlotId(placementId,
                provider == Provider.NIMBUS ? com.aws.android.ad.config.AdProvider.Nimbus.name()
                        : com.aws.android.ad.config.AdProvider.A9.name());
        if (slot == null) {
            return new HeaderInfo(placementId, placementId, "", "", 0, 0);
        }
        return new HeaderInfo(placementId, slot.getSlotId(), slot.getTag(), slot.getPosition(), slot.getWidth(), slot.getHeight());
    }

    private BidProvider provider(Provider provider) {
        for (BidProvider p : providers) {
            if (p.getProvider() == provider) {
                return p;
            }
        }
        return null;
    }

    private List<BidRequestListener> listeners(Callback callback) {
        List<BidRequestListener> list = new ArrayList<>(2);
        if (callback instanceof BidRequestListener) {
            list.add((BidRequestListener) callback);
        }
        if (bidRequestListener != null && bidRequestListener != callback) {
            list.add(bidRequestListener);
        }
        return list;
    }

    private void notifyRequested(Callback callback, BidRequested requested) {
        log("bid requested " + requested.placementId + " " + requested.getProviderName());
        for (BidRequestListener l : listeners(callback)) {
            l.onBidRequested(requested);
        }
    }

    private void notifyCompleted(Callback callback, Bid bid) {
        log("bid " + bid.placementId + " " + bid.provider);
        for (BidRequestListener l : listeners(callback)) {
            l.onBidRequestCompleted(bid);
        }
    }

    private void notifyFailed(Callback callback, BidRequestError error) {
        log("no bid " + error.getPlacementId() + " " + error.getProvider());
        for (BidRequestListener l : listeners(callback)) {
            l.onBidRequestFailed(error);
        }
    }

    private void notifySelected(Callback callback, Bid bid) {
        for (BidRequestListener l : listeners(callback)) {
            l.onBidSelected(bid);
        }
    }

    private void log(String message) {
        if (loggingEnabled) {
            Log.d(TAG, message);
        }
    }

    public void addBidProvider(BidProvider bidProvider) {
        clearBidProvider(bidProvider.getProvider());
        providers.add(bidProvider);
    }

    public void addBidProviders(List<BidProvider> list) {
        for (BidProvider provider : list) {
            addBidProvider(provider);
        }
    }

    public void clearBidProvider(Provider provider) {
        BidProvider existing = provider(provider);
        if (existing != null) {
            providers.remove(existing);
        }
    }

    public void clearBidProviders() {
        providers.clear();
        synchronized (bids) {
            bids.clear();
        }
    }

    public boolean isProviderExist(Provider provider) {
        return provider(provider) != null;
    }

    public void enableLogging(boolean enabled) {
        loggingEnabled = enabled;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setANMediationEnabled(boolean anMediationEnabled) {
        this.anMediationEnabled = anMediationEnabled;
    }

    public void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public void setAmazonBidExpiryMillis(long millis) {
        BidProvider provider = provider(Provider.A9);
        if (provider != null) {
            provider.setExpiryMillis(millis);
        }
    }

    public void setNimbusBidExpiryMillis(long millis) {
        BidProvider provider = provider(Provider.NIMBUS);
        if (provider != null) {
            provider.setExpiryMillis(millis);
        }
    }

    public void setBidRequestListener(BidRequestListener bidRequestListener) {
        this.bidRequestListener = bidRequestListener;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setIABValue(String iabValue) {
        this.iabValue = iabValue;
    }

    public String getIABValue() {
        return iabValue;
    }
}
