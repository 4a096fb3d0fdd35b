/*
 * Routes Realm schema, instance creation, copy, insert and JSON import calls for eight model
 * classes to the matching per-class proxy type. Each method compares a Class object against the
 * eight model classes with Class.equals and calls the matching proxy's static method with the
 * caller's realm, cache and flag arguments unchanged. Where the caller passes an instance, the
 * method first works out the model class, taking the superclass of a proxy instance. The shared
 * state is the immutable MODEL_CLASSES set and the per-call object context that newInstance fills
 * and clears around proxy construction. Any class outside the eight ends in the exception built by
 * getMissingProxyClassException.
 */
package io.realm;

import android.util.JsonReader;

import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ties the eight model classes to their proxy types for Realm. Every override below repeats the
 * same eight-way if-chain in the same class order. Adding a model class therefore means adding a
 * branch to each method, to MODEL_CLASSES and to the schema map. Without that, calls for the new
 * class fall through to the missing-proxy exception at the end of each chain.
 */
@io.realm.annotations.RealmModule
class CodeurModuleMediator extends RealmProxyMediator {

    /**
     * Immutable set of the model classes this mediator accepts. It is built once when the class
     * loads, and getModelClasses hands out this same instance, so no caller can add or remove
     * entries through it.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // The initial capacity of 8 matches the eight entries added below. A HashSet keeps no
        // insertion order, so iterating the finished set does not follow the order of these lines.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(8);
        modelClasses.add(com.ralvatia.codeurmessenger.model.sentObjects.CommentToSend.class);
        modelClasses.add(com.ralvatia.codeurmessenger.model.user.User.class);
        modelClasses.add(com.ralvatia.codeurmessenger.model.receivedObjects.Offer.class);
        modelClasses.add(com.ralvatia.codeurmessenger.model.receivedObjects.CommentOffer.class);
        modelClasses.add(com.ralvatia.codeurmessenger.model.receivedObjects.Sender.class);
        modelClasses.add(com.ralvatia.codeurmessenger.model.receivedObjects.Project.class);
        modelClasses.add(com.ralvatia.codeurmessenger.model.sentObjects.Comment.class);
        modelClasses.add(com.ralvatia.codeurmessenger.model.sentObjects.CommentFile.class);
        // Only the unmodifiable view is published. The modifiable HashSet stays local to this
        // static block, so nothing can change the set's contents after initialisation.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds a new map on every call, one entry per model class, and never caches it. A caller
     * that changes the returned map affects neither later calls nor MODEL_CLASSES.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // Capacity 8 for the eight puts below. The keys are the same eight classes as in
        // MODEL_CLASSES, but the two lists are written out separately, so a change to one has to
        // be repeated in the other by hand.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(8);
        // Each value comes from the static getExpectedObjectSchemaInfo of that class's proxy, so
        // the expected fields of each class are defined in the proxy and not in this mediator.
        infoMap.put(com.ralvatia.codeurmessenger.model.sentObjects.CommentToSend.class, io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentToSendRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.ralvatia.codeurmessenger.model.user.User.class, io.realm.com_ralvatia_codeurmessenger_model_user_UserRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.ralvatia.codeurmessenger.model.receivedObjects.Offer.class, io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_OfferRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.ralvatia.codeurmessenger.model.receivedObjects.CommentOffer.class, io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_CommentOfferRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.ralvatia.codeurmessenger.model.receivedObjects.Sender.class, io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_SenderRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.ralvatia.codeurmessenger.model.receivedObjects.Project.class, io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_ProjectRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.ralvatia.codeurmessenger.model.sentObjects.Comment.class, io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.ralvatia.codeurmessenger.model.sentObjects.CommentFile.class, io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentFileRealmProxy.getExpectedObjectSchemaInfo());
        return infoMap;
    }

    /**
     * Returns the column info that clazz's proxy builds from schemaInfo. Dispatch uses
     * Class.equals, so only the exact model class matches. A subclass, or a proxy class passed in
     * directly, matches no branch and reaches the exception at the end.
     */
    @Override
    public io.realm.internal.ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // The base-class check on clazz runs before any comparison, so a failure there is raised
        // ahead of the missing-proxy exception below.
        checkClass(clazz);

        if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.CommentToSend.class)) {
            // The proxy's static createColumnInfo receives schemaInfo exactly as given; this
            // method adds no column data of its own.
            return io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentToSendRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.user.User.class)) {
            return io.realm.com_ralvatia_codeurmessenger_model_user_UserRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Offer.class)) {
            return io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_OfferRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.CommentOffer.class)) {
            return io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_CommentOfferRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Sender.class)) {
            return io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_SenderRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Project.class)) {
            return io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_ProjectRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.Comment.class)) {
            return io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.CommentFile.class)) {
            return io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentFileRealmProxy.createColumnInfo(schemaInfo);
        }
        // Reached only when clazz equals none of the eight model classes. The helper returns the
        // exception and this line throws it, so the method never returns null.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Maps each model class to a fixed unqualified name taken from a string literal. For example,
     * Offer in the receivedObjects package yields "Offer": the package is dropped.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        // The literals are kept in step with the class names by hand, so renaming a model class
        // does not change the string returned here until the literal is edited too.
        if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.CommentToSend.class)) {
            return "CommentToSend";
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.user.User.class)) {
            return "User";
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Offer.class)) {
            return "Offer";
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.CommentOffer.class)) {
            return "CommentOffer";
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Sender.class)) {
            return "Sender";
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Project.class)) {
            return "Project";
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.Comment.class)) {
            return "Comment";
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.CommentFile.class)) {
            return "CommentFile";
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Creates an empty proxy instance for clazz. The proxy constructors called here take no
     * arguments, so the realm, row, column info, acceptDefaultValue flag and excludeFields list
     * reach them only through the object context set up before construction.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, io.realm.internal.ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context object is fetched once and reused for both the set below and the clear in
        // finally, so both act on the same instance.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // The context is filled before checkClass and before any proxy is constructed, so it
            // is already populated when a proxy constructor below runs.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // If this check throws, control still passes through the finally block, so the context
            // filled on the previous line is cleared even though no instance is created.
            checkClass(clazz);

            if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.CommentToSend.class)) {
                // clazz.cast checks at run time that the new proxy is an instance of the requested
                // class, and returns it typed as E. Every branch uses the same pattern.
                return clazz.cast(new io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentToSendRealmProxy());
            }
            if (clazz.equals(com.ralvatia.codeurmessenger.model.user.User.class)) {
                return clazz.cast(new io.realm.com_ralvatia_codeurmessenger_model_user_UserRealmProxy());
            }
            if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Offer.class)) {
                return clazz.cast(new io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_OfferRealmProxy());
            }
            if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.CommentOffer.class)) {
                return clazz.cast(new io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_CommentOfferRealmProxy());
            }
            if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Sender.class)) {
                return clazz.cast(new io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_SenderRealmProxy());
            }
            if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Project.class)) {
                return clazz.cast(new io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_ProjectRealmProxy());
            }
            if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.Comment.class)) {
                return clazz.cast(new io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentRealmProxy());
            }
            if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.CommentFile.class)) {
                return clazz.cast(new io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentFileRealmProxy());
            }
            // An unknown class throws from inside the try block, so the clear in finally still
            // runs.
            throw getMissingProxyClassException(clazz);
        } finally {
            // Clearing in finally means the context holds no realm, row, column info or exclusion
            // list after the call, whether it returned an instance or threw. Without it, these
            // values would stay in the context for whatever reads it next.
            objectContext.clear();
        }
    }

    /**
     * Returns the shared unmodifiable set rather than a copy, so repeated calls give the same
     * object.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Copies obj into realm, or, with update true, lets the proxy update a matching stored object,
     * and returns the proxy's result cast back to E. The column info is looked up from
     * realm.getSchema() on each call and cast to the proxy's own ColumnInfo subtype. cache and
     * flags are passed through untouched.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (obj instanceof RealmObjectProxy) ? (Class<E>) obj.getClass().getSuperclass() : (Class<E>) obj.getClass();

        // For a managed User the run-time class is its proxy subclass, so its superclass User is
        // compared here; an unmanaged User is compared by its own class. A plain subclass of a
        // model class that is not a proxy keeps its own class and matches no branch.
        if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.CommentToSend.class)) {
            return clazz.cast(io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentToSendRealmProxy.copyOrUpdate(realm, (io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentToSendRealmProxy.CommentToSendColumnInfo) realm.getSchema().getColumnInfo(com.ralvatia.codeurmessenger.model.sentObjects.CommentToSend.class), (com.ralvatia.codeurmessenger.model.sentObjects.CommentToSend) obj, update, cache, flags));
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.user.User.class)) {
            // The schema lookup is keyed by the model class User rather than by clazz. Its result
            // is cast to the ColumnInfo type nested in UserRealmProxy, which is the type that
            // proxy's copyOrUpdate takes.
            return clazz.cast(io.realm.com_ralvatia_codeurmessenger_model_user_UserRealmProxy.copyOrUpdate(realm, (io.realm.com_ralvatia_codeurmessenger_model_user_UserRealmProxy.UserColumnInfo) realm.getSchema().getColumnInfo(com.ralvatia.codeurmessenger.model.user.User.class), (com.ralvatia.codeurmessenger.model.user.User) obj, update, cache, flags));
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Offer.class)) {
            return clazz.cast(io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_OfferRealmProxy.copyOrUpdate(realm, (io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_OfferRealmProxy.OfferColumnInfo) realm.getSchema().getColumnInfo(com.ralvatia.codeurmessenger.model.receivedObjects.Offer.class), (com.ralvatia.codeurmessenger.model.receivedObjects.Offer) obj, update, cache, flags));
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.CommentOffer.class)) {
            return clazz.cast(io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_CommentOfferRealmProxy.copyOrUpdate(realm, (io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_CommentOfferRealmProxy.CommentOfferColumnInfo) realm.getSchema().getColumnInfo(com.ralvatia.codeurmessenger.model.receivedObjects.CommentOffer.class), (com.ralvatia.codeurmessenger.model.receivedObjects.CommentOffer) obj, update, cache, flags));
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Sender.class)) {
            return clazz.cast(io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_SenderRealmProxy.copyOrUpdate(realm, (io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_SenderRealmProxy.SenderColumnInfo) realm.getSchema().getColumnInfo(com.ralvatia.codeurmessenger.model.receivedObjects.Sender.class), (com.ralvatia.codeurmessenger.model.receivedObjects.Sender) obj, update, cache, flags));
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Project.class)) {
            return clazz.cast(io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_ProjectRealmProxy.copyOrUpdate(realm, (io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_ProjectRealmProxy.ProjectColumnInfo) realm.getSchema().getColumnInfo(com.ralvatia.codeurmessenger.model.receivedObjects.Project.class), (com.ralvatia.codeurmessenger.model.receivedObjects.Project) obj, update, cache, flags));
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.Comment.class)) {
            return clazz.cast(io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentRealmProxy.copyOrUpdate(realm, (io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentRealmProxy.CommentColumnInfo) realm.getSchema().getColumnInfo(com.ralvatia.codeurmessenger.model.sentObjects.Comment.class), (com.ralvatia.codeurmessenger.model.sentObjects.Comment) obj, update, cache, flags));
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.CommentFile.class)) {
            return clazz.cast(io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentFileRealmProxy.copyOrUpdate(realm, (io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentFileRealmProxy.CommentFileColumnInfo) realm.getSchema().getColumnInfo(com.ralvatia.codeurmessenger.model.sentObjects.CommentFile.class), (com.ralvatia.codeurmessenger.model.sentObjects.CommentFile) obj, update, cache, flags));
        }
        // Thrown when obj's class, after reduction to the model class, is none of the eight; this
        // method has passed nothing to a proxy at that point.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Inserts one object through its proxy's insert and returns nothing. The caller's map from
     * RealmModel to Long is handed to the proxy unchanged, so insert calls that share one map also
     * share its entries.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel,Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy) ? (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();

        // The if-else chain runs exactly one proxy insert. Otherwise the final else throws before
        // anything is passed to a proxy.
        if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.CommentToSend.class)) {
            // The cast to CommentToSend holds because clazz equals CommentToSend, so object is
            // either that class itself or a proxy whose superclass it is.
            io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentToSendRealmProxy.insert(realm, (com.ralvatia.codeurmessenger.model.sentObjects.CommentToSend) object, cache);
        } else if (clazz.equals(com.ralvatia.codeurmessenger.model.user.User.class)) {
            io.realm.com_ralvatia_codeurmessenger_model_user_UserRealmProxy.insert(realm, (com.ralvatia.codeurmessenger.model.user.User) object, cache);
        } else if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Offer.class)) {
            io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_OfferRealmProxy.insert(realm, (com.ralvatia.codeurmessenger.model.receivedObjects.Offer) object, cache);
        } else if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.CommentOffer.class)) {
            io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_CommentOfferRealmProxy.insert(realm, (com.ralvatia.codeurmessenger.model.receivedObjects.CommentOffer) object, cache);
        } else if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Sender.class)) {
            io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_SenderRealmProxy.insert(realm, (com.ralvatia.codeurmessenger.model.receivedObjects.Sender) object, cache);
        } else if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Project.class)) {
            io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_ProjectRealmProxy.insert(realm, (com.ralvatia.codeurmessenger.model.receivedObjects.Project) object, cache);
        } else if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.Comment.class)) {
            io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentRealmProxy.insert(realm, (com.ralvatia.codeurmessenger.model.sentObjects.Comment) object, cache);
        } else if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.CommentFile.class)) {
            io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentFileRealmProxy.insert(realm, (com.ralvatia.codeurmessenger.model.sentObjects.CommentFile) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a collection, routing on the class of its first element only. Every later element is
     * handed through the same iterator to that class's proxy, so the collection is expected to
     * hold a single model class. An empty collection makes no call at all.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One cache is shared by the first-element insert and the iterator insert below. Its
        // initial capacity is the collection size, for example 3 for a list of three Offers.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // With no elements this test fails and the method returns without calling any proxy.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy) ? (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();

            // The first element goes through the single-object insert. For a list of three Offers,
            // the first Offer is inserted here and the remaining two go to OfferRealmProxy's
            // iterator overload below.
            if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.CommentToSend.class)) {
                io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentToSendRealmProxy.insert(realm, (com.ralvatia.codeurmessenger.model.sentObjects.CommentToSend) object, cache);
            } else if (clazz.equals(com.ralvatia.codeurmessenger.model.user.User.class)) {
                io.realm.com_ralvatia_codeurmessenger_model_user_UserRealmProxy.insert(realm, (com.ralvatia.codeurmessenger.model.user.User) object, cache);
            } else if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Offer.class)) {
                io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_OfferRealmProxy.insert(realm, (com.ralvatia.codeurmessenger.model.receivedObjects.Offer) object, cache);
            } else if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.CommentOffer.class)) {
                io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_CommentOfferRealmProxy.insert(realm, (com.ralvatia.codeurmessenger.model.receivedObjects.CommentOffer) object, cache);
            } else if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Sender.class)) {
                io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_SenderRealmProxy.insert(realm, (com.ralvatia.codeurmessenger.model.receivedObjects.Sender) object, cache);
            } else if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Project.class)) {
                io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_ProjectRealmProxy.insert(realm, (com.ralvatia.codeurmessenger.model.receivedObjects.Project) object, cache);
            } else if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.Comment.class)) {
                io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentRealmProxy.insert(realm, (com.ralvatia.codeurmessenger.model.sentObjects.Comment) object, cache);
            } else if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.CommentFile.class)) {
                io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentFileRealmProxy.insert(realm, (com.ralvatia.codeurmessenger.model.sentObjects.CommentFile) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // The iterator has already moved past the first element, so the iterator overload sees
            // only the rest. A one-element collection skips this block entirely.
            if (iterator.hasNext()) {
                // This chain tests the same clazz as the chain above, so it picks the same proxy.
                // A later element of a different class would still be handed to that proxy.
                if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.CommentToSend.class)) {
                    io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentToSendRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ralvatia.codeurmessenger.model.user.User.class)) {
                    io.realm.com_ralvatia_codeurmessenger_model_user_UserRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Offer.class)) {
                    io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_OfferRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.CommentOffer.class)) {
                    io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_CommentOfferRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Sender.class)) {
                    io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_SenderRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Project.class)) {
                    io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_ProjectRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.Comment.class)) {
                    io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.CommentFile.class)) {
                    io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentFileRealmProxy.insert(realm, iterator, cache);
                } else {
                    // A clazz that got past the first chain always matches a branch here, since
                    // both chains test the same eight classes, so this throw is not reached after
                    // the first chain succeeds.
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Single-object counterpart of insert that calls each proxy's insertOrUpdate instead. The
     * reduction to the model class and the eight-way routing are the same as in insert, and the
     * cache map is again passed through untouched.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel,Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (obj instanceof RealmObjectProxy) ? (Class<RealmModel>) obj.getClass().getSuperclass() : (Class<RealmModel>) obj.getClass();

        if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.CommentToSend.class)) {
            // Only the proxy method name differs from the insert branch; the argument list and
            // cast are identical.
            io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentToSendRealmProxy.insertOrUpdate(realm, (com.ralvatia.codeurmessenger.model.sentObjects.CommentToSend) obj, cache);
        } else if (clazz.equals(com.ralvatia.codeurmessenger.model.user.User.class)) {
            io.realm.com_ralvatia_codeurmessenger_model_user_UserRealmProxy.insertOrUpdate(realm, (com.ralvatia.codeurmessenger.model.user.User) obj, cache);
        } else if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Offer.class)) {
            io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_OfferRealmProxy.insertOrUpdate(realm, (com.ralvatia.codeurmessenger.model.receivedObjects.Offer) obj, cache);
        } else if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.CommentOffer.class)) {
            io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_CommentOfferRealmProxy.insertOrUpdate(realm, (com.ralvatia.codeurmessenger.model.receivedObjects.CommentOffer) obj, cache);
        } else if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Sender.class)) {
            io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_SenderRealmProxy.insertOrUpdate(realm, (com.ralvatia.codeurmessenger.model.receivedObjects.Sender) obj, cache);
        } else if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Project.class)) {
            io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_ProjectRealmProxy.insertOrUpdate(realm, (com.ralvatia.codeurmessenger.model.receivedObjects.Project) obj, cache);
        } else if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.Comment.class)) {
            io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentRealmProxy.insertOrUpdate(realm, (com.ralvatia.codeurmessenger.model.sentObjects.Comment) obj, cache);
        } else if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.CommentFile.class)) {
            io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentFileRealmProxy.insertOrUpdate(realm, (com.ralvatia.codeurmessenger.model.sentObjects.CommentFile) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Collection form of insertOrUpdate, with the same first-element routing as the collection
     * insert. The first element's class picks the proxy, the first element goes through the
     * single-object call, and the rest go through the iterator overload, all sharing one cache
     * sized to the collection.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection ends here with no call into any proxy and an unused cache.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy) ? (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();

            if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.CommentToSend.class)) {
                io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentToSendRealmProxy.insertOrUpdate(realm, (com.ralvatia.codeurmessenger.model.sentObjects.CommentToSend) object, cache);
            } else if (clazz.equals(com.ralvatia.codeurmessenger.model.user.User.class)) {
                io.realm.com_ralvatia_codeurmessenger_model_user_UserRealmProxy.insertOrUpdate(realm, (com.ralvatia.codeurmessenger.model.user.User) object, cache);
            } else if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Offer.class)) {
                io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_OfferRealmProxy.insertOrUpdate(realm, (com.ralvatia.codeurmessenger.model.receivedObjects.Offer) object, cache);
            } else if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.CommentOffer.class)) {
                io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_CommentOfferRealmProxy.insertOrUpdate(realm, (com.ralvatia.codeurmessenger.model.receivedObjects.CommentOffer) object, cache);
            } else if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Sender.class)) {
                io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_SenderRealmProxy.insertOrUpdate(realm, (com.ralvatia.codeurmessenger.model.receivedObjects.Sender) object, cache);
            } else if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Project.class)) {
                io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_ProjectRealmProxy.insertOrUpdate(realm, (com.ralvatia.codeurmessenger.model.receivedObjects.Project) object, cache);
            } else if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.Comment.class)) {
                io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentRealmProxy.insertOrUpdate(realm, (com.ralvatia.codeurmessenger.model.sentObjects.Comment) object, cache);
            } else if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.CommentFile.class)) {
                io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentFileRealmProxy.insertOrUpdate(realm, (com.ralvatia.codeurmessenger.model.sentObjects.CommentFile) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // Runs only when a second element exists. Because the iterator is already positioned
            // after the first element, no element is processed twice.
            if (iterator.hasNext()) {
                if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.CommentToSend.class)) {
                    io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentToSendRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ralvatia.codeurmessenger.model.user.User.class)) {
                    io.realm.com_ralvatia_codeurmessenger_model_user_UserRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Offer.class)) {
                    io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_OfferRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.CommentOffer.class)) {
                    io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_CommentOfferRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Sender.class)) {
                    io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_SenderRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Project.class)) {
                    io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_ProjectRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.Comment.class)) {
                    io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.CommentFile.class)) {
                    io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentFileRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Creates an object of clazz from a JSONObject by delegating to its proxy, or, with update
     * true, creates or updates one. The proxy's result is cast to E, and a JSONException from the
     * proxy propagates unchanged.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Validation runs before any branch, so an invalid clazz is rejected before the JSON is
        // handed to a proxy.
        checkClass(clazz);

        if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.CommentToSend.class)) {
            // update is passed straight through; this method does no lookup of existing objects of
            // its own.
            return clazz.cast(io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentToSendRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.user.User.class)) {
            return clazz.cast(io.realm.com_ralvatia_codeurmessenger_model_user_UserRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Offer.class)) {
            return clazz.cast(io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_OfferRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.CommentOffer.class)) {
            return clazz.cast(io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_CommentOfferRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Sender.class)) {
            return clazz.cast(io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_SenderRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Project.class)) {
            return clazz.cast(io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_ProjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.Comment.class)) {
            return clazz.cast(io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.CommentFile.class)) {
            return clazz.cast(io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentFileRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Streaming counterpart that hands the open JsonReader to the matching proxy. This method
     * neither advances nor closes the reader itself, and an IOException from the proxy propagates
     * to the caller.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        checkClass(clazz);

        if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.CommentToSend.class)) {
            return clazz.cast(io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentToSendRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.user.User.class)) {
            return clazz.cast(io.realm.com_ralvatia_codeurmessenger_model_user_UserRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Offer.class)) {
            return clazz.cast(io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_OfferRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.CommentOffer.class)) {
            return clazz.cast(io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_CommentOfferRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Sender.class)) {
            return clazz.cast(io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_SenderRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Project.class)) {
            return clazz.cast(io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_ProjectRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.Comment.class)) {
            return clazz.cast(io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.CommentFile.class)) {
            return clazz.cast(io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentFileRealmProxy.createUsingJsonStream(realm, reader));
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Builds a detached copy of realmObject down to maxDepth by delegating to the proxy's
     * createDetachedCopy. The cache map is passed through so that one map serves the whole copy.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Unlike copyOrUpdate, there is no instanceof test here: the superclass is always taken,
        // so realmObject is expected to be a proxy instance. An unmanaged User would be compared
        // by User's superclass rather than User, so it would not reach the User branch.
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.CommentToSend.class)) {
            // The literal 0 is the starting depth passed alongside maxDepth, so every top-level
            // copy begins counting from depth zero.
            return clazz.cast(io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentToSendRealmProxy.createDetachedCopy((com.ralvatia.codeurmessenger.model.sentObjects.CommentToSend) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.user.User.class)) {
            return clazz.cast(io.realm.com_ralvatia_codeurmessenger_model_user_UserRealmProxy.createDetachedCopy((com.ralvatia.codeurmessenger.model.user.User) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Offer.class)) {
            return clazz.cast(io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_OfferRealmProxy.createDetachedCopy((com.ralvatia.codeurmessenger.model.receivedObjects.Offer) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.CommentOffer.class)) {
            return clazz.cast(io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_CommentOfferRealmProxy.createDetachedCopy((com.ralvatia.codeurmessenger.model.receivedObjects.CommentOffer) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Sender.class)) {
            return clazz.cast(io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_SenderRealmProxy.createDetachedCopy((com.ralvatia.codeurmessenger.model.receivedObjects.Sender) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Project.class)) {
            return clazz.cast(io.realm.com_ralvatia_codeurmessenger_model_receivedObjects_ProjectRealmProxy.createDetachedCopy((com.ralvatia.codeurmessenger.model.receivedObjects.Project) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.Comment.class)) {
            return clazz.cast(io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentRealmProxy.createDetachedCopy((com.ralvatia.codeurmessenger.model.sentObjects.Comment) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.CommentFile.class)) {
            return clazz.cast(io.realm.com_ralvatia_codeurmessenger_model_sentObjects_CommentFileRealmProxy.createDetachedCopy((com.ralvatia.codeurmessenger.model.sentObjects.CommentFile) realmObject, 0, maxDepth, cache));
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Reports whether clazz is an embedded type. Each of the eight model classes answers false,
     * and any other class throws instead of returning false.
     */
    @Override
    public <E extends RealmModel> boolean isEmbedded(Class<E>clazz) {
        if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.CommentToSend.class)) {
            // false is a fixed answer for this class; no instance or schema is inspected.
            return false;
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.user.User.class)) {
            return false;
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Offer.class)) {
            return false;
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.CommentOffer.class)) {
            return false;
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Sender.class)) {
            return false;
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Project.class)) {
            return false;
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.Comment.class)) {
            return false;
        }
        if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.CommentFile.class)) {
            return false;
        }
        // For this method an unknown class is an error, not a false result.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Always ends in an exception and never updates managedObject. Each of the eight classes is
     * non-embedded, in line with isEmbedded, so its branch throws the not-embedded exception; any
     * other class throws the missing-proxy one.
     */
    @Override
    public <E extends RealmModel> void updateEmbeddedObject(Realm realm, E unmanagedObject, E managedObject, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // The class is taken from managedObject alone, as its superclass with no instanceof test,
        // so managedObject is expected to be a proxy; unmanagedObject plays no part in routing.
        Class clazz = managedObject.getClass().getSuperclass();

        if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.CommentToSend.class)) {
            // The fully qualified class name is a string literal, so it has to be edited by hand
            // if the class moves to another package.
            throw getNotEmbeddedClassException("com.ralvatia.codeurmessenger.model.sentObjects.CommentToSend");
        } else if (clazz.equals(com.ralvatia.codeurmessenger.model.user.User.class)) {
            throw getNotEmbeddedClassException("com.ralvatia.codeurmessenger.model.user.User");
        } else if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Offer.class)) {
            throw getNotEmbeddedClassException("com.ralvatia.codeurmessenger.model.receivedObjects.Offer");
        } else if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.CommentOffer.class)) {
            throw getNotEmbeddedClassException("com.ralvatia.codeurmessenger.model.receivedObjects.CommentOffer");
        } else if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Sender.class)) {
            throw getNotEmbeddedClassException("com.ralvatia.codeurmessenger.model.receivedObjects.Sender");
        } else if (clazz.equals(com.ralvatia.codeurmessenger.model.receivedObjects.Project.class)) {
            throw getNotEmbeddedClassException("com.ralvatia.codeurmessenger.model.receivedObjects.Project");
        } else if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.Comment.class)) {
            throw getNotEmbeddedClassException("com.ralvatia.codeurmessenger.model.sentObjects.Comment");
        } else if (clazz.equals(com.ralvatia.codeurmessenger.model.sentObjects.CommentFile.class)) {
            throw getNotEmbeddedClassException("com.ralvatia.codeurmessenger.model.sentObjects.CommentFile");
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the constant true; no state of the mediator affects the answer.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
