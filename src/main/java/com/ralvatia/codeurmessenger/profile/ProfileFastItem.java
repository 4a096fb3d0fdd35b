/*
 * One list row class for the profile screen that draws a header, a description or a footer
 * depending on its item type. Callers chain the with-methods to fill fields. The adapter uses
 * getType and getLayoutRes to pick a layout and view holder, bindView to fill the views that type
 * uses, and unbindView to clear them when the row is recycled. itemType must be set before any of
 * these run, since each switches on it.
 */
package com.ralvatia.codeurmessenger.profile;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralvatia.codeurmessenger.R;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

public class ProfileFastItem extends AbstractItem<ProfileFastItem,ProfileFastItem.ViewHolder> {

    /**
     * Selects the row kind; each value maps to its own view type id and layout.
     */
    enum ITEM_TYPE {
        HEADER,DESCRIPTION,FOOTER
    }

    /**
     * Chooses which score the header shows; if left null, the rating area is hidden.
     */
    enum RATING_TYPE {
        RECOM,RATING
    }

    ProfileFastItem.ITEM_TYPE itemType;
    String title;
    String description;
    String imgUrl;
    String initials;
    /**
     * A colour resource id, not a colour value, since bindView resolves it through getColor.
     */
    int initialsColor;
    float ratingValue;
    int ratingCounts;
    RATING_TYPE ratingType;

    ProfileFastItem withItemType(ITEM_TYPE itemType) {
        this.itemType = itemType;
        return this;
    }

    ProfileFastItem withTitle(String title) {
        this.title = title;
        return this;
    }

    ProfileFastItem withDescription(String description) {
        this.description = description;
        return this;
    }

    ProfileFastItem withImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    ProfileFastItem withInitials(String initials) {
        this.initials = initials;
        return this;
    }

    ProfileFastItem withInitialsColor(int initialsColor) {
        this.initialsColor = initialsColor;
        return this;
    }

    ProfileFastItem withRatingValue(float ratingValue) {
        this.ratingValue = ratingValue;
        return this;
    }

    ProfileFastItem withRatingCounts(int ratingCounts) {
        this.ratingCounts = ratingCounts;
        return this;
    }

    ProfileFastItem withRatingType(RATING_TYPE ratingType) {
        this.ratingType = ratingType;
        return this;
    }

    @Override
    public int getType() {
        // Distinct view type ids keep rows of different kinds from sharing recycled views; every
        // enum value has a case, so 0 is never returned.
        switch(itemType) {
            case HEADER:
                return R.id.item_header;
            case DESCRIPTION:
                return R.id.item_bio;
            case FOOTER:
                return R.id.item_footer;
            default:
                return 0;
        }
    }

    @Override
    public int getLayoutRes() {
        switch(itemType) {
            case HEADER:
                return R.layout.item_profile_header;
            case DESCRIPTION:
                return R.layout.item_profile_bio;
            case FOOTER:
                return R.layout.item_profile_footer;
            default:
                return 0;
        }
    }

    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        Context context = holder.itemView.getContext();
        switch(itemType) {
            case HEADER:
                holder.initialsLabel.setText(initials);
                // Tints the label's background drawable in place with SRC_ATOP, which keeps its
                // shape but paints it in the initials colour.
                final Drawable drawable = holder.initialsLabel.getBackground();
                drawable.setColorFilter(context.getResources().getColor(initialsColor), PorterDuff.Mode.SRC_ATOP);
                // With no URL nothing is loaded, so the image view keeps what unbindView left,
                // which is cleared.
                if(imgUrl != null) {
                    Glide.with(context).load(imgUrl).circleCrop()
                            .into(holder.avatarImageView);
                }
                holder.title.setText(title);
                holder.description.setText(description);
                // The bar and count are filled for either type; only RATING gets the yellow tint,
                // while RECOM keeps the bar's own colours.
                if(ratingType != null) {
                    holder.ratingBar.setRating(ratingValue);
                    // For example, 12 ratings show as "(12)".
                    holder.ratingCount.setText("(" + ratingCounts + ")");
                    if(ratingType == RATING_TYPE.RATING) {
                        DrawableCompat.setTint(holder.ratingBar.getProgressDrawable(), context.getResources().getColor(R.color.avatar_yellow));
                    }
                } else {
                    holder.ratingView.setVisibility(View.GONE);
                }
                break;
            case DESCRIPTION:
                holder.description.setText(description);
                break;
            case FOOTER:
                holder.title.setText(title);
                break;
        }
        super.bindView(holder, payloads);
    }

    @Override
    public void unbindView(ViewHolder holder) {
        // Clears the text and avatar that bindView set, so a recycled holder does not show the
        // previous row's data.
        switch(itemType) {
            case HEADER:
                holder.avatarImageView.setImageDrawable(null);
                holder.initialsLabel.setText(null);
                holder.title.setText(null);
                holder.description.setText(null);
                holder.ratingCount.setText(null);
                break;
            case DESCRIPTION:
                holder.description.setText(null);
                break;
            case FOOTER:
                holder.title.setText(null);
                break;
        }

        super.unbindView(holder);
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView initialsLabel;
        ImageView avatarImageView;
        TextView title;
        TextView description;
        RatingBar ratingBar;
        TextView ratingCount;
        View ratingView;

        /**
         * Looks up every field for any row kind; ids missing from a layout leave their field null,
         * and each type's branch in bindView and unbindView uses only the fields its layout has.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.initialsLabel = itemView.findViewById(R.id.initialsLabel);
            this.avatarImageView = itemView.findViewById(R.id.avatarImageView);
            this.title = itemView.findViewById(R.id.title);
            this.description = itemView.findViewById(R.id.description);
            this.ratingBar = itemView.findViewById(R.id.ratingBar);
            this.ratingCount = itemView.findViewById(R.id.ratingCount);
            this.ratingView = itemView.findViewById(R.id.ratingView);
        }

    }

}
