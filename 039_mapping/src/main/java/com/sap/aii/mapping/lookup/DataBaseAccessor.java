package com.sap.aii.mapping.lookup;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * An interface for database access.
 * From this class you can call SQL commands to an XI system as user defined functions of the Java API.
 *
 */
public final class DataBaseAccessor {
    
	/** The Internal object from the class SystemAccessor. */
    private final SystemAccessor.Internal accessor;
    
    /** The list of an escaped char in XML. */
    private static final Set<String> escapedList = new TreeSet<String>();
    static {
		// An '&' that starts one of these entities is left as is, so text already escaped is not
		// escaped twice.
		escapedList.add("&amp;");
		escapedList.add("&quot;");
		escapedList.add("&lt;");
		escapedList.add("&gt;");
		escapedList.add("&apos;");
	}
      

    /**
     * Constructed through the class {@link com.sap.aii.mapping.lookup.SystemAccessor}.
     * 
     * @param aAccessor	A Connection to the database
     */
    DataBaseAccessor(SystemAccessor.Internal aAccessor){
        if(aAccessor == null) {
            throw new NullPointerException("Parameter aAcessor is null.");
        }
        accessor = aAccessor;
    }
   
	/**
	 * Executes the sql statement. Depending on the sql statement you receive
	 * a result or just the status (number of inserted rows).
	 * 
	 * The Data the DataBaseResult contains depends on the sql statement.
	 * It can also be empty/null.
	 * 
	 * @param sqlStatement	Plain sql statement.
	 * @return <code>DataBaseResult</code> that contains the result for the query
	 * @throws LookupException
	 */
	public DataBaseResult execute(String sqlStatement) throws LookupException {
		if(sqlStatement == null) {
			throw new NullPointerException("sqlStatement is null");
		}
		// Only the escaped, wrapped statement is passed on, with two empty arguments and
		// "Mapping".
		return (DataBaseResult) accessor.execute(buildJdbcPayload(sqlStatement), "", "", 
				"Mapping");	
	}
	    
    /**
	 * Closes the database connection.
	 * 
     * @throws	LookupException
     */
	public void close()
	throws LookupException {		
		accessor.close();		
	}

	/**
	 * Wraps the XML-escaped sqlStatement into a lookup request XML
	 * and returns it as XmlPayload object.
	 * 
	 * @param sqlStatement	The sql query as string
	 * @return <code>XmlPayload</code> containing the sql query with header and footer inserted
	 */
	private XmlPayload buildJdbcPayload(String sqlStatement)
	{
	   if(sqlStatement == null)
	   {
		   throw new NullPointerException("Parameter sqlStatement is null.");
	   }
	   // The statement becomes element text, so a '<' or '&' in SQL would otherwise break the XML.
	   String escaped = escapeXMLChars(sqlStatement);
       StringBuffer sb = new StringBuffer();
       sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
       sb.append("<ns1:lookup returnType=\"LinkedList\" xmlns:ns1=\"http://sap.com/xi/lookup\">");
       sb.append("<statement>");
       sb.append("<table action=\"SQL_QUERY\">");
       sb.append("<access>");
       sb.append(escaped);
       sb.append("</access>");
       sb.append("</table>");
       sb.append("</statement>");         
       sb.append("</ns1:lookup>");
       String string = sb.toString();
		try
		{
		 // Every Java platform supports UTF-8, so the catch below is not expected to run.
		 return LookupService.getXmlPayload(new ByteArrayInputStream(string.getBytes("UTF-8")));
		}
		catch(UnsupportedEncodingException e)
		{
			// This exception is not expected.
			throw new RuntimeException("Unexpected exception "
				+ e.getMessage());
		}		
	}
			
	// The following characters have to be exchanged by a corresponding representation:
    // <, >, &, " and '. An '&' that already starts a known entity is kept.
    private static String escapeXMLChars(String aString)
    {
		if(aString == null) /* evaluate precondition */
		{
			return aString;
		}
		// The buffer is created only on the first replacement. If nothing needs escaping, the
		// original string is returned uncopied.
		StringBuffer lBuffer = null;
		int lSourceCopyStartPos = 0;
		for(int i = 0; i < aString.length(); i++) 
		{
			char lCurrentChar = aString.charAt(i);
			String lReplacementForCurrentChar = null;
			/*
			 * Create the representation for the current Character.
			 * */
			switch(lCurrentChar) 
			{
				case '&':	/* evaluate escaped char of XML */
				if (isPartOfEscapedChar(aString, i)) {
					// Example: "a &lt; b & c" becomes "a &lt; b &amp; c"; the existing entity is
					// kept.
					break;	/* '&' is part of escaped char of XML */
				} else {
					lReplacementForCurrentChar = "&amp;";
					break;
				}
			case '<':
				lReplacementForCurrentChar = "&lt;";
				break;
			case '>':
				lReplacementForCurrentChar = "&gt;";
				break;
			case '"':
				lReplacementForCurrentChar = "&quot;";
				break;
			case '\'':
				lReplacementForCurrentChar = "&apos;";
				break;
			default:
				break;
			}
			/* if we found a source character that needs to be escaped */
			if(lReplacementForCurrentChar != null) 
			{
				if (lBuffer == null) 
	            {
					// Twice the input length is only the starting capacity; the buffer grows if
					// more is needed.
					lBuffer = new StringBuffer(2*aString.length());
	            }
				// Copies the unchanged run since the last replacement, then the replacement
				// itself.
				String lBacklog = aString.substring(lSourceCopyStartPos, i);
				lBuffer.append(lBacklog);
				lBuffer.append(lReplacementForCurrentChar);
				// next time we start copying after this character
				lSourceCopyStartPos = i + 1;
			}
		}
		if ( /* copy the remaining tail after the last escaped character */
			lBuffer != null && lSourceCopyStartPos < aString.length() 
	    ) {
	      String lBacklog = aString.substring(
	        lSourceCopyStartPos, aString.length()
	      );
	      lBuffer.append(lBacklog);
	    }
		return lBuffer == null ? aString : lBuffer.toString();
	}
    
	// This method checks whether the text at position i starts with one
    // of the known XML entities:
    // "&amp;", "&lt;", "&gt;", "&quot;", "&apos;".
	private static boolean isPartOfEscapedChar(String text, int i) {
		if (text == null) {
			throw new NullPointerException("text must not be null");
		}
		if (i < 0) {
			throw new IllegalArgumentException("i must be greater than 0");
		}

		// Fewer than 4 characters from i cannot hold the shortest entity "&lt;". A trailing "&gt"
		// is therefore escaped as "&amp;gt".
		if (i + 4 > text.length())
			return false; // rest is too short

		// At most 6 characters are taken, the length of the longest entity "&quot;" and "&apos;".
		int length = i + 6 > text.length() ? text.length() : i + 6;
		String part = text.substring(i, length);

		for (Iterator iter = escapedList.iterator(); iter.hasNext();) {
			String element = (String) iter.next();
			if (part.startsWith(element))
				return true;
		}
		return false;
	}
}
