package com.quaronex.app.util;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Coalesces requests: enqueue calls made while a run is pending collapse into one doWork. Each
 * caller's future completes with the outcome of the first run that starts after its call.
 */
public abstract class BackgroundTask {

	final AtomicReference<SettableFuture<Void>> pendingFuture
		= new AtomicReference<SettableFuture<Void>>(SettableFuture.<Void>create());
	
	final AtomicBoolean rerunRequested = new AtomicBoolean(false);
	
	final AtomicBoolean running = new AtomicBoolean(false);
	
	private final Runnable worker = new Runnable() {
		
		@Override
		public void run() {
			
			// do not kick off another thread if already running; a request raised after the loop's
			// last check and before running is cleared is taken up by looping again
			while (rerunRequested.get() && running.compareAndSet(false, true)) {

				while (rerunRequested.compareAndSet(true, false)) {
					final SettableFuture<Void> future = pendingFuture.getAndSet(SettableFuture.<Void>create());
					
					try {
						doWork();
						
						future.set(null);
					} catch (final Exception e) {
						Logger.logError(e);
						future.setException(e);
					}
				}
				
				running.set(false);

			}
			
		}
	};
	
	public ListenableFuture<Void> enqueue() {
		// The future is read before the flag is raised, and the worker swaps futures only after
		// clearing the flag. So the returned future belongs to a run that starts later.
		final ListenableFuture<Void> future = pendingFuture.get();
		
		rerunRequested.set(true);
		ThreadHelper.runAsync(worker);
		
		return future;
	}
	
	/**
	 * NOTE: This method is invoked WITHOUT ensuring it is called in the
	 * correct thread context - explicit synchronization should be done
	 * if necessary.
	 */
	protected abstract void doWork()
			throws InterruptedException, ExecutionException;
	
}
