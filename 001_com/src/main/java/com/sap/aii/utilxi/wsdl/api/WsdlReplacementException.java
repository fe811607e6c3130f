package com.sap.aii.utilxi.wsdl.api;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.xml.api.StandardMessagesProvider;
import com.sap.aii.utilxi.xml.xdom.XElement;

/**
 * In case of non-lenient replaceNode (or replaceChild)
 * this exception could be the result. Otherwise the old
 * node would get lost.
 * 
 */
public class WsdlReplacementException extends BaseRuntimeException {

    private static final long serialVersionUID = 420;

    WsdlReplacementException(WsdlNode father, WsdlNode son) {
        // The message names the duplicate child and the path of its parent.
        super(StandardMessagesProvider.getDoubleChildElementMessage(son.getElementName(), WsdlHelper.getNodePath(father)));
    }

    WsdlReplacementException(WsdlNode father, XElement son) {
        super(StandardMessagesProvider.getDoubleChildElementMessage(son.getName(), WsdlHelper.getNodePath(father)));
    }
    
    WsdlReplacementException(BabelMessage mess){
        super(mess);
    }
}
