/*
 * Task that starts an operation in doAction and then blocks the calling thread on a one-shot
 * latch. It waits until another thread reports the outcome through resultReady or the timeout
 * passes. onAction repeats this up to mReTryTotalCount extra times, using a fresh latch and
 * sleeping getRetryDelay before each retry. It stops at the first success or once the thread is
 * interrupted; the reported flag, not the timeout, decides the result.
 */
package com.aliyun.iot.ble.dependence;

import com.aliyun.iot.ble.Config;
import com.aliyun.iot.ble.GattCallbackDispatcher;
import com.aliyun.iot.ble.util.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 等待结果（可重试）的任务
 * 
 */
public abstract class AbsWaitTask extends AbsTask {

	private static final boolean DEBUG_LOCAL = false;
	private static final String TAG = "AbsWaitTask";
	protected AtomicInteger mReTryCount;
	/**
	 * Never assigned here, so it stays 0 unless a subclass sets it, which gives a single attempt
	 * with no retries.
	 */
	protected int mReTryTotalCount;
	protected long mTimeout;
	/**
	 * Volatile because onAction swaps in a new latch on each retry while another thread counts it
	 * down.
	 */
	protected volatile CountDownLatch mCountDownLatch;
	protected boolean mTimeIsOut;
	protected AtomicBoolean mReady;

	public AbsWaitTask(long timeout) {
		super();
		mCountDownLatch = new CountDownLatch(1);
		mTimeout = timeout;
		mReady = new AtomicBoolean(false);
		mReTryCount = new AtomicInteger(0);
	}

	protected boolean waitResult() {
		return waitResult(mTimeout);
	}

	protected boolean waitResult(long timeoutMil) {
		try {
			if (DEBUG_LOCAL)
				Log.d(TAG, getName() + " wait in thread:" //
						+ GattCallbackDispatcher.threadInfo(Thread.currentThread()));

			boolean isTimeout = false;
			boolean ok = mCountDownLatch.await(timeoutMil, TimeUnit.MILLISECONDS);
			isTimeout = !ok;
			// Records whether the last wait timed out; this does not affect the returned value.
			mTimeIsOut = isTimeout;
			if (isTimeout) {
				Log.w(TAG, getName() + " await timeout[" + timeoutMil + "]");
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Restoring the interrupt flag makes the retry loop in onAction stop after this
			// attempt.
			Thread.currentThread().interrupt();
		}
		// Returns the flag stored by resultReady, which is false if resultReady was never called.
		boolean ready = mReady.get();
		return ready;
	}

	protected void resultReady() {
		resultReady(true);
	}

	protected void resultReady(boolean ready) {
		// The flag is stored before countDown so the woken waiter reads the reported value;
		// resultReady(false) ends the wait early as a failure.
		mReady.set(ready); // cache
		mCountDownLatch.countDown();
	}

	@Override
	public final boolean onAction() {
		boolean ok = false;

		mReTryCount.set(0);
		do {
			// 重新获取一次新的锁
			if (mReTryCount.get() > 0) {
				// A latch cannot be reused once it reaches zero, so each retry waits on a new one.
				mCountDownLatch = null;
				mCountDownLatch = new CountDownLatch(1);
				long delayMil = getRetryDelay(mReTryCount.get());
				Log.w(TAG, getName() + " retry again." //
						+ " retry-count:" + mReTryCount + "/" + mReTryTotalCount //
						+ "+" + delayMil); // 第几次重试

				if (delayMil > 0) {
					try {
						Thread.sleep(delayMil);
					} catch (InterruptedException e) {
						e.printStackTrace();
						Thread.currentThread().interrupt();
					}
				}
			}

			doAction();
			ok = waitResult();

			// Logged only when a retry, not the first attempt, succeeded.
			if (mReTryCount.get() > 0 //
					&& mReTryCount.get() <= mReTryTotalCount && ok) {
				Log.d(TAG, getName() + " success after retry," //
						+ " retry-count:" + mReTryCount.get() + "/" + mReTryTotalCount); // 重试后成功
			}

			// With mReTryTotalCount 2, attempts run with counts 0, 1 and 2; the count then reaches
			// 3 and the loop ends, so there are at most three attempts.
			mReTryCount.incrementAndGet();
		} while (mReTryCount.get() <= mReTryTotalCount && !ok && !Thread.currentThread().isInterrupted());

		if (!ok) {
			android.util.Log.w(TAG, "onAction failed."
                    + " task:" + getName()
            );
        } else if (DEBUG_LOCAL || Config.DEBUG) {
			android.util.Log.v(TAG, "onAction success."
                    + " task:" + getName()
            );
        }
		return ok;
	}

	// 可以做一些前置的与业务无关的操作打印等
	protected abstract void doAction();

	/**
	 * count is the retry number, starting at 1; subclasses override this to return a delay in
	 * milliseconds.
	 */
	protected long getRetryDelay(int count) {
		return 0;
	}

}
