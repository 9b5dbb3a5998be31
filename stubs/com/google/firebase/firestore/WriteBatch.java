/*
 * Stand-in for a Firestore write batch (not served here): the writes are kept and applied in
 * order on commit.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WriteBatch {
    private final List<Runnable> writes = new ArrayList<>();

    public WriteBatch set(DocumentReference ref, Object data) {
        Map<String, Object> map = FirebaseFirestore.toMap(data);
        writes.add(() -> ref.db.write(ref, map));
        return this;
    }

    public WriteBatch delete(DocumentReference ref) {
        writes.add(() -> ref.db.write(ref, null));
        return this;
    }

    public Task<Void> commit() {
        for (Runnable write : writes) {
            write.run();
        }
        return Tasks.forResult(null);
    }
}
