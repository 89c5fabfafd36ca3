/*
 * Renders a quoted tweet as a bordered variant of AbstractTweetView, with its own layout resource,
 * the view-type name "quote", and media aspect ratios clamped to the range 1.0 to 3.0. Almost
 * every overridden or public method is a thin gate. It logs its method descriptor through Logger
 * and checks DexBridge.isSDKEnabled("com.twitter"). When enabled, it brackets the matching *Impl
 * method with StartTimeStats startMeasure and stopMeasure calls. The *Impl methods hold the real
 * behaviour and mostly forward to the superclass. Style values passed to setStyle are stored in
 * inherited fields and then pushed onto child views by h(), so h() must run after they are stored.
 */
package com.twitter.sdk.android.tweetui;

import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.twitter.sdk.android.core.models.MediaEntity;
import com.twitter.sdk.android.core.models.Tweet;

/**
 * QuoteTweetView displays a Quote Tweet, a variation of the Tweet view.
 */
public class QuoteTweetView extends AbstractTweetView {
    /**
     * Starts a chain of four constructors. The StartTimeStats argument is never read and only
     * selects the next overload, while the private step supplies a fresh
     * AbstractTweetView.DependencyProvider. Because the innermost constructor runs first, side
     * effects happen in this order: the superclass constructor, the start and then the stop for
     * the provider signature, then the start and the stop for the Context signature. Each start is
     * therefore followed by its own stop.
     */
    public QuoteTweetView(Context context) {
        this(context, StartTimeStats.getInstance());
        Logger.d("Twitter|SafeDK: Execution> Lcom/twitter/sdk/android/tweetui/QuoteTweetView;-><init>(Landroid/content/Context;)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/twitter/sdk/android/tweetui/QuoteTweetView;-><init>(Landroid/content/Context;)V");
    }

    private QuoteTweetView(Context context, StartTimeStats startTimeStats) {
        this(context, new AbstractTweetView.DependencyProvider());
        Logger.d("Twitter|SafeDK: Execution> Lcom/twitter/sdk/android/tweetui/QuoteTweetView;-><init>(Landroid/content/Context;)V");
        DexBridge.startMeasureIfSDKEnabled("com.twitter|Lcom/twitter/sdk/android/tweetui/QuoteTweetView;-><init>(Landroid/content/Context;)V");
    }

    QuoteTweetView(Context context, AbstractTweetView.DependencyProvider provider) {
        this(context, provider, StartTimeStats.getInstance());
        Logger.d("Twitter|SafeDK: Execution> Lcom/twitter/sdk/android/tweetui/QuoteTweetView;-><init>(Landroid/content/Context;Lcom/twitter/sdk/android/tweetui/AbstractTweetView$DependencyProvider;)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/twitter/sdk/android/tweetui/QuoteTweetView;-><init>(Landroid/content/Context;Lcom/twitter/sdk/android/tweetui/AbstractTweetView$DependencyProvider;)V");
    }

    /**
     * Only this constructor calls the superclass, passing a null attribute set and a zero style
     * attribute. The measurement started here begins only after the superclass constructor has
     * returned.
     */
    private QuoteTweetView(Context context, AbstractTweetView.DependencyProvider dependencyProvider, StartTimeStats startTimeStats) {
        super(context, null, 0, dependencyProvider);
        Logger.d("Twitter|SafeDK: Execution> Lcom/twitter/sdk/android/tweetui/QuoteTweetView;-><init>(Landroid/content/Context;Lcom/twitter/sdk/android/tweetui/AbstractTweetView$DependencyProvider;)V");
        DexBridge.startMeasureIfSDKEnabled("com.twitter|Lcom/twitter/sdk/android/tweetui/QuoteTweetView;-><init>(Landroid/content/Context;Lcom/twitter/sdk/android/tweetui/AbstractTweetView$DependencyProvider;)V");
    }

    /**
     * Gated access to getAspectRatioImpl. When the gate is disabled, it returns 0 without calling
     * it.
     */
    @Override
    protected double a(int value) {
        Logger.d("Twitter|SafeDK: Execution> Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->a(I)D");
        if(!DexBridge.isSDKEnabled("com.twitter")) {
            return 0;
        }

        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.twitter", "Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->a(I)D");
        double ratio = this.getAspectRatioImpl(value);
        stats.stopMeasure("Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->a(I)D");
        return ratio;
    }

    /**
     * When disabled, it still runs the superclass a(entity) but returns 0 instead of that result.
     * When enabled, it returns the clamped value from getMediaAspectRatioImpl.
     */
    @Override
    protected double a(MediaEntity entity) {
        Logger.d("Twitter|SafeDK: Execution> Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->a(Lcom/twitter/sdk/android/core/models/MediaEntity;)D");
        if(!DexBridge.isSDKEnabled("com.twitter")) {
            super.a(entity);
            return 0;
        }

        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.twitter", "Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->a(Lcom/twitter/sdk/android/core/models/MediaEntity;)D");
        double ratio = this.getMediaAspectRatioImpl(entity);
        stats.stopMeasure("Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->a(Lcom/twitter/sdk/android/core/models/MediaEntity;)D");
        return ratio;
    }

    /**
     * The enabled path runs refreshLayoutImpl, which calls the superclass c() and then requests a
     * layout. The disabled path skips both steps.
     */
    @Override
    void c() {
        Logger.d("Twitter|SafeDK: Execution> Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->c()V");
        if(!DexBridge.isSDKEnabled("com.twitter")) {
            return;
        }

        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.twitter", "Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->c()V");
        this.refreshLayoutImpl();
        stats.stopMeasure("Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->c()V");
    }

    @Override
    protected int getLayout() {
        Logger.d("Twitter|SafeDK: Execution> Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->getLayout()I");
        // When disabled, returns 0 instead of the quote layout resource id.
        if(!DexBridge.isSDKEnabled("com.twitter")) {
            return 0;
        }

        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.twitter", "Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->getLayout()I");
        int layout = this.getLayoutImpl();
        stats.stopMeasure("Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->getLayout()I");
        return layout;
    }

    @Override
    public Tweet getTweet() {
        Logger.d("Twitter|SafeDK: Execution> Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->getTweet()Lcom/twitter/sdk/android/core/models/Tweet;");
        if(!DexBridge.isSDKEnabled("com.twitter")) {
            super.getTweet();
            return null;
        }

        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.twitter", "Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->getTweet()Lcom/twitter/sdk/android/core/models/Tweet;");
        // The tweet comes from the superclass through getTweetImpl, which calls super directly so
        // this override does not recurse.
        Tweet tweet = this.getTweetImpl();
        stats.stopMeasure("Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->getTweet()Lcom/twitter/sdk/android/core/models/Tweet;");
        return tweet;
    }

    @Override
    public long getTweetId() {
        Logger.d("Twitter|SafeDK: Execution> Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->getTweetId()J");
        if(!DexBridge.isSDKEnabled("com.twitter")) {
            super.getTweetId();
            return 0;
        }

        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.twitter", "Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->getTweetId()J");
        long tweetId = this.getTweetIdImpl();
        stats.stopMeasure("Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->getTweetId()J");
        return tweetId;
    }

    @Override
    String getViewTypeName() {
        Logger.d("Twitter|SafeDK: Execution> Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->getViewTypeName()Ljava/lang/String;");
        if(!DexBridge.isSDKEnabled("com.twitter")) {
            // The disabled path returns whatever DexBridge.generateEmptyObject builds for the
            // String descriptor, not "quote".
            return ((String)DexBridge.generateEmptyObject("Ljava/lang/String;"));
        }

        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.twitter", "Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->getViewTypeName()Ljava/lang/String;");
        String viewTypeName = this.getViewTypeNameImpl();
        stats.stopMeasure("Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->getViewTypeName()Ljava/lang/String;");
        return viewTypeName;
    }

    /**
     * Applies the stored style through applyStyleImpl. A style set through setStyle while the gate
     * is disabled is neither stored nor applied, because setStyle returns before setStyleImpl.
     */
    protected void h() {
        Logger.d("Twitter|SafeDK: Execution> Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->h()V");
        if(!DexBridge.isSDKEnabled("com.twitter")) {
            return;
        }

        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.twitter", "Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->h()V");
        this.applyStyleImpl();
        stats.stopMeasure("Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->h()V");
    }

    /**
     * Unlike the other gates, this neither logs nor times. When disabled, it reports a 0 by 0
     * size, which still meets the Android rule that onMeasure must call setMeasuredDimension.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(!DexBridge.isSDKEnabled("com.twitter")) {
            this.setMeasuredDimension(0, 0);
            return;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Clamps the superclass ratio: values at or below 1.0 become exactly 1.0, values above 3.0
     * become 3.0, and values between 1.0 and 4/3 are raised to 4/3. Examples: 0.75 gives 1.0, 1.2
     * gives 1.3333…, 1.78 stays 1.78, and 3.5 gives 3.0. The checks are ordered so that 1.0 itself
     * stays 1.0 rather than 4/3. A NaN fails all three comparisons and is returned unchanged.
     */
    protected double getMediaAspectRatioImpl(MediaEntity entity) {
        double ratio = super.a(entity);
        if(ratio <= 1.0) {
            return 1.0;
        }

        if(ratio > 3.0) {
            return 3.0;
        }

        if(ratio < 1.3333333333333333) {
            return 1.3333333333333333;
        }

        return ratio;
    }

    /**
     * Ignores its argument and returns 1.6, so every call to a(int) on an enabled view yields the
     * same ratio.
     */
    protected double getAspectRatioImpl(int value) {
        return 1.6;
    }

    /**
     * Runs the superclass c() first, then asks field h for another layout pass. Here this.h is a
     * field, separate from the method h().
     */
    void refreshLayoutImpl() {
        super.c();
        this.h.requestLayout();
    }

    protected int getLayoutImpl() {
        return R.layout.tw__tweet_quote;
    }

    /**
     * Calls super directly so the gated getTweetId override can delegate here without calling
     * itself.
     */
    public long getTweetIdImpl() {
        return super.getTweetId();
    }

    public Tweet getTweetImpl() {
        return super.getTweet();
    }

    String getViewTypeNameImpl() {
        return "quote";
    }

    /**
     * Reads the values stored by setStyleImpl: m colours g and k, n colours h, q becomes the media
     * background of j, and r becomes its photo error resource. The radius goes only to the last
     * two of the four corner arguments of setRoundedCornersRadii, and the first two stay 0. Each
     * run replaces the background with the quote border drawable.
     */
    protected void applyStyleImpl() {
        int radius = this.getResources().getDimensionPixelSize(R.dimen.tw__media_view_radius);
        this.j.setRoundedCornersRadii(0, 0, radius, radius);
        this.setBackgroundResource(R.drawable.tw__quote_tweet_border);
        this.g.setTextColor(this.m);
        this.h.setTextColor(this.n);
        this.k.setTextColor(this.m);
        this.j.setMediaBgColor(this.q);
        this.j.setPhotoErrorResId(this.r);
    }

    /**
     * Stores all six values before calling h(), because applyStyleImpl reads m, n, q and r.
     * Calling h() first would apply the previous values. h() is itself gated, so on a disabled
     * view a direct call stores the values but does not apply them.
     */
    public void setStyleImpl(int primaryTextColor, int secondaryTextColor, int thirdStyleValue, int fourthStyleValue, int mediaBgColor, int photoErrorResId) {
        this.m = primaryTextColor;
        this.n = secondaryTextColor;
        this.o = thirdStyleValue;
        this.p = fourthStyleValue;
        this.q = mediaBgColor;
        this.r = photoErrorResId;
        this.h();
    }

    /**
     * These setters call super directly so the overridden public setters, which delegate to them,
     * do not loop back into themselves.
     */
    public void setTweetLinkClickListenerImpl(TweetLinkClickListener listener) {
        super.setTweetLinkClickListener(listener);
    }

    public void setTweetMediaClickListenerImpl(TweetMediaClickListener listener) {
        super.setTweetMediaClickListener(listener);
    }

    public void setTweetImpl(Tweet tweet) {
        super.setTweet(tweet);
    }

    /**
     * Parameters are stored in order into m, n, o, p, q and r. If setStyleImpl throws, stopMeasure
     * is not reached, because the stop call is not in a finally block.
     */
    public void setStyle(int primaryTextColor, int secondaryTextColor, int thirdStyleValue, int fourthStyleValue, int mediaBgColor, int photoErrorResId) {
        Logger.d("Twitter|SafeDK: Execution> Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->setStyle(IIIIII)V");
        if(!DexBridge.isSDKEnabled("com.twitter")) {
            return;
        }

        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.twitter", "Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->setStyle(IIIIII)V");
        this.setStyleImpl(primaryTextColor, secondaryTextColor, thirdStyleValue, fourthStyleValue, mediaBgColor, photoErrorResId);
        stats.stopMeasure("Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->setStyle(IIIIII)V");
    }

    /**
     * Both paths end in the superclass setTweet. The gate only decides whether the call is logged
     * and timed.
     */
    @Override
    public void setTweet(Tweet tweet) {
        Logger.d("Twitter|SafeDK: Execution> Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->setTweet(Lcom/twitter/sdk/android/core/models/Tweet;)V");
        if(!DexBridge.isSDKEnabled("com.twitter")) {
            super.setTweet(tweet);
            return;
        }

        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.twitter", "Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->setTweet(Lcom/twitter/sdk/android/core/models/Tweet;)V");
        this.setTweetImpl(tweet);
        stats.stopMeasure("Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->setTweet(Lcom/twitter/sdk/android/core/models/Tweet;)V");
    }

    /**
     * As with setTweet, the listener reaches the superclass on both paths, and only the enabled
     * path is timed.
     */
    @Override
    public void setTweetLinkClickListener(TweetLinkClickListener listener) {
        Logger.d("Twitter|SafeDK: Execution> Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->setTweetLinkClickListener(Lcom/twitter/sdk/android/tweetui/TweetLinkClickListener;)V");
        if(!DexBridge.isSDKEnabled("com.twitter")) {
            super.setTweetLinkClickListener(listener);
            return;
        }

        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.twitter", "Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->setTweetLinkClickListener(Lcom/twitter/sdk/android/tweetui/TweetLinkClickListener;)V");
        this.setTweetLinkClickListenerImpl(listener);
        stats.stopMeasure("Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->setTweetLinkClickListener(Lcom/twitter/sdk/android/tweetui/TweetLinkClickListener;)V");
    }

    /**
     * The media listener also reaches the superclass whether or not the gate is enabled.
     */
    @Override
    public void setTweetMediaClickListener(TweetMediaClickListener listener) {
        Logger.d("Twitter|SafeDK: Execution> Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->setTweetMediaClickListener(Lcom/twitter/sdk/android/tweetui/TweetMediaClickListener;)V");
        if(!DexBridge.isSDKEnabled("com.twitter")) {
            super.setTweetMediaClickListener(listener);
            return;
        }

        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.twitter", "Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->setTweetMediaClickListener(Lcom/twitter/sdk/android/tweetui/TweetMediaClickListener;)V");
        this.setTweetMediaClickListenerImpl(listener);
        stats.stopMeasure("Lcom/twitter/sdk/android/tweetui/QuoteTweetView;->setTweetMediaClickListener(Lcom/twitter/sdk/android/tweetui/TweetMediaClickListener;)V");
    }
}
