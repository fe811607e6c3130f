/*
 * Lazily creates one TypeServiceImpl and hands it out as a TypeService. The two static
 * registration methods forward to the same instance. Each passes null for the service it does not
 * register, so only one of the two registries changes per call.
 */
package com.sap.aii.ib.bom.gen;

  public class TypeServiceProvider
  {
    /**
     * @associates <{TypeServiceImpl}>
     */
    private static TypeServiceImpl sSingleton;
    
    /**
     * @associates <{TypeServiceImpl}>
     * @dontlink 
     */
    private static TypeServiceImpl getSingleton()
    {
      // Whichever public method runs first creates the instance, and every later call reuses it.
      if(sSingleton == null)
        sSingleton = new TypeServiceImpl();
      return sSingleton;
    }

    /**
     * @returns com.sap.aii.ib.bom.gen.TypeService
     * @associates RETURN <{TypeServiceImpl}>
     */
    public static TypeService getTypeService()
    {
      return getSingleton();
    }

    /**
     * @param aTypeId
     * @param aInternalTypeInformationService
     * @associates ITS <{InternalTypeInformationService}>
     */
    public static void registerInternalTypeInformationService(
        XiTypeId aTypeId, 
        InternalTypeInformationService aInternalTypeInformationService)
    {
      getSingleton().registerInternalServices(aTypeId, aInternalTypeInformationService, null);
    }

    /**
     * @param aTypeId
     * @param aInternalTypeStaticMethodsService
     * @associates ITSMS <{InternalTypeStaticMethodsService}>
     */
    public static void registerInternalTypeStaticMethodsService(
        XiTypeId aTypeId, 
        InternalTypeStaticMethodsService aInternalTypeStaticMethodsService)
    {
      getSingleton().registerInternalServices(aTypeId, null, aInternalTypeStaticMethodsService);
    }

  }
