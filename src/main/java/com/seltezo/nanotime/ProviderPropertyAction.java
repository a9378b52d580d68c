package com.seltezo.nanotime;

import java.security.PrivilegedAction;

/**
 * Reads the system property that names a NanoTimeProvider class.
 */
final class ProviderPropertyAction implements PrivilegedAction
{
	public final Object run()
	{
		// The property's key is the full class name of NanoTimeProvider.
		return System.getProperty(NanoTimeProvider.class.getName());
	}
}
