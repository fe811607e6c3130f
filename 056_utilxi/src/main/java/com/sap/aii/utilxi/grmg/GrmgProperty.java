package com.sap.aii.utilxi.grmg;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Represents the <code>property</code> tag and for
 * its two children in a GRMG document.
 *
 */
public class GrmgProperty extends GrmgObject{

	/** Label <code>&lt;property&gt;</code>. */
	protected static final String ELEMENT_TAG = "property";
	/** Label <code>&lt;propname&gt;</code>. */
	protected static final String NAME_TAG = "propname";
	/** Label <code>&lt;propvalue&gt;</code>. */
	protected static final String VALUE_TAG = "propvalue";

	/**
	 * Constructor making an empty <code>GrmgProperty</code>
	 * instance.
	 * @param grmgDoc the XML document holding the property.
	 */
	public GrmgProperty(GrmgDocument grmgDoc){
		super(grmgDoc);
		// <property>...
		Document dom = this.getDOM();
		if(dom != null){
			Element elem = dom.createElement(ELEMENT_TAG);
			// The property element is created without name and value children, so getName and
			// getValue return "" until those are added.
			associatedElement = elem;
		} // if
		
	} // constructor

	/**
	 * Constructor associating  <i>associatedElement</i> 
	 * with this object, speeding future operations.
	 * Calling this constructor avoids unnecessary processing.
	 * @param grmgDoc A GRMG document instance, owner of 
	 *                <i>associatedElement</i>.
	 * @param associatedElement A <code>property</code> element.
	 */
	protected GrmgProperty(GrmgDocument grmgDoc, Element associatedElement){
		// Used for elements found in parsed documents, assumed to be property elements.
		super(grmgDoc, associatedElement);
	} // constructor 

	/**
	 * Get the name of the element associated with this
	 * object.
	 */
	public String getTagName(){
		return ELEMENT_TAG;
	} // getTagName

	/**
	 * Get the name for this property.
	 */
	public String getName(){
		return this.getText(associatedElement, NAME_TAG);
	} // getName

	/**
	 * Get the value for this property.
	 */
	public String getValue(){
		return this.getText(associatedElement, VALUE_TAG);
	} // getValue

} // end of class.
