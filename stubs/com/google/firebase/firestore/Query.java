/*
 * Stand-in for a Firestore query (not served here): the documents directly under one collection
 * whose fields equal every given value. A field may be a dotted path into a nested object, and
 * numbers compare by value, so an int matches the same stored long.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    final FirebaseFirestore db;
    final String path;
    private final List<Object[]> filters;

    Query(FirebaseFirestore db, String path, List<Object[]> filters) {
        this.db = db;
        this.path = path;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Object[]> more = new ArrayList<>(filters);
        more.add(new Object[]{field, value});
        return new Query(db, path, more);
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> doc : db.documents.subMap(path + "/", path + "0").entrySet()) {
            String id = doc.getKey().substring(path.length() + 1);
            if (!id.contains("/") && matches(doc.getValue())) {
                found.add(new QueryDocumentSnapshot(new DocumentReference(db, doc.getKey()), doc.getValue()));
            }
        }
        return Tasks.forResult(new QuerySnapshot(found));
    }

    private boolean matches(Map<String, Object> data) {
        for (Object[] filter : filters) {
            Object stored = DocumentSnapshot.field(data, (String) filter[0]);
            Object wanted = filter[1];
            boolean equal = stored instanceof Number && wanted instanceof Number
                    ? ((Number) stored).doubleValue() == ((Number) wanted).doubleValue()
                    : Objects.equals(stored, wanted);
            if (!equal) {
                return false;
            }
        }
        return true;
    }
}
