/*
 * Stand-in for a Firestore document reference (not served here): writes apply to the in-memory
 * store at once and return completed Tasks.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DocumentReference {
    final FirebaseFirestore db;
    final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(db, path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(this, db.documents.get(path)));
    }

    /** Replaces the whole document. */
    public Task<Void> set(Object data) {
        db.write(this, FirebaseFirestore.toMap(data));
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        db.write(this, null);
        return Tasks.forResult(null);
    }

    /** The listener gets the document now and again after each change to it, until removed. */
    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return db.listen(this, listener);
    }
}
