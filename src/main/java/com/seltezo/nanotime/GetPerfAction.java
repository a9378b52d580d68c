/*
 * Privileged action returning sun.misc.Perf.getPerf(); PerfNanoTimeProvider runs it through
 * AccessController.doPrivileged.
 */
package com.seltezo.nanotime;

import java.security.PrivilegedAction;

import sun.misc.Perf;

final class GetPerfAction implements PrivilegedAction
{
	public final Object run()
	{
		return Perf.getPerf();
	}
}
