package com.sap.aii.af.security.impl.archiving;

import com.sap.aii.af.security.StartMode;
import com.sap.aii.af.security.impl.exception.ArchivingException;
import com.sap.aii.af.security.impl.exception.LoggingException;
import com.sap.aii.af.security.impl.util.MessageKey;
import com.sap.aii.security.lib.util.Categories;
import com.sap.sql.sqlj.runtime.ref.ResultSetIterImpl;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.io.UnsupportedEncodingException;

import javax.transaction.Status;
import javax.transaction.TransactionManager;

public class ArchiveDataBaseManager 
{
	/**
	 * All log output from this class goes to the security root category.
	 */
	static final Category CATEGORY = Categories.SECURITY_ROOT;
	private static final Location LOCATION = Location.getLocation(ArchiveDataBaseManager.class);
	private boolean globalTransaction = false;
	private int transactionStatus = Status.STATUS_NO_TRANSACTION;

	private Index getIndex (MessageKey messageKey) throws com.sap.aii.af.security.impl.exception.IllegalArgumentException
	{
		final String METHOD = "getIndex()";

		// Setting the DataBase Index
		DbColumnNameTypeValue dbColumnNameTypeValue_MSG_ID = new DbColumnNameTypeValue("msg_id", "VARCHAR(127)");
		// The column names and SQL types here must match the "xi_sec_msg_id" index that the Index
		// is built for.
		DbColumnNameTypeValue dbColumnNameTypeValue_DIRECTION = new DbColumnNameTypeValue("direction", "VARCHAR(8)");
	
		// A null key is accepted and gives an index whose column values are left unset. Both key
		// fields are checked before either value is assigned, so a partly filled index is never
		// returned.
		if ((messageKey != null))
		{
			// Null check of the message key fields
			if (messageKey.getMessageID() == null)
				throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException("IllegalArgumentException in Method: " + METHOD + ". The Message-ID == NULL.");

			if (messageKey.getMessageDirection() == null)
				throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException("IllegalArgumentException in Method: " + METHOD + ". The Message-Direction == NULL.");			
			
			// Set the Value
			dbColumnNameTypeValue_MSG_ID.setValue(messageKey.getMessageID());
			dbColumnNameTypeValue_DIRECTION.setValue(messageKey.getMessageDirection());			
		}
		// Create the Dbindex
		Index index = new Index("xi_sec_msg_id", 
								new DbColumnNameTypeValue[] {
								dbColumnNameTypeValue_MSG_ID,
								dbColumnNameTypeValue_DIRECTION
							});			
		// Return the Object
		return index;
	}
	
	/**
	 * This method concatenates a string with the given input stream.<br>
	 * 
	 * The resulting stream starts with the UTF-8 byte length of the string,
	 * zero-padded to 10 characters (like 0000000011), followed by the string
	 * and then by the given input stream.<br>
	 * 
	 * All characters are in UTF-8 format<br>
	 * 
	 * @param st 
	 * @param inStream
	 * @return inStream_Res 
	 */
	
	private InputStream concatinateStringWithStream (String st, InputStream inStream) throws ArchivingException
	{
		// Both arguments must be non-null. A null argument is reported as an ArchivingException
		// rather than the JDK's own exception.
		final String METHOD = "concatinateStringWithStream()";
		
		// Validate the parameter
		if (st == null)
			throw new ArchivingException("IllegalArgumentException in Method: " + METHOD + ". The String == NULL.");

		if (inStream == null)
			throw new ArchivingException("IllegalArgumentException in Method: " + METHOD + ". The Input-Stream == NULL.");
	
		if (LOCATION.beDebug()) 
			LOCATION.debugT(CATEGORY, "ArchiveDataBaseManager." + METHOD, "String: {0}", new Object[] { st });
	
		// Setting the String-Length to 10
		final String ZERO = "0"; 
		String stByteLengthAsString = null;
		String normalizedStByteLengthAsString = null;
		final String ENCODING = "UTF-8"; 
		// This is 10, the digit count of Integer.MAX_VALUE, so every byte length an array can have
		// fits in the prefix and the prefix is always exactly 10 characters.
		int maxLen = Integer.toString(Integer.MAX_VALUE).length();		
		
		byte[] stBytes = new byte[0];
		
		try 
		{
			// Get String as byte[] 
			stBytes = st.getBytes(ENCODING);

			// Convert the byte Array to Stream
			InputStream inStream_St = new ByteArrayInputStream(stBytes);
	
			// Setting zeros into the String-Length
			String zero_String = "";
			// The prefix counts UTF-8 bytes, not characters: "Hello World" gives 11 and the prefix
			// "0000000011", while a two-byte character such as "ä" counts as 2.
			stByteLengthAsString = Integer.toString(stBytes.length);
			// Pads with zeros up to 10 digits. For a length of 11 this loop runs 8 times; for an
			// empty string it runs 9 times, giving "0000000000".
			for (int i=0; i<maxLen-stByteLengthAsString.length(); i++)
				 zero_String=zero_String.concat(ZERO);
	
			// Setting the zeros and the original string length             
			normalizedStByteLengthAsString = zero_String.concat(stByteLengthAsString);
			// The prefix is plain ASCII digits, so its UTF-8 form is always exactly 10 bytes and a
			// reader can split off the header at a fixed offset.
			byte[] byte_Len = normalizedStByteLengthAsString.getBytes(ENCODING);
	
			// Convert the byte Array of the normalised String-Length to Stream    
			InputStream inStream_Len = new ByteArrayInputStream(byte_Len);
	
			// Concatenate the Stream from the String-Length with the String Stream
			SequenceInputStream inStream_Seq = new SequenceInputStream(inStream_Len, inStream_St);     
	
			// Concatenate the String Stream with the Stream from the input Stream
			SequenceInputStream inStream_Res = new SequenceInputStream(inStream_Seq, inStream);
			
			// The result yields the prefix, then the string, then the caller's stream, in that
			// order. Closing the returned stream also closes the caller's stream, which is read
			// last and only after the header is used up.
			return inStream_Res;
	  	} 
	   	catch (UnsupportedEncodingException e) 
		{
	   		// UTF-8 is a charset every Java platform must support, so this branch is not expected
	   		// to run. It is still logged and turned into the checked ArchivingException the
	   		// callers handle.
	   		CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager." + METHOD, "UnsupportedEncodingException. UTF-8 encoding is not supported.", new Object[] { }, e);
	   		throw new ArchivingException("UnsupportedEncodingException in Method: " + METHOD + ". UTF-8 encoding is not supported.");
  		}
	}
	
	/**
	 * Setting the global transaction flag
	 * and the transaction status again
	 */
	private void setTransctionParameter () throws LoggingException
	{
		final String METHOD = "setTransctionParameter()";		
		
		// Refreshes the two fields from the current transaction manager. A lookup or status
		// failure is logged and then rethrown as a LoggingException.
		try 
       	{            
			// look for transaction manager
			TransactionManager txManager = StartMode.getTransactionManager();
            
	        // If there is no transaction manager
	        if (txManager == null) 
	        {
	            // Without a transaction manager, both fields are reset, so the work runs without a
	            // global transaction.
	            globalTransaction = false;
	            transactionStatus = Status.STATUS_NO_TRANSACTION;
	        } 
	        else 
	        {
	        	transactionStatus = txManager.getStatus();
	            if (transactionStatus != Status.STATUS_NO_TRANSACTION) 
	            {
	                // Any status other than "no transaction" counts as global here, including
	                // marked-rollback or committing states.
	                globalTransaction = true;
	            }
	        }
       	}
       	catch (javax.naming.NamingException e) 
       	{
       		CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager." + METHOD, "NamingException. A naming exception is encountered by Look-Up the TransactionManager.", new Object[] { }, e);
       		throw new LoggingException("NamingException in Method: " + METHOD + ". A naming exception is encountered by Look-Up the TransactionManager.");
        } 
       	catch (javax.transaction.SystemException e) 
       	{
      		CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager." + METHOD, "SystemException. A SystemException is encountered by Look-Up the TransactionManager.", new Object[] { }, e);
      		throw new LoggingException("SystemException in Method: " + METHOD + ". A SystemException is encountered by Look-Up the TransactionManager.");
       	}	
	}

	static class NamedIterCollection 
	extends ResultSetIterImpl 
	implements sqlj.runtime.NamedIterator 
	{
	  /* constructor column initialization */

	  public NamedIterCollection(ArchiveDataBaseManager parent, sqlj.runtime.profile.RTResultSet rtResultSet)
	    throws java.sql.SQLException
	  {
	    super(rtResultSet);

	    this.outerManager = parent;
	    // Column positions are looked up by name once, when the iterator is created. If the result
	    // set lacks the column, construction fails with an SQLException rather than failing later
	    // on access.
	    COLLECTIONNdx = findColumn("COLLECTION");
	  }

	  /* Methods of iterator class for col #1 */
	  public String COLLECTION() throws java.sql.SQLException
	  {
	    return resultSet.getString(COLLECTIONNdx);
	  }

	  /* Field indexes */
	  private int COLLECTIONNdx;
	  private final ArchiveDataBaseManager outerManager;
	}

	static class NamedIterArchSession 
	extends ResultSetIterImpl 
	implements sqlj.runtime.NamedIterator 
	{
	  /* constructor column initialization */

	  public NamedIterArchSession(ArchiveDataBaseManager parent, sqlj.runtime.profile.RTResultSet rtResultSet)
	    throws java.sql.SQLException
	  {
	    super(rtResultSet);

	    this.outerManager = parent;
	    // All ten columns must be present in the query's result set, because each lookup in this
	    // constructor runs when the iterator is created.
	    KEY_FIELDNdx = findColumn("KEY_FIELD");
	    ARCH_START_TIMENdx = findColumn("ARCH_START_TIME");
	    ARCH_NEXT_SESSIONNdx = findColumn("ARCH_NEXT_SESSION");
	    ARCH_UPDATENdx = findColumn("ARCH_UPDATE");
	    ARCH_INTERVALNdx = findColumn("ARCH_INTERVAL");
	    ARCH_INTERVAL_TYPENdx = findColumn("ARCH_INTERVAL_TYPE");
	    ARCH_PARAL_SESSIONNdx = findColumn("ARCH_PARAL_SESSION");
	    ARCH_INDEXNdx = findColumn("ARCH_INDEX");
	    MIGRATE_DBNdx = findColumn("MIGRATE_DB");
	    MIGRATE_ARCHNdx = findColumn("MIGRATE_ARCH");
	  }

	  /* Methods of iterator class for col #1 */
	  public int KEY_FIELD() throws java.sql.SQLException
	  {
	    // The int columns are read with getIntNoNull, while the string and timestamp accessors
	    // pass SQL NULL through as null.
	    return resultSet.getIntNoNull(KEY_FIELDNdx);
	  }

	  /* Methods of iterator class for col #2 */
	  public java.sql.Timestamp ARCH_START_TIME() throws java.sql.SQLException
	  {
	    return resultSet.getTimestamp(ARCH_START_TIMENdx);
	  }

	  /* Methods of iterator class for col #3 */
	  public java.sql.Timestamp ARCH_NEXT_SESSION() throws java.sql.SQLException
	  {
	    return resultSet.getTimestamp(ARCH_NEXT_SESSIONNdx);
	  }

	  /* Methods of iterator class for col #4 */
	  public String ARCH_UPDATE() throws java.sql.SQLException
	  {
	    return resultSet.getString(ARCH_UPDATENdx);
	  }

	  /* Methods of iterator class for col #5 */
	  public int ARCH_INTERVAL() throws java.sql.SQLException
	  {
	    return resultSet.getIntNoNull(ARCH_INTERVALNdx);
	  }

	  /* Methods of iterator class for col #6 */
	  public String ARCH_INTERVAL_TYPE() throws java.sql.SQLException
	  {
	    return resultSet.getString(ARCH_INTERVAL_TYPENdx);
	  }

	  /* Methods of iterator class for col #7 */
	  public int ARCH_PARAL_SESSION() throws java.sql.SQLException
	  {
	    return resultSet.getIntNoNull(ARCH_PARAL_SESSIONNdx);
	  }

	  /* Methods of iterator class for col #8 */
	  public String ARCH_INDEX() throws java.sql.SQLException
	  {
	    return resultSet.getString(ARCH_INDEXNdx);
	  }

	  /* Methods of iterator class for col #9 */
	  public String MIGRATE_DB() throws java.sql.SQLException
	  {
	    return resultSet.getString(MIGRATE_DBNdx);
	  }

	  /* Methods of iterator class for col #10 */
	  public String MIGRATE_ARCH() throws java.sql.SQLException
	  {
	    return resultSet.getString(MIGRATE_ARCHNdx);
	  }

	  /* Field indexes */
	  private int KEY_FIELDNdx;
	  private int ARCH_START_TIMENdx;
	  private int ARCH_NEXT_SESSIONNdx;
	  private int ARCH_UPDATENdx;
	  private int ARCH_INTERVALNdx;
	  private int ARCH_INTERVAL_TYPENdx;
	  private int ARCH_PARAL_SESSIONNdx;
	  private int ARCH_INDEXNdx;
	  private int MIGRATE_DBNdx;
	  private int MIGRATE_ARCHNdx;
	  private final ArchiveDataBaseManager outerManager;
	}

	static class NamedIter 
	extends ResultSetIterImpl 
	implements sqlj.runtime.NamedIterator 
	{
	  /* constructor column initialization */

	  public NamedIter(ArchiveDataBaseManager parent, sqlj.runtime.profile.RTResultSet rtResultSet)
	    throws java.sql.SQLException
	  {
	    super(rtResultSet);

	    this.outerManager = parent;
	    // Both key columns are resolved up front, so the MSG_ID and DIRECTION accessors only read
	    // by their cached index.
	    MSG_IDNdx = findColumn("MSG_ID");
	    DIRECTIONNdx = findColumn("DIRECTION");
	  }

	  /* Methods of iterator class for col #1 */
	  public String MSG_ID()
	    throws java.sql.SQLException
	  {
	    return resultSet.getString(MSG_IDNdx);
	  }

	  /* Methods of iterator class for col #2 */
	  public String DIRECTION()
	    throws java.sql.SQLException
	  {
	    return resultSet.getString(DIRECTIONNdx);
	  }

	  /* Field indexes */
	  private int MSG_IDNdx;
	  private int DIRECTIONNdx;
	  private final ArchiveDataBaseManager outerManager;
	}
}
