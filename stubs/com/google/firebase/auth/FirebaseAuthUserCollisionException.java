// Plain stand-in for Firebase Authentication (its service can't be reached from here): the error
// for an account with this e-mail already exists.
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {

    public FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
