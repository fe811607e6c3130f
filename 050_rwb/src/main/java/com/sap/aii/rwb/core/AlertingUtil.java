/*
 * Collects the adapter types offered by every adapter service of every adapter engine in the local
 * XI domain into a sorted set. It initialises the application, builds the domain from properties,
 * then looks up the local domain through an EJB agent. Any exception is logged, and whatever was
 * gathered up to then is returned.
 */
package com.sap.aii.rwb.core;

import com.sap.aii.rwb.agent.client.EJBAgent;
import com.sap.aii.rwb.util.RWBApplication;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.sld.SubSystemFactory;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

public class AlertingUtil
{
  private final static Logger log 
      = Logger.getLogger( AlertingUtil.class.getName() );



  public static void main( String[] args )
  {
      getAdapterTypes();
  }



  public static Collection getAdapterTypes()
  {
      // TreeSet sorts the names and drops duplicates, so a type offered by several engines appears
      // once; a null type makes add throw, ending in the logged partial result.
      Set adapters = new TreeSet();
      try {
          RWBApplication.init();
          SubSystemFactory fac
              = RWBApplication.instance().getSubSystemFactory();
          XIDomain     xiDomain;
          fac.createXIDomainFromAiiProps( false );
          String localDomainName = fac.getLocalDomainName();
          xiDomain = new EJBAgent().getXIDomain( localDomainName );
          XIAdapterFramework[] adapterFrameworks
              = xiDomain.getXiAdapterEngines();
          for( int i = 0; i < adapterFrameworks.length; ++i ) {
              XIAdapterService[] adapterServices
                  = adapterFrameworks[i].getXiAdapterServices();
              for( int j = 0; j < adapterServices.length; ++j ) {
                  String adapterName = adapterServices[j].getAdapterType();
                  adapters.add( adapterName );
              }
          }
          return adapters;
      } catch( Exception e ) {
          log.log( e );
          return adapters;
      }
  }
}
