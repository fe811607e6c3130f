package com.sap.aii.messaging.srt;

//=====================================================================================================================
 /**		
  * This interface defines the services offered by <b>InitiatorServices</b>: they are aware of the presence
  * of the underling execution context, they execute based upon events produced by such context. This specification
  * assumes that the event production is provided by the context itself <BR>
  * <B>Methods involved in this interface are,<BR></B>
  * 1. Start <BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;Starts the the initiator service by itself.<BR>
  * 2. Stop <BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;Stops the Services initiated <BR>
  * 3. destroy <BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;Destroy the services<BR>
  * 4. setBubble <BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;Setter Bubble value<BR>
  * 5. getBubble<BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;Getter Bubble Value<BR>
  */

// This is an interface java class 
 
 public interface InitiatorService {

/**
 * Call when the service starts.
 * @exception BubbleException If some internal expections deny the sevice to start
 */
     public abstract void start()
         throws BubbleException;

/**  
 * Stops the initiator service by itself.
 * No other messages will be processed further
 */
     public abstract void stop()
         throws BubbleException;

/**
 * Call when the service is removed the underlying context.
 * It must not be used anymore
 */
     public abstract void destroy()
         throws BubbleException;

/**
 * Getter method to get bubble value
 * @return com.sap.aii.messaging.srt.Bubble Bubble value
 */
     public abstract Bubble getBubble();

/**
 * Setter method to set bubble value
 * @param bubble Sets the bubble value
 */
     public abstract void setBubble(Bubble bubble);

 }
