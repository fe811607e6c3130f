package com.sap.aii.utilxi.grmg;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Type representing tags in the GRMG document.
 * To each new tag implementation a subtype of this one must be created
 * ideally located in the same package than this class (so clients
 * can properly use it).
 */

public abstract class GrmgObject {
	
	// ---------------------- Instance variables
	/**
	 * The element wrapped by this object (if any). It is nil when the object
	 * hasnt been set yet or when no element has been attached yet.
	 */
	protected Element associatedElement = null;
	
	/**
	 * The grmg document this object is in (just as a level to operate
	 * using the DOM). Several instances can be of the same document
	 * at the same time.
	 */
	protected GrmgDocument ownerDocument = null;
	
	//--------- Constructors
	/** Empty constructor. */
	public GrmgObject(){
	} // constructor
	
	/**
	 * Constructor setting <code>grmgDoc</code> as
	 * the document owner/creator this object belongs to.
	 * @param grmgDoc The document that created/owns this
	 *                 instance.
	 */
	public GrmgObject(GrmgDocument grmgDoc){
		// Only records the owner; no element is created here.
		this.setOwnerDocument(grmgDoc);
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
	public GrmgObject(GrmgDocument grmgDoc, Element associatedElement) {

		this(grmgDoc);
		this.setAssociatedElement(associatedElement);
	}

	//--------- Protected methods
	/**
	 * Get the name of the element associated with this
	 * object.
	 */
	public abstract String getTagName();
	
	/**
	 * Get the text from subelement <i>tagName</i>
	 */
	protected String getText(String tagName){
		// Throws NullPointerException when no element is associated.
		return this.getText(this.getAssociatedElement(), tagName);
	} // getText
	
	/**
	 * Get the text from subelement <i>tagName</i> of node
	 * <i>node</i>. This convenience method pre-condition is
	 * that the element only holds one text node. This method
	 * handles extreme cases where the parameters do not satisfy
	 * the method goal (no subelement <i>tagName</i>, no text node).
	 * @param node The parent node with child <i>tagName</i>
	 * @param tagName The name of the element we're looking for.
	 * @return String The node value. It will be "" if no text
	 *         is found or no element is located.
	 * @pre node != null
	 */
	protected String getText(Element node, String tagName){
		// Searches all descendants, and only the first match in document order is read.
		NodeList list = node.getElementsByTagName(tagName);
		// no element found?
		if(list == null){
			return "";
		} // if
		// check for text before returning it.
		Node p = list.item(0);
		// Reads only the first child, so text after a comment or a nested element is not seen.
		Node text = (p == null ? null : p.getFirstChild());
		if(text == null){
			return "";
		} // if
		else {
			String result = text.getNodeValue();
			// The value is trimmed, so surrounding whitespace written by the setters is not
			// returned.
			return (result == null ? "" : result.trim());
		} // else
	} // getText
	
	/**
	 * Create a new element with the given <i>tag</i> and
	 * <i>textvalue</i> and  append it to the children list of <i>associatedElement</i>
	 * @param tag The new tag to be created
	 * @param textValue the text for this tag.
	 * @return The tag node.
	 */
	protected Element addElemPlusText(String tag, String textValue){

		Element newNode = null;
		Document dom = this.getDOM();
		// Returns null without creating anything when there is no DOM or no associated element.
		if((dom != null) && (this.associatedElement != null)){
			// create the tag
			newNode = dom.createElement(tag);
			this.associatedElement.appendChild(newNode);
			// create the text node and append it
			Text textNode = dom.createTextNode(textValue);
			newNode.appendChild(textNode);
		} // if
		// return it
		return newNode;
	} // addElemPlusText

	/**
	 * Set the text for a element <i>elemTag</i>.
	 * @param elemTag The element tag name (there should be
	 *                only one textual child)
	 * @param newText The new text.
	 */
	protected void setText(String elemTag, String newText){
		// get the element
		NodeList nodes = this.associatedElement.getElementsByTagName(elemTag);
		// Expects an existing element; an empty one gets a new text node, a missing one throws
		// NullPointerException.
		Element node = (Element)nodes.item(0);
		// associate it with the new text
		setFirstText(node, newText);
	} // setText

	/**
	 * Sets the text of an element whose first child is its text node; an empty element gets a new
	 * text node.
	 */
	protected static void setFirstText(Element node, String newText){
		Node textNode = node.getFirstChild();
		if(textNode == null){
			node.appendChild(node.getOwnerDocument().createTextNode(newText));
		} else {
			textNode.setNodeValue(newText);
		}
	} // setFirstText

	/**
	 * Append the given object to this object associatedElement
	 * children list.
	 * @param grmgObj The object to be appended.
	 */
	public void addGmrgObject(GrmgObject grmgObj){
		if(grmgObj == null){
			return;
		} // if
		// Appending moves the child out of any previous parent.
		this.associatedElement.appendChild(grmgObj.getAssociatedElement());		
	} // addGmrgObject
	
	/** Remove the given object from this object associatedElement
	 * children list.
	 * @param grmgObj The object to be removed.
	 */
	public void removeGmrgObject(GrmgObject grmgObj){
		if(grmgObj == null){
			return;
		} // if
		// Throws a DOMException if the child is not a direct child of this element.
		this.associatedElement.removeChild(grmgObj.getAssociatedElement());		
	} // removeGmrgObject

	/** Set attribute with name <i>attrName</i> and value <i>attrValue</i>
	 * for the associated element of this Grmg object. */
	public void setAttribute(String attrName, String attrValue){
		this.associatedElement.setAttribute(attrName, attrValue);
	} // setAttribute
	
	/** Return the value of attribute <i>attrName</i>. Search starts
	 * in the associated element of this object. "" returned if no
	 * such attribute exists (according to DOM... see
	 * <code>Element.getAttribute</code>). */
	public String getAttributeValue(String attrName){
		// Per DOM, a missing attribute gives "" rather than null.
		return this.associatedElement.getAttribute(attrName);
	} // getAttributeValue
	
	/** Get this object's tag. */
	public String getTag(){
		return this.associatedElement.getNodeName();
	} // getTag

	/** Get the associated element reference. */
	public Element getAssociatedElement() {
		return associatedElement;
	} // getAssociatedElement

	/** Set the associated element. */
	public void setAssociatedElement(Element associatedElement) {
		this.associatedElement = associatedElement;
	} // setAssociatedElement

	/** Get the document (factory) this object belongs to. */
	protected GrmgDocument getOwnerDocument() {
		return ownerDocument;
	} // getOwnerDocument

	/** Set the document (factory) this object belongs to. */
	protected void setOwnerDocument(GrmgDocument ownerDocument) {
		this.ownerDocument = ownerDocument;
	} // setOwnerDocument
	
	/** Get the DOM this object belongs to. */
	public Document getDOM(){
		if(this.ownerDocument == null){
			return null;
		} // if
		// Reflects setDOM on the owner, so elements created after that belong to the new document.
		return this.ownerDocument.getDOM();
	} // getDOM

} // end of class
