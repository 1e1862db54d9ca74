// Stand-in for Firestore's DocumentReference (com.google.firebase.firestore), which no registry here serves:
// a document of the local store, written from an object's fields and read back into one.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        this.firestore = firestore;
        this.collection = collection;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Stores the object's declared fields (static and synthetic ones skipped, nulls left out),
     * replacing the document. The task fails when the store can't save it.
     */
    public Task<Void> set(Object data) {
        Map<String, String> fields = new LinkedHashMap<>();
        try {
            for (Field field : data.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
                field.setAccessible(true);
                Object value = field.get(data);
                if (value != null) fields.put(field.getName(), String.valueOf(value));
            }
        } catch (IllegalAccessException e) {
            return FirebaseFirestore.fail(e);
        }
        return firestore.write(collection, id, fields);
    }

    public Task<DocumentSnapshot> get() {
        return firestore.read(collection, id);
    }
}
