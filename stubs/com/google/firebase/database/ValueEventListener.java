// Small replacement for the Firebase Realtime Database client (no Firebase server here): the
// callback for value events. onDataChange runs on the main thread, posted after the call that
// caused it; the in-memory database never cancels, so onCancelled is not called.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
