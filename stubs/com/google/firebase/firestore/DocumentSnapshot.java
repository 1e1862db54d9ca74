// Stand-in for Firestore's DocumentSnapshot (com.google.firebase.firestore), which no registry here serves:
// a document as the local store read it.
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, String> fields;

    /** fields is null when the document doesn't exist. */
    DocumentSnapshot(String id, Map<String, String> fields) {
        this.id = id;
        this.fields = fields;
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return fields != null;
    }

    /**
     * A new T (through its no-argument constructor) with each declared field the document holds
     * set from it; null when the document doesn't exist.
     */
    public <T> T toObject(Class<T> valueType) {
        if (fields == null) return null;
        try {
            Constructor<T> constructor = valueType.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Field field : valueType.getDeclaredFields()) {
                String value = fields.get(field.getName());
                if (value == null || Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
                field.setAccessible(true);
                field.set(object, convert(value, field.getType()));
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not build " + valueType.getName() + " from document " + id, e);
        }
    }

    private static Object convert(String value, Class<?> type) {
        if (type == int.class || type == Integer.class) return Integer.parseInt(value);
        if (type == long.class || type == Long.class) return Long.parseLong(value);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(value);
        if (type == double.class || type == Double.class) return Double.parseDouble(value);
        if (type == float.class || type == Float.class) return Float.parseFloat(value);
        return value;
    }
}
