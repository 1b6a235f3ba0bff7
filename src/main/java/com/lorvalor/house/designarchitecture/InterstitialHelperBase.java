package com.lorvalor.house.designarchitecture;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

/**
 * Base class for interstitial ad helpers.
 */
public abstract class InterstitialHelperBase {
    
    protected abstract boolean isAdAllowed();
    
    /**
     * @param activity the activity to test
     */
    protected abstract boolean canShowAd(Activity activity);
    
    /**
     * @return one of the enumerated ad show modes
     */
    protected abstract int getAdMode();
    
    protected abstract boolean isLoaded();
    
    /**
     * @return true if the current ad can be shown
     */
    protected abstract boolean canShow();
    
    protected abstract void loadAd();
    
    protected void onHide() {}
    
    /**
     * Pending action that is run around the ad, as appropriate for the ad show mode
     */
    private Runnable pendingAction;
    
    static boolean awaitingAudioItem = false;
    static AudioItem pendingAudioItem = null;
    static LocalBroadcastManager localBroadcastManager = null;
    static Context appContext;
    static AudioServiceReceiver audioReceiver = null;
    
    boolean active = true;
    
    /**
     * Static method to unregister the audio receiver from the local broadcast manager
     */
    static void unregisterAudioReceiver() {
        // No-op when nothing is registered. audioReceiver is cleared even after a caught
        // IllegalArgumentException, so a second call does nothing.
        if (InterstitialHelperBase.audioReceiver != null) {
            try {
                InterstitialHelperBase.localBroadcastManager.unregisterReceiver(InterstitialHelperBase.audioReceiver);
            } catch (IllegalArgumentException e) {
                Log.e("InterstitialHelperBase", "IllegalArgumentException calling unRegisterReceiver: " + e.getMessage());
                e.printStackTrace();
            }

            InterstitialHelperBase.audioReceiver = null;
        }
    }
    
    public static class AudioServiceReceiver extends BroadcastReceiver
    {
        /**
         * @param intent the received Intent
         * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = (intent != null) ? intent.getAction() : null;
            // Only a Paused state stores the item, and only while awaitingAudioItem is set. The
            // flag is then cleared, so later Paused broadcasts keep the first item. valueOf throws
            // if the extra does not name a State constant.
            if ("".equals(action)) {
                String message = intent.getStringExtra("");						
                AudioService.State state = AudioService.State.valueOf(message);
                switch (state) {
                case Paused:
                    if (InterstitialHelperBase.awaitingAudioItem) {
                        InterstitialHelperBase.pendingAudioItem = intent.getParcelableExtra("");
                        InterstitialHelperBase.awaitingAudioItem = false;
                    }
                     break;

                case Playing:
                case Preparing:
                case Stopped:
                default:
                     break;
                }
            }
        }
    }
    
    /**
     * Run a pending action, if it exists
     */
    private void runPendingAction() {
        // Runs the action at most once per store. The field is cleared only after run() returns,
        // so an exception leaves it pending.
        if (this.pendingAction != null) {
            this.pendingAction.run();
            this.pendingAction = null;
        }
    }
    
    /**
     * Handle the ad-closed event
     */
    protected final void onAdClosed() {
        // AFTER_CLOSE and AFTER_CLOSE_OR_FAIL run the action on close. Only AFTER_CLOSE_OR_FAIL
        // runs it on failure, so in AFTER_CLOSE a failed ad leaves it pending until the next
        // showAdOrRun replaces it.
        if (this.getAdMode() == AdShowMode.AFTER_CLOSE || this.getAdMode() == AdShowMode.AFTER_CLOSE_OR_FAIL)
            this.runPendingAction();
        AdHelper.resetInterstitial();
    }
    
    /**
     * Handle the ad-failed event
     * 
     */
    protected final void onAdFailed() {
        if (this.getAdMode() == AdShowMode.AFTER_CLOSE_OR_FAIL)
            this.runPendingAction();
        AdHelper.resetInterstitial();
    }
    
    /**
     * Store the supplied runnable as the pending action and run it now or
     * later, depending on the ad show mode and on whether an ad can be shown.
     * 
     * @param runnable containing a method to run
     * @return true if an ad can be shown, otherwise false
     */
    public final boolean showAdOrRun(Runnable runnable) {
        this.pendingAction = runnable;
        boolean retval = false;
        // In BEFORE_AD mode the action runs here, so the later call below finds it null and does
        // not run it twice.
        if (this.getAdMode() == AdShowMode.BEFORE_AD) {
            this.runPendingAction();
            AdHelper.resetInterstitial();
        }

        if (this.canShow())
            retval = true;
        
        // in the event that the ad is not shown, run the pending action
        if (!retval || this.getAdMode() == AdShowMode.WITHOUT_WAIT) {
            this.runPendingAction();
            AdHelper.resetInterstitial();
        }

        // Reflects canShow only, even in modes where the action has already run.
        return retval;
    }
}
