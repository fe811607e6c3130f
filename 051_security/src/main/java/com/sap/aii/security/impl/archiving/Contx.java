/*
 * Builds SQLJ connection contexts from one of three sources: an existing JDBC connection, an
 * existing SQLJ context, or the data source named in the dataSource constant, optionally with a
 * user and password. Each constructor forwards to the superclass with null as its first argument.
 */
package com.sap.aii.security.impl.archiving;

import com.sap.sql.sqlj.runtime.ref.DataSourceContextImpl;

import sqlj.runtime.ConnectionContext;

class Contx extends DataSourceContextImpl implements ConnectionContext
  {
    public Contx( final java.sql.Connection connection )throws java.sql.SQLException
      {
        super( null, connection );
      }

    public Contx( final ConnectionContext connContext )throws java.sql.SQLException
      {
        super( null, connContext );
      }

    public static final String dataSource = "jdbc/SAP/BC_XISEC";

    public Contx()throws java.sql.SQLException
      {
        super( null, dataSource );
      }

    public Contx( final String user, final String password )throws java.sql.SQLException
      {
        super( null, dataSource, user, password );
      }
  }
