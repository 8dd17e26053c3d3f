package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for Firebase Storage's object reference (see FirebaseStorage). Only the members this
 * app calls.
 */
public class StorageReference {

	private final FirebaseStorage storage;
	private final String path;

	StorageReference(FirebaseStorage storage, String path) {
		this.storage = storage;
		this.path = path;
	}

	public StorageReference child(String pathSegment) {
		return new StorageReference(storage, path.length() == 0 ? pathSegment : path + "/" + pathSegment);
	}

	/** ファイルの中身をこの参照のパスに保存する */
	public UploadTask putFile(Uri uri) {
		UploadTask task = new UploadTask();
		try {
			byte[] bytes = Files.readAllBytes(new File(uri.getPath()).toPath());
			synchronized (storage) {
				storage.objects.put(path, bytes);
			}
			task.source.setResult(task.new TaskSnapshot());
		} catch (IOException e) {
			task.source.setException(e);
		}
		return task;
	}

	/** URL にはオブジェクトのパス（ファイル名を含む）が入る */
	public Task<Uri> getDownloadUrl() {
		if (find() == null) {
			return Tasks.forException(notFound());
		}
		return Tasks.forResult(Uri.parse("https://firebasestorage.googleapis.com/v0/b/" + storage.bucket
				+ "/o/" + Uri.encode(path) + "?alt=media"));
	}

	/** 保存したバイト列を destination に書き出す */
	public FileDownloadTask getFile(File destination) {
		FileDownloadTask task = new FileDownloadTask();
		byte[] bytes = find();
		if (bytes == null) {
			task.source.setException(notFound());
			return task;
		}
		try {
			Files.write(destination.toPath(), bytes);
			task.source.setResult(task.new TaskSnapshot());
		} catch (IOException e) {
			task.source.setException(e);
		}
		return task;
	}

	private byte[] find() {
		synchronized (storage) {
			return storage.objects.get(path);
		}
	}

	private Exception notFound() {
		return new FileNotFoundException("Object does not exist at location: " + path);
	}
}
