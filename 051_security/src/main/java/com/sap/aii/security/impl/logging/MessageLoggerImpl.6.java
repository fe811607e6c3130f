package com.sap.aii.security.impl.logging;

import com.sap.aii.security.MessageLogger;
import com.sap.aii.security.lib.MessageKey;
import com.sap.aii.security.lib.util.Categories;
import com.sap.sql.CardinalityViolationException;
import com.sap.sql.DuplicateKeyException;
import com.sap.sql.NoDataException;
import com.sap.sql.sqlj.common.runtime.ConnectionContextFactory;
import com.sap.sql.sqlj.runtime.ref.ResultSetIterImpl;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;

public class MessageLoggerImpl implements MessageLogger {
	
	//@@begin variables()
	private static final Location LOCATION =
		Location.getLocation( MessageLoggerImpl.class );

	/**
	 * All error and debug output of this class is written to this category.
	 */
	private static final Category CATEGORY = Categories.SECURITY_ROOT;
	
	/**
	 * Connection to database
	 */
	private java.sql.Connection connection = null;

	/**
	 * If <code>true</code> that means the user is responsible for closing the 
	 * database connection. The parameter is set to <code>false</code> by default.
	 */
	private boolean keepConnection = false;

	/**
	 * If <code>true</code> that means the user is responsible for the commit/rollback.
	 * The parameter is set to <code>false</code> by default.
	 */
	private boolean isGlobalTransaction = false;
	
	/**
	 * Named iterator over the message reference rows. Each column index is looked up by name once,
	 * when the iterator is built, so the getters do not depend on the column order of the query.
	 */
	class NIReadMessage 
		extends ResultSetIterImpl
		implements sqlj.runtime.NamedIterator {
	  private int ISSUER_DNNdx      = findColumn("ISSUER_DN");
	  private int SERIAL_NUMBERNdx  = findColumn("SERIAL_NUMBER");
	  private int FINGERPRINTNdx    = findColumn("FINGERPRINT");
	  
	  public NIReadMessage(sqlj.runtime.profile.RTResultSet resultSet) throws java.sql.SQLException {
	    super(resultSet);
	  }
	  public String ISSUER_DN() throws java.sql.SQLException  {
	    return resultSet.getString(ISSUER_DNNdx);
	  }
	  public String SERIAL_NUMBER() throws java.sql.SQLException  {
	    return resultSet.getString(SERIAL_NUMBERNdx);
	  }
	  public String FINGERPRINT() throws java.sql.SQLException  {
	    return resultSet.getString(FINGERPRINTNdx);
	  }
	}
	
	/**
	 * Named iterator over the certificate rows. It is the same as NIReadMessage plus the raw
	 * certificate bytes, which are read with getBytes.
	 */
	class NIReadCertificate 
		extends ResultSetIterImpl
		implements sqlj.runtime.NamedIterator {
	  private int ISSUER_DNNdx      = findColumn("ISSUER_DN");
	  private int SERIAL_NUMBERNdx  = findColumn("SERIAL_NUMBER");
	  private int FINGERPRINTNdx    = findColumn("FINGERPRINT");
	  private int CERTIFICATENdx    = findColumn("CERTIFICATE");
	  
	  public NIReadCertificate(sqlj.runtime.profile.RTResultSet resultSet) throws java.sql.SQLException {
	    super(resultSet);
	  }
	  public String ISSUER_DN() throws java.sql.SQLException  {
	    return resultSet.getString(ISSUER_DNNdx);
	  }
	  public String SERIAL_NUMBER() throws java.sql.SQLException  {
	    return resultSet.getString(SERIAL_NUMBERNdx);
	  }
	  public String FINGERPRINT() throws java.sql.SQLException  {
	    return resultSet.getString(FINGERPRINTNdx);
	  }
	  public byte[] CERTIFICATE() throws java.sql.SQLException  {
	    return resultSet.getBytes(CERTIFICATENdx);
	  }
	}
	
	
	
	//@@end
	
	
	/**
	 * Method: readCertificates (using identification)
	 * 1. check input
	 * 2. execute Select-Requests
	 * 3. remove cached connection, if necessary
	 *
	 * Description: Read X509-Digital Certificate by Identification
	 *
	 * @param messageKey Unique message key
	 * @result X509-Digital Certificate by Identification or NULL
	 */
	public java.security.cert.Certificate[] readCertificates(
		MessageKey messageKey) 
	throws java.sql.SQLException, com.sap.aii.security.lib.exception.LoggingException {
		//@@begin readCertificates( MessageKey )
		final String METHOD = "readCertificates( MessageKey )";
		
		if ( LOCATION.beDebug() ) {
			LOCATION.debugT( CATEGORY, "MessageLoggerImpl." + METHOD,
				"Message-Key: {0}.", new Object[] { messageKey } );
		}

		// A null key returns null before any connection or context is opened.
		if ( messageKey == null ) {
			return null;
		}
		
		Ctx ctx = null;

		final java.security.cert.Certificate[] aCertificate; 
		final java.util.Vector vX509Certificate = new java.util.Vector();

		final java.util.Vector vIssuer_ID_Reference = new java.util.Vector();
		final java.util.Vector vSerial_number_Reference = new java.util.Vector();
		final java.util.Vector vFingerprint_Reference = new java.util.Vector();
		
		final java.util.Vector vIssuer_ID_Certificate = new java.util.Vector();
		final java.util.Vector vSerial_number_Certificate = new java.util.Vector();
		final java.util.Vector vFingerprint_Certificate = new java.util.Vector();
		final java.util.Vector vCertificate_Certificate = new java.util.Vector();
		
		NIReadMessage nIReadMessage = null;
		NIReadCertificate nIReadCertificate = null;

		try {
			// Without an injected connection, Ctx opens its own. With one, the caller's connection
			// is reused.
			if ( connection == null ) {
				ctx = new Ctx();
			} else {
				ctx = new Ctx( connection );
			}

			final String messageID = messageKey.getMessageID();

//@@begin newNearIterator() for NIReadMessage

Object sqlStatement = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 7);
ConnectionContext dummyCtx = ConnectionContextFactory.createFakeContext(ctx, sqlStatement);
sqlj.runtime.ExecutionContext execCtx = ctx.getExecutionContext();
String messageIdArg = messageID;
// Statement 7 takes the message ID as its only parameter, at position 1.
RTStatement statement = execCtx.registerStatement(dummyCtx, null, 0);
				try {
					statement.setString(1,messageIdArg);
					RTResultSet result = execCtx.executeQuery();
					nIReadMessage = new NIReadMessage(result);
				} finally {
					execCtx.releaseStatement();
				}
//@@end
			
			while(nIReadMessage.next()) {
					vIssuer_ID_Reference.addElement(nIReadMessage.ISSUER_DN());
					vSerial_number_Reference.addElement(nIReadMessage.SERIAL_NUMBER());
					// The fingerprint is read once into a local variable so that the same value is
					// stored and logged.
					final String _Fingerprint = nIReadMessage.FINGERPRINT();
					vFingerprint_Reference.addElement(_Fingerprint);
	
					if ( LOCATION.beDebug() ) {
						LOCATION.debugT( CATEGORY, "MessageLoggerImpl." + METHOD,
							"Fingerprint in HEX: {0}.", new Object[] { _Fingerprint } );
					}
				}
			


//@@begin newNearIterator() for NIReadCertificate

Object sqlStatement0 = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 8);
ConnectionContext dummyCtx0 = ConnectionContextFactory.createFakeContext(ctx, sqlStatement0);
sqlj.runtime.ExecutionContext execCtx0 = ctx.getExecutionContext();
RTStatement stmt0 = execCtx0.registerStatement(dummyCtx0, null, 0);
				try {
					// This query binds no parameter, so every certificate row is loaded into
					// memory and filtered in Java by the loop below, not in SQL.
					RTResultSet result = execCtx0.executeQuery();
					nIReadCertificate = new NIReadCertificate(result);
				} finally {
					execCtx0.releaseStatement();
				}
//@@end
	
			while ( nIReadCertificate.next() ) {
					vIssuer_ID_Certificate.addElement(nIReadCertificate.ISSUER_DN());
					vSerial_number_Certificate.addElement(nIReadCertificate.SERIAL_NUMBER());
					final String _Fingerprint = nIReadCertificate.FINGERPRINT();
					vFingerprint_Certificate.addElement(_Fingerprint);
					vCertificate_Certificate.addElement(nIReadCertificate.CERTIFICATE());
	
					if ( LOCATION.beDebug() ) {
						LOCATION.debugT( CATEGORY, "MessageLoggerImpl." + METHOD,
							"Fingerprint in HEX: {0}.", new Object[] { _Fingerprint } );
					}
				}

			// Compare X509Certificates identification over reference table 
			for ( int i = 0; i < vIssuer_ID_Reference.size(); i++ ) {
				for ( int k = 0; k < vIssuer_ID_Certificate.size(); k++ ) {
					// A certificate row is taken only when issuer DN, serial number and
					// fingerprint all equal those of a reference row. Every pair is compared, so
					// one reference row that matches two certificate rows adds two certificates.
					// Output order follows the reference rows first, then the certificate rows.
					if ( ( ( (String)vIssuer_ID_Reference.elementAt( i ) ).equals( 
							   (String)vIssuer_ID_Certificate.elementAt( k ) ) ) 
						&& ( ( (String)vSerial_number_Reference.elementAt( i ) ).equals( 
								   (String)vSerial_number_Certificate.elementAt( k ) ) )
						&& ( ( (String)vFingerprint_Reference.elementAt( i ) ).equals( 
								   (String)vFingerprint_Certificate.elementAt( k ) ) ) ) {
						// Generate certificates
						final java.security.cert.CertificateFactory certificateFactory = 
							java.security.cert.CertificateFactory.getInstance( "X.509", "IAIK" );
						final java.security.cert.X509Certificate x509Certificate =
						(java.security.cert.X509Certificate) certificateFactory.generateCertificate( 
							new java.io.ByteArrayInputStream(
							(byte[]) vCertificate_Certificate.elementAt( k ) ) );
						vX509Certificate.addElement( x509Certificate );
						
						if ( LOCATION.beDebug() ) {
							LOCATION.debugT( CATEGORY, "MessageLoggerImpl." + METHOD,
								"X509Certificate: {0}.", new Object[] { x509Certificate } );
						}
					}
				}
			}
			
			// toArray returns Object[], so the elements are copied into a Certificate[]. When
			// nothing matches, the result is an empty array, not null.
			aCertificate = new java.security.cert.Certificate[ vX509Certificate.size() ];
			System.arraycopy(vX509Certificate.toArray(), 0, aCertificate, 0, vX509Certificate.size());
		} catch ( java.security.NoSuchProviderException e ) {
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "X509CertificateManager." + METHOD,
				"NoSuchProviderException. IAIK is NOT avaiable as Security-Provider!", 
				new Object[ 0 ], e );
			// The first array entry names the exception type. Here it is the provider error, not
			// "LoggingException".
			throw new com.sap.aii.security.lib.exception.LoggingException( LOCATION,
				"LoggingResourceAccessor_0100", new Object[] { 
					"NoSuchProviderException", METHOD, 
					"IAIK is NOT avaiable as Security-Provider!" }, e );
		} catch ( DuplicateKeyException e ) {
			// The specific SQL exception handlers stay ahead of the general SQLException handler
			// so that each one logs its own type.
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,
				"DuplicateKeyException. SQL-State: {0}", 
				new Object[] { e.getSQLState() }, e );
			throw new com.sap.aii.security.lib.exception.LoggingException( LOCATION,
				"LoggingResourceAccessor_0100", new Object[] { 
					"LoggingException", METHOD, 
					"SQLState: " + e.getSQLState() + ". Error-Code: " + 
					Integer.toString( e.getErrorCode() ) }, e );
		} catch ( NoDataException e ) {
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,
				"NoDataException. SQL-State: {0}", 
				new Object[] { e.getSQLState() }, e );
			throw new com.sap.aii.security.lib.exception.LoggingException( LOCATION,
				"LoggingResourceAccessor_0100", new Object[] { 
					"LoggingException", METHOD, 
					"SQLState: " + e.getSQLState() + ". Error-Code: " + 
					Integer.toString( e.getErrorCode() ) }, e );
		} catch ( sqlj.runtime.SQLNullException e ) {
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,
				"SQLNullException. SQL-State: {0}", 
				new Object[] { e.getSQLState() }, e );
			throw new com.sap.aii.security.lib.exception.LoggingException( LOCATION,
				"LoggingResourceAccessor_0100", new Object[] { 
					"LoggingException", METHOD, 
					"SQLState: " + e.getSQLState() + ". Error-Code: " + 
					Integer.toString( e.getErrorCode() ) }, e );
		} catch ( java.sql.SQLException e ) {
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,
				"SQLException. SQL-State: {0}", 
				new Object[] { e.getSQLState() }, e );
			throw new com.sap.aii.security.lib.exception.LoggingException( LOCATION,
				"LoggingResourceAccessor_0100", new Object[] { 
					"LoggingException", METHOD, 
					"SQLState: " + e.getSQLState() + ". Error-Code: " + 
					Integer.toString( e.getErrorCode() ) }, e );
		} catch ( java.security.cert.CertificateException e ) {
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,
				"java.security.cert.CertificateException.", new Object[ 0 ], e );
			throw new com.sap.aii.security.lib.exception.LoggingException( LOCATION,
				"LoggingResourceAccessor_0100", new Object[] { 
					"LoggingException", METHOD, "" }, e );
		} finally {
			try { 
				// The context is closed only when keepConnection is false; otherwise the caller
				// owns it. If close throws, the iterator close calls after it are skipped.
				if ( ctx != null && !keepConnection ) {
					ctx.close();
				}
				if (nIReadMessage != null) {
					nIReadMessage.close();
				}
				if (nIReadCertificate != null) {
					nIReadCertificate.close();
				}
			} catch( java.sql.SQLException sqle ) {
				CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,
					"SQLException. SQL-State: {0}", 
					new Object[] { sqle.getSQLState() }, sqle );
				// Rollback happens only outside a global transaction, where this class owns commit
				// and rollback.
				if ( !isGlobalTransaction ) {
					if ( ctx != null ) {
						ctx.getConnection().rollback();
					}
				}

				// A failure during cleanup replaces any exception already propagating from the try
				// block.
				throw new com.sap.aii.security.lib.exception.LoggingException( LOCATION,
					"LoggingResourceAccessor_0100", new Object[] { 
						"LoggingException", METHOD, 
						"SQLState: " + sqle.getSQLState() + ". Error-Code: " + 
						Integer.toString( sqle.getErrorCode() ) }, sqle );
			}
		}
		
		return aCertificate;
		//@@end
	}
	
	/**
	 * Method: readMessageBytes
	 * 1. check input
	 * 2. execute Read-Request
	 * 3. remove cached connection, if necessary
	 *
	 * Description: Reads message bytes from log
	 *
	 * @param messageKey Unique message key
	 * @result Message bytes or NULL
	 */
	public byte[] readMessageBytes(MessageKey messageKey)
		throws java.sql.SQLException, com.sap.aii.security.lib.exception.LoggingException {
		//@@begin readMessageBytes( MessageKey )
		final String METHOD = "readMessageBytes( MessageKey )";
		
		if ( LOCATION.beDebug() ) {
			LOCATION.debugT( CATEGORY, "MessageLoggerImpl." + METHOD,
				"Message-Key: {0}.", new Object[] { messageKey } );
		}

		if ( messageKey == null ) {
			return null;
		}

		Ctx ctx = null;

		// This stays null until the single select succeeds. Any earlier failure leaves the method
		// through an exception.
		java.sql.Blob localMsgBlob = null;
		byte[] msgBytes = null;
		
		try {
			if ( connection == null ) {
				ctx = new Ctx();
			} else {
				ctx = new Ctx( connection );
			}

			final String messageID = messageKey.getMessageID();
			// The direction is part of the lookup, so the same message ID can have separate rows
			// per direction.
			final String direction = messageKey.getMessageDirection();




//@@begin singleSelect for MESSAGE_BYTES

java.sql.Blob nativeSelectResult0 = null;
// Statement 9 binds the message ID at 1 and the direction at 2. A row is found only when both
// match.
Object sqlStatement0 = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 9);
ConnectionContext dummyCtx0 = ConnectionContextFactory.createFakeContext(ctx, sqlStatement0);
ExecutionContext execCtx0 = ctx.getExecutionContext();
String messageIdArg = messageID;
String directionArg = direction;
RTStatement stmt = execCtx0.registerStatement(dummyCtx0, null, 0);
RTResultSet _result;
try {
	stmt.setString(1,messageIdArg);
	stmt.setString(2,directionArg);
	_result = execCtx0.executeQuery();
} finally {
	execCtx0.releaseStatement();
}
try {
	boolean _hasnext = _result.next();
	// Exactly one row is required. No row raises NoDataException, which is reported as a
	// LoggingException by the handler below.
	if (!_hasnext) {
		throw new NoDataException();
	} else {
		nativeSelectResult0 = (java.sql.Blob) _result.getBlob(1);
	}
	// A second row means the key is not unique. CardinalityViolationException is raised instead of
	// silently taking the first row.
	boolean _hasnext1 = _result.next();
	if (_hasnext1)
		throw new CardinalityViolationException();
} finally {
	// The result set is closed even when the row count check throws.
	_result.close();
}
localMsgBlob = nativeSelectResult0;
//@@end
			msgBytes = localMsgBlob.getBytes( 1L, (int) localMsgBlob.length() );
		} catch ( DuplicateKeyException e ) {
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
				"MessageLoggerImpl." + METHOD,
				"DuplicateKeyException. SQL-State: {0}", 
				new Object[] { e.getSQLState() }, e );
			throw new com.sap.aii.security.lib.exception.LoggingException( LOCATION,
				"LoggingResourceAccessor_0100", new Object[] { 
					"LoggingException", METHOD, 
					"SQLState: " + e.getSQLState() + ". Error-Code: " + 
					Integer.toString( e.getErrorCode() ) }, e );
		} catch ( NoDataException e ) {
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
				"MessageLoggerImpl." + METHOD,
				"NoDataException. SQL-State: {0}", 
				new Object[] { e.getSQLState() }, e );
			throw new com.sap.aii.security.lib.exception.LoggingException( LOCATION,
				"LoggingResourceAccessor_0100", new Object[] { 
					"LoggingException", METHOD, 
					"SQLState: " + e.getSQLState() + ". Error-Code: " + 
					Integer.toString( e.getErrorCode() ) }, e );
		} catch ( sqlj.runtime.SQLNullException e ) {
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
				"MessageLoggerImpl." + METHOD,
				"SQLNullException. SQL-State: {0}", 
				new Object[] { e.getSQLState() }, e );
			throw new com.sap.aii.security.lib.exception.LoggingException( LOCATION,
				"LoggingResourceAccessor_0100", new Object[] { 
					"LoggingException", METHOD, 
					"SQLState: " + e.getSQLState() + ". Error-Code: " + 
					Integer.toString( e.getErrorCode() ) }, e );
		} catch ( java.sql.SQLException e ) {
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
				"MessageLoggerImpl." + METHOD,
				"SQLException. SQL-State: {0}", 
				new Object[] { e.getSQLState() }, e );
			throw new com.sap.aii.security.lib.exception.LoggingException( LOCATION,
				"LoggingResourceAccessor_0100", new Object[] { 
					"LoggingException", METHOD, 
					"SQLState: " + e.getSQLState() + ". Error-Code: " + 
					Integer.toString( e.getErrorCode() ) }, e );
		} finally {
			try { 
				// The same ownership rule applies as in readCertificates: only a context this
				// class owns is closed here.
				if ( ctx != null && !keepConnection ) {
					ctx.close();
				}
			} catch( java.sql.SQLException sqle ) {
				CATEGORY.logThrowableT( Severity.ERROR, LOCATION,
					"MessageLoggerImpl." + METHOD,
					"SQLException. SQL-State: {0}", 
					new Object[] { sqle.getSQLState() }, sqle );
				// Rollback is skipped when the caller runs a global transaction.
				if ( !isGlobalTransaction ) {
					if ( ctx != null ) {
						ctx.getConnection().rollback();
					}
				}

				throw new com.sap.aii.security.lib.exception.LoggingException( LOCATION,
					"LoggingResourceAccessor_0100", new Object[] { 
						"LoggingException", METHOD, 
						"SQLState: " + sqle.getSQLState() + ". Error-Code: " + 
						Integer.toString( sqle.getErrorCode() ) }, sqle );
			}
		}
		
		return msgBytes;
		//@@end
	}
}
