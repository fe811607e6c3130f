package com.sap.aii.af.mod.sts.callback;

import com.sap.aii.af.mod.sts.STSRequest;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;

/**
 * <code>PIMessageId</code> obtains XI Message Id.
 * Just in case if Message is an XI Message.
 * In this case object is derived from XI Message reference
 * Otherwise Request Id is returned
 */
public class PIMessageId implements ParameterGetter {

    public Object getValue(STSRequest request) throws Exception {

        String msgId = null;

        // Any failure here, including a message that is not an XI message, falls back to the
        // request id.
        try {
            Message msg = request.getMessage();
            msgId = XMBMessageOperator.getMessageId(msg).toString();
        } catch (Exception e) {
            // The request id is created and stored on first use, so repeated fallbacks give the
            // same id.
            msgId = (String) ParameterGetters.REQUEST_ID.getValue(request);
        }

        return msgId;
    }
}
