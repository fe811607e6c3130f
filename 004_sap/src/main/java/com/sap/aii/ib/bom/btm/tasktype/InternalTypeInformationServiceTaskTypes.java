/*
 * Provides type information and instance creation for BTM task types. The type id comes from
 * BTMTaskType, and newInstance wraps the given key in a new BTMTaskType. getTypeInformation builds
 * an XiTypeInformation on the first call and keeps it for later calls.
 */
package com.sap.aii.ib.bom.btm.tasktype;

import com.sap.aii.ib.bom.gen.InternalTypeInformationService;
import com.sap.aii.ib.bom.gen.InternalTypeStaticMethodsService;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.applcomp.StartupCodeEntry;
import com.sap.aii.utilxi.misc.api.BabelMessage;

public class InternalTypeInformationServiceTaskTypes
  implements InternalTypeInformationService, InternalTypeStaticMethodsService {
  private final static String RB = "com.sap.aii.ib.bom.btm.tasktype.rb_btmtasktype.";
  private final static String LABEL_BTM_TASKTYPE = "LABEL_BTM_TASKTYPE";

  public InternalTypeInformationServiceTaskTypes() {
  }
  
  private XiTypeInformation typeinfo = null;

  public XiTypeId getTypeId() {
      return BTMTaskType.getTypeId();
  }
  
  // Created lazily on first access
  public XiTypeInformation getTypeInformation() {
      if ( typeinfo == null )
        typeinfo = createTypeInformation();
      return typeinfo;
  }
  
  public XiObject newInstance(XiKey key) {
      return new BTMTaskType(key);
  }

  private XiTypeInformation createTypeInformation() {
    // The label key is RB plus LABEL_BTM_TASKTYPE, which uses the same bundle prefix as
    // BTMTaskTypeConstants.RB. The "REPOSITORY" value and the false flag are passed as given.
    XiTypeInformation info = new XiTypeInformation(
      getTypeId(),
      "REPOSITORY",
      false,
      new BabelMessage(RB+LABEL_BTM_TASKTYPE));
    // Key attributes are added before the object is cached, so every caller of getTypeInformation
    // gets the extended info.
    StartupCodeEntry.addIfrKeyAttributes(info);
    return info;
  }

}
