/*
 * A React Native view that holds a JWPlayerView inflated from a layout, or an error layout when no
 * activity exists at construction. On host pause and destroy it calls i0, h0 and m0 on the player;
 * on pause it also posts the same three calls again 300 ms later. Its requestLayout override posts
 * a measure and layout of its current bounds.
 */
package com.aws.android.jwplayer;

import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.uimanager.ThemedReactContext;
import com.longtailvideo.jwplayer.JWPlayerView;

public class ReactJWPlayer extends FrameLayout implements LifecycleEventListener {
    public ThemedReactContext reactContext;
    /**
     * Stays null when setupView takes the error-layout branch, which is why each caller checks it
     * first.
     */
    public JWPlayerView playerView;


    public ReactJWPlayer(ThemedReactContext context) {
        super(context);
        this.reactContext = context;
        setupView(context);

    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {
        if(playerView!=null){
            playerView.i0();
            playerView.h0();
            playerView.m0();
            releasePlayerDelayed();
        }

    }

    @Override
    public void onHostDestroy() {
        if(playerView!=null){
            playerView.i0();
            playerView.h0();
            playerView.m0();
        }
    }


    private void releasePlayer() {
        try {

            if(playerView!=null){
                playerView.i0();
                playerView.h0();
                playerView.m0();
            }
        }catch (Exception e){

        }

    }

    /**
     * releasePlayer repeats i0, h0 and m0 and drops any exception they throw. The 300 ms delay is
     * counted on the player view's own queue.
     */
    public final void releasePlayerDelayed(){
        if(playerView!=null){
            playerView.postDelayed(() -> releasePlayer(),300);
        }
    }


    public final void setupView(ThemedReactContext context){
        // Without a current activity at construction only the error layout is inflated. No handler
        // is made, and playerView stays null for the life of this view.
        if(context.getCurrentActivity()!=null) {
            inflate(context.getCurrentActivity(), R.layout.react_jwplayer, this);
            playerView = findViewById(R.id.jwplayer_view);
            playerView.setBackgroundAudio(false);
            new JWEventHandler(reactContext,this);
         }else{
            inflate(context, R.layout.react_error_view, this);
        }
    }


    public JWPlayerView getJWPlayerView(){
        return this.playerView;
    }


    public int getViewId() {
        return this.getId();
    }

    public final Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            measure(
                    View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));

            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    @Override
    public void requestLayout() {
        super.requestLayout();

        // Force a measure and layout pass after every layout request.
        post(layoutRunnable);
    }



}
