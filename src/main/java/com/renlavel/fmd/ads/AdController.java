package com.renlavel.fmd.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * Plays a chain of interstitial ads one after another. Each ad starts loading as soon as it is
 * added to the Builder. continueToShow decides whether a load or a failure moves the chain on by
 * itself, so with no trigger and no delay an ad appears as soon as it loads.
 */
public class AdController {
    public static final String TAG = "AdController";
    private static final boolean DEBUG = true;
    private static final String TEST_DEVICE_ID = "YOUR_TEST_DEVICE_ID";
    private OnCompleteListener onComplateListener;
    private Context ctx;
    private View trigger;
    private boolean continueToShow = true; // false: if has trigger or delay. true: if no trigger & no delay
    private long delay; // delay before showing ads
    private Chain chain; // chain of ads
    private boolean isShowing = false; // TRUE if in showing mode

    public OnCompleteListener getOnComplateListener() {
        return onComplateListener;
    }

    public View getTrigger() {
        return trigger;
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so call this from the main thread. With
     * a delay of 0 the chain still starts on a later pass of that loop.
     */
    public void showAds() {
        if (DEBUG) Log.i(TAG, "showAds()");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DEBUG) Log.i(TAG, "showAds():run()");
                isShowing = true;
                // With a delay and no trigger, loads were held back until now. From here on, late
                // loads and failures must advance the chain. With a trigger, the click has already
                // set the flag.
                if (delay > 0 && trigger == null)
                    continueToShow = true;
                // Always starts at the head; finished ads forward to the next unfinished one.
                chain.show();
            }
        }, delay);

    }

    public void destroy() {
        chain.destroy();
    }

    public interface OnCompleteListener {
        void onComplate();
    }

    /**
     * Chain interface to show chain of ads
     */
    public interface Chain {
        void setNextChain(Chain next);

        void show();

        void destroy();
    }

    /**
     * isShowed means "done": shown and closed, or failed. An ad that is neither loaded nor done
     * stalls the chain until loaded() or error() arrives.
     */
    private abstract class Ads implements Chain {
        boolean isShowed = false; // if this ad showed
        private Chain next; // next ads to show

        @Override
        public void setNextChain(Chain next) {
            // Appends at the tail by walking the list, so ads play in the order they were added.
            if (this.next == null)
                this.next = next;
            else
                this.next.setNextChain(next);
        }

        @Override
        @CallSuper
        public void show() {
            // Example with A then B: A closes, closed() restarts at A, A forwards to B, and B
            // shows. B closes, A forwards to B, B is last and done, so showing ends and the
            // listener fires.
            if (isShowed && next == null) {
                // this is the last ad so we are not in showing mode.
                isShowing = false;
                if (onComplateListener != null)
                    onComplateListener.onComplate();
            } else if (isShowed)
                next.show();// go for next ad

        }

        @Override
        public void destroy() {

        }

        /**
         * The ads loaded and is ready for show
         */
        public void loaded() {
            // Restarts from the head rather than from this ad, so earlier unfinished ads keep
            // their turn.
            if (continueToShow)
                chain.show(); //continue to show if no other constrain
        }

        /**
         * The Ads not loaded Or error happened
         */
        public void error() {
            // Marked done even when not advancing, so a later show() skips this ad.
            isShowed = true;
            if (continueToShow)
                chain.show(); // show next ad because this not load or error
        }

        /**
         * the Ads showed and closed so continue to next
         */
        public void closed() {
            isShowed = true;
            // Closing always advances, whatever continueToShow is.
            chain.show(); // next ad
        }
    }

    private class Admob extends Ads {
        private com.google.android.gms.ads.InterstitialAd ad;

        /**
         * Loading starts here, at Builder time, not at showAds().
         */
        public Admob(Context ctx, String admobId) {

            // Create the InterstitialAd and set the adUnitId.
            ad = new com.google.android.gms.ads.InterstitialAd(ctx);
            ad.setAdUnitId(admobId);

            // Request for ad
            AdRequest.Builder builder = new AdRequest.Builder();

            // For test devices
            String deviceId = TEST_DEVICE_ID;
            if (deviceId != null && !deviceId.equals(""))
                builder.addTestDevice(deviceId);

            AdRequest adRequest = builder.build();
            ad.loadAd(adRequest);


            // Set an AdListener.
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Ad is loaded
                    loaded();
                }

                @Override
                public void onAdClosed() {
                    closed();
                }


                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Ad is not loaded
                    error();
                }
            });
        }

        @Override
        public void show() {
            super.show(); // This must call at the beginning to decide if continue to next or display it.
            // !isShowed stops a second display when super.show() has already forwarded to the next
            // ad.
            if (!isShowed && ad != null && ad.isLoaded())
                ad.show();
        }
    }

    private class AdAudience extends Ads implements InterstitialAdListener {
        private InterstitialAd ad;

        public AdAudience(Context ctx, String adAudienceId) {

            // Create the Ad and set the adUnitId.
            ad = new InterstitialAd(ctx, adAudienceId);
            ad.setAdListener(this);
            ad.loadAd(); // Load and wait

        }

        @Override
        public void show() {
            super.show(); // This must call at the beginning to decide if continue to next ad or display it.
            if (!isShowed && ad != null && ad.isAdLoaded()) {
                ad.show();
            }
        }

        @Override
        public void destroy() {
            ad.destroy();
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            closed();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            error();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            loaded();
        }

        @Override
        public void onAdClicked(Ad ad) {
        }
    }

    public static final class Builder {
        private static final int BUTTON_ENABLE_DELAY = 1000;
        /**
         * Every Builder edits this one static controller, and each new Builder replaces it, so
         * finish build() before creating another Builder.
         */
        private static AdController adController = null;

        public Builder(Context ctx) {
            adController = new AdController();
            adController.ctx = ctx;
        }

        public AdController build() {
            if (adController.chain == null)
                throw new IllegalArgumentException("Add at least 1 ad.");
            return adController;
        }

        public Builder withTriggered(int viewId) {
            return withTriggered(viewId, BUTTON_ENABLE_DELAY);
        }

        /**
         * After showAds() with no delay, only an ad already loaded at that moment is shown; later
         * loads do not show it.
         */
        public Builder noAutoShow()
        {
            adController.continueToShow = false;
            return this;
        }
        /**
         * triggered by view
         *
         * @param viewId is the view you want to trigger ads by it
         * @return Builder instance
         */
        public Builder withTriggered(int viewId, long enableDelay) {
            adController.continueToShow = false;
            final View view = ((Activity) adController.ctx).findViewById(viewId);
            // disable the button so user only can click on the button for enableDelay time
            view.setEnabled(false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lets late loads and failures advance the chain once the user has asked for
                    // ads.
                    adController.continueToShow = true;
                    // No code in this class enables the view again, so the trigger fires showAds()
                    // only once.
                    view.setEnabled(false); // disable button again
                    adController.showAds();

                }
            });

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setEnabled(true);
                }
            }, enableDelay);

            adController.trigger = view;

            return this;
        }

        /**
         * Add admob as ads
         *
         * @param admobId admob id
         * @return Builder instance
         */
        public Builder addAdmob(String admobId) {
            setNextChain(adController.new Admob(adController.ctx, admobId));
            return this;
        }

        public Builder addAdAudience(String adAudienceID) {
            setNextChain(adController.new AdAudience(adController.ctx, adAudienceID));
            return this;
        }


        private void setNextChain(Chain next) {
            if (adController.chain == null)
                adController.chain = next; // as first attribute
            else {
                adController.chain.setNextChain(next); // this will go to the end of chain for insert
            }
        }

        public Builder setOnComplateListener(OnCompleteListener listener) {
            adController.onComplateListener = listener;
            return this;
        }

        /**
         * Loads before the delay ends do not show ads; showAds() releases them.
         */
        public Builder withDelay(long delay) {
            adController.delay = delay;
            adController.continueToShow = false;
            return this;
        }

    }
}
