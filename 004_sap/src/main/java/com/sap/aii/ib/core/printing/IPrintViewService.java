package com.sap.aii.ib.core.printing;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.service.InternalService;
import com.sap.aii.ib.core.service.Service;
import com.sap.aii.utilxi.misc.api.Message;

import java.util.List;
import java.util.Map;

/**
 * This service renders a single resource for printing. Options are passed as a raw Map, and the
 * list returned holds PrintOption objects.
 */
public interface IPrintViewService extends Service, InternalService {
    /**
     * Returns a printable Message.
     *
     * @param xiRef XiReference to Resource
     * @param  pOptions Print Options Map
     * @return Message Printable Message.
     * @throws PrintViewServiceException if creating the printable fails.
     */
    Message createPrintable(XiReference xiRef, Map pOptions) throws PrintViewServiceException;

    /**
     * Returns a printable Message.
     *
     * @param xiRef XiReference to Resource
     * @param  pOptions Print Options Map
     * @param  pContext context flags. 
     * @return Message Printable Message.
     * @throws PrintViewServiceException if creating the printable fails.
     */
    Message createPrintable(XiReference xiRef, Map pOptions, int pContext) throws PrintViewServiceException;


    /**
     * Gets the available print options, based on the underlying xiRef parameter.
     * 
     * @param xiRef XiReference to a Resource.
     * @return A list of available PrintOption objects.
     * @throws PrintViewServiceException if determining the print options fails.
     */
    List getAvailablePrintOptions(XiReference xiRef)  throws PrintViewServiceException;
} // end of interface IPrintViewService
