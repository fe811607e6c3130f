/*
 * Holds one static service; getCtxInformationService returns null until registration, and each
 * registration replaces the previous wrapper.
 */
package com.sap.aii.ib.bom.ifr;

public class CtxInformationServiceProvider {

	private static CtxInformationService impl = null;

	public static CtxInformationService getCtxInformationService()
	{
		return impl;
	}
	
    public static void registerCtxInformationService(InternalCtxInformationService ctxService)
    {
   		impl = new CtxInformationServiceImpl(ctxService);
    }
    
}
