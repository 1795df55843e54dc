// Stand-in for Firebase Auth's FirebaseAuth: accounts kept in memory, no server.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps accounts and the signed-in user in memory, and completes sign-up and sign-in on the main
 * looper.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** Completes later on the main thread: fails if the email already has an account. */
    public Task<AuthResult> createUserWithEmailAndPassword(final String email, final String password) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        main.post(() -> {
            // Only an email that is already used fails here, while Firebase Auth also rejects
            // malformed emails and passwords under six characters, with typed exceptions.
            if (users.containsKey(email)) {
                source.setException(new Exception("The email address is already in use by another account."));
                return;
            }
            FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""));
            users.put(email, user);
            passwords.put(email, password);
            currentUser = user;
            source.setResult(new AuthResult() { });
        });
        return source.getTask();
    }

    /** Completes later on the main thread: succeeds only with the account's own password. */
    public Task<AuthResult> signInWithEmailAndPassword(final String email, final String password) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        main.post(() -> {
            if (!users.containsKey(email) || !passwords.get(email).equals(password)) {
                source.setException(new Exception("The email or the password is wrong."));
                return;
            }
            currentUser = users.get(email);
            source.setResult(new AuthResult() { });
        });
        return source.getTask();
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
