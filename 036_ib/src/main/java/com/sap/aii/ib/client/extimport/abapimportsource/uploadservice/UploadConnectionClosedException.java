/*
 * Unchecked exception raised by ConnectionImpl.getBean when an upload connection is used after
 * close; its message comes from the CONNECTION_CLOSED resource key with no arguments.
 */
package com.sap.aii.ib.client.extimport.abapimportsource.uploadservice;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

public class UploadConnectionClosedException extends BaseRuntimeException
{
    private static final long serialVersionUID = 42L;
    
    private static final String RB = "com.sap.aii.ib.client.extimport.abapimportsource.uploadservice.rb_all.";

    public UploadConnectionClosedException()
    {
        super(
          new BabelMessage(
                RB + "CONNECTION_CLOSED",
                new Object[] { } 
          )
        );
    }

}
