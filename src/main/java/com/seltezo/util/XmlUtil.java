/*
 * Parses an XML stream into a namespace-aware DOM and evaluates XPath expressions against it,
 * using an XhtmlNamespaceContext to resolve prefixes. parse reports every failure as
 * IllegalArgumentException. selectNode and selectNodes both go through evaluate, which builds a
 * new XPath for each call and turns a bad expression into an IllegalArgumentException.
 */
package com.seltezo.util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads an XML document and looks nodes up by XPath, with "x" as the XHTML prefix.
 */
public final class XmlUtil
{
	public static Document parse(InputStream input)
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Prefixed XPath steps only match elements that carry a namespace URI, and a parser
			// that is not namespace-aware gives elements none.
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().parse(input);
		}
		catch(Exception e)
		{
			// Parser configuration, I/O and syntax errors all end up here as one unchecked
			// exception whose message starts with "Bad input file:".
			throw new IllegalArgumentException("Bad input file: " + e.getMessage(), e);
		}
	}

	/**
	 * The first node on the path, or null.
	 */
	public static Node selectNode(Document document, String path)
	{
		return (Node)evaluate(document, path, XPathConstants.NODE);
	}

	public static List selectNodes(Document document, String path)
	{
		NodeList nodes = (NodeList)evaluate(document, path, XPathConstants.NODESET);
		// A path that matches nothing gives an empty list.
		List result = new ArrayList();
		for(int i = 0; i < nodes.getLength(); i++)
		{
			result.add(nodes.item(i));
		}
		return result;
	}

	private static Object evaluate(Document document, String path, QName type)
	{
		// A new XPath object is made for each call, so no instance is shared between calls or
		// threads.
		XPath xpath = XPathFactory.newInstance().newXPath();
		xpath.setNamespaceContext(new XhtmlNamespaceContext());
		try
		{
			return xpath.evaluate(path, document, type);
		}
		catch(XPathExpressionException e)
		{
			// The message is the path itself, so the bad expression shows up in the trace.
			throw new IllegalArgumentException(path, e);
		}
	}
}
