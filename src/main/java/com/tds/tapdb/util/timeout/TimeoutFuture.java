/*
 * Wraps another Future so that waiting on it is bounded and a timed-out task is cancelled. State
 * and cancellation queries pass straight through to the delegate. Both get variants turn a timeout
 * into an ExecutionException with a message and no cause, after cancelling the delegate.
 */
package com.tds.tapdb.util.timeout;

import com.tds.tapdb.util.Logger;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TimeoutFuture<V> implements Future<V> {
    private Future<V> delegate;
    private long timeout;
    private TimeUnit unit;

    public TimeoutFuture(Future<V> future, long timeout, TimeUnit unit) {
        this.delegate = future;
        this.timeout = timeout;
        this.unit = unit;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return this.delegate.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return this.delegate.isCancelled();
    }

    @Override
    public boolean isDone() {
        return this.delegate.isDone();
    }

    @Override
    public V get() throws ExecutionException, InterruptedException {
        try {
            long currentTimeout = this.timeout;
            // A timeout of zero or less makes the no-argument get wait without limit, for example
            // new TimeoutFuture(f, 0, SECONDS).
            if (currentTimeout > 0) {
                return this.delegate.get(currentTimeout, this.unit);
            }
            return this.delegate.get();
        } catch (TimeoutException e) {
            // cancel(true) allows the delegate's running task to be interrupted, so work past the
            // deadline is asked to stop.
            cancel(true);
            Logger.warn("Timeout after " + this.timeout + " " + this.unit.name());
            StringBuilder sb = new StringBuilder();
            sb.append("Timeout after ");
            sb.append(this.timeout);
            sb.append(" ");
            sb.append(this.unit.name());
            throw new ExecutionException(sb.toString(), null);
        }
    }

    @Override
    public V get(long timeout, TimeUnit timeUnit) throws ExecutionException, InterruptedException, TimeoutException {
        try {
            // Uses the caller's timeout instead of the stored one; a timeout still surfaces as
            // ExecutionException, not TimeoutException.
            return this.delegate.get(timeout, timeUnit);
        } catch (TimeoutException e) {
            cancel(true);
            Logger.warn("Timeout after " + timeout + " " + timeUnit.name());
            StringBuilder sb = new StringBuilder();
            sb.append("Timeout after ");
            sb.append(timeout);
            sb.append(" ");
            sb.append(timeUnit.name());
            throw new ExecutionException(sb.toString(), null);
        }
    }
}
