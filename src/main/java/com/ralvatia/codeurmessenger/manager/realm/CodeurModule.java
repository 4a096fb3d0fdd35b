/*
 * Groups the persisted model classes (received offers, projects, senders, comments, outgoing
 * comments and files, and the user) into one Realm module that a configuration can register
 * alongside the default module.
 */
package com.ralvatia.codeurmessenger.manager.realm;

import com.ralvatia.codeurmessenger.model.receivedObjects.CommentOffer;
import com.ralvatia.codeurmessenger.model.receivedObjects.Offer;
import com.ralvatia.codeurmessenger.model.receivedObjects.Project;
import com.ralvatia.codeurmessenger.model.receivedObjects.Sender;
import com.ralvatia.codeurmessenger.model.sentObjects.Comment;
import com.ralvatia.codeurmessenger.model.sentObjects.CommentFile;
import com.ralvatia.codeurmessenger.model.sentObjects.CommentToSend;
import com.ralvatia.codeurmessenger.model.user.User;

import io.realm.annotations.RealmModule;

/**
 * Only the classes listed here belong to this module, so a model class missing from the list is
 * not part of the schema this module contributes.
 */
@RealmModule(classes = {CommentOffer.class, Offer.class, Project.class, Sender.class, Comment.class, CommentFile.class, User.class, CommentToSend.class}, library = true)
public class CodeurModule {

}
