/*
 * Event carrying a seek position, which PlayingFragment posts when the user drags its seek bar.
 */
package com.renlavel.fmd.events;

public class SetProgressEvent {
    public int progress;

    public SetProgressEvent(int progress) {
        this.progress = progress;
    }
}
