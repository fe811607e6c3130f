/*
 * Publishes the client bean-proxy remoting statistics as an MBean on the platform MBean server.
 * register builds one instance and registers it once per class loader, as a static flag records,
 * and only when JMX is enabled. The getters read four statistic counters from TimerFactory, reset
 * clears them all, and the compute-message-size attribute is passed straight through to
 * BeanProxyHelper.
 */
package com.sap.aii.ib.clsif.login.mbean;

import com.sap.aii.ib.clsif.login.BeanProxyHelper;
import com.sap.aii.utilxi.mbean.AnnotatedStandardMBean;
import com.sap.aii.utilxi.mbean.MBeanService;
import com.sap.aii.utilxi.misc.api.StatisticCounter;
import com.sap.aii.utilxi.perf.TimerFactory;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

public class Remoting extends AnnotatedStandardMBean implements RemotingMBean {

  private static boolean     registered = false; 
  private static ObjectName  sObject    = null ;
  
  
  public static final String PERFCNTR_NAME = "IntegrationBuilder:type=BeanProxy" ;

  private  Remoting() 
    throws NotCompliantMBeanException
  {
    super(RemotingMBean.class) ;
  }

  
  static public boolean register() {
    return register(PERFCNTR_NAME) ;
  }
  
  
  
  static public boolean register(String name) {
    
    // When JMX is disabled this returns false before the MBean server is even looked up.
    if(!MBeanService.JMX_ENABLED)
        return  false ;

    // Later calls return true even with a different name, because only the first successful
    // registration counts.
    if(registered) {
      return true ;
    }
    
    MBeanServer mbs = ManagementFactory.getPlatformMBeanServer() ;
    Remoting  mbean ;
    
    try {
      // A malformed name makes the ObjectName constructor throw, so register returns false and
      // leaves registered unset.
      sObject = new ObjectName(name) ;
      mbean   = null ;
    } catch(Exception e) {
      return false ;
    }

    
    try {
      mbean = new Remoting() ;
    } catch (NotCompliantMBeanException e1) {
      e1.printStackTrace();
    }
      
    try {
      mbs.registerMBean(mbean, sObject) ;
    } catch (Exception e) {
      return false ;
    }
    
     // Set only after registerMBean succeeds, so a failed attempt can be tried again.
     registered = true ;
    return true ;
  }


  /**
   * Nested so that the counters are fetched from TimerFactory only when a getter or reset first
   * uses this class.
   */
  private static class Counters {
    public static final StatisticCounter RoundsTrips      = TimerFactory.getCounter("XI:IB:Client:BeanProxy.invoke");
    public static final StatisticCounter RoundsTripsUI    = TimerFactory.getCounter("XI:IB:Client:BeanProxy.invoke/UIthread");
    public static final StatisticCounter MessagesToClient = TimerFactory.getCounter("XI:IB:Client:BeanProxy/messagetoclient");
    public static final StatisticCounter MessagesToServer = TimerFactory.getCounter("XI:IB:Client:BeanProxy/messagetoserver");

    /**
     * reset iterates over this array, so a new counter must be added here to be cleared.
     */
    static public final StatisticCounter [] _ALL_ = { RoundsTrips , RoundsTripsUI , MessagesToClient , MessagesToServer} ;

  }
  
  
  @Override
  public long getRoundtrips() {
   return Counters.RoundsTrips.getCount() ;
  }

  
  @Override
  public long getMessageToServerSize() {
    // Uses the counter's sum, not its count, to report a size.
    return Counters.MessagesToServer.getSum() ;
  }

  
  @Override
  public long getRoundtripsUI() {
    return Counters.RoundsTripsUI.getCount() ;
  }

  
  @Override
  public long getMessageToClientSize() {
    return  Counters.MessagesToClient.getSum() ;
  }

  
  public boolean isComputeMessageSize() {
    return BeanProxyHelper.isComputeMessageSize();
  }

  
  public void setComputeMessageSize(boolean enable) {
    BeanProxyHelper.setComputeMessageSize(enable) ;
  }

  
  public void reset() {
    for (StatisticCounter cnt : Counters._ALL_) {
      cnt.reset();
    }
  }

  
}
