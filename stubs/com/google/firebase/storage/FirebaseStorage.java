package com.google.firebase.storage;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Storage, which no package registry serves: a small working store that
 * keeps each uploaded object's bytes in memory for the process, keyed by bucket and path, and
 * hands them back on download. Only the members this app calls.
 */
public class FirebaseStorage {

	private static final Map<String, FirebaseStorage> instances = new HashMap<String, FirebaseStorage>();

	/** バケット名（gs://bucket の bucket） */
	final String bucket;
	/** パス → 保存したバイト列 */
	final Map<String, byte[]> objects = new HashMap<String, byte[]>();

	private FirebaseStorage(String bucket) {
		this.bucket = bucket;
	}

	public static synchronized FirebaseStorage getInstance(String url) {
		FirebaseStorage storage = instances.get(url);
		if (storage == null) {
			storage = new FirebaseStorage(Uri.parse(url).getAuthority());
			instances.put(url, storage);
		}
		return storage;
	}

	public StorageReference getReference() {
		return new StorageReference(this, "");
	}
}
