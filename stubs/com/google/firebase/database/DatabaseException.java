// Small replacement for the Firebase Realtime Database client (no Firebase server here): thrown, as
// by the real client, for a path whose keys hold a character the database refuses.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    DatabaseException(String message) {
        super(message);
    }
}
