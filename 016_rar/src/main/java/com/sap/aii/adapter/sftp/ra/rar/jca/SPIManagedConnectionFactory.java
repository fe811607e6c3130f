/*
 * Ties the adapter to the server's lifecycle: start and stop, synchronized on the factory, create
 * or tear down a single XIConfiguration, which registers the adapter and runs its sender jobs. The
 * JCA connection methods exist only to meet the contract; any connection request fails with
 * NotSupportedException, and matching returns null.
 */
package com.sap.aii.adapter.sftp.ra.rar.jca;

import com.sap.engine.interfaces.connector.ManagedConnectionFactoryActivation;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Set;

import javax.naming.Reference;
import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.ConnectionSpec;
import javax.resource.cci.RecordFactory;
import javax.resource.cci.ResourceAdapterMetaData;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;
import javax.security.auth.Subject;

/**
 * The SFTP resource adapter's managed connection factory. Started by the server after
 * deployment, it starts the channel configuration (XIConfiguration) that runs the sender
 * channels; stopped, it stops them. The adapter has no receiver side, so its connection factory
 * hands out no connections.
 */
public class SPIManagedConnectionFactory implements ManagedConnectionFactory, Serializable,
    ManagedConnectionFactoryActivation {

  private static final long serialVersionUID = 1L;

  private static final XITrace TRACE = new XITrace(SPIManagedConnectionFactory.class.getName());

  /**
   * Transient, so a deserialized factory has no configuration until start runs again; it is
   * non-null only after a successful start.
   */
  private transient XIConfiguration xiConfiguration;

  /**
   * Set by the container through setLogWriter and handed back by getLogWriter.
   */
  private transient PrintWriter logWriter;

  public synchronized void start() {
    final String SIGNATURE = "start()";
    TRACE.entering(SIGNATURE);
    // A second start while running does nothing. The configuration is stored only after its start
    // returns, so a failed start leaves the field null and a later start tries again; the failure
    // is logged, not thrown.
    if (xiConfiguration == null) {
      XIConfiguration cfg = new XIConfiguration();
      try {
        cfg.start();
        xiConfiguration = cfg;
      } catch (Exception e) {
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE, XIAdapterCategories.CONFIG, "SFTP adapter could not register its channels: {0}",
            new Object[] { e });
      }
    }
    TRACE.exiting(SIGNATURE);
  }

  public synchronized void stop() {
    final String SIGNATURE = "stop()";
    TRACE.entering(SIGNATURE);
    if (xiConfiguration != null) {
      try {
        xiConfiguration.stop();
      } catch (Exception e) {
        TRACE.catching(SIGNATURE, e);
      }
      // Cleared even when stop throws, so the next start builds a fresh configuration.
      xiConfiguration = null;
    }
    TRACE.exiting(SIGNATURE);
  }

  public Object createConnectionFactory(ConnectionManager cm) throws ResourceException {
    // Both overloads return a new factory on each call; the server's connection manager is not
    // kept.
    return new NoReceiverConnectionFactory();
  }

  public Object createConnectionFactory() throws ResourceException {
    return new NoReceiverConnectionFactory();
  }

  public ManagedConnection createManagedConnection(Subject subject, ConnectionRequestInfo cri) throws ResourceException {
    throw new NotSupportedException("The SFTP adapter has no receiver connections");
  }

  /**
   * Returning null tells the connection manager that none of the offered connections match.
   */
  public ManagedConnection matchManagedConnections(Set connectionSet, Subject subject, ConnectionRequestInfo cri)
      throws ResourceException {
    return null;
  }

  public void setLogWriter(PrintWriter out) throws ResourceException {
    this.logWriter = out;
  }

  public PrintWriter getLogWriter() throws ResourceException {
    return logWriter;
  }

  /** the connection factory bound for the adapter: there are no receiver channels to connect to */
  static class NoReceiverConnectionFactory implements ConnectionFactory {

    private static final long serialVersionUID = 1L;

    /**
     * The JNDI reference the server sets when it binds this factory, since a ConnectionFactory is
     * Referenceable.
     */
    private Reference reference;

    public Connection getConnection() throws ResourceException {
      throw new NotSupportedException("The SFTP adapter has no receiver connections");
    }

    /**
     * The spec is ignored: every request fails the same way.
     */
    public Connection getConnection(ConnectionSpec spec) throws ResourceException {
      return getConnection();
    }

    public RecordFactory getRecordFactory() throws ResourceException {
      throw new NotSupportedException("The SFTP adapter has no records");
    }

    public ResourceAdapterMetaData getMetaData() throws ResourceException {
      throw new NotSupportedException("The SFTP adapter has no metadata");
    }

    public void setReference(Reference reference) {
      this.reference = reference;
    }

    public Reference getReference() {
      return reference;
    }
  }
}
