package com.google.firebase.storage;

import android.app.Activity;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Executor;

/**
 * Stand-in for Firebase Storage's transfer task (see FirebaseStorage): a play-services Task that
 * hands every call to the task of its TaskCompletionSource, so listeners and continuations behave
 * as play-services runs them.
 */
public abstract class StorageTask<TResult> extends Task<TResult> {

	final TaskCompletionSource<TResult> source = new TaskCompletionSource<TResult>();

	private Task<TResult> task() {
		return source.getTask();
	}

	@Override
	public boolean isComplete() {
		return task().isComplete();
	}

	@Override
	public boolean isSuccessful() {
		return task().isSuccessful();
	}

	@Override
	public boolean isCanceled() {
		return task().isCanceled();
	}

	@Override
	public TResult getResult() {
		return task().getResult();
	}

	@Override
	public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
		return task().getResult(exceptionType);
	}

	@Override
	public Exception getException() {
		return task().getException();
	}

	@Override
	public StorageTask<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
		task().addOnSuccessListener(listener);
		return this;
	}

	@Override
	public StorageTask<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<? super TResult> listener) {
		task().addOnSuccessListener(executor, listener);
		return this;
	}

	@Override
	public StorageTask<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
		task().addOnSuccessListener(activity, listener);
		return this;
	}

	@Override
	public StorageTask<TResult> addOnFailureListener(OnFailureListener listener) {
		task().addOnFailureListener(listener);
		return this;
	}

	@Override
	public StorageTask<TResult> addOnFailureListener(Executor executor, OnFailureListener listener) {
		task().addOnFailureListener(executor, listener);
		return this;
	}

	@Override
	public StorageTask<TResult> addOnFailureListener(Activity activity, OnFailureListener listener) {
		task().addOnFailureListener(activity, listener);
		return this;
	}

	@Override
	public StorageTask<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
		task().addOnCompleteListener(listener);
		return this;
	}

	@Override
	public StorageTask<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
		task().addOnCompleteListener(executor, listener);
		return this;
	}

	@Override
	public StorageTask<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
		task().addOnCompleteListener(activity, listener);
		return this;
	}

	@Override
	public StorageTask<TResult> addOnCanceledListener(OnCanceledListener listener) {
		task().addOnCanceledListener(listener);
		return this;
	}

	@Override
	public StorageTask<TResult> addOnCanceledListener(Executor executor, OnCanceledListener listener) {
		task().addOnCanceledListener(executor, listener);
		return this;
	}

	@Override
	public StorageTask<TResult> addOnCanceledListener(Activity activity, OnCanceledListener listener) {
		task().addOnCanceledListener(activity, listener);
		return this;
	}

	@Override
	public <R> Task<R> continueWith(Continuation<TResult, R> continuation) {
		return task().continueWith(continuation);
	}

	@Override
	public <R> Task<R> continueWith(Executor executor, Continuation<TResult, R> continuation) {
		return task().continueWith(executor, continuation);
	}

	@Override
	public <R> Task<R> continueWithTask(Continuation<TResult, Task<R>> continuation) {
		return task().continueWithTask(continuation);
	}

	@Override
	public <R> Task<R> continueWithTask(Executor executor, Continuation<TResult, Task<R>> continuation) {
		return task().continueWithTask(executor, continuation);
	}

	@Override
	public <R> Task<R> onSuccessTask(SuccessContinuation<TResult, R> continuation) {
		return task().onSuccessTask(continuation);
	}

	@Override
	public <R> Task<R> onSuccessTask(Executor executor, SuccessContinuation<TResult, R> continuation) {
		return task().onSuccessTask(executor, continuation);
	}
}
