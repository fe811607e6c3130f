package com.sap.aii.proxy.xiruntime.core;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Base session bean class for Web service inbound proxies.
 * <p>
 */
public abstract class AbstractProxyInboundBean4WS implements SessionBean
{
  /**
   * Stored by the container through setSessionContext, and not read in this class.
   */
  private SessionContext sessionContext;
  
  // ====================================================
  // SessionBean methods
  
  /**
   * Method for EJB compliance
   */
  public void ejbCreate() throws CreateException {  
  
  }
  
  
  /**
   * Method for EJB compliance
   */
  public void ejbRemove() {

  }


  /**
   * Method for EJB compliance
   */
  public void ejbActivate() {
  
  }


  /**
   * Method for EJB compliance
   */
  public void ejbPassivate() {
    
  }
  

  /**
   * Method for EJB compliance
   */
  public void setSessionContext( final SessionContext sessionContext_ ) {

    sessionContext = sessionContext_;
  }

  
  // Methods to be redefined in derived classes -----------------------------
  
  public abstract void $messageSpecifier( final MessageSpecifier messageSpecifier );
  public abstract MessageSpecifier $messageSpecifier(); 

  /**
   * Abstract method invokeMethod. Dispatch on method name and
   * invoke method in delegated bean.
   *
   * @param methodName      the WSDL operation name
   * @param request         the synchronous type as a BeanMessage container
   * @param namespace       the WSDL namespaceName
   * @param interfaceName   the WSDL interface name
   * @param metering        the service metering data
   *
   * @return synchronous response type as BeanMessage container
   *
   */
  public abstract BeanMessage4 invokeMethod( String methodName, BeanMessage4 request, String namespace, String interfaceName, ServiceMeteringData metering )
    throws SystemFaultException,ApplicationFaultException;

  
  /**
   * Abstract method which gives the request type.
   *
   * @param methodName      the WSDL operation name
   */
  public abstract AbstractTypeRemote requestType( String methodName );

  
  /**
   * Abstract method which checks for existence of the operation.
   *
   * @param methodName      the WSDL operation name
   */
  public abstract boolean methodExists( String methodName );


  // --------------------------------------------------------

  protected final BeanMessage4 createException( String methodName )
  {
    AbstractProxyInboundBeanException ex =
    new AbstractProxyInboundBeanException(
      AbstractProxyInboundBeanException.createMsg_NO_METHOD( methodName )
    );
    FaultException4 fault = new FaultException4( ex );
    return new BeanMessage4( fault, null );
  }


}
