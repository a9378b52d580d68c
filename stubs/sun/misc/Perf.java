/*
 * Stand-in for sun.misc.Perf, which Java 17 no longer has. It exists only so that
 * com.seltezo.nanotime compiles (patched into jdk.unsupported at compile time); it is
 * not loaded at run time, where CollectionToArray falls back to FallbackNanoTimeProvider.
 */
package sun.misc;

public final class Perf
{
	private static final Perf INSTANCE = new Perf();

	public static Perf getPerf()
	{
		return INSTANCE;
	}

	/**
	 * Fixed here; the JDK class returns the platform counter's real ticks per second.
	 */
	public long highResFrequency()
	{
		return 1000000000L;
	}
}
