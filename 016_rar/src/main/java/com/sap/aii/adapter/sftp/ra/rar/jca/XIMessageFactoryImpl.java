/*
 * Creates the adapter's XI messages: the messaging system's public API supplies an XI message
 * factory, which builds a message from the sender and receiver party and service and an action
 * made of interface name and namespace. The adapter type and namespace given at construction serve
 * only to label the error text.
 */
package com.sap.aii.adapter.sftp.ra.rar.jca;

import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.PublicAPIAccessFactory;
import com.sap.engine.interfaces.messaging.api.Service;

import javax.resource.ResourceException;

/**
 * Makes the adapter's messages through the messaging system's XI message factory.
 */
public class XIMessageFactoryImpl {

  private static final XITrace TRACE = new XITrace(XIMessageFactoryImpl.class.getName());

  private final String adapterType;

  private final String adapterNamespace;

  public XIMessageFactoryImpl(String adapterType, String adapterNamespace) {
    this.adapterType = adapterType;
    this.adapterNamespace = adapterNamespace;
  }

  /**
   * A new message from the sender to the receiver, its action being the interface and namespace.
   */
  public Message createMessageRecord(String fromParty, String toParty, String fromService, String toService,
      String action, String actionNS) throws ResourceException {
    final String SIGNATURE = "createMessageRecord(String, String, String, String, String, String)";
    // Entry and exit are traced with the arguments and the new message.
    TRACE.entering(SIGNATURE, new Object[] { fromParty, toParty, fromService, toService, action, actionNS });
    try {
      // Any failure, in the lookup or in creation, is wrapped in a ResourceException, and
      // initCause keeps the original exception and its stack trace attached.
      Message msg = PublicAPIAccessFactory.getPublicAPIAccess().getConnectionFactory().createMessageFactory("XI")
          .createMessage(new Party(fromParty), new Party(toParty), new Service(fromService), new Service(toService),
              new Action(action, actionNS));
      TRACE.exiting(SIGNATURE, msg);
      return msg;
    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
      ResourceException re = new ResourceException(adapterType + " adapter (" + adapterNamespace
          + ") cannot create a message: " + e.getMessage());
      re.initCause(e);
      throw re;
    }
  }
}
