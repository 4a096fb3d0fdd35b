/*
 * Shows each offer of a live Realm list as one conversation row, using a client layout or a
 * provider layout chosen per row. getItemViewType picks the type from the offer's role,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder hands the offer
 * to the holder's bind. bind fills the fields both layouts share, and a client holder then adds
 * its amount. Tapping a row opens the chat for that offer and finishes the hosting activity, which
 * the adapter keeps for that purpose.
 */
package com.ralvatia.codeurmessenger.conversations;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralvatia.codeurmessenger.R;
import com.ralvatia.codeurmessenger.chat.ChatActivity_;
import com.ralvatia.codeurmessenger.model.receivedObjects.Offer;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

public class ConversationsAdapter extends RealmRecyclerViewAdapter<Offer, ConversationsAdapter.ViewHolder> {
    private AppCompatActivity mActivity;

    /**
     * View types returned by getItemViewType. Only CLIENT gets the client layout; any other value,
     * including 0, is inflated as a provider row by onCreateViewHolder.
     */
    private static final int CLIENT = 1;
    private static final int PRESTA = 2;

    /**
     * autoUpdate goes to the Realm adapter, which then refreshes the rows when the collection
     * changes.
     */
    public ConversationsAdapter(AppCompatActivity activity, OrderedRealmCollection<Offer> data, boolean autoUpdate) {
        super(activity, data, autoUpdate);
        mActivity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if (viewType == CLIENT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_client, parent, false);
            return new ClientViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_presta, parent, false);
            return new PrestaViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // With no data the holder is not rebound, so it keeps what it showed before.
        if (getData() != null) {
            holder.offer = getData().get(position);
            holder.bind();
        }
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        // Drops the picture of a row leaving the screen so a reused holder does not flash it.
        holder.avatarImageView.setImageBitmap(null);
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemViewType(int position) {
        if (getData() != null) {
            // A role of exactly "client" gives CLIENT; a null or any other role gives PRESTA.
            // Because equals is case-sensitive, "Client" with a capital letter also gets the
            // provider layout.
            if (getData().get(position).getRole() != null && getData().get(position).getRole().equals("client")) {
                return CLIENT;
            } else {
                return PRESTA;
            }
        } else {
            return 0;
        }
    }

    /**
     * Holds the views both layouts share and the offer being shown. onBindViewHolder sets offer
     * just before calling bind, and as an inner class the holder reaches the adapter's context and
     * activity.
     */
    abstract class ViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarImageView, favoriteImageView, archivedImageView;
        TextView initialsLabel, nameLabel, descriptionLabel, dateLabel;

        Offer offer;

        ViewHolder(View itemView) {
            super(itemView);
            initialsLabel = itemView.findViewById(R.id.initialsLabel);
            avatarImageView = itemView.findViewById(R.id.avatarImageView);
            nameLabel = itemView.findViewById(R.id.nameLabel);
            descriptionLabel = itemView.findViewById(R.id.descriptionLabel);
            favoriteImageView = itemView.findViewById(R.id.favoriteImageView);
            archivedImageView = itemView.findViewById(R.id.archivedImageView);
            dateLabel = itemView.findViewById(R.id.dateLabel);
        }

        void bind() {
            if (offer == null) {
                return;
            }

            // A pending load of the row's previous offer is cancelled and the picture reset before
            // an optional load, so a row without an avatar shows no picture rather than the
            // previous one.
            Glide.with(context).clear(avatarImageView);
            avatarImageView.setImageBitmap(null);
            // Offers that cannot be commented on show a fixed letter and never load an avatar.
            // Other offers show the recipient's initials and load an avatar only when a URL
            // exists.
            if (!offer.canComment()) {
                initialsLabel.setText("C");
            } else {
                initialsLabel.setText(offer.getRecipient().getProfileInitialLetters());
                // in some cases: avatarUrl is null, so we need to check it
                if (offer.getRecipient().getAvatarUrl() != null)
                    Glide.with(context)
                            .load(Uri.parse(offer.getRecipient().getAvatarUrl()))
                            .circleCrop()
                            .into(avatarImageView);
            }

            if (!(offer.getRecipient() == null)) {
                // Tints the initials background with the recipient's colour; SRC_ATOP keeps the
                // drawable's shape and replaces its colour.
                initialsLabel.getBackground().setColorFilter(context.getResources().getColor(offer.getRecipient().getUserColor(context)), PorterDuff.Mode.SRC_ATOP);
            }

            // Unread offers get bold name and project lines. Both branches set a typeface because
            // a reused holder may still carry the bold one.
            if (!this.offer.isRead()) {
                nameLabel.setTypeface(Typeface.DEFAULT_BOLD);
                descriptionLabel.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                nameLabel.setTypeface(Typeface.DEFAULT);
                descriptionLabel.setTypeface(Typeface.DEFAULT);
            }

            if (!offer.canComment()) {
                // This uses the same canComment test as the initials, so these rows name the
                // recipient only by id; for example, id 42 shows "Client 42".
                nameLabel.setText("Client " + offer.getRecipient().getId());
            } else {
                nameLabel.setText(offer.getRecipient().getName());
            }

            descriptionLabel.setText(offer.getProject().getName());

            // Each flag sets visibility in both branches so a recycled row does not keep the icons
            // of its earlier offer; GONE also frees the icon's space.
            if (this.offer.isStarred()) {
                favoriteImageView.setVisibility(View.VISIBLE);
            } else {
                favoriteImageView.setVisibility(View.GONE);
            }

            if (this.offer.isArchived()) {
                archivedImageView.setVisibility(View.VISIBLE);
            } else {
                archivedImageView.setVisibility(View.GONE);
            }

            dateLabel.setText(offer.getLastMessageAtString(context));

            // The lambda reads the holder's offer field at tap time, so it opens whichever offer
            // was bound last. The chat receives the id as the "offerId" extra, and the list
            // activity finishes once the chat has started.
            itemView.setOnClickListener(v -> {
                ChatActivity_.intent(context)
                        .extra("offerId", offer.getId())
                        .start()
                        .withAnimation(R.anim.slide_in_right, R.anim.slide_out_left);
                mActivity.finish();
            });
        }

    }


    /**
     * Row used for offers whose role is "client"; it adds an amount label to the shared fields.
     */
    class ClientViewHolder extends ConversationsAdapter.ViewHolder {

        TextView amountLabel;

        ClientViewHolder(View itemView) {
            super(itemView);
            amountLabel = itemView.findViewById(R.id.amountLabel);
        }

        @Override
        void bind() {
            super.bind();
            // Runs after the shared bind, so only the amount is filled here.
            amountLabel.setText(offer.getAmmountString(context));
        }
    }

    /**
     * Row used for every other role; it binds only the shared fields.
     */
    class PrestaViewHolder extends ConversationsAdapter.ViewHolder {
        PrestaViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bind() {
            super.bind();
        }
    }
}
