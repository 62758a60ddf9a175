// Plain stand-in for Firebase Authentication (its service can't be reached from here): the result
// of a successful sign-in or account creation.
package com.google.firebase.auth;

public interface AuthResult {

    FirebaseUser getUser();
}
