package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication's Google provider (see FirebaseAuth). Only the members this
 * app calls.
 */
public class GoogleAuthProvider {

	/** アクセストークンは使わない */
	public static AuthCredential getCredential(String idToken, String accessToken) {
		return new AuthCredential(idToken);
	}
}
