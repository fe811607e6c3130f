package com.sap.aii.af.service.persistence;

import com.sap.aii.af.service.db.ConnectionManager;
import com.sap.aii.af.service.util.transaction.api.TxTicket;

import java.sql.SQLException;

/**
 * Stand-alone persistence that runs its transactions on the thread's database connection
 * taken from the ConnectionManager. Objects are not persisted.
 *<br><br>
 * The internal class TxImpl represents a hollow transaction ticket; an instance of it is returned
 * by beginTransaction. <br>
 */
public class StandAlonePersistence extends GenericPersistence {

  public StandAlonePersistence() {
  }

  /**
   * begins transaction by getting thread connection from connection manager and setting autocommit
   * off using this connection
   *
   * @return TxTicket implementation stand-alone
   * @exception PersistenceException thrown when autocommit cannot be set off
   * */
  @Override
  public TxTicket beginTransaction () throws PersistenceException {

    // The connection is fetched again on every call. Begin, commit and rollback must run on the
    // same thread so they all act on that thread's connection.
    ConnectionManager connMgr = ConnectionManager.getInstance();
    try {
      connMgr.getDBConnection().setAutoCommit(false);
    } catch (SQLException e) {
      throw new PersistenceException("Cant set autocommit off on thread's connection",e);
    }
    // The ticket carries no state. Commit and rollback ignore it and work only on the thread's
    // connection.
    return (TxTicket)new TxImpl();
  }

  /**
   * commits any activity/changes done to persist on db
   *
   * @param ticket actually TxImpl instance as noted above
   * @exception PersistenceException thrown when fails to commit / setting autocommit back on
   * */
  @Override
  public void commitTransaction (TxTicket ticket) throws PersistenceException {
    ConnectionManager connMgr = ConnectionManager.getInstance();
    try {
      connMgr.getDBConnection().commit();
      // Autocommit is turned back on only after the commit succeeds. If the commit throws, the
      // connection stays in manual-commit mode.
      connMgr.getDBConnection().setAutoCommit(true);
    } catch (SQLException e) {
      throw new PersistenceException("Cannot commit on thread's connection",e);
    }
  }

  /**
   * rollback on thread connection and setting autocommit to true
   *
   * @param ticket actually TxImpl instance as noted above
   * @exception PersistenceException thrown when fails to rollback / setting autocommit back on
   * */
  @Override
  public void rollbackTransaction (TxTicket ticket) throws PersistenceException {
    ConnectionManager connMgr = ConnectionManager.getInstance();
    try {
      connMgr.getDBConnection().rollback();
      // Autocommit is turned back on only after the rollback succeeds. If the rollback throws,
      // autocommit stays off.
      connMgr.getDBConnection().setAutoCommit(true);
    } catch (SQLException e) {
      throw new PersistenceException("Cannot rollback on thread's connection",e);
    }
  }

  /**
   * it does nothing, in fact just leaves the object to be garbage collected
   *
   * @param obj persist-able 
   * */
  @Override
  public void persistObject (Persistable obj) throws PersistenceException {
  }

  /**
   * This is an empty marker type, so one instance cannot be told apart from another.
   */
  private static  class TxImpl implements TxTicket {
  }
}
