/*
 * Reads the sender and receiver system names from the map stored under the context parameter
 * "sapparams"; a missing key gives null.
 */
package com.sap.aii.mappingtool.flib;

import com.sap.aii.mappingtool.tf.rt.Context;

import java.util.Map;

public class MessageHeader {

    public String sender(Context context) {

        Map sap = (Map) context.getParameter("sapparams");
        return (String) sap.get("SenderSystem");

    }

    public String receiver(Context context) {

        Map sap = (Map) context.getParameter("sapparams");
        return (String) sap.get("ReceiverSystem");

    }

}
