/*
 * Base task whose execute runs onPrepareAction, onAction and then onPostAction with the result, in
 * that order, and returns onAction's result. cancel only sets a flag, which callers read through
 * cancelled().
 */
package com.aliyun.iot.ble.dependence;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 蓝牙任务
 * 
 */
public abstract class AbsTask {

	private static final String TAG = "AbsTask";
	private static final boolean DEBUG_LOCAL = false;

	AtomicBoolean mCancelled = new AtomicBoolean(false); // default not cancelled！

	public void onPrepareAction() {
	}

	public void onPostAction(boolean res) {
	}

	public abstract boolean onAction();

	final public boolean execute() {
		onPrepareAction();
		boolean res = onAction();
		onPostAction(res);
		return res;
	}

	String getName() {
		String name = this.getClass().getName();
		if (name.contains(".")) {
			// For example "a.b.FooTask" gives "FooTask"; a nested class keeps its "$" part.
			name = name.substring(name.lastIndexOf(".") + 1);
		}
		return name;
	}

	public void cancel() {
		mCancelled.set(true);
	}

	public boolean cancelled() {
		return mCancelled.get();
	}
}
