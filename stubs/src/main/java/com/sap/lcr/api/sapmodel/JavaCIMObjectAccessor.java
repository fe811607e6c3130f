// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

import com.sap.lcr.api.cim.CIMClassname;
import com.sap.lcr.api.cim.CIMInstance;
import com.sap.lcr.api.cim.CIMValueNamedInstance;
import com.sap.lcr.api.cim.CIMValueObjectWithPath;
import com.sap.lcr.api.cimclient.CIMClientException;
import com.sap.lcr.api.cimclient.CIMClientHandle;
import com.sap.lcr.api.cimclient.LcrException;

import java.util.ArrayList;
import java.util.List;

/** Reads directory instances as Java objects. */
public class JavaCIMObjectAccessor {

  protected final CIMClientHandle client;

  public JavaCIMObjectAccessor(CIMClientHandle client) {
    this.client = client;
  }

  private static LcrException wrap(CIMClientException e) {
    return new LcrException(e);
  }

  public CIMInstancenameJavacimobject[] enumerateInstances(String className, boolean deepInheritance,
      boolean localOnly, String[] propertyList) throws LcrException {
    try {
      CIMValueNamedInstance[] all = client.enumerateInstances(new CIMClassname(className), deepInheritance, localOnly,
          false, false, propertyList);
      CIMInstancenameJavacimobject[] result = new CIMInstancenameJavacimobject[all.length];
      for (int i = 0; i < all.length; i++) {
        result[i] = new CIMInstancenameJavacimobject(all[i].getInstancename(),
            JavaCIMObject.fromCIMInstance(all[i].getInstance()));
      }
      return result;
    } catch (CIMClientException e) {
      throw wrap(e);
    }
  }

  public CIMInstancepathJavacimobject[] associators(JavaCIMObject source, String assocClass, String resultClass,
      String role, String resultRole, String[] propertyList) throws LcrException {
    try {
      CIMValueObjectWithPath[] all = client.associators(source.toCIMInstancename(),
          assocClass == null ? null : new CIMClassname(assocClass), resultClass == null ? null : new CIMClassname(resultClass),
          role, resultRole, false, false, propertyList);
      CIMInstancepathJavacimobject[] result = new CIMInstancepathJavacimobject[all.length];
      for (int i = 0; i < all.length; i++) {
        result[i] = new CIMInstancepathJavacimobject(all[i], JavaCIMObject.fromCIMInstance(all[i].getInstance()));
      }
      return result;
    } catch (CIMClientException e) {
      throw wrap(e);
    }
  }

  /** @return the instance with the creation class name and name, or null */
  protected JavaCIMObject getInstance(String className, String creationClassName, String name) throws LcrException {
    try {
      CIMInstance inst = client.getInstance(className, new String[] {"CreationClassName", "Name"},
          new String[] {creationClassName, name}, false, false, false, null);
      return inst == null ? null : JavaCIMObject.fromCIMInstance(inst);
    } catch (LcrException e) {
      if (e.getStatusCode() == LcrException.CIM_ERR_NOT_FOUND) {
        return null;
      }
      throw e;
    } catch (CIMClientException e) {
      throw wrap(e);
    }
  }

  protected <T> T[] enumerate(String className, boolean deepInheritance, String[] propertyList, T[] empty)
      throws LcrException {
    CIMInstancenameJavacimobject[] all = enumerateInstances(className, deepInheritance, false, propertyList);
    List<Object> result = new ArrayList<Object>();
    for (CIMInstancenameJavacimobject o : all) {
      if (empty.getClass().getComponentType().isInstance(o.getJavaCIMObject())) {
        result.add(o.getJavaCIMObject());
      }
    }
    return result.toArray(empty);
  }
}
