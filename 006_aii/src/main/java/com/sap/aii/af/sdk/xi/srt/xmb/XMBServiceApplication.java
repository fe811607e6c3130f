/*
 * Application service whose perform returns null for every context without using it, plus a public
 * URI constant.
 */
package com.sap.aii.af.sdk.xi.srt.xmb;

import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.srt.ApplicationService;
import com.sap.aii.af.sdk.xi.srt.BubbleException;

public class XMBServiceApplication implements ApplicationService
{
    public XMBServiceApplication()
    {
        super();
    }
    
    public MessageContext perform(MessageContext inmc) throws BubbleException
    {
        return null;
    }
    
    public static final String XMB_SERVICE_URI = "http://sap.com/xi/xmb/service/";
}
