/*
 * Remote contract that renders the object named by an XiReference into a printable Message and
 * lists the print options for that object.
 */
package com.sap.aii.ib.sbeans.printing;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.printing.PrintViewServiceException;
import com.sap.aii.ib.sbeans.gen.GeneralBusinessInterface;
import com.sap.aii.utilxi.misc.api.Message;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

public interface PrintViewServiceBI extends GeneralBusinessInterface{

    public Message createPrintable(XiReference ref, Map specialParams) throws PrintViewServiceException, RemoteException;
    
    /**
     * Overload that also selects a print view by number, in addition to the untyped parameter map.
     */
    public Message createPrintable(XiReference ref, Map specialParams, int printViewOptionNum) throws PrintViewServiceException, RemoteException;
    
    public List getAvailablePrintOptions(XiReference ref) throws PrintViewServiceException, RemoteException;
    
}
