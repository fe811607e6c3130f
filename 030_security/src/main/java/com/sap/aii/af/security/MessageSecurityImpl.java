package com.sap.aii.af.security;

import com.sap.aii.af.security.impl.exception.MessageSecurityException;

import java.rmi.RemoteException;

import javax.rmi.PortableRemoteObject;

/**
 * Title:        MessageSecurityImpl
 * Description:  The XI Message Security implementation
 * 
 */
public class MessageSecurityImpl extends PortableRemoteObject implements MessageSecurity
{
  /**
   * The PortableRemoteObject superclass constructor exports this object for remote calls, so the
   * constructor declares RemoteException even though its body is empty.
   */
  public MessageSecurityImpl() throws RemoteException
  {
  
  }
  
  /**
   * the MessageSecurityContext as interface
   * @return MessageSecurityContext  the MessageSecurityContext
   */
  public MessageSecurityContext getMessageSecurityContext()
    throws RemoteException, MessageSecurityException
  {
    // Each call returns a fresh context, so no state is shared between callers through this
    // object.
    return new MessageSecurityContext();
  }

	/**
	 * the getMessagePersistenceContext as interface
	 * @return MessagePersistenceContext  the MessagePersistenceContext
	 */
  public MessagePersistenceContext getMessagePersistenceContext()
		throws RemoteException
  {
    return new MessagePersistenceContext();
  }  


}
