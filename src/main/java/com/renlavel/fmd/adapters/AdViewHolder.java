/*
 * Holds a native ad row; binding asks AdsHelper for the native ad layout again, using the row's
 * context.
 */
package com.renlavel.fmd.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renlavel.fmd.R;
import com.renlavel.fmd.ads.AdsHelper;

class AdViewHolder extends RecyclerView.ViewHolder {

    public AdViewHolder(View itemView) {
        super(itemView);
    }

    public void bindTo() {
        AdsHelper.loadNativeAd(itemView.getContext(), R.layout.native_ad_item);
    }
}
