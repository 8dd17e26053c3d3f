package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage's download-to-file task (see FirebaseStorage and StorageTask).
 */
public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {

	FileDownloadTask() {
	}

	/** ダウンロード完了時の状態（中身は使われない） */
	public class TaskSnapshot {

		TaskSnapshot() {
		}
	}
}
