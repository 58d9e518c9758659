/*
 * Runs a list of tasks one after another on the calling thread, in the order they were added.
 * execute skips tasks that are already cancelled. It stops and returns false at the first failing
 * task that is not optional, and otherwise returns true, including for an empty list.
 */
package com.aliyun.iot.ble.dependence;

import java.util.ArrayList;
import java.util.List;

public class DependenceManager {

	public DependenceManager() {
		resetAllTask();
	}

	List<TaskInfo> mTasks;

	static class TaskInfo {
		AbsTask task;
		boolean optional; // failed then continue next, default will
		// break
		TaskInfo(AbsTask task, boolean optional) {
			super();
			this.task = task;
			this.optional = optional;
		}
		public void cancel() {
			task.cancel();
		}
	}

	/**
	 * Adds a required task; both add methods return this for chaining, and adding the same task
	 * twice runs it twice.
	 */
	public DependenceManager add(AbsTask task) {
		add(task, false);
		return this;
	}

	public DependenceManager add(AbsTask task, boolean optional) {
		TaskInfo taskInfo = new TaskInfo(task, optional);
		mTasks.add(taskInfo);
		return this;
	}

	public boolean execute() {
		for (int i = 0; i < mTasks.size(); i++) {
			TaskInfo taskInfo = mTasks.get(i);

			// 已被cancel的任务跳过，继续执行后面的任务
			if (taskInfo.task.cancelled()) {
				continue; // 跳过本次，不直接return
			}

			boolean ok = taskInfo.task.execute();
			// 非可选任务失败则终止
			if (!ok && !taskInfo.optional) {
				return false;
			}
		}
		return true;
	}

	public int size() {
		return mTasks.size();
	}

	/**
	 * Only sets each task's cancelled flag, from last to first; a task that is already running is
	 * not stopped, but execute skips every task it has not reached yet.
	 */
	public void cancel() {
		for (int i = mTasks.size() - 1; i >= 0; i--) {
			TaskInfo taskInfo = mTasks.get(i);
			taskInfo.cancel();
		}
	}

	private void resetAllTask() {
		mTasks = new ArrayList<TaskInfo>();
	}

}
