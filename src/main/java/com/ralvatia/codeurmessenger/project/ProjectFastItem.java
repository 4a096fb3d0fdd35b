/*
 * A single row in the project list, either INFO with a title and value, or DESCRIPTION with body
 * text. The choice comes from the type set through the chained setters. That type picks the
 * view-type id, the layout, and which ViewHolder fields are filled and cleared. ViewHolder looks
 * up all three text views; any that the inflated layout lacks is null, and only the fields for the
 * item's type are touched.
 */
package com.ralvatia.codeurmessenger.project;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvatia.codeurmessenger.R;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

public class ProjectFastItem extends AbstractItem<ProjectFastItem, ProjectFastItem.ViewHolder> {
    ProjectFastItem.TYPE type;
    String title;
    String value;
    String description;

    /**
     * Each setter returns this so a row can be built in one chain; withType must be called before
     * the adapter uses the item.
     */
    ProjectFastItem withTitle(String title) {
        this.title = title;
        return this;
    }

    ProjectFastItem withValue(String value) {
        this.value = value;
        return this;
    }

    ProjectFastItem withDescription(String description) {
        this.description = description;
        return this;
    }

    ProjectFastItem withType(ProjectFastItem.TYPE type) {
        this.type = type;
        return this;
    }

    enum TYPE {
        INFO,
        DESCRIPTION
    }

    @Override
    public int getType() {
        // Each type returns a distinct id, so a holder built from one layout is never reused for
        // the other type.
        switch (type) {
            case INFO:
                return R.id.item_info;
            case DESCRIPTION:
                return R.id.item_description;
        }

        return 0;
    }

    /**
     * defines the layout which will be used for this item in the list
     *
     * @return the layout for this item
     */
    @Override
    public int getLayoutRes() {
        switch (type) {
            case INFO:
                return R.layout.item_projet_info;
            case DESCRIPTION:
                return R.layout.item_projet_description;
        }
        return 0;
    }

    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        switch (type) {
            case INFO:
                // INFO rows use only title and value; body may be null in that layout and is
                // skipped.
                holder.title.setText(title);
                holder.value.setText(value);
                break;
            case DESCRIPTION:
                holder.body.setText(description);
                break;
        }

        super.bindView(holder, payloads);
    }

    @Override
    public void unbindView(ViewHolder holder) {
        switch (type) {
            case INFO:
                // Texts are cleared when the holder is recycled, so its next row never shows stale
                // text.
                holder.title.setText(null);
                holder.value.setText(null);
                break;
            case DESCRIPTION:
                holder.body.setText(null);
                break;
        }
        super.unbindView(holder);
    }

    @Override
    public ProjectFastItem.ViewHolder getViewHolder(View v) {
        return new ProjectFastItem.ViewHolder(v);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView value;
        TextView body;

        public ViewHolder(View view) {
            super(view);
            // All three lookups run for both layouts; the fields a layout lacks come back null and
            // are never used for that type.
            title = view.findViewById(R.id.title);
            value = view.findViewById(R.id.value);
            body = view.findViewById(R.id.body);
        }
    }
}
