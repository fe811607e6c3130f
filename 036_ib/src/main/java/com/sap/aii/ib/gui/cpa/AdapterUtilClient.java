/*
 * Supplies the client-side data access for the shared adapter utility class. Adapter metadata is
 * read through object access when the reference belongs to a change list, and through MiscServices
 * otherwise. Channel cross-references come from the query service. Checked service exceptions are
 * wrapped in ResourceException, and the engine version and software component lookups go to the
 * same MiscServices instance.
 */
package com.sap.aii.ib.gui.cpa;

import com.sap.aii.ib.bom.cpa.AdapterMetaData;
import com.sap.aii.ib.bom.cpa.AdapterUtils;
import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.landscape.SLDElementNotFoundException;
import com.sap.aii.ib.bom.landscape.SoftwareComponent;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.client.clmgmt.ChangeListHandler;
import com.sap.aii.ib.client.query.Query;
import com.sap.aii.ib.clsif.misc.MiscServices;
import com.sap.aii.ib.core.clmgmt.IChangeListMgmtCommon_PvcTx;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.oa.OaPermissionException;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.ib.core.oa.ObjectAccessProvider;
import com.sap.aii.ib.core.query.CRResultObject;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.guid.IGUID;

/**
 * Client-specific subclass of the adapter utils class.
 */
public final class AdapterUtilClient extends AdapterUtils
{
  /**
   * One instance per utility object, shared by the metadata, adapter engine version and SLD
   * software component lookups.
   */
  private MiscServices miscServices = new MiscServices();

  /**
   * @see com.sap.aii.ib.bom.cpa.AdapterUtils#getMetaData
   */
  @Override
  public AdapterMetaData getMetaData(XiReference adapterMetadata) throws ResourceException
  {
    // If we are in a change list then we read the adapter metaData from objects
    // otherwise we read it from Misc
    if (this.isInChangeList(adapterMetadata))
    {
      try
      {
        // Read without language-dependent texts; each of the three object-access failures is
        // rethrown wrapped in ResourceException, so callers handle a single exception type.
        return (AdapterMetaData) ObjectAccessProvider.getObjectAccess().read( adapterMetadata, LanguageSettings.NO_LANGUAGES );
      }
      catch (OaPermissionException e)
      {
        throw new ResourceException(e);
      }
      catch (ObjectAccessException e)
      {
        throw new ResourceException(e);
      }
      catch (NotFoundException e)
      {
        throw new ResourceException(e);
      }
    }
      
    // Reached only when the reference is not in a change list.
    return (AdapterMetaData) miscServices.getAdapterMetadata(adapterMetadata);
  }

  /**
   * Queries cross-references of the channel restricted to the inherited sourceTypeIds within the
   * given change list context; query and authorization failures come back as ResourceException.
   */
  public CRResultObject[] getCrossReferencesForChannel(XiReference channel, CLContext changeListContext)
      throws ResourceException
  {
    try
    {
      return Query.getInstance().getCrossReferences(channel, sourceTypeIds, null, changeListContext, false);
    }
    catch (QueryServiceException e)
    {
      throw new ResourceException(e);
    }
    catch (UserAuthorizationException e)
    {
      throw new ResourceException(e);
    }
  }
  
  @Override
  protected IChangeListMgmtCommon_PvcTx getChangeListMgmt()
  {
    return ChangeListHandler.newInstance();
  }

  @Override
  protected int getAdapterEngineVersionOfAdapterEngine(String adapterEngineName) throws SLDElementNotFoundException
  {
    return miscServices.getAdapterEngineVersion(adapterEngineName);
  }

  @Override
  protected SoftwareComponent getSoftwareComponentFromSLD(IGUID swcvId) throws SLDElementNotFoundException
  {
    return miscServices.getSoftwareComponentFromSLD(swcvId);
  }
}
