package com.sap.aii.af.service.cpa.impl.cache.directory;

import com.sap.aii.af.lib.sld.SLDAccessFactory;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.impl.util.StringEncoder;
import com.sap.aii.af.service.cpa.impl.util.XMLUtil;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * This class collects error information that occurred during parsing a cache 
 * update XML. This includes both errors that affect the whole XML (global errors, 
 * e.g. when the XML could not be parsed at all) or CPA object-specific errors.
 * When rendered to XML via renderToXML(), the result is a String containing XML 
 * that complies with the "CacheRefreshError.xsd" schema.
 *
 */
public class DirectoryDataParseErrorInfo
{
	private static final String VERSION_ID = 
		"$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/cache/directory/DirectoryDataParseErrorInfo.java#1 $";
	
	/** instance of Trace */
	private static final Trace TRACE = new Trace(VERSION_ID);
 
	 /** type of the refresh that took place (F=full, FX=full XSD or C=changed) */
	private String refreshMode = "";
	/**
	 * error information from global parsing
	 */
	private LinkedList<ParseError> globalErrors = new LinkedList<ParseError>();
	
	/**
	 * error information from parsing single CPA objects:
	 * each entry is a LinkedList containing the following elements:
	 * - type of failed CPA object: Channel / Party / etc. (String)
	 * - semantical key of failed CPA object: LinkedList of name-value-tuples (String[2])
	 * - error info for this CPA object: ParseError
	 */
	private LinkedList<LinkedList<Object>> objectErrors = new LinkedList<LinkedList<Object>>();
	
	
	/**
	 * constructor
	 */
	public DirectoryDataParseErrorInfo()
	{
		final String SIGNATURE = "DirectoryDataParseErrorInfo()";
		TRACE.entering(SIGNATURE);
		// nothing to do here
		TRACE.exiting(SIGNATURE);
	}

    /**
     * Returns true if global parse errors exist.
     */
    public boolean hasGlobalError() {
        final String SIGNATURE = "hasGlobalError()";
        TRACE.entering(SIGNATURE);

        // True after at least one addGlobalParseError call; nothing in this class ever removes an
        // entry, so once true it stays true.
        boolean hasGlobalError = globalErrors.size() > 0;

        TRACE.exiting(SIGNATURE, new Boolean(hasGlobalError));
        return hasGlobalError;
    }
	
	/**
	 * Returns true if CPA-object-specific parse errors exist.
	 */
	public boolean hasObjectError()
	{
		final String SIGNATURE = "hasObjectError()";
		TRACE.entering(SIGNATURE);
		
		boolean hasObjectError = objectErrors.size() > 0;

		TRACE.exiting(SIGNATURE, new Boolean(hasObjectError));
		return hasObjectError;
	}
	
    /**
     * Returns true if any parse errors exist.
     */
    public boolean hasError() {
        final String SIGNATURE = "hasError()";
        TRACE.entering(SIGNATURE);

        // Either kind of error counts, so a refresh that failed for only one object still reports
        // an error here.
        boolean hasError = hasGlobalError() || hasObjectError();

        TRACE.exiting(SIGNATURE, new Boolean(hasError));
        return hasError;
    }

	/**
	 * Add a global parse error info (i.e. an error that affects the whole refresh 
	 * request XML, for example if the XML could not be parsed at all, or if no 
	 * valid refresh request type could be found).
	 *  
	 * @param globalError parse error info containing the error's description 
	 */
	public void addGlobalParseError(ParseError globalError)
	{
		final String SIGNATURE = "addGlobalParseError(ParseError)";
		TRACE.entering(SIGNATURE, new Object[] {globalError});

		// A null argument is stored as is, and renderToXML would then fail with a
		// NullPointerException when it casts and renders the entry.
		globalErrors.add(globalError);
    
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Add a parse error info for a single CPA object (i.e. an error that affects 
	 * only the CPA object that is specified via type and semantical object key).
	 * 
	 * @param type type of CPA object that the error is connected to 
	 * @param semanticalObjectKey semantical key that identifies the CPA object
	 * @param objectError parse error info containing the error's description
	 */
	public void addObjectParseError(String type, LinkedList semanticalObjectKey, 
									ParseError objectError)
	{
		final String SIGNATURE = 
			"addObjectParseError(String, LinkedList, ParseError)";
		TRACE.entering(SIGNATURE, 
					   new Object[] {type, semanticalObjectKey, objectError});

		// Each entry must keep this order (type, key, error), because renderToXML reads it back by
		// position 0, 1 and 2 with casts.
		LinkedList<Object> list = new LinkedList<Object>();
		list.add(type);
		// Every element of the key must be a String[2] of name and value; any other element makes
		// renderToXML throw a ClassCastException.
		list.add(semanticalObjectKey);
		list.add(objectError);
		objectErrors.add(list);

		TRACE.exiting(SIGNATURE);
	}

    /**
     * Set refresh mode attribute of full refresh.
     */
    public void setFullRefreshMode() {
        final String SIGNATURE = "setFullRefreshMode(String)";
        TRACE.entering(SIGNATURE);

        refreshMode = "F";

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Set refresh mode attribute of delta refresh (C=changes only, FX=full).
     */
    public void setDeltaRefreshMode(boolean fullXsdRefresh) {
        final String SIGNATURE = "setDeltaRefreshMode(String)";
        TRACE.entering(SIGNATURE);

        if (fullXsdRefresh) {
            refreshMode = "FX";
        } else {
            refreshMode = "C";
        }

        TRACE.exiting(SIGNATURE);
    }
	
	/**
	 * Renders all stored parse error information to a String in XML format which 
	 * complies with the "CacheRefreshError.xsd" schema.
	 * 
	 * @return the error information as XML string
	 */
	public String renderToXML()
	{
		final String SIGNATURE = "renderToXML()";
        TRACE.entering(SIGNATURE);

		// get data to be output in the header element
		String engineName = "unknown";
		// A failed SLD lookup must not stop the error report, so the name falls back to "unknown".
		try
		{
			engineName = 
				SLDAccessFactory.getSLDAccess().getSLDInstanceName("AFW");
		}
		catch (Exception ex)
		{
			TRACE.catching(SIGNATURE, ex);
		}

		StringBuilder xml = new StringBuilder();
		
		xml.append(XMLUtil.XML_PROLOG).append("\n");
        xml.append("<CacheRefreshError>\n");
        xml.append("  <EngineType>AE</EngineType>\n");
        xml.append("  <EngineName>").append(engineName).append("</EngineName>\n");
        // An empty RefreshMode element is written when neither setFullRefreshMode nor
        // setDeltaRefreshMode was called.
        xml.append("  <RefreshMode>").append(refreshMode).append("</RefreshMode>\n");

        // Global errors are always written before object errors, each group in the order it was
        // added.
        for (Iterator iter = globalErrors.iterator(); iter.hasNext(); ) {
            xml.append("  <GlobalError>\n");
            xml.append(((ParseError)iter.next()).renderToXML("    "));
            xml.append("  </GlobalError>\n");
        }

		for (Iterator iter1 = objectErrors.iterator(); iter1.hasNext(); )
		{
			LinkedList curEntry = (LinkedList)iter1.next(); 
			String objType = (String)curEntry.get(0);
			LinkedList semanticalObjectKey = (LinkedList)curEntry.get(1);
			ParseError objectError = (ParseError)curEntry.get(2);

			// render the semantical key
			xml.append("  <" + objType + ">\n");
			for (Iterator iter2 = semanticalObjectKey.iterator(); iter2.hasNext(); )
			{
				String[] nameAndValue = (String[])iter2.next();
				// Only the key value is HTML-encoded; the key name is used as the element name
				// unchanged.
				xml.append("    <" + nameAndValue[0] + ">").
                    append(StringEncoder.HTMLEncode(nameAndValue[1])).
                    append("</" + nameAndValue[0] + ">\n");
			}

			// render the parse error info for this CPA object
			xml.append("    <" + objType + "Error>\n");
			xml.append(objectError.renderToXML("      "));
			xml.append("    </" + objType + "Error>\n");

			xml.append("  </" + objType + ">\n");
		}

		xml.append("</CacheRefreshError>\n");

		// A fixed placeholder is traced instead of the XML, which can be large.
		TRACE.exiting(SIGNATURE, "DirectoryDataParseErrorDummyString");
		return xml.toString();
	}
}
