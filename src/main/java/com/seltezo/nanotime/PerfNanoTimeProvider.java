/*
 * Holds a sun.misc.Perf handle obtained in a privileged block; calling highResFrequency makes
 * construction throw if Perf cannot be used.
 */
package com.seltezo.nanotime;

import java.security.AccessController;

import sun.misc.Perf;

final class PerfNanoTimeProvider implements NanoTimeProvider
{
	private Perf perf;

	PerfNanoTimeProvider()
	{
		this.perf = (Perf)AccessController.doPrivileged(new GetPerfAction());
		perf.highResFrequency();
	}
}
