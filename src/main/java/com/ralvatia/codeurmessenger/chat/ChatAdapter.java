/*
 * Binds a live Realm list of CommentOffer messages to a chat RecyclerView. getItemViewType picks
 * MINE when the message's user id equals the current user's id and OTHER otherwise, and
 * onCreateViewHolder inflates the matching bubble layout. onBindViewHolder then fills in the text,
 * an image loaded through Glide or a file chip, a day label decided by isNewDay, and for MINE rows
 * a sending, failed or sent status. Clicks are delegated: RetryListener and FileListener return
 * the OnClickListener set on the retry icon, image and file views, so the adapter itself holds no
 * send or download logic.
 */
package com.ralvatia.codeurmessenger.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.ralvatia.codeurmessenger.R;
import com.ralvatia.codeurmessenger.model.receivedObjects.CommentOffer;
import com.ralvatia.codeurmessenger.model.user.User;
import com.ralvatia.codeurmessenger.utils.AttachFileUtils;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.io.ByteArrayOutputStream;
import java.util.TimeZone;

import jp.wasabeef.glide.transformations.CropSquareTransformation;
import jp.wasabeef.glide.transformations.MaskTransformation;

public class ChatAdapter extends RealmRecyclerViewAdapter<CommentOffer, ChatAdapter.ViewHolder> {

    /**
     * View types. getItemViewType returns MINE, OTHER, or 0 when there is no data;
     * onCreateViewHolder treats any value but MINE like OTHER.
     */
    private static final int MINE = 1;
    private static final int OTHER = 2;
    private static final int FIRST_BUBBLE_MINE = 3;
    private static final int FIRST_BUBBLE_OTHER = 4;

    private Context context;
    private RetryListener retryListener;
    private FileListener fileListener;

    /**
     * Bubble image size in pixels, read once from R.dimen.chat_image_size. resizeImage scales to
     * photoWidth.
     */
    private int photoWidth;
    private int photoHeight;

    public ChatAdapter(Context context, OrderedRealmCollection<CommentOffer> data,
                       boolean autoUpdate, RetryListener retryListener, FileListener fileListener) {
        // autoUpdate goes to RealmRecyclerViewAdapter; when it is true, rows refresh as the Realm
        // data changes.
        super(context, data, autoUpdate);
        this.context = context;
        this.retryListener = retryListener;
        this.fileListener = fileListener;
        photoHeight = context.getResources().getDimensionPixelSize(R.dimen.chat_image_size);
        photoWidth = context.getResources().getDimensionPixelSize(R.dimen.chat_image_size);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType is passed by getItemViewType()
        View itemView;
        // Only MINE gets the mine layout. OTHER and the 0 returned with null data both fall to the
        // default branch.
        switch (viewType) {
            case MINE: {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_mine,
                        parent, false);
                break;
            }
            default: {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_other,
                        parent, false);
                break;
            }
        }
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getData() is null when the adapter has no collection. Binding is then skipped and the
        // holder keeps its previous content.
        if (getData() != null) {
            // Set the data to the views here
            final CommentOffer message = getData().get(position);
            // Description comments show only text; the date label and status views are hidden, so
            // a recycled holder keeps nothing from an earlier message.
            if (message.isDescriptionComment()) {
                holder.bubble.setText(message.getContent());
                holder.imageFile.setVisibility(View.GONE);
                holder.otherFile.setVisibility(View.GONE);
                holder.dateLabel.setVisibility(View.GONE);
                // Status views are touched only for MINE holders; OTHER bubbles never change them
                // here.
                if (holder.getItemViewType() == MINE) {
                    holder.sendingLabel.setVisibility(View.GONE);
                    holder.sendingFailedLabel.setVisibility(View.GONE);
                    holder.retryIcon.setVisibility(View.GONE);
                }
            } else {
                holder.bubble.setText(message.getContent());
                // Build the file part of the bubble
                if (message.getMessageType().equals(CommentOffer.PHOTO)) {
                    // Image
                    RequestBuilder<Drawable> imageManager = Glide.with(context)
                            .load(Uri.parse(message.getFileUrl()));

                    // The placeholder doubles as the mask, so the square-cropped image takes the
                    // shape of that side's placeholder bubble.
                    if (holder.getItemViewType() == MINE) {
                        imageManager = imageManager
                                .placeholder(R.drawable.placeholder_image_mine)
                                .transform(new CropSquareTransformation(),
                                        new MaskTransformation(R.drawable.placeholder_image_mine));
                    } else {
                        imageManager = imageManager
                                .placeholder(R.drawable.placeholder_image_other)
                                .transform(new CropSquareTransformation(),
                                        new MaskTransformation(R.drawable.placeholder_image_other));
                    }
                    // Glide loads asynchronously into imageFile. Loading into a recycled view
                    // replaces any request still pending for the row that used it before.
                    imageManager.transition(DrawableTransitionOptions.withCrossFade())
                            .into(holder.imageFile);

                    holder.imageFile.setVisibility(View.VISIBLE);
                    holder.otherFile.setVisibility(View.GONE);
                    // The listener is rebuilt on every bind, so a recycled view opens this row's
                    // file and not the previous row's.
                    holder.imageFile.setOnClickListener(fileListener.onImageClicked(
                            message.getApiId(), message.getFileUrl()));
                } else if (message.getMessageType().equals(CommentOffer.FILE)) {
                    // Other file
                    holder.imageFile.setVisibility(View.GONE);
                    holder.otherFile.setVisibility(View.VISIBLE);
                    // Tints the file chip's background light grey, drawn only over its existing
                    // pixels (SRC_ATOP).
                    holder.otherFile.getBackground().setColorFilter(
                            context.getResources().getColor(R.color.light_grey),
                            PorterDuff.Mode.SRC_ATOP);

                    // guessFileName takes a display name from the URL path and uses the content
                    // type for the extension when it can. For example, a URL ending in /report.pdf
                    // shows report.pdf.
                    holder.otherFileName.setText(URLUtil.guessFileName(message.getFileUrl(), null,
                            message.getFileContentType()));
                    holder.otherFile.setOnClickListener(fileListener.onFileClicked(
                            message.getApiId(), message.getFileUrl()));
                } else {
                    // Plain text: both file views are hidden so a recycled holder doesn't show a
                    // previous row's attachment.
                    holder.imageFile.setVisibility(View.GONE);
                    holder.otherFile.setVisibility(View.GONE);
                }

                holder.bubble.setText(message.getContent());
                // The date label appears on the first row and on any row whose local day differs
                // from the row above it.
                if (isNewDay(position)) {
                    holder.dateLabel.setText(message.getCreatedAtString());
                    holder.dateLabel.setVisibility(View.VISIBLE);
                } else {
                    holder.dateLabel.setVisibility(View.GONE);
                }
                if (holder.getItemViewType() == MINE) {
                    // Status
                    if (message.getInternalStatus() != null) {
                        // The status is matched against SENDING, FAILED and SENT. A null status or
                        // any other value leaves the three status views as the recycled holder had
                        // them.
                        if (message.getInternalStatus().equals(CommentOffer.SENDING)) {
                            holder.sendingLabel.setVisibility(View.VISIBLE);
                            holder.sendingFailedLabel.setVisibility(View.GONE);
                            holder.retryIcon.setVisibility(View.GONE);
                        } else if (message.getInternalStatus().equals(CommentOffer.FAILED)) {
                            holder.sendingFailedLabel.setVisibility(View.VISIBLE);
                            holder.retryIcon.setVisibility(View.VISIBLE);
                            holder.sendingLabel.setVisibility(View.GONE);
                            // Without a retryListener the retry icon is shown, but it gets no new
                            // click listener.
                            if (retryListener != null) {
                                holder.retryIcon.setOnClickListener(
                                        retryListener.onRetryClicked(message.getApiId()));
                            }
                        } else if (message.getInternalStatus().equals(CommentOffer.SENT)) {
                            holder.sendingLabel.setVisibility(View.GONE);
                            holder.sendingFailedLabel.setVisibility(View.GONE);
                            holder.retryIcon.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares the local calendar days of this row and the row above it. Example with a +1 h
     * offset: a message at 23:30 UTC gains 3,600,000 ms and lands at 00:30 of the next day. It
     * therefore counts as a different day from a message at 22:00 UTC on the same UTC date, which
     * maps to 23:00.
     */
    private boolean isNewDay(int position) {
        // Show the date if :
        // - This is the first message (of the fetched list)
        // - Previous message was posted the day before
        if (position == 0) {
            return true;
        }
        boolean isNewDay = false;
        if (getData() != null) {
            // Row 0 has already returned, so position - 1 is a valid index here. getOffset takes
            // each message's own instant, so a daylight-saving change between two messages is
            // counted per message.
            long currentTimestamp = getData().get(position).getCreatedAt().getTime();
            long lastMsgTimestamp = getData().get(position - 1).getCreatedAt().getTime();
            // Days are counted in local time: the zone's offset is added before dividing by a day.
            int currentDay = (int) ((currentTimestamp + TimeZone.getDefault().getOffset(currentTimestamp))
                    / DateUtils.DAY_IN_MILLIS);
            int lastDay = (int) ((lastMsgTimestamp + TimeZone.getDefault().getOffset(lastMsgTimestamp))
                    / DateUtils.DAY_IN_MILLIS);
            if (currentDay != lastDay) {
                isNewDay = true;
            }
        }
        return isNewDay;
    }

    /**
     * Decodes the bytes, scales them to photoWidth with AttachFileUtils.scaleForBubble, and
     * re-encodes the result as PNG. PNG is lossless, so the quality value of 100 has no effect.
     */
    private byte[] resizeImage(byte[] originalImageArray) {
        Bitmap originalBitmap = BitmapFactory
                .decodeByteArray(originalImageArray, 0, originalImageArray.length);
        Bitmap resizedBitmap = AttachFileUtils.scaleForBubble(originalBitmap, photoWidth);
        ByteArrayOutputStream resizedImageOutputStream = new ByteArrayOutputStream();
        resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, resizedImageOutputStream);
        return resizedImageOutputStream.toByteArray();
    }

    @Override
    public int getItemViewType(int position) {
        if (getData() != null) {
            CommentOffer selectedMessage = getData().get(position);
            // Ownership is decided per row by comparing the message's user id with the signed-in
            // user's id, which is looked up again on each call.
            if (selectedMessage.getUserId() == User.getCurrentUser(context).getId()) {
                // If the current user is sender of the message return MINE,
                // otherwise return OTHER
                return MINE;
            } else {
                return OTHER;
            }
        }
        return 0;
    }

    /**
     * Holds every view either layout may contain. findViewById gives null for ids that the
     * inflated layout lacks, and onBindViewHolder reads the status views only for MINE rows.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        // Text bubble part
        TextView bubble;
        TextView dateLabel;
        TextView sendingLabel;
        TextView sendingFailedLabel;
        ImageView retryIcon;
        // Image bubble part
        ImageView imageFile;
        // Other file (no image) bubble part
        LinearLayout otherFile;
        TextView otherFileName;

        ViewHolder(View itemView) {
            super(itemView);
            bubble = itemView.findViewById(R.id.bubble);
            dateLabel = itemView.findViewById(R.id.dateLabel);
            sendingLabel = itemView.findViewById(R.id.sendingLabel);
            sendingFailedLabel = itemView.findViewById(R.id.sendingFailedLabel);
            retryIcon = itemView.findViewById(R.id.retryIcon);
            imageFile = itemView.findViewById(R.id.imageFile);
            otherFile = itemView.findViewById(R.id.otherFile);
            otherFileName = itemView.findViewById(R.id.otherFileName);
        }
    }

    /**
     * The owner implements this. Given a message's API id, it returns the click listener for that
     * row's retry icon.
     */
    interface RetryListener {
        View.OnClickListener onRetryClicked(String commentApiId);
    }

    /**
     * Returns listeners for the image and file views, keyed by API id and file URL.
     * onBindViewHolder calls it on every bind of a photo or file row.
     */
    interface FileListener {
        View.OnClickListener onImageClicked(String commentApiId, String fileUrl);

        View.OnClickListener onFileClicked(String commentApiId, String fileUrl);
    }
}
