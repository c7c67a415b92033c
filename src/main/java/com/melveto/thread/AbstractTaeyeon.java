/*
 * Runs an object on one named worker thread controlled through volatile flags: start creates the
 * thread or resumes it, while stop and both shutdown methods clear isContinue and call notifyAll
 * so a worker waiting on this monitor wakes and can leave its run loop.
 */
package com.melveto.thread;

public abstract class AbstractTaeyeon implements Taeyeon {
	protected volatile boolean isContinue;
	protected volatile boolean isRunning;
	protected volatile boolean callShutdown;
	protected String threadName;
	protected Thread thread;
	
	public AbstractTaeyeon(String threadName) {
		this.threadName = threadName;
		isRunning = false;
		thread = null;
	}
	
	@Override
	public synchronized void start() {
		// A thread that was asked to shut down but has not finished gets up to two seconds to end
		// and is then interrupted; isRunning is read again afterwards to decide whether a new
		// thread is created.
		if (callShutdown && isRunning) {
			try {
				thread.join(2000L);
				thread.interrupt();
			}
			catch (InterruptedException ex) {
				return;
			}
		}
		
		callShutdown = false;
		if (!isRunning) {
			isContinue = true;
			// isRunning is set here, before the thread starts, so isRunning() reports true at
			// once.
			isRunning = true;
			thread = new Thread(this, threadName);
			thread.start();
		}
		else if (!isContinue) {
			isContinue = true;
		}
		
		notifyAll();
	}
	
	@Override
	public synchronized void stop() {
		isContinue = false;
		notifyAll();
	}
	
	@Override
	public boolean isRunning() {
		return isRunning;
	}
	
	@Override
	public void shutdown(boolean waitUntilDead) {
		synchronized (this) {
			if (isRunning) {
				callShutdown = true;
				isContinue = false;
				notifyAll();
			}
		}
		
		// The join happens outside the lock, so the worker can still enter synchronized blocks
		// while it finishes.
		if (waitUntilDead) {
			Thread thread = this.thread;
			if (thread != null) {
				try {
					thread.join();
				} catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
					ex.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public synchronized void shutdown() {
		if (isRunning) {
			callShutdown = true;
			isContinue = false;
			notifyAll();
		}
	}
	
}
