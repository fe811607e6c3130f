package com.sap.aii.af.mod.sts;

import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.mod.sts.cfg.ConfigParams;
import com.sap.aii.af.mod.sts.cfg.Constants;
import com.sap.aii.af.mod.sts.xml.DocumentParser;
import com.sap.aii.af.sdk.xi.mo.DefaultItem;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.NamespaceContext;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage;
import com.sap.tc.logging.Location;

import java.io.ByteArrayInputStream;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is used to obtain the SOAP Headers from the STS Response
 */
public class Sts2Xi implements ConfigParams, Constants
{
	private static final Location Tracer = Location.getLocation(Sts2Xi.class);

	private static final String NS_URI = "http://www.w3.org/2000/xmlns/";

	private STSRequest request = null;

	protected Sts2Xi(STSRequest request)
	{
		this.request = request;
	}

	void execute(byte[] content) throws Exception
	{
		Tracer.debugT("Updating XI Headers");

		ModuleData md = request.getModuleData();
		// Tells the adapter to emit the SOAP header items added below.
		md.setSupplementalData("AddSOAPHeader", "true");

		Message msg = request.getMessage();

		NamespaceContext nsc = msg.getHeaderNamespaceContext();
		// add all binding within a envelope
		if (nsc == null)
		{
			nsc = new NamespaceContext();
		}

		ByteArrayInputStream bais = new ByteArrayInputStream(content);

		DocumentParser document = new DocumentParser(bais, true);

		Element root = document.getRootElement();

		NamedNodeMap attrs = root.getAttributes();
		if (attrs != null)
		{
			for (int i = 0; i < attrs.getLength(); i++)
			{
				Attr attr = (Attr) attrs.item(i);
				String nsURI = attr.getNamespaceURI();

				// this branch checks if the attribute is a NS definition
				if (!Util.isEmpty(nsURI) && NS_URI.equalsIgnoreCase(nsURI))
				{
					// the binding is consumed by the context only if the
					// namespace is not empty, the prefix is not "SOAP" and
					// the prefix is not bound yet.

					String prefix = attr.getLocalName();

					String uri = attr.getValue();

					if (!Util.isEmpty(uri))
					{
						// A "SOAP" prefix is skipped, and a prefix that is already bound keeps its
						// existing URI, so message bindings win over the response.
						if (!"SOAP".equals(prefix))
						{
							if (!nsc.prefixBound(prefix))
							{
								nsc.setBinding(prefix, uri);

								Tracer.debugT("Added header binding with prefix="
										+ prefix + " and ns=" + uri);
							}
						}
					}
				}
			}
		}

		msg.setHeaderNamespaceContext(nsc);

		// add all child nodes within the soap header element
		NodeList nl = root.getElementsByTagNameNS("*", "*");
		if (nl != null)
		{
			int nodeLen = nl.getLength();

			for (int i = 0; i < nodeLen; i++)
			{
				Node node = nl.item(i);
				Element e = (Element) node;

				if (e.getParentNode().equals(root))
				{
					String nsURI = node.getNamespaceURI();
					String name = node.getLocalName();

					// if the prefix was not provided in the document
					// getPrefix() returns null.
					String prefix = node.getPrefix();

					DefaultItem item = new DefaultItem(nsURI, name, prefix);
					item.setElement(e);

					msg.addHeaderItem(nsURI, name, item);

					Tracer.debugT("Added header item with prefix=" + prefix
							+ " ,ns=" + nsURI + " and name=" + name);
				}
			}
		}

		// The cast assumes the message obtained from the request is an XMBMessage; any other type
		// throws ClassCastException.
		request.setMessage((XMBMessage) msg);

		Tracer.debugT("XI Headers updated");
	}

}
