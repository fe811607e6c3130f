package com.sap.aii.af.security.impl.logging;

import com.sap.sql.sqlj.runtime.ref.DataSourceContextImpl;

import java.sql.Connection;
import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;

/**
 * SQLJ connection context; every constructor passes null as the first argument to the superclass.
 */
class Ctx extends DataSourceContextImpl implements ConnectionContext
{
  /**
   * JNDI name of the data source used by the no-argument and the user/password constructors.
   */
  public static final String  dataSource = "jdbc/SAP/BC_XISEC";
  
  public Ctx( Connection c )
    throws SQLException
  {
    super( null, c );
  }
  
  /**
   * @param  c  A connection context used to create a new connection context.
   */
  public Ctx( ConnectionContext c )
    throws SQLException
  {
    super( null, c );
  }
    
  /**
   * Uses the data source given by dataSource.
   */
  public Ctx()
    throws SQLException
  {
    // Connects through the fixed data source, taking credentials from its configuration.
    super( null, dataSource );
  }  
  
  /**
   * @param  user        Database user.
   * @param  password    Database user's password.
   */
  public Ctx( String  user,
              String  password )
    throws SQLException
  {
    // Same data source as the no-argument constructor, with explicit database credentials.
    super( null,
           dataSource,
           user,
           password );
  }
}
