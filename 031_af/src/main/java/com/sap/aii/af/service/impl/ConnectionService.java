/*
 * Initializes the adapter framework datasource when the service frame starts it. The name comes
 * from the service state property af.datasource, falling back to jdbc/SAP/BC_XI_AF, and is handed
 * to two connection managers in turn. Startup errors are only traced, so a datasource failure
 * never aborts the frame's startup. Stopping does nothing beyond tracing.
 */
package com.sap.aii.af.service.impl;

import com.sap.aii.af.service.db.ConnectionManager;
import com.sap.aii.af.service.trace.Trace;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ServiceContext;

import java.util.Properties;

public class ConnectionService implements AdapterFrameworkService
{
   private static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/impl/ConnectionService.java#1 $";
   private static final Trace TRACE = new Trace(VERSION_ID);
   private static String AF_DATASOURCE_NAME = "jdbc/SAP/BC_XI_AF";

   public ConnectionService()
   {
   }

   public void startService(ApplicationServiceContext serviceContext)
      throws Exception
   {
      String SIGNATURE = "startService(ApplicationServiceContext)";
      TRACE.entering(SIGNATURE, new Object[] { serviceContext } );

      String datasourceName = AF_DATASOURCE_NAME;
      try
      {
         ServiceContext context = (ServiceContext)serviceContext;
         Properties props = context.getServiceState().getProperties();
         datasourceName =
            props.getProperty("af.datasource", AF_DATASOURCE_NAME);

         ConnectionManager.getInstance().initDataSource(datasourceName);
         TRACE.infoT(SIGNATURE, "Datasource {0} successfully initialized.", new Object[]{ datasourceName } );

         // Reached only when the first manager succeeded; both managers receive the same name.
         com.sap.aii.af.service.util.impl.ConnectionManager.getInstance().initDataSource(datasourceName);
      }
      catch(Exception e)
      {
         // Because the exception is swallowed, startService returns normally, so the frame records
         // this service as started either way.
         TRACE.catching(SIGNATURE, e);
         TRACE.errorT(SIGNATURE, "Could not initialize AF datasource {0} due to {1}.", new Object[] { datasourceName, e } );
      }

      TRACE.exiting(SIGNATURE);
   }

   public void stopService()
      throws RuntimeException
   {
      String SIGNATURE = "stopService()";
      TRACE.entering(SIGNATURE);

      TRACE.exiting(SIGNATURE);
   }

   public String getServiceName()
   {
      return "Connection Service";
   }
}
