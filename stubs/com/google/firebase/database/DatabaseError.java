// Stand-in for Firebase Realtime Database's DatabaseError: a failed read (the in-memory tree never reports one).
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public RuntimeException toException() {
        return new RuntimeException(message);
    }
}
