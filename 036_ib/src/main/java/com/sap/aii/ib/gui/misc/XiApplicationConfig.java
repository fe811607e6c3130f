package com.sap.aii.ib.gui.misc;

import com.sap.aii.ib.bom.gen.DirContext;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.bom.mme.cad.CADUtil;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.gui.script.RemoteObjectOpener;
import com.sap.aii.utilxi.swing.framework.BasicApplicationConfig;
import com.sap.aii.utilxi.swing.framework.IRemoteObjOpener;

/**
 * Application configuration for XI references.
 * Also used as a factory for the remote object openers of an application.
 *
 */
public class XiApplicationConfig extends BasicApplicationConfig {

  /**
   * Find the hosting application for an object.
   * @param key is the object in format used by key selection,
   * @return the key of the hosting application.
   */
  @Override
  public String getApplicationForKey( final Object key ) {
    String hostApplicationId;
    XiTypeInformation typeInfo;

    // XiReference keys are resolved through the type service's owner application; all other keys
    // are left to the base class.
    if ( key instanceof XiReference )    {
      final XiReference xiRef = (XiReference)key;
      typeInfo = TypeServiceProvider.getTypeService().getTypeInformation( xiRef.getTypeId() );
      hostApplicationId = typeInfo.getOwnerApplicationId();
    }
    else {
      hostApplicationId = super.getApplicationForKey( key );
    }

    return hostApplicationId;
  }

  /**
   * Factory to manage the access facility dedicated to an application.
   * @see BasicApplicationConfig#getRemoteObjOpenFactory( java.lang.String )
   */
  public IRemoteObjOpener getRemoteObjOpenFactory( final String appId )    {
    return new RemoteObjectOpener( appId );
  }

  /**
   * @see BasicApplicationConfig#isObjectLocal( java.lang.Object )
   */
  @Override
  public boolean isObjectLocal( final Object key ) {
    boolean isObjectLocal;
    String applicationId;
    XiTypeInformation typeInfo;

    // A key is local only when its type's owner application equals the running application, except
    // MME objects that are not CAD objects, which are never local.
    if ( key instanceof XiReference )    {
      final XiReference xiRef = (XiReference)key;

      typeInfo = TypeServiceProvider.getTypeService().getTypeInformation( xiRef.getTypeId() );
      // MME objects that are not CAD objects are never local
      if (XiTypeId.MME.equals(xiRef.getTypeId()) && !CADUtil.isCadObject(xiRef)) {
        isObjectLocal = false;
      } else {
        applicationId = typeInfo.getOwnerApplicationId();
        isObjectLocal = applicationId.equals( ApplicationComponent.getApplicationId() );
      }
    }
    else {
      isObjectLocal = super.isObjectLocal( key );
    }

    return isObjectLocal;
  }

  /**
   * Returns true for any key that is not an XiReference. Returns false for MME objects that are
   * not CAD objects, and for REPOSITORY-owned objects referenced from a directory context.
   */
  public boolean isRemoteAllowed( final Object key )    {
    boolean ret = true;
    String ownerAppId;

    if ( key instanceof XiReference )    {
      final XiReference xiRef = (XiReference)key;
      final XiTypeInformation typeInfo = TypeServiceProvider.getTypeService().getTypeInformation( xiRef.getTypeId() );
      if (XiTypeId.MME.equals(xiRef.getTypeId()) && !CADUtil.isCadObject(xiRef)) {
        ret = false;
      } else {
        ownerAppId = typeInfo.getOwnerApplicationId();
        // repository objects in a directory context are not loaded remotely
        if ( ownerAppId.equals( "REPOSITORY" ) &&
             xiRef.getContext() instanceof DirContext )    {
          ret = false;
        }
      }
    }

    return ret;
  }

}
