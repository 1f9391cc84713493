package com.velbevik.view;

/**
 * What the link service's start callback (TaskHandler kind 0) works on: the launcher activity whose
 * opening link it reads.
 */
public final class SplashLinkCallback {
    public final GuideContainerSplashScreenActivity activity;

    public SplashLinkCallback(GuideContainerSplashScreenActivity activity) {
        this.activity = activity;
    }
}
