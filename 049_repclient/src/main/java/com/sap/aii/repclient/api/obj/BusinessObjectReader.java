package com.sap.aii.repclient.api.obj;

/**
 * In contrast to other RepObjects the abstraction part of this object is really
 * stored within a separate WSDLObject. This class will return the
 * BusinessObject which contains all the necessary information only if the call
 * returns an object.
 * 
 * 
 */

public class BusinessObjectReader {

	String enhancedBusinessObjectWSDL;

	BusinessObjectWSDLParser enhancedBusinessObjectWSDLParser;

	/**
	 * Returns the extended BusinessObject
	 * 
	 * @throws RepNotAvailableException
	 * @throws QueryServiceException
	 * @throws UserNotAuthorizedException
	 * 
	 */
	BusinessObject getBusinessObject(BusinessObject businessObject) throws RepNotAvailableException,
			UserNotAuthorizedException, QueryServiceException {
		// A null business object gives null.
		if (businessObject != null) {
			String wsdl = null;
			// read the WSDL only for the plain business object category, other categories are returned as they are
			if(!BusinessObject.BUSINESS_OBJECT.equals(businessObject.getCategory())){
				// Template, projection and other categories are returned unchanged without reading
				// a WSDL; a null category also ends here, since it does not equal the empty
				// string.
				return businessObject;
			} else {
			    wsdl = this.readWSDL(businessObject);
			    // The WSDL is parsed into a new business object, which is returned instead of the
			    // one passed in.
			    BusinessObjectWSDLParser parser = new BusinessObjectWSDLParser(businessObject, wsdl);
			    return parser.parseBusinessObjectWSDL(wsdl);
			}
		}
		return null;
	}

	private String readWSDL(RepObject object) throws RepNotAvailableException {
		WsdlGenerationControl7_0 wsdlControl = new WsdlGenerationControl7_0();
		String wsdl = null;
		// Only business objects and enhancements have a WSDL read; for any other type null is
		// returned.
		if (BusinessObject.getType().equals(object.getKey().getType())) {
			wsdl = ((BusinessObject) object).getWsdl(wsdlControl);
		} else if(BusinessObjectEnhancement.getType().equals(object.getKey().getType())){
			wsdl = ((BusinessObjectEnhancement) object).getWsdl(wsdlControl);
		}
		return wsdl;
	}

	RepObjectKey getBaseBusinessObjectKeyForBusinessObjectEnhancement(
			BusinessObjectEnhancement businessObjectEnhancement) throws RepNotAvailableException {
		if (businessObjectEnhancement != null) {
			// The WSDL and its parser are kept in fields so that
			// getBusinessObjectEnhancementInContext can parse the same WSDL later; this makes the
			// reader stateful and not meant for parallel use.
			enhancedBusinessObjectWSDL = this.readWSDL(businessObjectEnhancement);
			enhancedBusinessObjectWSDLParser = new BusinessObjectWSDLParser(businessObjectEnhancement,
					enhancedBusinessObjectWSDL);
			RepObjectKey enhancedBusinessObjectKey = enhancedBusinessObjectWSDLParser
					.getEnhancedBusinessObjectKey(enhancedBusinessObjectWSDL);
			return enhancedBusinessObjectKey;
		}
		return null;
	}

	/**
	 * Returns the extended BusinessObjectEnhancement of the enhancement WSDL
	 * read before, or null if none was read.
	 * 
	 */
	BusinessObjectEnhancement getBusinessObjectEnhancementInContext() {
		// Works only after getBaseBusinessObjectKeyForBusinessObjectEnhancement was called on this
		// reader with an enhancement whose WSDL was read.
		if (enhancedBusinessObjectWSDL != null && enhancedBusinessObjectWSDLParser != null) {
			BusinessObjectEnhancement resultBusinessObjectEnhancement = enhancedBusinessObjectWSDLParser
					.parseBusinessObjectEnhancementWSDL(enhancedBusinessObjectWSDL);
			return resultBusinessObjectEnhancement;
		}
		return null;
	}

}
