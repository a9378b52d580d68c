/*
 * No-op NanoTimeProvider, used by CollectionToArray's static initializer when no other provider
 * can be created.
 */
package com.seltezo.nanotime;

final class FallbackNanoTimeProvider implements NanoTimeProvider
{
	FallbackNanoTimeProvider()
	{
	}
}
