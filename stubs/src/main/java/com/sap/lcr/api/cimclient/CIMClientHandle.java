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

/** Operations on the directory. */
public interface CIMClientHandle {

  CIMOMHandle getCIMOMHandle();

  CIMInstancename createInstance(CIMInstance instance) throws LcrException, CIMClientException;

  void modifyInstance(CIMValueNamedInstance instance) throws LcrException, CIMClientException;

  void deleteInstance(CIMInstancename name, boolean withReferences) throws LcrException, CIMClientException;

  CIMInstance getInstance(CIMInstancename name, boolean localOnly, boolean includeQualifiers,
      boolean includeClassOrigin, String[] propertyList) throws LcrException, CIMClientException;

  CIMInstance getInstance(String className, String[] keyNames, String[] keyValues, boolean localOnly,
      boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws LcrException, CIMClientException;

  CIMValueNamedInstance[] enumerateInstances(CIMClassname cls, boolean deepInheritance, boolean localOnly,
      boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws LcrException, CIMClientException;

  CIMInstancename[] enumerateInstanceNames(String className) throws LcrException, CIMClientException;

  CIMInstancename[] enumerateInstanceNames(CIMClassname cls) throws LcrException, CIMClientException;

  CIMValueObjectWithPath[] associators(CIMInstancename source, CIMClassname assocClass, CIMClassname resultClass,
      String role, String resultRole, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList)
      throws LcrException, CIMClientException;

  CIMBatchResult performBatchOperation(CIMBatchHandle batch) throws LcrException, CIMClientException;

  void disconnect();
}
