/*
 * A view holder whose whole row is the spinner shown while more tracks load.
 */
package com.renlavel.fmd.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The row shown below the tracks while the next page loads; its layout is a single ProgressBar.
 */
class LoadingViewHolder extends RecyclerView.ViewHolder {
    public ProgressBar progressBar;

    public LoadingViewHolder(View itemView) {
        super(itemView);
        // The item view itself must be a ProgressBar, or this cast throws.
        progressBar = (ProgressBar) itemView;
    }

    public void bindTo() {
        progressBar.setIndeterminate(true);
    }
}
