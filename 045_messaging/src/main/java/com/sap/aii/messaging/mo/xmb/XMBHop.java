package com.sap.aii.messaging.mo.xmb;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.util.Categories;
import com.sap.aii.messaging.util.GUIDFactory;
import com.sap.aii.messaging.util.XMLMarshallable;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A <code>XMBHop</code> represents a hop element on the list, that is kept
 * in the header of a message. It contains the name of the entity (engine +
 * adapter) that processed the message. This information is stored, so that the
 * list of all entities, which were involved in processing the mes-sage, can be
 * dumped.
 *
 */

public class XMBHop implements XMLMarshallable, Serializable {
	/**
	 * local name of the sap:Hop element
	 */
	private String lcname = "Hop";

	/**
	 * timestamp information
	 */
	private String timeStamp;

	/**
	 * true if the message was read from storage facility
	 */
	private boolean wasRead;


	/**
	 * name of the engine, that processed the message
	 */
	private String engine;

	/**
	 * type of the engine, that processed the message
	 */
	private String engineType;

	/**
	 * name of the adapter, that was loaded to handle the message
	 */
	private String adapter;

	/**
	 * namespace of the adapter
	 */
	private String adapterNamespace;

	/**
	 * GUID of the message usded by the adapter
	 */
	private IGUID messageId;

	/**
	 * List representation of branch elements. Elements in the list are of the
	 * type <code>XMBBranch</code>
	 */
	private Vector branchList = new Vector();

	/**
	 * text info
	 */
	private String hopInfo;

	/**
	 * Version signature of this source file.
	 */
	public static final String VERSION_ID =
	"$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/"
	 + "com/sap/aii/messaging/mo/xmb/XMBHop.java#1 $";

	/**
	 * Create a trace object using the VERSION_ID of this class.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * namespace URI of the sap:Hop element
	 */
	public static final String NSURI = "http://sap.com/xi/XI/Message/30";

	/**
	 * maximum lengths of the element and attribute values
	 */
	private static final int MAX_LENGTH_ENGINE = 256;
	private static final int MAX_LENGTH_TYPE = 2;
	private static final int MAX_LENGTH_LONG = 120;
	private static final int MAX_LENGTH_SHORT = 60;
	private static final int MAX_LENGTH_TIME = 24;

	/**
	 * Default constructor
	 */
	public XMBHop() {
		final String SIGNATURE = "XMBHop()";
		TRACE.entering(SIGNATURE, new Object[0]);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Creates an object of XMBHop with provided timeStamp, engine details and
	 * adapter details.
	 *
	 * @param timeStamp value of <code>timeStamp</code> attribute of sap:Hop
	 * element
	 * @param wasRead value of attribute wasRead, true if message was read from
	 * storage entity
	 * @param engine value of sap:engine element
	 * @param type engine type
	 * @param adapter name of the adapter, that was loaded to handle the
	 * message
	 * @param namespace namespace of the adapter
	 * @param messageId messageId used by the adapter
	 */
	public XMBHop(String timeStamp, boolean wasRead, String engine, String type,
			String adapter, String namespace, IGUID messageId) {
		// Values are routed through the setters so each assignment is traced. No length or null
		// check happens here; both are deferred to marshal.
		final String SIGNATURE =
			"XMBHop(String, boolean, String, String, String,String, IGUID)";
		TRACE.entering(SIGNATURE, new Object[] { timeStamp, new Boolean(
				wasRead), engine, type, adapter, namespace, messageId });
		this.setTimestamp(timeStamp);
		this.setWasRead(wasRead);
		this.setEngine(engine);
		this.setEngineType(type);
		this.setAdapter(adapter);
		this.setAdapterNamespace(namespace);
		this.setMessageId(messageId);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Sets the value of <code>timeStamp</code> attribute of sap:Hop element
	 *
	 * @param timestamp value of <code>timeStamp</code> attribute of sap:Hop
	 * element
	 */
	private void setTimestamp(String timestamp) {
		final String SIGNATURE = "setTimeStamp(String)";
		TRACE.entering(SIGNATURE, new Object[] { timestamp });
		this.timeStamp = timestamp;
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Gets the value of <code>timeStamp</code> attribute of sap:Hop element
	 *
	 * @return String value of <code>timeStamp</code> attribute of sap:Hop
	 * element
	 */
	public String getTimeStamp() {
		final String SIGNATURE = "getTimeStamp()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, timeStamp);
		return timeStamp;
	}

	/**
	 * Sets the value of <code>wasRead</code> attribute of sap:Hop element
	 * signifies whether the message was ever read from storage entity
	 *
	 * @param wasRead value of <code>wasRead<code> attribute of sap:Hop
	 * element
	 */
	public void setWasRead(boolean wasRead) {
		final String SIGNATURE = "setWasRead(boolean)";
		TRACE.entering(SIGNATURE, new Object[] { new Boolean(wasRead) });
		this.wasRead = wasRead;
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Gets the value of <code>wasRead<code> attribute of sap:Hop element.
	 *  signifies whether the message was ever read from storage entity
	 *
	 * @return boolean value of <code>wasRead<code> attribute of sap:Hop
	 * element
	 */
	public boolean getWasRead() {
		final String SIGNATURE = "getWasRead()";
		TRACE.entering(SIGNATURE, new Object[0]);
		TRACE.exiting(SIGNATURE, new Boolean(wasRead));
		return wasRead;
	}

	/**
	 * Sets the value of sap:engine element.
	 *
	 * @param engine value of sap:engine element
	 */
	private void setEngine(String engine) {
		final String SIGNATURE = "setEngine(String)";
		TRACE.entering(SIGNATURE, new Object[] { engine });
		this.engine = engine;
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Gets the value of sap:engine element.
	 *
	 * @return String value of sap:engine element
	 */
	public String getEngine() {
		final String SIGNATURE = "getEngine()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, engine);
		return engine;
	}

	/**
	 * Sets the value of sap:engineType attribute of sap:engine element.
	 *
	 * @param engineType value of <code>type</code> attribute of sap:engine
	 * element
	 */
	private void setEngineType(String engineType) {
		final String SIGNATURE = "setEngineType(String)";
		TRACE.entering(SIGNATURE, new Object[] { engineType });
		this.engineType = engineType;
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Gets the value of type attribute of sap:engine element.
	 *
	 * @return String value of type attribute of sap:engine element
	 */
	public String getEngineType() {
		final String SIGNATURE = "getEngineType()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, engineType);
		return engineType;
	}

	/**
	 * Sets the value of sap:adapter element.
	 *
	 * @param adapter value of sap:adapter element
	 */
	private void setAdapter(String adapter) {
		final String SIGNATURE = "setAdapter(String)";
		TRACE.entering(SIGNATURE, new Object[] { adapter });
		this.adapter = adapter;
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Gets the value of sap:adapter element.
	 *
	 * @return String value of sap:adapter element
	 */
	public String getAdapter() {
		final String SIGNATURE = "getAdapter()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, adapter);
		return adapter;
	}

	/**
	 * Sets the value of sap:adapterNamespace attribute of sap:adapter element.
	 *
	 * @param namespace value of <code>namespace</code> attribute of
	 * sap:adpater element
	 */
	public void setAdapterNamespace(String namespace) {
		final String SIGNATURE = "setAdapterNamespace(String)";
		TRACE.entering(SIGNATURE, new Object[] { namespace });
		this.adapterNamespace = namespace;
		TRACE.exiting(SIGNATURE, namespace);
	}

	/**
	 * Gets the value of sap:adapterNamespace attribute of sap:adapter element.
	 *
	 * @return String value of <code>namespace</code> attribute of
	 * sap:adpater element
	 */
	public String getAdapterNamespace() {
		final String SIGNATURE = "getAdapternamespace()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, adapterNamespace);
		return adapterNamespace;
	}

	/**
	 * Sets the messageId that was used by the adapter to processing
	 * message.
	 *
	 * @param messageId messageId used by the adapter to process the message
	 */
	private void setMessageId(IGUID messageId) {
		final String SIGNATURE = "setMessageId(IGUID)";
		TRACE.entering(SIGNATURE, new Object[] { messageId });
		this.messageId = messageId;
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Gets the messageId that was used by the adapter to processing
	 * message.
	 *
	 * @return <code>IGUID</code> messageId used by the adapter to process the
	 * message
	 */
	public IGUID getMessageId() {
		final String SIGNATURE = "getMessageId()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, messageId);
		return messageId;
	}

	/**
	 * Sets the value of hop text info, the sap:info element and its content
	 *
	 * @param hopInfo String value of hop text info or additional status info
	 */
	public void setHopInfo(String hopInfo) {
		final String SIGNATURE = "setHopInfo(String)";
		TRACE.entering(SIGNATURE, new Object[] { hopInfo });
		this.hopInfo = hopInfo;
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Gets the value of hop text info, the sap:info element and its content
	 *
	 * @return String value of hop text info or additional status info
	 */
	public String getHopInfo() {
		final String SIGNATURE = "getHopInfo()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, hopInfo);
		return hopInfo;
	}

	/**
	 * Create an empty <code>XMBBranch</code> <code>Object</code> and return
	 * it.
	 *
	 * @return a new, empty <code>XMBBranch</code>
	 */
	public XMBBranch createEmptyXMBBranch() {
		final String SIGNATURE = "createEmptyXMBBranch()";
		TRACE.entering(SIGNATURE);
		XMBBranch br = new XMBBranch();
		TRACE.exiting(SIGNATURE, br);
		return br;
	}

	/**
	 * Sets the first element of the branch list, adding it if the list is
	 * empty.
	 *
	 * @param branch XMBBranch object to be placed at the head of the list
	 */
	public void setBranchList(XMBBranch branch) {
		final String SIGNATURE = "setBranchList(XMBBranch)";
		TRACE.entering(SIGNATURE);
		// Only the head of the list is replaced, and any further branches are kept. On an empty
		// list the branch becomes the single element.
		if (branchList.isEmpty())
			branchList.addElement(branch);
		else
			branchList.setElementAt(branch, 0);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Adds an entry to the list of branches
	 *
	 * @param branch XMBBranch object to be added to the list
	 */
	public void addXMBBranch(XMBBranch branch) {
		final String SIGNATURE = "addXMBBranch(XMBBranch)";
		TRACE.entering(SIGNATURE);
		branchList.addElement(branch);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Retrieves the branch element at a specified position of the list
	 *
	 * @param index int representing the list number of the branch element to
	 * return.
	 * @return the XMBBranch object at the specified index of the list or
	 * <code>null</code> if there is no branch element in the specified
	 * position.
	 */
	public XMBBranch getBranch(int index) {
		final String SIGNATURE = "getBranch(int)";
		TRACE.entering(SIGNATURE, new Object[] { new Integer(index) });
		int i = this.numberOfBranches();
		// An index at or beyond the size yields null. A negative index is not caught here and
		// reaches Vector.elementAt, which throws ArrayIndexOutOfBoundsException.
		if (index < i) {
			XMBBranch b = ((XMBBranch) branchList.elementAt(index));
			TRACE.exiting(SIGNATURE, b);
			return b;
		} else {
			TRACE.exiting(SIGNATURE, null);
			return null;
		}
	}

	/**
	 * Get the number of branch elements on the list.
	 *
	 * @return int number of branch elements on the list
	 */
	public int numberOfBranches() {
		final String SIGNATURE = "numberOfBranches()";
		TRACE.entering(SIGNATURE);
		int i = branchList.size();
		TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK,
				"number of branches = " + i);
		TRACE.exiting(SIGNATURE, new Integer(i));
		return i;
	}

	/**
	 * Get the namespace URI of the receiver.
	 *
	 * @return "http://sap.com/xi/XI/Message/30"
	 */
	public String getNamespaceURI() {
		return NSURI;
	}

	/**
	 * Does nothing because this element is immutable on the name space.
	 */
	public void setNamespaceURI(String nsuri) {
	    // no op
	}

	/**
	 * Get the local name for the receiver.
	 *
	 * @return the local name, "Hop" by default
	 */
	public String getLocalName() {
		return lcname;
	}

	/**
	 * Sets the local name for the receiver.
	 */
	public void setLocalName(String lcname) {
		// This changes the element name that marshal writes. unmarshal still expects the literal
		// "Hop" when it reads attributes and the end tag.
		this.lcname = lcname;
	}
	
	/**
	 * The summary lists engine, engine type, adapter, adapter namespace and wasRead only. The time
	 * stamp, message id, branches and info are left out, so two hops with the same engine and
	 * adapter print the same.
	 */
	public String toString() {
		String name = "(" + engine + ", " + engineType + ", " + adapter + ", "
				+ adapterNamespace + ", " + wasRead + ")";
		return name;
	}

	// implementation of XMLMarshallable
	// /////////////////////////////////

	public void marshal(XMLWriter writer) throws IOException {
		final String SIGNATURE = "marshal(XMLWriter)";
		TRACE.entering(SIGNATURE, new Object[] { writer });

		TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER_RENDER,
				"namespace URI = {0}, local name = {1}", new Object[] { NSURI,
						lcname });

		// Obtain the right prefix. If we are lucky, <sap2:> is already
		// described by an xmlns:sap2 declaration in some ancestor. If not,
		// we fall back to the normal <sap:> prefix and add an attribute
		// xmlns:sap .. below.
		String xmbprefix = writer.mapNamespaceURIToPrefix(NSURI);
		boolean xmbnsdecl = false;
		if (xmbprefix == null) {
			xmbprefix = "sap";
			xmbnsdecl = true;
		}
		// An empty prefix means NSURI is the default namespace, so names are written unqualified,
		// for example "Hop" rather than ":Hop". Otherwise the colon is appended, giving "sap:" for
		// the fallback prefix.
		String xmbpf = xmbprefix.length() > 0 ? xmbprefix + ":" : xmbprefix;

		writer.startElement(xmbpf + lcname);
		TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER_RENDER,
				"<sap:Hop> --- opening root element");

		// attributes must directly follow the opened element, so the
		// namespace declaration comes first
		if (xmbnsdecl)
			writer.attribute(xmbprefix.length() > 0 ? "xmlns:"
					+ xmbprefix : "xmlns", NSURI);

		// the timeStamp is the only mandatory attribute
		if (timeStamp != null) {
			writer.attribute("timeStamp", timeStamp);

			// wasRead is always written as the literal "true" or "false", although parsing also
			// accepts "1" and "0".
			if (wasRead)
				writer.attribute("wasRead", "true");
			else
				writer.attribute("wasRead", "false");

			TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER_RENDER,
					"<sap:Hop @sap:timeStamp = {0}", new Object[] { timeStamp });
			TRACE
					.debugT(SIGNATURE, Categories.HOPLIST_HEADER_RENDER,
							"<sap:Hop @sap:wasRead = {0}",
							new Object[] { new Boolean(wasRead) });

			// finally, we need an engine
			if (engine != null && engineType != null) {
				// Length limits enforced on output are 256 for the engine, 2 for the engine type,
				// 120 for the adapter and 60 for the adapter namespace. A value exactly at the
				// limit is accepted, for example a two character type passes and a three character
				// type throws.
				if (engine.length() <= MAX_LENGTH_ENGINE) {
					writer.startElement(xmbpf + "Engine");
					// The Engine start tag has already been written when the type length is
					// checked. An IOException thrown here therefore leaves an unclosed Engine
					// element in the writer's output.
					if (engineType.length() <= MAX_LENGTH_TYPE) {
						writer.attribute("type", engineType);
						writer.characters(engine);
						writer.endElement(xmbpf + "Engine");
						TRACE.debugT(SIGNATURE,
								Categories.HOPLIST_HEADER_RENDER,
								"<sap:Engine> = {0}", new Object[] { engine });
						TRACE.debugT(SIGNATURE,
								Categories.HOPLIST_HEADER_RENDER,
								"<sap:Engine @sap:type = {0}",
								new Object[] { engineType });

						// finally, we need an adapter
						if (adapter != null && adapterNamespace != null) {
							if (adapter.length() <= MAX_LENGTH_LONG) {
								writer.startElement(xmbpf + "Adapter");
								// As with Engine, the Adapter start tag is already out when the
								// namespace length is tested.
								if (adapterNamespace.length() <= MAX_LENGTH_SHORT) {
									writer.attribute("namespace", adapterNamespace);
									writer.characters(adapter);
									writer.endElement(xmbpf + "Adapter");

									TRACE.debugT(SIGNATURE,
											Categories.HOPLIST_HEADER_RENDER,
											"<sap:Adapter> = {0}", new Object[] { adapter });
									TRACE.debugT(SIGNATURE,
											Categories.HOPLIST_HEADER_RENDER,
											"<sap:Adapter @sap:namespace> = {0}", new Object[] { adapterNamespace });
								} else {
									// Each failure logs a generic message in the public category
									// and the specific value in the location trace, then throws.
									// Callers only see the IOException text.
									TRACE.errorT(SIGNATURE,
											PublicCategories.XI_SDK,
											"The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
									TRACE
											.errorT(SIGNATURE,
													"@sap:namespace is longer than 60 characters: {0}",
													new Object[] { adapterNamespace });
									throw new IOException(
											"Unexpected length of element <sap:HopList><sap:Hop><sap:Adapter @sap:namespace> = "
													+ adapterNamespace);
								}
							} else {
								TRACE.errorT(SIGNATURE,
										PublicCategories.XI_SDK,
										"The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
								TRACE
										.errorT(SIGNATURE,
												"<sap:Adapter> is longer than 120 characters: {0}",
												new Object[] { adapter });
								throw new IOException(
										"Unexpected length of element <sap:HopList><sap:Hop><sap:Adapter> = "
												+ adapter);
							}
						} else {
							TRACE
									.errorT(SIGNATURE,
											PublicCategories.XI_SDK,
											"The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
							TRACE
									.errorT(SIGNATURE,
											"<sap:Adapter @sap:namespace> = {0}, {1}",
											new Object[] { adapter,
													adapterNamespace });
							throw new IOException(
									"Missing mandatory element <sap:HopList><sap:Hop><sap:Adapter @sap:namespace>");
						}
					} else {
						TRACE
								.errorT(SIGNATURE,
										PublicCategories.XI_SDK,
										"The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
						TRACE
								.errorT(SIGNATURE,
										"@sap:type is longer than 2 characters: {0}",
										new Object[] { engineType });
						throw new IOException(
								"Unexpected length of element <sap:HopList><sap:Hop><sap:Engine @sap:type> = "
										+ engineType);
					}
				} else {
					TRACE
							.errorT(SIGNATURE,
									PublicCategories.XI_SDK,
									"The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
					TRACE
							.errorT(SIGNATURE,
									"<sap:Engine> is longer than 256 characters: {0}",
									new Object[] { engine });
					throw new IOException(
							"Unexpected length of element <sap:HopList><sap:Hop><sap:Engine> = "
									+ engine);
				}
			} else {
				TRACE
						.errorT(SIGNATURE,
								PublicCategories.XI_SDK,
								"The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
				TRACE.errorT(SIGNATURE, "<sap:Engine @sap:type> = {0}, {1}",
						new Object[] { engine, engineType });
				throw new IOException(
						"Missing mandatory element <sap:HopList><sap:Hop><sap:Engine @sap:type>");
			}
		} else {
			TRACE
					.errorT(SIGNATURE,
							PublicCategories.XI_SDK,
							"The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
			TRACE.errorT(SIGNATURE, "@timeStamp = {0}",
					new Object[] { timeStamp });
			throw new IOException(
					"Missing mandatory element <sap:HopList><sap:Hop @<sap:timeStamp>");
		}

		// the mandatory message id first
		if (messageId != null) {
			try {
				// The id is round-tripped through its string form to make sure it parses as a
				// GUID, and the parsed result is discarded. A GUIDFormatException is turned into
				// an IOException so that marshal keeps to its declared exception type.
				GUIDFactory.getInstance().parseGUID(messageId.toString());
				writer.startElement(xmbpf + "MessageId");
				writer.characters(messageId.toString());
				writer.endElement(xmbpf + "MessageId");
			} catch (GUIDFormatException ex) {
				TRACE.catching(SIGNATURE, ex);
				TRACE
						.errorT(SIGNATURE, PublicCategories.XI_SDK,
								"The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
				TRACE.errorT(SIGNATURE,
						"<sap:MessageId> has an illegal value: {0}",
						new Object[] { messageId });
				throw new IOException(
						"Caught an GUIDFormatException "
								+ "in <sap:HopList><sap:Hop><sap:MessageId> "
								+ ex.getMessage());
			}
		} else {
			TRACE
					.errorT(SIGNATURE,
							PublicCategories.XI_SDK,
							"The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
			TRACE
					.errorT(SIGNATURE, "<sap:MessageId> = {0}",
							new Object[] { messageId });
			throw new IOException(
					"Missing mandatory element <sap:HopList><sap:Hop><sap:MessageId>");
		}

		TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER_RENDER,
				"<sap:MessageId> = {0}", new Object[] { messageId });

		// worked, next the branch elements
		Enumeration e = branchList.elements();
		XMBBranch branch = null;

		// Branches are written in list order, so the element at index 0, which setBranchList
		// replaces, always comes first.
		while (e.hasMoreElements()) {
			branch = (XMBBranch) e.nextElement();
			branch.marshal(writer);
		}

		// next element is optional info
		if (hopInfo != null) {
			writer.startElement(xmbpf + "Info");
			writer.characters(hopInfo);
			writer.endElement(xmbpf + "Info");
		}

		TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER_RENDER,
				"<sap:Info = {0}", new Object[] { hopInfo });

		TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER_RENDER,
				"<Hop> --- closing root element");
		// The closing tag uses the current local name, which setLocalName or unmarshal may have
		// changed from "Hop".
		writer.endElement(xmbpf + lcname);

		TRACE.exiting(SIGNATURE);
	}

	public void unmarshal(XMLScanner scanner) throws XMLScanException {
		final String SIGNATURE = "unmarshal(XMLScanner)";
		TRACE.entering(SIGNATURE, new Object[] { scanner });

		TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER_PARSE,
				"namespace URI = {0}, local name = {1}", new Object[] { NSURI,
						lcname });

		if (!scanner.atStartElement()) {
			TRACE
					.errorT(SIGNATURE, PublicCategories.XI_SDK,
							"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
			TRACE.errorT(SIGNATURE,
					"<sap:Hop> --- cannot open root element");
			throw new XMLScanException("scanner not at start element "
					+ "<sap:HopList><sap:Hop>");
		}

		TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER_PARSE,
				"<sap:Hop> --- opening root element");

		// okay, retrieve the local name and whether the element is okay already
		lcname = scanner.getLCName();
		XMLScanner.AttributeSet attrs = null;
		String ansuri = null;
		String alcname = null;
		String avalue = null;
		// Attributes are read only when the element is NSURI:Hop. For any other element they are
		// skipped, and parsing continues with the Engine check.
		if (scanner.atStartElement(NSURI, "Hop")) {
			attrs = scanner.getAttributes();
			for (int ai = 0; ai < attrs.size(); ++ai) {
				ansuri = attrs.getNSURI(ai);
				alcname = attrs.getLCName(ai);
				avalue = attrs.getValue(ai);
				// An attribute counts only if it is unqualified or in NSURI. Attributes in other
				// namespaces, and attributes with unknown names, are silently ignored.
				if (ansuri.equals("") || ansuri.equals(NSURI)) {
					// check the mandatory attribute timeStamp
					if (alcname.equals("timeStamp")) {
						// A time stamp of up to 24 characters is accepted. A missing timeStamp
						// attribute is not rejected here, so timeStamp keeps its previous value,
						// which is null on a fresh object.
						if (avalue.length() <= MAX_LENGTH_TIME)
							this.timeStamp = avalue;
						else {
							TRACE
									.errorT(SIGNATURE,
											PublicCategories.XI_SDK,
											"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
							TRACE
									.errorT(SIGNATURE,
											"<sap:Hop @sap:timeStamp> is "
													+ "longer than 24 characters: {0}",
											new Object[] { avalue });
							throw new XMLScanException(
									"Unexpected length of element <sap:HopList><sap:Hop @timeStamp> ="
											+ avalue);
						}
					}
					// check the wasRead attribute, handle 1 or true
					// as well as 0 and false
					if (alcname.equals("wasRead")) {
						// Case is ignored for "true" and "false" but "1" and "0" must match
						// exactly. Any other value, including an empty string, throws. When the
						// attribute is absent, wasRead keeps its previous value.
						if (avalue.equalsIgnoreCase("true") || avalue.equals("1"))
							wasRead = true;
						else if (avalue.equalsIgnoreCase("false") || avalue.equals("0"))
							wasRead = false;
						else {
							TRACE
									.errorT(SIGNATURE,
											PublicCategories.XI_SDK,
											"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
							TRACE
									.errorT(SIGNATURE,
											"<sap:Hop @sap:wasRead> has an unexpected value = "
													+ avalue);
							throw new XMLScanException(
									"Unexpected content in element <sap:HopList><sap:Hop @sap:wasRead> ="
											+ avalue);
						}
					}
				} // URI is fine
			}
		}

		TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER_PARSE,
				"<sap:Hop @sap:timeStamp> = " + timeStamp);
		TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER_PARSE,
				"<sap:Hop @sap:wasRead> = " + wasRead);
		// Moves from the Hop start tag to its first child, which must be Engine.
		scanner.next();

		// and check the mandatory engine element
		if (scanner.atStartElement(NSURI, "Engine")) {
			attrs = scanner.getAttributes();
			boolean foundType = false;
			// If the type attribute occurs more than once, the last occurrence wins, and each
			// occurrence is length checked on its own.
			for (int ai = 0; ai < attrs.size(); ++ai) {
				ansuri = attrs.getNSURI(ai);
				alcname = attrs.getLCName(ai);
				avalue = attrs.getValue(ai);

				if (ansuri.equals("") || ansuri.equals(NSURI))
					// check on the mandatory "type" attribute
					if (alcname.equals("type")) {
						foundType = true;
						this.engineType = avalue;
						// The value is stored before its length is checked. On failure the object
						// is left holding the rejected type.
						if (engineType.length() > MAX_LENGTH_TYPE) {
							TRACE
									.errorT(SIGNATURE,
											PublicCategories.XI_SDK,
											"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
							TRACE
									.errorT(SIGNATURE,
											"<sap:Engine @sap:type> is longer than 2 characters: {0}",
											new Object[] { engineType });
							throw new XMLScanException(
									"Unexpected length of element <sap:HopList><sap:Hop><sap:Engine @sap:type> = "
											+ engineType);
						}
					}

			} // URI is fine, and all other attributes
			// check on mandatory attribute
			if (!foundType) {
				TRACE
						.errorT(SIGNATURE,
								PublicCategories.XI_SDK,
								"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
				TRACE
						.errorT(SIGNATURE,
								"Missing mandatory element <sap:HopList><sap:Hop><sap:Engine @sap:type> = {0}",
								new Object[] { engineType });
				throw new XMLScanException(
						"Missing mandatory element <sap:HopList><sap:Hop><sap:Engine @type>");
			}
			// Steps from the Engine start tag to its text. The value is read before takeCharacters
			// consumes it, so the length check sees the text while it is still unconsumed.
			scanner.next();
			engine = scanner.getValue();
			// again check the length
			if (engine.length() <= MAX_LENGTH_ENGINE)
				scanner.takeCharacters();
			else {
				TRACE
						.errorT(SIGNATURE,
								PublicCategories.XI_SDK,
								"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
				TRACE
						.errorT(SIGNATURE,
								"<sap:Engine> is longer than 256 characters: {0}",
								new Object[] { engine });
				throw new XMLScanException(
						"Unexpected length of element <sap:HopList><sap:Hop><sap:Engine> = "
								+ engine);
			}

			// Anything other than the closing Engine tag after the text, such as a nested element,
			// is rejected.
			if (!scanner.takeEndElement(NSURI, "Engine"))
				throw new XMLScanException(
						"Unexpected content in element <sap:HopList><sap:Hop><sap:Engine>");

			TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER_PARSE,
					"<sap:Engine> = {0}", new Object[] { engine });
			TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER_PARSE,
					"<sap:Engine @type> = {0}",
					new Object[] { engineType });

			// check the mandatory adapter element
			if (scanner.atStartElement(NSURI, "Adapter")) {
				attrs = scanner.getAttributes();
				boolean foundNamespace = false;
				for (int ai = 0; ai < attrs.size(); ++ai) {
					ansuri = attrs.getNSURI(ai);
					alcname = attrs.getLCName(ai);
					avalue = attrs.getValue(ai);

					if (ansuri.equals("") || ansuri.equals(NSURI))
						// check on the mandatory "namespace" attribute
						if (alcname.equals("namespace")) {
							foundNamespace = true;
							// Stored before its 60 character check, the same as the engine type.
							this.adapterNamespace = avalue;
							if (adapterNamespace.length() > MAX_LENGTH_SHORT) {
								TRACE
										.errorT(SIGNATURE,
												PublicCategories.XI_SDK,
												"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
								TRACE
										.errorT(SIGNATURE,
												"<sap:Adapter @sap:namespace> is longer than 60 characters: {0}",
												new Object[] { adapterNamespace });
								throw new XMLScanException(
										"Unexpected length of element <sap:HopList><sap:Hop><sap:Adapter @sap:namespace> = "
												+ adapterNamespace);
							}
						}

				} // URI is fine, and all other attributes
				// check on mandatory attribute
				if (!foundNamespace) {
					TRACE
							.errorT(SIGNATURE, PublicCategories.XI_SDK,
									"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
					TRACE
							.errorT(SIGNATURE,
									"Missing mandatory element <sap:HopList><sap:Hop><sap:Adapter @sap:namespace> = {0}",
									new Object[] { adapterNamespace });
					throw new XMLScanException(
							"Missing mandatory element <sap:HopList><sap:Hop><sap:Adapter @namespace>");
				}
				// Same pattern as Engine: step to the text, read it, check the length, then
				// consume it.
				scanner.next();
				this.adapter = scanner.getValue();
				// again check length
				if (adapter.length() <= MAX_LENGTH_LONG)
					scanner.takeCharacters();
				else {
					TRACE
							.errorT(SIGNATURE,
									PublicCategories.XI_SDK,
									"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
					TRACE
							.errorT(SIGNATURE,
									"<sap:Adapter> is longer than 120 characters: {0}",
									new Object[] { adapter });
					throw new XMLScanException(
							"Unexpected length of element <sap:HopList><sap:Hop><sap:Adapter> = "
									+ adapter);
				}
				if (!scanner.takeEndElement(NSURI, "Adapter")) {
					TRACE
							.errorT(SIGNATURE,
									PublicCategories.XI_SDK,
									"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
					TRACE
							.errorT(SIGNATURE,
									"cannot take closing element </sap:Adapter> after : {0}",
									new Object[] { adapter });
					throw new XMLScanException(
							"cannot take closing element <sap:HopList><sap:Hop><sap:Adapter>");
				}
				TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER_PARSE,
						"<sap:Adapter> = {0}", new Object[] { adapter });
				TRACE
						.debugT(SIGNATURE,
								Categories.HOPLIST_HEADER_PARSE,
								"<sap:Adapter @namespace> = {0}",
								new Object[] { adapterNamespace });

				// again, it's mandatory
				if (scanner.takeStartElement(NSURI, "MessageId")) {
					String scanMessageId = scanner.getValue();
					try {
						messageId =
							GUIDFactory.getInstance().parseGUID(
									scanMessageId);
					} catch (GUIDFormatException e) {
						TRACE.catching(SIGNATURE, e);
						TRACE
								.errorT(SIGNATURE,
										PublicCategories.XI_SDK,
										"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
						TRACE
								.errorT(SIGNATURE,
										"<sap:MessageId> has an illegal value: {0}",
										new Object[] { scanMessageId });
						throw new XMLScanException(
								"Caught an GUIDFormatException in"
										+ " <sap:HopList><sap:Hop><sap:MessageId> = "
										+ scanMessageId + ": "
										+ e.getMessage());
					}
					scanner.takeCharacters();
					if (!scanner.takeEndElement(NSURI, "MessageId")) {
						TRACE
								.errorT(SIGNATURE,
										PublicCategories.XI_SDK,
										"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
						TRACE
								.errorT(SIGNATURE,
										"cannot take closing element </sap:MessageId> after : {0}",
										new Object[] { scanMessageId });
						throw new XMLScanException(
								"cannot take closing element <sap:HopList><sap:Hop><sap:MessageId>");
					}
					TRACE.debugT(SIGNATURE,
							Categories.HOPLIST_HEADER_PARSE,
							"<sap:MessageId> = {0}",
							new Object[] { messageId });
				} else {
					TRACE
							.errorT(SIGNATURE,
									PublicCategories.XI_SDK,
									"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
					TRACE
							.errorT(SIGNATURE,
									"Missing mandatory element <sap:HopList><sap:Hop><sap:MessageId> = {0}",
									new Object[] { messageId });
					throw new XMLScanException(
							"Missing mandatory element <sap:HopList><sap:Hop><sap:MessageId>");
				}

				// okay, it worked, finally lean back and listen to
				// more elements, now the optional branch elements
				XMBBranch branch = null;
				// Any number of Branch elements, including none, may follow MessageId. The loop
				// only ends once the scanner is no longer at a Branch start, so each
				// XMBBranch.unmarshal call has to move past its own element. Parsed branches are
				// appended to the existing list rather than replacing it.
				while (scanner.atStartElement(NSURI, "Branch")) {
					branch = new XMBBranch();
					branch.unmarshal(scanner);
					branchList.addElement(branch);
				}

				// finally, there may be an info elemenet
				if (scanner.takeStartElement(NSURI, "Info")) {
					hopInfo = scanner.getValue();
					scanner.takeCharacters();
					if (!scanner.takeEndElement(NSURI, "Info")) {
						TRACE
								.errorT(SIGNATURE,
										PublicCategories.XI_SDK,
										"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
						TRACE
								.errorT(SIGNATURE,
										"cannot take closing element </sap:Info> after : {0}",
										new Object[] { hopInfo });
						throw new XMLScanException(
								"cannot take closing element <sap:HopList><sap:Hop><sap:Info>");
					}
				}
				TRACE
						.debugT(SIGNATURE,
								Categories.HOPLIST_HEADER_PARSE,
								"<sap:Info> = {0}",
								new Object[] { hopInfo });

				// Anything left between the last recognised child and the closing Hop tag, such as
				// an unknown element or children out of order, ends up here as an
				// XMLScanException.
				if (!scanner.takeEndElement(NSURI, "Hop")) {
					TRACE
							.errorT(SIGNATURE, PublicCategories.XI_SDK,
									"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
					TRACE
							.errorT(SIGNATURE,
									"<sap:Hop>: cannot close the root element");
					throw new XMLScanException(
							"Unexpected content before end element "
									+ "<sapHopList><sap:Hop>");
				}
			} else { // No adapter
				TRACE
						.errorT(SIGNATURE, PublicCategories.XI_SDK,
								"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
				TRACE
						.errorT(SIGNATURE,
								"Missing mandatory element <sap:HopList><sap:Hop><sap:Adapter> = {0}",
								new Object[] { adapter });
				throw new XMLScanException(
						"Missing mandatory element <sap:HopList><sap:Hop><sap:Adapter>");
			}
		} else { // no engine
			TRACE
					.errorT(SIGNATURE, PublicCategories.XI_SDK,
							"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
			TRACE
					.errorT(SIGNATURE,
							"Missing mandatory element <sap:HopList><sap:Hop><sap:Engine> = {0}",
							new Object[] { engine });
			throw new XMLScanException(
					"Missing mandatory element <sap:HopList><sap:Hop><sap:Engine>");
		}
	}
}
