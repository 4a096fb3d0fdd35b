package com.ralvatia.codeurmessenger.manager.rest;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ralvatia.codeurmessenger.model.receivedObjects.CommentOffer;
import com.ralvatia.codeurmessenger.model.sentObjects.CommentToSend;
import com.ralvatia.codeurmessenger.model.user.User;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends comments as a JSON body through AsyncHttpClient, outside RestClient, and reports results
 * through a callback.
 */
public class RestManager {

    public interface RestManagerCompletion {
        /**
         * On success result holds the parsed comment and error is false; on HTTP failure or a
         * response that does not parse, result is null and error is true.
         */
        void onComplete(CommentOffer result, boolean error, int code);
    }

    public static void sendMessage(final Context context, int offer_id, final CommentToSend message, final RestManagerCompletion completion) {

        JSONObject json = new JSONObject();
        try {
            // The "file" object is always sent, empty when the message has no attachment.
            JSONObject file = new JSONObject();
            if (message.getFile() != null) {
                // The body is sent as ISO-8859-1, so the name's UTF-8 bytes go one char each, as
                // CommentToSend.getContent does for the text.
                file.put("file_name", new String(message.getFile().getName().getBytes(StandardCharsets.UTF_8),
                        StandardCharsets.ISO_8859_1));
                file.put("file_content_type", message.getFile().getContentType());
                file.put("file_data", message.getFile().getData());
            }
            JSONObject comment = new JSONObject();
            comment.put("content", message.getContent());
            comment.put("file", file);
            // api_id goes with the comment so the server response can be matched to the local
            // message.
            comment.put("api_id", message.getApi_id());

            json.put("comment", comment);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If encoding fails, entity stays null and the post goes out with no body.
        StringEntity entity = null;
        try {
            entity = new StringEntity(json.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.e("json", json.toString());

        // The API root is the "apiRoot" preference, which RestClient_ reads too.
        String apiEndpointRoot = PreferenceManager.getDefaultSharedPreferences(context).getString("apiRoot", "https://api.codeur.com");
        String url = apiEndpointRoot + "/user/offers/" + offer_id + "/comments";

        AsyncHttpClient restClient = new AsyncHttpClient();
        // Throws if there is no current user, since getToken is called on the result directly.
        restClient.addHeader("Authorization", User.getCurrentUser(context).getToken());
        restClient.post(context, url, entity, "application/json", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                ObjectMapper mapper = new ObjectMapper();
                CommentOffer messageResponse = null;
                try {
                    // A response that does not parse is reported as an error.
                    messageResponse = mapper.readValue(response, CommentOffer.class);
                    completion.onComplete(messageResponse, false, statusCode);
                } catch (IOException e) {
                    e.printStackTrace();
                    completion.onComplete(null, true, statusCode);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {

                // No body is parsed on failure; statusCode is 0 when no HTTP response was
                // received.
                completion.onComplete(null, true, statusCode);
            }

        });
    }
}
