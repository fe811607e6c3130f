/*
 * Evaluates a message context to a receiver interface string made of namespace, delimiter and
 * interface, taken from the message's header item named Main. When that header is absent it
 * returns a precomputed default instead. The constructor and every setter call updateCompositName,
 * so the default stays in step with the current namespace, local name and delimiter.
 */
package com.sap.aii.messaging.srt.xmb;

import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.mo.MessageContext;
import com.sap.aii.messaging.mo.xmb.XMBMessageHeader;
import com.sap.aii.messaging.srt.MessageEval;

public class XMBReceiverInterfaceExtractor implements MessageEval
{
	private String delimiter;
	private String defaultNamespace;
	private String defaultLocalName;
	private String defaultCompositName;

	/**
	 * Uses an empty delimiter and no default, so eval joins the header parts with nothing between
	 * them and returns null when there is no header.
	 */
	public XMBReceiverInterfaceExtractor()
	{
		this(null, null, "");
	}

	public XMBReceiverInterfaceExtractor(String delim)
	{
		this(null, null, delim);
	}

	public XMBReceiverInterfaceExtractor(String nsuri, String lcname, String delim)
	{
		defaultNamespace = nsuri;
		defaultLocalName = lcname;
		delimiter = delim;
		updateCompositName();
	}

	public String getDelimiter()
	{
		return delimiter;
	}

	public void setDelimiter(String delim)
	{
		delimiter = delim;
		updateCompositName();
	}

	public String getDefaultNamespace()
	{
		return defaultNamespace;
	}

	public void setDefaultNamespace(String nsuri)
	{
		defaultNamespace = nsuri;
		updateCompositName();
	}

	public String getDefaultLocalName()
	{
		return defaultLocalName;
	}

	public void setDefaultLocalName(String lcname)
	{
		defaultLocalName = lcname;
		updateCompositName();
	}

	public Object eval(MessageContext context)
	{
		XMBMessageHeader header;
		Message message = context.getMessage();
		
		// Returns the default composite name (null if no default is set) when the message has no
		// main header.
		header = (XMBMessageHeader)message.getHeaderItem("http://sap.com/xi/XI/Message/30", "Main");
		if (header == null)
			return defaultCompositName;
		// A null part is appended as the text "null".
		return new StringBuffer().append(header.getInterfaceNamespace()).append(delimiter).append(header.getInterface()).toString(); 
	}

	/**
	 * Joins both defaults with the delimiter: "urn:a", "Order" and "/" give "urn:a/Order". With
	 * only one of them set, that one is used alone with no delimiter; with neither, the default is
	 * null.
	 */
	private void updateCompositName()
	{
		if (defaultNamespace != null)
		{
			if (defaultLocalName != null)
			{
				defaultCompositName = new StringBuffer().append(defaultNamespace).append(delimiter).append(defaultLocalName).toString();
			}
			else
			{
				defaultCompositName = defaultNamespace;
			}
		}
		else
		{
			if (defaultLocalName != null)
			{
				defaultCompositName = defaultLocalName;
			}
			else
			{
				defaultCompositName = null;
			}
		}
	}

}
