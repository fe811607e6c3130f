package com.sap.aii.adapter.jdbc;

import com.sap.aii.adapter.jdbc.configuration.XI2JDBCConfiguration;
import com.sap.aii.adapter.jdbc.trans.Transform;
import com.sap.aii.adapter.jdbc.trans.TransformException;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.utilxi.xml.hardener.SAXFeatures;
import com.sap.aii.utilxi.xml.hardener.XMLFactory;
import com.sap.engine.interfaces.messaging.api.MessageKey;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.Statement;

import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

/**
 * This class represents an extension of the JDBC Adapter's XML-Format. The extension
 * is a represented by a specialized class which implements the <CODE>com.sap.aii.adapter.jdbc.trans.Transform</CODE> 
 * interface.
 */

public class xml2sql extends Transform {

	/**
	 * One handler is created in init and reused for every call. service pushes all per-message
	 * state into it before each parse.
	 */
	private SAXHandler saxHandler; // Use SAXHandler object for parsing data
	private String name;
	/** configuration */
	private XI2JDBCConfiguration cfg_;

	/** defines the EXTENSION version of the Adapter (format is Major.Minor.PatchLevel) */
	private static final String version = "3.0.3012";
	/** Revision identifier of this file, needed for support purposes. */
	private static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_jdbc_service/psrv/api/com/sap/aii/adapter/jdbc/xml2sql.java#1 $";
	/** trace */
	private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);

	/**
	 * Class constructor. Initializes the variable name.
	 * 
	 * @param channel_name The name represented by this transform config (P1).
	 */
	public xml2sql(String channel_name) {
		final String SIGNATURE = "xml2sql(String)";

		TRACE.entering(SIGNATURE, new Object[]{channel_name});

		this.name = channel_name;

		TRACE.exiting(SIGNATURE);

	}

	/**
	 * Initializes this transform (P1). Stores the configuration and creates the SAX handler.
	 * This method is called before the first invocation of <CODE>service</CODE>.
	 *
	 * @param cfg  Adapter configuration context; 
	 * @exception  TransformException  error initializing the state of this object
	 */
	public void init(XI2JDBCConfiguration cfg) throws TransformException {
		final String SIGNATURE = "init(XI2JDBCConfiguration)";

		TRACE.entering(SIGNATURE, new Object[]{cfg});

		cfg_ = cfg;

		try {
			// The handler takes the escaping and null-handling settings once, at init time.
			// service needs init to have run first, because saxHandler and cfg_ are set only here.
			saxHandler = new SAXHandler(cfg_.getApostropheEscapeSequence(), cfg_.getColumnNameDelimiter(), cfg_.getEmptyStringMeansNull());
			TRACE.infoT(SIGNATURE, Categories.JDBC, "transform class XML2DBExtension version " + version + " successfully initialized");
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			TRACE.errorT(SIGNATURE, Categories.JDBC, "SOA.apt_jdbc.0059", sw.toString() + " initializing class XML2DBExtension");
			throw new TransformException("Error '" + e.toString() + "' initializing class XML2DBExtension version " + version);
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Parses the XML request with the SAX handler, which does the database processing and writes the result.
	 *
	 * @param objIn is an InputStream input object which contains XML data
	 * @param objOut is an OutputStream output object which receives the result
	 * @param stmt 
	 * @param conn 
	 * @param logSQLStatement 
	 * @param pmk 
	 * @return the output object, or the handler's result list
	 * @exception TransformException 
	 */
	public Object service(Object objIn, Object objOut, Statement stmt, Connection conn, boolean logSQLStatement, MessageKey pmk) throws TransformException {

		final String SIGNATURE = "service(Object, Object)";

		StringWriter swrError = new StringWriter();
		SAXParser parser = null;

		try {
			TRACE.entering(SIGNATURE);

			// Assign variables to input and output streams
			InputStream is = (InputStream) objIn;
			OutputStream os = (OutputStream) objOut;

			// --------------------------------------------------------------------------------------------------------------------------------------------
			// SAX parser processing on input file -> do the database processing inside the SAX handler!!
			// --------------------------------------------------------------------------------------------------------------------------------------------

			saxHandler.setSysCheck(cfg_.getReplaceSysName()); // transfer information about
			// SYS replacement into the SAX handler
			saxHandler.setWhereClause(!cfg_.isConditionRequired());
			saxHandler.setOutputStream(os);
			saxHandler.setStatement(stmt);
			saxHandler.setPMK(pmk);
			saxHandler.setLogSQLStatement(logSQLStatement);

			// transfer date format to SAX handler
			saxHandler.setDateFormatter(cfg_.getDateFormat());
			saxHandler.setTimeFormatter(cfg_.getTimeFormat());
			saxHandler.setTimestampFormatter(cfg_.getTimestampFormat());

			// pass the connection and database options on to the saxHandler object
			saxHandler.setConnection(conn);
			saxHandler.setBatchMode(cfg_.getBatchMode());
			saxHandler.setOracleCLOBSupport(cfg_.getOracleClobSupport());
			// SQL injection protection settings
			saxHandler.setDBBindMode(cfg_.checkIfSQLBindModeEnable());
			saxHandler.setDateWithBindMode(cfg_.checkIfDateWithBindModeEnable());
			saxHandler.setESCQuote(cfg_.checkIfESCQuoteEnable());

			SAXFeatures saxFeatures = new SAXFeatures(false, true);
			saxFeatures.addPositiveFeature("http://xml.org/sax/features/namespaces"); // This feature must be set to get access to the prefix and the local namespace
			saxFeatures.addPositiveFeature("http://xml.org/sax/features/namespace-prefixes");
			// A new parser is taken from the factory for each call. It is given back in the
			// finally block on every path.
			parser = com.sap.aii.utilxi.xml.hardener.XMLFactory.getSecuredSAXParser(saxFeatures);
			// The database statements run inside the handler callbacks while the document is
			// parsed, not after parsing.
			parser.parse(is, saxHandler);
			os.flush();

			// The handler reports its own failures through errorOccured and errorText, not by
			// throwing. That text is turned into a TransformException at the end of the method.
			if (!saxHandler.errorOccured) {
				// The return type depends on the handler: either its list of results or the output
				// stream the results were written to.
				if (saxHandler.responseIsList) {
					TRACE.infoT(SIGNATURE, Categories.JDBC, " database processing finished successfully, return LinkedList<AdapterResult> object");
					TRACE.exiting(SIGNATURE);
					return saxHandler.getList();
				} else {
					TRACE.infoT(SIGNATURE, Categories.JDBC, " database processing finished successfully, return OutputStream object");
					TRACE.exiting(SIGNATURE);
					return os;
				}
			} else {
				TRACE.errorT(SIGNATURE, Categories.JDBC, "SOA.apt_jdbc.0060", "Error in sax handler parsing request: " + saxHandler.errorText);
				TRACE.exiting(SIGNATURE);
				swrError.write("Error processing request in sax parser: " + saxHandler.errorText);
			}

		} catch (IOException ioe) {
			StringWriter sw = new StringWriter();
			ioe.printStackTrace(new PrintWriter(sw));
			TRACE.errorT(SIGNATURE, Categories.JDBC, "SOA.apt_jdbc.0061", sw.toString() + " initializing class XML2DBExtension");

			TRACE.exiting(SIGNATURE);
			swrError.write("ERROR occured parsing request:" + ioe.toString());
		} catch (SAXException saxe) {
			StringWriter sw = new StringWriter();
			saxe.printStackTrace(new PrintWriter(sw));
			TRACE.errorT(SIGNATURE, Categories.JDBC, "SOA.apt_jdbc.0062", sw.toString() + " initializing class XML2DBExtension");

			TRACE.exiting(SIGNATURE);
			swrError.write("ERROR occured parsing request:" + saxe.toString());
		} catch (Exception t) {
			// Any other exception is caught as well. Every failure then ends as a single
			// TransformException, thrown only after the parser has been disposed.
			TRACE.catching("Unexpected Exception:", "SOA.apt_jdbc.0121", t);
			swrError.write("Unexpected error:" + t.toString());
		} finally {
			XMLFactory.dispose(parser);
		}

		// Every failure path above writes non-empty text into swrError, so any text here means the
		// request failed.
		if (swrError.toString().length() > 0) {
			throw new TransformException(swrError.toString());
		} else {
			return null;
		}

	}

}
