/*
 * Playback progress event: an int progress plus preformatted current and total duration strings,
 * which PlayingFragment shows on its seek bar and labels.
 */
package com.renlavel.fmd.events;

public class ProgressChangedEvent {
    public String currentDuration;
    public String totalDuration;
    public int progress;


    public ProgressChangedEvent(int progress, String currentDuration, String totalDuration) {
        this.currentDuration = currentDuration;
        this.progress = progress;
        this.totalDuration = totalDuration;
    }

}
