/*
 * Converts between plain text rows (delimited or fixed-width) and XML, in the one direction chosen
 * when the object is configured. Plain to XML reads records, splits each into fields, and writes
 * element tags straight to a UTF-8 writer. In structure mode each line is given a row type, by its
 * position or by a key field. Rows are grouped into recordsets whose counts are validated, and a
 * run can stop after a set number of recordsets and resume on a later call from the line reader
 * and line number kept in fields. XML to plain parses with one of three SAX handlers built with
 * this object. The package-visible row methods then write values with separators, padding and row
 * wrapping to a shared writer. One of the init methods must run before any conversion.
 */
package com.sap.aii.af.sdk.xi.adapter;

import com.sap.aii.af.sdk.xi.adapter.trans.Transform;
import com.sap.aii.af.sdk.xi.adapter.trans.TransformConfig;
import com.sap.aii.af.sdk.xi.adapter.trans.TransformException;
import com.sap.aii.af.sdk.xi.adapter.trans.TransformRequest;
import com.sap.aii.af.sdk.xi.adapter.trans.TransformResponse;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.utilxi.xml.hardener.SAXFeatures;
import com.sap.aii.utilxi.xml.hardener.XMLFactory;
import com.sap.tc.logging.Location;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.xml.parsers.SAXParser;

/**
 * Class for converting plain files to XML and vice versa
 * 
 */
public class Conversion extends Transform {
	/**
	 * Trace location for every logT call; level 100 is the debug level tested in logAndPrint, 300
	 * marks progress messages and 500 marks errors.
	 */
	private static final Location loc = Location.getLocation("com.sap.aii.af.sdk.xi.adapter.Conversion");

	/**
	 * Appears only in log and exception texts.
	 */
	private final static String version = "3.0.5226";
  
	/**
	 * Table which maps the XML special characters to their entity replacements
	 */
	public  Hashtable                charSet;
	        /**
	         * Ends every emitted XML line and every plain row or wrapped row;
	         * init(TransformConfig) may replace the system default with the configured
	         * line.separator value.
	         */
	        String                   lineSep = DEFAULT_LINE_SEPARATOR;
	static  String                   DEFAULT_LINE_SEPARATOR = System.getProperty("line.separator");
	/**
	 * Source of blanks for padding fixed-width fields; longer pads are written as repeated whole
	 * copies plus a remainder.
	 */
	static  String                   paddingStr = "                                                                                                     ";
	/**
	 * Charset used to measure and cut byte-length fields; set from the enc argument for plain to
	 * XML and from encoding_xml2plain for XML to plain.
	 */
	public  String                   encoding;
	        StringWriter             ErrorInfo;
	        /**
	         * Direction flag: true means plain to XML; each conversion entry point throws when
	         * called in the other mode.
	         */
	        boolean                  Plain2XML;
	        /**
	         * Writer for XML to plain output, recreated on each run in convertXML2Plain_i over
	         * either the caller's stream or plainOut2.
	         */
	        OutputStreamWriter       ca2;
	        /**
	         * True when configured through init(TransformConfig), false when configured through
	         * the parameter constructor.
	         */
	        boolean                  calledFromDispatcher;
	        /**
	         * One parameter set per structure type, in the same order as xmlMainRec.structNames;
	         * resolveStructureType returns an index into this array.
	         */
	        XMLParameters[]          listOfXMLParameters;
	        /**
	         * Configuration read in init(TransformConfig) and released by destroy.
	         */
	        Parameter                parameter;
	        /**
	         * Reset to empty at the start of each XML to plain run and reported in the exception
	         * raised after parsing.
	         */
	        String                   parserError;            // Parser error message
	        /**
	         * Line reader kept between calls in structure plain to XML, so a call that stops at
	         * its recordset limit lets the next call read on from the same place.
	         */
	        LineNumberReader         persLnr;
	        /**
	         * Buffer returned to the caller when no output stream is supplied; null when output
	         * goes to the caller's stream.
	         */
	        ByteArrayOutputStream    plainOut2;
	        /**
	         * Holds the values of the first data row while the header line of column names is
	         * being written; addNewFileRow copies it out after the header.
	         */
	        ByteArrayOutputStream    cacheOfFirstRow;
	        /**
	         * Only one of the three handlers is non-null in an XML to plain object; init picks it
	         * from simpleConversion and tableConversion.
	         */
	        SAXTreeStructureSimple   simpleSaxHandler;
	        SAXTreeStructureStruct   structSaxHandler;
	        SAXTreeStructureTable    tableSaxHandler;
	        boolean                  simpleConversion;
	        /**
	         * True only when the mode parameter equals XMB2FILEWITHTABLECONVERSION, ignoring case.
	         */
	        boolean                  tableConversion;
	        /**
	         * Recordset layout for structure plain to XML: structure names, per-type row counts,
	         * key field settings and limits.
	         */
	        RecordSet                xmlMainRec;
	        /**
	         * Parameter set in use: fixed for simple conversion, and switched per structure by
	         * setStructure in structure XML to plain.
	         */
	        XMLParameters            xmlParameters;
	/**
	 * Line being converted; in structure plain to XML it keeps the first unconverted line when a
	 * call stops at its limit, for the next call.
	 */
	private String                   actLine;
	/**
	 * Index of the next field in the current output row; 0 means start of row, which selects the
	 * begin separator and BOM removal.
	 */
	private int                      actualColumn;
	/**
	 * Line number for messages and for the continuation token; structure init sets -1, so a
	 * positive token handed to a fresh object never matches and forces recovery.
	 */
	private int                      myLineNumber;
	/**
	 * Rows written so far in XML to plain; 0 marks the first row, the only one where header modes
	 * 1 and 2 apply.
	 */
	private int                      noOfRows;
	/**
	 * Characters written on the current physical row, used by writeString to wrap at rowWidth.
	 */
	private int                      rowPosition;
	        /**
	         * Parameter sets for structure XML to plain, keyed by the names listed in
	         * xml.recordsetStructure.
	         */
	        Hashtable                struct2plainHashTable;
	/**
	 * Any value other than the exact string "false" makes convertXML2Plain skip input that has no
	 * available bytes.
	 */
	private String                   skipEmptyFile;
	private String                   encoding_xml2plain;
	/**
	 * All generated XML and the first-row cache use this charset, which matches the utf-8
	 * declaration written at the top of each document.
	 */
	private String                   DEFAULT_CHAR_ENCODING = "UTF-8";

	/**
	 * Leaves the object unconfigured; init(TransformConfig) must be called before service.
	 */
	public Conversion() {
	}
  
	/**
	 * Create a conversion object. There are two modes: one for xml to plain
	 * conversion and one for plain to xml conversion.
	 * 
	 * @param para conversion parameters
	 * @param simpleConversion simple row conversion or structure conversion
	 * @param Plain2XML Plain-&gt;XML ? xml-&gt;plain ?
	 */
	public Conversion(Parameter para, boolean simpleConversion, boolean Plain2XML) throws Exception {
		super();

		// Marks this object as configured directly, not through a transform config.
		calledFromDispatcher = false;
		// Builds the parameter sets and handlers for the chosen direction; any configuration error
		// is rethrown as a plain Exception.
		init(para, simpleConversion, Plain2XML);
	}
  
	/**
	 * Conversion of a complete file; returns an OutputStream object with the
	 * complete document
	 */
	public ByteArrayOutputStream convertPlain2XML(InputStream is, String enc, boolean[] tbc, int[] istoken) throws Exception {
		// Collects the whole document in memory and returns it.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		convertPlain2XML(is, baos, enc, tbc, istoken);

		return baos;
	}
  
	private void convertPlain2XML(InputStream is, OutputStream baos, String enc, boolean tbc[],
			int istoken[]) throws Exception {

		// Rejects use of an object that was configured for XML to plain.
		if (!Plain2XML) {
			throw new Exception("Converter not initialized for mode 'Plain->XML'");
		}

		// Stored for byte-length fixed fields, where field widths are counted in bytes of this
		// charset.
		encoding = enc;

		if (simpleConversion) {
			LineNumberReader lnr = null;
			// Input is decoded with the caller's charset, while output is always UTF-8.
			InputStreamReader isr = new InputStreamReader(is, enc);
			loc.logT (300, "Row conversion plain->xml v" + version + " entered");
			// A line reader is used only when records end with a newline; otherwise
			// nextSimpleStruct cuts records at the end separator pattern.
			if (xmlParameters.endWithNewLine) {
				lnr = new LineNumberReader(isr);
			}
      
			// Simple conversion counts lines afresh on each call; no state is carried between
			// calls.
			myLineNumber = 0;

			// The writer wraps the caller's stream and is flushed, not closed, at the end, so that
			// stream stays open.
			OutputStreamWriter ca = new OutputStreamWriter(baos, DEFAULT_CHAR_ENCODING);
			ca.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + lineSep);

			// Without a configured document name the root element is resultset.
			if (xmlParameters.documentName.length() == 0) {
				ca.write("<resultset>" + lineSep);
			} else {
				// docNSroot puts the root element under the ns prefix and binds that prefix to the
				// namespace when one is given.
				if (xmlParameters.docNSroot) {
					ca.write("<ns:" + xmlParameters.documentName +
							 ((xmlParameters.documentNamespace.length() > 0) ?
								(" xmlns:ns=\"" + xmlParameters.documentNamespace + "\">") :
								">" ) + lineSep);
				} else {
					ca.write("<" + xmlParameters.documentName +
							 ((xmlParameters.documentNamespace.length() > 0) ?
								(" xmlns=\"" + xmlParameters.documentNamespace + "\">") :
								">" ) + lineSep);
				}
			}
	            
			// Header modes 1 and 2 take the first record as a header line and pass it to
			// analyzeHeaderLine; mode 2 also drops the record after it.
			if (xmlParameters.processHeaderMode == 1 ||
				xmlParameters.processHeaderMode == 2) {
				String headerLine = null;
				if (xmlParameters.endWithNewLine) {
					// The header line keeps its end separator here; only data lines have it cut
					// off below.
					headerLine = lnr.readLine();
				} else {
					headerLine = nextSimpleStruct(isr);
				}

				myLineNumber++;
				xmlParameters.analyzeHeaderLine(headerLine);
				if (xmlParameters.processHeaderMode == 2) {
					if (xmlParameters.endWithNewLine) {
						lnr.readLine();
					} else {
						nextSimpleStruct(isr);
					}
					myLineNumber++;
				}
			}

			// The end separator's length is cut from the end of the line without checking its
			// text; with pattern ";" the line "1;2;" becomes "1;2".
			if (xmlParameters.endWithNewLine) {
				actLine = lnr.readLine();
				if (actLine != null) {
					actLine = actLine.substring(0, actLine.length()
												- xmlParameters.endSeparatorPattern.length());
				}
			} else {
				actLine = nextSimpleStruct(isr);
			}
			myLineNumber++;

			// Empty records are skipped and produce no row element.
			while (actLine != null) {
				if (actLine.length() > 0 ) {
					try {
						// Any conversion error is rethrown with the document line number, keeping
						// only the original exception's text.
						convertPlainRow2XML(actLine, ca, xmlParameters);
					} catch( Exception e ) {
						// Include current document line no. in the exception ..
						throw new Exception("ERROR converting document line no. " + myLineNumber +
									   " : " + e.toString());
					}
					myLineNumber++;
				}
				if (xmlParameters.endWithNewLine) {
					actLine = lnr.readLine();
					if (actLine != null) {
						actLine = actLine.substring(0, actLine.length()
													- xmlParameters.endSeparatorPattern.length());
					}
				} else {
					actLine = nextSimpleStruct(isr);
				}
			}
	
			// Closing root tag matches the form chosen for the opening one.
			if (xmlParameters.documentName.length() == 0) {
				ca.write("</resultset>" + lineSep);
			} else {
				if (xmlParameters.docNSroot) {
					ca.write("</ns:" + xmlParameters.documentName + ">" + lineSep);
				} else {
					ca.write("</" + xmlParameters.documentName + ">" + lineSep);
				}
			}
	
			// Flushes the UTF-8 encoder so every byte reaches the caller's stream.
			ca.flush();
		} else {
			// A message split (noOfRecordsPerMessage other than -1) needs both arrays to pass the
			// continuation state back; service passes nulls, so a split configuration fails there.
			if (xmlMainRec.noOfRecordsPerMessage != -1 && (tbc == null || istoken == null)) {
				loc.logT(500,
						"ERROR in structure conversion plain->xml configuration: message split not allowed here");
				throw new Exception(
						"ERROR in structure conversion plain->xml configuration: message split not allowed here");
			}

			// One-element arrays act as in/out parameters: tbc[0] means more data remains, and
			// istoken[0] is the line number where the next call resumes.
			if (tbc == null) {
				tbc = new boolean[1];
			}
			if (istoken == null) {
				istoken = new int[1];
			}

			boolean tcbState = tbc[0];
			// Three start cases: new document when tbc[0] is false; continuation when tbc[0] is
			// true and the token equals myLineNumber, reusing persLnr and actLine; recovery when
			// the token differs.
			boolean recoveryMode = tcbState && istoken[0] != myLineNumber;
      
			loc.logT(300,
					"Structure conversion v" + version + " plain->xml entered: " +
					((tcbState) ? ("continue with line " + myLineNumber) : "new") +
					" document conversion");

			if (recoveryMode) {
				loc.logT(300, "IIIEK - line number " + myLineNumber + " <> " + istoken[0]
						+ " - recover mode activated");
				persLnr = new LineNumberReader(new InputStreamReader(is, enc));
				myLineNumber = 0;
				for (int i = 0; i < istoken[0] - 1; i++) {
					persLnr.readLine();
					myLineNumber++;
				}
				actLine = persLnr.readLine();
				myLineNumber++;
				loc.logT(300, "Recovery - starting with line " + myLineNumber + ",\n  content '"
						+ actLine + "'");
			} else if (!tcbState) {
				// A new document opens a fresh reader and skips the configured number of top rows
				// before reading the first data line.
				persLnr = new LineNumberReader(new InputStreamReader(is, enc));
				myLineNumber = 0;
				if (xmlMainRec.noOfTopRowsSkip > 0) {
					for (int i = 0; i < xmlMainRec.noOfTopRowsSkip; i++) {
						persLnr.readLine();
						myLineNumber++;
					}
				}
				actLine = persLnr.readLine();
				myLineNumber++;
				loc.logT(300, "Starting new document conversion, "
						+ ((xmlMainRec.noOfTopRowsSkip > 0) ? "skipping first lines" : "")
						+ ", starting with line " + myLineNumber + ",\n  content '" + actLine + "'");
			}
      
			// In a continuation none of the branches above read anything; actLine still holds the
			// line that stopped the previous call.
			int startLineNo = myLineNumber;
			OutputStreamWriter ca = new OutputStreamWriter(baos, DEFAULT_CHAR_ENCODING);
			ca.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + lineSep);

			// Unlike simple conversion, there is no default root element; without a document name,
			// recordset elements sit at top level.
			if (xmlMainRec.documentName.length() > 0) {
				if (xmlMainRec.docNSroot) {
					ca.write("<ns:" + xmlMainRec.documentName +
							 ((xmlMainRec.documentNamespace.length() > 0) ?
								(" xmlns:ns=\"" + xmlMainRec.documentNamespace + "\">") :
								">" ) + lineSep);
				} else {
					ca.write("<" + xmlMainRec.documentName +
							 ((xmlMainRec.documentNamespace.length() > 0) ?
								(" xmlns=\"" + xmlMainRec.documentNamespace + "\">") :
								">" ) + lineSep);
				}
			}

			// actRowsProcessed drives positional type resolution, actStructCnt counts consecutive
			// rows of type lastInx in the open recordset, recordsetCnt counts closed recordsets,
			// and startNewRecordset says an opening tag is due.
			int actRowsProcessed      =   0;
			boolean startNewRecordset = true;
			int actStructCnt          =   0;
			int lastInx               =  -1;
			int recordsetCnt          =   0;
			int inx                   =  -1;
      
			// Stops at end of input, or once the recordset limit is reached when a limit is set.
			while((xmlMainRec.noOfRecordsPerMessage == -1 ||
				xmlMainRec.noOfRecordsPerMessage > recordsetCnt) &&
				actLine != null) {

				if (actLine.length() == 0) {
					loc.logT(300, "Empty line in document found - ignored");
				} else {
					// -1 means no structure matched; the line is then skipped without output.
					inx = resolveStructureType(actLine, actRowsProcessed);
					boolean found = (inx != -1);

					if (found) {
						// Check now whether a new recordset has started or if the previous is not yet complete ..
						int allowedStrctCnt = -1;
						// cntOfStructs holds each type's row count as a string, and -1 is treated
						// as optional in the checks below.
						if (lastInx != -1) {
							allowedStrctCnt =
								Integer.parseInt((String)xmlMainRec.cntOfStructs.get(lastInx));
	            
							// Accidential format change means loosing an order ...
							if (inx != lastInx && actStructCnt < allowedStrctCnt) {
								// Switching to another type before the previous type reached its
								// fixed count is an error; with a count of 2, one row of that type
								// followed by another type fails here.
								throw new Exception("ERROR consistency check in recordset structure " +
										"validation (line no. " + myLineNumber + ": missing structure" +
										"(s) of type '" + (String)xmlMainRec.structNames.get(lastInx) + "'");
							}

							// Every type between lastInx and inx must be optional; going from type
							// 0 to type 3 needs counts of -1 for types 1 and 2.
							boolean ok = true;
							// Also we must check that there is no intermediate missing struct type:
							// the types between lastInx and inx must be optional
							for (int i=lastInx+1; i<inx; i++) {
								ok = ok && Integer.parseInt((String)xmlMainRec.cntOfStructs.get(i)) == -1;
							}
							if (!ok) {
            					throw new Exception("ERROR consistency check in recordset structure " +
										"validation (line no. " + myLineNumber + ": missing structure" +
										"(s) before type '" + (String)xmlMainRec.structNames.get(inx) + "'");
							}
						}

						// A new recordset starts when the type jumps back to one at or before
						// firstMandatoryStructType, or repeats after reaching its fixed count.
						// With types H(1) and D(3), rows H D D D H open a new recordset at the
						// second H; with H(2), rows H H H open one at the third H.
						if ( (inx < lastInx && inx <= xmlMainRec.firstMandatoryStructType) ||
						(inx == lastInx && allowedStrctCnt > -1 && actStructCnt == allowedStrctCnt) ) {
							// New recordset found
							recordsetCnt++;
							// The first row never reaches this branch, because lastInx is still
							// -1, so a closing tag is always preceded by an opening one.
							if (xmlMainRec.recNSroot) {
								ca.write("</ns:" + xmlMainRec.recordsetName + ">" + lineSep);
							} else {
								ca.write("</" + xmlMainRec.recordsetName + ">" + lineSep);
							}
							startNewRecordset = true;
							// Check first whether the previous raw record table is complete
							if (lastInx+1 < xmlMainRec.noOfStructTypes) {
								// All remaining types must be optional
								boolean ok = true;
								// All types after the last one seen in the closed recordset must
								// be optional.
								for (int i=lastInx+1; i<xmlMainRec.noOfStructTypes; i++) {
									ok = ok && Integer.parseInt((String)xmlMainRec.cntOfStructs.get(i)) == -1;
								}
		            
								if (!ok) {
									throw new Exception("ERROR consistency check in recordset structure " +
											"validation (line no. " + myLineNumber + ": missing structure" +
											"(s) before type '" + (String)xmlMainRec.structNames.get(inx) + "'");
								}
							}
							// The current row is the first of the new recordset.
							actStructCnt = 1;
						} else if (inx == lastInx) {
							// Same type again inside the current recordset.
							actStructCnt++;
						} else {
							// Forward move to a later type starts its count at one.
							actStructCnt = 1;
						}
	          
						// When the limit is reached the row is left unconverted and the line
						// number is not advanced, so actLine and myLineNumber mark the first row
						// of the next message.
						if(xmlMainRec.noOfRecordsPerMessage != -1 &&
								xmlMainRec.noOfRecordsPerMessage <= recordsetCnt) {
							break;
						}

						// An opening recordset tag is written before the first row of each
						// recordset.
						if (startNewRecordset) {
							// Start new raw record set
							if (xmlMainRec.recNSroot) {
								ca.write("<ns:" + xmlMainRec.recordsetName +
										 ((xmlMainRec.recordsetNamespace.length() > 0) ?
											(" xmlns:ns=\"" + xmlMainRec.recordsetNamespace + "\">") :
											">" ) + lineSep);
							} else {
								ca.write("<" + xmlMainRec.recordsetName +
										 ((xmlMainRec.recordsetNamespace.length() > 0) ?
											(" xmlns=\"" + xmlMainRec.recordsetNamespace + "\">") :
											">" ) + lineSep);
							}
						}

						try {
							// Uses the parameter set of the resolved type, not xmlParameters.
							convertPlainRow2XML(actLine, ca, listOfXMLParameters[inx]);
							// State moves forward only after the row converted without error.
							startNewRecordset = false;
							lastInx = inx;
							actRowsProcessed++;
						} catch(Exception e) {
							throw new Exception("ERROR converting document line no. " + myLineNumber +
									" according to structure '" + (String)xmlMainRec.structNames.get(inx) + "':" +
									e.toString()
							);
						}
					}
				}

				// Read the next line; at end of input the last recordset must not lack mandatory
				// trailing types.
				actLine = persLnr.readLine();
				if (actLine == null) {
					// Last line; now we must check that all fields have been completed
					boolean ok = true;
					// inx still holds the type of the most recently resolved row; if that row was
					// unmatched the check is skipped.
					if (inx != -1) {
						for (int i=inx+1; i<xmlMainRec.noOfStructTypes; i++) {
							ok = ok && Integer.parseInt((String)xmlMainRec.cntOfStructs.get(i)) == -1;
						}
					}
					if (!ok) {
						throw new Exception("ERROR consistency check in recordset structure " +
								"validation (line no. " + myLineNumber + ": missing structure" +
								"(s) in last recordset");
					}
				}
				// Counts the line just finished; a break above skips this step.
				myLineNumber++;
			}

			// Closes the recordset that is still open and counts it.
			if (!startNewRecordset) {
				if (xmlMainRec.recNSroot) {
					ca.write("</ns:" + xmlMainRec.recordsetName + ">" + lineSep);
				} else {
					ca.write("</" + xmlMainRec.recordsetName + ">" + lineSep);
				}
				recordsetCnt++;
			}

			if (xmlMainRec.documentName.length() > 0) {
				if (xmlMainRec.docNSroot) {
					ca.write("</ns:" + xmlMainRec.documentName + ">" + lineSep);
				} else {
					ca.write("</" + xmlMainRec.documentName + ">" + lineSep);
				}
			}

			ca.flush();

			// actLine is non-null only when the loop stopped at the limit; the token then names
			// that line for the next call.
			if (actLine != null) {
				istoken[0] = myLineNumber;
				tbc[0] = true;
			} else {
				istoken[0] = 0;
				tbc[0] = false;
			}

			loc.logT(300, "Successful message conversion (containing "
					+ recordsetCnt + " recordset(s)) with " + actRowsProcessed
					+ " structures, constructed from ln.no. " + startLineNo + " to "
					+ (myLineNumber - 1) + ", return with '" + (tbc[0] ? "to be continued" : "ready")
					+ "', token " + istoken[0]);

			// The empty check runs after the document has been written and flushed to the output.
			if(recordsetCnt <= 0 && !xmlMainRec.allowEmptyRecordsets) {
				throw new Exception("Empty Recordsets not allowed");
			}
		}
	}
  
	/**
	 * Conversion of a complete file; returns an OutputStream object with the
	 * complete document
	 */
	public ByteArrayOutputStream convertXML2Plain(InputStream is, String enc)
			throws Exception {

		// A null stream tells the worker to buffer output and return the buffer.
		ByteArrayOutputStream baos = convertXML2Plain_i(is, null, enc);

		return baos;
	}
  
	public void convertXML2Plain(InputStream is, OutputStream os, String enc) throws Exception {
		// In skip mode the check relies on available() reporting zero for empty input.
		if (skipEmptyFile.equals("false")) {
			convertXML2Plain_i(is, os, enc);
		} else if (is.available() > 0) {
			convertXML2Plain_i(is, os, enc);
		}
	}

	/**
	 * One-element array to hold the continuation token between calls of the split conversion.
	 */
	public int[] createToken() {
		return new int[1];
	}
  
	@Override
	public void destroy() {
		super.destroy();

		// Clears the configuration and the direction flag; init must run again before further use.
		parameter = null;
		Plain2XML = false;
	}

	@Override
	public void init(TransformConfig config) throws TransformException {
		super.init(config);
		calledFromDispatcher = true;
		// All settings come from the Parameter object registered under "Parameter".
		parameter = (Parameter) config.getParameters("Parameter");

		String conversionType = (String) parameter.get("xml.conversionType");
		String linesep = (String) parameter.get("line.separator");	
		skipEmptyFile	= (String) parameter.getWithDefault("xml.skipEmptyFile", "false");
		encoding_xml2plain	= (String) parameter.getWithDefault("xml.encoding", DEFAULT_CHAR_ENCODING);

		// line.separator is given in hex; if it cannot be converted the system default stays in
		// place and only a warning is logged.
		if (linesep != null) {
			try {
				lineSep = (new Binary(linesep, "hex")).toString();
			} catch (UnsupportedEncodingException e) {
				config.getLog().log(
						"Transformer Conversion" + version
								+ " Warning initializing conversion routine: unrecognized line.separator in hex '"
								+ linesep + "'; using system default");
			}
		}

		if (conversionType != null) {
			// SimplePlain2XML and StructPlain2XML set the plain to XML direction.
			Plain2XML  = conversionType.equalsIgnoreCase("SimplePlain2XML");
			Plain2XML  = Plain2XML || conversionType.equalsIgnoreCase("StructPlain2XML");

			// SimpleXML2Plain and SimplePlain2XML set simple mode, so StructXML2Plain leaves both
			// flags false.
			simpleConversion = conversionType.equalsIgnoreCase("SimpleXML2Plain");
			simpleConversion = simpleConversion || conversionType.equalsIgnoreCase("SimplePlain2XML");

			// Any other type name fails initialization, after it is logged.
			if (!Plain2XML && !simpleConversion && !conversionType.equalsIgnoreCase("StructXML2Plain")) {
				config.getLog().log(
						"Transformer Conversion" + version
								+ " Error initializing conversion routine: unknown type '" + conversionType
								+ "' found");
				throw new TransformException("Error initializing conversion routine: unknown type '"
						+ conversionType + "' found");
			}
			try {
				// Configuration errors are logged and wrapped in a TransformException that keeps
				// the cause.
				init (parameter, simpleConversion, Plain2XML);
			} catch (Exception e) {
				config.getLog().log("Transformer Conversion" + version
						+ " Error initializing Class: " + e.toString(), e);
				throw new TransformException("Transformer Conversion" + version
						+ " Error initializing Class: " + e.toString(), e);
			}
		} else {
			// A missing conversion type is an initialization error.
			config.getLog().log(
					"Transformer Conversion" + version
							+ " Error initializing conversion routine: 'conversionType' not set");
			throw new TransformException(
					"Error initializing conversion routine: 'conversionType' not set");
		}
	}

	@Override
	public void service(TransformRequest request, TransformResponse response) throws TransformException {
		try {
			InputStream inputStream   = (InputStream)  request.getMessage();
			OutputStream outputStream = (OutputStream) response.getMessage(2048);

			// Direction comes only from the flag set at init; XML to plain always uses the
			// configured xml.encoding.
			if (!Plain2XML) {
				// XML -> ?
				convertXML2Plain(inputStream, outputStream, encoding_xml2plain);
			} else {
				// ? -> XML
				String enc = null;
				// Only a ConversionRequest carries an input encoding; otherwise, or when it
				// returns null, input is read as UTF-8.
				if (request instanceof ConversionRequest) {
					// The message encoding is only known for a ConversionRequest
					enc = ((ConversionRequest) request).getMessageEncoding();
				}
				// Null token arrays mean one document per call and no message split.
				convertPlain2XML(inputStream, outputStream, (enc == null) ? "UTF-8" : enc, null, null);
			}
		} catch (Exception e) {
			// Every failure reaches the caller as a TransformException with the original cause.
			throw new TransformException("Error converting Message: '" + e.toString() + "'", e);
		}
	}
  
	/**
	 * Start a new file row
	 */
	void addNewFileRow() {
		// Header modes 1 and 2 act only when the first row ends: the row written so far is the
		// header of column names, and the real values wait in cacheOfFirstRow.
		try {
			// Mode 2 adds an empty line between header and first data row.
			if (noOfRows == 0 && (xmlParameters.addHeaderMode == 1 ||
						xmlParameters.addHeaderMode == 2) ) {

				ca2.write(xmlParameters.endSeparatorPattern);
				if (xmlParameters.endWithNewLine) {
					ca2.write(lineSep);
				}
				if (xmlParameters.addHeaderMode == 2) {
					ca2.write(lineSep);
				}

				// The cache is decoded as UTF-8, the charset it was written with.
				String hl = new String(cacheOfFirstRow.toByteArray(), DEFAULT_CHAR_ENCODING);
				ca2.write(hl);
            }

			// Goes through writeString so the end separator counts toward row wrapping.
			writeString(ca2, xmlParameters.endSeparatorPattern);

			// rowPosition resets only when rows end with a newline; otherwise wrapping counts
			// straight on across rows.
			if (xmlParameters.endWithNewLine) {
				ca2.write(lineSep);
				rowPosition = 0;
			}

			// The next value starts a new row, so it gets the begin separator.
			actualColumn = 0;
			noOfRows++;
		} catch (IOException ioe) {
			// Write errors are recorded on the active handler instead of thrown;
			// convertXML2Plain_i checks the flag after parsing.
			setParserErrorOccured (true);
			StringWriter sr = new StringWriter();
			ioe.printStackTrace(new PrintWriter(sr));
			loc.logT(500, sr.toString());
			parserError = ioe.toString();
		}
	}
  
	/**
	 * Determine the actual plain parameter set to be used, if there are several
	 * plain definitions in the XML configuration copy document
	 * 
	 * @param structName structure name - corresponds to a plain parameter set
	 */
	void setStructure(String structName) {
		// A null or empty name clears xmlParameters, so addVal2Stream drops values until a
		// structure is set.
		if (structName != null && structName.length() > 0) {
			// An unknown name leaves xmlParameters null and records a parser error, which ends the
			// run after parsing.
			xmlParameters = (XMLParameters)struct2plainHashTable.get(structName);
			if (xmlParameters == null) {
				setParserErrorOccured(true);
				loc.logT(500, "Conversion configuration error: Unknown structure '"
								+ structName + "' found in document");
				parserError = "Conversion configuration error: Unknown structure '"
					+ structName + "' found in document";
			} else {
	      		// Once the parameter structure has been determined, it is
	      		// possible to reset (should not be set) the header option ..
	      		xmlParameters.addHeaderMode = 0;
			}
		} else {
			xmlParameters = null;
		}
	}

	/**
	 * Add a value to the next position within a file row
	 * 
	 * @param colName Name of the parameter (to construct the header)
	 * @param value actual to be converted
	 */
	void addNextValue2FileRow(String colName, String value) {
		try {
			// On the first row with header mode 1 or 2, the column name goes to the output to
			// build the header line, and the value goes to cacheOfFirstRow.
			if (noOfRows == 0 && xmlParameters != null &&
                    (xmlParameters.addHeaderMode == 1 ||
                            xmlParameters.addHeaderMode == 2) ) {

                // A new writer over the cache for each value, flushed so its bytes reach the
                // cache; both streams receive the same separators and padding.
                OutputStreamWriter osw = new OutputStreamWriter(cacheOfFirstRow, DEFAULT_CHAR_ENCODING);
                addVal2Stream(ca2, colName);
                addVal2Stream(osw, value);
                osw.flush();
            } else {
                addVal2Stream(ca2, value);
            }
            
			// Advances even when xmlParameters is null and nothing was written.
			actualColumn++;
		} catch (Exception e) {
			setParserErrorOccured(true);
			StringWriter sr = new StringWriter();
			e.printStackTrace(new PrintWriter(sr));
			loc.logT(500, sr.toString());
			parserError = e.toString();
		}
	}

	/**
	 * Replaces the XML special characters by their entities.
	 * 
	 * @param element the String to be encoded
	 * @param checkISOcontrols also encode ISO-Control characters
	 * @return Element as a pattern-encoded String
	 */
	String checkCharacterSetForXML(String element, boolean checkISOcontrols) {
		// Delimiters come back as tokens, so "a<b" splits into "a", "<", "b" and comes out as
		// "a&lt;b".
		StringTokenizer st = new StringTokenizer(element, "&<>\"'", true);
		// At most one token means no special character, unless the string is one character long,
		// since that one character may itself be special; an empty string is returned unchanged.
		if (st.countTokens() <= 1 && element.length() != 1) {
			if (checkISOcontrols) {
				return checkForISOControls(element);
			} else {
				return element;
			}
		} else {
			StringWriter  sr = new StringWriter();
			while (st.hasMoreTokens()) {
				String str = st.nextToken();
				// Only the five special characters are keys; any other token gets null and is
				// copied as is.
				String rep = (String) charSet.get(str);
				if (rep == null) {
					// It was not one of the '&<>"'... signs
					if (checkISOcontrols) {
						sr.write(checkForISOControls(str));
					} else {
						sr.write(str);
					}
				} else {
					sr.write(rep);
				}
			}
			return sr.toString();
		}
	}
  
	/**
	 * Check String for ISO-control characters
	 */
	String checkForISOControls(String str) {
		StringWriter sr = new StringWriter();
		for (int i = 0; i < str.length(); i++) {
			char chr = str.charAt(i);
			int nc = (int) chr;
			// Only printable ASCII 32..126 passes through. Other characters become a hex entity
			// padded to four digits. For example, tab (9) becomes "&#x0009;" and 200 becomes
			// "&#x00C8;".
			if (nc >= 32 && nc <= 126) {
				sr.write(chr);
			} else {
				sr.write("&#x00");
				if (nc < 16)
					sr.write("0");
				// Code points above 255 keep the fixed "00" prefix and give longer references,
				// such as "&#x0020AC;" for 0x20AC, which still name the same character.
				sr.write(Integer.toString(nc, 16).toUpperCase(Locale.ENGLISH));
				sr.write(";");
			}
		}
		return sr.toString();
	}
  
	/**
	 * Writes the given string to the trace file or console.
	 * 
	 * @param level Severity level for the logger
	 * @param outstr trace or log String
	 */
	void logAndPrint(int level, String outstr) {
		// Level 100 goes to standard output only when debug tracing is on; every other level is
		// always printed. All levels are logged.
		if ((level == 100 && loc.beDebug()) || level != 100) {
			System.out.println(outstr);
		}

        loc.logT(level, outstr);
	}

	/**
	 * Prints and write the exception to the trace file or console
	 * 
	 * @param e exception
	 * @param title
	 */
	void logAndPrint(Throwable e, String title) {
		// The stack trace goes to both the trace and standard output with the title on the line
		// above.
		StringWriter sr = new StringWriter();
		e.printStackTrace(new PrintWriter(sr));
		loc.logT(500, title + "\n" + sr.toString());
		System.out.println(title + "\n" + sr.toString());
	}

	/**
	 * @param isr
	 * @return the next 'physical' record to be processed within the message
	 * @throws IOException
	 */
	String nextSimpleStruct(InputStreamReader isr) throws IOException {

		// Reads one character at a time until the buffer ends with the end separator pattern or
		// input ends; at end of input a record without the separator gives null and the partial
		// text is dropped.
		int ch = 0;
		int ch_read = 0;
		boolean lineSepFound = false;
		StringWriter sw = new StringWriter();

		while (!sw.toString().endsWith(xmlParameters.endSeparatorPattern) && ch != -1) {
			ch = isr.read();
			if (ch == -1 || ch == '\r' || ch == '\n') {
				// Line breaks are skipped; with the 'nl' separator they mark a field boundary
				if (xmlParameters.columnSeparatorChar.equals("'nl'") && lineSepFound) {
					lineSepFound = false;
					sw.write("'nl'");
				}
			} else {
				sw.write(ch);
				ch_read++;
				lineSepFound = true;
			}
		}

		// The end separator is cut off the returned record.
		if (sw.toString().endsWith(xmlParameters.endSeparatorPattern)) {
			return sw.toString().substring(0, sw.toString().length() - xmlParameters.endSeparatorPattern.length());
		} else {
			return null;
		}
	}
  
	/**
	 * Resolve the actual entry in the array listOfXMLParameters representing the
	 * XMLParameter set to be used within the actual conversion
	 */
	int resolveStructureType(String actLine, int actRowsProcessed) {
		// Two ways to pick a row type: by position in a fixed recordset layout, or by matching a
		// key field value.
		boolean found = false;
		int    inx  = -1;

		if (!xmlMainRec.keyfieldMandatory) {
			/* Key field mode not mandatory; key field may exist but independent from it we calculate the recordset position first */
			int structPosition = (actRowsProcessed % xmlMainRec.mainRecSize)+1;
			int structTypRowNo  = 0;
			do {
				structTypRowNo += Integer.parseInt((String)xmlMainRec.cntOfStructs.get(++inx));
			} while(structPosition > structTypRowNo);

			loc.logT(300,
					"Fix recordset structure assume row type '" +(String)xmlMainRec.structNames.get(inx) + "'");
			return inx;
		}
		
		// Key mandatory mode
		String  keyVal = null;
		// Types are tried in configuration order and the first match wins.
		while(!found && inx + 1 < xmlMainRec.noOfStructTypes) {
			// Parse the next key field value ...
			inx++;
			keyVal = listOfXMLParameters[inx].parseKeyFieldValue(actLine);

			// Then validate
			try {
				if (keyVal != null) {
					String keyFieldValueDefinition =
						listOfXMLParameters[inx].keyFieldValue;

						// keyFieldType selects case-sensitive text, case-insensitive text, integer
						// or float comparison; any other type leaves found false.
						if (xmlMainRec.keyFieldType.equalsIgnoreCase(RecordSet.KEYTYPE_CASESTR)) {
							found = keyVal.equals(keyFieldValueDefinition);
						} else if (xmlMainRec.keyFieldType.equalsIgnoreCase(RecordSet.KEYTYPE_INSSTR)) {
							found = keyVal.equalsIgnoreCase(keyFieldValueDefinition);
						} else if (xmlMainRec.keyFieldType.equalsIgnoreCase(RecordSet.KEYTYPE_INTEGER)) {
							found = Integer.parseInt(keyVal) == Integer.parseInt(keyFieldValueDefinition);
						} else if (xmlMainRec.keyFieldType.equalsIgnoreCase(RecordSet.KEYTYPE_FLOAT)) {
							found = Float.parseFloat(keyVal) == Float.parseFloat(keyFieldValueDefinition);
						}
				}
			} catch (Exception e) {
				// A key that does not parse as a number counts as no match for that type.
				found = false;
			}
		}

		// The caller skips the line; the recordset checks then fail if a mandatory row is missing.
		if (!found) {
			loc.logT(300, "Structure identification failed for key '" + xmlMainRec.keyFieldName
					+ "' in document line " + myLineNumber + ", ignore content:\n  '" + actLine
					+ "'");
			
			// The line is ignored; a real error is detected later by the recordset checks
			return -1;
		}
		
		/* Trace the accepted key field */
		loc.logT(100, "Variable recordset structure; found key '" + xmlMainRec.keyFieldName
				+ "' with value'" + listOfXMLParameters[inx].keyFieldValue
				+ "', assume row type '" + (String)xmlMainRec.structNames.get(inx) + "'");

		return inx;
	}

	private void addVal2Stream(OutputStreamWriter os, String value) throws Exception {

		// No structure selected, so the value is dropped.
		if (xmlParameters == null)
			return;

		// The first value of a row drops a leading byte order mark and is preceded by the begin
		// pattern; later values get the column separator and, when set, a line break.
		if (actualColumn == 0) {
            // Remove BOM
            if (value != null && !"".equals(value)) {
			    char[] valueChars = value.toCharArray();
                if (valueChars[0] == '\uFEFF') {
                    char[] valueCharsWithoutBOM = new char[valueChars.length - 1];
                    System.arraycopy(valueChars, 1, valueCharsWithoutBOM, 0, valueCharsWithoutBOM.length);
                    value = new String(valueCharsWithoutBOM);
                }
            }
			writeString(os, xmlParameters.beginSeparatorPattern);
		} else {
			writeString(os, xmlParameters.columnSeparatorChar);
			if (xmlParameters.colEndWithNewLine) {
				writeString(os, lineSep);
			}
		}

		// Delimited mode writes values unpadded and unchecked.
		if (xmlParameters.csvMode) {
			/* Just append value */
			writeString(os, value);
		} else {
			// In fixed-width mode each value needs a configured column width.
			if (actualColumn >= xmlParameters.noOfFormatCols)
				throw new Exception("Consistency error: more fields found in XML structure "
						+ "than specified in conversion parameters! (Value '" + value + "')");

			// FixedFieldMode - field is assigned next name
            int toPad = 0;
            // Pad amount in bytes of the encoding when widths are in bytes, else in characters;
            // width 5 and "ab" give 3 blanks, "ab   ".
            if (xmlParameters.byteLength) {
                toPad = xmlParameters.fieldLengthArray[actualColumn] - value.getBytes(encoding).length;
            } else {
                toPad = xmlParameters.fieldLengthArray[actualColumn] - value.length();
            }

			// Too long values follow fixedLengthTooShortHandling: Error throws, Cut truncates to
			// the width, so width 3 turns "abcdef" into "abc", and any other value writes the
			// whole value.
			if (toPad < 0) {
				if (xmlParameters.fixedLengthTooShortHandling.equals("Error")) {
					throw new Exception("Column value '" + value + "' too long - must stop");
				} else if (xmlParameters.fixedLengthTooShortHandling.equals("Cut")) {
                    if (xmlParameters.byteLength) {     // the column length is specified by byte
                        // Byte cutting decodes only the first width bytes; a multi-byte character
                        // split at the boundary is decoded by the charset's replacement rules.
                        writeString(os,  new String(value.getBytes(encoding), 0, xmlParameters.fieldLengthArray[actualColumn], encoding));
                    } else {        // the column length is specified by char
                        writeString(os, value.substring(0, xmlParameters.fieldLengthArray[actualColumn]));
                    }
                } else { // PASS
                    writeString(os, value);
                }
			} else {
				// Padding writes whole copies of paddingStr while more blanks are needed than it
				// holds, then the remaining prefix.
				writeString(os, value);
				/* Padding with blanks */
				for(; toPad > paddingStr.length(); toPad -= paddingStr.length()) {
					writeString(os, paddingStr);
				}
				writeString(os, paddingStr.substring(0, toPad));
			}
		}
	}

	/**
	 * Returns the element name of field actI: a header name with a header mode, else "field" + actI.
	 * Returns null if actI is beyond the header names and additional fields are skipped.
	 */
	private static String fieldName(XMLParameters xmlParameterSet, int actI) throws Exception {
		// Without header processing the names are field0, field1 and so on.
		if (xmlParameterSet.processHeaderMode == 0) {
			return "field" + actI;
		}
		// Past the last header name, null tells the caller to drop the remaining fields when
		// skipAdditionalLastFields is set; otherwise it is a configuration error.
		if (actI > xmlParameterSet.fieldNameArray.length-1) {
			if (xmlParameterSet.skipAdditionalLastFields) {
				return null;
			}
			throw new Exception("ERROR in configuration / structure '"
						+ xmlParameterSet.prefix + "': More elements in "
						+ "file csv structure than field names specified!");
		}
		return xmlParameterSet.fieldNameArray[actI];
	}

	private void convertPlainRow2XML(String line, OutputStreamWriter ca, XMLParameters xmlParameterSet)
            throws Exception {
		// Enclosure strings and their escapes, used to split and unquote delimited fields.
		String enclBegin, enclEnd, enclBeginEsc, enclEndEsc;
		enclBegin    = xmlParameterSet.enclBegin;
		enclEnd      = xmlParameterSet.enclEnd;
		enclBeginEsc = xmlParameterSet.enclBeginEsc;
		enclEndEsc   = xmlParameterSet.enclEndEsc;

		// An empty line produces no output at all.
		if (line.length() > 0) {
			// Each row becomes one element named structureTitle, indented with tabs.
			ca.write("\t<" + xmlParameterSet.structureTitle + ">" + lineSep);

			// The begin separator is written as its own element only when both the pattern and the
			// element name are set.
			if (xmlParameterSet.beginSeparatorPattern.length() > 0 &&
                    xmlParameterSet.addBeginSeparator.length() > 0) {
				ca.write("\t\t<" + xmlParameterSet.addBeginSeparator + ">");
				ca.write(xmlParameterSet.beginSeparatorPattern);
				ca.write("</" + xmlParameterSet.addBeginSeparator + ">" + lineSep);
			}
			if ( xmlParameterSet.csvMode ) {
				// Tokenizing starts after the begin pattern; the loop below treats tokens equal to
				// the separator as delimiters, so they must be returned as tokens.
				MyStringTokenizer mySt = new MyStringTokenizer(
						line.substring(xmlParameterSet.beginSeparatorPattern.length()),
						xmlParameterSet.columnSeparatorChar, enclBegin, enclEnd, enclBeginEsc,
						enclEndEsc, true);
	                
				// Starting true makes a leading separator yield an empty first field. "a;;b" gives
				// a, an empty field1, then b, while a trailing separator adds no empty field.
				boolean delimFound = true;
				int actI = 0;
				String elemName;
				String elem;
                String field;
				int i = 0;
				// Token count is taken once, before the loop consumes tokens.
				int max_i = mySt.countTokens();
				for (i = 0; i < max_i; i++) {
					elem = (String) mySt.nextElement();
	    
					if (!xmlParameterSet.columnSeparatorChar.equalsIgnoreCase(elem)) {
						delimFound = false;
						// Enclosures are removed before trimming, so blanks inside quotes are
						// trimmed as well.
						if( xmlParameterSet.enclConversion){
                            elem = convertEncls(elem, enclBegin, enclEnd, enclBeginEsc, enclEndEsc);
						}
	    
						if(xmlParameterSet.trimFields) {
							field = elem.trim();
						} else {
							field = elem;
						}

						if (xmlParameterSet.checkCharacterSet) {
							field = checkCharacterSetForXML(field, xmlParameterSet.checkISOSet);
						}

						// A null name stops the row; the remaining tokens are ignored.
						elemName = fieldName(xmlParameterSet, actI);
						if (elemName == null) {
							break;	// we will ignore the remaining tokens
						}
						actI++;
						// The key field element is left out unless addKeyField is set.
						if (xmlParameterSet.keyFieldName == null ||
								!xmlParameterSet.keyFieldName.equals(elemName) ||
								xmlParameterSet.addKeyField) {
							ca.write("\t\t<" + elemName + ">");
							ca.write(field);
							ca.write("</" + elemName + ">" + lineSep);
						}
	                } else {
	                    if (delimFound) {
	                        elemName = fieldName(xmlParameterSet, actI);
	                        if (elemName == null)
	                            break;
	                        actI++;
							ca.write("\t\t<" + elemName + ">");
							ca.write("</" + elemName + ">" + lineSep);
		                }
	                    delimFound = true;
	                }
				}

				// Fewer fields in the line than field names specified
				if (xmlParameterSet.processHeaderMode != 0 &&
						actI < xmlParameterSet.fieldNameArray.length ) {
					if (xmlParameterSet.errorWhenLastFieldsMissing) {
						throw new Exception("ERROR in configuration / structure '"
									+ xmlParameterSet.prefix + "':"
									+ " Less elements in file csv structure than field names specified!"
									+ " (Change value for 'missingLastFields' parameter from ERROR to ADD or IGNORE"
									+ " if this should be allowed) ");

					} else if (xmlParameterSet.addWhenLastFieldsMissing) {
						for(i = actI; i < xmlParameterSet.fieldNameArray.length; i++) {
							elemName = xmlParameterSet.fieldNameArray[i];
							ca.write("\t\t<" + elemName + ">");
							ca.write("</" + elemName + ">" + lineSep);
						}
					}
				}
			} else {
				// FixedFieldMode
				if (xmlParameterSet.newValidation)
					convertFixFieldStruct2XML(line, ca, xmlParameterSet);
				else {
					// old validation
                    if (xmlParameterSet.byteLength) {   // The column lengths are specified by byte
                        // set the beginning position to beginSeparatorPattern
                        int startPos = xmlParameterSet.beginSeparatorPattern.getBytes(encoding).length;
                        // Byte mode measures the begin pattern, fields and separator in bytes of
                        // the current encoding.
                        byte[] lineBytes = line.getBytes(encoding);
                
                        // loop FieldNumber times to parse each field
                        for (int i = 0; i < xmlParameterSet.noOfFormatCols; i++) {
                            // Field i spans fieldLengthArray[i] units from startPos.
                            int endPos = startPos + xmlParameterSet.fieldLengthArray[i];       // compute the endPos = beginPos + fieldlength

                            // Without keepIncompleteFields only the last field may be shorter than
                            // its width; an earlier field running past the end stops the row if
                            // lastFieldsOptional is set, else throws.
                            if (!xmlParameterSet.keepIncompleteFields) {
                                if (i == xmlParameterSet.noOfFormatCols - 1) {
                                    if (endPos > lineBytes.length) {
                                        endPos = lineBytes.length;
                                    }
                                } else {
                                    if (endPos > lineBytes.length) {    // data incomplete
                                        if (xmlParameterSet.lastFieldsOptional) { // lastField is allowed missing
                                            break;                          // break from the parse loop
                                        } else {
                                            throw new Exception("Consistency error: field(s) missing - " +
                                                    "specify 'lastFieldsOptional' parameter to allow this");
                                        }
                                    }
                                }
                            } else {    // keepIncompleteFields
                                // With keepIncompleteFields a field that starts past the end is
                                // handled the same way, and a field that starts inside the line
                                // but runs past it is shortened.
                                if (startPos >= lineBytes.length) {
                                    if (xmlParameterSet.lastFieldsOptional) { // lastField is allowed missing
                                        break;                          // break from the parse loop
                                    } else {
                                        throw new Exception("Consistency error: field (s) missing - " +
                                                "specify 'lastFieldsOptional' parameter to allow this");
                                    }
                                } else if (endPos > lineBytes.length) {     // data incomplete
                                    endPos = lineBytes.length;
                                }
                            }

                            /** first clean the bytes */
                            Arrays.fill(xmlParameterSet.fieldBytes, endPos - startPos, xmlParameterSet.fieldBytes.length, (byte)32);
                            /** then extract the field */
                            System.arraycopy(lineBytes, startPos, xmlParameterSet.fieldBytes, 0, endPos - startPos);
                            // trimFields to remove the leading and tailing spaces
                            String field;
                            // fieldBytes is a scratch buffer of the parameter set, blank-filled
                            // past the field; only the first endPos - startPos bytes are decoded.
                            if (xmlParameterSet.trimFields) {
                                field = new String(xmlParameterSet.fieldBytes, 0, endPos - startPos, encoding).trim();
                            } else {
                                field = new String(xmlParameterSet.fieldBytes, 0, endPos - startPos, encoding);
                            }
                            // check the character set
                            if (xmlParameterSet.checkCharacterSet) {
                                field = checkCharacterSetForXML(field, xmlParameterSet.checkISOSet);
                            }
                            // The key field element is left out unless addKeyField is set.
                            if (xmlParameterSet.keyFieldName == null ||
                                    !xmlParameterSet.keyFieldName.equals(xmlParameterSet.fieldNameArray[i]) ||
                                    xmlParameterSet.addKeyField) {
                                ca.write("\t\t<" + xmlParameterSet.fieldNameArray[i] + ">");
                                ca.write(field);
                                ca.write("</" + xmlParameterSet.fieldNameArray[i] + ">" + lineSep);
                            }

                            /** new start position of next field */
                            startPos = endPos + xmlParameterSet.columnSeparatorChar.getBytes(encoding).length;
                        }

                    } else { // The column lengths are specified by char
                        // set the beginning position to beginSeparatorPattern
                        int startPos = xmlParameterSet.beginSeparatorPattern.length();

                        // loop FieldNumber times to parse each field
                        for (int i = 0; i < xmlParameterSet.noOfFormatCols; i++) {
                            // Character mode with widths [3,2] and separator ";" reads "abc;de" as
                            // "abc" and "de", because the next start skips the separator length.
                            int endPos = startPos + xmlParameterSet.fieldLengthArray[i];       // compute the endPos = beginPos + fieldlength

                            if (!xmlParameterSet.keepIncompleteFields) {
                                if (i == xmlParameterSet.noOfFormatCols - 1) {
                                    if (endPos > line.length()) {
                                        endPos = line.length();
                                    }
                                } else {
                                    if (endPos > line.length()) {    // data incomplete
                                        if (xmlParameterSet.lastFieldsOptional) { // lastField is allowed missing
                                            break;                          // break from the parse loop
                                        } else {
                                            throw new Exception("Consistency error: field(s) missing - " +
                                                    "specify 'lastFieldsOptional' parameter to allow this");
                                        }
                                    }
                                }
                            } else {    // keepIncompleteFields
                                if (startPos >= line.length()) {
                                    if (xmlParameterSet.lastFieldsOptional) { // lastField is allowed missing
                                        break;                          // break from the parse loop
                                    } else {
                                        throw new Exception("Consistency error: field (s) missing - " +
                                                "specify 'lastFieldsOptional' parameter to allow this");
                                    }
                                } else if (endPos > line.length()) {     // data incomplete
                                    endPos = line.length();
                                }
                            }

                            // extract the field from the line
                            // trimFields to remove the leading and tailing spaces
                            String field;
                            // Trimming removes the padding blanks.
                            if (xmlParameterSet.trimFields) {
                                field = line.substring(startPos, endPos).trim();
                            } else {
                                field = line.substring(startPos, endPos);
                            }
                            if (xmlParameterSet.checkCharacterSet) {
                                field = checkCharacterSetForXML(field, xmlParameterSet.checkISOSet);
                            }
                            // Same key field rule as in byte mode.
                            if (xmlParameterSet.keyFieldName == null ||
                                    !xmlParameterSet.keyFieldName.equals(xmlParameterSet.fieldNameArray[i]) ||
                                    xmlParameterSet.addKeyField) {
                                ca.write("\t\t<" + xmlParameterSet.fieldNameArray[i] + ">");
                                ca.write(field);
                                ca.write("</" + xmlParameterSet.fieldNameArray[i] + ">" + lineSep);
                            }

                            // new start position of next field
                            startPos = endPos + xmlParameterSet.columnSeparatorChar.length();
                        }

                    }
				}

			}

			// The end separator is echoed as its own element only when both pattern and element
			// name are set.
			if (xmlParameterSet.endSeparatorPattern.length() > 0 && xmlParameterSet.addEndSeparator.length() > 0) {
				ca.write("\t\t<" + xmlParameterSet.addEndSeparator + ">");
				ca.write(xmlParameterSet.endSeparatorPattern);
				ca.write("</" + xmlParameterSet.addEndSeparator + ">" + lineSep);
			}

			// Each row closes its element and is flushed at once.
			ca.write("\t</" + xmlParameterSet.structureTitle + ">" + lineSep);
			ca.flush();
		}
	}
  
	private void convertFixFieldStruct2XML(String line, OutputStreamWriter ca, XMLParameters xmlParameterSet)
            throws Exception {
        // Missing trailing fields follow missingLastFields (ERROR, ADD or skip); a field cut short
        // by the end of the line needs keepIncompleteFields; and data beyond the last field is an
        // error unless skipAdditionalLastFields is set.
        int startPos;
        int endPos;
		String field;
		/** When calculating the start/end positions:
		 ** If the column length is specified by byte: use byte to calculate;
		 ** If the column length is specified by char: use char to calculate;
		 **/

        if (xmlParameterSet.byteLength) {
            // Byte mode measures the begin pattern in bytes of the current encoding.
            startPos = xmlParameterSet.beginSeparatorPattern.getBytes(encoding).length;
            endPos = startPos;
            byte[] lineBytes = line.getBytes(encoding);

		/* FixedFieldMode */
            for (int i = 0; i < xmlParameterSet.noOfFormatCols; i++) {
                endPos = startPos + xmlParameterSet.fieldLengthArray[i];

                // A field starting at or after the end of the line is missing.
                if (startPos >= lineBytes.length) {
                    if (xmlParameterSet.errorWhenLastFieldsMissing) {
                        throw new Exception("ERROR in configuration / structure '"
                                + xmlParameterSet.prefix + "':"
                                + " Less elements in file fixed length structure "
                                + "than field names specified!"
                                + " (Change value for 'missingLastFields' parameter from ERROR to ADD or IGNORE"
                                + " if this should be allowed " );

                    } else if (xmlParameterSet.addWhenLastFieldsMissing) {
						/* We accept this structure - write empty fields */
                        field = "";
                    } else { // SKIP
                        // Skipping still advances startPos, so every later field is also missing
                        // and skipped.
                        startPos = endPos + xmlParameterSet.columnSeparatorChar.length();
                        continue;
                    }
                } else {
                    // A field that starts inside the line but runs past its end is shortened only
                    // when keepIncompleteFields is set.
                    if (endPos > lineBytes.length) {
                        if (xmlParameterSet.keepIncompleteFields) {
                            endPos = lineBytes.length;
                        } else {
                            // Must use ERROR - this should throw an exception ..
                            throw new Exception("Consistency error: last field in structure '"
                                    + xmlParameterSet.prefix + "' is incomplete"
                                    + " - specify 'keepIncompleteFields' parameter accordingly to allow this");
                        }
                    }

                    // The scratch buffer is blank-filled after the field before the field bytes
                    // are copied in.
                    Arrays.fill(xmlParameterSet.fieldBytes, endPos - startPos, xmlParameterSet.fieldBytes.length, (byte)32);
                    System.arraycopy(lineBytes, startPos, xmlParameterSet.fieldBytes, 0, endPos - startPos);
                    if (xmlParameterSet.trimFields) {
                        field = new String(xmlParameterSet.fieldBytes, 0, endPos - startPos, encoding).trim();
                    } else {
                        field = new String(xmlParameterSet.fieldBytes, 0, endPos - startPos, encoding);
                    }

                    if (xmlParameterSet.checkCharacterSet) {
                        field = checkCharacterSetForXML(field, xmlParameterSet.checkISOSet);
                    }
                }

                // Fields added as empty under ADD are written like any other field.
                if (xmlParameterSet.keyFieldName == null ||
                        !xmlParameterSet.keyFieldName.equals(xmlParameterSet.fieldNameArray[i]) ||
                        xmlParameterSet.addKeyField) {
                    ca.write("\t\t<" + xmlParameterSet.fieldNameArray[i] + ">");
                    ca.write(field);
                    ca.write("</" + xmlParameterSet.fieldNameArray[i] + ">" + lineSep);
                }
                // The next field starts after this field's width plus the column separator.
                startPos = endPos + xmlParameterSet.columnSeparatorChar.length();
            }

            // endPos is now the end of the last field; with widths [3,2], "abcdefg" leaves two
            // extra bytes and fails.
            if (lineBytes.length > endPos && !xmlParameterSet.skipAdditionalLastFields) {
                throw new Exception("ERROR in configuration / structure '"
                        + xmlParameterSet.prefix + "':"
                        + " fixed length structure longer than specified!"
                        + " (Change value for 'additonalLastFields' parameter from ERROR to IGNORE"
                        + " if this should be allowed " );
            }
        } else {    // specified by char
            // Character mode follows the same rules, with positions counted in characters.
            startPos = xmlParameterSet.beginSeparatorPattern.length();
            endPos = startPos;

            /* FixedFieldMode */
            for (int i = 0; i < xmlParameterSet.noOfFormatCols; i++) {
                endPos = startPos + xmlParameterSet.fieldLengthArray[i];

                // A field starting at or after the end of the line is missing.
                if (startPos >= line.length()) {
                    if (xmlParameterSet.errorWhenLastFieldsMissing) {
                        throw new Exception("ERROR in configuration / structure '"
                                + xmlParameterSet.prefix + "':"
                                + " Less elements in file fixed length structure "
                                + "than field names specified!"
                                + " (Change value for 'missingLastFields' parameter from ERROR to ADD or IGNORE"
                                + " if this should be allowed " );

                    } else if (xmlParameterSet.addWhenLastFieldsMissing) {
						/* We accept this structure - write empty fields */
                        field = "";
                    } else { // SKIP
                        // Skipping advances past the width so later fields stay aligned, and
                        // missing.
                        startPos = endPos + xmlParameterSet.columnSeparatorChar.length();
                        continue;
                    }
                } else {
                    // A shortened last field is accepted only with keepIncompleteFields.
                    if (endPos > line.length()) {
                        if (xmlParameterSet.keepIncompleteFields) {
                            endPos = line.length();
                        } else {
                            // Must use ERROR - this should throw an exception ..
                            throw new Exception("Consistency error: last field in structure '"
                                    + xmlParameterSet.prefix + "' is incomplete"
                                    + " - specify 'keepIncompleteFields' parameter accordingly to allow this");
                        }
                    }

                    if (xmlParameterSet.trimFields) {
                        field = line.substring(startPos, endPos).trim();
                    } else {
                        field = line.substring(startPos, endPos);
                    }

                    if (xmlParameterSet.checkCharacterSet) {
                        field = checkCharacterSetForXML(field, xmlParameterSet.checkISOSet);
                    }
                }

                if (xmlParameterSet.keyFieldName == null ||
                        !xmlParameterSet.keyFieldName.equals(xmlParameterSet.fieldNameArray[i]) ||
                        xmlParameterSet.addKeyField) {
                    ca.write("\t\t<" + xmlParameterSet.fieldNameArray[i] + ">");
                    ca.write(field);
                    ca.write("</" + xmlParameterSet.fieldNameArray[i] + ">" + lineSep);
                }
                startPos = endPos + xmlParameterSet.columnSeparatorChar.length();
            }

            // With widths [3,2], "abcdefg" has two extra characters and fails unless extra data is
            // allowed.
            if (line.length() > endPos && !xmlParameterSet.skipAdditionalLastFields) {
                throw new Exception("ERROR in configuration / structure '"
                        + xmlParameterSet.prefix + "':"
                        + " fixed length structure longer than specified!"
                        + " (Change value for 'additonalLastFields' parameter from ERROR to IGNORE"
                        + " if this should be allowed " );
            }
        }
    }
  
	/**
	 * Removes the enclosures from the string and replaces the enclosure escape
	 * strings within enclosures by the enclosure strings
	 **/
	private String convertEncls(String  str,         String enclBegin,    String enclEnd,
			String enclBeginEsc, String enclEndEsc) {
		// Text outside enclosures is copied; inside, escape strings become the enclosure strings
		// and enclEnd closes the enclosure. With quote enclosures and escape "\"\"", "\"a\"\"b\""
		// gives a"b.
		StringWriter swr = new StringWriter();
		boolean inBegin = false;
		int startInd = 0;
		int level    = 0;

		int i = 0;
		while( i<str.length() ){
			if( !inBegin){
				if (str.startsWith(enclBegin, i)) {
					swr.write( str.substring(startInd, i) );
					i += enclBegin.length();
					startInd  = i;
					inBegin   = true;
					level++;
				} else i++;
			} else {
				int ii = i;
				// Escapes are tested before enclEnd, so a doubled quote is not taken as the
				// closing one.
				if(enclBeginEsc.length()>0 && str.startsWith(enclBeginEsc, i)){
					swr.write( str.substring(startInd, i));
					swr.write(enclBegin);
					i += enclBeginEsc.length();
					startInd = i;
				}
				if(enclEndEsc.length()>0 && str.startsWith(enclEndEsc, i)){
					swr.write( str.substring(startInd, i));
					swr.write(enclEnd);
					i += enclEndEsc.length();
					startInd = i;
				}
				if (str.startsWith(enclEnd, i)) {
					swr.write( str.substring(startInd, i) );
					i += enclEnd.length();
					startInd = i;
					inBegin = false;
					level--;
				}
				// Nothing matched at this position, so move one character on.
				if( ii == i) i++;
			}
		}
		// Copies what follows the last enclosure, or the rest of an enclosure that was never
		// closed.
		swr.write( str.substring(startInd, i) );
		return swr.toString();
	}
   
	private ByteArrayOutputStream convertXML2Plain_i(InputStream is, OutputStream os, String enc) throws Exception {
		SAXParser parser = null;

		// Field widths are measured in the configured xml.encoding, while the output writer uses
		// the enc argument.
		encoding = encoding_xml2plain;

		if (Plain2XML) 
			throw new Exception("Converter not initialized for mode 'XML->Plain'");
			
		try {
			loc.logT (300, "Conversion v" + version + " xml->csv entered");

			// Per-run state is reset so one object can convert several documents.
			plainOut2 = null;
			cacheOfFirstRow = new ByteArrayOutputStream();
			noOfRows = 0;
			actualColumn = 0;
			actLine = null;
			persLnr = null;

			// Writes either to a fresh buffer that is returned, or straight to the caller's
			// stream.
			if (os == null) {
				plainOut2 = new ByteArrayOutputStream();
				ca2 = new OutputStreamWriter(plainOut2, enc);
			} else {
				plainOut2 = null;
				ca2 = new OutputStreamWriter(os, enc);
			}

			// Header modes 3 and 4 write a fixed header line before parsing, in simple conversion
			// only; mode 4 adds an empty line.
			if (simpleConversion && (xmlParameters.addHeaderMode == 3 ||
					xmlParameters.addHeaderMode == 4)) {
				ca2.write(xmlParameters.headerLineDefinition);
				ca2.write(lineSep);
				if (xmlParameters.addHeaderMode == 4) {
					ca2.write(lineSep);
				}
			}

			// The error flag is reset on whichever handler is active.
			setParserErrorOccured (false);
			parserError = "";
			rowPosition = 0;
			actualColumn = 0;

			SAXFeatures saxFeatures = new SAXFeatures(false, true);
			
			// The parser is released in the finally block.
			parser = XMLFactory.getSecuredSAXParser(saxFeatures);

			// The handler chosen at init drives the conversion through the row methods.
			if (simpleConversion) {
				parser.parse(is, simpleSaxHandler);
			} else if (tableConversion) {
				parser.parse(is, tableSaxHandler);
			} else {
				parser.parse(is, structSaxHandler);
			}

			// Errors recorded during parsing become an exception here, after the document has been
			// parsed.
			if(parserErrorOccured()) {
				loc.logT(500, "XML parser error '" + parserError + "', probably wrong document format specified - must quit with error");
				throw new Exception("Message processing failed in XML parser: '" + parserError +
                                "', probably configuration error in file adapter (XML parser error)");
			}

			ca2.flush();

			// Null when output went to the caller's stream.
			return plainOut2;
		} catch (Exception e) {
			// Every failure, including the one thrown above, is logged and wrapped with its text
			// in a new Exception.
			logAndPrint(e, "Exception in XML Parser (format problem?)");
			throw new Exception("Exception in XML Parser (format problem?):'" + e.toString() + "'");
		} finally {
			XMLFactory.dispose(parser);
		}
	}
  

	/**
	 * The flag lives on the active handler, chosen by the same tests as in convertXML2Plain_i.
	 */
	private void setParserErrorOccured(boolean flag) {
		if (simpleConversion) {
			simpleSaxHandler.parserErrorOccured = flag;
		} else if (tableConversion) {
			tableSaxHandler.parserErrorOccured = flag;
        } else {
			structSaxHandler.parserErrorOccured = flag;
        }
	}

	private boolean parserErrorOccured() {
		if (simpleConversion) {
			return simpleSaxHandler.parserErrorOccured;
		} else if (tableConversion) {
			return tableSaxHandler.parserErrorOccured;
        } else { 
			return structSaxHandler.parserErrorOccured;
        }
	}

	private void init(Parameter para, boolean simpleConversion, boolean Plain2XML) throws Exception {
		try {
			// The same two settings are read in init(TransformConfig), so both configuration paths
			// set them.
			skipEmptyFile	= (String) para.getWithDefault("xml.skipEmptyFile", "false");
			encoding_xml2plain	= (String) para.getWithDefault("xml.encoding", DEFAULT_CHAR_ENCODING);
              
			this.Plain2XML = Plain2XML;
			this.simpleConversion = simpleConversion;

			loc.logT (300, "Converter version '" + version + "': Create objects for " +
					((simpleConversion) ? "simple row" : " sructure") +
					" conversion '" +(Plain2XML ? "Plain2XML" : "XML2Plain") + "'");

			// XML to plain needs a SAX handler and fresh row state; plain to XML instead needs the
			// escape table.
			if (!Plain2XML) {
				tableConversion  = para.get("mode") != null;
				tableConversion  = tableConversion &&
					((String)para.get("mode")).equalsIgnoreCase("XMB2FILEWITHTABLECONVERSION");

				if (simpleConversion) {
					simpleSaxHandler = new SAXTreeStructureSimple(this);
					 structSaxHandler = null;
					  tableSaxHandler = null;
				} else {
					simpleSaxHandler = null;
					if (tableConversion)  {
						tableSaxHandler = new SAXTreeStructureTable(this);
						structSaxHandler = null;
					} else {
						tableSaxHandler = null;
						structSaxHandler = new SAXTreeStructureStruct(this);
					}
				}

				plainOut2 = null;
				cacheOfFirstRow = new ByteArrayOutputStream();
				noOfRows = 0;
				actualColumn = 0;
				actLine = null;
				persLnr = null;
			} else {
				// The five XML special characters and their entities, used by
				// checkCharacterSetForXML.
				charSet = new Hashtable<String, String>(5);
				charSet.put("&", "&amp;");
				charSet.put("<", "&lt;");
				charSet.put(">", "&gt;");
				charSet.put("\"", "&quot;");
				charSet.put("'", "&apos;");
			}
	 
			// Simple conversion uses one parameter set, checked at once so configuration errors
			// surface at init.
			if (simpleConversion) {
	            xmlParameters = new XMLParameters(para, null, Plain2XML);
	            try {
					xmlParameters.check();
            	} catch( Exception e)  {
                    logAndPrint(e, "Creating XMLParameters object failed");
					throw new Exception(e.toString());
                }
			} else if( Plain2XML ) {
				// Makes the first continuation check on this object go into recovery, as no token
				// equals -1.
				myLineNumber = -1;
				xmlMainRec = new RecordSet(para);
				try {
					xmlMainRec.check();
				} catch( Exception e ) {
					logAndPrint(e, "Creating XMLParameters main object failed");
					throw new Exception(e.toString());
				}

				// One parameter set per structure type, with names taken from the recordset
				// definition.
				listOfXMLParameters = new XMLParameters[xmlMainRec.noOfStructTypes];
				for (int i=0; i<xmlMainRec.noOfStructTypes; i++) {
					listOfXMLParameters[i] = new XMLParameters(para, (String)xmlMainRec.structNames.get(i), true);
					try {
						listOfXMLParameters[i].check();
					} catch( Exception e ) {
						logAndPrint(e, "Creating XMLParameters object for '"
								+ (String)xmlMainRec.structNames.get(i) + "' failed");
						throw new Exception(e.toString());
					}
				}
			} else {
				// Structure XML to plain needs the comma-separated list of structure names; each
				// gets its own checked parameter set, and a repeated name replaces the earlier
				// entry.
				struct2plainHashTable = new Hashtable<String, XMLParameters>();
				String structString   = (String) para.get("xml.recordsetStructure");
				if (structString == null) {
					throw new Exception("Mandatory key 'xml.recordsetStructure' missing!");
				}

				StringTokenizer st = new StringTokenizer(structString, ",");
				while (st.hasMoreTokens()) {
					String structName = st.nextToken();
					XMLParameters xmlp = new XMLParameters(para, structName, false);
					xmlp.check();
					struct2plainHashTable.put(structName, xmlp);
				}
			}
		} catch (Exception e) {
			// Any setup error is logged with its stack trace and rethrown as a plain Exception
			// with the original text.
			logAndPrint(e, "Creating XML2PlainConversion object failed");
			throw new Exception(e.toString());
		}
	}

	private void writeString(OutputStreamWriter os, String str) throws  IOException {
		// With a positive rowWidth output is cut into physical rows of that width. At width 10 and
		// position 8, "abcd" writes "ab", a line break, then "cd", ending at position 2.
		if (xmlParameters.rowWidth > 0) {
			int len = str.length();
			// A string that exactly fills the row also takes the split path, so the line break
			// comes right after it.
			if (rowPosition + len  < xmlParameters.rowWidth) {
				rowPosition += len;
				os.write(str);
			} else {
				int actLen = xmlParameters.rowWidth - rowPosition;
				os.write(str.substring(0, actLen));
				os.write(lineSep);
				rowPosition = 0;
				writeString(os, str.substring(actLen));
			}
		} else {
			// Without a row width, strings are written unchanged and rowPosition is not tracked.
			os.write(str);
		}
	}
}
