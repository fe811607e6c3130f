/*
 * Builds the HMI server lazily, once per class, and hands the same server to the base class's init
 * for every instance of this servlet. The server's service gets one method implementation,
 * registered at the level ("*", "*"). The service uses a concurrent map as its method register.
 */
package com.sap.aii.af.service.cpa.hmi;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.hmis.server.HmisAbsoluteMethodId;
import com.sap.aii.utilxi.hmis.server.HmisEnvironmentAdapter;
import com.sap.aii.utilxi.hmis.server.HmisMethod;
import com.sap.aii.utilxi.hmis.server.HmisServer;
import com.sap.aii.utilxi.hmis.server.HmisServiceImpl;
import com.sap.aii.utilxi.hmis.web.HmisServletImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletException;

/**
 * The HMI server of the cache monitoring: serves RWBHmiService (service "rwbAdapterAccess",
 * method "select") to the cache-data provider of the monitoring pages.
 */
public class RWBHmiServlet extends HmisServletImpl {

  private static final long serialVersionUID = 1L;

  private static HmisServer server;

  public void init() throws ServletException {
    super.init(null, server());
  }

  /**
   * Synchronized and static, so two servlets that run init at the same time still create only one
   * server. Later calls return the cached server.
   */
  private static synchronized HmisServer server() {
    if (server == null) {
      HmisServiceImpl service = HmisServiceImpl.createInstance(new HmisEnvironmentAdapter() {
        public Map<HmisAbsoluteMethodId, HmisMethod> createMethodRegister(String title) {
          return new ConcurrentHashMap<HmisAbsoluteMethodId, HmisMethod>();
        }
      });
      service.registerMethodImpl(RWBHmiAccessConstants.SERVICE_RWB_ADAPTER_ACCESS_ID,
          RWBHmiAccessConstants.METHOD_ID_SELECT, new ApplCompLevel("*", "*"), RWBHmiService.getInstance());
      server = new HmisServer(service) { };
    }
    return server;
  }
}
