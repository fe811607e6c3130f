package com.sap.aii.mdt.api.data;

/**
 * TRexData interface specifies the MDT TREX specific message data.
 *
 */

public interface
TRexData
  extends MessageData
{
  /**
   * Returns the unique message key.
   *
   * @return The unique message key.
   */

  public String getMessageKey();

  /**
   * Returns the process ID of the process which has created
   * this message.
   *
   * @return The process ID.
   */

  public String getPid();

  /**
   * Returns the search index of the result set.
   *
   * @return An index of the result set message.
   */

  public String getIndex();

  /**
   * Returns the engine type of the component.
   *
   * @return The engine type of the component.
   */

  public EngineType getComponentType();

  /**
   * Returns the persistence type of the message in the context of trex query.
   *
   * @return The persistence type of the message.
   */

  public PersistenceType getPersistenceType();

  /**
   * Returns the {@link DynHeaderAttributeList DynHeaderAttributeList}.
   *
   * @return The {@link DynHeaderAttributeList DynHeaderAttributeList}.
   */

  public DynHeaderAttributeList getDynHeaderAttribute();

  /**
   * Returns the data source of the query's MDT store.
   *
   * @return The data source of the query's MDT store.
   */

  public DataSource getDataSource();
}
