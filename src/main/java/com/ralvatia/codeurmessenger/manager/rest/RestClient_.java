/*
 * Implements the REST calls with a Spring RestTemplate against the API root read from the
 * "apiRoot" preference, one synchronous request per method. Every call builds fresh headers asking
 * for JSON. All calls except the two sign-in calls copy the Authorization value stored through
 * setHeader, so a token must be set before any authenticated call. Path and query placeholders are
 * filled by name from a map. Jackson maps responses into the model classes, while the setter-style
 * calls send a form body and ignore the reply.
 */
package com.ralvatia.codeurmessenger.manager.rest;

import android.content.Context;
import android.preference.PreferenceManager;

import com.ralvatia.codeurmessenger.model.apiresults.CommentsApiResult;
import com.ralvatia.codeurmessenger.model.apiresults.EmailAlertResult;
import com.ralvatia.codeurmessenger.model.apiresults.OffersApiResult;
import com.ralvatia.codeurmessenger.model.receivedObjects.Offer;
import com.ralvatia.codeurmessenger.model.receivedObjects.Project;
import com.ralvatia.codeurmessenger.model.receivedObjects.Sender;
import com.ralvatia.codeurmessenger.model.user.User;

import java.util.Collections;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class RestClient_ implements RestClient {

    /**
     * Configured once in the constructor with only the JSON and form converters, then reused by
     * every call.
     */
    private RestTemplate restTemplate;
    /**
     * Read once at construction, so a later change to the "apiRoot" preference is not seen by this
     * instance.
     */
    private String rootUrl;
    /**
     * Values set through setHeader; only the "Authorization" entry is ever read, at the moment a
     * request is built.
     */
    private HashMap<String, String> availableHeaders;

    public RestClient_(Context context) {
        availableHeaders = new HashMap<>();
        // Falls back to the built-in API root when the preference is missing.
        rootUrl = PreferenceManager.getDefaultSharedPreferences(context).getString("apiRoot", "https://api.codeur.com");
        restTemplate = new RestTemplate();
        // Clearing the default converters leaves only the two added below: Jackson reads JSON
        // replies into model classes, and the form converter writes the MultiValueMap bodies used
        // by sign-in and the state-changing calls.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
    }

    @Override
    public void setHeader(String key, String value) {
        // A later call with the same key replaces the value, and because requests read the map
        // when they run, a new token applies to the next call without rebuilding the client.
        availableHeaders.put(key, value);
    }

    @Override
    public OffersApiResult getPageOffers(int page, String updated_at) {

        HttpHeaders headers;
        headers = new HttpHeaders();
        // Each request gets its own headers object, so nothing set for one call carries into
        // another.
        headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        // If no Authorization was ever set, the lookup yields null and that null is what gets
        // passed to the header.
        headers.set("Authorization", availableHeaders.get("Authorization"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(headers);
        // Placeholders are filled by name from this map, so the order of puts does not matter;
        // page 2 expands to "?page=2&updated_at=" followed by the given timestamp text.
        java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
        urlVariables.put("updated_at", updated_at);
        urlVariables.put("page", page);
        // Error statuses are thrown as exceptions by RestTemplate's default error handler rather
        // than returned, so callers must catch them; on success the JSON body is mapped to
        // OffersApiResult.
        ResponseEntity<OffersApiResult> responseEntity = restTemplate.exchange(rootUrl.concat("/user/offers?page={page}&updated_at={updated_at}"), HttpMethod.GET, requestEntity, OffersApiResult.class, urlVariables);
        // getBody is null when the reply carries no body, and that null is returned unchanged.
        OffersApiResult response = responseEntity.getBody();

        return response;
    }

    @Override
    public OffersApiResult getPageArchivedOffers(int page, String updated_at) {

        HttpHeaders headers;
        headers = new HttpHeaders();
        headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        headers.set("Authorization", availableHeaders.get("Authorization"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(headers);
        java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
        urlVariables.put("updated_at", updated_at);
        urlVariables.put("page", page);
        // Identical to getPageOffers except for the archived path.
        ResponseEntity<OffersApiResult> responseEntity = restTemplate.exchange(rootUrl.concat("/user/offers/archived?page={page}&updated_at={updated_at}"), HttpMethod.GET, requestEntity, OffersApiResult.class, urlVariables);
        OffersApiResult response = responseEntity.getBody();

        return response;
    }

    @Override
    public OffersApiResult getPageUnreadOffers(int page, String updated_at) {

        HttpHeaders headers;
        headers = new HttpHeaders();
        headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        headers.set("Authorization", availableHeaders.get("Authorization"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(headers);
        java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
        urlVariables.put("updated_at", updated_at);
        urlVariables.put("page", page);
        // Identical to getPageOffers except for the unread path.
        ResponseEntity<OffersApiResult> responseEntity = restTemplate.exchange(rootUrl.concat("/user/offers/unread?page={page}&updated_at={updated_at}"), HttpMethod.GET, requestEntity, OffersApiResult.class, urlVariables);
        OffersApiResult response = responseEntity.getBody();

        return response;
    }

    @Override
    public OffersApiResult getPageStarredOffers(int page, String updated_at) {

        HttpHeaders headers;
        headers = new HttpHeaders();
        headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        headers.set("Authorization", availableHeaders.get("Authorization"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(headers);
        java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
        urlVariables.put("updated_at", updated_at);
        urlVariables.put("page", page);
        // Identical to getPageOffers except for the starred path.
        ResponseEntity<OffersApiResult> responseEntity = restTemplate.exchange(rootUrl.concat("/user/offers/starred?page={page}&updated_at={updated_at}"), HttpMethod.GET, requestEntity, OffersApiResult.class, urlVariables);
        OffersApiResult response = responseEntity.getBody();

        return response;
    }

    @Override
    public Offer getSingleOfferNoComment(int offer_id) {

        HttpHeaders headers;
        headers = new HttpHeaders();
        headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        headers.set("Authorization", availableHeaders.get("Authorization"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(headers);
        java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
        urlVariables.put("offer_id", offer_id);
        // no_comment=true is fixed in the query, so offer_id is the only placeholder; the reply
        // maps to one Offer rather than a paged result.
        ResponseEntity<Offer> responseEntity = restTemplate.exchange(rootUrl.concat("/user/offers/{offer_id}?no_comment=true"), HttpMethod.GET, requestEntity, Offer.class, urlVariables);
        Offer response = responseEntity.getBody();

        return response;
    }

    @Override
    public CommentsApiResult getSingleOfferWithLastComment(int offer_id, int page, int last_comment_id) {

        HttpHeaders headers;
        headers = new HttpHeaders();
        headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        headers.set("Authorization", availableHeaders.get("Authorization"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(headers);
        java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
        urlVariables.put("page", page);
        urlVariables.put("offer_id", offer_id);
        urlVariables.put("last_comment_id", last_comment_id);
        // Unlike getPageCommentForOffer, this hits the offer's own path with last_comment_id
        // alongside the page, yet maps the reply to the same paged comments type.
        ResponseEntity<CommentsApiResult> responseEntity = restTemplate.exchange(rootUrl.concat("/user/offers/{offer_id}?page={page}&last_comment_id={last_comment_id}"), HttpMethod.GET, requestEntity, CommentsApiResult.class, urlVariables);
        CommentsApiResult response = responseEntity.getBody();

        return response;
    }

    @Override
    public Project getProjectForOffer(int offer_id) {

        HttpHeaders headers;
        headers = new HttpHeaders();
        headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        headers.set("Authorization", availableHeaders.get("Authorization"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(headers);
        java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
        urlVariables.put("offer_id", offer_id);
        // The project comes from its own sub-path of the offer, with only offer_id filled in.
        ResponseEntity<Project> responseEntity = restTemplate.exchange(rootUrl.concat("/user/offers/{offer_id}/project"), HttpMethod.GET, requestEntity, Project.class, urlVariables);
        Project response = responseEntity.getBody();

        return response;
    }

    @Override
    public Sender getSenderForOffer(int offer_id) {

        HttpHeaders headers;
        headers = new HttpHeaders();
        headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        headers.set("Authorization", availableHeaders.get("Authorization"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(headers);
        java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
        urlVariables.put("offer_id", offer_id);
        // The Sender is read from the offer's recipient_profile sub-path.
        ResponseEntity<Sender> responseEntity = restTemplate.exchange(rootUrl.concat("/user/offers/{offer_id}/recipient_profile"), HttpMethod.GET, requestEntity, Sender.class, urlVariables);
        Sender response = responseEntity.getBody();

        return response;
    }

    @Override
    public CommentsApiResult getPageCommentForOffer(int offer_id, int page) {

        HttpHeaders headers;
        headers = new HttpHeaders();
        headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        headers.set("Authorization", availableHeaders.get("Authorization"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(headers);
        java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
        urlVariables.put("page", page);
        urlVariables.put("offer_id", offer_id);
        // For offer_id 7 and page 1 the path expands to /user/offers/7/comments?page=1, and the
        // reply maps to a paged CommentsApiResult.
        ResponseEntity<CommentsApiResult> responseEntity = restTemplate.exchange(rootUrl.concat("/user/offers/{offer_id}/comments?page={page}"), HttpMethod.GET, requestEntity, CommentsApiResult.class, urlVariables);
        CommentsApiResult response = responseEntity.getBody();

        return response;
    }

    @Override
    public EmailAlertResult getEmailStatus() {

        HttpHeaders headers;
        headers = new HttpHeaders();
        headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        headers.set("Authorization", availableHeaders.get("Authorization"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(headers);
        // With no placeholders, the exchange overload without a variables map is used.
        ResponseEntity<EmailAlertResult> responseEntity = restTemplate.exchange(rootUrl.concat("/user/email_alerts/status_new_comment_email"), HttpMethod.GET, requestEntity, EmailAlertResult.class);
        EmailAlertResult response = responseEntity.getBody();

        return response;
    }

    @Override
    public User signInWithToken(String body) {

        HttpHeaders headers;
        headers = new HttpHeaders();
        headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        // No Authorization header is sent here; the token travels in the form body under
        // login_token, and the reply is mapped to User.
        MultiValueMap<String, Object> bodyMap;
        bodyMap = new LinkedMultiValueMap<String, Object>();
        bodyMap.add("login_token", body);
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(bodyMap, headers);
        ResponseEntity<User> responseEntity = restTemplate.exchange(rootUrl.concat("/sessions/token"), HttpMethod.POST, requestEntity, User.class);
        User response = responseEntity.getBody();

        return response;
    }

    @Override
    public User signInWithCredentials(String email, String password) {

        HttpHeaders headers;
        headers = new HttpHeaders();
        headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        MultiValueMap<String, Object> bodyMap;
        bodyMap = new LinkedMultiValueMap<String, Object>();
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(bodyMap, headers);
        // The form body stays empty and both credentials are expanded into the query string by
        // name.
        java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
        urlVariables.put("password", password);
        urlVariables.put("email", email);
        ResponseEntity<User> responseEntity = restTemplate.exchange(rootUrl.concat("/sessions?email={email}&password={password}"), HttpMethod.POST, requestEntity, User.class, urlVariables);

        // As with signInWithToken, the JSON reply becomes a User, and an error status surfaces as
        // an exception instead.
        User response = responseEntity.getBody();

        return response;
    }

    @Override
    public void setToFavorite(int offer_id, boolean body) {

        HttpHeaders headers;
        headers = new HttpHeaders();
        headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        headers.set("Authorization", availableHeaders.get("Authorization"));
        MultiValueMap<String, Object> bodyMap;
        bodyMap = new LinkedMultiValueMap<String, Object>();
        // The requested starred state goes in the form body while the path carries only offer_id.
        bodyMap.add("starred", body);
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(bodyMap, headers);
        java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
        urlVariables.put("offer_id", offer_id);
        // Casting null to Class<?> picks the exchange overload that takes a response class, and a
        // null class tells RestTemplate not to read a body, so the reply is discarded.
        restTemplate.exchange(rootUrl.concat("/user/offers/{offer_id}/toggle_star"), HttpMethod.PUT, requestEntity, (Class<?>) null, urlVariables);
    }

    @Override
    public void setToArchive(int offer_id, boolean body) {

        HttpHeaders headers;
        headers = new HttpHeaders();
        headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        headers.set("Authorization", availableHeaders.get("Authorization"));
        MultiValueMap<String, Object> bodyMap;
        bodyMap = new LinkedMultiValueMap<String, Object>();
        // Same pattern as setToFavorite, with the archived flag sent to the toggle_archive path.
        bodyMap.add("archived", body);
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(bodyMap, headers);
        java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
        urlVariables.put("offer_id", offer_id);
        restTemplate.exchange(rootUrl.concat("/user/offers/{offer_id}/toggle_archive"), HttpMethod.PUT, requestEntity, (Class<?>) null, urlVariables);
    }

    @Override
    public void setAsRead(int offer_id, boolean body) {

        HttpHeaders headers;
        headers = new HttpHeaders();
        headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        headers.set("Authorization", availableHeaders.get("Authorization"));
        MultiValueMap<String, Object> bodyMap;
        bodyMap = new LinkedMultiValueMap<String, Object>();
        // Same pattern again: the read flag is sent to the set_read path.
        bodyMap.add("read", body);
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(bodyMap, headers);
        java.util.HashMap<String, Object> urlVariables = new java.util.HashMap<String, Object>();
        urlVariables.put("offer_id", offer_id);
        restTemplate.exchange(rootUrl.concat("/user/offers/{offer_id}/set_read"), HttpMethod.PUT, requestEntity, (Class<?>) null, urlVariables);
    }

    @Override
    public void toggleEmailStatus() {

        HttpHeaders headers;
        headers = new HttpHeaders();
        headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        headers.set("Authorization", availableHeaders.get("Authorization"));
        MultiValueMap<String, Object> bodyMap;
        bodyMap = new LinkedMultiValueMap<String, Object>();
        // An empty form body is still sent with the PUT; no state or offer is given, so the client
        // does not choose the resulting value.
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(bodyMap, headers);
        restTemplate.exchange(rootUrl.concat("/user/email_alerts/toggle_new_comment_email"), HttpMethod.PUT, requestEntity, (Class<?>) null);
    }

    @Override
    public void signOut() {

        HttpHeaders headers;
        headers = new HttpHeaders();
        headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        headers.set("Authorization", availableHeaders.get("Authorization"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(headers);
        // DELETE carries only the Authorization header and no body; the reply is discarded and the
        // stored header is left in the map.
        restTemplate.exchange(rootUrl.concat("/sessions/sign_out"), HttpMethod.DELETE, requestEntity, (Class<?>) null);
    }
}
