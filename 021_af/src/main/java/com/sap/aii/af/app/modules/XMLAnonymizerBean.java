package com.sap.aii.af.app.modules;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleCategories;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferInputStream;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferOutputStream;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBPayload;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.utilxi.xml.hardener.SAXFeatures;
import com.sap.aii.utilxi.xml.hardener.XMLFactory;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.ext.DefaultHandler2;

public class XMLAnonymizerBean implements SessionBean, Module {
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/modules/XMLAnonymizerBean.java#2 $";
    private static final Trace TRACE = new Trace(VERSION_ID);
    private static final String SIGNATURE_PROCESS = "process(ModuleContext , ModuleData)";
    private static final Binary BIN_CRLF = new Binary("\r\n");
    private static final Binary BIN_DASHDASH = new Binary("--");
	private static final String ESCAPE_ENC_CHAR = "character";
	private static final String ESCAPE_ENC_NUM_DEC = "numeric.decimal";
	private static final String START_CDATA = "<![CDATA[";
	private static final String END_CDATA = "]]>";
	
    public void ejbRemove() {
    }

    public void ejbActivate() {
    }
    
    public void ejbPassivate() {
    }
    
    public void setSessionContext(SessionContext context) {
        // Obtain Context and store it in the variable 'myContext'
        myContext = context;
    }
    
    protected HashMap cachedChannels = new HashMap();
    protected SessionContext myContext;
    
    public void ejbCreate() throws CreateException {
    }
    
    /* (non-Javadoc)
     * @see com.sap.aii.af.lib.mp.module.Module#process(com.sap.aii.af.lib.mp.module.ModuleContext, com.sap.aii.af.lib.mp.module.ModuleData)
     */
    public ModuleData process(ModuleContext moduleContext, ModuleData inputModuleData) throws ModuleException {
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
        	TRACE.entering(SIGNATURE_PROCESS, new Object[] { moduleContext, inputModuleData });
        }
        
        try {
            // Input and Output ModuleData are identical; the payload is transformed in place.
            ModuleData outputModuleData = inputModuleData;
  
            String chid = moduleContext.getChannelID();
			TRACE.infoT(SIGNATURE_PROCESS,ModuleCategories.SAP_MODULE_ROOT,
						"performing payload xml anonymizing for channel " + chid); 
            LookupManager lman = LookupManager.getInstance();
			Channel chan = lman.getCPAObject(CPAObjectType.CHANNEL,chid);
			Direction direction = chan.getDirection();
		
			String encoding;
			String namespacelist; 
			String quote;
			String keepCDATA;
			String escapeEncoding;
			String escapeOptionalCharacters;
			
			//get parameters
			encoding = moduleContext.getContextData(XMLAnonymizer.PARAMETER_ANONYMIZER_ENCODING);
			namespacelist = moduleContext.getContextData(XMLAnonymizer.PARAMETER_ANONYMIZER_NAMESPACES);
            quote = moduleContext.getContextData(XMLAnonymizer.PARAMETER_ANONYMIZER_QUOTE);
            keepCDATA = moduleContext.getContextData(XMLAnonymizer.PARAMETER_ANONYMIZER_KEEP_CDATA);
            escapeOptionalCharacters = moduleContext.getContextData(XMLAnonymizer.PARAMETER_ANONYMIZER_ESCAPE_OPTIONAL_CHARACTERS);
            // strip surrounding whitespace
            if (quote!=null) {
              quote = quote.trim();
            }
            if (keepCDATA!=null) {
              keepCDATA = keepCDATA.trim();
            }
			escapeEncoding = moduleContext.getContextData(XMLAnonymizer.PARAMETER_ANONYMIZER_ESCAPE_ENCODING);
			if (escapeEncoding!=null) {
			  escapeEncoding = escapeEncoding.trim();
			}
			boolean escapeOptionalChars = false;
            if (escapeOptionalCharacters!=null) {
              try {
                // parseBoolean returns false for anything other than "true" ignoring case, so this
                // only takes effect on "true".
                escapeOptionalChars = Boolean.parseBoolean(escapeOptionalCharacters.trim());
              } catch (Exception e) {
                escapeOptionalChars = false;
                TRACE.debugT(SIGNATURE_PROCESS, "Can`t parce parameter 'escapeOptionalCharacters' with value: " + escapeOptionalCharacters);
                TRACE.catching(SIGNATURE_PROCESS, e);
              }
            }  
			 
            boolean pivoted = false;
            
            Object obj = inputModuleData.getPrincipalData();
            Object pivotedObj = inputModuleData.getSupplementalData("mp.pivoted");
            // Pivoting is taken from the supplemental data only when it is a Boolean; otherwise
            // the message is treated as not pivoted.
            if (pivotedObj != null && pivotedObj instanceof Boolean) {
              pivoted = ((Boolean)pivotedObj).booleanValue();
            }
            Message mo = null;
            
            if (obj instanceof XIMessage) {
            	XIMessage aim = (XIMessage)obj;
            	mo = (Message)aim.getXMBMessage();
            } else if (obj instanceof MessageContext) {
            	MessageContext ctx = (MessageContext)obj;
            	mo = ctx.getMessage();
            } else {
				TRACE.warningT(SIGNATURE_PROCESS,ModuleCategories.SAP_MODULE_ROOT,"no message found");
            }
            
            // Messages without a payload, and principal data of any other type, are passed through
            // unchanged.
            if (mo != null && XMBMessageOperator.numberOfPayloads(mo) > 0 ) {
              String midstr = XMBMessageOperator.getMessageId(mo).toString();
              // The audit direction comes from the channel direction and is flipped when the
              // message is pivoted: an inbound channel that is not pivoted logs as OUTBOUND.
              MessageKey auditkey = new MessageKey(midstr,direction==Direction.INBOUND ? (pivoted ? MessageDirection.INBOUND : MessageDirection.OUTBOUND) : (pivoted ? MessageDirection.OUTBOUND : MessageDirection.INBOUND));
			
              // An unknown escape encoding is replaced with numeric.decimal. Null and empty values
              // are left as they are and later mean that the anonymizer keeps its numeric default.
              if (escapeEncoding!=null && escapeEncoding.length()>0 && !ESCAPE_ENC_CHAR.equalsIgnoreCase(escapeEncoding) && !ESCAPE_ENC_NUM_DEC.equalsIgnoreCase(escapeEncoding)) {
                 	// If escape encoding value is unrecognized, the encoder will 
				// try to use default escape encoding (encoding will succeed)
                TRACE.warningT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "anonymizer.escapeEncoding has invalid value {0}: will use default numeric escape encoding", new Object[] { escapeEncoding });
                Audit.addAuditLogEntry(auditkey, AuditLogStatus.WARNING, "Anonymizer: anonymizer.escapeEncoding has invalid value {0}: will use default numeric escape encoding", new Object[] { escapeEncoding });
                escapeEncoding = ESCAPE_ENC_NUM_DEC;
              }
              
              // Named entities are allowed only with ' or " as the quote, so any other quote
              // character forces numeric escaping.
              if (quote!=null && !quote.equals("'") && !quote.equals("\"") && escapeEncoding!=null && ESCAPE_ENC_CHAR.equalsIgnoreCase(escapeEncoding)) {
              	// Character escaping is not possible - use default
                TRACE.warningT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "Escape encoding is set to character but quote is {0}: will use default numeric escape encoding", new Object[] { quote });
                Audit.addAuditLogEntry(auditkey, AuditLogStatus.WARNING, "Anonymizer: escape encoding is set to character but quote is {0}: will use default numeric escape encoding", new Object[] { quote });
                escapeEncoding = ESCAPE_ENC_NUM_DEC;
              }
              
              String[] accepted = new String[0];
              
              if (namespacelist!=null) {
              	// namespacelist is a space-separated list of pairs in the form of <namespace> <prefix>;
              	// each value may be enclosed in single or double quotes.
              	StringTokenizer tokens = new StringTokenizer(namespacelist," ");
              	Vector list = new Vector();
              	String prefix;
              	String nsuri;
              	try {
              		// Tokens are read two at a time, and an odd count ends the loop with
              		// NoSuchElementException. Repeated spaces produce no empty tokens. Because of
              		// the order of acceptNamespace's parameters, the first token of each pair
              		// becomes the namespace URI and the second becomes its prefix.
              		while (tokens.hasMoreTokens()) {
              			prefix = unquote(tokens.nextToken());
              			nsuri = unquote(tokens.nextToken());
              			list.add(prefix);
              			list.add(nsuri);
              		}
              	}
              	catch (NoSuchElementException x) {
				TRACE.errorT(SIGNATURE_PROCESS,ModuleCategories.SAP_MODULE_ROOT,"unmatched value pairs in " + XMLAnonymizer.PARAMETER_ANONYMIZER_NAMESPACES);
                  // Audit-Log anonymizing error entry
                  Audit.addAuditLogEntry(auditkey, AuditLogStatus.ERROR, "Anonymizer: unmatched value pairs in " + XMLAnonymizer.PARAMETER_ANONYMIZER_NAMESPACES);
              		// The exception is rethrown and wrapped as a ModuleException by the outer
              		// catch, so a malformed list stops processing of the message.
              		throw x;
              	}
              	accepted = (String[])list.toArray(accepted);
              }
              
              String anonText = "Anonimizer: anonymizing XML ...";
              TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, anonText);
              // Audit-Log anonymizing information entry
              Audit.addAuditLogEntry(auditkey, AuditLogStatus.SUCCESS, anonText);
              try {
              	anonymizePayload(mo,encoding, keepCDATA,quote,escapeEncoding,accepted, escapeOptionalChars);
                  String anonSuccess = "Anonimizer: successfully anonymized";
                  TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, anonSuccess);
                  // Audit-Log anonymizing information entry
                  Audit.addAuditLogEntry(auditkey, AuditLogStatus.SUCCESS, anonSuccess);
                  
              } catch (IOException x) {
                  String anonFailed = "Anonimizer: failed to anonymized due to " + x;
                  TRACE.errorT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, anonFailed);
                  // Audit-Log anonymizing failure entry
                  Audit.addAuditLogEntry(auditkey, AuditLogStatus.SUCCESS, anonFailed);
              }
            } else {
                String messageEmpty = "Anonimizer: message is empty or has no payload";
                TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, messageEmpty);
            }
            
            return outputModuleData;
        } catch (Exception x) {
            TRACE.catching(SIGNATURE_PROCESS,x);
            throw new ModuleException(x);
        }
    }

    /**
     * Removes a matching pair of leading and trailing quotes from a string. E.g.
     *  "foo bar" becomes foo bar
     *  foo-bar stays foo-bar
     * 
     * @param value the string
     * @return the unquoted value
     */
    private static String unquote(String value) {
    	int vlen = value.length();
    	if (vlen>=2) {
    		char f = value.charAt(0);
    		char e = value.charAt(vlen-1);
    		if ((f == '"' && e == '"') || (f == '\'' && e == '\'')) {
    			return value.substring(1,vlen-1);
    		}
    	}
    	return value;
    }
    
    /**
     * Anonymize the application payload of the message.
     * 
     * @param mo the message
     * @param encoding the output encoding
     * @param cdata "true" to keep CDATA sections
     * @param quote the quote charater to use
     * @param escapeEncoding the escape encoding to use
     * @param accepted an array of accepted namespace/prefix pairs
     * @param escapeOptionalChars whether '>' is escaped as well
     * @throws IOException
     */
    private static void anonymizePayload(Message mo, String encoding, String cdata, String quote, String escapeEncoding, String[] accepted, boolean escapeOptionalChars)
    	throws IOException {
        // Obtain payload information
        XMBPayload payload = XMBMessageOperator.getApplicationPayload(mo);
        // The payload content is cast to Binary, so the application payload must be held as a
        // Binary.
        Binary pldbin = (Binary)payload.getContent();
        String pldtype = payload.getContentType();
        
        // transform payload (in-place)
        BinaryBufferInputStream ibuffer = new BinaryBufferInputStream(pldbin);
        BinaryBufferOutputStream obuffer = new BinaryBufferOutputStream();
        XMLAnonymizer anonymizer = new XMLAnonymizer();
        
        if (cdata != null) {
          anonymizer.setKeepCDATA(cdata);
        }
        
        if (encoding != null) {
            anonymizer.setEncoding(encoding);
        }
        
        if (escapeEncoding != null && escapeEncoding.length()>0) {
        	anonymizer.setEscapeEncoding(escapeEncoding);
        }
        
        if (quote != null && quote.length()>0) {
        	// Only the first character of the configured quote is used, so "\"x" quotes with a
        	// double quote.
        	anonymizer.setQuoteChar(quote.charAt(0));
        }
        
        // The array holds pairs, so its length is always even; element i is passed as the
        // namespace URI and element i+1 as its prefix.
        for (int i=0;i<accepted.length;i+=2) {
        	anonymizer.acceptNamespace(accepted[i],accepted[i+1]);
        }
        anonymizer.setEscapeOptionalChars(escapeOptionalChars);
        
        anonymizer.transform(ibuffer,obuffer);
        
        // The payload is replaced in place, keeping its original content type; the returned
        // ModuleData is the same object as the input.
        payload.setContent(obuffer.toBinary(),pldtype);    
    }

    /**
	 * XML Anonymizer is a small utility class to anonymize
	 * XML payload data flowing thru XI in and out of application.
	 * 
	 * Element and attribute local names and all text content are kept.
	 * Namespace prefixes are replaced by the prefixes configured for the
	 * accepted namespaces; declarations of other namespaces are dropped.
	 * 
	 * Example:
	 * Code fragment:
	 * 
	 * XMLAnonymizer anonymizer = new XMLAnonymizer();
	 * 
	 * anonymizer.acceptNamespace("urn:fizzle","x");
	 * anonymizer.acceptNamespace("urn:toblerone","y");
	 * anonymizer.acceptNamespace("urn:bizzle","z");
	 * 
	 * anonymizer.transform(inputstream,outputstream);
	 * 
	 * Note: the input stream should contain well-formed XML!
	 * Note: processing instructions, comments and DTDs are dropped.
	 * 
	 */
	private static class XMLAnonymizer {
		/**
		 * Parameter to control the anonymizer's output encoding.
		 * 
		 * Default is utf-8.
		 */
		public static final String PARAMETER_ANONYMIZER_ENCODING = "anonymizer.encoding";
        /**
         * Parameter to control the anonymizer's mapping behaviour.
         * 
         * The parameter value should be a space-separated list of namespace URI/prefix pairs. e.g.
         * http://my.namespace/ ns1 urn:x-toblerone y
         * 
         * Both namespace and prefix may be enclosed in single or double quotes,
         * which are removed. An empty prefix marks the default namespace.
         */
        public static final String PARAMETER_ANONYMIZER_NAMESPACES = "anonymizer.acceptNamespaces";
        /**
         * Parameter to control CDATA handling.
         * 
         * If set to "true", CDATA section markers are written to the output.
         * Otherwise the content of CDATA sections is written as escaped text.
         */        
        public static final String PARAMETER_ANONYMIZER_KEEP_CDATA = "anonymizer.keepCDATA";

        /**
         * Escape encoding to use ("character" or "numeric.decimal")
         */
        public static final String PARAMETER_ANONYMIZER_ESCAPE_ENCODING = "anonymizer.escapeEncoding";
        
        /**
		 * Quote character used for embedding attribute values. 
		 * 
		 * The first character of the value is used.
		 * Default quote value is ['].
		 */
		public static final String PARAMETER_ANONYMIZER_QUOTE = "anonymizer.quote";
	
        /**
         * Parameter to control optional escaping behavior
         */
        public static final String PARAMETER_ANONYMIZER_ESCAPE_OPTIONAL_CHARACTERS = "anonymizer.escapeOptionalCharacters";
		
		private String enc;
		private HashMap accepted;
		private String defaultns;
		private String keepCDATA;
		private char quotechar;
		private String quotestring;
		private String escapeEncoding;
		private boolean escapeOptionalChars;
			
		/**
		 * Construct a new anonymizer.
		 */
		public XMLAnonymizer() {
			String SIGNATURE = "XMLAnonymizer()";
			accepted = new HashMap();
			escapeOptionalChars = false;
			setEscapeEncoding(ESCAPE_ENC_NUM_DEC);
			setQuoteChar('\'');
			setEncoding("utf-8");
		}
		
		public String getKeepCDATA() {
            return keepCDATA;
        }

        public void setKeepCDATA(String val) {
            keepCDATA = val;
        }

        public void setEncoding(String enc) {
            this.enc = enc;
        }
		
		public String getEncoding() {
			return enc;
		}
		/**
		 * Mark a namespace URI as acceptable. 
		 * The anonymizer will perform reflexive prefix mapping
		 * for the accepted namespace.
		 * 
		 * @param nsuri the namespace URI
		 * @param prefix the prefix to map the namespace to
		 */
		public void acceptNamespace(String nsuri, String prefix) {
			accepted.put(nsuri,prefix);
			// An empty prefix makes this URI the default namespace. With several such entries, the
			// last one wins.
			if (prefix.length()==0) {
				defaultns = nsuri;
			}
		}
		
		/**
		 * Return the prefix for the given namespace.
		 * 
		 * @param nsuri the namespace URI
		 * @return the prefix or null if the namespace is not known
		 */
		public String getNamespacePrefix(String nsuri) {
			return (String)accepted.get(nsuri);
		}
		
		/**
		 * Return the URIs of all known namespaces.
		 */
		public Iterator getAcceptedNamespaces() {
			return accepted.keySet().iterator();
		}
		
		/**
		 * Set the quote character used for embedding
		 * the anonymized names.
		 * 
		 * @param c the quote character, either " or '
		 */
		public void setQuoteChar(char c) {
			quotechar = c;
			quotestring = String.valueOf(quotechar);
		}
		
		/*
		 * Set escape encoding to use.
		 * @param String enc
		 */
		public void setEscapeEncoding(String enc) {
			escapeEncoding = enc;
		}
		
        /**
         * @return the escapeOptionalChars
         */
        public boolean isEscapeOptionalChars() {
          return escapeOptionalChars;
        }

        /**
         * @param escapeOptionalChars the escapeOptionalChars to set
         */
        public void setEscapeOptionalChars(boolean escapeOptionalChars) {
          this.escapeOptionalChars = escapeOptionalChars;
        }

        /**
		 * Transform the given payload
		 * @param in the XML input
		 * @param out the anonymized XML output
		 * @throws IOException when the payload cannot be transformed.
		 */
		public void transform(InputStream in, OutputStream out)
			throws IOException
		{
			if (in == null) {
				throw new NullPointerException("input stream is null");
			}
			if (out == null) {
				throw new NullPointerException("output stream is null");
			}
			//instantiate parser
			SAXParser parser = null;
			try {
				SAXFeatures saxFeatures = new SAXFeatures(false, true);
				parser = XMLFactory.getSecuredSAXParser(saxFeatures);
				
				Handler handler = new Handler(out);
				// The lexical handler is registered only for "true", so startCDATA and endCDATA
				// fire only then. Otherwise CDATA content comes in through characters() and is
				// escaped like any other text.
				if(getKeepCDATA()!= null && getKeepCDATA().equals("true")) {
				  parser.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
				}
				parser.parse(in, handler);
				// write() does not throw; it records the last IOException, so an output failure
				// shows up only after the parse has finished.
				if (handler.getError() != null) {
					throw handler.getError();
				}
			}
			catch (SAXNotRecognizedException sre) {
				TRACE.traceThrowable(500, "SAX Not Recognized Exception :", sre);
				return;
			} 
			catch (SAXNotSupportedException sre){
				TRACE.traceThrowable(500, "SAX Not Recognized Exception :", sre);
				return;
			}
			catch (Exception e) {
				// IOExceptions and runtime exceptions pass through unchanged; checked exceptions
				// such as SAXException or parser setup errors are wrapped in an IOException, so
				// the caller only has to handle one type.
				if (e instanceof IOException) {
					throw (IOException)e;
				}
				if (e instanceof RuntimeException) {
					throw (RuntimeException)e;
				}
				throw new IOException(e.toString());
			}
			finally{
				 // The parser is released on every path; it can still be null here if creating it
				 // failed.
				 XMLFactory.dispose(parser);
			}
		}
		
		/**
		 * XML Anonymizer helper class. 
		 * Filters the SAX events by reflecting the content and
		 * anonymizing qualified names by applying a well-defined static
		 * prefix mapping onto the namespace URIs.
		 * 
		 * This SAX handler implements the reflexive content mapping.
		 */
		private class Handler extends DefaultHandler2 {
			private OutputStream out;
			private Exception error;
			private Vector nsdecls;
			short sqrBracketCount = 0;
			private boolean inCDATA = false;
			
			public Handler(OutputStream out) {
				this.out = out;
				nsdecls = new Vector();
			}

			public Exception getError() {
				return error;
			}
			
			public void characters(char[] ch, int start, int length) {
				if (inCDATA) {
					write(ch,start,length);
				} else {
					writeValue(ch,start,length);
				}
			}
			
			public void startCDATA() throws SAXException {
				String SIGNATURE = "startCDATA()";
				inCDATA = true;
				TRACE.entering(SIGNATURE);
				try {
					out.write(START_CDATA.getBytes(enc));
				} catch (UnsupportedEncodingException uee) {
					TRACE.traceThrowable(500, "Unsupported Encoding Exception :", uee);
					return;
				}catch(IOException ioe){
					TRACE.traceThrowable(500, "IO Exception occurs ", ioe);
				}
				finally{
					TRACE.exiting(SIGNATURE); 
				}
			}
			public void endCDATA() throws SAXException {
				String SIGNATURE = "endCDATA()";
				inCDATA = false;
				TRACE.entering(SIGNATURE);
				try {
					out.write(END_CDATA.getBytes(enc));
				} catch (UnsupportedEncodingException uee) {
					TRACE.traceThrowable(500, "Unsupported Encoding Exception :", uee);
					return;
				}catch(IOException ioe){
					TRACE.traceThrowable(500, "IO Exception occurs ", ioe);
				}
				finally{
					TRACE.exiting(SIGNATURE); 
				}
			}
			
			public void startDocument() {
				if (quotestring!=null) {
					// The quote setting also applies to the XML declaration. The declared encoding
					// is the same one used to turn every written string into bytes.
					write("<?xml version="+quotestring+"1.0"+quotestring+" encoding="+quotestring+enc+quotestring+"?>\n");
				}
				else {
					write("<?xml version='1.0' encoding='"+enc+"'?>\n");
				}
			}
			
			public void endDocument() {}
			
			public void endElement(String namespaceURI, String localName, String qName) {
				// An element is named from its URI and local name alone, so prefixes from the
				// source never reach the output. The lookup must match the one in startElement so
				// that start and end tags stay paired.
				String prefix = (String)accepted.get(namespaceURI);
				write("</");				
				if (prefix!=null && prefix.length()>0) {
					write(prefix);
					write(":");
				}
				write(localName);
				write(">");
			}
			
			public void ignorableWhitespace(char[] ch, int start, int length) {
				writeValue(ch,start,length);
			}
			
			public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
				String prefix = (String)accepted.get(namespaceURI);
				write("<");
				if (prefix!=null && prefix.length()>0) {
					write(prefix);
					write(":");
				}
				write(localName);
				
				// namespace declarations?
				for (int i=0;i<nsdecls.size();i++) {
					String value = (String)nsdecls.get(i);
					// An empty URI undeclares the default namespace. It is kept as xmlns="" only
					// while some accepted namespace maps to the empty prefix.
					if (value.length()>0) {
						String p = (String)accepted.get(value);
						if (p!=null) {
							// Declarations for namespaces that are not accepted are dropped.
							// Accepted ones are written with the configured prefix in place of the
							// prefix from the source document.
							writeAttribute(p.length()>0 ? "xmlns:"+p : "xmlns",value);
						}
					}
					else {
						if (defaultns!=null) {
							// the default namespace is accepted;
							// redeclare it empty
							writeAttribute("xmlns","");
						}
					}
				}
				nsdecls.clear();
				
				// process attributes
				for (int i=0;i<atts.getLength();i++) {
					String qname = atts.getQName(i);
					String value = atts.getValue(i);
					
					// xmlns attributes show up here only when the parser reports namespace
					// attributes. Any that do are handled in the same way as the collected
					// declarations, so an accepted one can be written twice.
					if (qname.startsWith("xmlns")) {
						if (value.length()>0) {
							String p = (String)accepted.get(value);
							if (p!=null) {
								writeAttribute(p.length()>0 ? "xmlns:"+p : "xmlns",value);
							}
						}
						else {
							if (defaultns!=null) {
								// the default namespace is accepted;
								// redeclare it empty
								writeAttribute("xmlns","");
							}
						}
					}
					else {
						String ns = atts.getURI(i);
						String nm = atts.getLocalName(i);
						String p = (String)accepted.get(ns);
						// An attribute in a namespace that is not accepted, or that maps to the
						// empty prefix, keeps only its local name; unqualified attributes have no
						// namespace and fall here too.
						if (p!=null && p.length()>0) {
							writeAttribute(p+":"+nm,value);
						}
						else {
							writeAttribute(nm,value);
						}
					}
				}
				write(">");
			}
			
			public void startPrefixMapping(String prefix, String uri) {
				nsdecls.add(uri);
			}
			
			private void write(String s) {
				try {
					out.write(s.getBytes(enc));
				}
				catch (IOException e) {
					error = e;
				}
			}
			
			private void write(char[] s, int start, int length) {
				write(new String(s,start,length));
			}
			
			private void writeAttribute(String qname, String value) {
				write(" ");
				write(qname);
				write("=");
				write(quotestring);
				writeValue(value);
				write(quotestring);
			}
			
			private void writeEscapedChar(char c) {
				
				// Named entities are used only for "character" encoding; any other value,
				// including null, gives numeric references.
				if (escapeEncoding!=null && ESCAPE_ENC_CHAR.equalsIgnoreCase(escapeEncoding)) {
					//The character itself is escaped
					switch (c) {
						case '&':
							write("&amp;");
							break;
						
						case '>':
							write("&gt;");
							break;
						
						case '<':
							write("&lt;");
							break;
												
						case '\'':
							write("&apos;");
							break;
												
						case '\"':
							write("&quot;");
							break;
						
						default:
							write(String.valueOf(c));
							break;
					}
				}
				else {
					// Use numerical escape characters
					switch (c) {
						case ((char)38):
							write("&#38;");
							break;
						
						case ((char)62):
							write("&#62;");
							break;
						
						case ((char)60):
							write("&#60;");
							break;
												
						case ((char)39):
							write("&#39;");
							break;
												
						case ((char)34):
							write("&#34;");
							break;
						
						default:
							// Any other character falls back to its decimal code, e.g. ']' becomes
							// "&#93;" and 'a' becomes "&#97;". Callers only pass characters that
							// need escaping.
							write("&#"+((int)c)+";");
							break;
					}					
				}
			}
			
			private void writeValue(char[] value, int startPosition, int length){
				String SIGNATURE = "writeValue(char[] value, int startPosition, int length)";
				TRACE.entering(SIGNATURE);
				int end = startPosition + length;
				int nextStart = startPosition;
				char ch;
				boolean cdataEnd;
				boolean escapeOptionalChars;
				
				for(int currentPos = startPosition; currentPos < end; currentPos++){
					ch = value[currentPos];
					cdataEnd = isCdataEnd(ch);
					if(cdataEnd){
					  TRACE.debugT(SIGNATURE, "End of CDATA section found. Escaping \'>\'");
					}
					
					// '>' is escaped outside "]]>" only when optional escaping is switched on;
					// '&', '<', the quote character and a closing "]]>" are always escaped.
					escapeOptionalChars = isEscapeOptionalChars() && (ch=='>');
					// Text is copied in runs: the run since the last escaped character is written
					// in one piece before the escape. For "a<b" this gives "a", then "&#60;", then
					// "b" from the tail write below.
					if(ch == '&' || ch == '<' || ch == quotechar || cdataEnd || escapeOptionalChars){
						write(value, nextStart, currentPos-nextStart);
						writeEscapedChar(ch);
						nextStart = currentPos+1;
					}
				}
				// This writes the run after the last escaped character; if the last character was
				// escaped, nothing is left to write.
				if (nextStart < end) {
					write(value,nextStart,end-nextStart);
				}
				TRACE.exiting(SIGNATURE);
			}
			
			private void writeValue(String value) {
				String SIGNATURE = "writeValue(String value)";
				int length = value.length();
				TRACE.entering(SIGNATURE);
				char ch;
				boolean cdataEnd;
				boolean escapeOptionalChars;
				int nextStart = 0;
				
				for(int currentPos=0; currentPos<length; currentPos++){
					ch = value.charAt(currentPos);
					cdataEnd = isCdataEnd(ch);
					if(cdataEnd){
					  TRACE.debugT(SIGNATURE, "End of CDATA section found. Escaping \'>\'");
					}
					
					escapeOptionalChars = isEscapeOptionalChars() && (ch=='>');
					// This uses the same run rule as the char-array variant; attribute values and
					// text share one escaping path, so the active quote character is always
					// escaped too.
					if(ch == '&' || ch == '<' || ch == quotechar || cdataEnd || escapeOptionalChars){
						write(value.substring(nextStart, currentPos));
						writeEscapedChar(ch);
						nextStart = currentPos+1;						
					}
				}
				if(nextStart < length){
					write(value.substring(nextStart, length));
				}
				TRACE.exiting(SIGNATURE);
			}
			
			//detect end of CDATA section
			private boolean isCdataEnd(char ch){
				if(ch == ']'){
					sqrBracketCount++;
				}
				else if(ch == '>' && sqrBracketCount >= 2){
					return true;
				}else{
					sqrBracketCount = 0;
				}
				return false;
			}
		}
	}
}
