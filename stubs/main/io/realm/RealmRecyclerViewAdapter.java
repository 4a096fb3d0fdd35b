// Stand-in for Realm's RealmRecyclerViewAdapter (realm-android-adapters; the served Realm needs
// native libraries missing on Robolectric's JVM).
package io.realm;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter over an ordered Realm collection. With autoUpdate, while attached to a
 * RecyclerView it redraws when its RealmResults change.
 */
public abstract class RealmRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final Context context;
    private final boolean autoUpdate;
    private final OrderedRealmCollection<T> adapterData;
    /**
     * Redraws all rows on each change; Realm's adapter notifies the changed item ranges instead.
     */
    private final RealmChangeListener<RealmResults<?>> listener = results -> notifyDataSetChanged();

    public RealmRecyclerViewAdapter(Context context, OrderedRealmCollection<T> data, boolean autoUpdate) {
        this.context = context;
        this.adapterData = data;
        this.autoUpdate = autoUpdate;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (autoUpdate && adapterData instanceof RealmResults) {
            ((RealmResults) adapterData).addChangeListener((RealmChangeListener) listener);
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (autoUpdate && adapterData instanceof RealmResults) {
            ((RealmResults) adapterData).removeChangeListener((RealmChangeListener) listener);
        }
    }

    @Override
    public int getItemCount() {
        return adapterData == null ? 0 : adapterData.size();
    }

    public OrderedRealmCollection<T> getData() {
        return adapterData;
    }
}
