// Plain stand-in for Firebase Authentication (its service can't be reached from here): the error
// for no account has this e-mail.
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {

    public FirebaseAuthInvalidUserException(String message) {
        super(message);
    }
}
