package com.sap.aii.ib.core.transformation;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.xml.api.XMLMemory;

import java.io.Serializable;

/**
 * Contains the xml result from a transformation and a
 * <code>Message</code> generated from possible errors.
 */
public class TransformationResultContainer
  implements Serializable
{
	/** Serial version UID (needed for serializable classes). */
	private static final long serialVersionUID = 42L;

  private static final Logger log = Logger
	.getLogger(TransformationResultContainer.class.getName());
  private final static String RB = "com.sap.aii.ib.core.transformation.rb_all.";

  private XMLMemory result = null;
  private MessageList mList = null;

  public TransformationResultContainer() {
  }

  /**
   * A null message leaves the container with no message list.
   */
  public TransformationResultContainer(Message m) {
	addMessage(m);
  }

  public TransformationResultContainer(XMLMemory result) {
	this.result = result;
  }

  public TransformationResultContainer(XMLMemory result, Message m) {
	this.result = result;
	addMessage(m);
  }

  /**
   * Adds a message to the internal list.
   * 
   * @param m -
   * 	the message to be added
   */
  public void addMessage(Message m) {
	// Null messages are ignored, so getMessage stays null until a real message is added.
	if (m == null) {
	  return;
	}
	// The list is created lazily; a null list means no message was ever added.
	if (mList == null) {
	  mList = new MessageList();
	}
	mList.add(m);
  }

  /**
   * Sets the transformation result.
   * 
   * @param result -
   * 	XMLMemory containing the transformation results
   */
  public void setResult(XMLMemory result) {
	this.result = result;
  }

  /**
   * Returns the transformation result.
   * 
   * @return XMLMemory containing the transformation results
   */
  public XMLMemory getResult() {
	return result;
  }

  /**
   * Returns a <code>MessageList</code> if applicable, otherwise null.
   * 
   * @return MessageList
   */
  public Message getMessage() {
	// Returns the whole list as one Message, or null when none was added.
	return mList;
  }

}
