/*
 * Stand-in for Cloud Firestore (not served here): a small working document store kept in memory
 * for the life of the process. Documents live under collection/document paths; Tasks are the real
 * play-services-tasks ones, so their listeners run on the main looper as on a device.
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    /** Objects are stored as maps through their getters and read back through their setters. */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(DeserializationFeature.USE_LONG_FOR_INTS, true);

    /** Document data by full path, in document id order as Firestore returns it. */
    final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    private final Map<String, List<EventListener<DocumentSnapshot>>> listeners = new HashMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    public WriteBatch batch() {
        return new WriteBatch();
    }

    static Map<String, Object> toMap(Object data) {
        return MAPPER.convertValue(data, new TypeReference<Map<String, Object>>() {
        });
    }

    static <T> T toObject(Map<String, Object> data, Class<T> valueType) {
        return data == null ? null : MAPPER.convertValue(data, valueType);
    }

    /** Replaces the document at path with data, or deletes it when data is null. */
    void write(DocumentReference ref, Map<String, Object> data) {
        if (data == null) {
            documents.remove(ref.path);
        } else {
            documents.put(ref.path, data);
        }
        for (EventListener<DocumentSnapshot> listener : new ArrayList<>(listeners.getOrDefault(ref.path, new ArrayList<>()))) {
            notify(ref, listener);
        }
    }

    ListenerRegistration listen(DocumentReference ref, EventListener<DocumentSnapshot> listener) {
        List<EventListener<DocumentSnapshot>> registered = listeners.computeIfAbsent(ref.path, k -> new ArrayList<>());
        registered.add(listener);
        notify(ref, listener);
        return () -> registered.remove(listener);
    }

    private void notify(DocumentReference ref, EventListener<DocumentSnapshot> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.get(ref.path).contains(listener)) {
                listener.onEvent(new DocumentSnapshot(ref, documents.get(ref.path)), null);
            }
        });
    }
}
