/*
 * Turns an XML request document into JDBC work and an XML response. The SAX callbacks flatten each
 * child of the root into arrList, a list of DocElement entries tagged with nesting levels. When
 * that child closes, processList reads its action attribute and calls a builder such as SQLins,
 * SQLupd, SQLsel or SQLcallStmt. A builder either writes SQL text, quoted by the column types
 * cached in metaTable, or binds values into reused PreparedStatements in bind mode; it then
 * executes or batches the statement and writes counts or rows to outputStream. The setters are
 * expected to run before parsing, and batch mode defers execution to endDocument through
 * batchState_. A failure sets errorOccured, after which later SAX events are ignored.
 */
package com.sap.aii.adapter.jdbc;

import com.sap.aii.adapter.jdbc.sql.oracle.StoredProcHelper;
import com.sap.aii.adapter.jdbc.util.FunctionParser;
import com.sap.aii.adapter.jdbc.util.StringUtil;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.service.api.JDBCAdapter.AdapterResult;
import com.sap.aii.af.service.api.JDBCAdapter.AdapterResultImpl;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class SAXHandler extends DefaultHandler
{
   /**
    * Identifier handed to the MessageTrace instance below; it is used only as the trace
    * identifier.
    */
   public static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_jdbc_service/psrv/api/com/sap/aii/adapter/jdbc/xml2sql.java#1 $";
   
   private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);
   
   /**
    * SQL type names accepted after the function name in a metadata attribute of the form
    * FN~~TYPE~~TYPE. The bind loops in SQLupd and SQLins and in setBindValue know how to set each
    * of these names: DECIMAL and NUMBER go through setDouble, and NVARCHAR goes through
    * setNString.
    */
   String[] allowedParamTypes = { "INTEGER",
      "CHAR", "DECIMAL", "VARCHAR", "NUMBER", "BOOLEAN","NVARCHAR" };
   
   /**
    * Reverse lookup from java.sql.Types codes to constant names. It is static, so all handler
    * instances share it, and it is filled on the first getJdbcTypeName call.
    */
   private static Map<Integer, String> map;

   /**
    * Set by processList or endDocument when a structure or a batch fails. Once true, startElement,
    * endElement and characters ignore their input, and endDocument returns early after closing
    * prepared statements. It is public so the caller can test it after parsing.
    */
   public boolean errorOccured;
   /**
    * Failure text for the caller; startDocument resets it to an empty string, and processList or
    * endDocument fill it when they set errorOccured.
    */
   public String errorText;

   /**
    * DateFormat to use to convert SQL bindings date values sent in XML
    */
   DateFormat dateFormatter_;

   /**
    * TimeFormat to use to convert SQL bindings time values sent in XML
    */
   DateFormat timeFormatter_;

   /**
    * TimestampFormat to use to convert SQL bindings timestamp values sent in
    * XML
    */
   DateFormat timestampFormatter_;

   /**
    * Plain JDBC statement used for literal SQL, for queued batches when bind mode is off, and for
    * the table probes in DBmetadata. When null, executeUpdate and executeQuery throw a
    * lost-connection SQLException, which processList turns into a document failure.
    */
   Statement stmt;

   /**
    * Connection used to prepare callable and bind-mode statements and to read column metadata in
    * createMetadata.
    */
   Connection conn;

   /**
    * Metadata cached by setConnection; it is null when reading it failed, and
    * constructDBMetadataTableReturn then omits the primaryKey attribute.
    */
   DatabaseMetaData dbmd;

   /**
    * Text substituted for each apostrophe inside literal values by checkForApostroph; with two
    * apostrophes as the escape, O'Neil becomes O''Neil.
    */
   String apostrophEsc;

   /**
    * Cleared by endElement, so character data arriving after a child element has closed is not
    * appended to the enclosing entry.
    */
   boolean inElement; // state: inside an element?

   /**
    * Grows by 2 for each open element. The root is read at 0, statement elements at 2, the element
    * carrying the action attribute at 4, its children at 6 and their children at 8. Attributes are
    * stored one level above their element (5, 7, 9), which is how the builders tell attributes
    * from elements.
    */
   int level; // depth of the subelements

   /**
    * Element whose text is being collected. It joins arrList only when a child starts or when it
    * ends, so the attributes of an element, which startElement adds at once, appear in arrList
    * before the element itself.
    */
   DocElement actElem; // last element

   /**
    * Flattened entries of the current statement element. A new list replaces it whenever a level-2
    * element starts, and processList and the builders walk it by index.
    */
   ArrayList<DocElement> arrList; // parse tree

   // Function Name is to be added into the HashMap once the structure is populated.
   HashMap<String, ArrayList<String>> funcParams = new HashMap<String, ArrayList<String>>();

   // table names, number of columns and their types
   HashMap<String, HashMap<String, Integer>> metaTable; 

   //Map storing Where clauses for which metadata has been found.
   HashMap<String, Boolean> tagsListWithMetadata = new HashMap<String, Boolean>();
   /**
    * Receives the response XML as UTF-8 bytes. It has to be set before parsing because
    * startElement writes the XML header and the root response tag into it.
    */
   OutputStream outputStream; // output xml

   /**
    * Name of the root element; the response root is this name plus _response, e.g. <Stmts>
    * produces <Stmts_response>.
    */
   String rootName;

   /**
    * Name of the statement element being processed (entry 0 of arrList). It is used for the
    * <name>_response wrapper, for batch state entries and in error texts.
    */
   String structName;

   /**
    * Set by a returnType="linkedlist" attribute on the root. Result sets from SELECT, SQL_QUERY
    * and stored-procedure calls then become AdapterResult entries of responseList instead of XML
    * rows.
    */
   boolean responseIsList; // response is returned as list

   /**
    * Stays null unless the root requested list mode; getList hands it to the caller.
    */
   LinkedList<AdapterResult> responseList; // internal response object

   /**
    * Configured rule, copied into allowEmptyWhereClauseDyn at the start of every processList call.
    */
   boolean allowEmptyWhereClauseStat; // where clause needed (configuration)

   /**
    * processList sets this to true for the table-metadata, SQL_QUERY, SQL_DML and EXECUTE actions.
    * constructWhereClause and SQLexec read it to decide whether a missing or empty key is an
    * error.
    */
   boolean allowEmptyWhereClauseDyn; // where clause needed (current struct)

   /**
    * When true, each SQL string, and the procedure name for calls, is written to the audit log as
    * a success entry before execution.
    */
   boolean logSQLStatement; // are SQL statements logged as audit log

   // entries?

   boolean checkSQLstmts;

   /**
    * When true, executeUpdate and executeUpdateForBindMode queue statements instead of running
    * them, and endDocument executes the queues. SELECT, SQL_QUERY, UPDATE_INSERT and EXECUTE
    * actions throw in this mode.
    */
   private boolean batchMode_;

   /**
    * One entry per batched structure, in queue order; endDocument matches the entries against the
    * batch results and then clears the vector.
    */
   private Vector<BatchExecutionState> batchState_;

   /**
    * Enables the Oracle-specific path for CLOB input parameters through StoredProcHelper; it is
    * also required before the CURSOR parameter type is accepted.
    */
   private boolean oracleCLOBSupport_;
   
   /**
    * When true, empty element text becomes SQL NULL. addSQLValue returns "NULL" (null in bind
    * mode), and SQLcallStmt passes null to registerParameter, which then calls setNull.
    */
   boolean emptyStringMeansNull; // empty string is interpreted as NULL

   /**
    * Written on both sides of each column name in generated SQL; with a double quote as delimiter,
    * column ID is written as "ID". It may be empty.
    */
   String colNameDelim;

   /**
    * Maps compareOperation attribute values to SQL operators. Keys are matched exactly, so
    * constructWhereClause rejects lowercase eq.
    */
   private HashMap<String, String> compHash; // mapping: SQL comparison operations

   /**
    * Message key for audit entries; when it is null, addAuditLog only writes a trace warning.
    */
   MessageKey pmk; // audit log: message key

   /**
    * Prepared statements of bind mode. The position of a statement in this list is stored after
    * the last ~~ of its prepStmtTable value.
    */
   private ArrayList<PreparedStatement> prepStmtList;

   /**
    * Index of the last statement added to prepStmtList; it starts at -1 so the first statement
    * gets index 0.
    */
   private int prepStmtCounter;

   /**
    * Maps keys like Update~~TABLE to <sql text>~~<index>. One prepared statement is reused per
    * action and table, as long as later rows build the identical SQL text.
    */
   private HashMap<String, String> prepStmtTable;

   /**
    * In bind mode values go into PreparedStatement placeholders instead of being quoted into the
    * SQL text; SQLupdins and SQLexec refuse to run in this mode.
    */
   private boolean sqlbindMode_;

   /**
    * Only has effect in bind mode. It enables metadata attributes that describe database function
    * calls, and typed binding of values that carry a ``TYPE suffix.
    */
   private boolean dateWithBindMode_;
   
   /**
    * When true, SQLexec rewrites literal SELECT statements through escapeQuoteSEL before running
    * them.
    */
   private boolean escQuote_;

   /**
    * Stores only the formatting options and builds compHash; the connection, the statement, the
    * output stream and the modes come from the setters.
    */
   public SAXHandler(String apostrophEsc, String colNameDelim,
         boolean emptyStringMeansNull)
   {
      this.apostrophEsc = apostrophEsc;
      this.colNameDelim = colNameDelim;
      this.emptyStringMeansNull = emptyStringMeansNull;
      metaTable = new HashMap<String, HashMap<String, Integer>>();
      outputStream = null;
      dateFormatter_ = null;
      timeFormatter_ = null;
      timestampFormatter_ = null;

      // construct mapping table of SQL comparing operations
      compHash = new HashMap<String, String>( 7 );
      // LIKE carries its own spaces because constructWhereClause writes the operator directly
      // between column name and value.
      compHash.put( "EQ", "=" );
      compHash.put( "NEQ", "<>" );
      compHash.put( "LT", "<" );
      compHash.put( "GT", ">" );
      compHash.put( "LTEQ", "<=" );
      compHash.put( "GTEQ", ">=" );
      compHash.put( "LIKE", " LIKE " );
   }

   /**
    * Needed by every action that runs literal SQL. When it is missing, the resulting
    * lost-connection error is caught by processList.
    */
   public void setStatement(Statement stmt)
   {
      final String SIGNATURE = "setStatement(Statement)";
      TRACE.entering(SIGNATURE);
      this.stmt = stmt;
      TRACE.exiting(SIGNATURE);
   }

   /**
    * Stores the connection and caches its DatabaseMetaData. A failure there is only traced and
    * leaves dbmd null, so statements can still run.
    */
   public void setConnection(Connection conn)
   {
      final String SIGNATURE = "setConnection(Connection)";
      TRACE.entering(SIGNATURE);
      this.conn = conn;
      try
      {
         dbmd = conn.getMetaData();
      } catch (SQLException sqle)
      {
         TRACE.errorT(SIGNATURE, Categories.JDBC, "SOA.apt_jdbc.0063",
               "Error accessing database metadata:'" + sqle.toString() + "'");
         TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0063", sqle); // internal error, nested exception
         dbmd = null;
      }
      TRACE.exiting(SIGNATURE);
   }

   /**
    * Without a key, audit entries are replaced by trace warnings.
    */
   public void setPMK(MessageKey pmk)
   {
      final String SIGNATURE = "setPMK(MessageKey)";
      TRACE.entering(SIGNATURE, new Object[]{pmk});
      this.pmk = pmk;
      TRACE.exiting(SIGNATURE);
   }

   public void setLogSQLStatement(boolean logSQL)
   {
      final String SIGNATURE = "setLogSQLStatement(boolean)";
      TRACE.entering(SIGNATURE);
      logSQLStatement = logSQL;
      TRACE.exiting(SIGNATURE);
   }

   /**
    * Configure the SimpleDateFormat object to use to convert Date objects sent
    * as SQL bindings in XML documents to java.sql.Date objects.
    * @param dateFormat The pattern describing the date and time format
    * @see java.text.SimpleDateFormat
    */
   public void setDateFormatter(String dateFormat)
   {
      final String SIGNATURE = "setDateFormatter(String)";
      TRACE.entering(SIGNATURE);
      // A null or empty pattern leaves any formatter configured earlier in place. With none,
      // Date.valueOf and Date.toString use the yyyy-mm-dd form.
      if( null != dateFormat && dateFormat.length() > 0 )
      {
         this.dateFormatter_ = new SimpleDateFormat( dateFormat );
      }
      TRACE.exiting(SIGNATURE);
   }

   /**
    * Configure the SimpleDateFormat object to use to convert Date objects sent
    * as SQL bindings in XML documents to java.sql.Time objects.
    * @param timeFormat The pattern describing the time format
    * @see java.text.SimpleDateFormat
    */
   public void setTimeFormatter(String timeFormat)
   {
      final String SIGNATURE = "setTimeFormatter(String)";
      TRACE.entering(SIGNATURE);
      // Same rule as for dates; without a formatter, Time.valueOf and Time.toString use hh:mm:ss.
      if( null != timeFormat && timeFormat.length() > 0 )
      {
         this.timeFormatter_ = new SimpleDateFormat( timeFormat );
      }
      TRACE.exiting(SIGNATURE);
   }

   /**
    * Configure the SimpleDateFormat object to use to convert Date objects sent
    * as SQL bindings in XML documents to java.sql.Timestamp objects.
    * @param timestampFormat The pattern describing the timestamp format
    * @see java.text.SimpleDateFormat
    */
   public void setTimestampFormatter(String timestampFormat)
   {
      final String SIGNATURE = "setTimestampFormatter(String)";
      TRACE.entering(SIGNATURE);
      // Same rule; without a formatter, Timestamp.valueOf expects yyyy-mm-dd hh:mm:ss with
      // optional fractional seconds.
      if( null != timestampFormat && timestampFormat.length() > 0 )
      {
         this.timestampFormatter_ = new SimpleDateFormat( timestampFormat );
      }
      TRACE.exiting(SIGNATURE);
   }

   /**
    * True allows statements without a key element; processList copies it into
    * allowEmptyWhereClauseDyn for each structure.
    */
   public void setWhereClause(boolean allowEmptyWhereClauseStat)
   {
      final String SIGNATURE = "setWhereClause(boolean)";
      TRACE.entering(SIGNATURE);
      this.allowEmptyWhereClauseStat = allowEmptyWhereClauseStat;
      TRACE.exiting(SIGNATURE);
   }

   /**
    * When set, each SQL string passes through StringUtil.replaceSysName before it is logged. For
    * literal SQL the replaced text is also the text that runs.
    */
   public void setSysCheck(boolean checkSQLstmts)
   {
      final String SIGNATURE = "setSysCheck(boolean)";
      TRACE.entering(SIGNATURE);
      this.checkSQLstmts = checkSQLstmts;
      TRACE.exiting(SIGNATURE);
   }

   void setOutputStream(OutputStream os)
   {
      final String SIGNATURE = "setOutputStream(OutputStream)";
      TRACE.entering(SIGNATURE);
      outputStream = os;
      TRACE.exiting(SIGNATURE);
   }

   /**
    * Without bind mode, queued statements are added to the Statement from setStatement, so one is
    * needed for batching.
    */
   public void setBatchMode(boolean batchMode)
   {
      final String SIGNATURE = "setBatchMode(boolean)";
      TRACE.entering(SIGNATURE);
      batchMode_ = batchMode;
      TRACE.exiting(SIGNATURE);
   }

   public void setOracleCLOBSupport(boolean oracleCLOBSupport)
   {
      final String SIGNATURE = "setOracleCLOBSupport(boolean)";
      TRACE.entering(SIGNATURE);
      oracleCLOBSupport_ = oracleCLOBSupport;
      TRACE.exiting(SIGNATURE);
   }

   /**
    * Read by startDocument to create the prepared-statement structures, so it has to be set before
    * parsing starts.
    */
   public void setDBBindMode(boolean bindMode)
   {
      final String SIGNATURE = "setDBBindMode(boolean)";
      TRACE.entering(SIGNATURE);
      sqlbindMode_ = bindMode;
      TRACE.exiting(SIGNATURE);
   }
   
   public void setDateWithBindMode(boolean dateWithBindMode)
   {
      final String SIGNATURE = "setDateWithBBindMode(boolean)";
      TRACE.entering(SIGNATURE);
      dateWithBindMode_ = dateWithBindMode;
      TRACE.exiting(SIGNATURE);
   }

   public void setESCQuote(boolean escQuote)
   {
	 final String SIGNATURE = "setESCQuote(boolean)";
	 TRACE.entering(SIGNATURE);
	 escQuote_=escQuote;
	 TRACE.exiting(SIGNATURE);   
   }
   
   /**
    * Returns null unless the root element asked for list mode. The list then holds an
    * AdapterResult per result set, with an empty wrapper for a query without rows.
    */
   LinkedList getList()
   {
      return responseList;
   }

   /**
    * Resets per-document state so one handler can parse several documents in turn. metaTable,
    * funcParams and tagsListWithMetadata are not reset and keep their entries across documents.
    */
   @Override
public void startDocument()
   {
      final String SIGNATURE = "startDocument()";
      TRACE.entering(SIGNATURE);
      inElement = false;
      level = 0;
      actElem = null;
      arrList = new ArrayList<DocElement>();
      errorOccured = false;
      errorText = new String();
      responseIsList = false;
      responseList = null;
      rootName = null;
      structName = null;
      batchState_ = new Vector<BatchExecutionState>();
      // Prepared-statement structures are created only when bind mode is on at this point, and
      // fresh ones are created for each document.
      if( this.sqlbindMode_ )
      {
         this.prepStmtList = new ArrayList<PreparedStatement>();
         this.prepStmtCounter = -1;
         this.prepStmtTable = new HashMap<String, String>();
      }
      TRACE.exiting(SIGNATURE);
   }

   /**
    * Finishes the document. After an error it only releases prepared statements. Otherwise, in
    * batch mode, it executes the queued batches, writes a <name>_response block with a
    * <type>_count total for each batched structure, and releases the statements; last it closes
    * the root response element.
    */
   @Override
public void endDocument()
   {
      final String SIGNATURE = "endDocument()";
      // No closing root tag is written on error, so the response in outputStream stays incomplete
      // for the caller's error handling.
      if (errorOccured)
      {
         closePreparedStatements();
         return; // wait for error handling outside
      }
      // For batched structures, output happens only here, after all statements have run.
      if (this.batchMode_)
      {
         // Execute Batched Statement
         try
         {
            TRACE.infoT(SIGNATURE, Categories.JDBC, "Finished parsing input document, executing batch statement");
            int resIndex = 0;
            // In bind mode each prepared statement holds its own batch, so results is a jagged
            // array with one row per prepStmtList entry, in list order.
            if( this.sqlbindMode_ )
            {
               TRACE.infoT(SIGNATURE, Categories.JDBC, "Executing batch statement with the help of SQL bind Variables");
               int size = this.prepStmtList.size();
               int[][] results = new int[size][];
               for( int i = 0; i < size; i++ )
               {
                  // results[i] holds the update counts of statement i in the order its rows were
                  // added.
                  results[i] = this.prepStmtList.get( i ).executeBatch();
               }
               TRACE.infoT(SIGNATURE, Categories.JDBC, "Batch statement execution finished");
               // Walks the structures in queue order, taking getCount() entries from the current
               // row of results. Example: an insert of 2 rows followed by an update on another
               // prepared statement gives rows [1,1] and [1]. The insert sums results[0][0] and
               // results[0][1] to 2; resIndex then reaches 2 and the row index advances, so the
               // update reads results[1][0].
               Iterator<BatchExecutionState> i = batchState_.iterator();
               int arrayIndex = 0;
               try
               {
                  while( i.hasNext() )
                  {
                     BatchExecutionState bes = i.next();
                     int sum = 0;
                     for( int n = 0; n < bes.getCount(); n++ )
                     {
                        sum += results[arrayIndex][resIndex + n];
                        // A SUCCESS_NO_INFO (-2) entry means the driver gave no count. The sum is
                        // replaced by that code and the loop stops, so the response reports the
                        // code with an explanatory text instead of a partial sum.
                        if( results[arrayIndex][resIndex + n] == java.sql.Statement.SUCCESS_NO_INFO )
                        {
                           sum = java.sql.Statement.SUCCESS_NO_INFO;
                           break;
                        }
                     }
                     try
                     {
                        outputStream.write( new String( '<' + bes.getName()
                              + "_response>\n" ).getBytes( "UTF-8" ) );
                        if( sum == java.sql.Statement.SUCCESS_NO_INFO )
                        {
                           outputStream
                                 .write( new String( "\t<"
                                       + bes.getType()
                                       + "_count>" + sum
                                       + ":{SUCCESS_NO_INFO: Batch statements executed succesfully. Batch Update " +
                                       		"count is not known. This is not an error.}"
                                       + "</" + bes.getType() + "_count>\n" )
                                       .getBytes( "UTF-8" ) );
                        }
                        else
                        {
                           outputStream.write( new String( "\t<"
                                 + bes.getType() + "_count>" + sum
                                 + "</" + bes.getType() + "_count>\n" )
                                 .getBytes( "UTF-8" ) );
                        }
                        outputStream.write( new String( "</" + bes.getName()
                              + "_response>\n" ).getBytes( "UTF-8" ) );
                     } catch (UnsupportedEncodingException e)
                     {
                        TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0122", e); // internal error, nested exception
                        errorOccured = true;
                     } catch (IOException e)
                     {
                        TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0123", e); // internal error, nested exception
                        errorOccured = true;
                     }
                     // Moves on to the next prepared statement's results once the current row has
                     // been consumed exactly.
                     resIndex += bes.getCount();
                     if( resIndex == results[arrayIndex].length )
                     {
                        arrayIndex++;
                        resIndex = 0;
                     }
                  }
               } catch (Exception e)
               {
                  TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0124", e); // internal error, nested exception
                  errorOccured = true;
               }
            }
            else
            {
               // Without bind mode all statements went into the single stmt batch, so results is
               // flat and the structures take consecutive slices. Counts 2 and 1 over results
               // [1,1,3] report 2 and 3.
               int[] results = this.stmt.executeBatch();
               TRACE.infoT(SIGNATURE, Categories.JDBC, "Batch statement execution finished");
               Iterator<BatchExecutionState> i = batchState_.iterator();
               while( i.hasNext() )
               {
                  BatchExecutionState bes = i.next();
                  int sum = 0;
                  for( int n = 0; n < bes.getCount(); n++ )
                  {

                     // Entries are added up as the driver reported them.
                     sum += results[resIndex + n];
                  }
                  try
                  {
                     outputStream.write( new String( '<' + bes.getName()
                           + "_response>\n" ).getBytes( "UTF-8" ) );
                     outputStream.write( new String( "\t<"
                           + bes.getType() + "_count>" + sum
                           + "</" + bes.getType() + "_count>\n" ).getBytes( "UTF-8" ) );
                     outputStream.write( new String( "</" + bes.getName()
                           + "_response>\n" ).getBytes( "UTF-8" ) );
                  } catch (UnsupportedEncodingException e)
                  {
                     TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0125", e); // internal error, nested exception
                     errorOccured = true;
                  } catch (IOException e)
                  {
                     TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0126", e); // internal error, nested exception
                     errorOccured = true;
                  }
                  resIndex += bes.getCount();
               }
            }
         } catch (SQLException e)
         {
            // A failing executeBatch marks the document as failed and writes an audit entry; the
            // finally block below still clears and closes the statements.
            errorOccured = true;
            errorText = new String( "Error during batched statement"
                  + " execution: " + e.toString() );
            TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0064", e); // internal error, nested exception
            TRACE.errorT(SIGNATURE, Categories.JDBC, "SOA.apt_jdbc.0064",
                        "Error during batched statement execution: " + e.toString());
            addAuditLog(this.pmk, AuditLogStatus.ERROR,
                  SIGNATURE, "JDBC_ERR_405", new Object[]
                     { e.toString() });
         } finally
         {
            // Statements are cleared and closed whether or not execution succeeded. In non-bind
            // mode this closes the Statement supplied through setStatement, so the next document
            // needs a new one.
            try
            {
               if( this.sqlbindMode_ )
               {
                  for( int i = 0; i < this.prepStmtList.size(); i++ )
                  {
                     if( this.prepStmtList.get( i ) != null )
                     {
                        this.prepStmtList.get( i ).clearBatch();
                        this.prepStmtList.get( i ).close();
                     }
                  }
                  this.prepStmtTable.clear();
                  this.prepStmtList.clear();
               }
               else
               {
                  if( stmt != null )
                  {
                     stmt.clearBatch();
                     stmt.close();
                  }
               }
            } catch (SQLException e)
            {
               TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0127", e); // internal error, nested exception
               errorOccured = true;
            }
            // Cleared whether or not the batch succeeded.
            batchState_.clear();
         }
      }
      // In bind mode without batching, the prepared statements stay open until here; after a batch
      // run the list is already empty.
      closePreparedStatements();
      try
      {
         // An IOException while closing the root element is ignored.
         outputStream.write( new String( "</" + rootName + "_response>\n" ).getBytes( "UTF-8" ) );
         TRACE.infoT(SIGNATURE, Categories.JDBC, "End processing document '" + rootName + '\'');
      } catch (IOException ioe)
      {
      }
   }

   @Override
public void startPrefixMapping(String prefix, String uri)
   {
      final String SIGNATURE = "startPrefixMapping(String,String)";
      if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
         TRACE.debugT(SIGNATURE, Categories.JDBC, "Found prefix '" + prefix + "', uri '" + uri + '\'');
   }

   @Override
public void endPrefixMapping(String prefix)
   {
   }

   /**
    * Level 0 is the root: its attributes can switch on list mode and are echoed onto the response
    * root. Deeper elements become DocElement entries, and from level 4 on their attributes are
    * stored one level deeper right away.
    */
   @Override
public void startElement(String namespaceURI, String localName, String rawName,
         Attributes atts)
   {
      final String SIGNATURE = "startElement(String, String, String, Attributes)";
      TRACE.entering(SIGNATURE, new Object[]{namespaceURI, localName, rawName, atts});

      if (!errorOccured)
      {
         if (this.level == 0)
         { // root of new rs-record
            this.rootName = rawName;
            StringWriter attribSwr = new StringWriter();

            if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
               TRACE.debugT(SIGNATURE, Categories.JDBC, "Found Namespace '" + namespaceURI + "', local name '"
                     + localName + "', rawName '" + rawName + '\'');

            int len = atts.getLength();
            for (int i = 0; i < len; i++)
            {
               if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
                  TRACE.debugT(SIGNATURE, Categories.JDBC, "Attribute '" + atts.getQName(i) + "', value '"
                        + atts.getValue(i) + '\'');
               // Attribute name and value are compared ignoring case, so returnType="LinkedList"
               // also selects list mode.
               if (atts.getQName(i).equalsIgnoreCase("returnType")
                     && atts.getValue(i).equalsIgnoreCase("linkedlist"))
               {
                  if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
                     TRACE.debugT(SIGNATURE, Categories.JDBC,
                           "recognized attribute: internal AdapterResult response object required by caller!");
                  this.responseIsList = true;
                  this.responseList = new LinkedList<AdapterResult>();
               }
            }

            // Copies attributes whose value equals the root's namespace URI, such as a namespace
            // declaration when the parser reports those as attributes, onto the response root.
            if (namespaceURI.length() > 0)
               for (int i = 0; i < len; i++)
                  if (atts.getValue(i).equalsIgnoreCase(namespaceURI))
                     attribSwr
                           .write( atts.getQName( i )
                           + "=\"" + atts.getValue( i )
                           + '\"' );

            TRACE.infoT(SIGNATURE, Categories.JDBC, "Start processing document '" + rootName + "' "
                  + attribSwr.toString());

            try
            {
               // The response root is opened here and closed in endDocument; structure responses
               // are written in between.
               outputStream.write( new String( 
                        "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                        + '<' + rootName + "_response " )
                        .getBytes( "UTF-8" ) );

               outputStream.write( attribSwr.toString().getBytes( "UTF-8" ) );
               outputStream.write( new String( ">\n" ).getBytes( "UTF-8" ) );
            } catch (IOException ioe)
            {
            }
         }
         else
         {
            // The previous element is appended only now, after its text has been fully collected;
            // its attributes were already added before it.
            if (this.actElem != null)
               this.arrList.add(this.actElem);
            // A new statement element starts a fresh arrList; the previous one was processed when
            // it ended.
            if (this.level == 2)
               this.arrList = new ArrayList<DocElement>();

            // Text starts empty, so getValue returns "" rather than null for elements without
            // content.
            this.actElem = new DocElement(this.level, localName, "");
         }
         // Attributes of the root (level 0) and of statement elements (level 2) are not stored.
         // From level 4 on they go into arrList at level+1, so action="INSERT" on a level-4
         // element becomes an entry of level 5.
         if (this.level > 2)
         {
            int len = atts.getLength();
            for (int i = 0; i < len; i++)
               this.arrList.add(new DocElement(this.level + 1, atts.getLocalName(i), atts.getValue(i)));
         }
         this.level += 2;
         this.inElement = true;
      } else
      {
         if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
            TRACE.debugT(SIGNATURE, Categories.JDBC, "Error flag set, ignoring startElement");
      }
      TRACE.exiting(SIGNATURE);
   }

   /**
    * Decreases the level and appends the element being read. When a statement element closes
    * (level back to 2), its entries go to processList, so statements run one by one in document
    * order while parsing continues.
    */
   @Override
public void endElement(String namespaceURI, String localName, String rawName)
   {
      final String SIGNATURE = "endElement(String, String, String)";
      TRACE.entering(SIGNATURE, new Object[]{namespaceURI, localName, rawName});

      if (!errorOccured)
      {
         this.inElement = false;
         this.level -= 2;

         if (this.actElem != null)
         {
            this.arrList.add(this.actElem);
            this.actElem = null;
         }

         // The level comes back to 2 only when a statement element has just closed.
         if (this.level == 2)
         {
            if (this.arrList.size() > 0)
               processList();
            else if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
               TRACE.debugT(SIGNATURE, Categories.JDBC, "arrList.size() == 0, ignoring");
         }
      } else
      {
         if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
            TRACE.debugT(SIGNATURE, Categories.JDBC, "Error flag set, ignoring endElement");
      }
      TRACE.exiting(SIGNATURE);
   }

   /**
    * Text may arrive in several chunks; each chunk is appended to the current element, so the
    * chunks join into one value.
    */
   @Override
public void characters(char[] ch, int off, int len)
   {
      final String SIGNATURE = "characters(char[], int, int)";

      if (TRACE.beLogged(0))
         TRACE.entering(SIGNATURE, new Object[]{new String(ch, off, len)});

      if (!errorOccured)
      {
         // Text directly inside the root (level 2 at this point) is ignored, as is text arriving
         // after a child element has closed.
         if (this.inElement && this.level > 2)
         {
            this.actElem.appendValue(ch, off, len);
         }
      } else
      {
         if (TRACE.beLogged(0) && TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
            TRACE.debugT(SIGNATURE, Categories.JDBC, "Error flag set, ignoring character data");
      }

      if (TRACE.beLogged(0))
         TRACE.exiting(SIGNATURE);
   }

   /**
    * Handles one statement element. It reads the action and returnType attributes of the level-4
    * element and takes the table or procedure name from that element's name or from a following
    * <table> element. It then loads column metadata for the actions that quote by type, writes the
    * structure wrapper and calls the matching builder; any exception ends in the catch below,
    * which marks the document as failed.
    */
   void processList()
   {
      final String SIGNATURE = "processList()";

      String table = null;
      if( errorOccured )
         return;
      // Each structure starts from the configured where-clause rule; some actions below relax it
      // for themselves.
      allowEmptyWhereClauseDyn = allowEmptyWhereClauseStat;
      
      if( TRACE.beLogged(MessageTrace.SEVERITY_DEBUG) )
      {
         TRACE.debugT(SIGNATURE, Categories.JDBC, "Structure parser result:");
         for( int i = 0; i < arrList.size(); i++ )
         {
            String l = Integer.toString( arrList.get( i ).level );
            String n = arrList.get( i ).name;
            String v = arrList.get( i ).getValue();
            if( TRACE.beLogged(MessageTrace.SEVERITY_DEBUG) )
               TRACE.debugT(SIGNATURE, Categories.JDBC, Integer.toString( i )
                  + ".  Level " + l + " Name: '" + n + "' " + v );
         }
      }
      // Entry 0 is the statement element itself, since it is appended before any deeper entry.
      structName = arrList.get( 0 ).name;
      TRACE.infoT(SIGNATURE, Categories.JDBC, "Start processing structure '" + structName + '\'');
      // acnt walks forward through arrList and is passed to the builder as the index of the first
      // entry after the table name.
      int acnt = 1; // current position pointer
      String dbschema = ""; // possible prefix, read out from "schema" tag
      String returnType = null; // parameter for procedure (EXECUTEWITHRESULT)
      String SQLcmd = ""; // what to do ?

      // Attributes of the action element (level 5) come before that element. For <Stmt><T
      // action="DELETE"><table>X</table><key1>...</key1></T></Stmt> the list reads Stmt(2),
      // action(5), T(4), table(6), key1(6) and so on, so the loop below stops at T.
      try
      {
         // read in interesting values
         while( arrList.get( acnt ).level > 4 ) // 5 or 6
         {
            if( arrList.get( acnt ).name.equalsIgnoreCase( "action" ) )
               SQLcmd = arrList.get( acnt ).getValue();
            if( arrList.get( acnt ).name.equalsIgnoreCase( "returnType" ) )
               returnType = arrList.get( acnt ).getValue();
            acnt++;
         }
         // dbschema stays empty, so the table is the element name unless a <table> element
         // follows.
         table = dbschema + arrList.get( acnt ).name;
         ++acnt;
         // check for possible 'table' tag
         if( acnt < arrList.size()
               && arrList.get( acnt ).name.equalsIgnoreCase( "table" ) )
         {
            // The value of a <table> element overrides the element name; a value like SCH.TAB
            // later makes createMetadata split schema and table.
            table = arrList.get( acnt ).getValue();
            ++acnt;
         }
         // Metadata is loaded once per table string and kept in metaTable. These actions need it
         // because addSQLValue looks up each column's type and reports an unknown column as an
         // error.
         if( metaTable.get( table ) == null
               && (SQLcmd.equalsIgnoreCase( "UPDATE_INSERT" )
                     || SQLcmd.equalsIgnoreCase( "UPDATE" )
                     || SQLcmd.equalsIgnoreCase( "INSERT" )
                     || SQLcmd.equalsIgnoreCase( "DELETE" ) || SQLcmd
                     .equalsIgnoreCase( "SELECT" )) )
         {
            createMetadata( table ); // read out table metadata
         }
         try
         {
            // In batch mode the structure wrapper is written by endDocument together with the
            // counts, so nothing is written here. The metadata actions use a <DbTablemetadata>
            // wrapper instead.
            if( !SQLcmd.startsWith( "DB_QUERYTABLE" ) )
            {
               if( !this.batchMode_ )
               {
                  outputStream
                        .write( new String( '<' + structName + "_response>\n" )
                              .getBytes( "UTF-8" ) );
               }
            }
            else
            {
               outputStream
                     .write( new String( "<DbTablemetadata>\n" ).getBytes() );
            }
         } catch (IOException ioe)
         {
         }

         // These actions take their conditions from the SQL text or from procedure parameters, so
         // an empty where clause is allowed for them regardless of configuration.
         if( SQLcmd.equalsIgnoreCase( "DB_QUERYTABLENAMES" ) )
         {
            allowEmptyWhereClauseDyn = true;
            DBmetadata( acnt, false );
         } else if( SQLcmd.equalsIgnoreCase( "DB_QUERYTABLEDEFINITIONS" ) )
         {
            allowEmptyWhereClauseDyn = true;
            DBmetadata( acnt, true ); // full metadata
         } else if( SQLcmd.equalsIgnoreCase( "SQL_QUERY" ) )
         {
            allowEmptyWhereClauseDyn = true;
            SQLexec( table, acnt, true );
         } else if( SQLcmd.equalsIgnoreCase( "SQL_DML" ) )
         {
            allowEmptyWhereClauseDyn = true;
            SQLexec( table, acnt, false );
         } else if( SQLcmd.equalsIgnoreCase( "UPDATE_INSERT" ) )
         {
            SQLupdins( table, acnt );
         } else if( SQLcmd.equalsIgnoreCase( "UPDATE" ) )
         {
            SQLupd( table, acnt );
         } else if( SQLcmd.equalsIgnoreCase( "INSERT" ) )
         {
            SQLins( table, acnt );
         } else if( SQLcmd.equalsIgnoreCase( "DELETE" ) )
         {
            SQLdel( table, acnt );
         } else if( SQLcmd.equalsIgnoreCase( "SELECT" ) )
         {
            SQLsel( table, acnt );
         } else if( SQLcmd.equalsIgnoreCase( "EXECUTE" ) )
         {
            allowEmptyWhereClauseDyn = true;
            SQLcallStmt( table, acnt,false,null ); // no result
         } else if( SQLcmd.equalsIgnoreCase( "EXECUTEWITHRESULT" ) )
         {
            allowEmptyWhereClauseDyn = true;
            SQLcallStmt( table, acnt,true,returnType ); // with result
         } else
         {
            // An unknown or missing action marks the document as failed; the two cases differ only
            // in message and audit text.
            errorOccured = true;
            if (SQLcmd.length() > 0)
            {
               errorText = new String( "Unsupported action attribute value '"
                     + SQLcmd + "' found in XML document" );
               TRACE.errorT(SIGNATURE, Categories.JDBC, "SOA.apt_jdbc.0065", errorText);
               addAuditLog(this.pmk, AuditLogStatus.ERROR,
                     SIGNATURE, "JDBC_ERR_401", new Object[]
                        { SQLcmd });
            } else
            {
               errorText = new String( "No 'action' attribute found"
                     + " in XML document (attribute \"action\" missing or wrong XML structure)" );
               TRACE.errorT(SIGNATURE, Categories.JDBC, "SOA.apt_jdbc.0066", errorText);
               addAuditLog(this.pmk, AuditLogStatus.ERROR,
                     SIGNATURE, "JDBC_ERR_404", new Object[]
                        { SQLcmd });
            }
            // Returns without closing the structure wrapper, since the document is already marked
            // as failed.
            return;
         }
         TRACE.infoT(SIGNATURE, Categories.JDBC, "processing structure'" + structName + "' finished successfully");
         try
         {
            if( !SQLcmd.startsWith( "DB_QUERYTABLE" ) )
            {
               if( !this.batchMode_ )
               {
                  outputStream.write( new String( "</" + structName
                        + "_response>\n" ).getBytes( "UTF-8" ) );
               }
            }
            else
            {
               outputStream.write( new String( "</DbTablemetadata>\n" )
                     .getBytes() );
            }
         } catch (IOException ioe)
         {
         }
      } catch (Exception t)
      {
         // Any failure from a builder, including SQL, number and date parse errors, becomes
         // errorOccured plus an audit entry. The whole parsed structure is dumped to the error
         // trace to help locate the offending element.
         StringWriter sr = new StringWriter();
         t.printStackTrace( new PrintWriter( sr ) );
         errorOccured = true;
         errorText = new String( "Error when executing statement for "
               + "table/stored proc. '" + table + "' (structure '"
               + structName + "'): " + t.toString() );
         TRACE.errorT(SIGNATURE, Categories.JDBC, "SOA.apt_jdbc.0067", "Exception caught when executing statement for "
               + "table/stored proc. '" + table + "' (structure '"
               + structName + "'):\n" + sr.toString());
         addAuditLog(this.pmk, AuditLogStatus.ERROR,
               SIGNATURE, "JDBC_ERR_403", new Object[]
                  { table, t.toString(), structName });
         ByteArrayOutputStream bos = new ByteArrayOutputStream();
         PrintStream ps2 = new PrintStream( bos );
         TRACE.errorT(SIGNATURE, Categories.JDBC, "SOA.apt_jdbc.0068", "Structure:");
         for( int i = 0; i < arrList.size(); i++ )
         {
            String l = Integer.toString( arrList.get( i ).level );
            String n = arrList.get( i ).name;
            String v = arrList.get( i ).getValue();
            ps2.println( Integer.toString( i ) + ".  Level " + l
                  + " Name: '" + n + "' " + v );
         }
         TRACE.errorT(SIGNATURE, Categories.JDBC, "SOA.apt_jdbc.0069", "Analyzed structure:\n"
                     + bos.toString());
     }
   }

   /**
    * Builds JDBC call escape syntax with one placeholder per level-6 entry from startIndex on. Two
    * parameters with a result give {? = call PROC (?,?)}; none without a result give {call PROC}.
    * The parameter count is passed back through noOfParams as text.
    */
   CallableStatement constructCallableStatement(String storedProc,
      int startIndex, boolean withResult, StringWriter noOfParams)
      throws SQLException
   {
      final String SIGNATURE = "constructCallableStatement(String,int,boolean,StringWriter)";
      int startCnt = startIndex;
      int noOfArgs = 0;
      StringWriter swr = new StringWriter(); // statement
      if( withResult )
         swr.write( "{? = call " + storedProc );
      else
         swr.write( "{call " + storedProc );

      // Level-6 entries are the parameter elements; their attributes (level 7) are not counted.
      for( int i = startCnt; i < arrList.size(); i++ )
      {
         if( arrList.get( i ).level == 6 )
         { // potential argument
            ++noOfArgs;
            if( noOfArgs == 1 )
               swr.write( " (?" );
            else
               swr.write( ",?" );
         }
      }
      if( noOfArgs > 0 )
         swr.write( ")}" );
      else
         swr.write( "}" );
      noOfParams.write( new Integer( noOfArgs ).toString() );
      TRACE.infoT(SIGNATURE, Categories.JDBC, "Construct callable statement with signature '"
            + swr.toString() + '\'');
      return conn.prepareCall( swr.toString() );
   }

   // result can contain any number of ResultSets !

   private void constructResponseStream(CallableStatement callStmt, boolean res)
      throws IOException, SQLException
   {

      // Writes each result of an executed call in turn. A result set becomes a <response_N> block
      // with rows, or an AdapterResult in list mode; an update count becomes
      // <response_N><update_count>n</update_count></response_N>. The loop runs while the last step
      // found a result set or an update count other than -1. A call reporting 3 updated rows gives
      // response_1 with 3; the next pass reads -1 and the loop ends.
      final String SIGNATURE = "constructResponseStream(CallableStatement, boolean)";
      TRACE.entering(SIGNATURE, new Object[]{callStmt, new Boolean(res)});
      int updCnt = -1;
      int responseNo = 1; // number of response section

      boolean results = res;
      if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
                           TRACE.debugT(SIGNATURE, Categories.JDBC, "CallableStatement returned ResultSet(s), retrieving");

      do
      {
         if( results )
         { // ResultSet eligible
            ResultSet selRs = callStmt.getResultSet();
            outputStream.write( ( "<response_" + responseNo + ">\n" )
                  .getBytes( "UTF-8" ) );

           try
           {
         	// The set is advanced once here because convert2XML expects the cursor on the first
         	// row. An empty set yields only the empty <response_N> wrapper, or an empty
         	// AdapterResult in list mode.
         	if( selRs.next() )
               {
				ResultSetMetaData rsmd = selRs.getMetaData();

				if( responseIsList )
					responseList.add( convert2AdapterResult( selRs, rsmd ) );
				else
					convert2XML( selRs, rsmd, outputStream );
               }
           	else if( responseIsList )
                responseList.add( convert2AdapterResult( null, null ) );
		   }
           finally
           {
            	// The result set is closed before getMoreResults is called, even when conversion
            	// fails.
            	selRs.close(); 
           }            
            outputStream.write( new String( "</response_"
                  + Integer.toString( responseNo ) + ">\n" ).getBytes( "UTF-8" ) );
         }
         else
         {
            updCnt = callStmt.getUpdateCount();
            if( updCnt != -1 )
            { // Update Count found
               outputStream.write( ( "<response_" + responseNo + ">\n" )
                     .getBytes( "UTF-8" ) );
               outputStream.write( ( "<update_count>" + updCnt
                     + "</update_count>\n" ).getBytes( "UTF-8" ) );
               outputStream.write( ( "</response_" + responseNo + ">\n" )
                     .getBytes( "UTF-8" ) );
            }
         }
         // responseNo grows on every pass, so the numbering follows the position in the sequence
         // of results.
         results = callStmt.getMoreResults();
         ++responseNo;
         if (results && TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) // ...at least one ResultSet
            TRACE.debugT(SIGNATURE, Categories.JDBC, "Additional ResultSet(s) available");
      }
      while( results || updCnt != -1 );
      TRACE.exiting(SIGNATURE, new Object[]{callStmt, new Boolean(res)});
   }

   /**
    * Reads a hex string whose first two characters are skipped; each following pair is one byte.
    * "0x0A1B" gives length (6-2)/2 = 2 and the bytes 10 and 27. A trailing odd character is
    * dropped by the integer division, and non-hex pairs throw NumberFormatException.
    */
   byte[] parseBytes(String value)
   {
      int length = ( value.length() - 2 ) / 2;
      byte[] b = new byte[length];
      for( int i = 0; i < length; i++ )
      {
         String subs = value.substring( ( i + 1 ) * 2, ( i + 2 ) * 2 );
         b[i] = (byte)Integer.parseInt( subs, 16 );
      }
      return b;
   }

   /**
    * Called for the stored procedure processing
    * @param storedProc The SQL-syntax string that represents the stored
    *           procedure, e.g. {call storedProc (?,?)} for a procedure with
    *           output parameters
    * @param startIndex Index in array list where parsing for parameter values
    *           started
    * @param returnType the (java.sql.Types) return table in case of
    *           result-bearing stored procedure
    */
   void SQLcallStmt(String storedProc, int startIndex, boolean withResult,
      String returnType) throws SQLException, IOException, ParseException
   {

      // Calls a stored procedure. It refuses batch mode and a missing returnType for
      // EXECUTEWITHRESULT, then prepares the call and binds and registers the parameters from the
      // level-6 entries. After executing, it writes the call results and then one element per OUT
      // parameter; temporary Oracle CLOBs and the statement are released in the finally block.
      final String SIGNATURE = "SQLcallStmt(String, int, boolean, String)";
      TRACE.entering(SIGNATURE, new Object[]{storedProc,
         new Integer(startIndex), new Boolean(withResult), returnType});
      // Collects the objects returned by StoredProcHelper.setOracleClob so they can be cleaned up
      // after the call.
      LinkedList oracleClobCache = new LinkedList();

      // Calls are not batched because their results and OUT values are read right after execute.
      if( this.batchMode_ )
      {
         throw new SQLException (
         "FATAL ERROR in structure '" + structName + "': Action " +
         "EXECUTE(WITHRESULT) is not supported in batch mode" );
      }

      // EXECUTEWITHRESULT needs returnType because placeholder 1 is registered as an OUT parameter
      // of that type.
      if (withResult && returnType == null)
         throw new SQLException(
               "FATAL ERROR in structure '"
                     + structName
                     + "': You need to specify a returnType for EXECUTEWITHRESULT");

      CallableStatement callStmt = null;
      try
      {
         StringWriter noOfParamsStr = new StringWriter();
         if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
            TRACE.debugT(SIGNATURE, Categories.JDBC, "Constructed Stored Proc. statement: " + storedProc);
         if (logSQLStatement)
            addAuditLog(this.pmk, AuditLogStatus.SUCCESS,
                  SIGNATURE, storedProc, null);

         // The SQL text is built from the number of level-6 entries; a failure to prepare
         // propagates to processList.
         callStmt = constructCallableStatement(storedProc, startIndex,
               withResult, noOfParamsStr); // prepare call

         if (callStmt == null)
            throw new SQLException(
                  "Prepared Statement could not be accessed");

         // Parsed back from the text written by constructCallableStatement.
         int noOfArgs = Integer.parseInt(noOfParamsStr.toString());

         // With nothing to bind or register, the call runs directly.
         if ((noOfArgs == 0) && (withResult == false))
         { // no param and no
                           // results
            boolean res = callStmt.execute();
            constructResponseStream(callStmt, res);
         }
         else
         { // will have to analyze parameters passed
            int startCnt = startIndex;
            ArrayList<Integer> outParType = new ArrayList<Integer>(); // Output
                                                                     // parameter
                                                                     // types
            ArrayList<String> outParName = new ArrayList<String>(); // Output
                                                                     // parameter
                                                                     // names
            boolean isOutput;
            boolean isInput;
            boolean hasOutputParameter;
            String paramName;
            String paramType;
            int argCnt;

            hasOutputParameter = false;
            paramType = "";
            isOutput = isInput = false;
            argCnt = 1;

            // With a result, placeholder 1 is the return value, registered as an OUT parameter
            // named ReturnValue, so the element parameters start at index 2.
            if (withResult) // register first parameter for stored proc.
                           // result
            {
               hasOutputParameter |= registerParameter(callStmt, outParName,
                     outParType, oracleClobCache, "ReturnValue", argCnt, null,
                     returnType, false, true);
               ++argCnt;
            }

            // Attribute entries (level 7) come before their parameter element (level 6), so
            // isInput, isOutput and type are collected first and applied when the element arrives.
            // Entries type=INTEGER(7), isOutput=true(7), COUNT(6) register COUNT as an INTEGER OUT
            // parameter.
            for (int i = startCnt; i < arrList.size(); i++)
            { // loop over stored proc.
               // parameters
               paramName = arrList.get(i).name;
               String value = arrList.get(i).getValue();
               // The empty-string rule is applied to every entry, but only values of level-6
               // entries reach registerParameter.
               if (value.length() == 0 && emptyStringMeansNull)
                  value = null;

               if (arrList.get(i).level == 7)
               { // tag/Attribute found
                  // TRUE in any case, or 1, counts as true; any other value leaves the flag as it
                  // was.
                  if (arrList.get(i).name.equalsIgnoreCase("isOutput")
                     && (arrList.get(i).getValue().equalsIgnoreCase("TRUE")
                     || arrList.get(i).getValue().equals("1")))
                  {
                     isOutput = true;
                  }
                  if (arrList.get(i).name.equalsIgnoreCase("isInput")
                     && (arrList.get(i).getValue().equalsIgnoreCase("TRUE")
                     || arrList.get(i).getValue().equals("1")))
                  {
                     isInput = true;
                  }
                  if (arrList.get(i).name.equalsIgnoreCase("type"))
                  {
                     paramType = arrList.get(i).getValue();
                  }
               }
               if (arrList.get(i).level == 6)
               { // stored proc potential
                  // parameter
                  hasOutputParameter |= registerParameter(callStmt,
                        outParName, outParType, oracleClobCache, paramName,
                        argCnt, value, paramType, isInput, isOutput);
                  ++argCnt;
                  // Flags and type are reset so the attributes of one parameter do not carry over
                  // to the next.
                  isInput = isOutput = false;
                  paramType = "";
               }
            } // end analysis of argument values

            // Parameters are bound before execute; the call results are written first, then the
            // OUT values.
            boolean res = callStmt.execute();
            constructResponseStream(callStmt, res);

            // outParType and outParName hold one entry per placeholder in order, with 0 for pure
            // input parameters, so list index i matches placeholder i+1.
            if (hasOutputParameter)
            { // must construct XML for each
                           // OUT parameters
               for (int i = 0; i < outParType.size(); ++i)
               { // loop over OUT parameters
                  String outputParameterValue = null;
                  int type = outParType.get(i).intValue();
                  // Type 0 marks input-only parameters, which produce no output element.
                  if (type != 0)
                  {
                     TRACE.infoT(SIGNATURE, Categories.JDBC, " Read OUTPUT parameter '" + outParName.get(i)
                           + "' of type " + outParType.get(i));
                     switch (type)
                     {
                        // For default and for the complex types the value stays null, so no
                        // element is written for them.
                        default:
                        case Types.ARRAY:
                        case Types.STRUCT:
                        case Types.DISTINCT:
                        case Types.REF:
                           break;
                        case Types.BIT:
                           // BIT is reported as 1 or 0.
                           outputParameterValue = callStmt.getBoolean(i + 1) ? "1"
                                 : "0";
                           break;
                        case Types.TINYINT:
                           outputParameterValue = new Byte(callStmt
                                 .getByte(i + 1)).toString();
                           break;
                        case Types.SMALLINT:
                           outputParameterValue = new Short(callStmt
                                 .getShort(i + 1)).toString();
                           break;
                        case Types.INTEGER:
                           outputParameterValue = new Integer(callStmt
                                 .getInt(i + 1)).toString();
                           break;
                        case Types.BIGINT:
                           outputParameterValue = new Long(callStmt
                                 .getLong(i + 1)).toString();
                           break;
                        case Types.FLOAT:
                        case Types.REAL:
                           outputParameterValue = new Float(callStmt
                                 .getFloat(i + 1)).toString();
                           break;
                        case Types.DOUBLE:
                           outputParameterValue = new Double(callStmt
                                 .getDouble(i + 1)).toString();
                           break;
                        case Types.NUMERIC:
                        case Types.DECIMAL:
                           // A NULL numeric is first turned into 0 here, but wasNull is then true,
                           // so the element is finally written empty.
                           if (callStmt.getBigDecimal(i + 1) == null)
                           { // "null" ->
                                           // return "0"
                              outputParameterValue = "0";
                           }
                           else
                           {
                              outputParameterValue = callStmt.getBigDecimal(
                                    i + 1).toString();
                           }
                           break;
                        case Types.LONGVARCHAR:
                        case Types.VARCHAR:
                        case Types.CHAR:
                           outputParameterValue = callStmt.getString(i + 1);
                           break;
                        // BLOB and binary outputs are reported as hex text through
                        // Binary.toHexString.
                        case Types.BLOB:
                           Blob bl = callStmt.getBlob(i + 1);
                           byte[] b = bl.getBytes(1L, (int)bl.length());
                           Binary Bin = new Binary(b);
                           outputParameterValue = Bin.toHexString();
                           break;
                        case Types.CLOB:
                           Clob cl = callStmt.getClob(i + 1);
                           outputParameterValue = cl.getSubString(1L,
                                 (int)cl.length());
                           break;
                        case Types.BINARY:
                        case Types.VARBINARY:
                        case Types.LONGVARBINARY:
                           outputParameterValue = new Binary(callStmt
                                 .getBytes(i + 1)).toHexString();
                           break;
                        // Dates use dateFormatter_ when configured, else java.sql.Date.toString
                        // (yyyy-mm-dd). NULL becomes an empty string, which the wasNull check
                        // turns into an empty element.
                        case Types.DATE: {
                           java.sql.Date outDate = callStmt.getDate( i + 1 );
                           if (outDate == null)
                           {
                              outputParameterValue = "";
                           } else if (dateFormatter_ == null)
                           {
                              outputParameterValue = outDate.toString();
                           } else {
                              outputParameterValue 
                                    = dateFormatter_.format( outDate );
                           }
                        }
                           break;
                        case Types.TIME: {
                           Time outTime = callStmt.getTime( i + 1 );
                           if ( outTime == null )
                           {
                              outputParameterValue = "";
                           } else if ( timeFormatter_ == null )
                           {
                              outputParameterValue = outTime.toString();
                           } else {
                              outputParameterValue
                                    = timeFormatter_.format( outTime );
                           }
                        }
                           break;
                        case Types.TIMESTAMP: {
                           Timestamp outTS = callStmt.getTimestamp( i + 1 );
                           if ( outTS == null )
                           {
                              outputParameterValue = "";
                           }
                           else if ( timestampFormatter_ == null )
                           {
                              outputParameterValue = outTS.toString();
                           }
                           else
                           {
                              outputParameterValue
                                    = timestampFormatter_.format( outTS );
                           }
                        }
                           break;
                        // -10 is the cursor code registered by registerParameter for CURSOR. The
                        // returned result set is written inline as <name> with rows, and
                        // outputParameterValue stays null, so nothing else is written for it.
                        case -10: // OracleTypes.CURSOR
                        {
                           String name = outParName.get(i);
                           Object rsObject = callStmt.getObject(i + 1);
                           // A NULL cursor gives an empty element.
                           if (callStmt.wasNull())
                              // procedure does not return result set - create empty one
                              outputStream.write(("<"+name+"/>\n").getBytes("UTF-8"));
                           else if (rsObject instanceof java.sql.ResultSet) // Oracle Cursor is returned as a ResultSet object
                           {
                              ResultSet rs =  (ResultSet)rsObject;
                   
                              outputStream.write(("<"+name+">").getBytes("UTF-8"));
                                                      
                              try 
                              {
                                 // convert2XML expects the cursor already on the first row, so an
                                 // empty cursor yields just the start and end tags.
                                 if( rs.next() ) // Potential ResultSets available
                                 {
                                    convert2XML(rs,rs.getMetaData(),outputStream);
                                 }   
                              }
                              finally
                              {
                                 closeResultSet(rs);
                              }
                   
                              outputStream.write(("</"+name+">").getBytes("UTF-8"));
                           } 
                           else
                           {
                              throw new SQLException(
                                    "Stored procedure in structure " + this.structName +
                                    " did not return a ResultSet object for OUT parameter " +
                                    name + " of type OracleTypes.CURSOR");
                           }
                        }
                           break;
                     }
                  }
                  // wasNull reports on the last getter called, which is the one the switch above
                  // used for this parameter.
                  if (outputParameterValue != null)
                  {
                     String name = outParName.get(i);
                     if (callStmt.wasNull())
                     { // Null value
                        outputStream.write(("<" + name + "/>\n")
                              .getBytes("UTF-8"));
                     }
                     else
                        outputStream.write(("<" + name + ">"
                              + StringUtil
                                    .escapeForXML(outputParameterValue) + "</"
                              + name + ">\n").getBytes("UTF-8"));
                  }
               }
            } // end of branch for result / OUT-Parameter
         } // end of branch for procedure call with args
      } finally
      {
         // Oracle: only after closing the {End of Result Set}, we can cleanup
         // any temp. Clob
         if (oracleCLOBSupport_ && oracleClobCache.size() > 0)
         {
            // Each cleanup failure is traced and skipped, so the remaining CLOBs are still cleaned
            // up and the statement is still closed.
            Iterator i = oracleClobCache.iterator();
            while (i.hasNext())
            {
               try
               {
                  StoredProcHelper.cleanupOracleClob(i.next());
               }
               catch (Exception e)
               {
                  TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0128", e); // internal error, nested exception
               }
            }
         }
         try
         {
            // Closing happens even when binding or execution threw; failures here are only traced.
            callStmt.close();
         }
         catch (Exception e)
         {
            StringWriter sr = new StringWriter();
            e.printStackTrace(new PrintWriter(
               sr));
            TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0129", e); // internal error, nested exception
         }
      }
      TRACE.exiting(SIGNATURE);
   }

   /**
    * @return True if OUT parameter was created (needs further result analysis)
    */
   private boolean registerParameter(CallableStatement callStmt,
      ArrayList<String> outParName, ArrayList<Integer> outParType,
      LinkedList oracleClobCache, String name, int index, String value,
      String paramType, boolean isInput, boolean isOutput)
      throws SQLException, ParseException
   {

      // Binds one placeholder. For input it converts value by the type name, and null gives
      // setNull; for output it registers the JDBC type and appends it to outParType. It then
      // appends the name to outParName, plus a 0 to outParType for pure input, keeping both lists
      // aligned with the placeholder indexes. Returns true for OUT and INOUT parameters.
      final String SIGNATURE = "registerParameter(CallableStatement, ArrayList, ArrayList, LinkedList, String, int, String, String, boolean, boolean)";

      // A parameter with neither isInput nor isOutput is treated as input.
      if (isInput == false && isOutput == false)
      { // undefined case
         isInput = true;
         TRACE.infoT(SIGNATURE, Categories.JDBC,
            "No 'isInput' / 'isOutput' attribute specified - default is INPUT");
      }

      // The type is mandatory for every parameter, input or output.
      if (paramType.length() == 0)
      { // type attribute missing for input param.
         throw new SQLException(
            "ERROR: Invalid XML document format for stored procedure: "
               + "'type=\"<SQL-type>\"' attribute is missing for element '" + name
               + "'\n (Setting a SQL-type (e.g. INTEGER, CHAR, DATE etc.)" + " is mandatory !)");
      }

      TRACE.infoT(SIGNATURE, Categories.JDBC, "Define " + new Integer(index) +
         ". parameter '" + name + "' of type '" + paramType + "' as " +
         (isInput ? "IN" : "") + (isOutput ? "OUT" : "") + " parameter");

      // Type names are compared ignoring case; VARCHAR and STRING are synonyms, and CURSOR is
      // accepted only when oracleCLOBSupport_ is on.
      if (paramType.equalsIgnoreCase("INTEGER"))
      {
         // Integer.parseInt throws NumberFormatException for text such as 1.5; it reaches the
         // catch in processList and fails the document.
         if (isInput)
         {
            if (value == null)
               callStmt.setNull(index, Types.INTEGER);
            else
               callStmt.setInt(index, Integer.parseInt(value));
         }
         if (isOutput)
         {
            callStmt.registerOutParameter(index, Types.INTEGER);
            outParType.add(new Integer(Types.INTEGER));
         }
      }
      else
         if (paramType.equalsIgnoreCase("BIT"))
         {
            // For BIT input, 0 means false and any other text means true.
            if (isInput)
            {
               if (value == null)
                  callStmt.setNull(index, Types.BIT);
               else
                  callStmt.setBoolean(index, !(value.equals("0")));
            }
            if (isOutput)
            {
               callStmt.registerOutParameter(index, Types.BIT);
               outParType.add(new Integer(Types.BIT));
            }
         }
         else
            if (paramType.equalsIgnoreCase("TINYINT"))
            {
               if (isInput)
               {
                  if (value == null)
                     callStmt.setNull(index, Types.TINYINT);
                  else
                     callStmt.setByte(index, Byte.parseByte(value));
               }
               if (isOutput)
               {
                  callStmt.registerOutParameter(index, Types.TINYINT);
                  outParType.add(new Integer(Types.TINYINT));
               }
            }
            else
               if (paramType.equalsIgnoreCase("SMALLINT"))
               {
                  if (isInput)
                  {
                     if (value == null)
                        callStmt.setNull(index, Types.SMALLINT);
                     else
                        callStmt.setShort(index, Short.parseShort(value));
                  }
                  if (isOutput)
                  {
                     callStmt.registerOutParameter(index, Types.SMALLINT);
                     outParType.add(new Integer(Types.SMALLINT));
                  }
               }
               else
                  if (paramType.equalsIgnoreCase("BIGINT"))
                  {
                     if (isInput)
                     {
                        if (value == null)
                           callStmt.setNull(index, Types.BIGINT);
                        else
                           callStmt.setLong(index, Long.parseLong(value));
                     }
                     if (isOutput)
                     {
                        callStmt.registerOutParameter(index, Types.BIGINT);
                        outParType.add(new Integer(Types.BIGINT));
                     }
                  }
                  else
                     if (paramType.equalsIgnoreCase("FLOAT"))
                     {
                        if (isInput)
                        {
                           if (value == null)
                              callStmt.setNull(index, Types.FLOAT);
                           else
                              callStmt.setFloat(index, Float
                                 .parseFloat(value));
                        }
                        if (isOutput)
                        {
                           callStmt.registerOutParameter(index, Types.FLOAT);
                           outParType.add(new Integer(Types.FLOAT));
                        }
                     }
                     else
                        if (paramType.equalsIgnoreCase("REAL"))
                        {
                           if (isInput)
                           {
                              if (value == null)
                                 callStmt.setNull(index, Types.REAL);
                              else
                                 callStmt.setFloat(index, Float
                                    .parseFloat(value));
                           }
                           if (isOutput)
                           {
                              callStmt.registerOutParameter(index, Types.REAL);
                              outParType.add(new Integer(Types.REAL));
                           }
                        }
                        else
                           if (paramType.equalsIgnoreCase("DOUBLE"))
                           {
                              if (isInput)
                              {
                                 if (value == null)
                                    callStmt.setNull(index, Types.DOUBLE);
                                 else
                                    callStmt.setDouble(index, Double
                                       .parseDouble(value));
                              }
                              if (isOutput)
                              {
                                 callStmt
                                    .registerOutParameter(index, Types.DOUBLE);
                                 outParType.add(new Integer(Types.DOUBLE));
                              }
                           }
                           else
                              if (paramType.equalsIgnoreCase("NUMERIC"))
                              {
                                 if (isInput)
                                 {
                                    if (value == null)
                                       callStmt.setNull(index, Types.NUMERIC);
                                    else
                                       callStmt.setBigDecimal(index,
                                          new BigDecimal(value));
                                 }
                                 if (isOutput)
                                 {
                                    callStmt.registerOutParameter(index,
                                       Types.NUMERIC);
                                    outParType.add(new Integer(Types.NUMERIC));
                                 }
                              }
                              else
                                 if (paramType.equalsIgnoreCase("DECIMAL"))
                                 {
                                    if (isInput)
                                    {
                                       if (value == null)
                                          callStmt
                                             .setNull(index, Types.DECIMAL);
                                       else
                                          callStmt.setBigDecimal(index,
                                             new BigDecimal(value));
                                    }
                                    if (isOutput)
                                    {
                                       callStmt.registerOutParameter(index,
                                          Types.DECIMAL);
                                       outParType.add(new Integer(
                                          Types.DECIMAL));
                                    }
                                 }
                                 else
                                    if (paramType.equalsIgnoreCase("CHAR"))
                                    {
                                       if (isInput)
                                       {
                                          if (value == null)
                                             callStmt.setNull(index,
                                                Types.CHAR);
                                          else
                                             callStmt.setString(index, value);
                                       }
                                       if (isOutput)
                                       {
                                          callStmt.registerOutParameter(index,
                                             Types.CHAR);
                                          outParType
                                             .add(new Integer(Types.CHAR));
                                       }
                                    }
                                    else
                                       if (paramType
                                          .equalsIgnoreCase("VARCHAR")
                                          || paramType
                                             .equalsIgnoreCase("STRING"))
                                       {
                                          if (isInput)
                                          {
                                             if (value == null)
                                                callStmt.setNull(index,
                                                   Types.VARCHAR);
                                             else
                                                callStmt.setString(index,
                                                   value);
                                          }
                                          if (isOutput)
                                          {
                                             callStmt.registerOutParameter(
                                                index, Types.VARCHAR);
                                             outParType.add(new Integer(
                                                Types.VARCHAR));
                                          }
                                       }
                                       else
                                          if (paramType
                                             .equalsIgnoreCase("LONGVARCHAR"))
                                          {
                                             if (isInput)
                                             {
                                                if (value == null)
                                                   callStmt.setNull(index,
                                                      Types.LONGVARCHAR);
                                                else
                                                   callStmt.setString(index,
                                                      value);
                                             }
                                             if (isOutput)
                                             {
                                                callStmt
                                                   .registerOutParameter(index,
                                                      Types.LONGVARCHAR);
                                                outParType
                                                   .add(new Integer(
                                                      Types.LONGVARCHAR));
                                             }
                                          }
                                          // DATE
                                          // java.sql.Date
                                          else
                                             if (paramType
                                                .equalsIgnoreCase("DATE"))
                                             {
                                                if (isInput)
                                                {
                                                   if (value == null)
                                                      callStmt.setNull(index,
                                                         Types.DATE);
                                                   else
                                                   {
                                                      Date sqldt = null;
                                                      // Without dateFormatter_, Date.valueOf expects
                                                      // yyyy-[m]m-[d]d. With a formatter its pattern
                                                      // parses the text, and a mismatch throws
                                                      // ParseException.
                                                      if (dateFormatter_ == null)
                                                      {
                                                         sqldt 
                                                               = Date.valueOf(value);
                                                      }
                                                      else
                                                      {
                                                         java.util.Date utilDt 
                                                               = dateFormatter_.parse( value );
                                                         sqldt = new java.sql.Date( utilDt.getTime() );
                                                      }
                                                      callStmt.setDate(index,
                                                         sqldt);
                                                   }
                                                }
                                                if (isOutput)
                                                {
                                                   callStmt.registerOutParameter(
                                                      index, Types.DATE);
                                                   outParType.add(new Integer(
                                                         Types.DATE));
                                                }
                                             }
                                          // TIME
                                          // java.sql.Time
                                             else
                                                if (paramType
                                                   .equalsIgnoreCase("TIME"))
                                                {
                                                   if (isInput)
                                                   {
                                                      if (value == null)
                                                         callStmt.setNull(index,
                                                            Types.TIME);
                                                      else
                                                      {
                                                         Time sqltm = null;
                                                         // Without timeFormatter_, Time.valueOf expects
                                                         // hh:mm:ss.
                                                         if( timeFormatter_ == null)
                                                         {
                                                            sqltm = Time.valueOf( value );
                                                         }
                                                         else
                                                         {
                                                            java.util.Date utilDt
                                                                  = timeFormatter_.parse( value );
                                                            sqltm = new java.sql.Time( utilDt.getTime() );
                                                         }
                                                         callStmt.setTime(
                                                            index, sqltm);
                                                      }
                                                   }
                                                   if (isOutput)
                                                   {
                                                      callStmt
                                                         .registerOutParameter(
                                                            index, Types.TIME);
                                                      outParType
                                                         .add(new Integer(
                                                            Types.TIME));
                                                   }
                                                }
                                                // TIMESTAMP
                                                // java.sql.Timestamp
                                                else
                                                   if (paramType
                                                      .equalsIgnoreCase("TIMESTAMP"))
                                                   {
                                                      if (isInput)
                                                      {
                                                         if (value == null)
                                                            callStmt.setNull(
                                                               index,
                                                               Types.TIMESTAMP);
                                                         else
                                                         {
                                                            Timestamp sqlts = null;
                                                            // Without timestampFormatter_, Timestamp.valueOf
                                                            // expects yyyy-mm-dd hh:mm:ss[.f...].
                                                            if (timestampFormatter_ == null)
                                                            {
                                                               sqlts 
                                                                     = Timestamp.valueOf( value );
                                                            }
                                                            else
                                                            {
                                                               java.util.Date utilDt
                                                                     = timestampFormatter_.parse( value );
                                                               sqlts 
                                                                     = new java.sql.Timestamp( utilDt.getTime() );
                                                            }
                                                            callStmt
                                                               .setTimestamp(
                                                                  index, sqlts);
                                                         }
                                                      }
                                                      if (isOutput)
                                                      {
                                                         callStmt
                                                            .registerOutParameter(
                                                               index,
                                                               Types.TIMESTAMP);
                                                         outParType
                                                            .add(new Integer(
                                                               Types.TIMESTAMP));
                                                      }
                                                   }
                                                   else
                                                      if (paramType
                                                         .equalsIgnoreCase("BINARY"))
                                                      {
                                                         if (isInput)
                                                         {
                                                            if (value == null)
                                                               callStmt
                                                                  .setNull(
                                                                     index,
                                                                     Types.BINARY);
                                                            else
                                                            {
                                                               // Bad hex digits are rethrown as an SQLException
                                                               // naming the value and the parameter.
                                                               try
                                                               {
                                                                  callStmt
                                                                     .setBytes(
                                                                        index,
                                                                        parseBytes(value));
                                                               }
                                                               catch (NumberFormatException nfe)
                                                               {
                                                                  throw new SQLException(
                                                                     "ERROR: Invalid byte value in argument '"
                                                                        + value
                                                                        + "' found for parameter '"
                                                                        + name
                                                                        + '\'');
                                                               }
                                                            }
                                                         }
                                                         if (isOutput)
                                                         {
                                                            callStmt
                                                               .registerOutParameter(
                                                                  index,
                                                                  Types.BINARY);
                                                            outParType
                                                               .add(new Integer(
                                                                  Types.BINARY));
                                                         }
                                                      }
                                                      else
                                                         if (paramType
                                                            .equalsIgnoreCase("VARBINARY"))
                                                         {
                                                            if (isInput)
                                                            {
                                                               if (value == null)
                                                                  callStmt
                                                                     .setNull(
                                                                        index,
                                                                        Types.VARBINARY);
                                                               else
                                                               {
                                                                  try
                                                                  {
                                                                     callStmt
                                                                        .setBytes(
                                                                           index,
                                                                           parseBytes(value));
                                                                  }
                                                                  catch (NumberFormatException nfe)
                                                                  {
                                                                     throw new SQLException(
                                                                        "ERROR: Invalid byte value in argument '"
                                                                           + value
                                                                           + "' found for parameter '"
                                                                           + name
                                                                           + '\'');
                                                                  }
                                                               }
                                                            }
                                                            if (isOutput)
                                                            {
                                                               callStmt
                                                                  .registerOutParameter(
                                                                     index,
                                                                     Types.VARBINARY);
                                                               outParType
                                                                  .add(new Integer(
                                                                     Types.VARBINARY));
                                                            }
                                                         }
                                                         else
                                                            if (paramType
                                                               .equalsIgnoreCase("LONGVARBINARY"))
                                                            {
                                                               if (isInput)
                                                               {
                                                                  if (value == null)
                                                                     callStmt
                                                                        .setNull(
                                                                           index,
                                                                           Types.LONGVARBINARY);
                                                                  else
                                                                  {
                                                                     try
                                                                     {
                                                                        callStmt
                                                                           .setBytes(
                                                                              index,
                                                                              parseBytes(value));
                                                                     }
                                                                     catch (NumberFormatException nfe)
                                                                     {
                                                                        throw new SQLException(
                                                                           "ERROR: Invalid byte value in argument '"
                                                                              + value
                                                                              + "' found for parameter '"
                                                                              + name
                                                                              + '\'');
                                                                     }
                                                                  }
                                                               }
                                                               if (isOutput)
                                                               {
                                                                  callStmt
                                                                     .registerOutParameter(
                                                                        index,
                                                                        Types.LONGVARBINARY);
                                                                  outParType
                                                                     .add(new Integer(
                                                                        Types.LONGVARBINARY));
                                                               }
                                                            }
                                                            else
                                                               if (paramType
                                                                  .equalsIgnoreCase("BLOB"))
                                                               {
                                                                  if (isInput)
                                                                  {
                                                                     if (value == null)
                                                                        callStmt
                                                                           .setNull(
                                                                              index,
                                                                              Types.BLOB);
                                                                     else
                                                                     {
                                                                        // BLOB input uses the same hex text as BINARY and is
                                                                        // streamed with its decoded length; a
                                                                        // NumberFormatException is not wrapped here.
                                                                        byte[] byteValue = parseBytes(value);
                                                                        callStmt
                                                                           .setBinaryStream(
                                                                              index,
                                                                              new ByteArrayInputStream(
                                                                                 byteValue),
                                                                              byteValue.length);
                                                                     }
                                                                  }
                                                                  if (isOutput)
                                                                  {
                                                                     callStmt
                                                                        .registerOutParameter(
                                                                           index,
                                                                           Types.BLOB);
                                                                     outParType
                                                                        .add(new Integer(
                                                                           Types.BLOB));
                                                                  }
                                                               }
                                                            // CLOB support for
                                                            // any DB
                                                               else
                                                                  if (paramType
                                                                     .equalsIgnoreCase("CLOB"))
                                                                  {
                                                                     if (isInput)
                                                                     {
                                                                        if (value == null)
                                                                        {
                                                                           callStmt
                                                                              .setNull(
                                                                                 index,
                                                                                 Types.CLOB);
                                                                        }
                                                                        else
                                                                        {
                                                                           // In Oracle CLOB mode the helper creates the CLOB
                                                                           // from the connection and binds it; the returned
                                                                           // object is kept for cleanup after execution.
                                                                           if (oracleCLOBSupport_)
                                                                           { 
                                                                           // special
                                                                                                                                  // handling
                                                                                                                                  // for
                                                                                                                                  // Oracle
                                                                                                                                  // CLOB
                                                                              Object oracleClob = StoredProcHelper
                                                                                 .setOracleClob(
                                                                                    conn,
                                                                                    callStmt,
                                                                                    index,
                                                                                    value);
                                                                              oracleClobCache
                                                                                 .add(oracleClob);
                                                                           }
                                                                           else
                                                                           {
                                                                              // Otherwise the text is streamed as characters
                                                                              // together with its length.
                                                                              callStmt
                                                                                 .setCharacterStream(
                                                                                    index,
                                                                                    new StringReader(
                                                                                       value),
                                                                                    value
                                                                                       .length());
                                                                           }
                                                                        }
                                                                     }
                                                                     if (isOutput)
                                                                     {
                                                                        callStmt
                                                                           .registerOutParameter(
                                                                              index,
                                                                              Types.CLOB);
                                                                        outParType
                                                                           .add(new Integer(
                                                                              Types.CLOB));
                                                                     }
                                                                  }
                                                                  else if (oracleCLOBSupport_
                                                                     && "CURSOR"
                                                                        .equalsIgnoreCase(paramType))
                                                                  {
                                                                     // OUT-param
                                                                                                                                        // only
                                                                     if (isInput)
                                                                     {
                                                                        // A CURSOR can only be an OUT parameter; without
                                                                        // isOutput the parameter defaults to input and ends
                                                                        // here.
                                                                        throw new SQLException(
                                                                           "The data type \"CURSOR\" is not supported as input parameter when calling a stored procedure");
                                                                     }
                                                                     else if (isOutput)
                                                                     {
                                                                        if (oracleCLOBSupport_)
                                                                        {
                                                                           // -10 is OracleTypes.CURSOR
                                                                           callStmt
                                                                              .registerOutParameter(
                                                                                 index,
                                                                                 -10);
                                                                           outParType
                                                                              .add(new Integer(
                                                                                 -10));
                                                                        }
                                                                        else
                                                                        {
                                                                           throw new SQLException(
                                                                           "The data type \"CURSOR\" is only supported for Oracle databases");
                                                                        }
                                                                     }
                                                                  }

                                                                  else       
                                                                  {
                                                                     // Any other type name, including CURSOR without
                                                                     // Oracle CLOB support, is rejected.
                                                                     throw new SQLException(
                                                                        "Unsupported parameter type '"
                                                                           + paramType
                                                                           + "' for parameter '"
                                                                           + name
                                                                           + "' found");
                                                                  }
      

      // The name is added for input parameters too, so outParName stays aligned with outParType.
      outParName.add(name);

      if (isOutput)
      {
         TRACE.exiting(SIGNATURE, Boolean.TRUE);
         return true;
      }
      else
      {
         // SQLcallStmt skips this 0 entry when reading OUT values.
         outParType.add(new Integer(0)); // not used entry
         TRACE.exiting(SIGNATURE, Boolean.FALSE);
         return false;
      }
   }

   /**
    * Decides whether a value counts as numeric. With a type name it only checks the name against a
    * fixed list. Without one it tries six parsers and counts failures: for 3.5 only Integer, Byte,
    * Long and Short fail, so it returns true, while abc fails all six and returns false.
    */
   boolean isNumeric(String str, String paramType)
   {
      int noOfExceptions = 0;

      if (paramType.length() > 0)
      { // simplified type detection
         boolean isNum = paramType.equalsIgnoreCase("INTEGER")
            || paramType.equalsIgnoreCase("FLOAT")
            || paramType.equalsIgnoreCase("BYTE")
            || paramType.equalsIgnoreCase("DOUBLE")
            || paramType.equalsIgnoreCase("REAL")
            || paramType.equalsIgnoreCase("NUMERIC")
            || paramType.equalsIgnoreCase("BIGINT");
         return isNum;
      } //...extended type detection
      else
      {
         try
         {
            Integer.parseInt(str);
         }
         catch (NumberFormatException nfe)
         {
            ++noOfExceptions;
         }
         try
         {
            Float.parseFloat(str);
         }
         catch (NumberFormatException nfe)
         {
            ++noOfExceptions;
         }
         try
         {
            Byte.parseByte(str);
         }
         catch (NumberFormatException nfe)
         {
            ++noOfExceptions;
         }
         try
         {
            Double.parseDouble(str);
         }
         catch (NumberFormatException nfe)
         {
            ++noOfExceptions;
         }
         try
         {
            Long.parseLong(str);
         }
         catch (NumberFormatException nfe)
         {
            ++noOfExceptions;
         }
         try
         {
            Short.parseShort(str);
         }
         catch (NumberFormatException nfe)
         {
            ++noOfExceptions;
         }

         // Fewer than six failures means at least one parser accepted the text.
         if (noOfExceptions < 6)
            return true;
         else
            return false;
      }
   }

   /**
    * Runs the update first and inserts the same columns only when no row was updated. An update
    * hitting 0 rows writes <update_count>0</update_count> followed by the insert count; 2 updated
    * rows give <update_count>2</update_count><insert_count>0</insert_count>.
    */
   void SQLupdins(String table, int startIndex) throws SQLException, IOException
   {
      // The decision needs the real update count, which batch mode replaces by -1.
      if (this.batchMode_)
      {
         throw new SQLException ("FATAL ERROR in structure '" + structName + 
            "': Action UPDATE_INSERT is not supported in batch mode");
      }
      // Rejected in bind mode before any statement is prepared.
      if( this.sqlbindMode_)
      {
         throw new SQLException ("FATAL ERROR in structure '" + structName + 
            "': Action UPDATE_INSERT is not supported in SQL bind mode");
      }
      
      // SQLupd and SQLins start at the same index and read the same access element; SQLupd also
      // consumes the key elements that follow it for its WHERE clause.
      int cntUpd = SQLupd(table, startIndex);
      if (cntUpd == 0)
         SQLins(table, startIndex);
      else
      { // return number of updated records
         try
         {
            outputStream.write(new String("<insert_count>0</insert_count>\n").getBytes("UTF-8"));
         } catch (UnsupportedEncodingException uee)
         {
         } catch (IOException ioe) // we have to ignore errors here
         {
         }
      }
   }

   /**
    * Builds UPDATE table SET col=value, ... from the level-8 children of the access element at
    * startIndex and adds the WHERE clause from the following key elements. It runs the statement
    * directly or through a reused prepared statement and writes <update_count> unless batching.
    * Returns the count, or -1 when batched.
    */
   int SQLupd(String table, int startIndex) throws SQLException
   {
      StringWriter swr = new StringWriter(); // statement
      if (!arrList.get(startIndex).name.equalsIgnoreCase("access"))
         throw new SQLException("FATAL ERROR document format in structure '"
            + arrList.get(2).name + "': unexpected tag '"
            + arrList.get(startIndex).name + "' found, 'access' expected");
      swr.write("UPDATE " + table + " SET ");

      // Entries of level 9 are attributes of the following column, and entries of level 8 are the
      // columns.
      int cnt = startIndex + 1;
      boolean valueFound = false;
      // hasQuot="YES" forces quotes, "NO" inserts the value as written, and anything else leaves
      // quoting to the column type. It applies to the next column only and is reset to 2 after
      // that column.
      int setQuotMark = 2; //2 - undefined. 1 - hasQuot = YES. 0 - hasQuot = NO
      ArrayList<String> sqlStrArray = new ArrayList<String>();
      // The column list ends at the first entry of level 6 or lower, which is where the key
      // elements begin.
      while (cnt < arrList.size() && arrList.get(cnt).level >= 8)
      {
    	  if (arrList.get(cnt).level == 9
    		   && arrList.get(cnt).name.equalsIgnoreCase("hasQuot"))
    	   {
    	    setQuotMark = arrList.get(cnt).getValue()
    	      .equalsIgnoreCase("YES") ? 1 : 2;
    	    if (setQuotMark == 2)
    	     setQuotMark = arrList.get(cnt).getValue()
    	       .equalsIgnoreCase("NO") ? 0 : 2;
    	   }
    	  else if (arrList.get(cnt).name.equalsIgnoreCase("metadata")) {
    		  // A metadata value needs more than one character; this check runs before splitting.
    		  if (arrList.get(cnt).getValue() == null || arrList.get(cnt).getValue().length() <= 1) {
    			  throw new SQLException("FATAL ERROR document format in structure '"
    		               + arrList.get(2).name + "': attribute '"
    		               + arrList.get(cnt).name + "' does not follow the standard format for the value.");
    		  }
    		  // The value has the form FN~~TYPE~~TYPE..., so FN~~VARCHAR~~INTEGER registers
    		  // funcParams[FN] = [VARCHAR, INTEGER]. A value without ~~ only marks the next
    		  // column.
    		  String[] metadata = arrList.get(cnt).getValue().split("~~");
    		  // The mark applies only when the next entry is the column (level 8); marks are kept
    		  // by column name in tagsListWithMetadata.
    		  if (metadata.length == 1) {
    			  int i = cnt+1;
    			  if(i < arrList.size() && arrList.get(i).level == 8)
    				  tagsListWithMetadata.put(arrList.get(i).name, new Boolean(true));
    		  } else {
    			  int index = 1;
				  ArrayList<String> toAdd = new ArrayList<String>();
    			  for(String param: metadata ) {
    				  // The first part is the function name, so it is skipped when collecting
    				  // types.
    				  if(index == 1) { index = index + 1; continue;}
    				  if(param == null) { break; }
    				  // Each type must be one of allowedParamTypes, otherwise the document is
    				  // rejected.
    				  if(StringUtil.contains(allowedParamTypes, param) == false) {
    					  throw new SQLException("FATAL ERROR document format in structure '"
    				               + arrList.get(2).name + "': attribute '"
    				               + arrList.get(cnt).name + "' does not support the Parameter Type: ~" + param + "~ (without the symbol, ~).");    					  
    				  }
    				  toAdd.add(param);
    				  index = index + 1;
    			  }
    			  if(index <= 1) {
    				  throw new SQLException("FATAL ERROR document format in structure '"
    			               + arrList.get(2).name + "': attribute '"
    			               + arrList.get(cnt).name + "' did not successfully achieve the criteria for calling the function ");
    			  }
    			  // Later columns whose value parses as a call to this function look up their
    			  // argument types here by the function name.
    			  funcParams.put(metadata[0], toAdd);
    			  // Adding the meta data tags with their values for removing
    			  // that from the Query. Need to be added - one item ahead
  	  	    	  int i = cnt+1;
  	  	    	  if(i < arrList.size() && arrList.get(i).level == 8)
     				  tagsListWithMetadata.put(arrList.get(i).name, new Boolean(true));
       		   
    		  }
    	  }
    	  else if (arrList.get(cnt).level == 9)
    	   throw new SQLException("FATAL ERROR document format in structure '"
    	     + arrList.get(2).name + "': unexpected attribute '"
    	     + arrList.get(cnt).name + "' found");
    	  else
    	  {
    	   // Columns after the first are separated by a comma.
    	   if (valueFound)
    	    swr.write(", ");
    	   swr.write(this.colNameDelim + arrList.get(cnt).name
    	     + this.colNameDelim + "=");
    	   // In bind mode the column gets a placeholder and its value goes into sqlStrArray in
    	   // placeholder order; otherwise the formatted literal is written into the SQL text.
    	   if( this.sqlbindMode_ )
    	   {
    		   if(this.dateWithBindMode_)
    		   {
    			   // getMetadata returns null for an unknown column; the null branch then fails
    			   // inside addSQLValue with a does-not-exist error.
    			   Integer colType = getMetadata(table, arrList.get(cnt).name);
        	       if(colType == null)
        	       {
        	         swr.write("?");
        	         sqlStrArray.add(addSQLValue(table, arrList.get(cnt).name, 
        	          arrList.get(cnt).getValue(), setQuotMark, 
        	          this.emptyStringMeansNull));
        	       }
        	       else
        	       {
        	           //else if the function is provided as input to JDBC Receiver then parse the function
        	    	   String sqlValue = addSQLValue(table, arrList.get(cnt).name, 
            		   arrList.get(cnt).getValue(), setQuotMark,this.emptyStringMeansNull);
            		   // addSQLValue returns either a plain value or, for a marked column whose
            		   // value parsed as a function, SQL text followed by ~~-separated argument
            		   // values; a null value stands alone.
            		   String[] temp1 = sqlValue == null ? new String[] { null } : sqlValue.split("~~");
            		   // A single part is bound as an ordinary placeholder value.
            		   if(temp1.length == 1) {
            			   if(tagsListWithMetadata.get("") != null) {
            				   swr.write(temp1[0]);
            				}else {
            					swr.write("?");
                    	        sqlStrArray.add(sqlValue);
            				}        			   
            		   }else {
            			   // For a function, the first part is written into the SQL instead of a
            			   // ?, and it must contain ( because the function name is taken from
            			   // before it. Each argument value is stored as value``TYPE using the
            			   // types registered for that name: parts [FN(...), a, 7] with types
            			   // [VARCHAR, INTEGER] add a``VARCHAR and 7``INTEGER.
            			   swr.write(temp1[0]);
            			   String tempFuncName = temp1[0].substring(0 , temp1[0].indexOf("("));
            			   if(funcParams == null || funcParams.get(tempFuncName) == null)
            				   throw new SQLException("Error processing for field: " + arrList.get(cnt).name + ". Check the input provided to JDBC Receiver.");
            			   
            			   ArrayList<String> tempParamList = funcParams.get(tempFuncName);
            			   try	{
            				   // More argument values than registered types make the type lookup
            				   // fail, which is rethrown as an SQLException.
            				   for(int x = 1 ; x < temp1.length ; x++ )
            					   sqlStrArray.add(temp1[x]+ "``"+ tempParamList.get(x-1));
            				   }catch(ArrayIndexOutOfBoundsException e) {
            					   throw new SQLException("Mismatch occured in the number Database Standard Function Parameters specified and the corresponding database types provided in the XML Structure for the function: " + arrList.get(cnt).getValue() );
            				   } catch (Exception e) {
            					   throw new SQLException("Unexpected Exception occured which matching the number of parameter and the data types mentioned while parsing the function: " + arrList.get(cnt).getValue() + "\nError Short Text: " + e.getCause());
            				   }
            		   }
        	       }
    		   }
    		   else
    		   {
    			   swr.write("?");
    		       sqlStrArray.add(addSQLValue(table, arrList.get(cnt).name, 
            	       		 arrList.get(cnt).getValue(), setQuotMark, 
            	       	     this.emptyStringMeansNull));
    		   }
    	   }
    	   else
    	   {
    	    // Without bind mode the literal from addSQLValue, quoted and escaped as the column
    	    // type requires, goes straight into the SQL text.
    	    swr.write(addSQLValue(table, arrList.get(cnt).name, 
    	     arrList.get(cnt).getValue(), setQuotMark, 
    	     this.emptyStringMeansNull));
    	   }
    	   valueFound = true;
    	   // hasQuot applies to one column only.
    	   setQuotMark = 2;
    	  }
    	  ++cnt;
    	 }
    	 int cntUpd;
    	 String temp = "";
    	 // In bind mode the statement text, including the WHERE placeholders, must be complete
    	 // before preparing, so the where clause is built first and its values come back in
    	 // whereArray.
    	 if(sqlbindMode_)
    	 {
    		 ArrayList<String> whereArray = constructWhereClause(table, cnt, swr);
    			// The first UPDATE for a table prepares the statement and records <sql>~~<index>.
    			// Later updates reuse it only if the newly built SQL text is identical, so a row
    			// updating a different set of columns is rejected.
    			if( this.prepStmtTable.get( "Update~~"+table ) == null )
    			{
    				this.prepStmtCounter++;
    				this.prepStmtTable.put( "Update~~"+table, swr.toString()+
    					"~~"+this.prepStmtCounter );
    				this.prepStmtList.add(conn.prepareStatement(swr.toString()));
       	            temp = this.prepStmtTable.get("Update~~"+table);
    			}else{
    				// The reuse check compares text only; values differ per row and are bound
    				// below.
    				temp = this.prepStmtTable.get("Update~~"+table);
    	            if(!temp.startsWith(swr.toString()+"~~"))
    	            {
    	            	throw new SQLException("ERROR:SQL Bind Mode should not be used for this payload. Use normal query execution");
    	            }
    	         }
    			
    	         // The prepared statement's position is the text after the last ~~ of the stored
    	         // value.
    	         temp = temp.substring(temp.lastIndexOf("~~")+2,temp.length());
    	         int localCounter =Integer.parseInt(temp);
    	         //Update the values that has to submitted with the pstatement
    	         int arrayLength=0;
    	         if(whereArray!=null)
    	         {
    	        	 // SET values come first, then WHERE values, matching the order of the
    	        	 // placeholders in the SQL text.
    	        	 arrayLength = sqlStrArray.size()+whereArray.size();
    	        	 sqlStrArray.addAll(whereArray);
    	         }else{
    	        	 arrayLength = sqlStrArray.size();
    	         }
    	         try
    	         {
    	        	for(int i=0;i<arrayLength;i++)
    	        	{
    	        		// A null value, or one without ``, is bound with setString. A value``TYPE
    	        		// pair is bound by its type: 7``INTEGER through setInt(7) and 2.5``DECIMAL
    	        		// through setDouble.
    	        		String[] valueDatatype = sqlStrArray.get(i) == null ? new String[1] : sqlStrArray.get(i).split("``");
    	        		if(valueDatatype.length == 1)
    	        		{
    	        			this.prepStmtList.get(localCounter).setString(i+1,sqlStrArray.get(i));
    	        		}
    	        		else if(valueDatatype[1].compareToIgnoreCase("INTEGER") == 0) 
    	        		{
    	        			this.prepStmtList.get(localCounter).setInt(i+1, Integer.parseInt(valueDatatype[0]));
    	    			}
    	    			else if(valueDatatype[1].compareToIgnoreCase("CHAR") == 0 || valueDatatype[1].compareToIgnoreCase("VARCHAR") == 0) 
    	    			{
    	    				this.prepStmtList.get(localCounter).setString(i+1, valueDatatype[0]);
    	    			} 
    	    			else if(valueDatatype[1].compareToIgnoreCase("DECIMAL") == 0 || valueDatatype[1].compareToIgnoreCase("NUMBER") == 0) 
    	    			{
    	    				this.prepStmtList.get(localCounter).setDouble(i+1, Double.parseDouble(valueDatatype[0]));
    	    			} 
    	    			else if(valueDatatype[1].compareToIgnoreCase("BOOLEAN") == 0) 
    	    			{
    	    				this.prepStmtList.get(localCounter).setBoolean(i+1, Boolean.parseBoolean(valueDatatype[0]));
    	    			} 
    	    			else if(valueDatatype[1].compareToIgnoreCase("NVARCHAR") == 0)
    	    			{
    	    				this.prepStmtList.get(localCounter).setNString(i+1, valueDatatype[0]);
    	    			}
    	    			else
    	    			{
    	    				throw new SQLException("Unknown parameter datatype: "+valueDatatype[1]+" found and not supported");
    	    			}

    	        	}
    	         } catch(NumberFormatException e) { 
    	        	 throw new SQLException("Error occured while setting the Numeric Values in sqlBindMode");    	         
    	         }
    	         // The parameters are bound for this row; in batch mode executeUpdateForBindMode
    	         // adds them to the statement's batch.
    	         cntUpd = executeUpdateForBindMode(  
    	    			 this.prepStmtList.get( localCounter ), swr.toString() );
    	      }
       else
       {
    	   // The return value is not needed here because the clause is written directly into swr.
    	   constructWhereClause(table, cnt, swr); // may throw an exception
    	   cntUpd = executeUpdate(swr.toString());
       }
       // A batched update is registered with a count of one, matching the single batch entry added
       // above.
       if (this.batchMode_)
       {
    	   batchState_.add( new BatchExecutionState( this.structName, "update" ) );
       }
       else
       {
    	   try
    	   {
    		   // The count element is written inside the structure wrapper that processList
    		   // opened.
    		   outputStream.write((new String("<update_count>"))
    				   .concat(new String(Integer.toString(cntUpd)))
    				   .concat(new String("</update_count>\n")).getBytes("UTF-8"));
    	   } catch (UnsupportedEncodingException uee) {
    	   } catch (IOException ioe) { } // we have to ignore errors here
       }
       return cntUpd;
    }

   /**
    * Lists tables matching a name pattern, which defaults to % and otherwise comes from the first
    * level-8 entry named value. A table is kept only if a zero-row probe query on it succeeds;
    * constructDBMetadataTableReturn then writes the names, optionally with column definitions.
    */
   void DBmetadata(int startIndex, boolean addDefinitions)
      throws SQLException, IOException
   {
      // Iterate through arrList & retrieve nameSchema <= "value"
      String nameSchema = "%";
       // Only the first matching entry counts; without one, every table the metadata reports is
       // considered.
       for(int ind = startIndex; ind < arrList.size(); ind++)
       {
          if( arrList.get(ind).level == 8 &&
              arrList.get(ind).name.equalsIgnoreCase("value") )
          {
             nameSchema = arrList.get(ind).getValue();
             break;
          }
       }
       // Only ordinary tables are requested, not views.
       String[] types = { "TABLE" };
       ResultSet rs = dbmd.getTables(null, null, nameSchema, types);
       Vector<String> v = new Vector<String>();
       while (rs.next())
       {
          String tableName = rs.getString(3);
          // retrieving tables without permissions could produce an exception
          try
          {
             // The condition 1<0 returns no rows, so the probe only checks that the table can be
             // queried; a failure is taken as missing permission and leaves the table out.
             ResultSet rs1= stmt.executeQuery( "SELECT * FROM " + tableName
                   + " where 1<0");
             v.add(tableName);
             rs1.close();
          }
          catch(SQLException e)
          {
             // Do nothing. This considered as not having the permission on this table.
          }
       }
       closeResultSet(rs);
       rs = null;
       // Probing finishes before any output, so only tables that passed it are listed.
       constructDBMetadataTableReturn(v,addDefinitions);
    }
    
    /**
     * Writes a <DtDbTable name="..."> element per table. With definitions it also writes a
     * <DtField> per column, with its JDBC type name, its precision as length, its name, a
     * primary-key flag when database metadata is available, and its 1-based position.
     */
    void constructDBMetadataTableReturn( Vector<String> v, boolean addDefinitions )
       throws SQLException, IOException
    {

       Iterator<String> it = v.iterator();
       ResultSet rs=null;
       while( it.hasNext() )
       {
          String tableName = it.next();
          outputStream.write( new String( "\t<"
                + "DtDbTable name=\"" + tableName + "\">\n" )
                .getBytes( "UTF-8" ) );

          try
          {
             if (addDefinitions)
             {
                // Column definitions come from the metadata of a zero-row query, which is not
                // audit-logged.
                rs = executeQuery("SELECT * FROM " + tableName
                         + " WHERE 1 < 0", false);
                ResultSetMetaData rsmd = rs.getMetaData();
             
                // Extract primary keys information
                HashMap<String, String> pk = null;
                // Primary-key columns are collected as the keys of a map; the values are unused.
                if( this.dbmd != null )
                {
                   ResultSet pkrs = this.dbmd.getPrimaryKeys(null, null,
                         tableName);
                   pk = new HashMap<String, String>();

                   while (pkrs.next())
                   {
                      /*
                       * 1. SPLIT_CATALOG 2. SPLIT_SCHEMA 3. TABLE_NAME 4.
                       * COLUMN_NAME 5. KEY_SEQ 6. PK_NAME
                       */
                      pk.put(pkrs.getString("COLUMN_NAME"), null);
                   }
                   closeResultSet(pkrs);
                }
      
                int cnt = rsmd.getColumnCount();
                
                // Write out the fields of the table
                outputStream.write(new String("\t\t<DtStructure.StructureElements>\n").getBytes());
                for (int i = 1; i <= cnt; ++i)
                {
                   String name = rsmd.getColumnName(i);
                   int type = rsmd.getColumnType(i);
                   int precision  = rsmd.getPrecision( i );
                      
                   // getJdbcTypeName turns the numeric type into its java.sql.Types name, e.g. 12
                   // gives VARCHAR.
                   outputStream.write( new String( "\t\t<DtField "
                         + "jdbcTypeName=\""
                         + getJdbcTypeName( type ) + "\" " ).getBytes() );
                   outputStream.write(new String( "length=\"" + precision
                         + "\" " ).getBytes() );
                   outputStream.write( new String("name=\"" + name + "\" ")
                         .getBytes() );
                   // Without database metadata the primaryKey attribute is omitted rather than
                   // written as false.
                   if (pk != null)
                   {
                      if (pk.containsKey(name))
                      {
                         outputStream.write("primaryKey=\"true\" ".getBytes());
                      }
                      else
                      {
                         outputStream.write("primaryKey=\"false\" ".getBytes());
                      }
                   }
                   outputStream.write( new String( "position=\"" + i
                         + "\">\n" ).getBytes() );
                   outputStream.write( new String( "\t\t</DtField>\n" )
                         .getBytes() );
                }
                rsmd = null;
                outputStream.write(new String("\t\t</DtStructure.StructureElements>\n").getBytes());    
             }
          }
          finally
          {
             // rs is closed for each table even when writing the fields fails.
             closeResultSet(rs);
          }
        
          outputStream.write( new String( '\t' + "</DtDbTable>\n" )
                .getBytes() );
       }
       rs=null;
    }
    
    /**
     * On the first call, builds a map from each public field of java.sql.Types to its name by
     * reflection. It then returns the name for the given code, e.g. 4 gives INTEGER, or null for a
     * code without a constant.
     */
    public static String getJdbcTypeName( int jdbcType )
    {
       if( map == null )
       {
          map = new HashMap<Integer, String>();
          Field[] fields = java.sql.Types.class.getFields();
          for( int i = 0; i < fields.length; i++ )
          {
             try
             {
                String name = fields[i].getName();
                // The fields of java.sql.Types are static int constants, so get(null) and the cast
                // to Integer work.
                Integer value = (Integer)fields[i].get( null );
                map.put( value, name );
             } catch (IllegalAccessException e)
             {
             }
          }
       }
       // For a code without a constant the result is null, and the jdbcTypeName attribute then
       // reads null.
       return map.get( new Integer( jdbcType ) );
    }    
    
    
    
    
   /**
    * Runs literal SQL taken from the value of the access element. $name$ placeholders are replaced
    * from an optional key element, and SELECT statements may get their quotes escaped. Queries
    * write rows or an AdapterResult, DML writes <sql_dml_count>, and batched DML is queued with
    * one state entry.
    */
   void SQLexec(String table, int startIndex, boolean isQuery) throws SQLException, IOException
   {
      
      final String SIGNATURE = "SQLexec(String , int , boolean)";
      int cntUpd = 0;
      int stmtCnt = 0;

      // Queries return rows, which a batch does not deliver; DML may be batched.
      if( this.batchMode_ && isQuery )
      {
         throw new SQLException (
         "FATAL ERROR in structure '" + structName + "': SQL queries" + 
         " are not supported in batch mode" );
      }
      // SQL_QUERY and SQL_DML run literal text through stmt, so bind mode refuses them.
      if( this.sqlbindMode_)
      {
         throw new SQLException (
         "FATAL ERROR in structure '" + structName + "': SQL queries" + 
         " are not supported in SQL Bind mode");
      }

      // The access element must directly follow the table name; otherwise a format error is
      // thrown.
      if (startIndex < arrList.size() &&
         arrList.get(startIndex).name.equalsIgnoreCase("access"))
      {
         String sqlStr = arrList.get(startIndex).getValue();
         int cnt = startIndex + 1;

         // search for optional "<key>" tag
         if (cnt < arrList.size() && arrList.get(cnt).level == 6 &&
            arrList.get(cnt).name.equalsIgnoreCase("key"))
         { // yes, process replacement construction
            ++cnt;
            while (cnt < arrList.size() && arrList.get(cnt).level >= 8)
            {
               if (arrList.get(cnt).level == 8)
               {
                  // Each occurrence of $name$ is replaced with the raw element text, without
                  // quoting or escaping: SELECT * FROM T WHERE ID=$ID$ with <key><ID>5</ID></key>
                  // becomes SELECT * FROM T WHERE ID=5.
                  sqlStr = replace(sqlStr, '$' + arrList.get(cnt).name + '$',
                     arrList.get(cnt).getValue());
               }
               ++cnt;
            }
            // cnt still equal to startIndex+2 means the key element had no children.
            if (cnt == startIndex + 2 && !allowEmptyWhereClauseDyn)
            {
               if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
                  TRACE.debugT(SIGNATURE, Categories.JDBC, "Empty key section to replace in SQL string found");
               throw new SQLException(
                  "FATAL ERROR document format in structure '"
                     + structName + "': mandatory <key> element is empty (or invalid format)");
            }
         }
         else
         { // no key to replace
            if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
               TRACE.debugT(SIGNATURE, Categories.JDBC, "No key section to replace in SQL string found");
            if (!allowEmptyWhereClauseDyn)
            {
               throw new SQLException("FATAL ERROR document format in "
                  + "structure '" + structName + "': mandatory <key> element not found (or invalid format)");
            }
         }
         String qry=sqlStr;
         // The word before the first space is the command; escaping applies only when it is
         // SELECT, compared ignoring case.
         String sqlCmd=sqlStr.substring(0,sqlStr.indexOf(' '));
         if(escQuote_)
         {
     	   if(sqlCmd.equalsIgnoreCase("SELECT"))
     		   qry = escapeQuoteSEL(sqlStr);
            sqlStr = qry;
            TRACE.debugT(SIGNATURE, Categories.JDBC, "Modified SQL query :"+qry);
         }
         // In list mode the rows are kept as an AdapterResult instead of being written as XML.
         if( isQuery )
         {
            ResultSet selRs = executeQuery( sqlStr );
            try
            {
               if( selRs.next() )
               {
                  ResultSetMetaData rsmd = selRs.getMetaData();

                  if( responseIsList )
                     responseList.add( convert2AdapterResult( selRs, rsmd ) );
                  else
                     convert2XML( selRs, rsmd, outputStream );
                }
               else if( responseIsList )
                  responseList.add( convert2AdapterResult( null, null ) );
            }
            finally
            {
               closeResultSet(selRs);
            }   
         }
         else
         {
            // Outside batch mode this is the affected row count; in batch mode executeUpdate
            // returns -1.
            cntUpd += executeUpdate( sqlStr );
            stmtCnt++;
         }

         if( this.batchMode_ )
         {
            // stmtCnt is 1 here, matching the single queued statement.
            batchState_.add( new BatchExecutionState(structName, "sql_dml",
                  stmtCnt) );
         }
         else
         {
            try
            {
               if( !isQuery )
               {
                  outputStream
                        .write( ( new String( "<sql_dml_count>" )
                              .concat( new String( Integer
                                    .toString( cntUpd ) ) )
                              .concat( new String( "</sql_dml_count>\n" ) ) )
                              .getBytes( "UTF-8" ) );
               }
            } catch (UnsupportedEncodingException uee)
            {
            } catch (IOException ioe)
            { // we have to ignore errors here
            }
         }
      } 
      else
      {
         throw new SQLException("FATAL ERROR document format in structure '"
            + this.structName + "': expected 'access' tag not found");
      }
   }

   /**
    * Replaces together the string s. For each value in s where the <b>one</b>
    * occurs, it is replaced by <b>another</b>
    */
   String replace(String s, String one, String another)
   {
      // Copies the text between matches and appends the replacement, searching again from after
      // each match, so inserted text is not rescanned: replace("a$x$b$x$", "$x$", "1") gives
      // "a1b1".
      final String SIGNATURE = "replace(String, String, String)";

      TRACE.entering(SIGNATURE, new Object[]{s, one, another});

      // Null or empty input is returned unchanged.
      if (s == null || s.equals(""))
      {
         TRACE.exiting(SIGNATURE);
         return s;
      }

      String res = "";
      int i = s.indexOf(one, 0);
      int lastpos = 0;
      while (i != -1)
      {
         if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
            TRACE.debugT(SIGNATURE, Categories.JDBC, "Replace \"{0}\" with \"{1}\"", new Object[]{one, another});
         res += s.substring(lastpos, i) + another;
         lastpos = i + one.length();
         i = s.indexOf(one, lastpos);
      }
      res += s.substring(lastpos);

      TRACE.exiting(SIGNATURE, new Object[]{s});

      return res;
   }

   /**
    * Generates one INSERT per consecutive access element, each listing that element's level-8
    * children as columns and values. The affected row counts add up into one <insert_count>, or in
    * batch mode into one batch state holding the number of statements.
    */
   void SQLins(String table, int startIndex) throws SQLException, IOException
   { // ## one
      // string for
      // all cnts
      // executed ##
      // -> and
      // accumulated count
      StringWriter swr = new StringWriter(); // statement
      int cntUpd = 0;
      StringWriter colSwr = new StringWriter(); // for column names
      StringWriter valSwr = new StringWriter(); // for column values
      int cnt = startIndex;
      int setQuotMark = 2; //2 - undefined. 1 - hasQuot = YES. 0 - hasQuot = NO
      int stmtCnt = 0;
      ArrayList<String> sqlStrArray = new ArrayList<String>(); //to keep track of sql values for prepared statements
      // Several access elements in a row give several inserts, e.g. two rows for the same table;
      // the loop stops at the first entry that is not an access element.
      while (cnt < arrList.size() &&
         arrList.get(cnt).name.equalsIgnoreCase("access"))
      {
         ++cnt;
         boolean valueFound = false;
         // The writers are recreated for each row, so the columns of one row do not leak into the
         // next.
         swr.close();
         swr = new StringWriter();
         swr.write("INSERT INTO  " + table + " ");
         colSwr.close();
         colSwr = new StringWriter();
         valSwr.close();
         valSwr = new StringWriter();
         while (cnt < arrList.size() && arrList.get(cnt).level >= 8)
         {
      	  if (arrList.get(cnt).level == 9
     		   && arrList.get(cnt).name.equalsIgnoreCase("hasQuot"))
     	   {
     	    setQuotMark = arrList.get(cnt).getValue()
     	      .equalsIgnoreCase("YES") ? 1 : 2;
     	    if (setQuotMark == 2)
     	     setQuotMark = arrList.get(cnt).getValue()
     	       .equalsIgnoreCase("NO") ? 0 : 2;
     	   }
      	  else if (arrList.get(cnt).level == 9
    			   && arrList.get(cnt).name.equalsIgnoreCase("metadata"))
    	    {
    	    	// In INSERT the metadata attribute must name a function with at least one type;
    	    	// unlike UPDATE and the WHERE clause, a bare marker is rejected.
    	    	if (arrList.get(cnt).getValue() != null) {
    	    		String[] metadata = arrList.get(cnt).getValue().split("~~");
    	    		if(metadata.length < 1)
    	    			throw new SQLException("FATAL ERROR document format in structure '"
    	    		               + arrList.get(2).name + "': attribute '"
    	    		               + arrList.get(cnt).name + "' does not have a value");
    	    		 if (metadata.length == 1)
    	    		   throw new SQLException("FATAL ERROR document format in structure '"
    	    		               + arrList.get(2).name + "': attribute '"
    	    		               + arrList.get(cnt).name + "' is added for the function which is not supported by adapter");
    	    		  int index = 1;
    				  ArrayList<String> toAdd = new ArrayList<String>();
    				  for(String param: metadata) {
    					  if(index == 1) { index = index+1; continue;}
    					  if(param == null) { break; }
    					  if(StringUtil.contains(allowedParamTypes, param) == false) {
    						  throw new SQLException("FATAL ERROR document format in structure '"
    					               + arrList.get(2).name + "': attribute '"
    					               + arrList.get(cnt).name + "' does not support the Parameter Type: " + param);    					  
    					  }
    					  toAdd.add(param);
    					  index = index + 1;
    				  }
    				  if(index <= 1) {
    					  throw new SQLException("FATAL ERROR document format in structure '"
    				               + arrList.get(2).name + "': attribute '"
    				               + arrList.get(cnt).name + "' did not successfully achieve the criteria for calling the function ");
    				  }
    				  funcParams.put(metadata[0], toAdd);
    				  // Adding the meta data tag of the next column value for removing
    				  // that from the Query
    				  for(int i = cnt; i < arrList.size(); i++) {
    					  // The first level-8 entry after the attribute is the column it belongs
    					  // to; that name is marked for function parsing.
    					  if(arrList.get(i).level == 8) {
    						  tagsListWithMetadata.put(arrList.get(i).name, new Boolean(true));
    						  break;
    					  }
    				  }
    	    	} else
    	    		throw new SQLException("FATAL ERROR document format in structure '"
    		               + arrList.get(2).name + "': attribute '"
    		               + arrList.get(cnt).name + "' does not have a value");
    	    	
    	    } else if (arrList.get(cnt).level == 9)
     	   throw new SQLException("FATAL ERROR document format in structure '"
     	     + arrList.get(2).name + "': unexpected attribute '"
     	     + arrList.get(cnt).name + "' found");
     	  else
     	  {
    	    if (valueFound)
    	    {
    	     valSwr.write(", ");
    	     colSwr.write(", ");
    	    }
    	    // Same placeholder and function handling as in SQLupd, but the values are collected
    	    // per row and cleared after each insert.
    	    if( this.sqlbindMode_ )
    	    {
    	    	if(this.dateWithBindMode_)
    	    	{
    	    		Integer colType = getMetadata(table, arrList.get(cnt).name);
    	    		if(colType == null)
    	    		{
    	    			valSwr.write("?");
    	         		sqlStrArray.add(addSQLValue(table, arrList.get(cnt).name, 
    	           		 arrList.get(cnt).getValue(), setQuotMark, 
    	           		 this.emptyStringMeansNull));
    	    		}
    	    		else
    	    		{
    	    			//else if the function is provided as input to JDBC Receiver then parse the function
    	    			String sqlValue = addSQLValue(table, arrList.get(cnt).name, 
            		    arrList.get(cnt).getValue(), setQuotMark,this.emptyStringMeansNull);
            		    String[] temp1 = sqlValue == null ? new String[] { null } : sqlValue.split("~~");
            		    // Unlike SQLupd and constructWhereClause, a single part is bound through a
            		    // placeholder here without any further test.
            		    if(temp1.length == 1) {
            			   valSwr.write("?");
            			   sqlStrArray.add(sqlValue);
            				 
            		    }else {
            			   valSwr.write(temp1[0]);
            			   String tempFuncName = temp1[0].substring(0 , temp1[0].indexOf("("));
            			   if(funcParams == null || funcParams.get(tempFuncName) == null)
            				   throw new SQLException("Error processing for field: "+arrList.get(cnt).name + ". Check the input provided to JDBC Receiver.");
            			   ArrayList<String> tempParamList = funcParams.get(tempFuncName);
            			   try	{
            				   for(int x = 1 ; x < temp1.length ; x++ )
            					   sqlStrArray.add(temp1[x]+ "``"+tempParamList.get(x-1));
            		         }catch(ArrayIndexOutOfBoundsException e) {
            			           throw new SQLException("Mismatch occured in the number Database Standard Function Parameters specified and the corresponding database types provided in the XML Structure for the function: " + arrList.get(cnt).getValue() );
            		         } catch (Exception e) {
            			           throw new SQLException("Unexpected Exception occured which matching the number of parameter and the data types mentioned while parsing the function: " + arrList.get(cnt).getValue());
            		         }
            		   }
    	    		}
    	    	}
    	    	else
    	    	{
    	    		valSwr.write("?");
             		sqlStrArray.add(addSQLValue(table, arrList.get(cnt).name, 
               		 arrList.get(cnt).getValue(), setQuotMark, 
               		 this.emptyStringMeansNull));
    	    	}
    	    }
    	    else
    	    {
    	     valSwr.write(addSQLValue(table, arrList.get(cnt).name, 
    	       arrList.get(cnt).getValue(), setQuotMark, 
    	       this.emptyStringMeansNull));
    	    }
    	    // Column names and values are kept in separate writers so the statement can list them
    	    // as (cols) VALUES (vals).
    	    colSwr.write(this.colNameDelim + arrList.get(cnt).name
    	      + this.colNameDelim);
    	    setQuotMark = 2;
     	    valueFound = true;
    	   }
    	   ++cnt;
         }
         // With a double quote as colNameDelim, columns A (INTEGER, value 1) and B (VARCHAR, value
         // x) give INSERT INTO  T ("A", "B") VALUES (1, 'x').
         swr.write("(" + colSwr.toString() + ") VALUES (" +
            valSwr.toString() + ")");
       	 String temp = "";
         if( this.sqlbindMode_ )
         {
         	// The first row prepares the statement; later rows must produce identical SQL text, so
         	// all rows have to list the same columns.
         	if( this.prepStmtTable.get( "Insert~~"+table ) == null )
         	{
         		this.prepStmtCounter++;
         		this.prepStmtTable.put( "Insert~~"+table, swr.toString()+
         			"~~"+this.prepStmtCounter );
         		this.prepStmtList.add(conn.prepareStatement(swr.toString()));
         		temp = this.prepStmtTable.get("Insert~~"+table);
         	} else {
         		temp = this.prepStmtTable.get("Insert~~"+table);
                   if(!temp.startsWith(swr.toString()+"~~"))
                   {
                   	throw new SQLException("ERROR:SQL Bind Mode should not be used for this payload. Use normal query execution");
                   }
                }
         	
                temp = temp.substring(temp.lastIndexOf("~~")+2,temp.length());
                int localCounter =Integer.parseInt(temp);
                //Update the values that has to submitted with the pstatement
                int sqlStrSize= sqlStrArray.size();
                try
                {
               	for(int i=0;i<sqlStrSize;i++)
               	{
               		String[] valueDatatype = sqlStrArray.get(i) == null ? new String[1] : sqlStrArray.get(i).split("``");
               		if(valueDatatype.length == 1)
               		{
               			this.prepStmtList.get(localCounter).setString(i+1,sqlStrArray.get(i));
               		}
               		else if(valueDatatype[1].compareToIgnoreCase("INTEGER") == 0) 
               		{
               			this.prepStmtList.get(localCounter).setInt(i+1, Integer.parseInt(valueDatatype[0]));
        			}
        			else if(valueDatatype[1].compareToIgnoreCase("CHAR") == 0 || valueDatatype[1].compareToIgnoreCase("VARCHAR") == 0) 
        			{
        				this.prepStmtList.get(localCounter).setString(i+1, valueDatatype[0]);
        			} 
        			else if(valueDatatype[1].compareToIgnoreCase("DECIMAL") == 0 || valueDatatype[1].compareToIgnoreCase("NUMBER") == 0) 
        			{
        				this.prepStmtList.get(localCounter).setDouble(i+1, Double.parseDouble(valueDatatype[0]));
        			} 
        			else if(valueDatatype[1].compareToIgnoreCase("BOOLEAN") == 0) 
        			{
        				this.prepStmtList.get(localCounter).setBoolean(i+1, Boolean.parseBoolean(valueDatatype[0]));
        			} 
        			else if(valueDatatype[1].compareToIgnoreCase("NVARCHAR") == 0)
        			{
        				this.prepStmtList.get(localCounter).setNString(i+1, valueDatatype[0]);
        			}
        			else
        			{
        				throw new SQLException("Unknown parameter datatype: "+valueDatatype[1]+" found and not supported");
        			}
               	}
                } catch(NumberFormatException e) { 
               	 	throw new SQLException("Error occured while parsing the Numeric Values");    	         
                }
                // Each row binds its own values and either executes or is added to the batch of
                // the shared prepared statement.
                cntUpd += executeUpdateForBindMode(this.prepStmtList.get(localCounter), swr.toString());
              
         }
         else
         {       
            cntUpd += executeUpdate( swr.toString() );
         }

         stmtCnt++;
         // Clearing keeps placeholder numbering at 1 for the next row.
         sqlStrArray.clear();
      }

      // cnt is unchanged only when the first entry was not an access element.
      if (cnt == startIndex)
         throw new SQLException("FATAL ERROR document format in structure '"
            + structName + "': expected 'access' tag(s) not found");

      // The state count equals the number of queued inserts, so endDocument sums that many batch
      // results.
      if( this.batchMode_ )
         batchState_.add(new BatchExecutionState(structName, "insert",
               stmtCnt));
      else
      {
         try
         {
            outputStream.write( ( new String( "<insert_count>" ).concat(
                  new String( Integer.toString( cntUpd ) ) ).concat(
                  new String( "</insert_count>\n" ) ) ).getBytes( "UTF-8" ) );
         } catch (UnsupportedEncodingException uee)
         {
         }
         catch (IOException ioe) // we have to ignore errors here
         {
         }
      }
   }

   /**
    * Builds DELETE FROM table with the WHERE clause from the key elements at startIndex, since
    * this action has no access element. It runs the statement directly or through a reused
    * prepared statement and writes <delete_count> unless batching.
    */
   void SQLdel(String table, int startIndex) throws SQLException
   {
      StringWriter swr = new StringWriter();

      // The WHERE clause is appended directly after the table name and its space.
      swr.write("DELETE FROM " + table + ' ');
      int cnt = startIndex;
      int localCounter = 0;

      String temp = "";
      int cntUpd;
      if( this.sqlbindMode_ )
      {
    	  // In bind mode the WHERE values come back in placeholder order and are bound by
    	  // setBindValue.
    	  ArrayList<String> whereArray = constructWhereClause(table, cnt, swr);
      	// Same reuse rule as for updates: one prepared DELETE per table, and later deletes must
      	// build identical SQL text.
      	if( this.prepStmtTable.get( "Delete~~"+table ) == null )
      	{
      		this.prepStmtCounter++;
      		this.prepStmtTable.put( "Delete~~"+table, swr.toString()+
      			"~~"+this.prepStmtCounter );
      		this.prepStmtList.add(conn.prepareStatement(swr.toString()));
      		temp = this.prepStmtTable.get("Delete~~"+table);
      	} else {
      		temp = this.prepStmtTable.get("Delete~~"+table);
                if(!temp.startsWith(swr.toString()+"~~"))
                {
                	throw new SQLException("ERROR:SQL Bind Mode should not be used for this payload. Use normal query execution");
                }
             }
      	
             temp = temp.substring(temp.lastIndexOf("~~")+2,temp.length());
             localCounter =Integer.parseInt(temp);
            //Update the values that has to submitted with the pstatement
            int sqlStrSize= whereArray != null ? whereArray.size() : 0;
            for(int i=0;i<sqlStrSize;i++)
            {
            	setBindValue(this.prepStmtList.get(localCounter), i+1, whereArray.get(i));
            }
            cntUpd = executeUpdateForBindMode(  
    			 this.prepStmtList.get( localCounter ), swr.toString() );
      }
      else
      {
          // Without bind mode the values are written into the SQL text.
          constructWhereClause(table, cnt, swr); // may throw an exception
          cntUpd = executeUpdate(swr.toString());
      }
      // A batched delete counts as one batch entry.
      if( this.batchMode_ )
      {
         batchState_.add(new BatchExecutionState(structName, "delete"));
      }
      else
      {
         try
         {
            outputStream.write( ( new String( "<delete_count>" ).concat(
                  new String( Integer.toString( cntUpd ) ) ).concat( new String(
                  "</delete_count>\n" ) ) ).getBytes( "UTF-8" ) );
         } catch (UnsupportedEncodingException uee)
         {
         } catch (IOException ioe) // we have to ignore errors here
         {
         }
      }
   }

   /**
    * Builds SELECT col, ... FROM table with the WHERE clause from the key elements and runs it.
    * Rows are written through convert2XML, or an AdapterResult is added in list mode; in bind mode
    * the prepared query is reused per table.
    */
   void SQLsel(String table, int startIndex) throws SQLException, IOException
   {
      // Queries return rows, which a batch does not deliver.
      if( this.batchMode_ )
      {
         throw new SQLException (
         "FATAL ERROR in structure '" + structName + "': SQL queries" + 
         " are not supported in batch mode" );
      }
      StringWriter swr = new StringWriter();
      boolean metadataValueFound =false;
      swr.write("SELECT ");
      // startIndex must point at the access element that lists the columns.
      if (!arrList.get(startIndex).name.equalsIgnoreCase("access"))
         throw new SQLException("FATAL ERROR document format in structure '"
            + arrList.get(startIndex - 1).name
            + "': unexpected tag '"
            + arrList.get(startIndex).name + "' found, 'access' expected");
      int cnt = startIndex + 1;
      // Entries deeper than 6 belong to the access element: level-8 entries are columns, and a
      // level-9 metadata attribute marks the next column.
      while (cnt < arrList.size() && arrList.get(cnt).level > 6)
      {
         if (arrList.get(cnt).level == 8)
         {
            // A comma is added only after the first column.
            if (swr.getBuffer().length() > "SELECT ".length())
               swr.write(", ");
           // After a metadata attribute, the column's text is selected instead of its name, still
           // wrapped in colNameDelim; <COL metadata="x">MAX(COL)</COL> puts MAX(COL) into the
           // column list.
           if(metadataValueFound)
           {
        	   swr.write( this.colNameDelim + arrList.get(cnt).getValue() 
        	     + this.colNameDelim );
        	   metadataValueFound=false;
           }
           else
        	   swr.write(this.colNameDelim + arrList.get(cnt).name + this.colNameDelim);
           
         } 
         else if (arrList.get(cnt).level == 9
    	    	   && arrList.get(cnt).name.equalsIgnoreCase("metadata"))
         {
        	 //So use get Value from the next value from the metadata
        	metadataValueFound = true;
         }
         ++cnt;
      }
      swr.write(" FROM " + table);
      ResultSet selRs = null;
      int localCounter = 0;
      String temp = "";
      if( this.sqlbindMode_ )
      {
         	// The WHERE clause must be built first because the prepared SQL text includes its
         	// placeholders; the prepared query is reused per table only when the text is
         	// identical.
         	ArrayList<String> whereArray = constructWhereClause(table, cnt, swr);
          	if( this.prepStmtTable.get( "Select~~"+table ) == null )
          	{
          		this.prepStmtCounter++;
          		this.prepStmtTable.put( "Select~~"+table, swr.toString()+
          			"~~"+this.prepStmtCounter );
          		this.prepStmtList.add(conn.prepareStatement(swr.toString()));
          		temp = this.prepStmtTable.get("Select~~"+table);
          	} else {
          		temp = this.prepStmtTable.get("Select~~"+table);
                    if(!temp.startsWith(swr.toString()+"~~"))
                    {
                    	throw new SQLException("ERROR:SQL Bind Mode should not be used for this payload. Use normal query execution");
                    }
                 }
          	
                 temp = temp.substring(temp.lastIndexOf("~~")+2,temp.length());
                 localCounter =Integer.parseInt(temp);
                //Update the values that has to submitted with the pstatement
                int sqlStrSize= 0;
                if(whereArray!=null)
                {
                	sqlStrSize = whereArray.size();
                }
                for(int i=0;i<sqlStrSize;i++)
                {
                	setBindValue(this.prepStmtList.get(localCounter), i+1, whereArray.get(i));
                } 
                // The audit flag is true, so these queries are logged when logging is on.
                selRs =  executeQueryForBindMode(this.prepStmtList.get(localCounter), swr.toString(), true);
      }
      else
      {
       	   constructWhereClause(table, cnt, swr); // may throw an exception
           selRs = executeQuery( swr.toString() );
      }
      try
      {
         // The cursor moves to the first row here, as convert2XML requires; an empty result writes
         // nothing in XML mode.
         if( selRs.next() )
         {
            ResultSetMetaData rsmd = selRs.getMetaData();

            if( responseIsList )
               responseList.add( convert2AdapterResult( selRs, rsmd ) );
            else
               convert2XML( selRs, rsmd, outputStream );
         }
         else if( responseIsList )
            responseList.add( convert2AdapterResult( null, null ) );
      }
      finally
      {
         closeResultSet(selRs);
      }
   }

   /**
    * Appends the WHERE clause built from consecutive level-6 key elements starting at cnt. Each
    * key becomes a parenthesized group of its columns joined with AND, and the groups are joined
    * with OR. Key1 with ID>5 (compareOperation="GT") and NAME x, plus key2 with ID 7, give WHERE
    * ("ID">5 AND "NAME"='x') OR ("ID"=7). Returns the bind values in placeholder order in bind
    * mode, otherwise null.
    */
   private ArrayList<String> constructWhereClause(String table, int cnt, StringWriter swr2)
         throws SQLException
   {
      int stCnt = cnt;
      boolean valueFound;
      boolean ignoreNext;
      int setQuotMark = 2; //2 - undefined. 1 - hasQuot = YES. 0 - hasQuot = NO
      String key;
      String comp;

      // With no key at all, the clause is omitted only when allowEmptyWhereClauseDyn is set;
      // otherwise it is a configuration error.
      if (cnt >= arrList.size())
      {
         if (!allowEmptyWhereClauseDyn)
            throw new SQLException ( "FATAL ERROR document format: structure '" +
               this.structName + "', no key element found, but configuration" +
               " requests one. Please change configuration or add key tag to the" +
               " XML sent to me(JDBC receiver)." );
         else
            return null;
      }

      // The entry at cnt must be a key element; anything else is a format error.
      if (arrList.get(cnt).level != 6)
         throw new SQLException("FATAL ERROR document format: invalid level "
            + arrList.get(cnt).level +
            "' found (structure '" + this.structName + "')");

      ArrayList<String> whereArray = new ArrayList<String>();
      // Each pass consumes one key element and its columns; the loop ends at the first following
      // entry that is not a key element.
      while (cnt < arrList.size() && arrList.get(cnt).level == 6)
      { // accumulate where clause
         StringWriter whSwr = new StringWriter(); // for statement construction

         key = arrList.get(cnt).name;
         // The first group opens the WHERE clause, and later groups are alternatives joined with
         // OR.
         if (stCnt == cnt)
            whSwr.write(" WHERE (");
         else
            whSwr.write(" OR (");

         ++cnt;
         valueFound = false;
         ignoreNext = false;
         // Quote mode, operator and isNull flag are reset for each group, and again after each
         // column.
         setQuotMark = 2;
         comp = "=";

         while (cnt < arrList.size() && arrList.get(cnt).level >= 8)
         {
       	  if (arrList.get(cnt).level == 9
         	   && arrList.get(cnt).name.equalsIgnoreCase("hasQuot"))
         	  {
         	   setQuotMark = arrList.get(cnt).getValue().equalsIgnoreCase("YES") ? 1 : 2;
         	   if (setQuotMark == 2)
         	    setQuotMark = arrList.get(cnt).getValue().equalsIgnoreCase("NO") ? 0 : 2;
         	  }
	      else if (arrList.get(cnt).level == 9
	    		  && arrList.get(cnt).name.equalsIgnoreCase("metadata")) {
	    		  // Same metadata handling as in SQLupd: a bare value marks the next column, and
	    		  // FN~~TYPE... also registers the function's argument types.
	    		  if (arrList.get(cnt).getValue() == null || arrList.get(cnt).getValue().length() <= 1) {
	    			  throw new SQLException("FATAL ERROR document format in structure '"
	    		               + arrList.get(2).name + "': attribute '"
	    		               + arrList.get(cnt).name + "' does not follow the standard format for the value.");
	    		  }
	    		  String[] metadata = arrList.get(cnt).getValue().split("~~");
	    		  if (metadata.length == 1) {
	    			  //Adding the meta data tags with their values for removing
	   				// that from the Query. Need to be added - one item ahead
	    			  int i = cnt+1;
	    			  if(i < arrList.size() && arrList.get(i).level == 8)
 	    				tagsListWithMetadata.put(arrList.get(i).name, new Boolean(true));
	    		  } else {
	    			  int index = 1;
    				  ArrayList<String> toAdd = new ArrayList<String>();
    				  for(String param : metadata) {
    					  if(index == 1) { index = index + 1; continue;}
    					  if(param == null) { break; }
    					  if(StringUtil.contains(allowedParamTypes, param) == false) {
    						  throw new SQLException("FATAL ERROR document format in structure '"
    					               + arrList.get(2).name + "': attribute '"
    					               + arrList.get(cnt).name + "' does not support the Parameter Type: ~" + param + "~ (without the symbol, ~).");    					  
    					  }
    					  toAdd.add(param);
    					  index = index + 1;
    				  }
    				  if(index <= 1) {
    					  throw new SQLException("FATAL ERROR document format in structure '"
    				               + arrList.get(2).name + "': attribute '"
    				               + arrList.get(cnt).name + "' did not successfully achieve the criteria for calling the function ");
    				  }
    				  funcParams.put(metadata[0], toAdd);
    				// Adding the meta data tags with their values for removing
    					// that from the Query. Need to be added - one item ahead
    					int i = cnt+1;
 	    			  	if(i < arrList.size() && arrList.get(i).level == 8)
  	    				tagsListWithMetadata.put(arrList.get(i).name, new Boolean(true));
	    		  }
    	    		
         	  }
         	  else if (arrList.get(cnt).level == 9)
         	  {
         	   // The operator applies to the next column only and is reset to = afterwards. The
         	   // compHash lookup is case-sensitive, so only EQ, NEQ, LT, GT, LTEQ, GTEQ and LIKE
         	   // are accepted.
         	   if (arrList.get(cnt).name.equalsIgnoreCase("compareOperation"))
         	   {
         	    String compVal = this.compHash.get(arrList.get(cnt).getValue());
         	    if (compVal == null)
         	     throw new SQLException("FATAL ERROR document format in structure '"
         	       + arrList.get(2).name + "': unexpected value '"
         	       + arrList.get(cnt).getValue()
         	       + "' for attribute 'compare' found");
         	    else
         	    {
         	     comp = compVal;
         	    }
         	   } else if (arrList.get(cnt).name.equalsIgnoreCase("isNull"))
         	   {
         	    // isNull="true", in any case, makes the next column be skipped entirely, including
         	    // its value.
         	    ignoreNext = arrList.get(cnt).getValue()
         	      .equalsIgnoreCase("true");
         	   } else
              {
         	    // Any other attribute on a key column is rejected.
         	    throw new SQLException("FATAL ERROR document format in structure '"
         	      + arrList.get(2).name + "': unexpected attribute '"
         	      + arrList.get(cnt).name + "' found");
              }
         	  }
         	  else
         	  {
              if (!ignoreNext)
              {
                if (valueFound)
                  whSwr.write(" AND ");

                // The operator is written directly after the column name, as in "ID"= or "NAME"
                // LIKE.
                whSwr.write(this.colNameDelim + arrList.get(cnt).name + this.colNameDelim
         	      + comp);
                // In bind mode the column gets a placeholder and the value goes to whereArray,
                // with the same function handling as in SQLupd.
                if( this.sqlbindMode_ )
                {
                	if(this.dateWithBindMode_)
                	{
                		Integer colType = getMetadata(table, arrList.get(cnt).name);
                	       if(colType == null)
                	       {
                	         whSwr.write("?");
                	         whereArray.add(addSQLValue(table, arrList.get(cnt).name, 
                	          arrList.get(cnt).getValue(), setQuotMark, 
                	          this.emptyStringMeansNull));
                	       }
                	       else
                	       {
                	           //else if the function is provided as input to JDBC Receiver then parse the function
                	    	   String sqlValue = addSQLValue(table, arrList.get(cnt).name, 
                    		   arrList.get(cnt).getValue(), setQuotMark,this.emptyStringMeansNull);
                    		   String[] temp1 = sqlValue == null ? new String[] { null } : sqlValue.split("~~");
                    		   if(temp1.length == 1) {
                    			   if(tagsListWithMetadata.get("") != null) {
                    				   whSwr.write(temp1[0]);
                    				}else {
                    					whSwr.write("?");
                            	        whereArray.add(sqlValue);
                    				}        			   
                    		   }else {
                    			   whSwr.write(temp1[0]);
                    			   String tempFuncName = temp1[0].substring(0 , temp1[0].indexOf("("));
                    			   if(funcParams == null || funcParams.get(tempFuncName) == null)
                    				   throw new SQLException("Error processing for field: " + arrList.get(cnt).name + ". Check the input provided to JDBC Receiver.");
                    			   
                    			   ArrayList<String> tempParamList = funcParams.get(tempFuncName);
                    			   try	{
                    				   for(int x=1; x < temp1.length; x++)
                    					   whereArray.add(temp1[x]+ "``"+ tempParamList.get(x-1));
                    				   }catch(ArrayIndexOutOfBoundsException e) {
                    					   throw new SQLException("Mismatch occured in the number Database Standard Function Parameters specified and the corresponding database types provided in the XML Structure for the function: " + arrList.get(cnt).getValue() );
                    				   } catch (Exception e) {
                    					   throw new SQLException("Unexpected Exception occured which matching the number of parameter and the data types mentioned while parsing the function: " + arrList.get(cnt).getValue() + "\nError Short Text: " + e.getCause());
                    				   }
                    		   }
                	       }
                	}
                	else
                	{
                		 whSwr.write("?");
                	     whereArray.add(addSQLValue(table, arrList.get(cnt).name, 
                	         arrList.get(cnt).getValue(), setQuotMark, 
                	         this.emptyStringMeansNull));               	         		
                	}
                }
                else
                {
                	whSwr.write(addSQLValue(table, arrList.get(cnt).name, 
                             arrList.get(cnt).getValue(), setQuotMark, 
                             this.emptyStringMeansNull));
                }
                valueFound = true;
              }
              // Resetting after each column keeps an attribute from applying to later columns.
              setQuotMark = 2;
              comp = "=";
              ignoreNext = false;
         	  }
         	 ++cnt;
         	}
        whSwr.write(")");
        // A group whose columns were all skipped is left out when empty clauses are allowed;
        // otherwise it is an error naming the key.
        if (!valueFound)
        {
          if (!allowEmptyWhereClauseDyn)
            throw new SQLException("FATAL ERROR document format: structure '"
              + this.structName
              + "', key element '" + key + "' contains no values");
          continue;
        }
        swr2.write(whSwr.toString());
     }
      // In bind mode whereArray holds one value per ? written into the clause.
      if( this.sqlbindMode_ )
      {
    	 return whereArray;
      }
      return null;
   }

   /**
    * Runs or queues one literal SQL statement after optional system-name replacement and logging.
    * Returns the affected row count, or -1 when the statement was added to the batch.
    */
   private int executeUpdate(String sqlStr) throws SQLException
   {
      final String SIGNATURE = "executeUpdate(String)";

      // The replacement runs before logging, so the audit log shows the text that is executed.
      if (checkSQLstmts)
         sqlStr = StringUtil.replaceSysName(sqlStr);

      if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
         TRACE.debugT(SIGNATURE, Categories.JDBC, "constructed SQL statement: " + sqlStr);
      if (logSQLStatement)
         addAuditLog(this.pmk, AuditLogStatus.SUCCESS,
               SIGNATURE, sqlStr, null);

      if( stmt != null )
      {
         // In batch mode the text is only queued, and the count comes later from endDocument.
         if( this.batchMode_ )
         {
            if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
               TRACE.debugT(SIGNATURE, Categories.JDBC, "Enqueuing statement in batch mode for later execution");
            stmt.addBatch( sqlStr );
            return -1;
         }
         else
         {
            return stmt.executeUpdate( sqlStr );
         }
      }
      else
         throw new SQLException("ERROR: Database connection lost");
   }
   
   /**
    * Executes or queues the prepared statement with the parameters already bound. sqlStr only
    * feeds tracing and the audit log, so the replacement applied to it does not change what runs.
    */
   private int executeUpdateForBindMode(PreparedStatement stmt, String sqlStr) throws SQLException
   {
      final String SIGNATURE = "executeUpdateForBindMode(String)";
      
    if (checkSQLstmts)
        sqlStr = StringUtil.replaceSysName(sqlStr);

     if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
    	 TRACE.debugT(SIGNATURE, Categories.JDBC, "constructed SQL statement: " + sqlStr);
      if (logSQLStatement)
         addAuditLog(this.pmk, AuditLogStatus.SUCCESS,
               SIGNATURE, sqlStr, null);
		
      if( stmt != null )
      {
      
    	 if( this.batchMode_ )
         {
            if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
              TRACE.debugT(SIGNATURE, Categories.JDBC, "Enqueuing statement in batch mode for later execution");
         
             // addBatch captures the current parameter values, so each row's parameters must be
             // bound before this call.
             stmt.addBatch();
            return -1;
         }
         else
         {
        
      		return stmt.executeUpdate();
         }
      }
      else
         throw new SQLException("ERROR: Database connection lost");
   }
   
   
   /**
    * Runs a prepared query whose parameters are already bound; sqlStr is used only for tracing and
    * logging, and logMe controls the audit entry.
    */
   private ResultSet executeQueryForBindMode(PreparedStatement stmt,
			String sqlStr, boolean logMe) throws SQLException
	{
		final String SIGNATURE = "executeQuery(String)";

		if (checkSQLstmts)
			sqlStr = StringUtil.replaceSysName(sqlStr);

		if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
			TRACE.debugT(SIGNATURE, Categories.JDBC, "constructed SQL statement: " + sqlStr);
		if (logSQLStatement && logMe)
			addAuditLog(this.pmk,AuditLogStatus.SUCCESS, SIGNATURE, sqlStr, null);

		if (stmt != null)
		{
			return stmt.executeQuery();
		} else
			throw new SQLException("ERROR: Database connection lost");

	}
   
   /**
    * Queries built from the document are audit-logged when logging is on.
    */
   private ResultSet executeQuery(String sqlStr) throws SQLException
   {
      return executeQuery(sqlStr, true);
   }
   
   /**
    * logMe is false for internal zero-row probe queries, which keeps them out of the audit log.
    */
   private ResultSet executeQuery(String sqlStr, boolean logMe) throws SQLException
   {
      final String SIGNATURE = "executeQuery(String)";

      if (checkSQLstmts)
         sqlStr = StringUtil.replaceSysName(sqlStr);

      if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
         TRACE.debugT(SIGNATURE, Categories.JDBC, "constructed SQL statement: " + sqlStr);
      if (logSQLStatement && logMe)
         addAuditLog(this.pmk, AuditLogStatus.SUCCESS,
               SIGNATURE, sqlStr, null);

      // A missing statement is reported as a lost connection, which processList turns into a
      // document failure.
      if( stmt != null )
      {
         return stmt.executeQuery( sqlStr );
      } else
         throw new SQLException("ERROR: Database connection lost");
   }

   /**
    * A null result set and null metadata produce the empty result used for queries without rows.
    */
   private AdapterResult convert2AdapterResult(ResultSet rs,
      ResultSetMetaData rsmd)
   {
      return new AdapterResultImpl(rs, rsmd);
   }

   /**
    * Writes the current row of rs and every following row as <row> blocks, with one element per
    * column holding the XML-escaped value; NULL values give an empty element. The element is named
    * by the column label with spaces replaced by underscores, and the cursor must already be on
    * the first row.
    */
   private void convert2XML(ResultSet rs, ResultSetMetaData rsmd,
      OutputStream os) throws SQLException, IOException  
   {
      CharArrayWriter ca = new CharArrayWriter();
      String field = null;
      StringWriter fieldlist = new StringWriter();
      String sep = System.getProperty("line.separator");
      int numcols = rsmd.getColumnCount();
      for (int i = 1; i <= numcols; i++)
      {
         fieldlist.write(rsmd.getColumnLabel(i).replace(' ', '_'));
         if (i < numcols)
            fieldlist.write(", ");
      }
      ca.flush();
      os.write(ca.toString().getBytes("UTF-8"));
      ca.reset();

      boolean cont = true;
      do
      {
         ca.reset();
         ca.write(( "\t<row>" + sep ));
         for (int i = 1; i <= numcols; i++)
         {
            field = null;
            int colType = rsmd.getColumnType(i);
            // Type codes below JAVA_OBJECT (2000) cover the numeric, character, date and binary
            // types, which are read as text through getString.
            if( colType < Types.JAVA_OBJECT )
            { // types below JAVA_OBJECT return string conversion
               field = rs.getString(i);
            }
            else if( colType == Types.BLOB )
            {
               // BLOB content is written as hex text; a NULL BLOB leaves the element empty.
               Blob bl = rs.getBlob(i);
               // check for NULL blob
               if( bl != null )
               {
                  byte[] b = bl.getBytes(1L, (int)bl.length());
                  Binary Bin = new Binary(b);
                  field = Bin.toHexString();
               }
            }
            else if( colType == Types.CLOB )
            {
               Clob cl = rs.getClob(i);
               if( cl != null )
               {
                  field = cl.getSubString(1L, (int)cl.length());
               }
            }
            else if( colType == Types.NCLOB)
            {
            	NClob cl = rs.getNClob(i);
                if( cl != null )
                {
                   field = cl.getSubString(1L, (int)cl.length());
                }
            }
            else 
            { // no support for other conversion types !
               // The codes listed here fail the whole statement; other codes at or above
               // JAVA_OBJECT that have no branch leave the field empty.
               if (colType == Types.DISTINCT)
                  throw new SQLException("XMLConversion: SQL Type DISTINCT not supported");
               else if (colType == Types.ARRAY)
                  throw new SQLException("XMLConversion: SQL Type ARRAY not supported");
               else if (colType == Types.STRUCT)
                  throw new SQLException("XMLConversion: SQL Type STRUCT not supported");
               else if (colType == Types.REF)
                  throw new SQLException("XMLConversion: SQL Type REF not supported");
               else if( colType == Types.JAVA_OBJECT )
                  throw new SQLException("XMLConversion: SQL Type JAVA_OBJECT not supported");
            }
            String fieldname = rsmd.getColumnLabel(i).replace(' ', '_');
            ca.write(("\t\t<" + fieldname + ">"));
            if (field != null)
               ca.write(StringUtil.escapeForXML(field));
            ca.write(( "</" + fieldname + '>' + sep ));
         }
         ca.write(( "\t</row>" + sep ));
         ca.flush();
         os.write(ca.toString().getBytes("UTF-8"));
         // The cursor advances after each row is written, which is why callers position it on the
         // first row before calling.
         cont = rs.next();
      }
      while (cont);
      ca.reset();
      ca.flush();
      os.write(ca.toString().getBytes("UTF-8"));
   }

   /**
    * Fills metaTable[table] with a map from column name to java.sql.Types code. It tries
    * DatabaseMetaData.getColumns first and falls back to the metadata of a zero-row SELECT when
    * that call throws, returns nothing, or returns columns of another catalog, schema or table.
    */
   void createMetadata(String table) throws SQLException
   {
      final String SIGNATURE = "createMetadata(String)";
      TRACE.entering(SIGNATURE, new Object[]{table});
      boolean failed = false;
      
      ResultSet columns = null;
      ResultSet rs = null;
      /*
       * The table name may be passed in the format Schemaname.Tablename. Only
       * the metadata lookup needs schema and table separately, other
       * statements use the table name as such.
       */
   	  String strSchema = null;
      String strTable = table;
      try
      {
    	 // A dot after the first character splits schema from table: SCH.TAB gives schema SCH and
    	 // table TAB, while the full string stays the metaTable key.
    	 if(table.indexOf(".") > 0)
         {
    		strSchema = table.substring(0,table.indexOf("."));
    		strTable = table.substring(table.indexOf(".") + 1, table.length());
    		if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
                TRACE.debugT(SIGNATURE, 
               		"Table : {0} Schema : {1} from XML data", new Object[]{strTable, strSchema});
         }
         TRACE.debugT(SIGNATURE,"Retreiving metadata from connection object");
         // getColumns treats schema and table names as patterns and may return columns of more
         // than one table; the checks below detect that.
         columns=this.conn.getMetaData().getColumns(null, strSchema, strTable, null);
         // A null or empty result leads to the fallback below.
         if (columns != null && columns.next()) {
        	 TRACE.debugT(SIGNATURE,"Successfully retreived metadata from connection object");
        	 //Use getColumns to retrieve metadata info.
        	 // make sure getColumns returned the table name we asked for.
             HashMap<String, Integer> meta = new HashMap<String, Integer>();
             boolean firstColumn = true;
             String lastCatalog = null;
             String lastSchema = null;
             do{
                String catalog = columns.getString( "TABLE_CAT" );
                String schema = columns.getString( "TABLE_SCHEM" );
                // getColumns() can return the table name in differing case
                String dbmsTable = columns.getString( "TABLE_NAME" );
                TRACE.debugT(SIGNATURE, 
                   		"Table : {0} Schema : {1} from resultset data.", new Object[]{dbmsTable, schema});
                
                // The first row fixes the expected catalog and schema; a later row with a
                // different one switches to the fallback.
                if( firstColumn == false )
                {
                   if( !com.sap.aii.af.lib.util.StringUtil.compare( lastCatalog, catalog ) )
                   {
                      TRACE.warningT(SIGNATURE, Categories.JDBC, "getColumns returned unexpected catalog name for table {0}: {1}. Expected: {2}. Falling back to old implementation.", new Object[] { table, catalog, lastCatalog } );
                      failed = true;
                      break;
                   }
                   if( !com.sap.aii.af.lib.util.StringUtil.compare( lastSchema, schema ) )
                   {
                      TRACE.warningT(SIGNATURE, Categories.JDBC, "getColumns returned unexpected schema name for table {0}: {1}. Expected: {2}. Falling back to old implementation.", new Object[] { table, schema, lastSchema } );
                      failed = true;
                      break;
                   }
                }
                else
                {
                   firstColumn = false;
                   lastCatalog = catalog;
                   lastSchema = schema;
                }
                
                // Table names are compared ignoring case and surrounding spaces, since the driver
                // may report a different case.
                if(!strTable.trim().equalsIgnoreCase(dbmsTable.trim()))
                {
                   TRACE.warningT(SIGNATURE, Categories.JDBC, "getColumns returned unexpected table name for table {0}: {1}. Falling back to old implementation.", new Object[] { table, dbmsTable } );
                   
                   failed = true;
                   break;
                }
               
                // Column names are stored as the database reports them and looked up exactly, so
                // an XML element name must match that spelling and case.
                meta.put(columns.getString("COLUMN_NAME"),new Integer(columns.getShort("DATA_TYPE")));
             }while(columns.next());
             // When a check failed, the partly collected columns are discarded.
             if( failed == false )
             {
                TRACE.debugT(SIGNATURE, "getColumns returned expected table name for table {0}. Moving on with new implementation." , new Object[] { strTable } );   
                metaTable.put( table, meta );
             }
         } else {
        	 // no columns returned, fall back to the query based retrieval
        	 TRACE.warningT(SIGNATURE, Categories.JDBC, "Meta data retrieval through getColumns failed for table {0}: No results returned. Falling back to old implementation.", new Object[] { table } );
        	failed = true;
          }
      } 
      catch (SQLException e)
      {
    	 TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0130", e); 
         failed = true;
      }
      finally
      {
         closeResultSet(columns);
         columns = null;
      }
      
      if( failed )
      {
         // The fallback query returns no rows and is not audit-logged; its failure propagates to
         // the caller.
         rs = executeQuery("SELECT * FROM " + table + " WHERE 1 < 0", false);
         ResultSetMetaData rsmd = rs.getMetaData();
         HashMap<String, Integer> meta = new HashMap<String, Integer>();
         int cnt = rsmd.getColumnCount();
         // row with column names
         for (int i = 1; i <= cnt; ++i)
         {
            String name = rsmd.getColumnName(i);
            int type = rsmd.getColumnType(i);
            meta.put(name, new Integer(type));
         }
         closeResultSet(rs);
         rs = null;
         
         metaTable.put(table, meta);
      }
      TRACE.exiting(SIGNATURE);
   }
   
   /**
    * Returns the cached java.sql.Types code of a column, or null if the column is unknown.
    * createMetadata must already have stored the table, which processList does for UPDATE, INSERT,
    * UPDATE_INSERT, DELETE and SELECT.
    */
   Integer getMetadata(String table, String column)
   {
      Integer ret = (Integer) ((HashMap<?, ?>) metaTable.get(table))
        .get(column);
      return ret;
    }
     
    // produces the string for quotes depending on the metadata information
    String addSQLValue(String table, String name, String value,
         int setQuotationMark, boolean emptyStringMeansNull) throws SQLException
   {
      // Formats one column value, and an unknown column is an error. An empty value with
      // emptyStringMeansNull gives NULL, or null in bind mode. Bind mode returns the value itself
      // or a parsed function call; otherwise hasQuot or the column type decide the quoting, and
      // apostrophes are escaped.
      String ret = null;

      Integer colType = getMetadata(table, name);

      if (colType == null)
         throw new SQLException("FATAL ERROR: Column '" + name +
            "' does not exist in table '" + table + '\'');

      // This check comes before the bind branch, so in bind mode empty text ends up bound as null
      // through setString.
      if (emptyStringMeansNull && value != null && value.length() == 0)
         return this.sqlbindMode_ ? null : "NULL";
      
      // In bind mode the value is parsed as a function call only when the column was marked by metadata
      if (this.sqlbindMode_)
      {
    	// Only columns marked by a metadata attribute are parsed, and only when the value has (
    	// after its first character and ends with ). FN(a,7) is parsed, while (a) and FN are
    	// returned unchanged.
    	if(this.dateWithBindMode_ && tagsListWithMetadata.get(name) != null )
    	{
    		if(value.indexOf("(") > 0 && value.endsWith(")")) {
    			FunctionParser fp = new FunctionParser();
    			fp.performParsing(value);
    			ret = fp.toReturnValue();
    		} else {
    			ret = value;
    		}
    		
    	}else {
    		ret = value;
    	}
              
         return ret;
      }
   	else
      {
	      // Mode 2 (no hasQuot) quotes by column type. INTEGER 42 gives 42 and an empty INTEGER
	      // gives NULL. VARCHAR O'Neil gives 'O''Neil' when the escape is two apostrophes, and an
	      // empty VARCHAR gives ''.
	      if (setQuotationMark == 2)
	      {      
	        switch (colType)
	        {
	           case Types.SMALLINT:
	           case Types.TINYINT:
	           case Types.REAL:
	           case Types.NUMERIC:
	           case Types.BIGINT:
	           case Types.INTEGER:
	           case Types.FLOAT:
	           case Types.DOUBLE:
	           case Types.DECIMAL:
	              ret = value.length() == 0 ? "NULL" : checkForApostroph(value);
	              break;
	           case Types.BIT:
	           case Types.BOOLEAN:
	              ret = value.length() == 0 ? "NULL" : checkForApostroph(value);
	              break;
	           case Types.DATE:
	           case Types.TIME:
	           case Types.CHAR:
	           case Types.VARCHAR:
	           case Types.LONGVARCHAR:
	           case Types.TIMESTAMP:
	           case Types.CLOB:
	           case Types.NVARCHAR:
	           case Types.NCHAR:
	           case Types.LONGNVARCHAR:
	           case Types.NCLOB:
	              // In this branch character, date, time and LOB columns are quoted even when the
	              // value is empty.
	              ret = new String("'" + checkForApostroph(value) + '\'');
	              break;
	           // Types not listed are written unquoted, like numbers.
	           default:
	              ret = value.length() == 0 ? "NULL" : checkForApostroph(value);
	              break;
	        }
	      } else
	      {
	        // hasQuot="NO" writes the text unchanged and without escaping; hasQuot="YES" quotes
	        // and escapes it whatever the column type.
	        if (setQuotationMark == 0)
	        {
	          ret = value;
	        } else
	        {
	          ret = new String("'" + checkForApostroph(value) + '\'');
	        }
	      }
	      return ret;
      }
   }

   /**
    * Replaces each apostrophe with apostrophEsc. StringTokenizer returns the apostrophes as
    * tokens, so a'b yields the tokens a, ' and b, and becomes a''b when the escape is two
    * apostrophes.
    */
   private String checkForApostroph(String in)
   {
      StringTokenizer st = new StringTokenizer(in, "'", true);
      // An empty string has no tokens and is returned as it is.
      if (st.countTokens() < 1)
         return in;

      StringWriter sr = new StringWriter();
      while (st.hasMoreTokens())
      {
         String str = st.nextToken();
         if (str.equals("'"))
         {
             sr.write(this.apostrophEsc);
         } 
         else
         {
            sr.write(str);
         }
      }
      return sr.toString();
    }
    
   /**
    * Doubles apostrophes inside quoted literals in the WHERE part of a SELECT. The text up to the
    * first " WHERE " is kept and the text after the last one is split on AND. In each condition
    * with at least two apostrophes, everything between the first and the last apostrophe is
    * escaped: SELECT * FROM T WHERE N='O'Neil' becomes SELECT * FROM T WHERE N='O''Neil'.
    * Statements without a WHERE word are returned unchanged.
    */
   private String escapeQuoteSEL(String str)
   {
	  String s = "";
	  String finalStr = "";
	  final String ESCAPE_CHAR = "'";
	  
	  String[] whr = str.split(" ");
	  boolean whrClause = false;
	  
	  // The presence test splits on single spaces and compares ignoring case.
	  for(int i=0;i<whr.length;i++)
	  {
		  if(whr[i].equalsIgnoreCase("WHERE"))
		  {
			  whrClause=true;
			  break;
		  }		  
	  }
	  //if WHERE clause exists in SQLStatement
	  if(whrClause) 
	  { 
		  String selStr = str.substring(0, indexOfWhere(str, false)+7);
		  String whrStrOld = str.substring(indexOfWhere(str, true)+7);
	      // The split on AND is case-sensitive, so a lowercase and stays inside one condition.
	      String[] cond = whrStrOld.split("AND");
	      String[] afterEscape = new String[cond.length];
		  String whrStrNew = "";
		  for(int i=0;i<cond.length;i++)
		  {
			  String fullVal = cond[i];
			  String temp = "";
			  temp = fullVal.trim();
			  // With fewer than two apostrophes there is no literal to escape, and the condition
			  // is kept as written.
			  if(temp.indexOf(ESCAPE_CHAR) < temp.lastIndexOf(ESCAPE_CHAR))
			  {
				  String valWithoutQuotes = temp.substring(temp.indexOf(ESCAPE_CHAR)+1, temp.lastIndexOf(ESCAPE_CHAR));
				  String valWithQuotes = ESCAPE_CHAR + valWithoutQuotes + ESCAPE_CHAR;
				  valWithoutQuotes = valWithoutQuotes.replaceAll(ESCAPE_CHAR, ESCAPE_CHAR + ESCAPE_CHAR);
				  afterEscape[i] = ESCAPE_CHAR + valWithoutQuotes + ESCAPE_CHAR;
				  // The condition is rebuilt from its text before the original literal plus the
				  // escaped literal.
				  temp = fullVal.substring(0, fullVal.indexOf(valWithQuotes)) + afterEscape[i];
			  }
			  else
			  {
				  temp = fullVal;
			  }
      
			  if(i < (cond.length - 1))
			  {
				  whrStrNew = whrStrNew + temp + " AND ";
			  }
			  else
			  {
				  whrStrNew = whrStrNew + temp;
			  }
		  }
		  
		finalStr = selStr + whrStrNew;  
	  }
	  else //No WHERE clause exists in SQL Statement
	  {
		finalStr = str;  
	  }
	return finalStr;
   }

   /**
    * Finds " WHERE " with its surrounding spaces, ignoring case, and returns the first position,
    * the last when last is true, or -1. For SELECT A FROM T WHERE X=1 it gives 15, and adding 7
    * skips the keyword and both spaces to land on X.
    */
   private static int indexOfWhere(String str, boolean last)
   {
      int found = -1;
      for (int i = 0; i + 7 <= str.length(); i++)
      {
         if (str.regionMatches(true, i, " WHERE ", 0, 7))
         {
            found = i;
            if (!last)
               break;
         }
      }
      return found;
   }

   /**
    * Binds one WHERE value. With dateWithBindMode_, a value``TYPE pair is bound by its type, so
    * 7``INTEGER goes through setInt. Otherwise, and for null, the whole text goes to setString;
    * numeric parse errors become SQLException.
    */
   private void setBindValue(PreparedStatement ps, int index, String value) throws SQLException
   {
      String[] valueDatatype = (value == null || !this.dateWithBindMode_) ? new String[] { value } : value.split("``");
      try
      {
         if(valueDatatype.length == 1)
            ps.setString(index, value);
         else if(valueDatatype[1].compareToIgnoreCase("INTEGER") == 0)
            ps.setInt(index, Integer.parseInt(valueDatatype[0]));
         else if(valueDatatype[1].compareToIgnoreCase("CHAR") == 0 || valueDatatype[1].compareToIgnoreCase("VARCHAR") == 0)
            ps.setString(index, valueDatatype[0]);
         else if(valueDatatype[1].compareToIgnoreCase("DECIMAL") == 0 || valueDatatype[1].compareToIgnoreCase("NUMBER") == 0)
            ps.setDouble(index, Double.parseDouble(valueDatatype[0]));
         else if(valueDatatype[1].compareToIgnoreCase("BOOLEAN") == 0)
            ps.setBoolean(index, Boolean.parseBoolean(valueDatatype[0]));
         else if(valueDatatype[1].compareToIgnoreCase("NVARCHAR") == 0)
            ps.setNString(index, valueDatatype[0]);
         else
            throw new SQLException("Unknown parameter datatype: "+valueDatatype[1]+" found and not supported");
      } catch(NumberFormatException e) {
         throw new SQLException("Error occured while setting the Numeric Values in sqlBindMode");
      }
   }

   /**
    * Closes each prepared statement, tracing and skipping close failures so the rest still close,
    * then empties the list and the reuse table. Returns at once when bind mode never created the
    * list.
    */
   private void closePreparedStatements()
   {
      final String SIGNATURE = "closePreparedStatements()";
      if( this.prepStmtList == null )
         return;
      for( int i = 0; i < this.prepStmtList.size(); i++ )
      {
         try
         {
            if( this.prepStmtList.get( i ) != null )
               this.prepStmtList.get( i ).close();
         }
         catch (SQLException e)
         {
            if( TRACE.beLogged(MessageTrace.SEVERITY_DEBUG) )
               TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0131", e );
         }
      }
      this.prepStmtList.clear();
      if( this.prepStmtTable != null )
         this.prepStmtTable.clear();
   }
    
    /**
     * Adds an audit entry for the message key, with parameters when objectList is given; ERROR
     * entries are also traced as errors. Failures, including a null key, only produce trace
     * warnings, so audit problems do not interrupt statement processing.
     */
    void addAuditLog(MessageKey pmk, 
   		  AuditLogStatus als,
         String sig, 
         String txt, 
         Object[] objectList )
    {
       final String SIGNATURE = "addAuditLog(PublicMessageKey, String, AuditLogStatus, String, String)";
  
       TRACE.entering(SIGNATURE, new Object[]{pmk, als, sig, txt, objectList});
       try
       {
          if (pmk != null)
          {
             if (objectList != null)
                Audit.addAuditLogEntry(pmk, als, txt, objectList);
             else
                Audit.addAuditLogEntry(pmk, als, txt);
        
             if (als == AuditLogStatus.ERROR)
             {
                TRACE.errorT(SIGNATURE, Categories.JDBC, "SOA.apt_jdbc.0070", txt);
             } else if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
             {
                TRACE.debugT(SIGNATURE, Categories.JDBC, txt);
             }
          } else
          {
             TRACE.warningT(SIGNATURE, Categories.JDBC, "Cannot add audit log entry (" + txt
                   + ") due to null pointer as message key");
          }
       } catch (Exception t)
       {
          TRACE.warningT(SIGNATURE, Categories.JDBC, "Cannot add audit log entry (" + txt
                + ") due to exception" + t.toString());
       }
       TRACE.exiting(SIGNATURE);
    }

    /**
     * Closes a result set that may be null; close failures are only traced at debug level.
     */
    private void closeResultSet( ResultSet rs )
    {
       final String SIGNATURE = "closeResultSet(ResultSet rs)";
       TRACE.entering( SIGNATURE, new Object[] { rs } );
       try
       {
          if(rs != null)
             rs.close();
       }
       catch (SQLException e)
       {
          // error on closing connections should not be propagated up
          if( TRACE.beLogged(MessageTrace.SEVERITY_DEBUG) )
             TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0131", e ); 
       }
       TRACE.exiting(SIGNATURE);
    }
       
    /**
     * One flattened XML node, element or attribute, with its nesting level and text. Text can be
     * appended in chunks and is frozen into a String on the first read.
     */
    private static class DocElement
    {
      int level;
      String name;
      private String value_;
      private StringBuffer valueBuf_;
   
      /**
       * Level -1 marks an entry without a position in the tree.
       */
      public DocElement()
      {
         this.level = -1;
      }
   
      public DocElement (int level, String name, String value)
      {
         this.level = level;
         this.name = name;
         this.value_ = value;
      }
      
      /**
       * On the first append, any initial text moves into a buffer; an entry created with "" that
       * is given ab and then c holds abc.
       */
      public void appendValue (char[] ch, int off, int len)
      {
         if (valueBuf_ == null)
            if (value_ == null)
               valueBuf_ = new StringBuffer();
            else
            {
               valueBuf_ = new StringBuffer (value_);
               value_ = null;
            }
         valueBuf_.append (ch, off, len);
      }
      
      /**
       * Converts the buffer to a String once and drops the buffer; a later append starts a new
       * buffer from that string.
       */
      public String getValue ()
      {
         if (value_ == null && valueBuf_ != null)
         {
            value_ = valueBuf_.toString();
            valueBuf_ = null;
         }
         return value_;
      }
   }
   
    /**
     * Bookkeeping for one batched structure: its name for the <name>_response element, the action
     * type for the <type>_count element, and the number of consecutive batch results it owns.
     */
    protected class BatchExecutionState
    {
       protected String name_;
    
       protected String type_;
    
       protected int count_;
    
       /**
        * Defaults to type unknown and one batch entry, which fits the actions that queue a single
        * statement.
        */
       public BatchExecutionState( String name )
       {
          this.name_ = name;
          this.type_ = "unknown";
          this.count_ = 1;
       }
    
       public BatchExecutionState( String name, String type )
       {
          this( name );
          this.type_ = type;
       }
    
       public BatchExecutionState( String name, String type, int count )
       {
          this( name, type );
          this.count_ = count;
       }
    
       public String getName()
       {
          return this.name_;
       }
    
       public String getType()
       {
          return this.type_;
       }
    
       public int getCount()
       {
          return this.count_;
       }
    }
}
