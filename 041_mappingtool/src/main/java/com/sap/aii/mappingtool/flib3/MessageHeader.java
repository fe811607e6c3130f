package com.sap.aii.mappingtool.flib3;

import com.sap.aii.mappingtool.tf3.rt.Container;

/**
 * Sender and receiver system of the message header
 *
 */
public class MessageHeader {

  /**
   * Both methods read the transformation parameter map and differ only in the key.
   */
  public String sender( Container cntr ) {
    return (String)cntr.getTransformationParameters().get("SenderSystem");
  }

  public String receiver( Container cntr ) {
    return (String)cntr.getTransformationParameters().get("ReceiverSystem");
  }

}
