package com.seltezo.sync;

import java.io.Serializable;

abstract class OwnedLock implements Serializable
{
	/**
	 * Both fields are transient, so a deserialized lock starts with no owner and a hold count of
	 * zero.
	 */
	protected transient Thread owner = null;
	protected transient int holdCount = 0;

	protected OwnedLock()
	{
	}

	public abstract void lock();

	final void reenter()
	{
		int next = ++holdCount;
		if(next < 0) {throw new Error("Maximum lock count exceeded");}
		holdCount = next;
	}

	public abstract void unlock();

	/**
	* Query the lock's ownership status.
	*
	* @return the thread holding this lock, or null if no thread
	* currently holds it.
	*/
	protected final synchronized Thread getOwner()
	{
		return owner;
	}
}
