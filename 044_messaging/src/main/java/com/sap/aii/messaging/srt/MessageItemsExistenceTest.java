package com.sap.aii.messaging.srt;

import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.mo.MessageContext;

import java.util.Enumeration;
import java.util.Vector;

//=====================================================================================================================
 /**		
  * MessageItemsExistenceTest tests whether all of a list of items exist in the header or body of a message. <BR>
  * <B>Methods involved in this class are,<BR></B>
  * 1.test<BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;MessageContext object will be passed to this Method. <BR>
  * 2.addItem <BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;Adds an item to the list. <BR>
  * 3.clearItems <BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;Clear the list<BR>
  * 4.getItems <BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;Returns the enumerated items <BR>
  */
 //This class implements the MessageTest interface

public class MessageItemsExistenceTest implements MessageTest {

//=====================================================================================================================
     private Vector names;

     public static final int PART_HEADER = 1;

     public static final int PART_BODY = 2;

/**
 * This constructor creates an empty item list
 */
     public MessageItemsExistenceTest() {
         names = new Vector();
     }

/**
 * Method tests whether all items exist in the message of the MessageContext
 * @param inmc MessageContext value
 */
     public boolean test(MessageContext inmc) {
         Message mo = inmc.getMessage();
         // An empty list passes every message, and an item with an unknown part type is skipped
         // rather than failing the test.
         for(int i = 0; i < names.size(); i++) {
             ItemName name = (ItemName)names.elementAt(i);
             switch(name.getPartType()) {
                 case PART_HEADER: //header type
                     if(mo.getHeaderItem(name.getNamespaceURI(), name.getLocalName()) == null)
                         return false;
                     break;

                 case PART_BODY: //body type
                     if(mo.getBodyItem(name.getNamespaceURI(),name.getLocalName()) == null)
                          return false;
                     break;
             }

         }
         return true;
     }

/**
 * This method add the items in the vector
 * @param nsuri NameSpace URI value
 * @param lcname Local Name value
 * @param part  Part type value
 */
     public void addItem(String nsuri, String lcname, int part)  {
         names.addElement(new ItemName(nsuri, lcname, part));
     }

/**
 * This method clears the vector items 
 */
     public void clearItems()  {
         names.clear();
     }

/**
 * method return the Enumerated items and returns the value in form of enumerated list.
 * @return  Enumerated values 
 */
     public Enumeration getItems() {
         // The enumeration is backed by the live vector, so adding or clearing items while
         // enumerating affects what it returns.
         return names.elements();
     }

//=================================================================Nested Classes========================================

     public static class ItemName {

         String nsuri;

         String lcname;

         int part;

         public ItemName(String nsuri, String lcname, int part) {
             this.nsuri = nsuri;
             this.lcname = lcname;
             this.part = part;
         }

         public String getNamespaceURI() {
             return nsuri;
         }

         public String getLocalName() {
             return lcname;
         }

         public int getPartType() {
             return part;
         }

     }

}
