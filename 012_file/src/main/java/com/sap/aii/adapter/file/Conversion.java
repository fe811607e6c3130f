/*
 * Converts text records, either delimited or fixed-length, into XML and XML back into such
 * records, with all settings read from a Channel when the instance is built. Plain→XML writes
 * UTF-8 XML into a buffer returned as Binary. Simple mode maps every line to one structure.
 * Structure mode picks a structure type per line by key value or by position, groups lines into
 * recordsets and checks the allowed counts. It can stop after a set number of recordsets and hand
 * back tbc and istoken, so a later call continues from the reader and line kept in fields.
 * XML→plain parses with a SAX handler that init gives this instance, while setStructure,
 * addNextValue2FileRow and addNewFileRow build rows into the shared writer ca2. Direction is fixed
 * at construction, calls for the other direction throw, and continuation calls must reach the same
 * instance.
 */
package com.sap.aii.adapter.file;

import com.sap.aii.af.sdk.xi.adapter.MyStringTokenizer;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferOutputStream;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.utilxi.xml.hardener.SAXFeatures;
import com.sap.aii.utilxi.xml.hardener.XMLFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;

/**
 * Holds the per-conversion state (reader, current line, counters, writer) in plain fields with no
 * synchronization, so one conversion at a time runs on an instance.
 */
public class Conversion
{ // xml <-> flat file conversion

  /** Source control identification string of this module.
    */
  public static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/"
    + "_file_service/psrv/api/com/sap/aii/adapter/file/Conversion.java#1 $";

  /**
   * Trace facility for Message Package conversion 
   */
  private static final MessageTrace TRACE = new MessageTrace( VERSION_ID );

  /**
   * Printed in the start traces of each conversion method and of init.
   */
  private final static String version = "7.1.3522";

  /**
   * Maps each of the five XML special characters to its entity text; init fills it only for
   * plain→XML, and checkCharacterSetForXML reads it.
   */
  public Hashtable charSet;

  /**
   * Platform line separator, used both for line ends in the produced XML and as the row break
   * written into plain output.
   */
  static        String lineSep = System.getProperty("line.separator");

  /**
   * A run of spaces that serves as the padding source for fixed-length output; addVal2Stream
   * writes it in whole chunks when a field needs more padding than the string holds.
   */
  static        String paddingStr = "                                                                                                     ";

  /**
   * Charset of the plain side; each conversion call sets it first, and every byte-length position
   * and padding computation encodes with it.
   */
  public        String encoding;

  StringWriter  ErrorInfo;
  /**
   * Conversion direction, true for plain→XML; each entry point checks it first, and destroy clears
   * it.
   */
  boolean       Plain2XML;

  /**
   * Writer for plain output during XML→plain; it wraps either plainOut2 or the caller's stream in
   * the requested encoding and is shared by all row-building methods.
   */
  OutputStreamWriter     ca2;
  boolean                calledFromDispatcher;
  /**
   * One parameter set per structure type, in the order of xmlMainRec.structNames, so an index from
   * resolveStructureType selects name and parameters alike; entry 0 also supplies document-wide
   * options such as processEmptyLine, ignoreRecSetName and the multi-line settings.
   */
  XMLParameters[]        listOfXMLParameters;
  Channel                parameter;
  /**
   * Text of the last error recorded by setStructure or the row-building methods;
   * convertXML2Plain_i puts it in the exception it throws once parsing has ended.
   */
  String                 parserError;
  /**
   * Line reader for structure plain→XML; it survives between calls, so a split document continues
   * where the previous message stopped.
   */
  LineNumberReader       persLnr;
  /**
   * Internal output buffer when no output stream is given; it stays null when the caller passes
   * one, and convertXML2Plain_i then returns that null.
   */
  ByteArrayOutputStream  plainOut2;
  /**
   * Collects the values of the first XML row while its column names form the header line;
   * addNewFileRow copies it to the output after the header.
   */
  ByteArrayOutputStream  cacheOfFirstRow;
  /**
   * init creates only the handler matching the chosen mode and leaves the other two null.
   */
  SAXTreeStructureSimple simpleSaxHandler;
  SAXTreeStructureStruct structSaxHandler;
  SAXTreeStructureTable  tableSaxHandler;
  /**
   * simpleConversion selects single-structure handling; for XML→plain init recomputes it from the
   * number of configured structures and always sets tableConversion false.
   */
  boolean                simpleConversion,  tableConversion;
  /**
   * Recordset-level settings for structure plain→XML: structure names, allowed count per type, key
   * field handling, split size, rows to skip and document and recordset names.
   */
  RecordSet              xmlMainRec;
  /**
   * Active parameter set: the only one in simple mode, or the one setStructure picked during
   * XML→plain structure conversion; null inside an element with no configured structure.
   */
  XMLParameters          xmlParameters;
  /**
   * Current plain input line, possibly joined from several physical lines; shared by
   * convertPlain2XML, parseMultiLineRecords and isEndOfLineReached, and kept after a split as the
   * first line of the next message.
   */
  private       String                 actLine;

  /**
   * Index of the next column in the row being written; 0 makes addVal2Stream emit the begin
   * separator instead of a column separator.
   */
  private int actualColumn;
  /**
   * Line counter used in error texts and as the split token; init sets it to -1 for structure
   * mode, and each new document resets it to 0.
   */
  private int myLineNumber;
  /**
   * Rows finished by addNewFileRow so far; 0 marks the first row, which gets the header handling.
   */
  private int noOfRows;
  /**
   * Reset only where a real line break is written, so writeString can wrap at rowWidth across
   * several separate writes.
   */
  private int rowPosition; // actual position in currently built line

  /**
   * Handed to RecordSet by init; during plain→XML it turns a line with no matching structure type
   * into an error and enables the first-row early stop in resolveStructureType.
   */
  public boolean fixedStructure_;

  // enclBeginCount and enclEndCount are used to saved the number of occurances in 
  // a particular record read across multiple lines
  public long enclBeginCount = 0;
  /**
   * parseMultiLineRecords resets both at the start of each record, and isEndOfLineReached adds to
   * them for every line joined to it.
   */
  public long enclEndCount   = 0;


  /**
   * Structure name to XMLParameters, built by init from file.recordsetStructure for XML→plain and
   * read by setStructure.
   */
  Hashtable struct2plainHashTable;

  /**
   * Leaves the instance without any parameters; init is private, so only the other constructor
   * prepares it for a conversion.
   */
  public Conversion() {}

  /** Creates a new instance of Conversion.
    * @param para Channel holding the conversion parameters
    * @param simpleConversion true for simple row conversion
    * @param Plain2XML true for Plain -> XML, false for XML -> Plain
    * @param fixedStr value for the fixedStructure_ flag
    */
  public Conversion(Channel para,boolean simpleConversion, boolean Plain2XML, boolean fixedStr) 
         throws Exception 
  {
     this.calledFromDispatcher = false;
     // Must be set before init runs, because init passes this flag to the RecordSet it builds for
     // structure plain→XML.
     this.fixedStructure_  = fixedStr;
     init( para,simpleConversion, Plain2XML );
  }

  /** Converts plain (csv or fixed length) content to XML.
    * @param is Stream with plain content
    * @param enc Expected character encoding
    * @param tbc Flag, indicating message split: true if another token is returned,
    *   otherwise last message of content
    * @param istoken - holds actual row NO # if tbc = true, set by function
    * @return Binary object with converted XML content
    * @exception Exception For configuration and conversion errors
    */
  public Binary convertPlain2XML( InputStream is, String enc, boolean[] tbc,
                                  long[] istoken )
          throws Exception {

      final String SIGNATURE = "convertPlain2XML(InputStream, String, "
                             + "boolean[], int[],boolean";
    // Any OutOfMemoryError inside is turned into a plain Exception at the end of this method; all
    // other exceptions pass through unchanged.
    try{
    if (Plain2XML) {

      // Kept in the field because convertPlainRow2XML and its helpers encode lines with it for
      // byte-length positions.
      encoding = enc;

      // Simple mode turns the whole input into one document with one structure type; tbc and
      // istoken are neither read nor written on this path.
      if (simpleConversion) {
        LineNumberReader lnr = null;
        // The input is decoded once through this reader; with endWithNewLine it is read line by
        // line, otherwise nextSimpleStruct pulls characters up to the end separator.
        InputStreamReader isr = new InputStreamReader(is, enc);
        BinaryBufferOutputStream baos = new BinaryBufferOutputStream();
        TRACE.infoT(SIGNATURE, Categories.CONVERSION,
            "Row conversion plain->xml v" + version + " entered");
        if (xmlParameters.endWithNewLine) {
          lnr = new LineNumberReader(isr);
        }
        myLineNumber = 0;
        // The XML is always written as UTF-8, whatever the plain encoding was.
        OutputStreamWriter ca = new OutputStreamWriter(baos,"UTF-8");
        ca.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + lineSep);
        // Without a document name the rows are wrapped in a resultset element; with docNSroot the
        // root carries the prefix ns bound to the namespace, otherwise a default namespace is
        // declared only when one is set.
        if (xmlParameters.documentName.length() == 0) {ca.write("<resultset>" + lineSep);
        }
        else if (xmlParameters.docNSroot) {
          ca.write( "<ns:" + xmlParameters.documentName + " xmlns:ns=\"" +
                    xmlParameters.documentNamespace + "\">" + lineSep);
        }
        else {
          ca.write("<" + xmlParameters.documentName +
                   (xmlParameters.documentNamespace.length() > 0 ?
                   " xmlns=\"" + xmlParameters.documentNamespace + "\">" : ">") + lineSep);
        }

        // Header modes 1 and 2 read the first record as header line and pass it to
        // analyzeHeaderLine; mode 2 also drops the record right after it.
        if (xmlParameters.processHeaderMode == 1 ||
            xmlParameters.processHeaderMode == 2) {
          String headerLine = null;
          if (xmlParameters.endWithNewLine) {
            headerLine = lnr.readLine();
          }
          else {
            headerLine = nextSimpleStruct(isr);
          }
          // Header records count toward myLineNumber, so the line numbers in error texts stay
          // positions in the file.
          myLineNumber++;
          xmlParameters.analyzeHeaderLine(headerLine);
          if (xmlParameters.processHeaderMode == 2) {
            if (xmlParameters.endWithNewLine) {
              lnr.readLine();
            }
            else {
              nextSimpleStruct(isr);
            }
            myLineNumber++;
          }
        }
        if (xmlParameters.endWithNewLine) {
          actLine = lnr.readLine();
          if (actLine != null) {
            // The reader has already removed the line break, so this cuts as many trailing
            // characters as the end separator has; with separator ; the line a,b; becomes a,b.
            actLine = actLine.substring(0,
                actLine.length() -
                xmlParameters.endSeparatorPattern.length());
          }
        }
        else {
          actLine = nextSimpleStruct(isr);
        }
        myLineNumber++;
        while (actLine != null) {
          // Empty rows are skipped and do not advance myLineNumber.
          if (actLine.length() > 0) {
            try {
              convertPlainRow2XML(actLine, ca, xmlParameters);
            }
            catch (Exception e) {
              // The cause is reduced to its text and prefixed with the current line count.
              throw new Exception("ERROR converting document line no. " +
                                  myLineNumber + " : " + e.toString());
            }

            // increment row number within document
            myLineNumber++;
          }

          if (xmlParameters.endWithNewLine) {
            actLine = lnr.readLine();
            if (actLine != null) {
              actLine = actLine.substring(0,
                  actLine.length() -
                  xmlParameters.endSeparatorPattern.length());
            }
          }
          else {
            actLine = nextSimpleStruct(isr);
          }
        }
        // The closing tag mirrors whichever root element was opened above.
        if (xmlParameters.documentName.length() == 0) {
          ca.write("</resultset>" + lineSep);
        }
        else if (xmlParameters.docNSroot) {
          ca.write("</ns:" + xmlParameters.documentName + ">" + lineSep);
        }
        else {
          ca.write("</" + xmlParameters.documentName + ">" + lineSep);
        }

        ca.flush();

        return baos.toBinary();

      } else {
        // structure conversion
          if( (xmlMainRec.noOfRecordsPerMessage != -1) &&
                ( (tbc == null) || (istoken == null)) ) {
              // missing call parameters, if message split set
              
              TRACE.errorT(SIGNATURE, Categories.CONVERSION, "SOA.apt_file.0082",
                 "ERROR in structure conversion plain->xml configuration: "
                  + "message split not allowed here");
              
              // With a split configured both arrays are required, because they carry the
              // continuation state back to the caller.
              throw new Exception("ERROR in structure conversion plain->xml "
                                  + "configuration: message split not allowed here");
          }
          
          // check, if tbc and istoken are used as call parameters
          if( tbc == null) {
              // Without a split these arrays are only local, and tbc starting false makes this
              // call a new document.
              tbc = new boolean[1];
          }
          if( istoken == null) {
              istoken = new long[1];
          }
          
          // True when the caller continues a document that an earlier call on this instance
          // started.
          boolean bbc = tbc[0];
          
          // if true, possible discontinuity in row handling exists
          boolean recoveryMode = bbc && (istoken[0] != myLineNumber);

          
          TRACE.infoT(SIGNATURE, Categories.CONVERSION,
              "Structure conversion v" + version + " plain->xml entered: "
              + (bbc ? "continue with line " + myLineNumber : "new")
              + " document conversion");

          if( recoveryMode) {
              TRACE.infoT(SIGNATURE, Categories.CONVERSION,
                  "IIIEK - line number " + myLineNumber + " <> "
                  + istoken[0] + " - recover mode activated");
              
              // look for next record to process, if previous call ended in mid of multiple line line document
              persLnr = new LineNumberReader( new InputStreamReader( is, enc ) );
              myLineNumber = 0;
              int i;
              for( i = 0; i < istoken[0]-1; i++) {
                  // positioned record found, read next (to be processed) record
                  persLnr.readLine();
                  myLineNumber++;
              }

              // read next unprocessed line with (next) row number
              actLine = persLnr.readLine();
              myLineNumber++;

              TRACE.infoT(SIGNATURE, Categories.CONVERSION,
                  "Recovery - starting with line " + myLineNumber
                  + ",\n  content '" + actLine + "'");
              
          } else {
              // A new document gets a fresh reader and skips noOfTopRowsSkip lines; a regular
              // continuation keeps persLnr, actLine and myLineNumber from the previous call.
              if (!bbc) {
                  // instantiate persLnr for first call (any document filename)
                  persLnr = new LineNumberReader( new InputStreamReader( is, enc ) );
                  myLineNumber = 0;
                  
                  if( xmlMainRec.noOfTopRowsSkip  > 0) {
                    for( int i = 0; i < xmlMainRec.noOfTopRowsSkip; i++) {
                      // skip first lines due to parameter setting
                      persLnr.readLine();
                      myLineNumber++;
                    }
                  }
                  
                  // else read first data line record here 
                  actLine = persLnr.readLine();
                  myLineNumber++;
                  // The first data line may open a record that spans several physical lines.
                  actLine = parseMultiLineRecords();
                  TRACE.infoT(SIGNATURE, Categories.CONVERSION,
                      "Starting new document conversion, "
                      + (xmlMainRec.noOfTopRowsSkip  > 0 ?
                      "skipping first lines" : "") + ", starting with "
                      + "line " + myLineNumber + ",\n  content '"
                      + actLine + "'");
              }
          }

          // Kept only for the summary trace at the end.
          int startLineNo = myLineNumber;
          BinaryBufferOutputStream baos = new BinaryBufferOutputStream();
          OutputStreamWriter ca = new OutputStreamWriter(baos,"UTF-8");
          ca.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + lineSep);
          // Structure mode writes a root element only when a document name is configured.
          if (xmlMainRec.documentName.length() > 0) {
            if (xmlMainRec.docNSroot){
              ca.write( "<ns:" + xmlMainRec.documentName + " xmlns:ns=\"" +
                  xmlMainRec.documentNamespace + "\">" + lineSep);
            }
            else {
            ca.write("<" + xmlMainRec.documentName +
                     (xmlMainRec.documentNamespace.length() > 0 ?
                     " xmlns=\"" + xmlMainRec.documentNamespace + "\">" : ">") + lineSep);
            }
          }

          // process lines until the message split limit or the end of input is reached
          int recordsetCnt = 0;
          // Counts converted structures in this call; resolveStructureType uses it to find the
          // position inside a fixed row pattern.
          int actRowsProcessed = 0;
          // True means the next written row must first open a recordset element.
          boolean startNewRecordset = true;

          // actStructCnt counts consecutive structures of type lastInx in the current recordset;
          // lastInx is the type of the previous converted line (-1 before the first) and inx the
          // type of the current one.
          int actStructCnt      = 0;
          int lastInx           = -1;
          int inx               = -1;
          while ( (xmlMainRec.noOfRecordsPerMessage == -1 || xmlMainRec.noOfRecordsPerMessage > recordsetCnt)
                  && actLine != null) {
            // Empty lines take the processEmptyLine branch further down.
            if (actLine.length() != 0) {
              // Find next fitting structure type from scratch (due to consistency requirements)
              inx = resolveStructureType(actLine,  actRowsProcessed);
              //In case the key field config parameter KeyFieldValue doesnot exist in the input
              if (inx == -2){
                // resolveStructureType returns -2 when the type where its search stopped has
                // errorOnMissingKey set.
                throw new Exception(
                     "Structure identification failed for missing key: Conversion parameter" +
                     " keyFieldValue is configured but not available as first field in input file");
              }
              // A line with inx -1 produces no output; the check after reading the next line
              // throws for it only when fixedStructure_ is set.
              boolean found = (inx != -1);

              if (found) {
                // determine expected number of structures of this type
                int allowedStrctCnt = -1;
                // check consistency in recordset structure configuration
                if (lastInx != -1) {
                  // cntOfStructs holds each type's allowed count as text; -1 marks a type whose
                  // count is not checked and which may be left out, so the checks below act only
                  // on fixed counts.
                  allowedStrctCnt = Integer.parseInt( (String) xmlMainRec.cntOfStructs.get(lastInx));
                  // Leaving a fixed-count type early is an error: with count 2 for type A, the
                  // lines A then B fail at B because actStructCnt is still 1.
                  if (inx != lastInx && actStructCnt < allowedStrctCnt) {
                    throw new Exception(
                        "ERROR consistency check in recordset structure validation (line no. " +
                        myLineNumber + ": missing structure(s) of type '" +
                        (String) xmlMainRec.structNames.get(lastInx) + "'");
                  }

                  boolean ok = true;
                  // Every type skipped between lastInx and inx must have count -1; when inx lies
                  // below lastInx this loop does nothing.
                  for (int i = lastInx + 1; i < inx; i++) {
                    ok = ok && Integer.parseInt( (String) xmlMainRec.cntOfStructs.get(i)) == -1;
                  }
                  if (!ok) {
                    throw new Exception(
                        "ERROR consistency check in recordset structure validation (line no. " +
                        myLineNumber + ": missing structure(s) before type '" +
                        (String) xmlMainRec.structNames.get(inx) + "'");
                  }
                }

                // A new recordset starts when a line goes back to a type at or before
                // firstMandatoryStructType, or repeats a fixed-count type whose count is full;
                // with counts H=1, P=-1 and firstMandatoryStructType 0, the lines H,P,P,H start
                // the second recordset at the second H.
                if ( (inx < lastInx && inx <= xmlMainRec.firstMandatoryStructType) ||
                    (inx == lastInx && allowedStrctCnt > -1 &&
                    actStructCnt == allowedStrctCnt)) {
                  // check, if new recordset should be started
                    recordsetCnt++;
                  // ignoreRecSetName of the first parameter set suppresses every recordset tag,
                  // while recordsets are still counted.
                  if (!listOfXMLParameters[0].ignoreRecSetName) {
                    if (xmlMainRec.recordsetNamespace.length() > 0) {
                      ca.write("</ns:" + xmlMainRec.recordsetName + ">" +
                               lineSep);
                    }
                    else {
                      ca.write("</" + xmlMainRec.recordsetName + ">" + lineSep);
                    }
                  }

                  startNewRecordset = true;
                  // check, if recordset should be ready for now
                  if (lastInx + 1 < xmlMainRec.noOfStructTypes) {
                    // Closing a recordset requires every type after lastInx to have count -1,
                    // since none of them will appear in it any more.
                    boolean ok = true;
                    for (int i = lastInx + 1; i < xmlMainRec.noOfStructTypes; i++) {
                      ok = ok &&
                          Integer.parseInt( (String) xmlMainRec.cntOfStructs.
                                           get(i)) == -1;
                    }
                    if (!ok) {
                      throw new Exception(
                          "ERROR consistency check in recordset structure validation (line no. " +
                          myLineNumber + ": missing structure(s) before type '" +
                          (String) xmlMainRec.structNames.get(inx) + "'");
                    }
                  }
                  // The current line is the first structure of the new recordset.
                  actStructCnt = 1;
                  }
                else if (inx == lastInx) {
                  actStructCnt++;
                }
                else {
                  actStructCnt = 1;
                }

                // if expected recordset count reached, then stop here!
                if (xmlMainRec.noOfRecordsPerMessage != -1
                    && xmlMainRec.noOfRecordsPerMessage <= recordsetCnt) {
                  // The split limit is checked only after a recordset closed, so the current line
                  // stays unconverted in actLine and opens the next message; with
                  // noOfRecordsPerMessage 2 the line that would start the third recordset ends
                  // this call.
                  break;
                }

                // The opening tag declares the namespace every time because the closing tags
                // always use the ns prefix.
                if (startNewRecordset && !listOfXMLParameters[0].ignoreRecSetName) {
                  if (xmlMainRec.recordsetNamespace.length() > 0) {
                    ca.write("<ns:" + xmlMainRec.recordsetName +
                             " xmlns:ns=\"" +
                             xmlMainRec.recordsetNamespace + "\">" + lineSep);
                  }
                  else {
                    ca.write("<" + xmlMainRec.recordsetName + ">" + lineSep);
                  }
                }

                try {
                  // Each structure uses its own parameter set; startNewRecordset and lastInx
                  // change only after the row converted without error.
                  convertPlainRow2XML(actLine, ca, listOfXMLParameters[inx]);
                  startNewRecordset = false;
                  lastInx = inx;
                }
                catch (Exception e) {
                  throw new Exception("ERROR converting document line no. " +
                                      myLineNumber + " according to structure '" +
                                      (String) xmlMainRec.structNames.get(inx) + "':" +
                                      e.toString());
                }
                // increment row counter
                actRowsProcessed++;
              }
            } else {
              // actLine.length() == 0 - check parameter processEmptyLine
              if( listOfXMLParameters[0].processEmptyLine.equals("false")) {
                // Empty lines not to be processed according to parameter
                TRACE.infoT(SIGNATURE, Categories.CONVERSION,
                    "Empty line in document found - ignored");
              } else {
                // processEmptyLine holds either false or the element name written for each empty
                // line; such a line opens a recordset when none is open but leaves lastInx and the
                // counts unchanged.
                TRACE.infoT(SIGNATURE, Categories.CONVERSION,
                    "Empty line in document found - processEmptyLine set to "
                    + listOfXMLParameters[0].processEmptyLine);

                if( startNewRecordset && !listOfXMLParameters[0].ignoreRecSetName) {
                  if( xmlMainRec.recordsetNamespace.length() > 0) {
                      ca.write( "<ns:" + xmlMainRec.recordsetName
                                + " xmlns:ns=\"" + xmlMainRec.recordsetNamespace
                                + "\">" + lineSep);
                  } else {
                      ca.write( "<" + xmlMainRec.recordsetName + ">" + lineSep);
                  }
                } // end of, if( startNewRecordset)
                startNewRecordset = false;              

                // write conversion result frame with start and end tag only
                ca.write( "\t<" + listOfXMLParameters[0].processEmptyLine + ">");
                ca.write( "</" + listOfXMLParameters[0].processEmptyLine + ">"
                          + lineSep);
                TRACE.infoT(SIGNATURE, Categories.CONVERSION,
                    "Empty lines are enclosed in the tag "
                    + "<" + listOfXMLParameters[0].processEmptyLine + ">");

              } // end of, if ( !listOfXMLParameters[0].processEmptyLine.equals("false") )

            }

            // determine, if next structure is available
            actLine = persLnr.readLine();
            // Read-ahead: the next record is fetched and joined here, so a null actLine afterwards
            // means the input is exhausted and ends the loop.
            if (actLine != null) {
              actLine = parseMultiLineRecords();
            }
            // At end of input the last recordset must not lack fixed-count types after the last
            // converted type; this check is skipped when the last line matched no type.
            if (actLine == null) {
              boolean ok = true;
              if (inx != -1) {
                // missing structures at the end of input => inconsistency
                for (int i = (inx + 1); i < xmlMainRec.noOfStructTypes; i++) {
                  ok = ok &&
                      Integer.parseInt( (String) xmlMainRec.cntOfStructs.get(i)) ==
                      -1;
                }
              }
              if (!ok) {
                throw new Exception(
                    "ERROR consistency check in recordset structure validation (line no. " +
                    myLineNumber + ": missing structure(s) in last recordset");
              }
            }
            // With fixedStructure_ a line that matched no type ends the conversion; inx keeps its
            // value over empty lines, so an empty line before any match also ends here.
            if ( (inx == -1 && fixedStructure_ == true)) {
              throw new Exception(
                    "ERROR consistency check in recordset structure validation (line no. " +
                    myLineNumber + ": missing structure(s) in last recordset");
            }

            // increment line number within document
            myLineNumber++;
          }

          // finish last recordset
          if (!startNewRecordset) {
            // The open recordset is closed and counted here, because recordsets are otherwise
            // counted only when the next one starts.
            if (!listOfXMLParameters[0].ignoreRecSetName) {
              if (xmlMainRec.recordsetNamespace.length() > 0) {
                ca.write("</ns:" + xmlMainRec.recordsetName + ">" + lineSep);
              }
              else {
                ca.write("</" + xmlMainRec.recordsetName + ">" + lineSep);
              }
            }
            recordsetCnt++;
          }

          // close the document
          if (xmlMainRec.documentName.length() > 0) {
            if(xmlMainRec.docNSroot){
               ca.write("</ns:" + xmlMainRec.documentName + ">" + lineSep);
             }
          else {
          ca.write("</" + xmlMainRec.documentName + ">" + lineSep);
            }
          }

          ca.flush();

          // The token is the number of the line waiting in actLine; the next call compares it with
          // myLineNumber, and a match continues without recovery.
          if (actLine != null) {
              // return token for multiple message processing
              istoken[0] = myLineNumber;
              tbc[0] = true;
          } else {
              // all input processed, returned token must be invalid
              istoken[0] = 0;
              // tbc false tells the caller that the document is finished.
              tbc[0] = false;
          }

          TRACE.infoT(SIGNATURE, Categories.CONVERSION,
              "Successful message conversion (containing " + recordsetCnt + " recordset(s)) "
              + "with " + actRowsProcessed + " structures, constructed from ln.no. "
              + startLineNo + " to " + (myLineNumber - 1) + ", "
              + "return with '" + (tbc[0] ? "to be continued" : "ready" )
              + "', token " + istoken[0]);

          // No recordset at all, for example input with only unmatched lines, yields an empty
          // Binary when allowEmptyRecordsets is set and an exception otherwise.
          if (recordsetCnt > 0) {
            return baos.toBinary();
          }
          else
            if (xmlMainRec.allowEmptyRecordsets) {
            return new Binary();
          }
          else {
            throw new Exception("Empty Recordsets not allowed");
          }
        }
    }
    else {
      // it's for the other direction
      throw new Exception("Converter not initialized for mode 'Plain->XML'");
    }
    }
    catch( OutOfMemoryError e)
    {
      /* Most probably we ran out of memory, so the message cannot be delivered.
       * Even log output might fail due to lack of memory - but try it anyway!
       */
      
      String error = "Out of memory error occurred in content conversion";
      TRACE.catching( SIGNATURE, "SOA.apt_file.0282", e);
      
      Exception file_ex = new Exception( error);
      TRACE.throwing( SIGNATURE, file_ex);
      
      throw file_ex;
    }
   
  }

    /**
     * Joins physical lines into one record when the first parameter set has multiLineData YES,
     * reading further lines from persLnr and counting each in myLineNumber; it returns actLine,
     * joined or unchanged. Only a line starting with enclBegin that does not end with an unescaped
     * enclEnd is a candidate. Joining stops at a line ending with enclEnd but not enclEndEsc, when
     * both marker counts are even, or at end of input. With the quote defaults the lines "a and
     * b",c become "a, CR LF, b",c as one record.
     */
    public String parseMultiLineRecords() throws IOException {
        
        if(actLine != null){
            // The multi-line options come from the first structure's parameters and apply to every
            // line of the document.
            String multiLineDataValue = listOfXMLParameters[0].multiLineData;
            if(multiLineDataValue != null && multiLineDataValue.equalsIgnoreCase("YES")){
               TRACE.infoT("parseMultiLineRecords", Categories.CONVERSION,
                  "parsing records across multiple lines");
               String enclBegin = listOfXMLParameters[0].enclBegin;
               String enclEnd = listOfXMLParameters[0].enclEnd;
               String enclBeginEsc = listOfXMLParameters[0].enclBeginEsc;
               String enclEndEsc = listOfXMLParameters[0].enclEndEsc;
               
               // Unset enclosure settings default to a double quote with a doubled quote as
               // escape; enclEnd and enclEndEsc fall back to their begin counterparts.
               if (enclBegin == null) {
                   enclBegin = "\"";
               }
               if (enclEnd == null) {
                   enclEnd = enclBegin;
               }
               if (enclBeginEsc == null) {
                   enclBeginEsc = "\"\"";
               }
               if (enclEndEsc == null) {
                   enclEndEsc = enclBeginEsc;
               }
               //check if actLine has reached the end of a record,
               //if it is so then all the enclBegins should equal 
               //to the number for enclEnd. If they don't then we 
               //will continue concatenating the lines till they are equal
               enclBeginCount = 0;
               // The counters restart for each record and then accumulate over every joined line.
               enclEndCount = 0;
               boolean endOfLine = true;
               endOfLine = isEndOfLineReached(enclBegin, enclEnd);
               if( actLine != null && actLine.startsWith(enclBegin) && 
                   ( !actLine.endsWith(enclEnd) || 
                   actLine.endsWith(enclEndEsc) )){
                   //this is the case where we will find out the number of 
                   //lines which are part of this multi-line data record
                   if (actLine != null && !endOfLine){
                       String appendString = new String(actLine);
                       while(actLine != null && 
                             ( !actLine.endsWith(enclEnd) ||
                             actLine.endsWith(enclEndEsc)) && !endOfLine){
                           // Joined lines are separated by CR LF whatever line ending the file
                           // used.
                           actLine = persLnr.readLine();
                           if(actLine != null){
                              endOfLine = isEndOfLineReached(enclBegin, enclEnd);
                              appendString = appendString + "\r\n" + actLine ;
                              myLineNumber++;
                           
                           }
                       }
                       actLine = new String(appendString);
                       
                   }
                   }
              }
               
            }
        
      return actLine;
  }
  
  /**
   * Adds the matches of enclBegin and enclEnd in actLine, both compiled as regular expressions, to
   * the running counters and returns true when both totals are even. With the same quote for begin
   * and end both counters rise together: a line "abc gives 1 and 1, so false, and a following def"
   * brings them to 2 and 2, so true.
   */
  public boolean isEndOfLineReached(String enclBegin, String enclEnd){
     Pattern p = Pattern.compile(enclBegin);
     Matcher m = p.matcher(actLine);
     while (m.find()) enclBeginCount++;
     p = Pattern.compile(enclEnd);
     m = p.matcher(actLine);
     while (m.find()) enclEndCount++;
     
     if(( enclBeginCount % 2 ) == 0 && ( enclEndCount % 2 ) == 0 ){
         return true;
     }
     
      return false;
  }

  /** Conversion from XML->plain, entry point 1. */
  public ByteArrayOutputStream convertXML2Plain( InputStream is, String enc)
         throws Exception {
    // Output goes into the internal buffer, which is returned.
    return convertXML2Plain_i( is, null, enc);
  }

  /** Conversion from XML->plain, entry point 2. */
  public void convertXML2Plain( InputStream is, OutputStream os, String enc)
              throws Exception {
    // Output goes to os; the internal buffer stays null.
    convertXML2Plain_i( is, os, enc);
  }

  
  public int[] createToken() {
    return new int[1];
  }


  /**
   * Drops the channel reference and clears the direction flag, after which convertPlain2XML
   * throws; handlers, buffers and readers are left as they are.
   */
  public void destroy() {
    parameter = null;
    Plain2XML = false;
  }

  /**
   * Selects the parameter set for the structure element being entered, so the following values use
   * its separators and lengths. An unknown name records a configuration error that fails the
   * conversion after parsing; an empty or null name clears xmlParameters, so addVal2Stream drops
   * those values.
   */
  void setStructure( String structName) {
      final String SIGNATURE = "setStructure(String)";
      
      if( (structName != null) && (structName.length() > 0)) {
          /* use table of structure definitions to find cached XMLParameters 
           * object
           */
          xmlParameters = (XMLParameters)struct2plainHashTable.get( structName);
          if( xmlParameters == null) {
              // structure not found in configuration
              setParserErrorOccured(true);
              
              TRACE.errorT(SIGNATURE, Categories.CONVERSION, "SOA.apt_file.0083",
                  "Conversion configuration error: Unknown structure "
                  + "'" + structName + "' found in document");
              
              parserError = "Conversion configuration error: Unknown structure "
                            + "'" + structName + "' found in document";
          } else {
              // Header lines are not written in structure mode, so header handling is switched off
              // for every structure looked up here.
              xmlParameters.addHeaderMode = 0;
          }
      } else {
          xmlParameters = null;
      }
  }

  /**
   * Ends a row. On the first row with header mode 1 or 2 it first finishes the header line and
   * writes the cached first-row values, then writes the end separator, an optional line break, and
   * resets the column. With header mode 1, separator comma, end ;, line breaks on and one row
   * a=1,b=2, the output is a,b; and then 1,2; on the next line.
   */
  void addNewFileRow() {
      
      final String SIGNATURE = "addNewFileRow()";
      try {
          // For row 0 the output so far holds the column names, since addNextValue2FileRow sent
          // names rather than values to ca2.
          if(noOfRows == 0) {
              if((xmlParameters.addHeaderMode == 1) ||
                 (xmlParameters.addHeaderMode == 2)) {
                  // write endSeparator (must exist in this mode)
                  ca2.write(xmlParameters.endSeparatorPattern);
                  if(xmlParameters.endWithNewLine) {
                      ca2.write(lineSep);
                  }
                  if(xmlParameters.addHeaderMode == 2) {
                      ca2.write(lineSep); // write second empty line
                  }
                  // The cache was written as UTF-8, so it is decoded the same way before ca2
                  // re-encodes it in the output encoding.
                  String hl = new String(cacheOfFirstRow.toByteArray(),"UTF-8");
                  ca2.write( hl);
              }
          }

          // write endSeparator (if in XML clause)
          writeString( ca2, xmlParameters.endSeparatorPattern);

          if(xmlParameters.endWithNewLine) {
              ca2.write(lineSep);
              rowPosition = 0; // back to line start position!
          }
          actualColumn = 0;
          // Later rows skip the header branch above.
          noOfRows++;
      } catch(IOException ioe) {
          // action setup for proceeding after parser error
          setParserErrorOccured(true);
          
          // Errors are not thrown into the SAX parse; they set the handler flag and parserError,
          // and convertXML2Plain_i fails once parsing ends.
          StringWriter sr = new StringWriter();
          ioe.printStackTrace(new PrintWriter(sr));
          
          TRACE.errorT(SIGNATURE, Categories.CONVERSION, "SOA.apt_file.0084",
              sr.toString());
          
          parserError = ioe.toString();
      }
  }

  /**
   * Writes one column value. For the first row in header mode 1 or 2 the column name goes to the
   * output and the value to cacheOfFirstRow, so one XML row yields both the header and the first
   * data row.
   */
  void addNextValue2FileRow( String colName, String value) {

      final String SIGNATURE = "addNextValue2FileRow(String,String)";
      try {
          if( (noOfRows == 0) && (xmlParameters != null) &&
              ((xmlParameters.addHeaderMode == 1) ||
               (xmlParameters.addHeaderMode == 2))) {
              // first row: column names go to the output, values are cached for the row after the header
              OutputStreamWriter osw = new OutputStreamWriter(cacheOfFirstRow, "UTF-8");
              addVal2Stream( ca2, colName);
              addVal2Stream( osw, value);
              // Each call wraps the cache in a new writer, so it must be flushed before the writer
              // is dropped.
              osw.flush();
          } else {
              addVal2Stream( ca2, value);
          }
          // Counted once for both streams, so the cached values get the same separators as the
          // names.
          actualColumn++;
      } catch(Exception e) {
          // action setup for proceeding after parser error
          setParserErrorOccured(true);

          StringWriter sr = new StringWriter();
          e.printStackTrace(new PrintWriter(sr));

          TRACE.errorT(SIGNATURE, Categories.CONVERSION, "SOA.apt_file.0085",
              sr.toString());

          parserError = e.toString();
      }
  }

  /**
   * Writes one value with its leading separator: column 0 gets beginSeparatorPattern, later
   * columns the column separator plus a line break when colEndWithNewLine is set. CSV mode writes
   * the value as is or with separators quoted; fixed-length mode pads with spaces or handles
   * overlong values per fixedLengthTooShortHandling.
   */
  private void addVal2Stream( OutputStreamWriter os, String value) throws Exception {
      final String SIGNATURE = "addVal2Stream(OutputStreamWriter,String)";
      if( xmlParameters == null) return; // just ignore unconfigured elements!
      if( actualColumn == 0) {
          writeString( os, xmlParameters.beginSeparatorPattern); // <begin separator>
      } else {
          writeString( os, xmlParameters.columnSeparatorChar); // <column separator>
          if(xmlParameters.colEndWithNewLine) {
              writeString( os, lineSep); // <line separator>
          }
      }
      if(xmlParameters.csvMode) {
          if (xmlParameters.fieldSeparatorCharCheckInContent) {
              replaceFieldSepChar(os, value);
              
          } else {
          writeString( os, value);
          }
          
      } else {
          // Fixed-length rows accept at most noOfFormatCols values.
          if( actualColumn >= xmlParameters.noOfFormatCols) {
              throw new Exception("Consistency error: more fields found in XML " +
                  "structure than specified in conversion parameters! " +
                  "(Value '" + value + "')");
          }
          // toPad is field length minus value length, counted in encoded bytes with byteLength and
          // in chars otherwise; field length 5 and value ab give 3 spaces.
          int toPad = 0;
          if(xmlParameters.byteLength) {
              toPad = xmlParameters.fieldLengthArray[actualColumn] - value.getBytes(encoding).length;
          } else {
              toPad = xmlParameters.fieldLengthArray[actualColumn] - value.length();
          }
          if( toPad < 0) {
              // For an overlong value Error throws, Cut keeps the first field-length chars or
              // bytes, and any other setting writes the full value and widens the row.
              if(xmlParameters.fixedLengthTooShortHandling.equals("Error")) {
                  throw new Exception("Column value '" + value
                      + "' too long (>" + xmlParameters.fieldLengthArray[actualColumn]
                      +" for " + actualColumn + ". column) - must stop");
              } else if(xmlParameters.fixedLengthTooShortHandling.equals("Cut")) {
                  if(xmlParameters.byteLength) {
                      writeString( os, new String( value.getBytes(encoding),0,
                                               xmlParameters.fieldLengthArray[actualColumn], encoding));
                  } else {
                      writeString( os, value.substring(0, xmlParameters.fieldLengthArray[actualColumn]));
                  } 
              } else {
                  writeString( os, value);
              }
          } else {
              writeString( os, value);
              if(xmlParameters.byteLength) {
                  // Whole padding chunks are written while more than one chunk is needed; the
                  // remainder is divided by the byte size of one space, so field length 4 with
                  // value é in UTF-8 (2 bytes) adds 2 spaces.
                  while( toPad > paddingStr.getBytes(encoding).length) {
                      writeString( os, paddingStr);
                      toPad -= paddingStr.getBytes(encoding).length;
                  }
                  int toPadChar = toPad / (paddingStr.substring(0,1).getBytes().length);
                  writeString( os, paddingStr.substring(0, toPadChar));
              } else {
                  while( toPad > paddingStr.length()) {
                      writeString( os, paddingStr);
                      toPad -= paddingStr.length();
                  }
                  writeString( os, paddingStr.substring(0, toPad));
              }
          }
      }
  } // addVal2Stream()


  
  /** Used for Appending the value with single quote if it contains that field separator character 
   *  @param os
   *  @param value  
   */
private void replaceFieldSepChar( OutputStreamWriter os, String value) throws Exception {
    
    // Builds the result by copying text up to each separator match, then the separator wrapped in
    // single quotes, and goes on one character after the match; with separator comma the value a,b
    // becomes a','b.
    final String SIGNATURE = "replaceFieldSepChar(OutputStreamWriter,String)";
    String tempVal = value;
    String replaceVal = "";
    String searchInx =xmlParameters.columnSeparatorChar;
    TRACE.infoT(SIGNATURE, Categories.CONVERSION,
            "column value is: " + tempVal);
    int startInx;
    int endInx;
    startInx =0;
    endInx=0;
    // enclosing columnSeparatorChar with quotes
    endInx = tempVal.indexOf(searchInx);
    while(endInx!=-1){
        replaceVal = replaceVal+ tempVal.substring(startInx, endInx) +"'"+searchInx+"'";
        tempVal = tempVal.substring(endInx+1, tempVal.length());
        endInx = tempVal.indexOf(searchInx);
    } 
    replaceVal = replaceVal + tempVal;
    TRACE.infoT(SIGNATURE, Categories.CONVERSION,
    "value after enclosing columnSeparatorChar with quotes is: " + replaceVal);
    // once the recordset is ready write it to the stream 
    writeString( os, replaceVal);
        
    
  }

  /**
   * Returns the element name of field actI: a header name with a header mode, else "field" + actI.
   * Returns null if actI is beyond the header names and additional fields are skipped.
   */
  private static String fieldName(XMLParameters xmlParameterSet, int actI) throws Exception {
    // Without a header mode the name comes from the index, so the third field is field2.
    if (xmlParameterSet.processHeaderMode == 0) {
      return "field" + actI;
    }
    // A field past the end of the name list throws, or returns null when skipAdditionalLastFields
    // is set so the caller stops the row.
    if (actI > xmlParameterSet.fieldNameArray.length - 1) {
      if (!xmlParameterSet.skipAdditionalLastFields) {
        throw new Exception("ERROR in configuration / structure '" +
                            xmlParameterSet.prefix +
            "': More elements in file csv structure than field names specified!");
      }
      return null;
    }
    return xmlParameterSet.fieldNameArray[actI];
  }

  /**
   * Writes one input line as a tab-indented structure element with one child per field. CSV lines
   * are split by a tokenizer; fixed-length lines are cut by fieldLengthArray, either by
   * convertFixFieldStruct2XML when newValidation is set or by the loops below, which count bytes
   * of encoding or chars. Optional children carry the begin and end separator text, and the key
   * field is left out unless addKeyField is set.
   */
  private void convertPlainRow2XML(String line,
                                   OutputStreamWriter ca,
                                   XMLParameters xmlParameterSet) throws Exception {
    if (line.length() > 0) {

        ca.write("\t<" + xmlParameterSet.structureTitle + ">" + lineSep);

      // The begin separator text can be kept in the XML in an element named by addBeginSeparator.
      if (xmlParameterSet.beginSeparatorPattern.length() > 0 &&
          xmlParameterSet.addBeginSeparator.length() > 0) {
        ca.write("\t\t<" + xmlParameterSet.addBeginSeparator + ">");
        ca.write(xmlParameterSet.beginSeparatorPattern);
        ca.write("</" + xmlParameterSet.addBeginSeparator + ">" + lineSep);
      }

      if (xmlParameterSet.csvMode) {
        // The begin separator is cut off first; the tokenizer gets the enclosure and escape
        // strings and the end separator along with the column separator.
        MyStringTokenizer mySt = new MyStringTokenizer(line.substring(xmlParameterSet.beginSeparatorPattern.
            length()),
                                                       xmlParameterSet.columnSeparatorChar,
                                                       xmlParameterSet.enclBegin,
                                                       xmlParameterSet.enclEnd,
                                                       xmlParameterSet.enclBeginEsc,
                                                       xmlParameterSet.enclEndEsc,
                                                       xmlParameterSet.
                                                       endSeparatorPattern, true);
        // Tracks whether the last token was a separator; starting true makes a leading separator
        // give an empty first field. For a,,b the fields are a, empty and b; for a, there is only
        // a, since no token follows the trailing separator.
        boolean delimFound = true;
        String elem;
        String elemName;
        String field;

        int actI = 0;
        int i, max_i;
        max_i = mySt.countTokens();
        for (i = 0; i < max_i; i++) {
          elem = (String) mySt.nextElement();
          // A token equal to the column separator, ignoring case, counts as a delimiter, not as
          // data.
          if (!xmlParameterSet.columnSeparatorChar.equalsIgnoreCase(elem)) {
            delimFound = false;
            // convertEncls removes enclosure marks and turns escape sequences back into plain
            // marks.
            if (xmlParameterSet.enclConversion) {
              elem = convertEncls(elem,
                                  xmlParameterSet.enclBegin,
                                  xmlParameterSet.enclEnd,
                                  xmlParameterSet.enclBeginEsc,
                                  xmlParameterSet.enclEndEsc);
            }
            if (xmlParameterSet.trimFields) {
              field = elem.trim();
            }
            else {
              field = elem;
            }
            // Escapes XML special characters and, with checkISOSet, control and non-ASCII
            // characters; without checkCharacterSet the field is written raw.
            if (xmlParameterSet.checkCharacterSet) {
              field = checkCharacterSetForXML(field, xmlParameterSet.checkISOSet);
            }

            elemName = fieldName(xmlParameterSet, actI);
            if (elemName == null) {
              break;
            }
            actI++;
            // The key field is dropped unless addKeyField is set; the empty elements from
            // consecutive separators below are written without this check.
            if (xmlParameterSet.keyFieldName == null ||
                !xmlParameterSet.keyFieldName.equals(elemName) ||
                xmlParameterSet.addKeyField) {
              ca.write("\t\t<" + elemName + ">");
              ca.write(field);
              ca.write("</" + elemName + ">" + lineSep);
            }
          }
          else {
            if (delimFound) { // handle empty elements again
              elemName = fieldName(xmlParameterSet, actI);
              if (elemName == null) {
                break;
              }
              actI++;
              ca.write("\t\t<" + elemName + ">");
              ca.write("</" + elemName + ">" + lineSep);
            }
            delimFound = true;
          }
        }
        // With a header mode, a row with fewer fields than names throws, gets empty elements for
        // the rest, or stays short, depending on the missing-last-fields flags.
        if (xmlParameterSet.processHeaderMode != 0) {
          if (actI < xmlParameterSet.fieldNameArray.length) {
            if (xmlParameterSet.errorWhenLastFieldsMissing == true) {
              throw new Exception("ERROR in configuration / structure '" +
                                  xmlParameterSet.prefix +
                                  "': Less elements in file csv structure than field names specified! (Change value for 'missingLastFields' parameter from ERROR to ADD or IGNORE if this should be allowed) ");
            }
            else if (xmlParameterSet.addWhenLastFieldsMissing == true) {
              for (i = actI; i < xmlParameterSet.fieldNameArray.length; i++) {
                elemName = xmlParameterSet.fieldNameArray[i];
                ca.write("\t\t<" + elemName + ">");
                ca.write("</" + elemName + ">" + lineSep);
              }

            }
          }
        }
      }
      else { // not CSV mode - use formLength array

        if (xmlParameterSet.newValidation) {
          convertFixFieldStruct2XML(line, ca, xmlParameterSet);
        } else if( xmlParameterSet.byteLength) {
          // Byte mode: positions are byte offsets into the line encoded with encoding, starting
          // after the begin separator's bytes.
          int startPos = xmlParameterSet.beginSeparatorPattern.getBytes(encoding).length;
          int endPos;
          String field;
          byte[] lineBytes = line.getBytes(encoding);

          // Fields lie back to back with the column separator between them; lengths 3 and 2 and no
          // separator turn ABCDE into ABC and DE. Without keepIncompleteFields only the last field
          // may be short (ABCD gives D for it), and an earlier field running past the end stops
          // the row under lastFieldsOptional or throws. With keepIncompleteFields any field may be
          // short, and the row stops at the first field starting past the end.
          for( int i = 0; i < xmlParameterSet.noOfFormatCols; i++) {

            // get next block position
            endPos = (startPos + xmlParameterSet.fieldLengthArray[i]);

            if( xmlParameterSet.keepIncompleteFields == false) {
              if( i == (xmlParameterSet.noOfFormatCols - 1)) {
                if( endPos > lineBytes.length) {
                  // process last column, even if row ends before column length!
                  endPos = lineBytes.length;
                }
              } else {
                // before last column
                if( endPos > lineBytes.length) {
                  if( xmlParameterSet.lastFieldsOptional) {
                    // leave loop processing, because this row is too short only
                    break;
                  } else {
                    throw new Exception("Consistency error: field(s) missing - specify 'lastFieldsOptional' parameter to allow this");
                  }
                }
              }
            } else {
              // keepIncompleteFields is true
              if( startPos >= lineBytes.length) {
              // No data, if row too short
                if( xmlParameterSet.lastFieldsOptional) {
                  // leave loop processing, because this row is too short only
                  break;
                } else {
                  throw new Exception("Consistency error: field (s) missing - specify 'lastFieldsOptional' parameter to allow this");
                }
              } else {
                // start position inside current line, but field length to end exists
                if( endPos > lineBytes.length) {
                  endPos = lineBytes.length;
                }
              }
            }
            // copy data to buffer
            Arrays.fill( xmlParameterSet.fieldBytes, endPos - startPos,
                         xmlParameterSet.fieldBytes.length, (byte)' ');
            // fieldBytes is a buffer owned by the parameter set and reused for every field; only
            // its first endPos-startPos bytes are decoded.
            System.arraycopy(  lineBytes, startPos, xmlParameterSet.fieldBytes,
                               0, endPos - startPos);

            // trim() only works with default space char!
            if (xmlParameterSet.trimFields) {
              // String.trim removes leading and trailing chars up to U+0020 only.
              field = new String(xmlParameterSet.fieldBytes,0,endPos - startPos, encoding).trim();
            }
            else {
              field = new String(xmlParameterSet.fieldBytes,0,endPos - startPos, encoding);
            }
            if (xmlParameterSet.checkCharacterSet) {
              field = checkCharacterSetForXML(field, xmlParameterSet.checkISOSet);
            }

            if (xmlParameterSet.keyFieldName == null ||
                !xmlParameterSet.keyFieldName.equals(xmlParameterSet.fieldNameArray[
                i]) ||
                xmlParameterSet.addKeyField) {
              ca.write("\t\t<" + xmlParameterSet.fieldNameArray[i] + ">");
              ca.write(field);
              ca.write("</" + xmlParameterSet.fieldNameArray[i] + ">" + lineSep);
            }
            // The next field starts after the separator's encoded bytes.
            startPos = endPos + xmlParameterSet.columnSeparatorChar.getBytes(encoding).length;
          } // end of, not CSV mode - use formLength array & foreach

        } else { // non byteLength
          // Char mode applies the same rules with char positions in the decoded line.
          int startPos = xmlParameterSet.beginSeparatorPattern.length();
          int endPos;
          String field;

          for( int i = 0; i < xmlParameterSet.noOfFormatCols; i++) {

            // get next block position
            endPos = (startPos + xmlParameterSet.fieldLengthArray[i]);

            if( xmlParameterSet.keepIncompleteFields == false) {
              if( i == (xmlParameterSet.noOfFormatCols - 1)) {
                if( endPos > line.length()) {
                  // process last column, even if row ends before column length!
                  endPos = line.length();
                }
              } else {
                // before last column
                if( endPos > line.length()) {
                  if( xmlParameterSet.lastFieldsOptional) {
                    // leave loop processing, because this row is too short only
                    break;
                  } else {
                    throw new Exception("Consistency error: field(s) missing - specify 'lastFieldsOptional' parameter to allow this");
                  }
                }
              }
            } else {
              // keepIncompleteFields is true
              if( startPos >= line.length()) {
              // No data, if row too short
                if( xmlParameterSet.lastFieldsOptional) {
                  // leave loop processing, because this row is too short only
                  break;
                } else {
                  throw new Exception("Consistency error: field (s) missing - specify 'lastFieldsOptional' parameter to allow this");
                }
              } else {
                // start position inside current line, but field length to end exists
                if( endPos > line.length()) {
                  endPos = line.length();
                }
              }
            }

            if (xmlParameterSet.trimFields) {
              field = line.substring(startPos, endPos).trim();
            }
            else {
              field = line.substring(startPos, endPos);
            }
            if (xmlParameterSet.checkCharacterSet) {
              field = checkCharacterSetForXML(field, xmlParameterSet.checkISOSet);
            }

            if (xmlParameterSet.keyFieldName == null ||
                !xmlParameterSet.keyFieldName.equals(xmlParameterSet.fieldNameArray[
                i]) ||
                xmlParameterSet.addKeyField) {
              ca.write("\t\t<" + xmlParameterSet.fieldNameArray[i] + ">");
              ca.write(field);
              ca.write("</" + xmlParameterSet.fieldNameArray[i] + ">" + lineSep);
            }
            startPos = endPos + xmlParameterSet.columnSeparatorChar.length();
          } // end of, else - use formLength array & foreach
        }
      } // end of, else - not CSV-Mode

      // The end separator text can be kept in the XML in an element named by addEndSeparator.
      if (xmlParameterSet.endSeparatorPattern.length() > 0 &&
          xmlParameterSet.addEndSeparator.length() > 0) {
        ca.write("\t\t<" + xmlParameterSet.addEndSeparator + ">");
        ca.write(xmlParameterSet.endSeparatorPattern);
        ca.write("</" + xmlParameterSet.addEndSeparator + ">" + lineSep);
      }

      ca.write("\t</" + xmlParameterSet.structureTitle + ">" +
               lineSep);

      ca.flush();
    } // if( line.length() > 0)
  }

  /**
   * Stricter fixed-length conversion used with newValidation. A field starting past the line end
   * throws, becomes an empty element or is skipped, per the missing-last-fields flags; a field
   * running past the end is cut only with keepIncompleteFields; text after the last field throws
   * unless skipAdditionalLastFields is set. With lengths 2 and 2, ABCDE yields AB and CD and then
   * fails on the extra E.
   */
  private void convertFixFieldStruct2XML(String line,
                                         OutputStreamWriter ca,
                                         XMLParameters xmlParameterSet) throws
      Exception {
    if (xmlParameterSet.byteLength) {
      int startPos = xmlParameterSet.beginSeparatorPattern.getBytes(encoding).
          length;
      int endPos = startPos;
      String field;
      byte[] lineBytes = line.getBytes(encoding);
      for (int i = 0; i < xmlParameterSet.noOfFormatCols; i++) {
        endPos = startPos + xmlParameterSet.fieldLengthArray[i];
        if (startPos >= lineBytes.length) {
          if (xmlParameterSet.errorWhenLastFieldsMissing == true) {
            throw new Exception("ERROR in configuration / structure '" +
                                xmlParameterSet.prefix +
                                "': Less elements in file fixed length structure than field names specified! (Change value for 'missingLastFields' parameter from ERROR to ADD or IGNORE if this should be allowed ");
          }
          else if (xmlParameterSet.addWhenLastFieldsMissing == true) {
            // An absent field still produces an empty element.
            field = "";
          }
          else {
            // A skipped field produces no element, but the position still advances by its length.
            startPos = endPos + xmlParameterSet.columnSeparatorChar.length();
            continue;
          }
        }
        else {
          if (endPos > lineBytes.length) {
            if (xmlParameterSet.keepIncompleteFields == true) {
              //the field is incomplete get the last part of it
              endPos = lineBytes.length;
            }
            else {
              throw new Exception("Consistency error: last field in structure '" +
                                  xmlParameterSet.prefix +
                                  "' is incomplete - specify 'keepIncompleteFields' parameter accordingly to allow this");
            }
          }
          Arrays.fill(xmlParameterSet.fieldBytes, endPos - startPos,
                      xmlParameterSet.fieldBytes.length, (byte)' ');
          System.arraycopy(lineBytes, startPos, xmlParameterSet.fieldBytes,
                           0, endPos - startPos);
          if (xmlParameterSet.trimFields) {
            field = new String(xmlParameterSet.fieldBytes,0,endPos - startPos, encoding).trim();
          }
          else {
            field = new String(xmlParameterSet.fieldBytes,0,endPos - startPos, encoding);
          }
          if (xmlParameterSet.checkCharacterSet) {
            field = checkCharacterSetForXML(field, xmlParameterSet.checkISOSet);
          }
        }
        if (xmlParameterSet.keyFieldName == null ||
            !xmlParameterSet.keyFieldName.equals(xmlParameterSet.fieldNameArray[
            i]) ||
            xmlParameterSet.addKeyField) {
          ca.write("\t\t<" + xmlParameterSet.fieldNameArray[i] + ">");
          ca.write(field);
          ca.write("</" + xmlParameterSet.fieldNameArray[i] + ">" + lineSep);
        }
        startPos = endPos + xmlParameterSet.columnSeparatorChar.length();
      }
    // endPos is where the last field ended, counting fields skipped past the line end as well.
    if (lineBytes.length > endPos) {
      if (xmlParameterSet.skipAdditionalLastFields == false) {
        throw new Exception("ERROR in configuration / structure '" +
                            xmlParameterSet.prefix +
                            "': fixed length structure longer than specified! (Change value for 'additonalLastFields' parameter from ERROR to IGNORE if this should be allowed ");
      }
    }
    }
    else {  //Check for non byte length Char case
      // Char version of the same rules, with char positions in the decoded line.
      int startPos = xmlParameterSet.beginSeparatorPattern.length();
      int endPos = startPos;
      String field;
      for (int i = 0; i < xmlParameterSet.noOfFormatCols; i++) {
        endPos = startPos + xmlParameterSet.fieldLengthArray[i];
        if (startPos >= line.length()) {
          if (xmlParameterSet.errorWhenLastFieldsMissing == true) {
            throw new Exception("ERROR in configuration / structure '" +
                                xmlParameterSet.prefix +
                                "': Less elements in file fixed length structure than field names specified! (Change value for 'missingLastFields' parameter from ERROR to ADD or IGNORE if this should be allowed ");
          }
          else if (xmlParameterSet.addWhenLastFieldsMissing == true) {
            field = "";
          }
          else {
            startPos = endPos + xmlParameterSet.columnSeparatorChar.length();
            continue;
          }
        }
        else {
          if (endPos > line.length()) {
            if (xmlParameterSet.keepIncompleteFields == true) {
              //the field is incomplete get the last part of it
              endPos = line.length();
            }
            else {
              throw new Exception("Consistency error: last field in structure '" +
                                  xmlParameterSet.prefix +
                                  "' is incomplete - specify 'keepIncompleteFields' parameter accordingly to allow this");
            }
          }
          if (xmlParameterSet.trimFields) {
            field = line.substring(startPos, endPos).trim();
          }
          else {
            field = line.substring(startPos, endPos);
          }
          if (xmlParameterSet.checkCharacterSet) {
            field = checkCharacterSetForXML(field, xmlParameterSet.checkISOSet);
          }
        }
        if (xmlParameterSet.keyFieldName == null ||
            !xmlParameterSet.keyFieldName.equals(xmlParameterSet.fieldNameArray[
            i]) ||
            xmlParameterSet.addKeyField) {
          ca.write("\t\t<" + xmlParameterSet.fieldNameArray[i] + ">");
          ca.write(field);
          ca.write("</" + xmlParameterSet.fieldNameArray[i] + ">" +
                   lineSep);
        }
        startPos = endPos + xmlParameterSet.columnSeparatorChar.length();
      }
      if (line.length() > endPos) {
        if (xmlParameterSet.skipAdditionalLastFields == false) {
          throw new Exception("ERROR in configuration / structure '" +
                              xmlParameterSet.prefix +
                              "': fixed length structure longer than specified! (Change value for 'additonalLastFields' parameter from ERROR to IGNORE if this should be allowed ");
        }
      }

    }
  }

  /**
   * Escapes XML special characters through the charSet table that init fills for plain→XML. The
   * tokenizer returns each special character as its own token; other tokens pass unchanged, or
   * through checkForISOControls when checkISOcontrols is set, so a&b becomes a&amp;b.
   */
  String checkCharacterSetForXML( String element, boolean checkISOcontrols) {
      /* tokenize input, using single character tokens which might contain 
       * xml syntax characters
       */
      StringTokenizer st = new StringTokenizer( element, "&<>\"'", true);
      // One token with a length other than 1 means no special character is present; a
      // one-character string always takes the loop, so a lone & is escaped too, and the empty
      // string returns unchanged.
      if( (st.countTokens() <= 1) && (element.length() != 1)) {
          // Either no token found, or the token is an un-quoted character
          if( checkISOcontrols) {
              // check for non-ISO-like control characters (should not appear inside XML!)
              return checkForISOControls( element);
          }
          return element;
      } // else - there are one or more character tokens inside!
      StringWriter sr = new StringWriter();
      while( st.hasMoreTokens()) {
          String token = st.nextToken();
          String torep = (String)charSet.get( token);
          if( torep == null) {
              // no replacement for token - copy unchanged to return buffer
              if( checkISOcontrols) {
                  // check for non-ISO-like control characters (should not appear inside XML!)
                  sr.write( checkForISOControls( token));
              } else {
                  sr.write( token);
              }
          } else {
              sr.write( torep);
          }
      }
      return sr.toString();
  }

  /**
   * Each char outside printable ASCII becomes a hexadecimal character reference; everything else
   * is copied.
   */
  String checkForISOControls( String str) {
      StringWriter sr = new StringWriter();
      char chr;
      int  nc;
      for( int i = 0; i < str.length(); i++) {
          chr = str.charAt( i);
          nc = (int)chr;
          // Only printable ASCII 0x20..0x7E is copied. Every other char, including non-ASCII
          // letters, becomes a numeric reference. For example, a tab (0x09) becomes &#x0009; and é
          // (0xE9) becomes &#x00E9;.
          if( (nc >= 0x20) && (nc <= 0x7e)) {
              // copy unchanged to result - digit, Alphanummeric, punctuation etc.
              sr.write( chr);
          } else {
              sr.write( "&#x00"); // hex coding start
              if( nc < 0x10) {
                  sr.write( "0"); // leading '0' for hex numbers < 0x10
              }
              sr.write( Integer.toString( nc,16).toUpperCase(Locale.ENGLISH)); // upper case hex digits
              sr.write( ";");
          }
      }
      return sr.toString();
  }

  /**
   * Reads one record of simple plain input char by char until the collected text ends with
   * endSeparatorPattern and returns it without the pattern; CR and LF are not copied. With the
   * literal column separator 'nl', the first line break after data adds that marker, so a, line
   * break, b; yields a'nl'b. At end of input without the pattern it returns null, which ends the
   * row loop; text after the last end separator is not returned.
   */
  String nextSimpleStruct(InputStreamReader isr) throws IOException {
    int ch = 0;
    int ch_read = 0;
    boolean lineSepFound = false;
    StringWriter sw = new StringWriter();
    while (!sw.toString().endsWith(xmlParameters.endSeparatorPattern) && ch != -1) {
        ch = isr.read();
        if( (ch != -1) && (ch != '\r') && (ch != '\n')) {
            sw.write(ch);
            ch_read++;
            lineSepFound = true;
        } else {
            // found line break - is column separator char set to 'nl'??
            if( xmlParameters.columnSeparatorChar.equals("'nl'")) {
                // special case row length determination by separator pattern
                if( lineSepFound) {
                    // returned string contains at least one data character --> 
                    // meet pattern condition
                    lineSepFound = false;
                    sw.write( "'nl'");
                }
            }
        }
    }
    if (sw.toString().endsWith(xmlParameters.endSeparatorPattern)) {
      return sw.toString().substring(0,
                                     sw.toString().length() -
                                     xmlParameters.endSeparatorPattern.length());
    }
    else {
      return null;
    }
  }

  /**
   * Finds the structure type index for a line. Without a mandatory key field a single type is
   * always 0, and several types are chosen by position in the fixed row pattern. With a key field
   * each type's parsed key is compared to its keyFieldValue by keyFieldType until one matches.
   * Returns -1 when none matches, or -2 when the type where the search stopped has
   * errorOnMissingKey.
   */
  int resolveStructureType(String actLine, int actRowsProcessed) {
      final String SIGNATURE = "resolveStructureType(String,int)";
      boolean found = false;
      int     inx = -1;
      if (!xmlMainRec.keyfieldMandatory) {
        if( xmlMainRec.cntOfStructs.size() == 1) {
          /* just one structure type alowed - expect always the "next" structure */
          inx = 0;
        } else /* More than one structure type here, but no mandatory key field. So this 
          * must be a fix recordset structure
          */
        {
          int structTypRowNo, structPosition;
          structTypRowNo = 0;
          // Position is 1-based within the repeating pattern, and counts are summed until they
          // cover it; with counts 1, 3, 1 and mainRecSize 5, processed row 2 gives position 3 and
          // type 1, and row 4 gives position 5 and type 2.
          structPosition = (actRowsProcessed % xmlMainRec.mainRecSize) + 1;
          do {
            inx++;
            structTypRowNo += Integer.parseInt( (String) xmlMainRec.cntOfStructs. get(inx));
          }
          while (structPosition > structTypRowNo);
          TRACE.infoT(SIGNATURE, Categories.CONVERSION,
              "Fix recordset structure assume row type '" +
              (String) xmlMainRec.structNames.get(inx) + "'");
        }
      }
      else {
        String keyVal = null;
        // Types are tried in configured order, so the first matching type wins.
        while (!found && inx + 1 < xmlMainRec.noOfStructTypes) {
          inx++;
          // Each type parses its own key from the line, so the key position may differ per type.
          keyVal = listOfXMLParameters[inx].parseKeyFieldValue(actLine);
          try {
            if (keyVal != null) {
              String keyFieldValueDefinition = listOfXMLParameters[inx]. keyFieldValue;
               
              if (xmlMainRec.keyFieldType.equalsIgnoreCase(RecordSet.KEYTYPE_CASESTR)) {
                // CASESTR compares exactly, INSSTR ignores case, INTEGER and FLOAT compare parsed
                // numbers so key 007 matches 7; a key that does not parse counts as no match.
                found = keyVal.equals(keyFieldValueDefinition);
              }
              else if (xmlMainRec.keyFieldType.equalsIgnoreCase(RecordSet.KEYTYPE_INSSTR)) {
                found = keyVal.equalsIgnoreCase(keyFieldValueDefinition);
              }
              else if (xmlMainRec.keyFieldType.equalsIgnoreCase(RecordSet.KEYTYPE_INTEGER)) {
                // key value must define an int!
                found = (Integer.parseInt(keyVal) ==
                         Integer.parseInt(keyFieldValueDefinition));
              }
              else if (xmlMainRec.keyFieldType.equalsIgnoreCase(RecordSet.KEYTYPE_FLOAT)) {
                // key value must define an float!
                found = (Float.parseFloat(keyVal) ==
                          Float.parseFloat(keyFieldValueDefinition));
              }
          }
          }
          catch (Exception e) {
            // key value not parsable as number - treat as not matching
            found = false;
          }
          // On the first row of a fixedStructure_ document, the loop stops early when the tried
          // structure type has a fixed count (not -1).
          if ((!found) && (  !"-1".equals(xmlMainRec.cntOfStructs.get(inx))) && (fixedStructure_ == true) && (actRowsProcessed == 0)) {
              //This is the case where the header record exists and will pass through
            TRACE.debugT(SIGNATURE, Categories.CONVERSION, 
                "fix for header record when paramater `fixedStructure`is configured");
              break;
                  }
          }
        // After a full search inx is the last type; after the early stop it is the type where the
        // search stopped, and that type's errorOnMissingKey chooses between -2 and -1.
        if (!found) {
          // no alternative for still more than two structures
          TRACE.infoT(SIGNATURE, Categories.CONVERSION,
              "Structure identification failed for key '" +
              xmlMainRec.keyFieldName + "' in document line " + myLineNumber +
              ", ignore content:\n" + "  '" + actLine + "'");
            if (listOfXMLParameters[ inx].errorOnMissingKey){
                return -2;
            }
          return -1;
        }
        else if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) { // debug severity
          TRACE.debugT(SIGNATURE, Categories.CONVERSION,
              "Variable recordset structure; found key '" +
              xmlMainRec.keyFieldName + "' with value'" +
              listOfXMLParameters[inx].keyFieldValue + "', assume row type '" +
              (String) xmlMainRec.structNames.get(inx) + "'");
        }
      }
      return inx;
  }

  /**
   * Removes enclosure marks and resolves escapes inside them. Outside an enclosure text is copied
   * and enclBegin opens one; inside, enclBeginEsc writes enclBegin, enclEndEsc writes enclEnd, and
   * enclEnd closes it. With quote marks and doubled-quote escapes, "a""b" becomes a"b.
   */
  private String convertEncls(String str,
                              String enclBegin,
                              String enclEnd,
                              String enclBeginEsc,
                              String enclEndEsc) {
    StringWriter swr = new StringWriter();
    int i = 0;
    int level = 0;
    boolean inBegin = false;
    int startInd = 0;
    while (i < str.length()) {
      int ii;
      if (!inBegin) {
        if (str.startsWith(enclBegin, i)) {
          swr.write(str.substring(startInd, i));
          i += enclBegin.length();
          startInd = i;
          inBegin = true;
          level++;
        }
        else {
          i++;
        }
      }
      else {
        ii = i;
        if (enclBeginEsc.length() > 0) {
          if (str.startsWith(enclBeginEsc, i)) {
            swr.write(str.substring(startInd, i));
            swr.write(enclBegin);
            i += enclBeginEsc.length();
            startInd = i;
          }
        }
        if (enclEndEsc.length() > 0) {
          if (str.startsWith(enclEndEsc, i)) {
            swr.write(str.substring(startInd, i));
            swr.write(enclEnd);
            i += enclEndEsc.length();
            startInd = i;
          }
        }
        if (str.startsWith(enclEnd, i)) {
          swr.write(str.substring(startInd, i));
          i += enclEnd.length();
          startInd = i;
          inBegin = false;
          level--;
        }
        // Nothing matched at this position, so one char is kept for the next copy.
        if (ii == i) {
          i++;
        }
      }
    }
    // Copies the text after the last mark, including the content of an enclosure that never
    // closed.
    swr.write(str.substring(startInd, i));
    return swr.toString();
  }

  /** Conversion xml->plain algorithm.
    * @param is Stream with XML content
    * @param os If NULL a local buffer is being used by convertXML2Plain_i()
    * @param enc Current character encoding
    * @exception Exception May occur by interrupted parsing of XML files
    *   (missing end elements etc.)
    * @return result ByteArrayOutputStream
    */
  private ByteArrayOutputStream convertXML2Plain_i( InputStream is,
                                                    OutputStream os,
                                                    String enc)
                                  throws Exception
    {
      // Parses the XML with the handler for the current mode, which init created with this
      // instance. Every call resets the row counters, header cache, writer and error state, so one
      // instance can convert message after message. Returns the internal buffer when os is null,
      // otherwise null with the output already written to os.
      final String SIGNATURE = "convertXML2Plain_i(InputStream,OutputStream,String)";
    encoding = enc;
    if (Plain2XML == false) {
      SAXParser parser = null;
      try {
        TRACE.infoT(SIGNATURE, Categories.CONVERSION,
            "Conversion v" + version + " xml->csv entered, mode "
            + (simpleConversion ? " simple" : " structure") + " conversion");
        actLine = null;
        persLnr = null; // object for reading lines

        plainOut2 = null;
        cacheOfFirstRow = new ByteArrayOutputStream();
        noOfRows = 0;
        actualColumn = 0;

        if( os == null) {
            plainOut2 = new ByteArrayOutputStream();
            ca2 = new OutputStreamWriter(plainOut2, enc);
        } else { // otherwise, return stream is external os
            plainOut2 = null;
            ca2 = new OutputStreamWriter(os, enc);
        }

        // Header modes 3 and 4 write the fixed headerLineDefinition before any row; mode 4 adds a
        // blank line.
        if(simpleConversion) {
          if ( (xmlParameters.addHeaderMode == 3) ||
              (xmlParameters.addHeaderMode == 4)) {
            ca2.write(xmlParameters.headerLineDefinition);
            ca2.write(lineSep);

            if (xmlParameters.addHeaderMode == 4) {
              ca2.write(lineSep);
            }
          }
        }

        setParserErrorOccured(false);
        parserError = "";
        rowPosition = 0;
        actualColumn = 0;

        //establish Security Features
        SAXFeatures saxFeatures = new SAXFeatures(false, true);
        // A secured parser is created per call with namespaces and namespace prefixes on, and
        // disposed in the finally block.
        saxFeatures.addPositiveFeature("http://xml.org/sax/features/namespaces");
        saxFeatures.addPositiveFeature("http://xml.org/sax/features/namespace-prefixes");
        parser = XMLFactory.getSecuredSAXParser(saxFeatures);
        if (simpleConversion) {
          parser.parse(is, simpleSaxHandler);
        }
        else if (tableConversion) {
          parser.parse(is, tableSaxHandler);
        }
        else {
          parser.parse(is, structSaxHandler);
        }

        // Errors inside the handler callbacks only set a flag, so the failure is raised here once
        // parsing has ended.
        if (parserErrorOccured()) {
          TRACE.errorT(SIGNATURE, Categories.CONVERSION, "SOA.apt_file.0086",
              "XML parser error '" + parserError + "', probably wrong document format "
              + "specified - must quit with error");
          throw new Exception(
              "Message processing failed in XML parser: '" + parserError +
              "', probably configuration error in file adapter (XML parser error)");
        }

        // The writer may still buffer encoded text, so it is flushed before the buffer is
        // returned.
        ca2.flush();
        return plainOut2;
      }
      catch (Exception e) {
        // This catch also wraps the exception thrown just above, so callers see its text inside
        // the parser message.
        TRACE.catching("Exception in XML Parser (format problem?)",
                         "SOA.apt_file.0167", e );
        throw new Exception("Exception in XML Parser (format problem?):'" +
                            e.toString() + "'");
      }
      catch( OutOfMemoryError e)
      {
        /* Most probably we ran out of memory, so the message cannot be delivered.
         * Even log output might fail due to lack of memory - but try it anyway!
         */
        
        String error = "Out of memory error occurred in content conversion";
        TRACE.catching( SIGNATURE, "SOA.apt_file.0282", e);
        
        Exception file_ex = new Exception( error);
        TRACE.throwing( SIGNATURE, file_ex);
        
        throw file_ex;
      }
      finally
      {
        XMLFactory.dispose(parser);
      }
    } else {
      throw new Exception("Converter not initialized for mode "
                          + "'XML->Plain'");
    }
  }

  /**
   * The error flag lives on whichever handler init created; handlers exist only after init for
   * XML→plain.
   */
  private void setParserErrorOccured( boolean flag) {
      if( simpleConversion) {
          simpleSaxHandler.parserErrorOccured = flag;
      } else {
          if( tableConversion) {
              tableSaxHandler.parserErrorOccured = flag;
          } else {
              structSaxHandler.parserErrorOccured = flag;
          }
      }
  }

  private boolean parserErrorOccured() {
      if( simpleConversion) {
          return simpleSaxHandler.parserErrorOccured;
      }
      if( tableConversion) {
          return tableSaxHandler.parserErrorOccured;
      }
      return structSaxHandler.parserErrorOccured;
  }

  /**
   * Loads the conversion parameters for the configured direction and creates
   * the parameter objects and SAX handlers needed for the conversion.
   *
   * @param para Channel holding the conversion parameters
   * @param simpleConversionIn true for simple row conversion
   * @param Plain2XML true for Plain -> XML, false for XML -> Plain
   */
  private void init(Channel para,boolean simpleConversionIn, boolean Plain2XML) throws Exception {
      // Reads the channel configuration for the chosen direction. XML→plain builds one
      // XMLParameters per name in file.recordsetStructure and picks the SAX handler; plain→XML
      // builds the escape table and either one parameter set for simple mode or a RecordSet plus
      // one parameter set per structure type. Every failure is rethrown as a plain Exception
      // carrying only the message text.
      final String SIGNATURE = "convertXML2Plain_init(Channel, boolean, boolean)";
    try {
      String structString = "";
      this.Plain2XML = Plain2XML;
      this.simpleConversion = simpleConversionIn;

        TRACE.infoT(SIGNATURE, Categories.CONVERSION,
            "Converter version '" + version + "': Create objects for "
            + (simpleConversion ? "simple row" : " sructure")
            + " conversion '" + (Plain2XML ? "Plain2XML" : "XML2Plain") + "'");

      if (Plain2XML == false) {
        try {
          // A missing parameter is only traced, leaving structString empty and so no structures;
          // the conversionParameters lookup result is not kept.
          structString = para.getValueAsString("file.recordsetStructure");

          para.getValueAsTable("file.conversionParameters");
        }
        catch (CPAException cpae) {
            TRACE.infoT(SIGNATURE, Categories.CONVERSION,
                "Parameter {0} not found in schema!", new Object[]{"xmlStructures"} );
        }

        struct2plainHashTable = new Hashtable();
        StringTokenizer st = new StringTokenizer(structString, ",");
        // $NoTrim$ in the list switches trimming off for every name after it; with A,$NoTrim$, B
        // the keys are A and ' B' with its space.
        boolean doTrim = true;
        while (st.hasMoreTokens()) {
          String structName = st.nextToken();
          if (structName.equalsIgnoreCase("$NoTrim$")) {
            doTrim = false;
            continue;
          }
          if (doTrim) {
            structName = structName.trim();
          }
          XMLParameters xmlp = new XMLParameters(para, structName, false);
          xmlp.check();
          struct2plainHashTable.put(structName, xmlp);
          // xmlParameters ends up as the last listed structure, which is the one simple mode uses.
          xmlParameters = xmlp;
        }
        // The constructor's simple flag is overridden: exactly one structure means simple mode,
        // and since tableConversion is false here, several structures use the struct handler.
        simpleConversion = (struct2plainHashTable.size() == 1);
          TRACE.infoT(SIGNATURE, Categories.CONVERSION,
              "{0} structure definition(s) found, simple conversion is {1} ",
              new Object[]{new Integer( struct2plainHashTable.size()), new Boolean(simpleConversion)} );
        tableConversion = false;

        if (simpleConversion) {
          simpleSaxHandler = new SAXTreeStructureSimple(this);
          structSaxHandler = null;
          tableSaxHandler = null;
        }
        else {
          simpleSaxHandler = null;
          if (tableConversion) {
            tableSaxHandler = new SAXTreeStructureTable(this);
            structSaxHandler = null;
          }
          else {
            tableSaxHandler = null;
            structSaxHandler = new SAXTreeStructureStruct(this);
          }
        }

        plainOut2 = null;
        cacheOfFirstRow = new ByteArrayOutputStream();
        noOfRows = 0;
        actualColumn = 0;
        actLine = null;
        persLnr = null; // object for reading lines

      }
      else {
        // Only plain→XML needs the entity table used by checkCharacterSetForXML.
        charSet = new Hashtable(5);
        charSet.put("&", "&amp;");
        charSet.put("<", "&lt;");
        charSet.put(">", "&gt;");
        charSet.put("\"", "&quot;");
        charSet.put("'", "&apos;");
      }


      if (simpleConversion) {
        if (Plain2XML) {
          this.xmlParameters = new XMLParameters(para, null, Plain2XML);
          try {
            this.xmlParameters.check();
          }
          catch (Exception e) {
            TRACE.catching("Creating XMLParameters object failed", "SOA.apt_file.0168", e );
            throw new Exception(e.toString());
          }
        }
      }
      else {
        if (Plain2XML) {
          // convertPlain2XML sets it to 0 when a new document starts.
          myLineNumber = -1;
          // Uses fixedStructure_, which the constructor set before calling init.
          this.xmlMainRec = new RecordSet(para, fixedStructure_);
          try {
            this.xmlMainRec.check();
          }
          catch (Exception e) {
            TRACE.catching("Creating XMLParameters main object failed", "SOA.apt_file.0169", e );
            throw new Exception(e.toString());
          }

          // One parameter set per structure type, indexed like xmlMainRec.structNames.
          this.listOfXMLParameters = new
              XMLParameters[this.xmlMainRec.noOfStructTypes];

          for (int i = 0; i < this.xmlMainRec.noOfStructTypes; i++) {
            this.listOfXMLParameters[i] = new XMLParameters(para,
                (String) this.xmlMainRec.structNames.get(i), true);
            try {
              this.listOfXMLParameters[i].check();
            }
            catch (Exception e) {
              TRACE.catching("Creating XMLParameters object for '" + (String) this.xmlMainRec.structNames.get(i) + "' failed",
                               "SOA.apt_file.0170", e );
              throw new Exception(e.toString());
            }
          }
        }
      }
    }
    catch (Exception e) {
      TRACE.catching( "Creating XML2PlainConversion object failed",
                       "SOA.apt_file.0171", e );
      throw new Exception(e.toString());
    }
  }

  /** In case of column limitation rowWidth > 0, a string reaching the
    * row end is split and continued in a new 'line'.
    */
  private void writeString( OutputStreamWriter writer, String str) throws IOException {

      // Wraps output at rowWidth chars: the part that fits ends the current row with a line break
      // and the rest continues in the next row, and a string that exactly fills the row also
      // breaks it. With rowWidth 10 and rowPosition 7, abcdef writes abc, a line break and def,
      // leaving rowPosition 3.
      if( xmlParameters.rowWidth > 0) {
          // length limitation  - check!
          int len = str.length();
          if( (rowPosition + len) < xmlParameters.rowWidth) {
              // still in same row, no row break needed
              rowPosition += len;
              writer.write( str);
          } else {
              // row end reached
              int actLen = xmlParameters.rowWidth - rowPosition;

              // write first part to end of current line
              writer.write( str.substring(0, actLen));
              // close current row
              writer.write( lineSep);
              // The line separator itself is not counted in rowPosition.
              rowPosition = 0;

              // write rest of string into next row (recursive call)
              writeString( writer, str.substring( actLen));
          }
      } else {
          // non limited line length, simply call writer
          writer.write( str);
      }
  }

}
