// Plain stand-in for Firebase Authentication: the real client signs in against Google's service,
// which this host can't reach and no registry serves. Accounts (e-mail, password, uid) are kept in
// memory; the returned Tasks are already complete, and their listeners run posted on the main
// looper. All state lives in the singleton held by the static field "instance", so a test can
// start with no accounts by setting that field to null.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final String UID_CHARS =
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    private final Map<String, Account> accounts = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    /** The signed-in user, or null. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** Creates the account and signs it in. */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        checkNotEmpty(email);
        checkNotEmpty(password);
        Exception error = checkEmail(email);
        if (error == null && accounts.containsKey(key(email))) {
            error = new FirebaseAuthUserCollisionException(
                    "The email address is already in use by another account.");
        }
        if (error != null) return failed(error);

        FirebaseUser user = new FirebaseUser(newUid());
        accounts.put(key(email), new Account(password, user));
        return signedIn(user);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        checkNotEmpty(email);
        checkNotEmpty(password);
        Exception error = checkEmail(email);
        if (error != null) return failed(error);
        Account account = accounts.get(key(email));
        if (account == null) return failed(unknownUser());
        if (!account.password.equals(password)) {
            return failed(new FirebaseAuthInvalidCredentialsException(
                    "The password is invalid or the user does not have a password."));
        }
        return signedIn(account.user);
    }

    /** Succeeds for a registered e-mail; no mail is sent from here. */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        checkNotEmpty(email);
        Exception error = checkEmail(email);
        if (error == null && !accounts.containsKey(key(email))) error = unknownUser();
        if (error != null) return failed(error);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    private Task<AuthResult> signedIn(final FirebaseUser user) {
        currentUser = user;
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        source.setResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
        return source.getTask();
    }

    private static <T> Task<T> failed(Exception error) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setException(error);
        return source.getTask();
    }

    /** Like the real client, an empty e-mail or password is refused before any request. */
    private static void checkNotEmpty(String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
    }

    private static Exception checkEmail(String email) {
        if (EMAIL.matcher(email).matches()) return null;
        return new FirebaseAuthInvalidCredentialsException("The email address is badly formatted.");
    }

    private static FirebaseAuthInvalidUserException unknownUser() {
        return new FirebaseAuthInvalidUserException(
                "There is no user record corresponding to this identifier. The user may have been deleted.");
    }

    /** E-mail addresses are matched without regard to case. */
    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private String newUid() {
        StringBuilder uid;
        do {
            uid = new StringBuilder();
            for (int i = 0; i < 28; i++) uid.append(UID_CHARS.charAt(random.nextInt(UID_CHARS.length())));
        } while (uidTaken(uid.toString()));
        return uid.toString();
    }

    private boolean uidTaken(String uid) {
        for (Account account : accounts.values()) {
            if (account.user.getUid().equals(uid)) return true;
        }
        return false;
    }

    private static class Account {
        final String password;
        final FirebaseUser user;

        Account(String password, FirebaseUser user) {
            this.password = password;
            this.user = user;
        }
    }
}
