package com.sap.aii.messaging.mo;

import java.io.Serializable;

/**
 * A MIME header of an attachment as name and value.
 */
public class AttachmentAttribute implements Serializable
{

	/**
	 * Keeps the header name with its original case; the map key in Attachment is the upper-case
	 * form.
	 */
	private String attrname;
    private String attrvalue;

  public AttachmentAttribute(String name, String value)
  {
		attrname=name;
    	attrvalue=value;
  }
	public String getName()
	{
		return attrname;
	}
  
  
   /**
   * Get access to the value of an attribute.
   * @return value of the attribute
   */
  public String getValue() {
      return attrvalue;
  }

}
