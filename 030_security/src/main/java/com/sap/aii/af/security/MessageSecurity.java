package com.sap.aii.af.security;

import com.sap.aii.af.security.impl.exception.MessageSecurityException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Title:        MessageSecurity
 * Description:  Remote interface for the XI message security
 * 
 */
public interface MessageSecurity extends Remote
{
  /**
   * gets a MessageSecurityContext
   * @return MessageSecurityContext  the message security context
   */
  public MessageSecurityContext getMessageSecurityContext()
    throws RemoteException, MessageSecurityException;

  /**
   * gets a MessagePersistenceContext
   * @return MessagePersistenceContext  the message persistence context
   */
  public MessagePersistenceContext getMessagePersistenceContext()
    throws RemoteException;
}
