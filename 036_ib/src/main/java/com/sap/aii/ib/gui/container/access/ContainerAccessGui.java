/*
 * Fetches a container on the client by running the special query "SPECIAL_CONTAINER_ACCESS_QUERY"
 * with the given filter and container host, then unpacks the result. If the query throws any of
 * its three declared exceptions, the error is logged and rethrown wrapped in a
 * ContainerAccessException. A result of unexpected shape is only logged, and the caller then
 * receives a new empty Container instead of null.
 */
package com.sap.aii.ib.gui.container.access;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.access.ContainerAccess;
import com.sap.aii.ib.bom.gen.container.access.ContainerAccessException;
import com.sap.aii.ib.bom.gen.container.filter.ContainerDefaultsFilters;
import com.sap.aii.ib.client.query.Query;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;

/**
 *  This is the implementation of the ContainerAccess class for the ContainerGUI
 *
 */


public class ContainerAccessGui extends ContainerAccess
{
   private final static Logger logger = Logger.getLogger(ContainerAccessGui.class.getName());
   
   public Container getContainer(XiReference containerHost, ContainerDefaultsFilters filter) throws ContainerAccessException
   {
      Container        container = null;
      Object[]         result = null;
      
         try
         {
            // The result is read as an array of rows, each row itself an Object array, and only
            // one row holding one cell is accepted.
            result = Query.getInstance().specialQuery("SPECIAL_CONTAINER_ACCESS_QUERY",filter,containerHost);
          
         }
         catch (QueryServiceException e) 
         {
            logger.error("QueryServiceException during ContainerAccess on the client. ",e);
            throw new ContainerAccessException(e);
         }
         catch (UserAuthorizationException e)
         {
            logger.error("UserAuthorizationException during ContainerAccess on the client. ",e);
            throw new ContainerAccessException(e);  
         } 
         catch (ResourceException e) 
         {
            logger.error("ResourceException during ContainerAccess on the client. ",e);
            throw new ContainerAccessException(e);
         }
         
           
      // Example: one row holding one element yields that element cast to Container; zero rows, two
      // rows, or a row with two cells leaves container null and logs an error.
      if (result!=null && result.length==1)
      {
         Object[] resultrow = (Object[]) result[0];
         if (resultrow!=null && resultrow.length==1)
         {
            container = (Container) resultrow[0];
         }
         else
         {
            logger.error("Special query result has unexpected format. ");
         }
      }
      else
      {
         logger.error("Special query result has unexpected format. ");
      }
      
      // Because of this fallback the method never returns null, so a malformed result looks the
      // same to the caller as an empty container.
      if (container== null)
      {
         container = new Container();
      }
      return container;
   }

}
