package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication's signed-in user (see FirebaseAuth). Only the members this
 * app calls.
 */
public class FirebaseUser {

	private final String uid;

	FirebaseUser(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}
}
