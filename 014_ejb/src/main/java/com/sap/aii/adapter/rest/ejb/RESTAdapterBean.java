/*
 * Stateless session bean published through the module home, remote and local interfaces. All
 * request processing is inherited from AbstractPIAdapterBean; this class only supplies the adapter
 * object that the base class hands the work to.
 */
package com.sap.aii.adapter.rest.ejb;

import com.sap.aii.adapter.rest.ejb.common.AbstractPIAdapter;
import com.sap.aii.adapter.rest.ejb.common.AbstractPIAdapterBean;
import com.sap.aii.af.lib.mp.module.ModuleHome;
import com.sap.aii.af.lib.mp.module.ModuleLocal;
import com.sap.aii.af.lib.mp.module.ModuleRemote;

import javax.ejb.Local;
import javax.ejb.LocalHome;
import javax.ejb.Remote;
import javax.ejb.RemoteHome;
import javax.ejb.Stateless;

/**
 * This is the main RESTAdapter bean. It hands processing over to the RESTAdapter instance.
 */
@Stateless
@RemoteHome(ModuleHome.class)
@Remote(ModuleRemote.class)
@Local(ModuleLocal.class)
@LocalHome(RESTAdapterHome.class)
public class RESTAdapterBean extends AbstractPIAdapterBean
{
  private static final long serialVersionUID = -2862550993158306445L;
  public static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_rest_application_ejb_module/ejbm/api/com/sap/aii/adapter/rest/ejb/RESTAdapterBean.java#1 $";

  /**
   * Each call returns whatever RESTAdapter.getInstance() yields, and the base class uses that as
   * the adapter doing the processing.
   */
  @Override
  protected AbstractPIAdapter getAdapter()
  {
    return RESTAdapter.getInstance();
  }
}
