// Plain stand-in for Firebase Authentication (its service can't be reached from here): the base
// of the errors a failed auth Task carries.
package com.google.firebase.auth;

public class FirebaseAuthException extends RuntimeException {

    public FirebaseAuthException(String message) {
        super(message);
    }
}
