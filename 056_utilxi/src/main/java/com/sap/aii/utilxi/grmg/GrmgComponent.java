package com.sap.aii.utilxi.grmg;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Represent the DOM tag corresponding with name
 * <code>component</code>.
 */
public class GrmgComponent extends GrmgObject {

	/** Tag <code>&lt;component&gt;</code>. */
	protected static final String ELEMENT_TAG = "component";
	/** Tag <code>&lt;compname&gt;</code>. */
	protected static final String NAME_TAG = "compname";
	/** Tag <code>&lt;compversion&gt;</code>. */
	protected static final String VERSION_TAG = "compversion";
	/** Tag <code>&lt;property&gt;</code>. */
	protected static final String PROPERTY_TAG = "property";
	/** Tag <code>&lt;comphost&gt;</code>. */
	protected static final String HOST_TAG = "comphost";
	/** Tag <code>&lt;compinst&gt;</code>. */
	protected static final String INSTANCE_TAG = "compinst";
	/** Tag <code>&lt;messages&gt;</code>. */
	protected static final String MESSAGES_TAG = "messages";
	/** <code>&lt;comphost/&gt;</code> node. */
	private Element hostNode = null;
	/** <code>&lt;compinst/&gt;</code> node. */
	private Element instNode = null;
	/** <code>&lt;messages/&gt;</code> node. */
	private Element msgsNode = null;
	/** <code>&lt;compname/&gt;</code> node. */
	private Element nameNode = null;
	/** <code>&lt;compversion/&gt;</code> node. */
	private Element versNode = null;
	/** Cached component properties. */
	private ArrayList grmgProperties = null;

	/**
	 * Create an empty <code>component</code> object, creating the corresponding elements in
	 * <i>grmgDoc</i>'s DOM.
	 */
	public GrmgComponent(GrmgDocument grmgDoc) {
		// With no DOM, no element is associated, and later calls on associatedElement throw
		// NullPointerException.
		super(grmgDoc);
		// <component>...
		Document dom = this.getDOM();
		if (dom != null) {
			// The element is created but not attached to the document; the caller must append it.
			Element elem = dom.createElement(ELEMENT_TAG);
			this.setAssociatedElement(elem);
		}
	} // constructor

	/**
	 * Associate <i>associatedElement</i> with this object. This speeds up future operations
	 * related with objects of this kind. Calling this constructor avoids unnecessary processing.
	 * 
	 * @param grmgDoc
	 *          A GRMG document instance, owner of the associated element.
	 * @param associatedElement
	 *          The element associated to this object
	 */
	protected GrmgComponent(GrmgDocument grmgDoc, Element associatedElement) {
		super(grmgDoc, associatedElement);
	} // constructor

	/**
	 * Helper method used from all the <code>set</code>-methods to
	 * change the various text nodes. If the required node is not found,
	 * its created; otherwise, only the underlying text node's value
	 * is changed.
	 */
	protected void setNode(Element cachedNode, String tag, String value) {
		// The field passed in is a copy of the reference, so assigning cachedNode never updates
		// hostNode and the others. A lookup therefore happens on every call.
		if (cachedNode == null) {
			// it was not found yet, lets check if it was
			// created since...
			Element assocElem = this.getAssociatedElement();
			NodeList nodes = assocElem.getElementsByTagName(tag);
			// Searches all descendants, so a nested element with the same tag could match first.
			Element node = (Element) nodes.item(0);

			if (node != null) {
				cachedNode = node;
				// modify its content; an empty element gets a new text node
				setFirstText(cachedNode, value);
			} else {
				// hasn't been created so far, create it
				// along with the text node
				cachedNode = this.addElemPlusText(tag, value);
			} // else
		} else {
			// modify its content
			Node textNode = cachedNode.getFirstChild();
			textNode.setNodeValue(value);
		} // else
	} //setNode

	/**
	 * Get the name of the element associated with this
	 * object.
	 */
	public String getTagName() {
		return ELEMENT_TAG;
	} // getTagName

	/**
	 * Get the text for the <code>compname</code> element
	 * in <i>comp</i>
	 */
	public String getName() {
		return this.getText(NAME_TAG);
	} // getName

	/** Get the text for the <code>comphost</code> element. */
	public String getHost() {
		return this.getText(HOST_TAG);
	} // getHost

	/** Get the text for the <code>compversion</code> element. */
	public String getVersion() {
		return this.getText(VERSION_TAG);
	} // getVersion

	/** Set the text for <code>comphost</code> element. */
	public void setHost(String value) {
		this.setNode(hostNode, HOST_TAG, value);
	} // setHost

	/** Set the text for the <code>compversion</code> element. */
	public void setVersion(String value) {
		this.setNode(versNode, VERSION_TAG, value);
	} // setVersion

	/** Set the text for the <code>compinst</code> element. */
	public void setInstance(String value) {
		this.setNode(instNode, INSTANCE_TAG, value);
	} // setInstance

	/** Set the text for the <code>compname</code> element. */
	public void setName(String value) {
		this.setNode(nameNode, NAME_TAG, value);
	} // setName

	/** Add a Grmg message to this component. */
	public void addMessage(GrmgMessage msg) {
		if (msg == null) {
			return;
		} // if
		// <messages>...</messages>
		// if not present, create it
		if (msgsNode == null) {
			// try to locate it
			NodeList nodes = this.associatedElement.getElementsByTagName(MESSAGES_TAG);
			if ((nodes == null) || (nodes.getLength() < 1)) {
				// create it
				Document dom = this.getDOM();
				// If the element cannot be created, msgsNode stays null and the append below
				// throws NullPointerException.
				if ((dom != null) && (this.associatedElement != null)) {
					msgsNode = dom.createElement(MESSAGES_TAG);
					this.associatedElement.appendChild(msgsNode);
				}// if
			} else {
				// get the node: stored as a class variable for later use
				msgsNode = (Element) nodes.item(0);
			} // else
		} // if
		// append the message element
		msgsNode.appendChild(msg.getAssociatedElement());
	} // addMessage

	/** Add a Grmg property (wrapper) to this component. */
	public void addProperty(GrmgProperty prop) {
		// Resets the cache so getProperties rebuilds it from the DOM on the next call.
		this.addGmrgObject(prop);
		// invalidate properties cache
		this.grmgProperties = null;
	} // addProperty

	/** Add a Grmg property (name and value) to this component. */
	public void addProperty(String name, String value) {
		// <property>...</property>
		Document dom = this.getDOM();
		// Silently does nothing without a DOM or an associated element.
		if ((dom == null) || (this.associatedElement == null)) {
			return;
		}
		// Appended directly under the component, not inside an existing property list.
		Element propertyNode = dom.createElement(PROPERTY_TAG);
		this.associatedElement.appendChild(propertyNode);
		// <propname>...</propname>
		Element nameNode = dom.createElement(GrmgProperty.NAME_TAG);
		Text textNode = dom.createTextNode(name);
		nameNode.appendChild(textNode);
		propertyNode.appendChild(nameNode);
		// <propvalue>...</propvalue>
		Element valueNode = dom.createElement(GrmgProperty.VALUE_TAG);
		textNode = dom.createTextNode(value);
		valueNode.appendChild(textNode);
		propertyNode.appendChild(valueNode);
		// invalidate properties cache
		this.grmgProperties = null;
	} // addProperty

	/** Remove a Grmg property from this component. */
	public void removeProperty(GrmgProperty prop) {
		this.removeGmrgObject(prop);
		// invalidate properties cache
		this.grmgProperties = null;
	} // removeProperty

	/**
	 * Get the text for the <code>compinst</code> element
	 * in <i>comp</i>
	 */
	public String getInstance() {
		return this.getText(INSTANCE_TAG);
	} // getInstance

	/** Return an ArrayList with the properties of this component. */
	public ArrayList getProperties() {
		// Cached until a property is added or removed through this object. Direct DOM edits are
		// not reflected until then.
		if (this.grmgProperties == null) {
			if (this.associatedElement == null) {
				return null;
			}
			// Get an iterator to the nodes
			NodeList propertyNodes;
			// Searches all descendants, so property elements nested anywhere under the component
			// are included.
			propertyNodes = this.associatedElement.getElementsByTagName(PROPERTY_TAG);

			if (propertyNodes == null) {
				return null;
			} // if
				// build the list and return it
			this.grmgProperties = new ArrayList(propertyNodes.getLength());
			GrmgDocument ownerDoc = this.getOwnerDocument();
			for (int i = 0; i < propertyNodes.getLength(); i++) {
				GrmgProperty grmgProp = new GrmgProperty(ownerDoc, (Element) propertyNodes.item(i));
				this.grmgProperties.add(i, grmgProp);
			} // for
		} //if
		// return the properties (cached or freshly built)
		return this.grmgProperties;
	} // getProperties

	/** Return an array with the messages for this component.. */
	public GrmgMessage[] getMessages() {
		// try to locate <messages>

		NodeList nodes = this.associatedElement.getElementsByTagName(MESSAGES_TAG);
		if (nodes == null) {
			return null;
		} // if
		Element msgs = (Element) nodes.item(0);
		if (msgs == null) {
			return null;
		} // if
		// <messages> found, ask for its message children
		nodes = msgs.getElementsByTagName(GrmgMessage.ELEMENT_TAG);
		if (nodes == null) {
			return null;
		} // if
		// build an array  with the nodes
		int size = nodes.getLength();
		GrmgMessage[] result = new GrmgMessage[size];
		GrmgDocument ownerDoc = getOwnerDocument();
		for (int i = 0; i < size; i++) {
			result[i] = new GrmgMessage(ownerDoc, (Element) nodes.item(i));
		}
		// return it
		return result;
	} // getMessages

	/**
	 * Try to find  the value of the property identified
	 * by <i>name</i>. The match is performed ignoring case.
	 */
	public String getPropertyValue(String name) {
		ArrayList props = this.getProperties();
		if (props == null) {
			return null;
		} //if
		int size = props.size();
		for (int i = 0; i < size; i++) {
			GrmgProperty prop = (GrmgProperty) props.get(i);
			// Throws NullPointerException if name is null. The first match in document order wins.
			if (name.equalsIgnoreCase(prop.getName())) {
				return prop.getValue();
			}
		}
		return null;
	} // getPropertyValue

	/**
	 * Return a map view for the properties associated with this
	 * component. A copy is made, so any changes in the
	 * result have no effect in the component properties.
	 */
	public Map propertiesAsMap() {
		// make a list of the properties
		ArrayList props = this.getProperties();
		if (props == null) {
			return null;
		} //if
		int size = props.size();
		// build a tree map list for fast searches
		TreeMap result = new TreeMap();
		for (int i = 0; i < size; i++) {

			GrmgProperty prop = (GrmgProperty) props.get(i);
			result.put(prop.getName(), prop.getValue());
		}
		return result;
	} // propertiesAsMap

} // end of class
