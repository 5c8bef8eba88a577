/*
 * Shows promotion cards, each with a heading, a description and an image loaded through Picasso.
 * Tapping a card opens the item's link-out URL with an ACTION_VIEW intent, so the system picks an
 * app to handle it.
 */
package com.jaldenex.s8demo.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldenex.s8demo.Models.PromotionItem;
import com.jaldenex.s8demo.R;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Objects;

public class ImagePromotionsRecyclerAdapter extends RecyclerView.Adapter<ImagePromotionsRecyclerAdapter.CustomViewHolder> {

    private List<PromotionItem> mData = null;
    private Context mContext = null;

    public ImagePromotionsRecyclerAdapter(List<PromotionItem> list , Context contest){
        this.mData = list;
        this.mContext = contest;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_promotion_item, null);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int index) {
        // Both typefaces are loaded from assets on every bind, using the font paths in the appfont
        // and fontheader string resources; the heading gets the header font. A null context throws
        // here.
        Typeface tf = Typeface.createFromAsset(Objects.requireNonNull(mContext).getAssets(), mContext.getString(R.string.appfont));
        Typeface tf1 = Typeface.createFromAsset(mContext.getAssets(),mContext.getString(R.string.fontheader));
        final PromotionItem item = mData.get(index);
        holder.item_name.setTypeface(tf1);
        holder.item_description.setTypeface(tf);
        holder.item_name.setText(item.getHeading());
        holder.item_description.setText(item.getDescription());

        // The literal "url" maps to the default drawable. An empty URL shows no image, so a reused
        // view drops the one it showed before (and any load still on its way).
        String imageURL = item.getMediaImageURL();
        if(!imageURL.isEmpty() && imageURL.equals("url")){
            holder.item_img.setImageResource(R.drawable.defaultimage);
        }else if(!imageURL.isEmpty()){
            Picasso.get().load(imageURL).into(holder.item_img);
        }else{
            Picasso.get().cancelRequest(holder.item_img);
            holder.item_img.setImageDrawable(null);
        }

        // The listener closes over this bind's item, so a recycled view opens the link of the item
        // it currently shows.
        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String imageLinkOutURL = item.getLinkOutURL();
                // A null or empty link makes the tap do nothing.
                if (imageLinkOutURL != null) {
                    if (!imageLinkOutURL.isEmpty()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(imageLinkOutURL));
                        Objects.requireNonNull(mContext).startActivity(intent);

                    }
                }

            }
        });

    }



    @Override
    public int getItemCount() {
        return mData.size();
    }

    // Define a ViewHolder
    class CustomViewHolder extends RecyclerView.ViewHolder{

        /**
         * Tap target for the whole card; its click opens the link.
         */
        LinearLayout layout_item;
        TextView item_name;
        TextView item_description;
        ImageView item_img;

        CustomViewHolder(View itemView) {
            super(itemView);

            layout_item = itemView.findViewById(R.id.layout_item);
            item_name = itemView.findViewById(R.id.item_name);
            item_img = itemView.findViewById(R.id.item_image);
            item_description = itemView.findViewById(R.id.item_description);
        }
    }
}
