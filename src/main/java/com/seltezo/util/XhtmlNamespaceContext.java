/*
 * Binds the single prefix x to the XHTML namespace for namespace-aware lookups such as XPath; no
 * other prefix or URI has a binding.
 */
package com.seltezo.util;

import java.util.Arrays;
import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;

final class XhtmlNamespaceContext implements NamespaceContext
{
	public final String getNamespaceURI(final String prefix)
	{
		// A null prefix throws NullPointerException from equals.
		return prefix.equals("x") ? "http://www.w3.org/1999/xhtml" : null;
	}

	public final String getPrefix(final String namespaceURI)
	{
		return namespaceURI.equals("http://www.w3.org/1999/xhtml") ? "x" : null;
	}

	public final Iterator getPrefixes(final String namespaceURI)
	{
		String[] prefixArray = new String[0];

		// Any other URI gets an empty iterator.
		if(namespaceURI.equals("http://www.w3.org/1999/xhtml"))
		{
			prefixArray = new String[] {"x"};
		}

		return Arrays.asList(prefixArray).iterator();
	}
}
