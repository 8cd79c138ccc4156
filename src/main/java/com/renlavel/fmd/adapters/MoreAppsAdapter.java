/*
 * Shows a list of GooglePlayElement entries as app rows, each with icon, name, author, a read-only
 * five-star rating and price. setData swaps in a new list and redraws everything. getData hands
 * back the same list object, so changes made through it show only after the next notify. Tapping a
 * row passes the bound element's link to AdsHelper.openLink.
 */
package com.renlavel.fmd.adapters;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renlavel.fmd.R;
import com.renlavel.fmd.ads.AdsHelper;
import com.renlavel.fmd.moreapps.GooglePlayElement;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MoreAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Must stay non-null, since getItemCount reads its size directly.
     */
    private List<GooglePlayElement> data = new ArrayList<>();


    public MoreAppsAdapter() {
        data = new ArrayList<>();
    }

    public MoreAppsAdapter(List<GooglePlayElement> data) {
        this.data = data;
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so layout_width and layout_height set on the layout's
            // root are not applied.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_item, null);
            return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((AppViewHolder) holder).bindTo(data.get(position));
    }

    public void setData(List<GooglePlayElement> apps) {
        this.data = apps;
        notifyDataSetChanged();
    }

    public List<GooglePlayElement> getData() {
        return data;
    }

    class AppViewHolder extends RecyclerView.ViewHolder   implements View.OnClickListener{

        public TextView name, price, author;
        public RatingBar rating;
        public ImageView image;
        public String link;

        public AppViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.image);
            name = (TextView) itemView.findViewById(R.id.name);
            author = (TextView) itemView.findViewById(R.id.author);
            rating = (RatingBar) itemView.findViewById(R.id.rating);
            price = (TextView) itemView.findViewById(R.id.price);

            // Disabled so the bar only displays a value and cannot be changed by touch.
            rating.setEnabled(false);
            rating.setNumStars(5);
            rating.setMax(5);
            // A 0.01 step lets fractional ratings such as 4.37 be drawn as they are rather than
            // rounded to half stars. It comes after setMax, which would reset it to whole stars.
            rating.setStepSize(0.01f);
            rating.invalidate();
            // Tints the third layer of the bar's progress drawable dark gray, the layer the
            // platform rating bar draws filled stars with; the cast assumes a LayerDrawable.
            LayerDrawable stars = (LayerDrawable) rating.getProgressDrawable();
            Drawable progress =  stars.getDrawable(2);
            progress.setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
            itemView.setOnClickListener(this);
        }

        public void bindTo(GooglePlayElement element) {
            name.setText(element.name);
            author.setText(element.author);
            link = element.link;
            // element.rating must be a number in text form, such as "4.37"; Float.parseFloat
            // throws on anything else, including null.
            rating.setRating(Float.parseFloat(element.rating));
            // price must not be null; an empty string is shown as "FREE".
            price.setText(element.price.equals("") ? "FREE" : element.price);


            // Null or empty image URLs skip loading, so the ImageView is left as it was.
            if(element.image != null && ! element.image.equals("")) {
                try {
                    Picasso.with(itemView.getContext()).load(element.image).into(image);
                } catch (Exception e) {
                    Log.e("ViewHolder", e.getMessage());

                }
            }

        }

        @Override
        public void onClick(View v) {
            AdsHelper.openLink(itemView.getContext(), link);
        }
    }
}
