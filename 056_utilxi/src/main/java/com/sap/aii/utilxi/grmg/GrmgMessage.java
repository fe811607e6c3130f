package com.sap.aii.utilxi.grmg;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Represents the <code>message</code> tag and all its subtags in a GRMG
 * document.
 *
 */
public class GrmgMessage extends GrmgObject {

	/** Value for <i>alert</i> attribute. */
	public static final String OK = "OKAY";
	/** Value for <i>alert</i> attribute. */
	public static final String ERROR = "ERROR";
	/** Value for <i>alert</i> attribute. */
	public static final String NA = "NA";

	/** Tag <code>&lt;message&gt;</code>. */
	protected static final String ELEMENT_TAG = "message";
	/** Tag <code>&lt;messalert&gt;</code>. */
	protected static final String ALERT_TAG = "messalert";
	/** Tag <code>&lt;messseverity&gt;</code>. */
	protected static final String SEVERITY_TAG = "messseverity";
	/** Tag <code>&lt;messarea&gt;</code>. */
	protected static final String AREA_TAG = "messarea";
	/** Tag <code>&lt;messnumber&gt;</code>. */
	protected static final String NUMBER_TAG = "messnumber";
	/** Tag <code>&lt;messparam1&gt;</code>. */
	protected static final String PARAM1_TAG = "messparam1";
	/** Tag <code>&lt;messparam2&gt;</code>. */
	protected static final String PARAM2_TAG = "messparam2";
	/** Tag <code>&lt;messparam3&gt;</code>. */
	protected static final String PARAM3_TAG = "messparam3";
	/** Tag <code>&lt;messparam4&gt;</code>. */
	protected static final String PARAM4_TAG = "messparam4";
	/** Tag <code>&lt;messtext&gt;</code>. */
	protected static final String FREETEXT_TAG = "messtext";



	/**
	 * Make an empty <code>GrmgMessage</code> instance.
	 *
	 * @param grmgDoc The XML document holding the message.
	 */
	public GrmgMessage(GrmgDocument grmgDoc) {

		// With no DOM, init creates nothing and associatedElement stays null.
		super(grmgDoc);
		// initialize it with empty strings
		this.init("", "", "", "", "", "", "", "", "");
	} // constructor

	/**
	 * Make a <code>GrmgMessage</code> from the given parameters
	 *
	 * @param alert
	 * @param severity
	 * @param t100Area
	 * @param t100Number
	 * @param t100Param1
	 * @param t100Param2
	 * @param t100Param3
	 * @param t100Param4
	 * @param freetext
	 */
	public GrmgMessage(
		GrmgDocument grmgDoc,
		String alert,
		String severity,
		String t100Area,
		String t100Number,
		String t100Param1,
		String t100Param2,
		String t100Param3,
		String t100Param4,
		String freetext) {

		super(grmgDoc);

		// initialize it with the given values
		this.init(alert, severity, t100Area, t100Number, t100Param1, t100Param2, t100Param3, t100Param4, freetext);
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
	protected GrmgMessage(GrmgDocument grmgDoc, Element associatedElement) {

		super(grmgDoc, associatedElement);
	} // constructor

	/**
	 * Initialize the DOM with the given to values.
	 *
	 * @param alert
	 * @param severity
	 * @param t100Area
	 * @param t100Number
	 * @param t100Param1
	 * @param t100Param2
	 * @param t100Param3
	 * @param t100Param4
	 * @param freetext
	 */
	protected void init(
		String alert,
		String severity,
		String t100Area,
		String t100Number,
		String t100Param1,
		String t100Param2,
		String t100Param3,
		String t100Param4,
		String freetext) {
		// <message>...
		Document doc = this.getDOM();
		if (doc != null) {
			// <message> ...
			Element elem = doc.createElement(ELEMENT_TAG);
			// The message element is detached from the tree. addMessage on a component attaches
			// it.
			this.associatedElement = elem;
			// Child order is fixed here: alert, severity, area, number, param1 to param4, text. A
			// null text still creates an element.
			this.addElemPlusText(ALERT_TAG, alert);
			this.addElemPlusText(SEVERITY_TAG, severity);
			this.addElemPlusText(AREA_TAG, t100Area);
			this.addElemPlusText(NUMBER_TAG, t100Number);
			this.addElemPlusText(PARAM1_TAG, t100Param1);
			this.addElemPlusText(PARAM2_TAG, t100Param2);
			this.addElemPlusText(PARAM3_TAG, t100Param3);
			this.addElemPlusText(PARAM4_TAG, t100Param4);
			this.addElemPlusText(FREETEXT_TAG, freetext);
		} // if
	} // init

	/**
	 * Get the name of the element associated with this
	 * object.
	 */
	public String getTagName() {

		return ELEMENT_TAG;
	} // getTagName

	/** Get the value of this <code>alert</code> element in the message. */
	public String getAlert() {

		return this.getText(ALERT_TAG);
	} // getAlert

	/** Get the value of this <code>severity</code> element in the message. */
	public String getSeverity() {

		return this.getText(SEVERITY_TAG);
	} // getSeverity

	/** Get the value of this <code>t100 area</code> element in the message. */
	public String getT100Area() {

		return this.getText(AREA_TAG);
	} // getT100Area

	/** Get the value of this <code>t100 number</code> element in the message. */
	public String getT100Number() {

		return this.getText(NUMBER_TAG);
	} // getT100Number

	/**
	 * Get the value of this <code>t100 parameter</code> element
	 * in the message.
	 */
	public String getT100Param(int number) {

		String result = null;
		// Numbers outside 1 to 4 return null instead of "".
		switch (number) {
			case 1 :
				{
					result = this.getText(PARAM1_TAG);
					break;
				}
			case 2 :
				{
					result = this.getText(PARAM2_TAG);
					break;
				}
			case 3 :
				{
					result = this.getText(PARAM3_TAG);
					break;
				}
			case 4 :
				{
					result = this.getText(PARAM4_TAG);
					break;
				}
		} // switch
		// return it
		return result;
	} //  getT100Param

	/** Get the value of this <code>freetext</code> element in the message. */
	public String getFreetext() {

		return this.getText(FREETEXT_TAG);
	} // getFreetext

	/** Set the value of this <code>alert</code> element in the message. */
	public void setAlert(String newText) {
		this.setText(ALERT_TAG, newText);
	} // setAlert

	/** Set the value of this <code>severity</code> element in the message. */
	public void setSeverity(String newText) {
		this.setText(SEVERITY_TAG, newText);
	} // setSeverity

	/** Set the value of this <code>t100 area</code> element in the message. */
	public void setT100Area(String newText) {
		this.setText(AREA_TAG, newText);
	} // setT100Area

	/** Set the value of this <code>t100 number</code> element in the message. */
	public void setT100Number(String newText) {
		this.setText(NUMBER_TAG, newText);
	} // setT100Number

	/**
	 * Set the value of this <code>t100 parameter</code> element
	 * in the message.
	 */
	public void setT100Param(String newText, int number) {

		// Numbers outside 1 to 4 are ignored silently.
		switch (number) {
			case 1 :
				this.setText(PARAM1_TAG, newText);
				break;
			case 2 :
				this.setText(PARAM2_TAG, newText);
				break;
			case 3 :
				this.setText(PARAM3_TAG, newText);
				break;
			case 4 :
				this.setText(PARAM4_TAG, newText);
				break;
		} // switch

	} //  setT100Param

	/** Set the value of this <code>freetext</code> element in the message. */
	public void setFreetext(String newText) {
		this.setText(FREETEXT_TAG, newText);
	} // setFreetext

} // end of class
