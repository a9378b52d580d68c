/*
 * Declares an empty marker interface with no methods to implement.
 */
package com.seltezo.util;

public interface Introspected {}
