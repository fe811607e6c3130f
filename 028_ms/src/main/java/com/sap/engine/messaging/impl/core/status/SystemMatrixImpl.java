package com.sap.engine.messaging.impl.core.status;

import com.sap.engine.interfaces.messaging.api.systemstatus.SystemMatrix;
import com.sap.engine.interfaces.messaging.api.systemstatus.SystemMatrixVector;
import com.sap.engine.messaging.impl.core.event.CallbackManager;
import com.sap.engine.messaging.impl.util.Trace;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

/**
 * Implementation of the SystemMatrix interface
 * based on java.util.LinkedList.
 *
 * @version $Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/status/SystemMatrixImpl.java#1 $
 */
public class SystemMatrixImpl
    implements SystemMatrix
{
    /**
     * Keep this value fixed so that existing serialized matrices can still be deserialized.
     */
    static final long  serialVersionUID = 951264486759247822L;
    
    public final static String VERSION_ID  = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/status/SystemMatrixImpl.java#1 $";
    static private final Trace TRACE   = new Trace(VERSION_ID);

    // The actual list of error events.
    // Each element is of SystemMatrixVectorImpl type.
    private LinkedList          vectors           = null;
    // Maximum number of lines in the SystemMatrix
    private int                 maxNumEntries     = 1000;
    // The summed size of all vectors.
    private int                 size              = 0;

    /**
     * Not serialized, so readObject must create it again before any method locks on it.
     */
    private transient
        Object                  vectorSync        = new Object();  // Synchronization for 'vectors'.

    // Date when matrix records begun
    private Date systemMatrixRecordStart;

    // Date format to write HTML
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");


    /**
     * Constructor.
     */
    SystemMatrixImpl()
    {
        // The list holds the newest entry first; getAllSorted and the HTML output depend on that
        // order.
        this.vectors = new LinkedList();

        systemMatrixRecordStart = new Date();
    }


    /**
     * <p>Writes a new entry in the matrix.
     *
     * <p>If the matrix's size is reached, the oldest entry is removed.
     *
     * <p>Triggers a system status event if the event rules match.
     *
     * @param source
     * @param errorCode
     * @param errorText
     * @param errorCategory
     * @param connectionName
     * @param cause
     */
    void update(String source,String errorCode, String errorText, int errorCategory, String connectionName, Throwable cause)
    {
        final String SIGNATURE = "update(String sourceClass, String errorCode, String errorText, String errorCategory, String connectionName, Throwable cause)";
        TRACE.entering(SIGNATURE,
                       new Object[] {source, errorCode, errorText, String.valueOf(errorCategory), connectionName, cause});

        SystemMatrixVectorImpl deletedVector = null;

        // Create a new vector and add it to the matrix
        SystemMatrixVectorImpl newVector = new SystemMatrixVectorImpl(source, errorCode, errorText,
                                                                      errorCategory, connectionName, cause);
        // Each insert adds one entry at the head and removes at most one from the tail, so the
        // list never exceeds maxNumEntries. For example, the 1001st entry drops the oldest one.
        synchronized(vectorSync)
        {
            this.vectors.addFirst(newVector);   // Newest entry.

            // If the maxNumEntries are reached, remove the oldest entry.
            if (this.vectors.size() > this.maxNumEntries)
                deletedVector = (SystemMatrixVectorImpl)this.vectors.removeLast();
        }

        // size is a running total of vector sizes: the new vector is added and a dropped vector
        // subtracted.
        this.size += newVector.getSize();
        if (deletedVector != null)
            this.size -= deletedVector.getSize();

        // Evaluate Rules
        if (this.evalEventRules(source, errorCode, errorCategory, connectionName))
        {
            // Call event
            CallbackManager callbackMgr = CallbackManager.getInstance();
            // A failing callback is only traced. Status 4 is set only when the callback returned
            // normally.
            try
            {
                // Invoke callback function.
                callbackMgr.invokeEventCallback(loadClass("com.sap.engine.interfaces.messaging.api.event.SystemStatusEvent"), new Object[]{newVector});
                // Set status of MV that it has been alerted
                newVector.setStatus(4);
                TRACE.debugT(SIGNATURE,
                             "MS event raised for: {0}, {1}, {2}, {3}, {4}",
                              new Object[] { source, errorCode, errorText, String.valueOf(errorCategory), connectionName });
            }
            catch (Exception e)
            {
                // If callback failed then trace it
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE,
                             "Exception during MS event processing: {0}. " +
                             "Alert might not be triggered! Event was raised for: {1}, {2}, {3}, {4}, {5}",
                             new Object[] { e.toString(), source, errorCode, errorText, String.valueOf(errorCategory), connectionName });
            }
        }
        else
        {
            TRACE.debugT(SIGNATURE,
                          "No event rule for for: {0}, {1}, {2}, {3}, {4}",
                           new Object[] { source, errorCode, errorText, String.valueOf(errorCategory), connectionName });
        }

        TRACE.exiting(SIGNATURE);
    }


    /**
     * Evaluates the rules for System Status Events (callbacks at error time).
     *
     * @param source Error's source (exeption class).
     * @param errorCode Error code.
     * @param errorCategory Error category, see SystemMatrixVector.EC_.
     * @param connectionName Name of connection.
     *
     * @return <code>true</code> if a System Status Event is to be fired.
     */
    private boolean evalEventRules(String source,
                                   String errorCode,
                                   int errorCategory,
                                   String connectionName)
    {
        // Only error category 2 raises an event.
        if (errorCategory == 2)
        {
            // Only the category decides; source, code and connection name do not affect the
            // result.
            return true;
        }


        return false;
    }


    /**
     * Get all table entries sorted in order of the time of
     * the occurrence (newest on top).
     *
     * @return An array containing all vectors. Each vector describes
     * a system error together with a timestamp.
     *
     * @see SystemMatrixVector
     */
    public Object[] getAllSorted()
    {
        final String SIGNATURE = "getAllSorted()";
        TRACE.entering(SIGNATURE);

        Object[] vectorArray = null;

        synchronized(this.vectorSync)
        {
            // The copy is made under the lock, so later inserts or a reset do not change the
            // returned array. The elements are the same vector objects.
            vectorArray = this.vectors.toArray();
        }

        TRACE.exiting(SIGNATURE);
        return vectorArray;
    }

    /**
     * Get the number of vectors from this matrix.
     *
     * @return Total number of lines.
     */
    public int getNumVectors()
    {
        final String SIGNATURE = "getNumVectors()";
        TRACE.entering(SIGNATURE);

        int numLines;
        synchronized(this.vectorSync)
        {
            numLines = this.vectors.size();
        }

        TRACE.exiting(SIGNATURE);
        return numLines;
    }
    
    /**
     * Get the Date when the SystemMatrix got 
     * initialized the last time 
     * 
     * @return Date
     */
    public Date getStartDate()
    {
        return this.systemMatrixRecordStart;
    }


    /**
     * Reset the whole table by reinitializing the internal vector.
     *
     * @return Number of lines that were removed.
     */
    public int reset()
    {
        final String SIGNATURE = "reset()";
        TRACE.entering(SIGNATURE);

        int number;

        synchronized(this.vectorSync)
        {
            number = this.vectors.size();
            // A new list replaces the old one instead of clearing it, so arrays returned earlier
            // stay intact.
            this.vectors = new LinkedList();
        }

        this.systemMatrixRecordStart = new Date();

        TRACE.exiting(SIGNATURE);
        return number;
    }


    /**
     * Invoked during the deserialization process
     */
    private synchronized void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        // After deserialization this field is null; without it the first synchronized block would
        // throw a NullPointerException.
        this.vectorSync = new Object();
    }



    /**
     * get MessageMatrix in HTML format
     *
     * @return String
     */
    public String convertMatrixToHTML() {

        // Rows follow the snapshot order, newest first.
        Object[] vectors = getAllSorted();
        String connectionName = null;
        String causeText = null;
        String statusText = null;

        String HTMLString = "<br>" + "Size in memory:" + String.valueOf(this.size);
        HTMLString = HTMLString + "<br>" + "Number of vectors:" + String.valueOf(this.getNumVectors());
        HTMLString = HTMLString + "<br>" + "<table border=1 width=150%>";
        HTMLString = HTMLString + "<tr bgcolor=\"#C0C0C0\"><th>Time</th><th>SourceClass</th><th>ErrorCode</th><th>ErrorText</th>";

        HTMLString = HTMLString + "<th>ErrorCategory</th><th>ConnectionName</th><th>Cause</th><th>Status</th>";
        HTMLString = HTMLString + "</tr>";


        for (int i=0; i<vectors.length; i++)
        {
            // Each rendered vector gets setStatus(2) after its row is written, so building the
            // HTML changes vector state.
            SystemMatrixVector vector = (SystemMatrixVector)vectors[i];

            if (vector.getConnectionName() == null) 
                connectionName = "(All connections)";
            else 
                connectionName = vector.getConnectionName();

            if (vector.getCause() == null) 
                causeText = "(No exception known)";
            else 
                causeText = vector.getCause().toString();
            
            statusText = "";
            // Status is a bit mask: bits 1, 2 and 4 map to ST_NAMES[0], [1] and [2]. For example,
            // status 6 prints the second and third names.
            if ((vector.getStatus() & 1) == 1) 
                statusText = statusText + SystemMatrixVector.ST_NAMES[0] + " ";
            if ((vector.getStatus() & 2) == 2)      
                statusText = statusText + SystemMatrixVector.ST_NAMES[1] + " ";
            if ((vector.getStatus() & 4) == 4) 
                statusText = statusText + SystemMatrixVector.ST_NAMES[2];
            
            HTMLString = HTMLString + "<tr>";
            HTMLString = HTMLString + "<td align=center>" + dateFormatter.format(new Date(vector.getTimestamp())) + "</td>";
            HTMLString = HTMLString + "<td align=center>" + escapeHtml(vector.getSource()) + "</td>";
            HTMLString = HTMLString + "<td align=center>" + escapeHtml(vector.getErrorCode()) + "</td>";    
            HTMLString = HTMLString + "<td align=center>" + escapeHtml(vector.getErrorText()) + "</td>";    
            // The category is an int, so it needs no escaping.
            HTMLString = HTMLString + "<td align=center>" + vector.getErrorCategory() + "</td>";    
            HTMLString = HTMLString + "<td align=center>" + escapeHtml(connectionName) + "</td>";    
            HTMLString = HTMLString + "<td align=center>" + escapeHtml(causeText) + "</td>"; 
            HTMLString = HTMLString + "<td align=center>" + statusText + "</td>"; 
            HTMLString = HTMLString + "</tr>";


            // Mark vector that it has been seen
            vector.setStatus(2);
        }

        HTMLString = HTMLString + "</table>";

        return HTMLString;
    }


    /**
     * Escape HTML special characters of a value's text.
     *
     * @param value The value to be written into HTML.
     * @return String The escaped text.
     */
    private static String escapeHtml(Object value)
    {
        // String.valueOf turns a null value into the text "null" instead of throwing.
        String text = String.valueOf(value);
        StringBuffer buf = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            // Only these four characters are replaced; all others are copied unchanged.
            switch (c)
            {
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '&': buf.append("&amp;"); break;
                case '"': buf.append("&quot;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }

    
    /**
    * Load a class by name.
    *
    * @param classname The class to be loaded.
    * @return Class The referenced class.
    */
    static Class loadClass(String classname)
    {
       try
       {
          return Class.forName(classname);
       }
       catch (ClassNotFoundException cnfe)
       {
          // ClassNotFoundException becomes an Error. The catch of Exception in update does not
          // catch it, so a missing event class propagates to the caller of update.
          throw new NoClassDefFoundError(cnfe.getMessage());
       }
    } 
}
