package com.sap.engine.interfaces.messaging.api;

import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.listener.*;

import com.sap.engine.interfaces.messaging.spi.transport.ServerConnection;

/**
 * Factory for the client to create a Connection to the messaging system, as
 * provided by the enqueue engine.
 * <p>
 * The actual factory type depends on the J2EE context:
 * <ul>
 * <li> from the J2EE application / enterprise bean JNDI environment:
 * javax.jms.ConnectionFactory
 * <li> from the JCA or Servlet context:
 * com.sap.engine.interfaces.messaging.api.ConnectionFactory
 * </ul>
 * <p>
 * Sample code below registers the object factory under the JNDI name
 * MessagingConnectionFactory.
 * <p>
 * <pre>
 *   <resource-ref>
 *     <res-type>com.sap.engine.interfaces.messaging.api.ConnectionFactory</res-type>
 *     <res-auth>Container</res-auth>
 *   </resource-ref>
 * </pre>
 * a connection configuration with the name QosConfig:
 *
 *
 * The client can then perform a JNDI lookup like this:
 * <pre>
 * // getting the messaging connection factory
 *   Context context = new InitialContext();
 *   ConnectionFactory messagingCF = (ConnectionFactory)context.lookup(ConnectionFactory.JNDI_NAME);
 * </pre>
 * <p>
 * The created Connection has a name, which is either given to
 * createConnection, or taken from the global deployment descriptor as
 * follows:
 * <pre>
 * ...
 *
 * <player-env-entry-name>
 *   com.sap.engine.messaging.configName
 * <player-env-entry-type>
 * java.lang.String
 * <player-env-entry-value>CONFIG_NAME
 * ...
 * </pre>
 * The Name attribute of the referred ManagedConnectionFactory is used as
 * connection name
 * <p>
 * Instances of this interface are closely tied to the ManagedConnection which
 * manages the connection to the messaging system, so that all the connection
 * handling can be done by the application server.
 * <p>
 *
 * @see Connection
 */
public interface ConnectionFactory {

  /**
   * The JNDI name of the object factory that can be used by an application or
   * enterprise bean to lookup the factory in the local namespace.
   */
  public static final String JNDI_NAME = "MessagingConnectionFactory";


  /**
   * Constructs a Connection with the given configName from the messaging
   * system.
   *
   * @param configName the name of the configuration, as it is set in the global deployment descriptor
   * @return a new Connection object
   *
   */
  Connection createConnection(String configName) throws MessagingException;


  /**
  * Creates a ServerConnection to MessageServer. A ServerConnection enables a
  * J2EE Application Server, Adapter or Bridge to interact with MessageServer
  * through an implemenation of the QoS SPI specification.
  * A configuration exception is thrown if the configuration name is not found.
  */
  ServerConnection createServerConnection(String connectionName)
  throws MessagingException;


  /**
   * This method returns MessageFactory object which is needed for creating new
   * Message objects.
   * @param connectionName the name of the configuration, as it is set in the deployment descriptor
   *
   * @return MessageFactory instance.
   * @throws InvalidParamException
   * @throws MessagingException
   */
  MessageFactory createMessageFactory(String connectionName) throws InvalidParamException,
      MessagingException;


} // End ConnectionFactory interface
