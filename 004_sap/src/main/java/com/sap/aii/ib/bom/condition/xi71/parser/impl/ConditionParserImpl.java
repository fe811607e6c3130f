/*
 * Parses condition strings into node trees through one grammar object per instance, built on first
 * use and re-initialised with a new reader afterwards. parse also records overlapping calls in
 * static state for debug logging and maps grammar failures to ConditionException or
 * BaseRuntimeException, while proposeNextTokenAt parses a prefix without either step. The token
 * dictionary is loaded lazily and cached per instance.
 */
package com.sap.aii.ib.bom.condition.xi71.parser.impl;

import com.sap.aii.ib.bom.condition.xi71.ConditionException;
import com.sap.aii.ib.bom.condition.xi71.ConditionNode;
import com.sap.aii.ib.bom.condition.xi71.parser.ConditionParserDictionary;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConditionParserImpl implements com.sap.aii.ib.bom.condition.xi71.parser.ConditionParser {
	private static final Logger logger =Logger.getLogger(ConditionParserImpl.class.getName()); 
	private static final long serialVersionUID = 1;

	public final static String DICT_CONFIG = "dict.properties";
	private com.sap.aii.ib.bom.condition.xi71.parser.ConditionParserDictionary dict; 
	/**
	 * Transient, so it is null again after deserialization and gets rebuilt on the next call.
	 */
	public transient ConditionParser grammar = null;
	
	/**
	 * Static and shared by all instances; the flag and counter only feed the debug message and
	 * never stop a parse from running.
	 */
	private static Boolean beingAccessed = false;
	private static int count = 0;
	
	public com.sap.aii.ib.bom.condition.xi71.ConditionNode parse(String cond) throws ConditionException {
		SimpleNode node = null;
		
		try {
			synchronized (beingAccessed){
				// Example: with count at 0, a first caller sets the flag and count becomes 1; a
				// second caller arriving before the first finishes takes the else branch, count
				// becomes 2, and at DEBUG the log reports 2 threads plus a stack trace.
				if (beingAccessed == false){
					beingAccessed = true;
					count = count+1;
				} else{
					count = count+1; 
					if (logger.isLoggable(Level.DEBUG))
					{
						logger.debug("***************** Concurrent access to com.sap.aii.ib.bom.condition.xi71.parser.impl.ConditionParserImpl.parse(String cond) by "+count +" threads; stacktrace follows*************");
						StackTraceElement[] stacktrace = Thread.currentThread().getStackTrace();
						String temp = "";
						for(int i=0; i < stacktrace.length; i++){
							temp = temp.concat("\n");
							temp = temp.concat(stacktrace[i].toString());
						}
						logger.debug(temp);
					}
				}
			}
			
			// Keeps the full condition text retrievable through getString.
			StringReader strreader = new StringReaderExtend(cond);
			
			if (this.grammar  == null) {
				this.grammar  = new ConditionParser(strreader);
			} else {
				this.grammar.ReInit(strreader);
			}
			
			node = this.grammar.Start();
			
			synchronized(beingAccessed){
				beingAccessed = false;
				count = count - 1;
			}
		} catch (final ParseExceptionExtend e) {
			// Only token-manager errors become ConditionException; any other ParseExceptionExtend
			// is rethrown as is.
			if ((e != null) && e.isTokenMgrError() && (e.gettokenMgrError() instanceof TokenMgrErrorExtend)) {
				throw ConditionParserImpl.createConditionException((TokenMgrErrorExtend) e.gettokenMgrError());
			}
			throw e;
		} catch (final Error e) {
			// Any Error raised while parsing is wrapped with the generic UNEXPECTED_ERROR message,
			// keeping the Error as cause.
			throw ConditionParserImpl.createBaseException(e);
		}
		
		return node;
	}
	
	public com.sap.aii.ib.bom.condition.xi71.ConditionNode proposeNextTokenAt(
			String tokenString, int labelledTokenIndex) throws ConditionException {
		
		// Only the text before the index is parsed: for "a = b" and index 2 the grammar sees "a ";
		// an index past the end throws StringIndexOutOfBoundsException.
		String cond = tokenString.substring(0, labelledTokenIndex);
		
		StringReader strreader = new StringReader(cond);
		
		if (this.grammar  == null) {
			this.grammar  = new ConditionParser(strreader);
		} else {
			this.grammar.ReInit(strreader);
		}
		
		SimpleNode node = this.grammar.Start();
		
		return node;
	}
	
	private static ConditionException createConditionException(final TokenMgrErrorExtend e) {

		final ConditionException ce;

		// Lexical errors pass token, line and column as message arguments, taken from index 0 of
		// the position arrays, so those arrays must be non-empty; other categories get the generic
		// message.
		if ("LEXICAL_ERROR".equals(e.getCategory())) {
			List arguments = new ArrayList();
			arguments.add(String.valueOf(e.getToken()));
			arguments.add(String.valueOf(e.getLineIndex()[0]));
			arguments.add(String.valueOf(e.getColumnIndex()[0]));
			ce = ConditionException.createException(e.getCategory(), String.valueOf(e.getToken()), e.getLineIndex(),
					e.getColumnIndex(), arguments.toArray());
		} else {
			ce = new ConditionException(e.getCategory(), new BabelMessage(
					"com.sap.aii.ib.bom.condition.xi71.rb_msg.UNEXPECTED_ERROR", new Object[] {}));
		}

		return ce;
	}

   private static BaseRuntimeException createBaseException(Error e) 
   {
       return new BaseRuntimeException(new BabelMessage(
               "com.sap.aii.ib.bom.condition.xi71.rb_msg.UNEXPECTED_ERROR",
               new Object[] {}), e);
   }

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.bom.condition.xi71.parser.ConditionParser#getDictionary()
	 */
	public ConditionParserDictionary getDictionary() throws IOException{
		if (this.dict == null) {
			// The relative name resolves in this class's package; a missing resource gives a null
			// URL and the dictionary load then fails. ConditionParserFactory calls this right
			// after construction to hand the dictionary to the manager.
			final URL resource = this.getClass().getResource(DICT_CONFIG);
			this.dict = ConditionParserDictionary.getDictionary(resource);
		}
		
		return this.dict;
	}
	
	class StringReaderExtend extends StringReader {
		
		String strExt = null;		
		StringReaderExtend (String s) {
			super(s);
			strExt = s;
		}
		
		String getString(){
			return strExt;
		}
	};
}
