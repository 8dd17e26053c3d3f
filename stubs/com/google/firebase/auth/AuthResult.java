package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication's sign-in result (see FirebaseAuth). The app uses it only
 * as the Task's type.
 */
public interface AuthResult {
}
