package com.sap.aii.messaging.adapter;

import com.sap.aii.messaging.adapter.trans.Transform;
import com.sap.aii.messaging.adapter.trans.TransformConfig;
import com.sap.aii.messaging.adapter.trans.TransformException;
import com.sap.aii.messaging.adapter.trans.TransformRequest;
import com.sap.aii.messaging.adapter.trans.TransformResponse;
import com.sap.aii.messaging.lang.Binary;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogController;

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
import java.util.StringTokenizer;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Converts plain (csv or fixed length) documents to XML and XML documents to plain format,
 * either row by row (simple conversion) or according to a recordset structure.
 */
public class Conversion extends Transform {

    /**
     * Logging location for all messages; logAndPrint treats severity 100 as debug output, which is
     * printed to the console only when debug is enabled.
     */
    private static final Location loc = Location
            .getLocation("com.sap.aii.messaging.adapter.Conversion");

    //~ Version Information ======================================================================================

    private static final String version = "3.0.5227";

    //~ Attributes ===============================================================================================

    public Hashtable charSet;

    /**
     * Written after every generated XML line and at the end of every plain row;
     * init(TransformConfig) replaces it when a hex "line.separator" parameter decodes
     * successfully.
     */
    String lineSep = DEFAULT_LINE_SEPARATOR;

    /**
     * Static fields are initialised before any instance exists, so lineSep's initializer always
     * sees the system value here.
     */
    static String DEFAULT_LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Source of space padding for fixed-width output; addVal2Stream writes it in chunks, so a
     * field may need more padding than this string holds.
     */
    static String paddingStr = "                                                                                                     ";

    /**
     * Charset used to measure and cut fields by byte length; convertPlain2XML sets it from the
     * caller's encoding, and convertXML2Plain_i sets it from encoding_xml2plain.
     */
    public String encoding;

    StringWriter ErrorInfo;

    //~ Attributes for processing ================================================================================    

    boolean Plain2XML;

    /**
     * Writer for the plain output of the current XML-to-plain run, recreated on each call either
     * over plainOut2 or over the caller's stream.
     */
    OutputStreamWriter ca2;

    /**
     * Set to true by init(TransformConfig) and to false by the public constructor.
     */
    boolean calledFromDispatcher = false;

    /**
     * One parameter set per structure type, index-aligned with xmlMainRec.structNames and
     * cntOfStructs; resolveStructureType returns an index into this array.
     */
    XMLParameters[] listOfXMLParameters;

    /**
     * Holds the configuration only when init(TransformConfig) was used; destroy clears it.
     */
    Parameter parameter;

    /**
     * Created in init for the XML-to-plain direction; convertXML2Plain_i draws a new parser from
     * it on every call.
     */
    SAXParserFactory saxFactory_;

    /**
     * Text of the most recent failure recorded by the row-building methods; it goes into the
     * exception when the active handler's error flag is set after parsing.
     */
    String parserError;
    
    /**
     * Reader kept between calls of structured convertPlain2XML, so a continued call reads on from
     * where the previous call stopped instead of reading its own stream.
     */
    LineNumberReader persLnr;

    /**
     * Buffer returned by convertXML2Plain_i when no output stream is given; it is null when the
     * caller supplies the stream, so that call returns null.
     */
    ByteArrayOutputStream plainOut2;

    /**
     * With addHeaderMode 1 or 2, receives the first row's values while its column names go to ca2,
     * so addNewFileRow can emit the header line first and the cached values after it.
     */
    ByteArrayOutputStream cacheOfFirstRow;

    /**
     * Handler for simple XML-to-plain conversion; init leaves exactly one of the three handlers
     * non-null, matching the mode.
     */
    SAXTreeStructureSimple simpleSaxHandler;

    SAXTreeStructureStruct structSaxHandler;

    SAXTreeStructureTable tableSaxHandler;

    /**
     * True for row-by-row conversion with a single parameter set; false for recordset or structure
     * conversion.
     */
    boolean simpleConversion;

    /**
     * Set only for XML to plain, when the "mode" parameter equals XMB2FILEWITHTABLECONVERSION
     * ignoring case; it selects the table handler.
     */
    boolean tableConversion;

    /**
     * Recordset layout for structured plain-to-XML: structure names, occurrence counts kept as
     * strings with -1 for a variable count, key settings and the message split size.
     */
    RecordSet xmlMainRec;

    /**
     * The single parameter set in simple mode; in structure XML-to-plain, setStructure switches it
     * to the current structure's set, or to null.
     */
    XMLParameters xmlParameters;

    /**
     * Current plain line; in structured mode it is read one line ahead, so after a split it
     * already holds the first line of the next message.
     */
    private String actLine;

    /**
     * Zero-based column within the plain row being built; at 0 the next value gets
     * beginSeparatorPattern instead of the column separator.
     */
    private int actualColumn;

    /**
     * One-based number of actLine in structured mode; init sets it to -1, which never matches a
     * returned istoken, so a continued call on a fresh instance enters recovery.
     */
    private int myLineNumber;

    /**
     * Rows completed in the current XML-to-plain document; the value 0 is what triggers
     * header-line handling.
     */
    private int noOfRows;

    /**
     * Characters already written on the current physical output row; writeString compares it with
     * rowWidth to decide where to break the row.
     */
    private int rowPosition;

    // ~ Variables of Dispatcher Interface ------------------------------

    Hashtable struct2plainHashTable;

    /**
     * Read in init(TransformConfig); any value other than "false" makes the three-argument
     * convertXML2Plain skip input that reports no available bytes.
     */
    private String skipEmptyFile;

    /**
     * Charset of the plain output and of byte-length measuring for XML to plain; only
     * init(TransformConfig) sets it, defaulting to UTF-8.
     */
    private String encoding_xml2plain;

    //~ Constructors =============================================================================================

    public Conversion() {
    }

    /**
     * Inits the class
     *
     * @param  para
     * @param  simpleConversion
     * @param  Plain2XML
     *
     * @throws  Exception
     */
    public Conversion(Parameter para, boolean simpleConversion, boolean Plain2XML)
            throws Exception {
        // This path leaves skipEmptyFile and encoding_xml2plain unset, because only
        // init(TransformConfig) reads those parameters.
        this.calledFromDispatcher = false;
        init(para, simpleConversion, Plain2XML); // initialize parameter and objects
    }

    //~ Methods ==================================================================================================

    /**
     * Converts a plain document into XML. For structured conversion the document may be split
     * into several messages; tbc and istoken carry the state between the calls.
     *
     * @param  is request InputStream containing the plain document
     * @param  enc encoding of the plain document
     * @param  tbc true if this message represents a document which has already been parsed
     *             - the parsing must be continued after the last line read
     * @param  istoken line number at which processing of the document continues
     *
     * @return  The ByteArrayOutputStream
     * @exception Exception
     */
    public ByteArrayOutputStream convertPlain2XML(InputStream is, String enc, boolean[] tbc, int[] istoken) 
	   throws Exception {

		// Plain2XML is fixed by init; an instance set up for XML to plain reaches the exception at
		// the end of this method.
		if (Plain2XML) {
			this.encoding = enc;
			if (simpleConversion) {
				LineNumberReader lnr = null;
				// The input is decoded with the caller's encoding, while the XML is always encoded
				// as UTF-8 in the declaration and in the writer.
				InputStreamReader isr = new InputStreamReader(is, enc);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				loc.logT(300, "Row conversion plain->xml v" + version + " entered");
				// With endWithNewLine, records are physical lines; otherwise nextSimpleStruct cuts
				// records at endSeparatorPattern. lnr stays null in that case, and every later use
				// of lnr is guarded by the same flag.
				if (xmlParameters.endWithNewLine) {
					lnr = new LineNumberReader(isr);
				}
				// Counts records for error messages; it advances after the header records and
				// after each non-empty data record only, so empty records do not shift the
				// numbers.
				myLineNumber = 0;
                OutputStreamWriter ca = new OutputStreamWriter(baos, "UTF-8");
                ca.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>"+lineSep);
                // An empty documentName gives the fixed root "resultset"; with docNSroot the root
                // uses the ns prefix and declares xmlns:ns, otherwise any namespace becomes the
                // default namespace.
                if (xmlParameters.documentName.length() == 0) {
                    ca.write("<resultset>"+lineSep);
                } else {
                	if (xmlParameters.docNSroot) {
                		ca.write("<ns:"+xmlParameters.documentName+
                			(xmlParameters.documentNamespace.length() > 0 ? " xmlns:ns=\""+xmlParameters.documentNamespace+"\">" : ">")
                			+lineSep);
                	} else {
                		ca.write("<"+xmlParameters.documentName+
                			(xmlParameters.documentNamespace.length() > 0 ? " xmlns=\""+xmlParameters.documentNamespace+"\">" : ">")
                			+lineSep);
                	}
                }
                String headerLine = null;
                // Header modes 1 and 2 take the first record as the header, from which
                // analyzeHeaderLine takes the field names; mode 2 also discards the record after
                // it. Example: mode 2 reads and drops two records before data starts, and
                // myLineNumber reaches 3 for the first data record.
                if (xmlParameters.processHeaderMode == 1 ||
                		xmlParameters.processHeaderMode == 2) {
        			if (xmlParameters.endWithNewLine) {
        				headerLine =  lnr.readLine();
        			} else {
        				headerLine =  nextSimpleStruct(isr);
        			}
    				myLineNumber++;
       			
                	xmlParameters.analyzeHeaderLine(headerLine);
                    
                	if (xmlParameters.processHeaderMode == 2) {
        				if (xmlParameters.endWithNewLine) {
        					headerLine =  lnr.readLine();
        				} else {
        					headerLine =  nextSimpleStruct(isr);
        				}
        				myLineNumber++;
                	}
                }

				if (xmlParameters.endWithNewLine) {
					this.actLine = lnr.readLine();
					if (this.actLine != null) {
						// Removes as many trailing characters as endSeparatorPattern has, without
						// checking the line ends with it. Example: pattern ";" and line "a,b;"
						// give "a,b"; a line shorter than the pattern makes substring throw.
						this.actLine = this.actLine.substring(0, this.actLine.length() - xmlParameters.endSeparatorPattern.length()); // cut only working if at end of file data
					}
				} else {
					this.actLine = nextSimpleStruct(isr); // analyze endSeparatorPattern 				
				}
                myLineNumber++;
                // Empty records are skipped here, and convertPlainRow2XML also ignores empty
                // lines.
                while (this.actLine != null) {
					if (this.actLine.length() > 0) {
						try {
							convertPlainRow2XML(this.actLine, ca, xmlParameters);
						} catch (Exception e) {
							// The wrapped message keeps only the cause's text and the record
							// number, so the caller sees which input record failed.
							throw new Exception("ERROR converting document line no. "
								+ myLineNumber + " : " + e.toString());
						}
						myLineNumber++;
					}
					if (xmlParameters.endWithNewLine) {
						this.actLine = lnr.readLine();
						if (this.actLine != null) {
							this.actLine = this.actLine.substring(0, this.actLine.length() - xmlParameters.endSeparatorPattern.length()); // cut only working if at end of file data
						}
					} else {
						this.actLine = nextSimpleStruct(isr); // analyze endSeparatorPattern
					}
				}
                // The closing tag mirrors the opening choice of "resultset", ns prefix or plain
                // name.
                if(xmlParameters.documentName.length() == 0) {
                    ca.write("</resultset>"+lineSep);
                } else {
                	if (xmlParameters.docNSroot) {
                		ca.write("</ns:"+xmlParameters.documentName+">"+lineSep);
                	} else {
                		ca.write("</"+xmlParameters.documentName+">"+lineSep);
                	}
               }
                // OutputStreamWriter buffers internally; without flushing, the returned buffer
                // could miss the end of the document.
                ca.flush();
                return baos;
            } else { // structured plain 2 XML conversion
            	// A message split (noOfRecordsPerMessage other than -1) needs caller arrays to
            	// hand the resume state back; service passes null for both, so a split
            	// configuration fails there.
            	if (!(xmlMainRec.noOfRecordsPerMessage == -1 || (tbc != null && istoken != null))) {
            		loc.logT(500,"ERROR in structure conversion plain->xml configuration: message split not allowed here");
            		throw new Exception	("ERROR in structure conversion plain->xml configuration: message split not allowed here");
            	}
            	// Local arrays let the code below read and write the state the same way; their
            	// values are simply dropped afterwards.
            	if (tbc == null) { tbc = new boolean[1]; }
            	if (istoken == null) { istoken = new int[1]; }

            	boolean documentProcessingContinued = tbc[0];
            	// A continued call whose token differs from this instance's line number cannot
            	// rely on persLnr and actLine, so the document is re-read from the given stream.
            	// When the numbers match, neither branch runs, is is not read at all, and the
            	// stored reader and read-ahead line carry on.
            	boolean recoveryMode = documentProcessingContinued && istoken[0] != this.myLineNumber; 
            				  
            	loc.logT(300, "Structure conversion v"
            		+ version
            		+ " plain->xml entered: "
            		+ (documentProcessingContinued ? "continue with line " + this.myLineNumber
            				: "new") + " document conversion");
                
            	if (recoveryMode) {
                	loc.logT(300, "IIIEK - line number " + this.myLineNumber + " <> " + istoken[0] + 
                			" - recover mode activated");
                	this.persLnr = new LineNumberReader(new InputStreamReader(is, enc));
                    this.myLineNumber = 0;
                	
                	for (int i=0; i < istoken[0] - 1; i++) {
                    	this.persLnr.readLine();
                    	this.myLineNumber++;
                    }
                	this.actLine = this.persLnr.readLine();
                    this.myLineNumber++;
                    loc.logT(300, "Recovery - starting with line " + this.myLineNumber + ",\n  content '" + this.actLine + "'");
                } else if (!documentProcessingContinued) {
                	// Start of a new document: fresh reader on the given stream, then
                	// noOfTopRowsSkip lines are read and discarded, with the line count including
                	// them.
                	this.persLnr = new LineNumberReader(new InputStreamReader(is, enc));
                	this.myLineNumber = 0;
                	if (this.xmlMainRec.noOfTopRowsSkip > 0) {
                		for (int i=0; i<xmlMainRec.noOfTopRowsSkip; i++) {
                			this.persLnr.readLine();
                			this.myLineNumber++;
                		}
                	}
                   	this.actLine = this.persLnr.readLine();
                    this.myLineNumber++;
                    loc.logT(300, "Starting new document conversion, " + (xmlMainRec.noOfTopRowsSkip > 0 ? "skipping first lines" : "") + ", starting with line " + this.myLineNumber + ",\n  content '" + this.actLine + "'");
                }
                           
                // First line of this message, kept only for the summary log.
                int startLineNo = myLineNumber;
                
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                OutputStreamWriter ca = new OutputStreamWriter(baos, "UTF-8");
                ca.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>"+lineSep);

                // Unlike simple mode, an empty documentName writes no root element at all, so a
                // message may hold recordset elements at top level.
                if (this.xmlMainRec.documentName.length() > 0) {
                	if (xmlMainRec.docNSroot) {
                		ca.write("<ns:"+xmlMainRec.documentName+
                			(xmlMainRec.documentNamespace.length() > 0 ? " xmlns:ns=\""+xmlMainRec.documentNamespace+"\">" : ">")
                			+lineSep);
                	} else {
                		ca.write("<"+xmlMainRec.documentName+
                			(xmlMainRec.documentNamespace.length() > 0 ? " xmlns=\""+xmlMainRec.documentNamespace+"\">" : ">")
                			+lineSep);
                	}
                }

                // actRowsProcessed counts converted lines and drives the position arithmetic in
                // resolveStructureType; lastInx is the structure index of the previous converted
                // line, and -1 before the first one.
                int actRowsProcessed = 0;
                boolean startNewRecordset = true;
                // Occurrences of structure lastInx in the current recordset, compared with that
                // type's configured count.
                int actStructCnt = 0 ; // number of struct occurance in actual record
                // Note the comment's -1 meaning: a structure type whose configured count is -1 may
                // occur any number of times.
                int allowedStrctCnt; // number of struct occurances allowed (-1 = undetermined)
                int lastInx = -1;
                int recordsetCnt = 0;
                int inx = -1;
                
                // stop after the configured number of recordsets or at the end of the document
                while (((xmlMainRec.noOfRecordsPerMessage == -1) || xmlMainRec.noOfRecordsPerMessage > recordsetCnt)
                		&& actLine != null) {
		                // Empty lines produce no output but still advance myLineNumber at the end
		                // of the loop body.
		                if (actLine.length() == 0) { // empty line - ignore
		                	loc.logT(300, "Empty line in document found - ignored");
		                } else {
		    				// A line whose structure cannot be identified is dropped here;
		    				// resolveStructureType already logged its content.
		    				inx = resolveStructureType(actLine, actRowsProcessed);
		 					boolean found = (inx != -1); 
		    					
		    				if (found) {
		    					allowedStrctCnt = -1;
		    					if (lastInx != -1) {
		    						// When the type changes, the previous type must have reached
		    						// its configured count. Example: counts "1","2","1" with one
		    						// type-1 line followed by a type-2 line fails, because 1 < 2.
		    						allowedStrctCnt = Integer.parseInt((String) xmlMainRec.cntOfStructs.get(lastInx));
		        					if (inx != lastInx && actStructCnt < allowedStrctCnt) {
		           						throw new Exception("ERROR consistency check in recordset structure validation (line no. " + myLineNumber + ": missing structure(s) of type '" + 
		           								(String) xmlMainRec.structNames.get(lastInx) + "'");
		           					}
		        					boolean ok = true;
		 		        			// Every type strictly between the previous and the current one
		 		        			// must be optional (-1). When inx is smaller than lastInx this
		 		        			// loop does not run.
		 		        			for (int i=lastInx + 1; i < inx; i++) {
		 		        				ok = ok && (Integer.parseInt((String) xmlMainRec.cntOfStructs.get(i)) == -1);
		 		        			}
		 		        			if (!ok) {
		            					throw new Exception("ERROR consistency check in recordset structure validation (line no. " + myLineNumber + ": missing structure(s) before type '" + 
		        								(String) xmlMainRec.structNames.get(inx) + "'");
		 		        			}
		    					}

		    					// A recordset closes when the type jumps back to or before
		    					// firstMandatoryStructType, or when the same type already has its
		    					// full count. Example: with the first type's count "1", a second
		    					// line of that type starts a new recordset. A jump back to a later
		    					// type stays in the current recordset.
		    					if (inx < lastInx && inx <= xmlMainRec.firstMandatoryStructType || // missing structures in actual recordset detected
		    						inx == lastInx && allowedStrctCnt > -1 && actStructCnt == allowedStrctCnt) // too many structs of same type in actual recordset detected
		    					{
		    						// close actual recordset
		    						recordsetCnt++;
		    						
		    						if(xmlMainRec.recNSroot) {
		    							ca.write("</ns:"+xmlMainRec.recordsetName+">"+lineSep);
		    						} else {	
		    							ca.write("</"+xmlMainRec.recordsetName+">"+lineSep);
		    						}
		    						// ... and start new one
		    						startNewRecordset = true;

		        					// The closed recordset must not lack mandatory trailing types:
		        					// every type after lastInx must have count -1.
		        					if (lastInx + 1 < xmlMainRec.noOfStructTypes) {
		        						boolean ok = true;
		        						for (int i=lastInx + 1; i < xmlMainRec.noOfStructTypes; i++) {
		     		        				ok = ok && (Integer.parseInt((String) xmlMainRec.cntOfStructs.get(i)) == -1);
		     		        			}
		     		        			if (!ok) {
		        							throw new Exception("ERROR consistency check in recordset structure validation (line no. " + myLineNumber + ": missing structure(s) before type '" + 
		       									(String) xmlMainRec.structNames.get(inx) + "'");
		     		        			}
		        					}
		    						
		    						// The line that caused the close is the first occurrence in
		    						// the new recordset.
		    						actStructCnt = 1;
		    					} else if (inx == lastInx){
		    						actStructCnt++;
		    					} else {
		    						actStructCnt = 1;
		    					}
		    						    					
		    					// When the split limit is reached, the loop leaves before
		    					// converting this line and before reading the next one. actLine
		    					// and myLineNumber therefore still point at this line, and it
		    					// becomes the token for the next call.
		    					if (xmlMainRec.noOfRecordsPerMessage != -1 && xmlMainRec.noOfRecordsPerMessage <= recordsetCnt) {
		    						break;
		    					}
		    					
		    					// The recordset element opens lazily at its first converted line,
		    					// so a message never contains an empty recordset element.
		    					if (startNewRecordset) {
		    						if (xmlMainRec.recNSroot) {
										 ca.write("<ns:"+xmlMainRec.recordsetName+
									                (xmlMainRec.recordsetNamespace.length() > 0 ? " xmlns:ns=\""+xmlMainRec.recordsetNamespace+"\">" : ">")
									                +lineSep);
									  } else {
										 ca.write("<"+xmlMainRec.recordsetName+
											  (xmlMainRec.recordsetNamespace.length() > 0 ? " xmlns=\""+xmlMainRec.recordsetNamespace+"\">" : ">")
											  +lineSep);
									  }
		    								
		    					} 
		    					
		    					// State advances only after a successful conversion, so a failing
		    					// line leaves lastInx and the counters unchanged.
		    					try {
		    						convertPlainRow2XML(actLine, ca, listOfXMLParameters[inx]);
		    						startNewRecordset = false;
		    						lastInx = inx;
		    						actRowsProcessed++;
		    					} catch (Exception e) {
		    						throw new Exception("ERROR converting document line no. " + myLineNumber + " according to structure '" +  
		    								(String) xmlMainRec.structNames.get(inx) + "':" + e.toString());
		    					}
		    				}
		                }
	                
	                // if this was the last valid line in file - check validity...
					actLine = persLnr.readLine();

	                // At end of input, every type after the last resolved type must be optional;
	                // when no line was ever resolved, inx is -1 and the check is skipped.
	                if (actLine == null) {
    					boolean ok = true;
    					if (inx != -1) {
    						for (int i=inx+1; i < xmlMainRec.noOfStructTypes; i++) {
    							ok = ok && (Integer.parseInt((String) xmlMainRec.cntOfStructs.get(i)) == -1);
    						}
    					}
    					if (!ok) {
    						throw new Exception("ERROR consistency check in recordset structure validation (line no. " + myLineNumber + ": missing structure(s) in last recordset"); 
    					}
	                }
				// Runs for every line, including empty and unidentified ones, so myLineNumber
				// stays equal to the physical line number of actLine.
				myLineNumber++;
                } // end of while

                // After the split break the recordset is already closed and startNewRecordset is
                // true; only at end of input is an open recordset still waiting to be closed here.
                if (!startNewRecordset) {
                	if(xmlMainRec.recNSroot) {
						   ca.write("</ns:"+xmlMainRec.recordsetName+">"+lineSep);
					   } else {	
						   ca.write("</"+xmlMainRec.recordsetName+">"+lineSep);
					   }
                	recordsetCnt++;
                }
                
                if(xmlMainRec.documentName.length() > 0) {
                	if (xmlMainRec.docNSroot) {
                		ca.write("</ns:"+xmlMainRec.documentName+">"+lineSep);
                	} else {
                		ca.write("</"+xmlMainRec.documentName+">"+lineSep);
                	}
                }
                ca.flush();

                // A remaining read-ahead line means the document continues: its line number goes
                // out as the token. At end of input the token becomes 0, and since myLineNumber is
                // never 0 after a read, a later continued call would enter recovery.
                if (actLine != null) {
                	istoken[0] = myLineNumber; 
                	tbc[0] = true;
                } else {
                	istoken[0] = 0; 
                	tbc[0] = false;
                }
                loc.logT(300, "Successful message conversion (containing " + recordsetCnt + 
                		" recordset(s)) with " + actRowsProcessed +
                		" structures, constructed from ln.no. " + startLineNo + " to " + (myLineNumber - 1) +
                		", return with '" + (tbc[0]?"to be continued":"ready") + "', token " + istoken[0]);
                // Zero recordsets, for example from empty input or only unidentified lines, give
                // an empty buffer when allowed and otherwise an exception.
                if (recordsetCnt > 0) {
                	return baos;
                } else if (xmlMainRec.allowEmptyRecordsets) { // transfer message even though no records are included
                	return new ByteArrayOutputStream();
                } else {
        	    	throw new Exception("Empty Recordsets not allowed");
                }
            }
		} else {
			throw new Exception("Converter not initialized for mode 'Plain->XML'");
		}				
	}
    
    /**
	 * @param  is request InputStream
	 * @param  enc encoding of the plain output
	 *
	 * @return  The ByteArrayOutputStream
	 *
	 * @exception  Exception
	 */
	public ByteArrayOutputStream convertXML2Plain(InputStream is, String enc)
			throws Exception {
		// With no output stream, the result is built in plainOut2 and returned; the skipEmptyFile
		// check of the three-argument form does not apply here.
		return convertXML2Plain_i(is, null, enc);
	}
	
	
	 /**
		 * Converts unless 'xml.skipEmptyFile' is set and the input is empty.
		 *
		 * @param  is request InputStream
		 * @param  os OutputStream receiving the plain document
		 * @param  enc encoding of the plain output
		 *
		 * @exception  Exception
		 */
		public void convertXML2Plain(InputStream is, OutputStream os, String enc)
				throws Exception {
			// A null or "false" setting always converts; otherwise emptiness is judged by
			// available(), which reports only the bytes readable without blocking.
			if (skipEmptyFile == null || skipEmptyFile.equals("false")) {
				convertXML2Plain_i(is, os, enc);
			} else {
				if (is.available() > 0) {
					convertXML2Plain_i(is, os, enc);
				}
			}
		}

	/**
	 * Supplies the one-element array that convertPlain2XML uses as its resume token.
	 */
	public int[] createToken() { return new int[1]; }
	
    public void destroy() {
		// Resetting Plain2XML makes any later convertPlain2XML call throw until init runs again.
		super.destroy();
		parameter = null;
		Plain2XML = false;
	}

	/**
	 * @param  config
	 *
	 * @exception  TransformException
	 */
	public void init(TransformConfig config) throws TransformException {
		// The superclass init runs first; then line separator, empty-file flag and output encoding
		// are read before the conversion type decides the direction.
		super.init(config);
		calledFromDispatcher = true;
		
	    parameter = (Parameter)config.getParameters("Parameter");
	    String conversionType = (String) parameter.get("xml.conversionType");
		String linesep = (String) parameter.get("line.separator");
		// skipEmptyFile is set only here. After the public constructor it is still null,
		// which the three-argument convertXML2Plain treats like "false".
		skipEmptyFile = (String) parameter.getWithDefault("xml.skipEmptyFile", "false"); //$NON-NLS-1$
		encoding_xml2plain = (String) parameter.getWithDefault("xml.encoding", "UTF-8"); //$NON-NLS-1$
		
		// The parameter holds the separator as hex; if decoding throws
		// UnsupportedEncodingException, a warning is logged and lineSep keeps the system default.
		if (null != linesep) {
			try {
				// convert Hex line separator in string
				lineSep = new Binary(linesep, "hex").toString();
			} catch (UnsupportedEncodingException e) {
		  	  	config
					.getLog()
					.log(
						"Transformer Conversion"
							+ version
							+ " Warning initializing conversion routine: unrecognized line.separator in hex '" 
								+ linesep + "'; using system default");
			}
		}
		
		if (null != conversionType) {
            // Mapping of the four accepted types: SimplePlain2XML gives (plain to XML, simple);
            // StructPlain2XML gives (plain to XML, structured); SimpleXML2Plain gives (XML to
            // plain, simple); StructXML2Plain gives (XML to plain, structured). The check is
            // case-insensitive.
            Plain2XML = conversionType.equalsIgnoreCase("SimplePlain2XML");
            Plain2XML = ( Plain2XML || (conversionType.equalsIgnoreCase("StructPlain2XML")));
           
            simpleConversion = (conversionType.equalsIgnoreCase("SimpleXML2Plain"));
			simpleConversion = (simpleConversion || (conversionType.equalsIgnoreCase("SimplePlain2XML")));
          
            // Any other value fails here, before any parameter objects are built.
            if (!(Plain2XML || simpleConversion || conversionType.equalsIgnoreCase("StructXML2Plain"))) {
          	  	config
				.getLog()
				.log("Transformer Conversion" 
                      + version 
                      + " Error initializing conversion routine: unknown type '" 
                      + conversionType+"' found");
          	  	throw new TransformException(
                      "Error initializing conversion routine: unknown type '" 
                      + conversionType+"' found");
            }

			// Failures while building parameter objects are logged through the config's log and
			// rethrown as TransformException with the cause attached.
			try {
				init(parameter, simpleConversion, Plain2XML);
			} catch (Exception e) {
		  	  	config
					.getLog()
					.log("Transformer Conversion" 
                      + version 
                      + " Error initializing Class: "+ e.toString(), e);
		  	  	throw new TransformException(
                      "Transformer Conversion" 
                      + version 
                      + " Error initializing Class: "+ e.toString(), e);
			}
		}
		else {
	  	  	config
			.getLog()
			.log("Transformer Conversion"
                  + version 
                  + " Error initializing conversion routine: 'conversionType' not set");
	  	  	throw new TransformException(
                  "Error initializing conversion routine: 'conversionType' not set");
		}
	}

	/**
	 * @param  request TransformRequest
	 * @param  response TransformResponse
	 *
	 * @exception  TransformException
	 */
	public void service(TransformRequest request, TransformResponse response)
			throws TransformException {
		try {
			InputStream inputStream = (InputStream) request.getMessage();
			OutputStream outputStream = (OutputStream) response.getMessage(2*1024); // reserve memory for outputStream - it will be taken from the response
			// XML to plain writes straight into the response stream using encoding_xml2plain;
			// plain to XML first builds the whole document in memory and then copies it.
			if (!Plain2XML) {
				convertXML2Plain(inputStream, outputStream, encoding_xml2plain);
			}
			else {
				String enc = null;
				// Only a ConversionRequest can name the input encoding; without a name, UTF-8 is
				// assumed.
				if (request instanceof ConversionRequest) {
					enc = ((ConversionRequest)(request)).getMessageEncoding();
				}
				ByteArrayOutputStream baos = convertPlain2XML(
						inputStream, enc == null ? "UTF-8" : enc, null, null);
				outputStream.write(baos.toByteArray());
				outputStream.flush();
			}
		} catch (Exception e) {
			throw new TransformException("Error converting Message: '"+ e.toString() +"'",e );
		}
	}

	/**
	 * Ends a plain row. For the first row in header modes 1 and 2, the column names already
	 * written to ca2 are finished as a header line, with mode 2 adding a blank line, and then the
	 * cached first-row values are appended. Example with names a,b, values 1,2 and separator ",":
	 * the output is "a,b", end pattern, line break, then "1,2" followed by the row end below.
	 * IOExceptions only set the error flag, which convertXML2Plain_i checks after parsing.
	 */
	void addNewFileRow() {
		try {
			if ((this.noOfRows == 0) 
                 && (this.xmlParameters.addHeaderMode == 1 || this.xmlParameters.addHeaderMode == 2)) {
				 // The header-line part is written with ca2.write directly, so it bypasses
				 // rowWidth wrapping and does not advance rowPosition.
				 ca2.write(this.xmlParameters.endSeparatorPattern);
		
				 if (this.xmlParameters.endWithNewLine)
					ca2.write(this.lineSep);

				if (this.xmlParameters.addHeaderMode == 2) // additional empty line after the header line
					ca2.write(this.lineSep);
				
				String hl = new String(this.cacheOfFirstRow.toByteArray(), "UTF-8");
				ca2.write(hl);
			}
			
			writeString(ca2, this.xmlParameters.endSeparatorPattern);
	
			// Only a written line break resets rowPosition; without endWithNewLine, wrapping
			// continues to count across rows.
			if (this.xmlParameters.endWithNewLine) {
				ca2.write(this.lineSep);
				this.rowPosition = 0;
			}

			this.actualColumn = 0;
			this.noOfRows++;
		} catch (IOException ioe) {
			setParserErrorOccured(true);
			StringWriter sr = new StringWriter();
			ioe.printStackTrace(new PrintWriter(sr));
			loc.logT(500,sr.toString());
			this.parserError = ioe.toString();
		}
	}

	/**
	 * Selects the parameter set for the structure named by the caller. An unknown name sets the
	 * error flag instead of throwing; a null name sets xmlParameters to null.
	 */
	void setStructure(String structName) {
		if (structName != null) {
			this.xmlParameters = (XMLParameters) this.struct2plainHashTable.get(structName);
			if (this.xmlParameters == null) {
				setParserErrorOccured(true);
				loc.logT(500,
						"Conversion configuration error: Unknown structure '"
						+ structName + "' found in document");
				this.parserError = "Conversion configuration error: Unknown structure '"
						+ structName + "' found in document";
			} else {
				// The stored XMLParameters objects are shared and changed in place, so structure
				// conversion never writes header lines.
				this.xmlParameters.addHeaderMode = 0; // create for all structs new...
			}
		} else {
			this.xmlParameters = null; // disable adding values in case of structures which are not included in input document
		}
	}

	void addNextValue2FileRow(String colName, String value) {
		try {
			// The first row in header modes 1 and 2 is split: the column name goes to ca2 and the
			// value is cached, and both use the same actualColumn, so both get the same
			// separators.
			if ((noOfRows == 0) && (xmlParameters.addHeaderMode == 1 || xmlParameters.addHeaderMode == 2)) { // must add header line as first line
				OutputStreamWriter osw = new OutputStreamWriter(this.cacheOfFirstRow, "UTF-8");
			
				addVal2Stream(ca2, colName);
				addVal2Stream(osw, value);
				osw.flush();
			} else { // must only write values into the file 
				addVal2Stream(ca2, value);
			}
			this.actualColumn++;
		} catch (Exception e) {
			setParserErrorOccured(true);
			StringWriter sr = new StringWriter();
			e.printStackTrace(new PrintWriter(sr));
			loc.logT(500,sr.toString());
			this.parserError = e.toString();
		}
	}

	/**
	 * Replaces the XML special characters by their entities.
	 */
	String checkCharacterSetForXML(String element, boolean checkISOcontrols) {
		StringTokenizer st = new StringTokenizer(element, "&<>\"'", true); // tokenize only at the 5 XML special characters

		if ((st.countTokens() > 1) || (element.length() == 1)) {
			StringWriter sr = new StringWriter();
			while(st.hasMoreTokens()) {
				String str = st.nextToken();
				// search in HashTable
				String rep = (String)this.charSet.get(str);
				if (rep == null) { // no KEY token - write element as found
					if (checkISOcontrols) {
						sr.write(checkForISOControls(str));
					} else {
						sr.write(str);
					}
				} else { // key found
					sr.write(rep);
				}
			}
			return sr.toString();
		} else {
			if (checkISOcontrols) {
				return checkForISOControls(element);
			} else {
				return element;
			}
		}
	}
	
	String checkForISOControls(String str) {
		StringWriter sr = new StringWriter();
		// Each char is handled on its own, so a supplementary character becomes two references,
		// one per surrogate half.
		for (int i=0; i < str.length(); i++) {
			char chr = str.charAt(i);
			int nc = (int)chr;
			// Everything outside printable ASCII becomes a hex character reference. Example: tab
			// (9) becomes "&#x0009;" and 'é' (233) becomes "&#x00E9;". Values of 0x1000 and above
			// give more than four hex digits after the fixed "00".
			if (nc < 32 || nc > 126) {
				sr.write("&#x00");
				if (nc < 16) sr.write("0");
				sr.write(Integer.toString(nc, 16).toUpperCase());
				sr.write(";");
			} else {
				sr.write(chr);
			}
		}
		return sr.toString();
	}

	void logAndPrint(int level, String outstr) {
		// debug output is printed only if debug is enabled for the location
		if ((level == 100 && ((LogController)loc).beDebug()) || level != 100) {
			System.out.println(outstr);
		}
		loc.logT(level,outstr);
	}
		
	/**
	 * Logs the full stack trace at severity 500 and also prints it to the console.
	 */
	void logAndPrint(Throwable e, String title) {
		StringWriter sr = new StringWriter();
		e.printStackTrace(new PrintWriter(sr));
		loc.logT(500,title+"\n"+sr.toString());
		System.out.println(title+"\n"+sr.toString());
	}

	/**
	 * Reads characters until the collected text ends with endSeparatorPattern, or until end of
	 * input. CR and LF are dropped; when the column separator is the literal 'nl', the first line
	 * break after content becomes that separator token, and breaks right after it are collapsed.
	 * Example: pattern "#" and input "a;b#c;d#" return "a;b", then "c;d", then null. Text after
	 * the last pattern is not returned.
	 */
	String nextSimpleStruct(InputStreamReader isr) throws IOException {
        int ch = 0, ch_read = 0;
        boolean lineSepFound = false;
        StringWriter sw = new StringWriter();
        
        while (!(sw.toString().endsWith(xmlParameters.endSeparatorPattern)) &&
        		ch != -1) {
        	ch = isr.read();
        	if (ch == -1 ||
        			ch == 0x0d ||
        			ch == 0x0a) {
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
        if (sw.toString().endsWith(xmlParameters.endSeparatorPattern)) {
        	return sw.toString().substring(0, sw.toString().length() - xmlParameters.endSeparatorPattern.length());
        } else {
        	return null;
        }
	}

	/**
	 * Returns the structure index for a line, or -1. Without a mandatory key field the layout is
	 * fixed, and the type follows from the line's position in the recordset. Example: counts 1,3,1
	 * give mainRecSize 5; actRowsProcessed 7 gives position 3, and the cumulative counts 1 and
	 * then 4 select index 1. With key fields, each structure parses its own key value and the
	 * first match wins.
	 */
	int resolveStructureType(String actLine, int actRowsProcessed) {
		boolean found = false;
		int inx = -1;

		if (!xmlMainRec.keyfieldMandatory) {
			int structTypRowNo = 0;
			int structPosition = actRowsProcessed % xmlMainRec.mainRecSize + 1;
			do {
				inx++;
				structTypRowNo += Integer.parseInt((String)xmlMainRec.cntOfStructs.get(inx));
			} while (structPosition > structTypRowNo);
		loc.logT(300, "Fix recordset structure assume row type '" +
				(String)xmlMainRec.structNames.get(inx) + "'");
			return inx;
		}
		
		String keyVal = null;
		while (!found && (inx + 1 < xmlMainRec.noOfStructTypes)) {
			inx++;
			keyVal = listOfXMLParameters[inx].parseKeyFieldValue(actLine);
			
			try {
				if (null != keyVal) {
					String keyFieldValueDefinition = listOfXMLParameters[inx].keyFieldValue;
					// The comparison mode applies to all structures; a key value that fails to
					// parse as a number counts as no match for that structure, and the search
					// moves on.
					if (xmlMainRec.keyFieldType.equalsIgnoreCase(RecordSet.KEYTYPE_CASESTR)) {
						found = (keyVal.equals(keyFieldValueDefinition));           						
					} else if (xmlMainRec.keyFieldType.equalsIgnoreCase(RecordSet.KEYTYPE_INSSTR)) {
						found = (keyVal.equalsIgnoreCase(keyFieldValueDefinition));
					} else if (xmlMainRec.keyFieldType.equalsIgnoreCase(RecordSet.KEYTYPE_INTEGER)) {
						found = (Integer.parseInt(keyVal) == Integer.parseInt(keyFieldValueDefinition));
					} else if (xmlMainRec.keyFieldType.equalsIgnoreCase(RecordSet.KEYTYPE_FLOAT)) {
						found = (Float.parseFloat(keyVal) == Float.parseFloat(keyFieldValueDefinition));
					}
				}
			} catch (Exception e) {
				found = false;
			}
		}

		if (!found) {
	    	loc.logT(300, "Structure identification failed for key '" +
	    			xmlMainRec.keyFieldName + "' in document line " + myLineNumber + 
	    			", ignore content:\n  '" + actLine + "'");
			return -1;
		} else {
	    	loc.logT(100, "Variable recordset structure; found key '" +
	    			xmlMainRec.keyFieldName + "' with value'" +
	    			listOfXMLParameters[inx].keyFieldValue + "', assume row type '" +
	    			(String)xmlMainRec.structNames.get(inx) + "'");
			return inx;
		}
	}

	/**
	 * Writes one value with its leading separator. In csv mode the value is written unchanged,
	 * with no enclosing or escaping. In fixed mode it is padded with spaces to the field width,
	 * counted in bytes or chars. Example: width 5 and "ab" give "ab   ".
	 */
	private void addVal2Stream(OutputStreamWriter os, String value) throws Exception {
		if (actualColumn == 0 ) {
			writeString(os,xmlParameters.beginSeparatorPattern);
		} else {
			//add separator if it is not first column
			writeString(os,xmlParameters.columnSeparatorChar);
			if (xmlParameters.colEndWithNewLine)
				writeString(os,this.lineSep);
		}

		if (xmlParameters.csvMode) {
			writeString(os,value);
		} else {
			// Fixed length mode
			// Check for consistency
			if (actualColumn >= xmlParameters.noOfFormatCols)
				throw new Exception("Consistency error: more fields found in XML structure than specified in conversion parameters! (Value '"+value+"')");

			int toPad = 0;
			
			// calculate size of padding string if text does not fit into fixed size
			if (xmlParameters.byteLength) {
				// Byte-length mode measures the encoded length, so for example a two-byte
				// character uses two positions of the field width.
				toPad = xmlParameters.fieldLengthArray[actualColumn] - (value.getBytes(this.encoding)).length;
			} else {
				toPad = xmlParameters.fieldLengthArray[actualColumn] - value.length();
			}
			
			if (toPad >= 0) { // text fits into fixed size
				writeString(os,value);
				while (toPad > paddingStr.length()) { // the used padding string is longer than padding
					writeString(os,paddingStr);
					toPad -= paddingStr.length();
				}
				writeString(os,paddingStr.substring(0, toPad));
			} else { // text length bigger than fixed field size
				// Overlong values: "Error" throws, "Cut" truncates to the field width, and any
				// other setting writes the whole value, which makes the row longer than its
				// layout.
				if (xmlParameters.fixedLengthTooShortHandling.equals("Error")) {
					throw new Exception("Column value '"+value+"' too long - must stop");					
				} else if (xmlParameters.fixedLengthTooShortHandling.equals("Cut")) {
					if (xmlParameters.byteLength) {
						writeString(os,new String(value.getBytes(this.encoding), 0, xmlParameters.fieldLengthArray[actualColumn], this.encoding));							
						} else {
						writeString(os,value.substring(0, xmlParameters.fieldLengthArray[actualColumn]));
					}
				} else { // write the value unchanged
					writeString(os,value);
				}
			}
		}
	}

	/**
	 * Returns the element name of field actI: a header name with a header mode, else "field"+actI.
	 * Returns null if actI is beyond the header names and additional fields are skipped.
	 */
	private static String fieldName(XMLParameters xmlParameterSet, int actI) throws Exception {
		if (xmlParameterSet.processHeaderMode == 0) {
			return "field"+actI;
		}
		if (actI > xmlParameterSet.fieldNameArray.length - 1) { // more values than names in header line
			if (!xmlParameterSet.skipAdditionalLastFields)
				throw new Exception(
				"ERROR in configuration / structure '"
					+ xmlParameterSet.prefix
					+ "': More elements in file csv structure than field names specified!");
			return null;
		}
		return xmlParameterSet.fieldNameArray[actI];
	}

	// Routine called for single XML node for convertion plain->xml
	private void convertPlainRow2XML (String line, OutputStreamWriter ca, XMLParameters xmlParameterSet) throws Exception
	{
		if (line.length() > 0) {
			ca.write("\t<"+xmlParameterSet.structureTitle+">"+lineSep);
			// ---- Add "BeginSep"  line
			if (xmlParameterSet.beginSeparatorPattern.length() > 0 && xmlParameterSet.addBeginSeparator.length() > 0) {
				ca.write("\t\t<"+xmlParameterSet.addBeginSeparator+">");
				ca.write(xmlParameterSet.beginSeparatorPattern);
				ca.write("</"+xmlParameterSet.addBeginSeparator+">"+lineSep);
			}
			if (xmlParameterSet.csvMode) {
				// The begin pattern is cut off by length only, without checking that the line
				// starts with it; tokens equal to the separator are treated as delimiters below.
				MyStringTokenizer mySt =
					new MyStringTokenizer(
						line.substring(xmlParameterSet.beginSeparatorPattern.length()),
						xmlParameterSet.columnSeparatorChar,
						xmlParameterSet.enclBegin,
						xmlParameterSet.enclEnd,
						xmlParameterSet.enclBeginEsc,
						xmlParameterSet.enclEndEsc,
						true);
				// --- delimFound will be true if current token is previous token!
				boolean delimFound = true;
				int actI = 0;
				int i = 0;
				int max_i = mySt.countTokens();
				String elemName;
				for (i = 0; i < max_i; i++) {
					String elem = (String) mySt.nextElement();
					
					// Two delimiters in a row, or a leading delimiter, yield an empty element.
					// Example: "a,,b" gives field0 "a", an empty field1 and field2 "b"; a trailing
					// "," adds no element.
					if (!xmlParameterSet.columnSeparatorChar.equalsIgnoreCase(elem)) { // check if token contains valid column information
						delimFound = false;
						if (xmlParameterSet.enclConversion) {
							elem =
								convertEncls(
									elem,
									xmlParameterSet.enclBegin,
									xmlParameterSet.enclEnd,
									xmlParameterSet.enclBeginEsc,
									xmlParameterSet.enclEndEsc);
						}
						String field;
						if (xmlParameterSet.trimFields) {
							field = elem.trim();
						} else {
							field = elem;
						}
						
						if (xmlParameterSet.checkCharacterSet) {
							field = this.checkCharacterSetForXML(field, xmlParameterSet.checkISOSet);
						}
						
						
						elemName = fieldName(xmlParameterSet, actI);
						if (elemName == null) break;
						actI++;
						// check if this value represents a key field and if it shall be added into XML structure
						if (xmlParameterSet.keyFieldName == null || !xmlParameterSet.keyFieldName.equals(elemName) || xmlParameterSet.addKeyField) { 
							ca.write("\t\t<" + elemName + ">");
							ca.write(field);
							ca.write("</" + elemName + ">" + lineSep);
						}
					} else { // token contains no column information - possibly an empty field in XML doc
						if (delimFound) { // we have got two token in a row with no field in between
							elemName = fieldName(xmlParameterSet, actI);
							if (elemName == null) break;
							actI++;
							ca.write("\t\t<" + elemName + ">");
							ca.write("</" + elemName + ">" + lineSep);
						}
						delimFound = true;
					}
	
				} // end for
				// With a header, fewer values than names either throws, adds empty elements for
				// the missing names, or leaves them out, depending on the missingLastFields
				// setting.
				if(
					xmlParameterSet.processHeaderMode != 0 && 
						actI < xmlParameterSet.fieldNameArray.length) { // less values than names in header line
					if (xmlParameterSet.errorWhenLastFieldsMissing) {
						throw new Exception(
						"ERROR in configuration / structure '"
							+ xmlParameterSet.prefix
							+ "': Less elements in file csv structure than field names specified! (Change value for 'missingLastFields' parameter from ERROR to ADD or IGNORE if this should be allowed) ");
					} else if (xmlParameterSet.addWhenLastFieldsMissing){ // add empty fields for the remaining fieldNameArray items
						for (i = actI; i < xmlParameterSet.fieldNameArray.length; i++) {
					 		elemName = xmlParameterSet.fieldNameArray[i];
					 		ca.write("\t\t<" + elemName + ">");
					 		ca.write("</" + elemName + ">" + lineSep);
					 	}					
					}
				}
			} else if (!xmlParameterSet.newValidation) { // field conversion
				// Fields are consecutive runs of fieldLengthArray characters, each followed by a
				// gap of the separator's length. Example: lengths 3 and 2 with no separator turn
				// "abcde" into "abc" and "de".
				int startPos = xmlParameterSet.beginSeparatorPattern.length();
				for (int i = 0; i < xmlParameterSet.noOfFormatCols; i++) {
					int endPos = startPos + xmlParameterSet.fieldLengthArray[i];
					// Without keepIncompleteFields, only the last field may be shortened to the
					// line end; an earlier field that runs past the end stops the row if
					// lastFieldsOptional, and throws otherwise.
					if (!xmlParameterSet.keepIncompleteFields) {
						if (i == xmlParameterSet.noOfFormatCols - 1) {
							if (endPos > line.length()) {
								endPos = line.length();
							}
						} else if (endPos > line.length()) {
							if (xmlParameterSet.lastFieldsOptional) {
								break;
							} else {
								throw new Exception(
									"Consistency error: field(s) missing - specify 'lastFieldsOptional' parameter to allow this");
							}
						}
					} else {
						// With keepIncompleteFields, partial fields are kept, and the row stops
						// only where a field would start at or past the line end.
						if (startPos >= line.length()) {
							if (xmlParameterSet.lastFieldsOptional) {
								break;
							} else {
								throw new Exception(
									"Consistency error: field (s) missing - specify 'lastFieldsOptional' parameter to allow this");
							}
						} else if (endPos > line.length()) {
							endPos = line.length();
						}
					}
					String field;
					if(xmlParameterSet.trimFields) {
					  field =	line.substring(startPos, endPos).trim();
					} else {
					  field =	line.substring(startPos, endPos);
					}
					
					if (xmlParameterSet.checkCharacterSet) {
						field = this.checkCharacterSetForXML(field, xmlParameterSet.checkISOSet);
					}
						
					// check if this value represents a key field and if it shall be added into XML structure
					if (xmlParameterSet.keyFieldName == null 
						|| !(xmlParameterSet.keyFieldName.equals(xmlParameterSet.fieldNameArray[i]))
						|| xmlParameterSet.addKeyField) { 
						ca.write("\t\t<" + xmlParameterSet.fieldNameArray[i] + ">");
						ca.write(field);
						ca.write("</" + xmlParameterSet.fieldNameArray[i] + ">" + lineSep);
					}
					
					startPos = endPos + xmlParameterSet.columnSeparatorChar.length();
				}
			} else { // fix length field conversion
				convertFixFieldStruct2XML(line, ca, xmlParameterSet);
			}
			// ---- Add "EndSep"  line
			if (xmlParameterSet.endSeparatorPattern.length() > 0 && xmlParameterSet.addEndSeparator.length() > 0) {
				ca.write("\t\t<"+xmlParameterSet.addEndSeparator+">");
				ca.write(xmlParameterSet.endSeparatorPattern);
				ca.write("</"+xmlParameterSet.addEndSeparator+">"+lineSep);
			}	
			ca.write("\t</"+xmlParameterSet.structureTitle+">"+lineSep);
			ca.flush();
		}
	}

	// field lengths are counted in bytes or in characters, depending on byteLength
	private void convertFixFieldStruct2XML(String line, OutputStreamWriter ca, XMLParameters xmlParameterSet) 
		throws Exception {
		// Field positions are counted in encoded bytes when byteLength is set, otherwise in chars.
		// The ERROR, ADD and IGNORE settings decide what missing trailing fields do, and data
		// beyond the last field throws unless skipAdditionalLastFields is set.
		int i;
		String field;
		if (xmlParameterSet.byteLength) { // we deal with binary information here
			int startPos = xmlParameterSet.beginSeparatorPattern.getBytes(this.encoding).length;
			int endPos = startPos;
			byte[] lineBytes = line.getBytes(this.encoding);
		    
			for (i = 0; i < xmlParameterSet.noOfFormatCols; i++) {
				endPos = startPos + xmlParameterSet.fieldLengthArray[i];
				if (startPos >= lineBytes.length) {
					if (xmlParameterSet.errorWhenLastFieldsMissing) {
						throw new Exception(
						"ERROR in configuration / structure '"
							+ xmlParameterSet.prefix
							+ "': Less elements in file fixed length structure than field names specified! (Change value for 'missingLastFields' parameter from ERROR to ADD or IGNORE if this should be allowed ");
					} else if (xmlParameterSet.addWhenLastFieldsMissing){ // add empty fields for the remaining fieldNameArray items
						field = "";
					} else { // ignore
						// Ignoring a missing field still advances startPos, so endPos keeps
						// growing for the length check after the loop.
						startPos = endPos + xmlParameterSet.columnSeparatorChar.length();
						continue;
					}
				} else {
					if (endPos > lineBytes.length) {
						if (!xmlParameterSet.keepIncompleteFields) { 
							throw new Exception(
							"Consistency error: last field in structure '"
									+ xmlParameterSet.prefix 
									+ "' is incomplete - specify 'keepIncompleteFields' parameter accordingly to allow this");
						} else {
							endPos = lineBytes.length;
						}
					}

					// fieldBytes is a reusable buffer in the parameter set; only its first
					// endPos-startPos bytes are decoded, so what lies beyond them does not reach
					// the output.
					Arrays.fill(xmlParameterSet.fieldBytes, endPos-startPos, xmlParameterSet.fieldBytes.length, (byte)' ');
					System.arraycopy(lineBytes, startPos, xmlParameterSet.fieldBytes, 0, endPos-startPos);
					
					if(xmlParameterSet.trimFields) {
						field = new String(xmlParameterSet.fieldBytes,0, endPos-startPos, this.encoding).trim();
					} else {
						field = new String(xmlParameterSet.fieldBytes,0, endPos-startPos, this.encoding);
					}
					if (xmlParameterSet.checkCharacterSet) {
						field = this.checkCharacterSetForXML(field, xmlParameterSet.checkISOSet);
					}
				}
				// check if this value represents a key field and if it shall be added into XML structure
				if (xmlParameterSet.keyFieldName == null 
					|| !(xmlParameterSet.keyFieldName.equals(xmlParameterSet.fieldNameArray[i]))
					|| xmlParameterSet.addKeyField) { 
					ca.write("\t\t<" + xmlParameterSet.fieldNameArray[i] + ">");
					ca.write(field);
					ca.write("</" + xmlParameterSet.fieldNameArray[i] + ">" + lineSep);
				}
				startPos = endPos + xmlParameterSet.columnSeparatorChar.length();
			}
			
			// endPos is the end of the last configured field. Example: fields of 3 and 2 bytes and
			// a 7-byte line leave 2 extra bytes, which throw unless skipAdditionalLastFields is
			// set.
			if (lineBytes.length > endPos) {
				if (!xmlParameterSet.skipAdditionalLastFields) // more values than names in header line
					throw new Exception(
					"ERROR in configuration / structure '"
						+ xmlParameterSet.prefix
						+ "': fixed length structure longer than specified! (Change value for 'additonalLastFields' parameter from ERROR to IGNORE if this should be allowed ");
			}
			
		} else { // character values are deriving the field length to be written - caution with multiple byte characters!
			int startPos = xmlParameterSet.beginSeparatorPattern.length();
			int endPos = startPos;
		    
			for (i = 0; i < xmlParameterSet.noOfFormatCols; i++) {
				endPos = startPos + xmlParameterSet.fieldLengthArray[i];
				if (startPos >= line.length()) {
					if (xmlParameterSet.errorWhenLastFieldsMissing) {
						throw new Exception(
						"ERROR in configuration / structure '"
							+ xmlParameterSet.prefix
							+ "': Less elements in file fixed length structure than field names specified! (Change value for 'missingLastFields' parameter from ERROR to ADD or IGNORE if this should be allowed ");
					} else if (xmlParameterSet.addWhenLastFieldsMissing){ // add empty fields for the remaining fieldNameArray items
						field = "";
					} else { // ignore
						startPos = endPos + xmlParameterSet.columnSeparatorChar.length();
						continue;
					}
				} else {
					if (endPos > line.length()) {
						if (!xmlParameterSet.keepIncompleteFields) { 
							throw new Exception(
							"Consistency error: last field in structure '"
									+ xmlParameterSet.prefix 
									+ "' is incomplete - specify 'keepIncompleteFields' parameter accordingly to allow this");
						} else {
							endPos = line.length();
						}
					}
	
					if(xmlParameterSet.trimFields) {
						field = line.substring(startPos, endPos).trim();
					} else {
						field = line.substring(startPos, endPos);
					}
		
					if (xmlParameterSet.checkCharacterSet) {
						field = this.checkCharacterSetForXML(field, xmlParameterSet.checkISOSet);
					}
				}
				// check if this value represents a key field and if it shall be added into XML structure
				if (xmlParameterSet.keyFieldName == null 
					|| !(xmlParameterSet.keyFieldName.equals(xmlParameterSet.fieldNameArray[i]))
					|| xmlParameterSet.addKeyField) { 
					ca.write("\t\t<" + xmlParameterSet.fieldNameArray[i] + ">");
					ca.write(field);
					ca.write("</" + xmlParameterSet.fieldNameArray[i] + ">" + lineSep);
				}
				startPos = endPos + xmlParameterSet.columnSeparatorChar.length();
			}
		    
			if (line.length() > endPos) {
				if (!xmlParameterSet.skipAdditionalLastFields) // more values than names in header line
					throw new Exception(
				"ERROR in configuration / structure '"
					+ xmlParameterSet.prefix
					+ "': fixed length structure longer than specified! (Change value for 'additonalLastFields' parameter from ERROR to IGNORE if this should be allowed ");
			}
		}
	}
	
	/**
	 * Removes enclosure markers and turns escape sequences inside enclosures back into the marker
	 * they stand for; text outside enclosures is copied unchanged. Example: begin and end ", end
	 * escape "" and no begin escape turn "a""b" wrapped in quotes into a"b. The escape is tested
	 * before the closing marker, so a doubled quote is not read as the end.
	 */
	private String convertEncls(String str, String enclBegin, String enclEnd, String enclBeginEsc, String enclEndEsc) {
		StringWriter swr = new StringWriter();
		int i = 0;
		int level = 0;
		boolean inBegin = false;
		int startInd = 0;
	
		while (i < str.length()) {
			if (!inBegin) { // search for enclosure
				if (str.startsWith(enclBegin, i)) {
					//copy pattern to target
					swr.write(str.substring(startInd, i));
					i += enclBegin.length();
					startInd = i;
					//increase level and start with new search pattern if level > 0
					inBegin = true;
					level++;
				} else {
					i++;
				}
			} else { // search for enclosure END
				int ii = i;
				// check first for escape patterns
				if ((enclBeginEsc.length() > 0) && (str.startsWith(enclBeginEsc, i))) {
					swr.write(str.substring(startInd, i));
					swr.write(enclBegin);
					i += enclBeginEsc.length();
					startInd = i;
				}
				if ((enclEndEsc.length() > 0) && (str.startsWith(enclEndEsc, i))) {
					swr.write(str.substring(startInd, i));
					swr.write(enclEnd);
					i += enclEndEsc.length();
					startInd = i;
				}
				// Do nothing but search next until there is nothing more or a close or open enclosure.
				if (str.startsWith(enclEnd, i)) {
					swr.write(str.substring(startInd, i)); //copy everything in one step
					i += enclEnd.length();
					startInd = i;
					inBegin = false;
					level--;
				} 
				// Advances one character only when no pattern matched at this position; otherwise
				// i already points past the matched text.
				if (ii == i) // not changed
					i++; 
			}
		}
		// Copies whatever follows the last processed marker, including an unterminated enclosure's
		// content.
		swr.write(str.substring(startInd, i)); 
		return swr.toString();
	}

		/**
		 * Resets all per-document state before parsing, because the handlers and row methods share
		 * it. The plain output goes either into a new buffer or to the caller's stream, which is
		 * flushed but not closed. Every exception, including the parser-error one raised here, is
		 * logged and rewrapped with only its text.
		 */
		private ByteArrayOutputStream convertXML2Plain_i(InputStream is, OutputStream os, String enc) 
			 throws Exception {
		     if (!Plain2XML) {
		    	 this.encoding = encoding_xml2plain;
		    	 
				 try {
		    		 loc.logT(300, "Conversion v" + version + " xml->csv entered");
					this.plainOut2 = null;
					this.cacheOfFirstRow = new ByteArrayOutputStream();
					this.noOfRows = 0;
					this.actualColumn = 0;
					this.actLine = null;
					this.persLnr = null;
					
					if (os == null) {
						plainOut2 = new ByteArrayOutputStream();
						this.ca2 = new OutputStreamWriter(this.plainOut2, enc);
					} else {
						plainOut2 = null;
						this.ca2 = new OutputStreamWriter(os, enc);
					}
											
					// Header modes 3 and 4 write a fixed header line from the configuration before
					// any data, in simple mode only; mode 4 adds a blank line.
					if (this.simpleConversion &&
							(
							(this.xmlParameters.addHeaderMode == 3) ||
							(this.xmlParameters.addHeaderMode == 4))) { // do add static head information
						this.ca2.write(this.xmlParameters.headerLineDefinition);
						this.ca2.write(this.lineSep);
						if (this.xmlParameters.addHeaderMode == 4) // additional empty line after the header line
							this.ca2.write(this.lineSep);
					}
					// The error flag lives in a handler that is reused across documents, so it
					// must be cleared before each parse.
					setParserErrorOccured(false);
					this.parserError = "";
					this.rowPosition = 0;
					this.actualColumn = 0;
					SAXParser parser = saxFactory_.newSAXParser();
					if (simpleConversion) {
						parser.parse(is, simpleSaxHandler);
					} else if (tableConversion) {
						parser.parse(is, tableSaxHandler);
					} else {
						parser.parse(is, structSaxHandler);
					}
					if (parserErrorOccured()) {
						loc.logT(500,"XML parser error '" + this.parserError +
								"', probably wrong document format specified - must quit with error");
						throw new Exception(
							"Message processing failed in XML parser: '"
								+ this.parserError
								+ "', probably configuration error in file adapter (XML parser error)");
					}

					this.ca2.flush();
					return this.plainOut2;
				} catch (Exception e) {
					logAndPrint(e, "Exception in XML Parser (format problem?)");
					throw new Exception("Exception in XML Parser (format problem?):'"+ e.toString() +"'");
				}
			 } else {
				 throw new Exception("Converter not initialized for mode 'XML->Plain'");
			 }
		}

		/**
		 * Only the handler matching the current mode is non-null, and these two methods choose it
		 * by the same flags that init used to create it.
		 */
		private void setParserErrorOccured(boolean flag) {
			if (this.simpleConversion)
				this.simpleSaxHandler.parserErrorOccured = flag;
			else if (this.tableConversion)
				this.tableSaxHandler.parserErrorOccured = flag;
			else
				this.structSaxHandler.parserErrorOccured = flag;
		}

		private boolean parserErrorOccured() {
			if (this.simpleConversion)
				return this.simpleSaxHandler.parserErrorOccured;
			else if (this.tableConversion)
				return this.tableSaxHandler.parserErrorOccured;
			else
				return this.structSaxHandler.parserErrorOccured;
		}

		
		/**
		 * Records the mode flags, then builds the objects for the chosen direction: a SAX factory
		 * and one handler for XML to plain, or the entity table for plain to XML. Then it builds
		 * either recordset and per-structure parameters, or a single parameter set. Each failure
		 * is logged and rethrown as a new Exception that carries only the message text.
		 */
		private void init(Parameter para, boolean simpleConversion, boolean Plain2XML) throws Exception {
			try {
				this.Plain2XML = Plain2XML;
				this.simpleConversion = simpleConversion;
				loc.logT(300,
						"Converter version '"+ version + "': Create objects for "
					 	+ (simpleConversion ? "simple row" : " sructure")
					 	+ " conversion '"
					 	+ (Plain2XML ? "Plain2XML" : "XML2Plain") + "'");
			 
				if (!Plain2XML) {
					this.tableConversion = (para.get("mode") != null) &&
						(((String)para.get("mode")).equalsIgnoreCase(
								"XMB2FILEWITHTABLECONVERSION"));
					// create XML parser objects
					ClassLoader oldLoader = null;
					try {
						// SAXParserFactory.newInstance looks up its implementation through the
						// thread's context class loader; this class's loader is used for the
						// lookup, and the original is restored in finally even if the lookup
						// fails.
						oldLoader = Thread.currentThread().getContextClassLoader();
						// load the parser factory with this class's loader
						Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());      
						this.saxFactory_ = SAXParserFactory.newInstance();
					} finally {
						Thread.currentThread().setContextClassLoader(oldLoader);
					}
			      
					this.saxFactory_.setNamespaceAware(true) ;
					// External general and parameter entities and external DTD loading are
					// switched off; setFeature throws if the parser does not recognise one of
					// these features, which makes init fail.
					this.saxFactory_.setFeature("http://xml.org/sax/features/external-general-entities", false);
					this.saxFactory_.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					this.saxFactory_.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					
					if (simpleConversion) {
						this.simpleSaxHandler = new SAXTreeStructureSimple(this);
						this.structSaxHandler = null;
						this.tableSaxHandler = null;
					} else {
						this.simpleSaxHandler = null;
						if (this.tableConversion) {
							this.tableSaxHandler = new SAXTreeStructureTable(this);
							this.structSaxHandler = null;
						} else {
							this.tableSaxHandler = null;
							this.structSaxHandler = new SAXTreeStructureStruct(this);
						}
					}
					this.plainOut2 = null;
					this.cacheOfFirstRow = new ByteArrayOutputStream();
					this.noOfRows = 0;
					this.actualColumn = 0;
					this.actLine = null;
					this.persLnr = null;
				 } else {
					this.charSet = new Hashtable(5);
					this.charSet.put("&", "&amp;");
					this.charSet.put("<", "&lt;");
					this.charSet.put(">", "&gt;");
					this.charSet.put("\"", "&quot;");
					this.charSet.put("'", "&apos;");
				 } 
			
				 if (!simpleConversion) {
					if (Plain2XML) {
						this.myLineNumber = -1;
						// The recordset must pass its check before per-structure parameters are
						// built, because noOfStructTypes and structNames size and name them.
						xmlMainRec = new RecordSet(para);
						try {
							xmlMainRec.check();
						} catch (Exception e) {
							logAndPrint(e, "Creating XMLParameters main object failed");
							throw new Exception(e.toString());
						}
						listOfXMLParameters = new XMLParameters[xmlMainRec.noOfStructTypes];
						for (int i=0; i < xmlMainRec.noOfStructTypes;i++) {
							listOfXMLParameters[i] = new XMLParameters(para, (String)xmlMainRec.structNames.get(i), true);
							try {
								listOfXMLParameters[i].check();
							} catch (Exception e) {
								logAndPrint(e, "Creating XMLParameters object for '" +
										(String)xmlMainRec.structNames.get(i) + "' failed");
								throw new Exception(e.toString());
							}
						}
					} else {
						this.struct2plainHashTable = new Hashtable();
						// A comma-separated list of structure names; each gets its own checked
						// parameter set, looked up later by setStructure.
						String structString = (String) para.get("xml.recordsetStructure");
						if (structString == null) {
							throw new Exception("Mandatory key 'xml.recordsetStructure' missing!");
						}
						StringTokenizer st = new StringTokenizer(structString, ",");
						while (st.hasMoreTokens()) {
							String structName = st.nextToken();
							XMLParameters xmlp = new XMLParameters(para, structName, false);
							xmlp.check(); // otherwise exception should be thrown
							this.struct2plainHashTable.put(structName, xmlp);
						}	
					}
			
				 } else {
					// Simple mode keeps a single parameter set for either direction; it is shared
					// with the handler through the xmlParameters field.
					this.xmlParameters = new XMLParameters(para, null, Plain2XML);
					try {
						xmlParameters.check();
					} catch (Exception e) {
						logAndPrint(e, "Creating XMLParameters object failed");
						throw new Exception(e.toString());
					}
				 }
			} catch (Exception e) {
				logAndPrint(e, "Creating XML2PlainConversion object failed");
				throw new Exception(e.toString());
			}
	}

	/**
	 * Breaks output into physical rows of rowWidth characters when rowWidth is positive. A string
	 * that would reach or pass the width is split, and the remainder is handled recursively.
	 * Example: width 10, position 7 and "abcde" write "abc", a line break, then "de", leaving
	 * position 2. A string that exactly fills the row also triggers the break.
	 */
	private void writeString(OutputStreamWriter os, String str) throws IOException {
		if (xmlParameters.rowWidth > 0) {
			int len = str.length();
			if (this.rowPosition + len < xmlParameters.rowWidth) {
				this.rowPosition += len;
				os.write(str);
			} else {
				int actLen = xmlParameters.rowWidth - this.rowPosition;
				os.write(str.substring(0, actLen));
				os.write(this.lineSep);
				this.rowPosition = 0;
				writeString(os, str.substring(actLen));
			}
		} else {
			os.write(str);
		}
	}

} // class Conversion
