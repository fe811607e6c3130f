package com.sap.aii.af.sdk.xi.srt;

import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;

import java.util.Enumeration;
import java.util.Vector;

/***************************************************************

Tests whether a message contains all of the specified items in
its header or body.

**/
public class MessageItemsExistenceTest
	implements MessageTest
{
	private Vector names = new Vector();

	/**
	   Constants for specifying the part to be tested
	   for the existance of the item.
	**/
	public static final int PART_HEADER = 1;
	public static final int PART_BODY = 2;

	/**
	   Tests whether all the items exist in the specified message.

	   @param inmc the message to be tested
	   @return true if all the items exist
	**/
	public boolean test(MessageContext inmc)
	{
		Message mo = inmc.getMessage();

		// Items are checked in the order they were added, and the test stops at the first one
		// missing. An empty list passes.
		for (int i = 0; i < names.size(); i ++) {
			ItemName name = (ItemName)names.elementAt(i);
			switch (name.getPartType()) {
			case PART_HEADER:
				if (mo.getHeaderItem(name.getNamespaceURI(), name.getLocalName()) == null) {
					return false;
				}
				break;
			case PART_BODY:
				if (mo.getBodyItem(name.getNamespaceURI(), name.getLocalName()) == null) {
					return false;
				}
				break;
			// An item with an unknown part type is skipped, so it never makes the test fail. The
			// single-item test returns false for an unknown part type instead.
			default:
				break;
			}
		}

		return true;
	}

	/**
	   Add an item information to be tested for an existence.

	   @param nsuri the namespace URI of the item to be tested
	   @param lcname the local name of the item to be tested
	   @param part identifier of the part (header or body) containing the item to be tested
	**/
	public void addItem(String nsuri, String lcname, int part)
	{
		names.addElement(new ItemName(nsuri, lcname, part));
	}

	/**
	   Clears all items set to be tested for the existence.
	**/
	public void clearItems()
	{
		names.clear();
	}
	
	/**
	   Returns an enumeration of all items set to be tested for the existence.

	   For details of the returned object, see the definition of the class <code>ItemName</code>.

	   @return an enumeration of all items set to be tested for the existence.
	**/
	public Enumeration getItems()
	{
		return names.elements();
	}

	public static class ItemName
	{
		String nsuri;
		String lcname;
		int part;

		public ItemName(String nsuri, String lcname, int part)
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
}
