// Stand-in for Firestore (com.google.firebase.firestore), which no registry here serves: a small local
// document store. Each document is a properties file <collection>/<id>.properties under the folder
// named by the system property "firestore.dir" (default: firestore-standin in java.io.tmpdir).
// Answers come through play-services-tasks Tasks completed on the main thread. The document
// updates/update reads as version 18 (the app's own), not mandatory, until it is written.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    private static File folder() {
        return new File(System.getProperty("firestore.dir",
                new File(System.getProperty("java.io.tmpdir"), "firestore-standin").getPath()));
    }

    private static File file(String collection, String id) {
        return new File(new File(folder(), collection), id + ".properties");
    }

    Task<Void> write(String collection, String id, Map<String, String> fields) {
        File file = file(collection, id);
        Properties properties = new Properties();
        properties.putAll(fields);
        try {
            File parent = file.getParentFile();
            if (!parent.isDirectory() && !parent.mkdirs()) throw new IOException("Cannot create " + parent);
            try (OutputStream out = new FileOutputStream(file)) {
                properties.store(out, null);
            }
        } catch (IOException e) {
            return fail(e);
        }
        return answer(null);
    }

    Task<DocumentSnapshot> read(String collection, String id) {
        File file = file(collection, id);
        Map<String, String> fields = null;
        if (file.isFile()) {
            Properties properties = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                return fail(e);
            }
            fields = new LinkedHashMap<>();
            for (String name : properties.stringPropertyNames()) {
                fields.put(name, properties.getProperty(name));
            }
        } else if (collection.equals("updates") && id.equals("update")) {
            fields = new LinkedHashMap<>();
            fields.put("version", "18");
            fields.put("mandatory", "false");
            fields.put("url", "");
        }
        return answer(new DocumentSnapshot(id, fields));
    }

    private static <T> Task<T> answer(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setResult(result));
        return source.getTask();
    }

    static <T> Task<T> fail(Exception e) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setException(e));
        return source.getTask();
    }
}
