package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage's upload task (see FirebaseStorage and StorageTask).
 */
public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

	UploadTask() {
	}

	/** アップロード完了時の状態（中身は使われない） */
	public class TaskSnapshot {

		TaskSnapshot() {
		}
	}
}
