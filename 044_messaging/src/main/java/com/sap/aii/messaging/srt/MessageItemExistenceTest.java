package com.sap.aii.messaging.srt;

import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.mo.MessageContext;

//=====================================================================================================================
 /**		
  * MessageItemExistenceTest tests whether a given item exists in the header or body of a message.<BR> 
  *  <B>Methods involved in this class are,<BR></B>
  * 1.test<BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;MessageContext object will be passed to this Method. <BR>
  * 2. setItem <BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;Set the item to look for<BR>
  */
 //This class implements the MessageTest interface

 public class MessageItemExistenceTest implements MessageTest {

//======================================================Private variables======================================
     private String nsuri;

     private String lcname;

     private int part;

     public static final int PART_HEADER = 1;

     public static final int PART_BODY = 2;


/**
 * MessageItemExistenceTest class Constructor without any parameter
 */
     public MessageItemExistenceTest() {
     }

/**
 * MessageItemExistenceTest class Constructor
 */
     public MessageItemExistenceTest(String nsuri, String lcname, int part) {
         setItem(nsuri, lcname, part);
     }

/**
 * Method tests whether the item exists in the message of the MessageContext
 * @param inmc MessageContect value
 */
     public boolean test(MessageContext inmc) {
             // A context without a message throws here.
             Message mo = inmc.getMessage();
             switch(part) {
                 case PART_HEADER: //header type
                         return mo.getHeaderItem(nsuri, lcname) != null;

                 case PART_BODY: //body type
                         return mo.getBodyItem(nsuri,lcname) != null;
             }
         // Any part value other than PART_HEADER or PART_BODY, including the default 0 from the
         // no-argument constructor, makes the test fail.
         return false;
     }

/**
 * Method takes parameters and sets the value
 * @param nsuri NameSpace URI value
 * @param lcname Local Name value
 * @param part  Part type value
 */
     public void setItem(String nsuri, String lcname, int part) {
         this.nsuri = nsuri;
         this.lcname = lcname;
         this.part = part;
     }

/**
 * Meythod to get the Namespace
 * @return java.lang.String  Namespace value
 */
     public String getNamespaceURI() {
         return nsuri;
     }

/**
 * Method to get the Local Name
 * @return java.lang.String Local Name value
 */
     public String getLocalName() {
         return lcname;
     }

/**
 * Method to get the part type value
 * @return int value of the part type
 */
     public int getPartType() {
         return part;
     }

 }
