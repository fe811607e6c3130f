/*
 * Registers the services that the repository framework looks up for the BTM task type id: type
 * information, static methods, object links, default texts and serialization.
 * registerServicesIbCore is the single entry point, and it calls each private registration once,
 * in a fixed order. The class also defines the attribute name strings used for task types,
 * deadlines and one-click actions. One class, InternalTypeInformationServiceTaskTypes, serves both
 * the type information role and the static methods role, but it is registered as two separate
 * instances.
 */
package com.sap.aii.ib.bom.btm.tasktype;

import com.sap.aii.ib.bom.docu.DocuServiceProvider;
import com.sap.aii.ib.bom.gen.ObjectLink;
import com.sap.aii.ib.bom.gen.ObjectLinkServiceProvider;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.serialization.btm.InternalSerializationServiceTaskType;
import com.sap.aii.ib.core.serialization.gen.SerializationServiceProvider;

/**
 * This class registers all BTM task type-specific services.
 *
 */

public class BTMTaskTypeRegistrationService
{

    // TASKTYPE attributes 
    public static final String TASK_CATEGORY = "TASKCAT";
    /**
     * These are attribute name keys, so each value must stay distinct within the task type
     * attributes.
     */
    public static final String TASK_USG_TYPE     = "TASKUSAGETYPE";
    public static final String SHARED_TASK      = "SHAREDFLAG";
    public static final String SINGLETON_TASK   = "SINGLETONFLAG";
    public static final String NOTIFY_TASK_CREATION = "NOTIFYFLAG";
    public static final String ARCHIVE_BEHAVIOR = "ARCHIVEBHVR";
    public static final String TASK_PRIORITY = "PRIORITY";
    public static final String OWL_RELEVANCE = "OWLRELEVANT"; 
    public static final String ACK_FLAG  = "ACKFLAG";
    public static final String FWD_FLAG = "FWDFLAG"; 
    public static final String MAN_CANCL_FLAG  = "MANCANCLFLAG";
    public static final String MAN_COMPL_FLAG  = "MANCOMPLFLAG";
    public static final String TASK_UI_CAT = "UICAT";
    public static final String TASK_UI_APPL = "UIAPPL";
    public static final String TASK_CNT_GUID = "CNTGUID";
    public static final String AUTO_TASK_RTRY_COUNT = "ATRTRYCNT";
    public static final String AUTO_TASK_REACT_ID = "ATREACTID";     
    
    // Dead Line attributes
    public static final String DL_TASK_ID = "TASKID";
    public static final String DL_NAME = "DLNAME";
    public static final String DL_REF_DATE = "DLREFDATE";
    public static final String DL_DATE = "DLDATE";
    public static final String DL_TIME = "DLTIME";
    public static final String DL_TIME_ZONE = "DLTIMEZONE";    
    public static final String DL_OS_SIGN = "DLOSSIGN"; 
    public static final String DL_OS_VALUE = "DLOSVALUE"; 
    public static final String DL_OS_TIME = "DLOSTIME";
    public static final String DL_REACT_TID = "REACTASKTID";
    public static final String DL_REACT = "REACTYPE";
   
    
    // One CLICK ACTION
    
    // Refers to UI action name for which this one-click resolution is occuring.
    public static final String UIACTN_ACTION_NAME      = "ACTNNAME"; 
    
    // Refers to action type like acceptation,rejection etc
    public static final String UIACTN_ACTION_TYPE     = "ACTNTYPE";
    
    // Refers to the business object action of this one-click resolution.
    public static final String UIACTN_BO_ACTION      = "BOACTION"; 


    

   /**
    * Registers all BTMTaskType-specific services.
    */

    public static void registerServicesIbCore () {
        
        // Each step registers against XiTypeId.BTM_TASK_TYPE. None of the private methods in this
        // file reads another's result, so the order shown here is not required by this class
        // itself.
        registerTypeInformationService();
        registerObjectLinkService();
        registerTypeStaticMethodsService();
        registerTextInfo();
        registerSerializationService();
    }



    /**
    * Registers object link service for BTMTaskType objects.
    */
    
    private static void registerObjectLinkService () {
	    
        // Lets task type objects link to three target types: business objects, their nodes and
        // their actions. The 'S' flag and the RELATIVE link type are passed to the provider as
        // given.
        ObjectLinkServiceProvider.registerService(XiTypeId.BTM_TASK_TYPE,
                new XiTypeId[]{XiTypeId.BUSINESS_OBJECT, XiTypeId.BO_NODE, XiTypeId.BO_ACTION},
                'S', ObjectLink.Type.RELATIVE);
    }   



    /**
    * Registers type information service for BTMTaskType objects.
    */
    
    private static void registerTypeInformationService () {

          // This instance keeps its own lazily built XiTypeInformation, separate from the one
          // registered as the static methods service below.
          TypeServiceProvider.registerInternalTypeInformationService(
          XiTypeId.BTM_TASK_TYPE,new InternalTypeInformationServiceTaskTypes());
                                                                
    } 



    /**
    * Registers type static methods service for BTMTaskType objects.
    */
    
    private static void registerTypeStaticMethodsService() {
        // A second instance of the same class is registered here. The first call to
        // getTypeInformation on it builds its own XiTypeInformation, independent of the instance
        // above.
        TypeServiceProvider.registerInternalTypeStaticMethodsService(
                XiTypeId.BTM_TASK_TYPE,new InternalTypeInformationServiceTaskTypes());
    }



    /**
    * Registers for BTMTaskType default text information.
    */
    
    private static void registerTextInfo() {
        // The registered text info reports both short and long texts. The third argument, true, is
        // passed to the provider as given.
        DocuServiceProvider.registerTextInfo(XiTypeId.BTM_TASK_TYPE,
            new BTMTaskTypeTextInfo(), true);
    }



    /**
    * Registers object serialization service for BTMTaskType objects.
    */
    
     private static void registerSerializationService () {
          
      // Serialization for task type objects is handled by a dedicated serializer from the core
      // serialization package.
      SerializationServiceProvider.registerInternalXiObjSerialService(
          XiTypeId.BTM_TASK_TYPE, 
          new InternalSerializationServiceTaskType());
    }

}
