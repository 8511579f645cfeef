package com.dorlarix.utils.xml;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * Tests on strings that hold xml.
 */
public final class XMLStringUtils
{
	/**
	 * XMLStringUtils has only static methods, so it is never instantiated.
	 */
	private XMLStringUtils()
	{
	}

	/**
	 * @return true only when the trimmed text is one well-formed xml element; never throws.
	 */
	public static boolean isWellFormedXML(String text)
	{
		if (text == null || text.trim().length() == 0) return false;
		try
		{
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			builder.setErrorHandler(new ErrorHandler()
			{
				public void warning(SAXParseException e)
				{
				}

				public void error(SAXParseException e) throws SAXParseException
				{
					throw e;
				}

				public void fatalError(SAXParseException e) throws SAXParseException
				{
					throw e;
				}
			});
			return builder.parse(new InputSource(new StringReader(text.trim()))).getDocumentElement() != null;
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
