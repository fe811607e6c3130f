package com.sap.aii.af.sdk.xi.srt;

import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;

/***************************************************************

Tests whether a message contains the specified item in its
header or body.

**/
public class MessageItemExistenceTest
	implements MessageTest
{
	private String nsuri;
	private String lcname;
	private int part;

	/**
	   Constants for specifying the part to be tested
	   for the existance of the item.
	**/
	public static final int PART_HEADER = 1;
	public static final int PART_BODY = 2;

	public MessageItemExistenceTest()
	{
	}

	public MessageItemExistenceTest(String nsuri, String lcname, int part)
	{
		setItem(nsuri, lcname, part);
	}

	/**
	   Tests whether the item exists in the specified message.

	   @param inmc the message to be tested
	   @return true if the item exists
	**/
	public boolean test(MessageContext inmc)
	{
		// A context with no message throws here.
		Message mo = inmc.getMessage();

		// Any part value other than PART_HEADER or PART_BODY makes the test fail. This includes
		// the default 0 when setItem is never called.
		switch (part) {
		case PART_HEADER:
			return mo.getHeaderItem(nsuri, lcname) != null;
		case PART_BODY:
			return mo.getBodyItem(nsuri, lcname) != null;
		default:
			return false;
		}
	}

	/**
	   Set the item information to be tested for an existence.

	   @param nsuri the namespace URI of the item to be tested
	   @param lcname the local name of the item to be tested
	   @param part identifier of the part (header or body) containing the item to be tested
	**/
	public void setItem(String nsuri, String lcname, int part)
	{
		this.nsuri = nsuri;
		this.lcname = lcname;
		this.part = part;
	}

	/**
	   Returns the namespace URI of the item to be tested.

	   @return thr namespace URI of the item
	**/
	public String getNamespaceURI()
	{
		return nsuri;
	}

	/**
	   Returns the local name of the item to be tested.

	   @return thr local name of the item
	**/	
	public String getLocalName()
	{
		return lcname;
	}

	/**
	   Returns the part identifier of the part containing the item to be tested.

	   @return the part identifier
	**/
	public int getPartType()
	{
		return part;
	}
}
