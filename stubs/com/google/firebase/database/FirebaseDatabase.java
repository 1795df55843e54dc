// Stand-in for Firebase Realtime Database's FirebaseDatabase: one JSON-like tree in this process's memory, no server.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    /** The whole database: String keys to nested maps or Long, Double, String and Boolean leaves. */
    final Map<String, Object> root = new TreeMap<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** Accepted and ignored: the data lives only as long as the process. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }
}
