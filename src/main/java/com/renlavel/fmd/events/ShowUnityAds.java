/*
 * Event with an optional track position; the no-argument constructor leaves it null.
 */
package com.renlavel.fmd.events;

public class ShowUnityAds {
    public Integer trackPosition;
    public ShowUnityAds(Integer trackPosition) {
        this.trackPosition = trackPosition;
    }
    public ShowUnityAds() {
    }
}
