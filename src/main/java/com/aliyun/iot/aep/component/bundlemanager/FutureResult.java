/*
 * Single-assignment result holder that implements Future on a CountDownLatch with a count of one.
 * setValue stores the value and counts down, releasing every thread blocked in get. A second
 * setValue throws, and cancellation is not supported. Timed waits throw TimeoutException when the
 * latch is not released in time, and getUnchecked rewraps checked exceptions as RuntimeException
 * for callers that treat any failure as a boolean.
 */
package com.aliyun.iot.aep.component.bundlemanager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class FutureResult<T> implements Future<T> {
    private final CountDownLatch latch = new CountDownLatch(1);
    /**
     * Written before countDown. The latch gives a happens-before edge from countDown to a
     * returning await, so waiters see this value.
     */
    private T value;
    /**
     * When non-null after release, both get methods throw it wrapped in ExecutionException instead
     * of returning the value.
     */
    private Exception error;

    public void setValue(T value) {
        // Throws RuntimeException once the latch is at zero, for example on a second setValue
        // call.
        ensureNotSet();
        this.value = value;
        latch.countDown();
    }

    public boolean cancel(boolean interruptIfRunning) {
        throw new UnsupportedOperationException();
    }

    public boolean isCancelled() {
        return false;
    }

    public boolean isDone() {
        return latch.getCount() == 0L;
    }

    public T get() throws InterruptedException, ExecutionException {
        try {
            latch.await();
            if (error != null) {
                throw new ExecutionException(error);
            } else {
                return value;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        try {
            // await returns false when the timeout passes with the count still at one, which
            // becomes a TimeoutException.
            boolean success = latch.await(timeout, unit);
            if (!success) {
                throw new TimeoutException("Timed out waiting for result");
            } else if (error != null) {
                throw new ExecutionException(error);
            } else {
                return value;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Example: getUnchecked(2, SECONDS) before any setValue waits two seconds, then throws a
     * RuntimeException whose cause is the TimeoutException.
     */
    public T getUnchecked(long timeout, TimeUnit unit) {
        try {
            return get(timeout, unit);
        } catch (ExecutionException | TimeoutException | InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }

    private void ensureNotSet() {
        if (latch.getCount() == 0L) {
            throw new RuntimeException("Result has already been set!");
        }
    }

    // Rethrows the throwable unchanged without wrapping it
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        // The cast to the type variable E is erased, so nothing is checked at run time. With E
        // inferred as an unchecked type, the compiler does not require a throws clause for the
        // checked exception.
        throw (E) thrown;
    }
}
