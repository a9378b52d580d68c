package com.seltezo.sync;

final class ExclusiveLock extends OwnedLock
{
	/**
	* Acquire the lock.
	* Locks are re-entrant, so if the lock is currently held by
	* the calling thread, the call returns immediately. Otherwise,
	* the current thread waits until the lock can be acquired.
	*/
	public final void lock()
	{
		Thread me = Thread.currentThread();
		synchronized(this)
		{
			if(owner == null)
			{
				owner = me;
				holdCount = 1;
				return;
			}
			else if(me == owner)
			{
				reenter();
				return;
			}

			// Clears any pending interrupt so wait() does not throw at once. The finally block
			// sets the flag again.
			boolean wasInterrupted = Thread.interrupted();
			try
			{
				// Loops because wait() can wake spuriously, or another thread may take the lock
				// first. The owner is re-checked after each wake.
				do
				{
					try
					{
						wait();
					}
					catch(InterruptedException ie)
					{
						wasInterrupted = true;
					}
				}
				while(owner != null);

				owner = me;
				holdCount = 1;
			}
			finally
			{
				if(wasInterrupted)
				{
					// Restore the interrupt:
					me.interrupt();
				}
			}
		}
	}

	/**
	* Release the lock.
	* Locks are re-entrant, so the lock will not be fully released
	* until <code>unlock</code> has been called as many times as
	* <code>lock</code> was invoked.
	*
	* @throws IllegalMonitorStateException if lock was not called first.
	*/
	public final synchronized void unlock()
	{
		if(Thread.currentThread() != owner)
		{
			throw new IllegalMonitorStateException("Not owner");
		}

		if(--holdCount == 0)
		{
			owner = null;
			notify();
		}
	}
}
