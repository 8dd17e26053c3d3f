package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for Firebase Authentication, which no package registry serves: signs in with the
 * Google credential it is given and keeps that user for the process (uid made from the ID token).
 * Only the members this app calls.
 */
public class FirebaseAuth {

	private static FirebaseAuth instance;

	private FirebaseUser currentUser;

	public static synchronized FirebaseAuth getInstance() {
		if (instance == null) {
			instance = new FirebaseAuth();
		}
		return instance;
	}

	/** サインインしていなければ null */
	public FirebaseUser getCurrentUser() {
		return currentUser;
	}

	/** ID トークンが無ければ失敗した Task を返す */
	public Task<AuthResult> signInWithCredential(AuthCredential credential) {
		String idToken = credential == null ? null : credential.idToken;
		if (idToken == null || idToken.length() == 0) {
			return Tasks.forException(new IllegalArgumentException("The supplied auth credential has no ID token."));
		}
		// 同じトークンなら同じ uid
		String uid = UUID.nameUUIDFromBytes(idToken.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
		currentUser = new FirebaseUser(uid);
		return Tasks.forResult(new AuthResult() {
		});
	}

	public void signOut() {
		currentUser = null;
	}
}
