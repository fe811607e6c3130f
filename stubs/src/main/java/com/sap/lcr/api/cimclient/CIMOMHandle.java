// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.cimclient;

import com.sap.lcr.api.cim.CIMClass;
import com.sap.lcr.api.cim.CIMClassname;
import com.sap.lcr.api.cim.CIMFactory;
import com.sap.lcr.api.cim.CIMInstance;
import com.sap.lcr.api.cim.CIMInstancename;
import com.sap.lcr.api.cim.CIMInstancenameList;
import com.sap.lcr.api.cim.CIMObjectReference;
import com.sap.lcr.api.cim.CIMValueNamedInstance;
import com.sap.lcr.api.cim.CIMValueNamedInstanceList;
import com.sap.lcr.api.cim.CIMValueObjectWithPath;
import com.sap.lcr.api.cim.CIMValueObjectWithPathList;

/** Direct access to the directory's object manager. */
public interface CIMOMHandle {

  CIMClass getCIMClass(CIMClassname classname) throws LcrException;

  CIMValueObjectWithPathList associators(CIMInstancename source, CIMClassname assocClass, CIMClassname resultClass,
      String role, String resultRole, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList)
      throws LcrException, CIMClientException;
}
