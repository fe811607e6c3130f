/*
 * Holds the trace level and logging mode of a message's Diagnostic SOAP header as two strings, and
 * converts them to and from XML in the namespace NSURI. The setters and getters only store and
 * return the strings, tracing each call. Checking is left to marshal and unmarshal. Marshal writes
 * the Diagnostic element with TraceLevel and then Logging, and unmarshal reads them back in that
 * same order and fills the fields. Both test each value by calling TraceLevel.valueOf or
 * Logging.valueOf and turn an IllegalArgumentException into an IOException or XMLScanException.
 * The inherited mustUnderstand flag ties them together: marshal refuses to write when it is false,
 * while unmarshal sets it from the SOAP attribute when present and only warns when it ends up
 * false.
 */
package com.sap.aii.messaging.mo.xmb;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.mo.ItemObject;
import com.sap.aii.messaging.util.Categories;
import com.sap.aii.messaging.util.Logging;
import com.sap.aii.messaging.util.TraceLevel;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

/**
 * The class representing a <code>&lt;sap:Diagnostic&gt;</code> SOAP message header.
 * <p>
 * The header carries the trace level and the logging mode requested for a message.
 * It is always rendered with <code>SOAP:mustUnderstand="1"</code>; both child elements
 * <code>&lt;sap:TraceLevel&gt;</code> and <code>&lt;sap:Logging&gt;</code> are mandatory.
 */
public class XMBDiagnosticHeader extends ItemObject{
	
		/**
		 * The version ID for the class <code>XMBDiagnosticHeader</code>.
		 */
		private static final String VERSION_ID = "$Id: "
													+ "//tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/"
													+ "messaging/mo/xmb/XMBDiagnosticHeader.java#1 $";

		/**
		 * The Trace object for the class <code>XMBDiagnosticHeader</code>.
		 */
		private static final Trace TRACE = new Trace(VERSION_ID);
			
		/**
		 * Constant for generating an exception message for a missing mandatory element
		 */
		private static final String MISSING_ELEMENT = "Missing mandatory element <sap:Diagnostic>";
		    
		/**
		 * Constant for generating an exception message for illegal element content
		 */
		private static final String UNEXP_CONTENT =  "Unexpected content in element <sap:Diagnostic>";
		        
		    /**
		     * Constant for generating an exception message for illegal element content before end element
		     */
		 private static final String UNEXP_CONTENT_END = "Unexpected content before end element <sap:Diagnostic>";
		    
		    
		    /**
		     * The namespace URI that denotes XMB Version 3 (sap).
		     */
		    public static final String NSURI = "http://sap.com/xi/XI/Message/30";
		    
		    /**
		     * The local name of the header element.
		     */
		    public static final String LCNAME = "Diagnostic";
		    
		    
		    
		    /**
		     * The <code>sap:TraceLevel</code> element.
		     */
		    private String traceLevel;
		    
		    /**
		     * The <code>sap:Logging</code> element.
		     */
		    private String logging;
			
		
		
		
		/**
		 * Creates a new instance of <code>XMBDiagnosticHeader</code> for the object. 
		 */
		public XMBDiagnosticHeader() {
			
			// Both fields start null, so marshal fails until setTraceLevel and setLogging have
			// been given non-null values or unmarshal has filled them.
			super();

		}

		
		 /**
	     * Sets an trace level in object.
	     * @param traceLevel the level of Tracing, e.g. Off
	     * 
	     */
	    public void setTraceLevel(String traceLevel) {
	        
	        final String SIGNATURE = "setTraceLevel(String)";
	        TRACE.entering(SIGNATURE, new Object[] {traceLevel});
	        // No validation happens here; an illegal string is stored as given and only rejected
	        // later, when marshal runs it through TraceLevel.valueOf.
	        this.traceLevel = traceLevel;
	        TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "TraceLevel: {0}",
	                new Object[] {traceLevel});
	        TRACE.exiting(SIGNATURE);
	    }
	    
	    /**
	     * Retrieves the trace level stored in the object.
	     * @return the level of tracing
	     */
	    public String getTraceLevel() {
	        final String SIGNATURE = "getTraceLevel()";
	        TRACE.entering(SIGNATURE, new Object[0]);
	        TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "TraceLevel: {0}",
	                new Object[] {traceLevel});
	        TRACE.exiting(SIGNATURE, traceLevel);
	        // Returns null until a value was set or parsed.
	        return traceLevel;
	    }
	    
	    
	    /**
	     * Sets the Logging mode in object.
	     * @param logging e.g. "On"
	     */
	    public void setLogging(String logging) {
	        
	        final String SIGNATURE = "setLogging(String)";
	        TRACE.entering(SIGNATURE, new Object[] {logging});
	        // Stored unchecked, like the trace level; marshal and unmarshal are the only places
	        // where Logging.valueOf is applied.
	        this.logging = logging;
	        TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "Logging: {0}",
	                new Object[] {logging});
	        TRACE.exiting(SIGNATURE);
	    }
	    
	    /**
	     * Retrieves the Logging Mode stored in the object.
	     * @return the Logging Mode
	     */
	    public String getLogging() {
	        final String SIGNATURE = "getLogging()";
	        TRACE.entering(SIGNATURE, new Object[0]);
	        TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "Logging: {0}",
	                new Object[] {logging});
	        TRACE.exiting(SIGNATURE, logging);
	        return logging;
	    }

	    
	     /***************
	      * SER/DESER ACTIONS
	      ***************/
	       
	       
	        /**
	         * Marshals the object. 
	         * @param writer the XMLWriter
	         * @exception IOException if mustUnderstand is false, a mandatory element is missing
	         *            or an element has an illegal value
	         * 
	         */
	        public void marshal (XMLWriter writer) throws IOException {
	        
	            final String SIGNATURE = "marshal(XMLWriter)";
	            TRACE.entering(SIGNATURE, new Object[] {writer});
	            TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "namespace URI = {0}, local name = {1}",
	                new Object[] {NSURI, LCNAME});
	            
	            // Reuses a prefix the writer already maps to the SOAP envelope namespace; null
	            // means no mapping is in scope, so the fixed prefix SOAP is chosen and must be
	            // declared on the element.
	            String soapprefix = writer.mapNamespaceURIToPrefix("http://schemas.xmlsoap.org/soap/envelope/");
	            boolean soapnsdecl = false;
	            
	            if (soapprefix == null) {
	            
	                soapprefix = "SOAP";
	                soapnsdecl = true;
	            }
	            // An empty prefix stands for the default namespace and gets no colon: a mapped
	            // prefix "soapenv" gives "soapenv:" and the attribute "soapenv:mustUnderstand",
	            // while "" gives the plain name "mustUnderstand".
	            String soappf = 
	                soapprefix.length() > 0 
	                ? soapprefix + ":" 
	                : soapprefix;
	            
	            
	            // Same lookup for the XMB namespace; without a mapping, "sap" is used and
	            // declared, so the elements become "sap:Diagnostic", "sap:TraceLevel" and
	            // "sap:Logging".
	            String xmbprefix = writer.mapNamespaceURIToPrefix(NSURI);
	            boolean xmbnsdecl = false;
	            
	            if (xmbprefix == null) {
	                
	                xmbprefix = "sap";
	                xmbnsdecl = true;
	            }
	            String xmbpf = 
	                xmbprefix.length() > 0
	                ? xmbprefix + ":"
	                : xmbprefix;
	            
	            // The start tag is written before any check below, so when one of the later
	            // IOExceptions is thrown the writer already holds this open element and its
	            // namespace attributes.
	            writer.startElement(xmbpf + LCNAME);
	            TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "<sap:Diagnostic> --- opening root element");
	                
	            // The declarations must come right after startElement because attributes attach to
	            // the element just opened; they are written only for prefixes newly chosen above,
	            // not for ones already in scope.
	            if (soapnsdecl) {
	                writer.attribute(
	                    soapprefix.length() > 0 ? "xmlns:" + soapprefix : "xmlns",
	                    "http://schemas.xmlsoap.org/soap/envelope/");
	            }  
	            
	            if (xmbnsdecl) {
	                writer.attribute(
	                    xmbprefix.length() > 0 ? "xmlns:" + xmbprefix : "xmlns",
	                        NSURI); 
	             }
	                
	            
	        
	            // mustUnderstand
	            
	            if (mustUnderstand) {
	                // The attribute value is the fixed "1" rather than the flag itself, since a
	                // false flag never reaches this point.
	                writer.attribute(soappf + "mustUnderstand", 
	                    "1");
	                TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_RENDER, 
	                "@mustUnderstand = {0}",
	                    new Object[] {new Boolean(mustUnderstand)});
	                
	                 // trace level
	                if (traceLevel != null) {
	                    try {
	                        // Used only as a check; the result is discarded. An
	                        // IllegalArgumentException means the string is not an accepted trace
	                        // level, and then the TraceLevel element is not started.
	                        TraceLevel.valueOf(traceLevel);
	                        writer.startElement(xmbpf + "TraceLevel");
	        				writer.characters(traceLevel);
	        				writer.endElement(xmbpf + "TraceLevel");
	                    }catch (IllegalArgumentException e) {
	        				TRACE.catching(SIGNATURE, e);
	        				TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
	        						"The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
	        			
	        				TRACE.errorT(SIGNATURE, "<sap:TraceLevel> has an illegal value: {0}",
	        								new Object[] {traceLevel});
	        		                  
	        			// The failure is reported as IOException, the only checked type marshal
	        			// declares, with the original message appended.
	        			throw new IOException("Caught an IllegalArgumentException in <sap:Diagnostic><sap:TraceLevel> " 
	        					+ e.getMessage());
	        						
	                    }
	                    TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "<sap:TraceLevel> = {0}",
	                    new Object[] {traceLevel});
	                    
	                    // logging
	                    if (logging != null) {
	                        try { 
	                            // Same check for the logging mode; Logging is written after
	                            // TraceLevel, which is the order unmarshal requires.
	                            Logging.valueOf(logging);
	                            writer.startElement(xmbpf + "Logging");
	        				    writer.characters(logging);
	        				    writer.endElement(xmbpf + "Logging");
	                        }catch (IllegalArgumentException e) {
	        				    TRACE.catching(SIGNATURE, e);
	        				    TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
	        				    		"The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
	        			
	        				    TRACE.errorT(SIGNATURE, "<sap:Logging> has an illegal value: {0}",
	        								new Object[] {logging});
	        		                          			
	        			// The TraceLevel element is already complete in the output when this is
	        			// thrown.
	        			throw new IOException("Caught an IllegalArgumentException in <sap:Diagnostic><sap:Logging> " 
	        					+ e.getMessage());
	        						
	                        }
	           TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "<sap:Logging> = {0}", new Object[] {logging});
	        	       
	        	       TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "<sap:Diagnostic> --- closing root element");
	        	       // The Diagnostic element is closed only on this path, after both children
	        	       // were written.
	        	       writer.endElement (xmbpf + LCNAME);
	                } else {
	                	TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
						"The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");		
	                	TRACE.errorT(SIGNATURE,
						"<sap:Logging> = {0}",
						new Object[]{logging});	
				        
	                   // The message reads "Missing mandatory element
	                   // <sap:Diagnostic><sap:Logging>", built by appending to MISSING_ELEMENT;
	                   // TraceLevel has already been written at this point.
	                   throw new IOException(MISSING_ELEMENT + "<sap:Logging>");
	                
	                }
	            }else{
	            	TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
					"The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");		
			
	            	TRACE.errorT(SIGNATURE,
						"<sap:TraceLevel> = {0}",
						new Object[]{traceLevel});
					
	                // A null trace level fails before Logging is looked at, so a header missing
	                // both names only TraceLevel.
	                throw new IOException(MISSING_ELEMENT + "<sap:TraceLevel>");
	            }
	               
	            } else {
	            	TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
					"The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");		
			
				TRACE.errorT(SIGNATURE,
					"@mustUnderstand: attribute must not be \'false\'");
		        // Nothing but the start tag and namespace attributes has been written when this is
		        // thrown.
		        throw new IOException("mustUnderstand must not be \'false\'");
	            }
	                
	            // Traced only on success; every error path above leaves by an exception.
	            TRACE.exiting(SIGNATURE);
	            
	       }
	       
	       /**
	        * Unmarshals the object. 
	        * @param scanner the scanner for an XML file
	        * @exception XMLScanException if the scanner is not at the header, a mandatory element
	        *            is missing or an element has an illegal value or unexpected content
	        * 
	        */
	        public void unmarshal(XMLScanner scanner) throws XMLScanException {
	        
	            final String SIGNATURE = "unmarshal(XMLScanner)";
	            TRACE.entering(SIGNATURE, new Object[] {scanner});
	            TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "namespace URI = {0}, local name = {1}",
	                new Object[] {NSURI, LCNAME});		
	        
	            
	            // The scanner must already sit on the Diagnostic start tag in NSURI; a tag named
	            // Diagnostic in any other namespace is rejected as well.
	            if (!scanner.atStartElement(NSURI, LCNAME)) {
	                
	                TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
	                               "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
	                TRACE.errorT(SIGNATURE, "<sap:Diagnostic> --- cannot open root element");
	                throw new XMLScanException("scanner not at start element <sap:Diagnostic>");
	        
	            }
	            TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "<sap:Diagnostic> --- opening root element");
	            
	        
	            XMLScanner.AttributeSet attrs = scanner.getAttributes();
	            
	            // Each attribute is checked by namespace: those with no namespace or in NSURI are
	            // skipped, and only those in the SOAP envelope namespace are looked at further.
	            for (int ai = 0; ai < attrs.size(); ai++) {
	                
	                String ansuri = attrs.getNSURI(ai);
	                String alcname = attrs.getLCName(ai);
	                String avalue = attrs.getValue(ai);
	       
	                
	                
	                if (!ansuri.equals("")) {
	                    if (!ansuri.equals(NSURI)) { 
	                        if (ansuri.equals ("http://schemas.xmlsoap.org/soap/envelope/")) {
	                            
	                            // mustUnderstand
							
	        					if (alcname.equals ("mustUnderstand")) {
	        						// "1" and any case of "true", such as "TRUE", give true;
	        						// anything else, for example "0" or "yes", gives false.
	        						// Without this attribute the flag keeps whatever value it had
	        						// before the call.
	        						mustUnderstand = avalue.equals ("1") || avalue.equalsIgnoreCase ("true");
	        					}
	                            
	        					// This runs for every SOAP-namespace attribute, not just
	        					// mustUnderstand, and prints the flag's current value.
	        					TRACE.debugT (SIGNATURE, Categories.ERROR_HEADER_PARSE, 
	        							"@mustUnderstand = {0}",
	        							new Object[] {new Boolean(mustUnderstand)});
							}
					  }
	                }
			} // for
			
			        // Unlike marshal, a false flag does not stop parsing; only a warning is traced
			        // and the children are still read.
			        if (!mustUnderstand) {
			        TRACE.warningT (SIGNATURE, Categories.ERROR_HEADER_PARSE, "<sap:Error SOAP:mustUnderstand=\'false\'>");
			} // if
	        	       
	        	       // Moves on from the Diagnostic start tag so the take calls below look at
	        	       // its first child.
	        	       scanner.next();
	        	       
	        	      
	        	       
	        	       // trace level
	        	       
	        	       
	                	     if (scanner.takeStartElement(NSURI, "TraceLevel")) {
	                	          
	                	          // The field is assigned before validation, so after a rejected
	                	          // value it still holds that string when the exception leaves.
	                	          traceLevel = scanner.getValue();
	                	            try { 
	                	                TraceLevel.valueOf(traceLevel);
	                	                }   catch(IllegalArgumentException e) {
	        					TRACE.catching(SIGNATURE, e);
	        					
	        					
	        					TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, 
	                        					"The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
	        					TRACE.errorT(SIGNATURE, "<sap:TraceLevel> has an illegal value: {0}",
	                               					  		new Object[] {traceLevel});
	                               		
	        					
	        	                  
	        		            throw new XMLScanException("Caught an IllegalArgumentException in <sap:Diagnostic><sap:TraceLevel>: " 
	        							+ e.getMessage());
	        				        
	        					
	                	            }
	        	               
	        	       // Consumes the text content so the end tag comes next; anything else there,
	        	       // such as a nested element, makes takeEndElement return false.
	        	       scanner.takeCharacters();
	        	       
	        	       if (!scanner.takeEndElement(NSURI, "TraceLevel")) {
	        	           throw new XMLScanException(UNEXP_CONTENT + "<sap:Diagnostic><sap:TraceLevel>");   
	        	       }
	        	       
	        	                       	       
	        	       TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "<sap:TraceLevel> = {0}", new Object[] {traceLevel});
	        	            	 
	                	        
	                	       // Logging must directly follow the closed TraceLevel element; if
	                	       // anything else comes first, parsing ends in the else branch with a
	                	       // missing-element error.
	                	       if (scanner.takeStartElement(NSURI, "Logging")) {
	        	            // Logging mode
	                	         
	                
	        	           logging = scanner.getValue();
	                   
	        	           try {
	                                // Unlike the TraceLevel check, this one also catches a
	                                // NullPointerException and turns it into an XMLScanException
	                                // with its own message.
	                                Logging.valueOf(logging);
	                               }catch (IllegalArgumentException e) {
	        					TRACE.catching(SIGNATURE, e);
	        					
	        					
	        					TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
	        					TRACE.errorT(SIGNATURE, "<sap:Logging> has an illegal value: {0}",
	        							new Object[] {logging});
	        						     
	                 		            throw new XMLScanException("Caught an IllegalArgumentException in <sap:Diagnostic><sap:Logging>: " 
	        							    + e.getMessage()); 
	                	 
	        	             }catch(NullPointerException n) {
	        					TRACE.catching(SIGNATURE, n);
	        					
	        					
	        					TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
	        					TRACE.errorT(SIGNATURE, "<sap:Logging> has an illegal value: {0}",
	        							new Object[] {logging});
	        								                   
	                 		            throw new XMLScanException("Caught an NullPointerException in <sap:Diagnostic><sap:Logging>: " 
	        							    + n.getMessage());
	        		     }
	                	 
	        	       // Same closing steps as for TraceLevel: the text is consumed, then the
	        	       // Logging end tag must follow.
	        	       scanner.takeCharacters();
	        	       if (!scanner.takeEndElement(NSURI, "Logging")) {
	        	           throw new XMLScanException(UNEXP_CONTENT + "<sap:Diagnostic><sap:Logging>");  
	        	       }
	        	           
	        			              
	        	       TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "<sap:Logging> = {0}", new Object[] {logging});
	        	       
		  TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "<sap:Diagnostic> --- closing root element");
	                
	        	       
	        	       // After Logging the Diagnostic end tag must come next; any further child
	        	       // element or content is reported as UNEXP_CONTENT_END.
	        	       if (!scanner.takeEndElement (NSURI, LCNAME)) {
	        			TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
	        		    TRACE.errorT(SIGNATURE, "<sap:Diagnostic>: cannot close the root element");
	                  throw new XMLScanException(UNEXP_CONTENT_END);
	                   
	                }
	        	       
	        	       
		} else {
	        	
			   	TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
			
				TRACE.errorT(SIGNATURE,
					"Missing mandatory element <sap:Diagnostic><sap:Logging> = {0}",
					new Object[]{logging});
		
	            // Reached when TraceLevel was parsed but no Logging start tag follows; traceLevel
	            // has already been set to the parsed value by then.
	            throw new XMLScanException(MISSING_ELEMENT + "<sap:Logging>");
	        	}
	            
			 } else {
	        	
			    TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
			
				TRACE.errorT(SIGNATURE,
					"Missing mandatory element <sap:Diagnostic><sap:TraceLevel> = {0}",
					new Object[]{traceLevel});
		
	            // Reached when the first child is not TraceLevel, including when Logging comes
	            // first; neither field has been changed by this call.
	            throw new XMLScanException(MISSING_ELEMENT + "<sap:TraceLevel>");
	        	}
	          
	           
	        }
	        
	}
