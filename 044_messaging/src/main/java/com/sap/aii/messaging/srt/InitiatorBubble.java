package com.sap.aii.messaging.srt;

import com.sap.aii.messaging.mo.MessageContext;

//=====================================================================================================================
 /**		
  * This class extends BaseBubble class. InitiatorBubble is used to trigger a Bubble chain from an InitiatorService.
  *
  * <B>Parameters used in this class are,<BR></B>
  * 1. Successor <BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;The bubble to which incoming messages are passed. <BR>
  * 2. Initiator<BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;The initiator service which triggers this bubble <BR>
  */

//This Class extends all the properties of BaseBubble class
 
 public class InitiatorBubble extends BaseBubble {
//================================================================Private Constants===========================================

     private InitiatorService initiator;

     private Bubble successor;

/**
 * Method will be called on the successor bubble if the successor is not null, otherwise returns null.
 * @param inmc MessageContext object reference.
 * @return com.sap.aii.messaging.mo.MessageContext Instance of outgoing message
 * @exception BubbleException This is the exception when bubble encounters an unexpected situation
 */
     public MessageContext onMessage(MessageContext inmc)
         throws BubbleException
     {
         // With no successor the message is dropped and null is returned, which initiators treat
         // as no reply.
         return successor != null ? successor.onMessage(inmc) : null;
     }

/**
 * Method allows bubble-successor relationship
 */
     public void setSuccessor(Bubble successor)
     {
         this.successor = successor;
     }

/**
 * Method returns actual successor of this bubble.
 * @return com.sap.aii.messaging.srt.Bubble The successor bubble.
 */
     public Bubble getSuccessor()
     {
         return successor;
     }

/**
 * Setter method which allows to set the initiator service to be used by the bubble
 * @param initiator initiatorservice being used
 */
     public void setInitiator(InitiatorService initiator)
     {
         this.initiator = initiator;
         // Registers this bubble with the initiator, so one call wires both directions. A null
         // initiator throws here after the field has been set.
         initiator.setBubble(this);
     }

/**  
 * Getter method returns actual initiator service value
 * @return com.sap.aii.messaging.srt.InitiatorService Instance of initiator Service.
 */
     public InitiatorService getInitiator()
     {
         return initiator;
     }

 }
