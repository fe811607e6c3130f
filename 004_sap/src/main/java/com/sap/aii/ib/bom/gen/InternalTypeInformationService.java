package com.sap.aii.ib.bom.gen;

import com.sap.aii.ib.core.service.InternalService;

/** 
 * SPI service to access type information of a BOM type.
 */
public interface InternalTypeInformationService extends InternalService {

   /**
    * Must match the type ID inside the returned type information.
    */
   XiTypeId getTypeId();

   XiTypeInformation getTypeInformation();

}
