// Small replacement for the Firebase Realtime Database client (no Firebase server here): the error
// given to ValueEventListener.onCancelled. The in-memory database has no server to refuse a read,
// so nothing creates one; the class exists because the listeners name it.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
