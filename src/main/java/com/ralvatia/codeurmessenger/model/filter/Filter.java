/*
 * Holds the conversation-list filter, which is an only-unread flag plus one of three filter types.
 * The constructor loads both values from the default SharedPreferences. Each setter updates the
 * field first and then writes the new value back, so getters see the change at once while the disk
 * write finishes later through apply(). The type is stored as its int code and mapped back when
 * read. getTitle, getDescription and getIconRes turn the current state into a string or drawable
 * resource for display.
 */
package com.ralvatia.codeurmessenger.model.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralvatia.codeurmessenger.R;

public class Filter {
    /**
     * The int codes are what gets written under "filterType", so renumbering them would change the
     * meaning of values already saved on a device.
     */
    public enum FilterType{
        ALL(1), STARRED(2), ARCHIVED(3);

        private int intValue;
        FilterType(int intValue) {
            this.intValue = intValue;
        }

        public int getIntValue() {
            return intValue;
        }
    }

    private boolean onlyUnread;
    private FilterType filterType;

    public Filter(Context context) {
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        this.onlyUnread = defaultSharedPreferences.getBoolean("onlyUnread", false);

        // Defaults to ALL when nothing has been saved yet.
        final int storedFilterType = defaultSharedPreferences.getInt("filterType", FilterType.ALL.getIntValue());
        // The stored code is mapped back to an enum value by hand. For example, a stored 2 gives
        // STARRED, and any code outside 1 to 3, such as 7, falls back to ALL.
        switch (storedFilterType){
            case 1:
                this.filterType = FilterType.ALL;
                break;
            case 2:
                this.filterType = FilterType.STARRED;
                break;
            case 3:
                this.filterType = FilterType.ARCHIVED;
                break;
            default:
                this.filterType = FilterType.ALL;
        }
    }

    public void setOnlyUnread(Context context, boolean onlyUnread) {
        this.onlyUnread = onlyUnread;

        // apply() writes asynchronously and does not report failure. The field set just above
        // already holds the new value.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("onlyUnread", onlyUnread)
                .apply();
    }

    public void setFilterType(Context context, FilterType filterType) {
        this.filterType = filterType;

        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt("filterType", filterType.getIntValue())
                .apply();
    }

    public boolean isOnlyUnread() {
        return onlyUnread;
    }
    public FilterType getFilterType() {
        return filterType;
    }

    public String getTitle(Context context){
        switch (filterType) {
            case STARRED:
                return context.getString(R.string.filter_starred);
            case ARCHIVED:
                return context.getString(R.string.filter_archived);
            case ALL:
                return context.getString(R.string.filter_all);
        }
        return "";
    }

    /**
     * The description depends only on the unread flag and not on the filter type. It is the unread
     * label when set, and otherwise the empty-list message.
     */
    public String getDescription(Context context) {
        if (onlyUnread){
            return context.getString(R.string.unread);
        }
        return context.getString(R.string.filter_empty_message);
    }

    public int getIconRes(){
        switch (filterType) {
            case STARRED:
                return R.drawable.ic_favorite_conversations;
            case ARCHIVED:
                return R.drawable.ic_archived_conversations;
            case ALL:
                return R.drawable.ic_all_conversations;
        }
        return 0;
    }
}
