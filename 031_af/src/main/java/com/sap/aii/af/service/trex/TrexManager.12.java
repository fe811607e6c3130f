package com.sap.aii.af.service.trex;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.trex.impl.Attribute;
import com.sap.aii.af.service.trex.impl.DataAccess;
import com.sap.aii.af.service.trex.impl.TrexConfigurationObject;
import com.sap.aii.af.service.trex.impl.TrexContext;
import com.sap.aii.af.service.trex.impl.TrexLog;
import com.sap.aii.af.service.trex.impl.Util;
import com.sap.aii.af.service.trex.impl.Version;
import com.sapportals.trex.core.DocAttribute;
import com.sapportals.trex.core.ResultDocument;
import com.sapportals.trex.core.SearchResult;

import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class TrexManager
{
    private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/TrexManager.java#1 $");

    // TREX index IDs.
    private HashSet indexSet = null;

    // Max. Number of search result.
    private int maxSearchResult = 0;

    /** 
    * Delete the index data from the trex server.
    * 
    * @param trexConf
    *        The trex configuration (which documents). If null, the configuration is read.
    * @param selEndTimestamp 
    *        The end of your data selection. If null, the current time is used.
    * @exception TrexException
    *            Exception happens by deleting index data.
    */
    public boolean deindexing(TrexConfigurationObject trexConf, Timestamp selEndTimestamp) throws TrexException
    {
        final String SIGNATURE = "TrexManager: deindexing( TrexConfigurationObject, Timestamp )";

        TRACE.debugT( SIGNATURE, "Entered with TrexConfiguration: {0}; Timestamp: {1}.", new  Object[] { trexConf, selEndTimestamp } );

        boolean processing = false;

        // A null end timestamp means that everything up to now is selected.
        if( selEndTimestamp == null)
        {
            selEndTimestamp = new Timestamp(System.currentTimeMillis());

            TRACE.debugT( SIGNATURE, "The Timestamp is set to the curent time: {0}.", new  Object[] { selEndTimestamp } );
        }

        // get connection to the DB
        DataAccess dataAccess = null;

        try
        {
            // The database access is obtained before the configuration is checked. A failure here
            // is always rethrown as a TrexException and is not written to the TREX log, because
            // the log depends on this object.
            dataAccess = DataAccess.getDataAccess();
        }
        catch(TrexException ex)
        {
             TRACE.catching(SIGNATURE, ex);
             TRACE.errorT( SIGNATURE, Categories.TREX, "TrexException: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}.", new  Object[] { ex.toString() } );

             TrexException te = new TrexException( "TrexException in Method: " + SIGNATURE + ". Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: " + ex.toString(), ex );
             TRACE.throwing( SIGNATURE, te );
             throw te;
        }
        catch(Exception ex)
        {
             TRACE.catching(SIGNATURE, ex);
             TRACE.errorT( SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}; To-String: {1}.", new  Object[] { ex.getLocalizedMessage(), ex.toString() } );

             TrexException te = new TrexException( "Exception in Method: " + SIGNATURE + ". Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: " + ex.getLocalizedMessage() + "; To-String: " + ex.toString(), ex );
             TRACE.throwing( SIGNATURE, te );
             throw te;
        }


        // Check Trex configuration.
        if(trexConf == null)
        {
            // read the TREX configuration
            trexConf = getTrexConfiguration();

            // This returns false before any TREX log entry is created, since the log needs the
            // configuration's index.
            if ( trexConf == null )
            {
                TRACE.debugT( SIGNATURE, "The Trex configuration is NOT availble. Please check your configuration.", new  Object[] { } );

                return false;
            }
        }

        // Initialize Trex log.
        TrexLog tlog = new TrexLog(dataAccess, trexConf.getIndex(), "DEI");
        // The selection start is null and only the end timestamp bounds the deindexing.
        tlog.setSelectionPeriod(null, selEndTimestamp);

        try
        {
            // Check the TREX server.
            if(!isTrexServerAvailable())
            {
                // Set Trex log.
                tlog.setReturnCode(0);
                tlog.setReturnMessage("The Trex server is NOT availble. Please check your configuration.");

                // Save Trex log.
                tlog.flush();

                TRACE.debugT( SIGNATURE, "The Trex server is NOT availble. Please check your configuration.", new  Object[] { } );

                return false;
            }

            // Check the index.
            boolean isIndexAvailable = isIndexAvailable( trexConf.getIndex() );

            if(isIndexAvailable == false)
            {
                // Set Trex log.
                tlog.setReturnCode(0);
                tlog.setReturnMessage("The index: " + trexConf.getIndex() + " is NOT available on the Trex server. Please create the index first!");

                // Save Trex log.
                tlog.flush();

                TRACE.debugT( SIGNATURE, "The index: {0} is NOT available on the Trex server. Please create the index first!", new  Object[] { trexConf.getIndex() } );

                return false;
            }

            // Check the queue,if it is used.
            if( (trexConf.useQServer() == true) && (getQueuesByIndexId(trexConf.getIndex()) == null) )
            {
                // Set Trex log.
                tlog.setReturnCode(0);
                tlog.setReturnMessage("There is NO queue server assigned to the index: " + trexConf.getIndex() + ". Please check your configuration.");

                // Save Trex log.
                tlog.flush();

                TRACE.debugT( SIGNATURE, "There is NO queue server assigned to the index: {0}. Please check your configuration.", new  Object[] { trexConf.getIndex() } );

                return false;
            }


            // Process here.
            TrexContext context = TrexContext.getInstance();
            processing = context.deindexing( trexConf, tlog, selEndTimestamp);
        }
        catch(TrexException ex)
        {
             TRACE.catching(SIGNATURE, ex);
             TRACE.errorT( SIGNATURE, Categories.TREX, "TrexException: Failed to index: Message: {0}; To-String: {1}.", new  Object[] { ex.getLocalizedMessage(), ex.toString() } );

            // The error is written to the TREX log before rethrowing. If flushing the log fails,
            // that failure is thrown instead, and the original exception is only traced.
            try
            {
                 // Set Trex log.
                tlog.setReturnCode(ex._getErrorCode());
                tlog.setReturnMessage(ex.getLocalizedMessage());

                // Save Trex log.
                tlog.flush();
            }
            catch(TrexException tex)
            {
                 TRACE.catching(SIGNATURE, tex);
                 TRACE.errorT( SIGNATURE, Categories.TREX, "TrexException thrown by a general exception related to differend reasond. Message: {0}.", new  Object[] { ex.toString() } );

                 TrexException te = new TrexException( "TrexException in Method: " + SIGNATURE + ". Thrown by a general exception related to differend reasond. Message: " + tex.toString(), tex );
                 TRACE.throwing( SIGNATURE, te );
                 throw te;
            }

             TrexException te = new TrexException( ex.getLocalizedMessage(), ex );
             TRACE.throwing( SIGNATURE, te );
             throw te;
        }
        catch(Exception ex)
        {
             TRACE.catching(SIGNATURE, ex);
             TRACE.errorT( SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", new  Object[] { ex.getLocalizedMessage(), ex.toString() } );

            try
            {
                // Set Trex log.
                tlog.setReturnMessage(ex.getLocalizedMessage());

                // Save Trex log.
                tlog.flush();
            }
            catch(TrexException tex)
            {
                 TRACE.catching(SIGNATURE, tex);
                 TRACE.errorT( SIGNATURE, Categories.TREX, "TrexException thrown by a general exception related to differend reasond. Message: {0}.", new  Object[] { ex.toString() } );

                 TrexException te = new TrexException( "TrexException in Method: " + SIGNATURE + ". Thrown by a general exception related to differend reasond. Message: " + tex.toString(), tex );
                 TRACE.throwing( SIGNATURE, te );
                 throw te;
            }

            TrexException te = new TrexException( "Exception in Method: " + SIGNATURE + ". Thrown by a general exception related to differend reasond. Message: " + ex.getLocalizedMessage() + "; To-String: " + ex.toString(), ex );
            TRACE.throwing( SIGNATURE, te );
            throw te;
        }

        // This is false when every check passed but the context reported that no processing took
        // place.
        return processing;
    }



    /**
     * Search the specified index
     * 
     * @param index
     *            Name of one ore more index to search in
     * @param attributes
     *            Array of criteria Attribute[] against attribute values.
     * @param query
     *            String containing a valid TREX expression for document content
     *            search.
     * @param flags
     *            Content type of the search.
     * @param from
     *            Start index of the matches.
     * @param to
     *            End index of the matches.
     * @return <code>Map</code> list of matching documents, null if none
     *         found.<br> First level key: indexId + ':' + documentKey <br>
     *         First level value: documentAttributes of the matching document <br>
     *         Second level key: attribute name <br>
     *         Second level value: value of the attribute
     * @exception TrexException
     *            Exception happens by the search method of TREX server. 
     */
    public Map search(String index[], Attribute[] attributes, String query, byte flags, int from, int to) throws TrexException
    {
        final String SIGNATURE = "TrexManager: search( String, Attribute[], String, byte, int, int )";

        if( TRACE.beLogged( 100 ) )
        {
            TRACE.debugT( SIGNATURE, "Entered with Index: {0}; Attribute[]: {1}; Content-Query: {2}; Content-Type: {3}; From: {4}; To: {5}.", new  Object[] { index, attributes, query, Byte.toString( flags ), Integer.toString( from ), Integer.toString( to ) } );
        }

        Map searchMap = null;
        SearchResult result = null; 

        if( index == null )
        {
             TRACE.debugT( SIGNATURE, "The Index[] is NULL. Nothing to search.", new  Object[] { } );
             return null;
        }

        if( index.length == 0 )
        {
             TRACE.debugT( SIGNATURE, "The Index[] is EMPTY. Nothing to search.", new  Object[] { } );
             return null;
        }

        // A search needs either a content query or at least one attribute. With a null query, a
        // null or empty attribute array returns null. An empty query string is still passed
        // through.
        if( query == null )
        {
            if( attributes == null )
            {
                 TRACE.debugT( SIGNATURE, "No search criteria are entered. Please enter eather attributes or content.", new  Object[] { } );
                 return null;
            }

            if( attributes.length == 0 )
            {
                 TRACE.debugT( SIGNATURE, "No search criteria are entered. Please enter eather attributes or content.", new  Object[] { } );
                 return null;
            }
        }


        // Normalize the index names.
        for(int i=0; i<index.length; i++)
        {
            // This writes the normalized names back into the caller's array, so the caller sees
            // the changed values after the call.
            index[i] = Util.normalizeIndex(index[i]);
        }

        try
        {
            // Check the TREX server.
            if(!isTrexServerAvailable())
            {
                TRACE.debugT( SIGNATURE, "The Trex server is NOT availble. Please check your configuration.", new  Object[] { } );

                return null;
            }

            // Initialize the context.
            TrexContext context = TrexContext.getInstance();

            // The second argument is passed as null. The range arguments from and to go through
            // unchanged to the context.
            result = context.search(index, null, attributes, query, flags, from, to);

            // maxSearchResult is reset on a null or empty result, so getMaxSearchResult never
            // reports the count from an earlier search. It is instance state, so concurrent
            // searches on one manager overwrite each other's count.
            if(result == null)
            {
                maxSearchResult = 0;

                TRACE.debugT( SIGNATURE, "The SearchResult is NULL. MaxSearchResult: {0}", new  Object[] { Integer.toString( maxSearchResult ) } );

                return null;
            }
            else if(result.size() <= 0)
            {
                maxSearchResult = 0;

                TRACE.debugT( SIGNATURE, "The SearchResult is EMPTY. MaxSearchResult: {0}", new  Object[] { Integer.toString( maxSearchResult ) } );

                return null;
            }

            // Check for TREX errors.
            if(result.getLastError().getCode() != 0)
            {
                 // Exception.
                 TrexException te = new TrexException( result.getLastError().getMsg(), result.getLastError().getCode(), null );
                 TRACE.throwing( SIGNATURE, te );
                 throw te;
            }

            // Set the max. search result.
            maxSearchResult = result.getNoOfAllHitsInIndex();

            TRACE.debugT( SIGNATURE, "Number of Hits: {0}; MaxSearchResult: {1}; Index size: {2}.", new  Object[] { Integer.toString( result.size() ), Integer.toString( maxSearchResult ), Integer.toString( result.getIndexSize() ) } );

            /* here - building search result list */
            searchMap = new HashMap();

            // Get the first search result.
            ResultDocument resultDocument = result.getFirstResultDocument();

            /* read all attributes of matched documents */
            for(int i=0; i < result.size(); i++)
            {
                 TRACE.debugT( SIGNATURE, "Document-Key: {0}; Document-Status: {1}; Document-Rank-Value: {2}.", new  Object[] { resultDocument.getDocumentKey(),  Integer.toString( resultDocument.getDocumentStatus() ), Float.toString( resultDocument.getRankValue() ) } );

                 Map attributeMap = new HashMap();

                 for(DocAttribute docAttribute = resultDocument.getFirstDocumentAttribute(); docAttribute != null; docAttribute = resultDocument.getNextDocumentAttribute())
                 {
                     // Attribute names are upper-cased with Locale.ENGLISH so the keys do not vary
                     // with the default locale. If two attributes differ only in case, the later
                     // one replaces the earlier. Only the first value of each attribute is kept.
                     attributeMap.put( docAttribute.getAttributeName().toUpperCase(Locale.ENGLISH), docAttribute.getValue1() );
                 }

                 /* add Trex index name too */
                 attributeMap.put ( "INDEX_ID", resultDocument.getIndexId().getIndexName() );

                 /* add document to search result */
                 searchMap.put(resultDocument.getIndexId().getIndexName().concat(":").concat(resultDocument.getDocumentKey()), attributeMap);

                 // Get the next search result.
                 resultDocument = result.getNextResultDocument();
            }
        }
        catch(TrexException ex)
        {
             TRACE.catching(SIGNATURE, ex);
             TRACE.errorT( SIGNATURE, Categories.TREX, "Failed to search. Message: {0}.", new  Object[] { ex.toString() } );

             TrexException te = new TrexException( "TrexException in Method: " + SIGNATURE + ". Failed to search. Message: " + ex.toString(), ex );
             TRACE.throwing( SIGNATURE, te );
             throw te;
        }
        catch(Exception ex)
        {
             TRACE.catching(SIGNATURE, ex);
             TRACE.errorT( SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", new  Object[] { ex.getLocalizedMessage(), ex.toString() } );

             TrexException te = new TrexException( "Exception in Method: " + SIGNATURE + ". Thrown by a general exception related to differend reasond. Message: " + ex.getLocalizedMessage() + "; To-String: " + ex.toString(), ex );
             TRACE.throwing( SIGNATURE, te );
             throw te;
        }

        return searchMap;
    }


    /* get max. search result */
    public int getMaxSearchResult()
    {
        return maxSearchResult;
    }



/**
     * get  message ID from the XI specific document key
     *
     * @param XIDocumentKey
     *
     * @return message ID
     *            if Document Key is in correct format returns MSGID part
     *            null
     *            if not
     */
    public static String getMsgID(String XIDocumentKey)
    {
        final String SIGNATURE = "TrexManager: getMsgID( String )";

        TRACE.debugT( SIGNATURE, "Entered with key: {0}.", new  Object[] { XIDocumentKey } );


        if (XIDocumentKey == null)
        {
            TRACE.debugT( SIGNATURE, "The key is NULL.", new  Object[] { } );
            return null;
        }

        // Keys longer than 118 characters yield their first 119 characters, trimmed; keys of 118
        // characters or fewer yield null. Example: a key of 119 characters returns the whole key
        // trimmed, and a key of 130 characters returns characters 0 to 118.
        if (XIDocumentKey.length() > (118))
            return ((XIDocumentKey.substring(0, 119)).trim());

        return null;
    }

    /**
     * Check the TREX version and return TRUE if it supports the fast analyser:
     * TREX 7.0 with a support package higher than 7, or any later version.
     *
     * @param trexVersion
     *            - the version of the TREX read from the index.
     *
     * @return boolean = TRUE TREX version supports the fast analyser
     *         boolean = FALSE TREX version doesn't support the fast analyser
     */
    public static boolean canUseFastAnalyser(Version trexVersion)
    {
        final String SIGNATURE = "TrexManager: canUseFastAnalyser( Version )";

        TRACE.debugT( SIGNATURE, "Entered with version: {0}.", new  Object[] { trexVersion } );

        if (trexVersion == null)
            return false;

        // Only versions above 7.0 SP 7 qualify. 6.x gives false, 8.x gives true, 7.1 gives true,
        // 7.0 SP 7 gives false and 7.0 SP 8 gives true.
        if(7 > trexVersion.getMajorVersion())
            return false;
        else if(7 < trexVersion.getMajorVersion())
            return true;
        else if(7 == trexVersion.getMajorVersion())
        {
            // With major version 7, any non-zero minor version is accepted without looking at the
            // support package. Only 7.0 depends on the support package number.
            if(0 != trexVersion.getMinorVersion())
                return true;
            else if(7 < trexVersion.getSupportPackageVersion())
                return true;
        }

        return false;
    }


    /**
      * Get direction from the XI specific document key
      *
      * @param XIDocumentKey
      *
      * @return direction
      *            if Document Key is in correct format returns
    *                     DIRECTION part
    *            null
    *            if not
    */
    public static String getDirection(String XIDocumentKey)
    {
        final String SIGNATURE = "TrexManager: getDirection( String )";

        TRACE.debugT( SIGNATURE, "Entered with key: {0}.", new  Object[] { XIDocumentKey } );

        if (XIDocumentKey == null)
        {
            TRACE.debugT( SIGNATURE, "The key is NULL.", new  Object[] { } );
            return null;
        }

        // The threshold here is 119, not 118 as in getMsgID, so the direction is only returned
        // when at least one character follows position 118. A key of exactly 119 characters gives
        // a message ID but a null direction.
        if (XIDocumentKey.length() > 119)
            return ((XIDocumentKey.substring(119)).trim());

        return null;
    }


    /**
      * Convert the Timestamp to the TREX specific String format
      * yyyyMMddHHmmss in UTC.
      *
      * @param timestamp the Timestamp.
      * @return the String representing the Timestamp in the TREX specific String fornat.
    */
    public synchronized static String convertTimestamp(Timestamp timestamp)
    {
        final String SIGNATURE = "TrexManager: convertTimestamp( Timestamp )";

        TRACE.debugT( SIGNATURE, "Entered with Timestamp: {0}.", new  Object[] { timestamp } );

        if(timestamp == null)
        {
            return null;
        }


        // A new formatter is built on every call, so no SimpleDateFormat instance is shared
        // between threads. UTC is forced so that both conversions round-trip the same instant
        // regardless of the default time zone. Example: 1970-01-01T00:00:01Z formats as
        // 19700101000001.
        SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
        // Set the Time Zone to UTC.
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));

        return DATE_FORMAT.format(new Date(timestamp.getTime()));
    }

    /**
     * Convert the String in the TREX format yyyyMMddHHmmss (UTC) to the Timestamp.
     * 
     * @param sTimestamp
     * @return the Timestamp, or null if the String can't be parsed.
     */
    public synchronized static Timestamp convertTimestamp(String sTimestamp)
    {
        final String SIGNATURE = "TrexManager: convertTimestamp( String )";

        TRACE.debugT( SIGNATURE, "Entered with Timestamp: {0}.", new  Object[] { sTimestamp } );

        if(sTimestamp == null)
        {
            return null;
        }


        // This must use the same pattern and time zone as convertTimestamp(Timestamp). If the two
        // drift apart, stored strings would no longer convert back to the same instant.
        SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
        // Set the Time Zone to UTC.
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Parsing with a ParsePosition returns null on failure instead of throwing a
        // ParseException, which is why the null check below is needed. Trailing characters after a
        // valid yyyyMMddHHmmss prefix are not rejected, because the parse position is not checked
        // against the string length.
        Date date = DATE_FORMAT.parse(sTimestamp, new ParsePosition(0) );

        if( date == null )
        {
             TRACE.warningT( SIGNATURE, "Couldn't parse the String input timestamp. The timestamp must have the following format: yyyyMMddHHmmss. NULL is returned.", new  Object[] { } );

            return null;
        }

        return new Timestamp( date.getTime() );
    }



    /**
     * Return a string representation of this object.
     * 
     */
    @Override
    public String toString() {
        String retStr = "";
        String indexID;
        // indexSet is never assigned in this class, so this prints only the header unless
        // something else fills the set.
        if (this.indexSet != null) {
            Iterator i = this.indexSet.iterator();
            while (i.hasNext()) {
                indexID = (String)i.next();

                retStr += "- " + indexID + "\r\n";
            }
        }

        retStr = "TrexManager: XI-Index-List: " + retStr;
        return retStr;
    }
}
