package com.ralvatia.codeurmessenger.manager.syncManager;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralvatia.codeurmessenger.manager.modelManager.ConversationManager;
import com.ralvatia.codeurmessenger.manager.rest.RestClient;

/**
 * Keeps the local data in step with the server through ConversationManager. The outcome of the
 * last sync is stored as "isSyncConnected" and announced by the local broadcast
 * "connexionStatusChanged".
 */
public class SyncManager {

    private static SyncManager ourInstance = new SyncManager();
    private Context context;

    public static SyncManager getInstance() {
        return ourInstance;
    }

    private SyncManager() {
    }

    public void establishConnection(Context context, String token, RestClient restClient) {
        this.context = context.getApplicationContext();
        ConversationManager.getInstance().refreshAllConversations(this.context, token, false, false, restClient,
                error -> setConnected(error == null));
    }

    /**
     * Called at sign-out, off the main thread (the job queue refuses it there): stops the queued
     * fetches and marks the sync as disconnected.
     */
    public void closeConnection() {
        ConversationManager.getInstance().stopFetchingData();
        if (context != null) {
            setConnected(false);
        }
    }

    private void setConnected(boolean connected) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isSyncConnected", connected).apply();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("connexionStatusChanged"));
    }
}
