// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {
    private static final Gson GSON = new Gson();
    private static long pushCount;

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** A reference below this one; the path may have several segments, and empty segments are skipped. */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                childPath.add(segment);
            }
        }
        return new DatabaseReference(database, Collections.unmodifiableList(childPath));
    }

    /** A child with a new unique key; later keys sort after earlier ones. */
    public DatabaseReference push() {
        pushCount++;
        return child(String.format("-%019d", pushCount));
    }

    /** The last segment of the path, null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Replaces the node with the object's properties; null (or nothing to store) removes it. */
    public void setValue(Object value) {
        write(toTree(value == null ? null : GSON.toJsonTree(value)));
    }

    public void removeValue() {
        write(null);
    }

    /** Sets each "a/b/c" path of the map, relative to this reference, and leaves the rest as it is. */
    public void updateChildren(Map<String, Object> update) {
        for (Map.Entry<String, Object> e : update.entrySet()) {
            child(e.getKey()).setValue(e.getValue());
        }
    }

    /**
     * Delivers one snapshot of the node, copied now, later on the main thread as a server round
     * trip would: posted from the next frame callback, so it runs after that whole frame, the
     * layout already requested included (a frame callback alone would run before the traversal).
     * Call on the main thread.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(copy(read()));
        final Handler main = new Handler(Looper.getMainLooper());
        Choreographer.getInstance().postFrameCallback(
                frameTime -> main.post(() -> listener.onDataChange(snapshot)));
    }

    private Object read() {
        Object node = database.root;
        for (String segment : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private void write(Object value) {
        if (path.isEmpty()) {
            database.root.clear();
            if (value instanceof Map) {
                database.root.putAll((Map<String, Object>) value);
            }
            return;
        }
        // The maps from the root down to the parent of this node, created where a value is stored.
        List<Map<String, Object>> parents = new ArrayList<>();
        Map<String, Object> node = database.root;
        for (String segment : path.subList(0, path.size() - 1)) {
            parents.add(node);
            Object next = node.get(segment);
            if (!(next instanceof Map)) {
                if (value == null) {
                    return;
                }
                next = new TreeMap<String, Object>();
                node.put(segment, next);
            }
            node = (Map<String, Object>) next;
        }
        if (value != null) {
            node.put(getKey(), value);
            return;
        }
        node.remove(getKey());
        // Firebase keeps no empty nodes: remove the parents this left empty.
        for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
            node = parents.get(i);
            node.remove(path.get(i));
        }
    }

    /** JSON to the stored form: sorted maps (arrays keyed "0", "1", ...), Long, Double, String, Boolean; null for nothing. */
    private static Object toTree(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        Map<String, Object> map = new TreeMap<>();
        if (json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : ((JsonObject) json).entrySet()) {
                putIfPresent(map, e.getKey(), toTree(e.getValue()));
            }
            return map.isEmpty() ? null : map;
        }
        if (json.isJsonArray()) {
            JsonArray array = (JsonArray) json;
            for (int i = 0; i < array.size(); i++) {
                putIfPresent(map, String.valueOf(i), toTree(array.get(i)));
            }
            return map.isEmpty() ? null : map;
        }
        JsonPrimitive primitive = (JsonPrimitive) json;
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isString()) {
            return primitive.getAsString();
        }
        BigDecimal number = primitive.getAsBigDecimal();
        try {
            return number.longValueExact();
        } catch (ArithmeticException notIntegral) {
            return number.doubleValue();
        }
    }

    private static void putIfPresent(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /** A deep copy of a stored node, so a snapshot keeps the data as it was when it was taken. */
    private static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            copy.put((String) e.getKey(), copy(e.getValue()));
        }
        return copy;
    }
}
