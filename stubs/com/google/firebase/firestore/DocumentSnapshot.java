/*
 * Stand-in for a Firestore document snapshot (not served here): the data a document held when it
 * was read, or none when it did not exist.
 */
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final DocumentReference ref;
    private final Map<String, Object> data;

    DocumentSnapshot(DocumentReference ref, Map<String, Object> data) {
        this.ref = ref;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return ref.getId();
    }

    public DocumentReference getReference() {
        return ref;
    }

    /** A field by name, or by dotted path into nested objects; null when missing. */
    public Object get(String field) {
        return field(data, field);
    }

    public <T> T toObject(Class<T> valueType) {
        return FirebaseFirestore.toObject(data, valueType);
    }

    @SuppressWarnings("unchecked")
    static Object field(Map<String, Object> data, String field) {
        Object value = data;
        for (String part : field.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<String, Object>) value).get(part);
        }
        return value;
    }
}
