package com.sap.engine.messaging.impl.core.status;

import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.systemstatus.MessageMatrix;
import com.sap.engine.interfaces.messaging.api.systemstatus.MessageMatrixCell;
import com.sap.engine.messaging.impl.util.Trace;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The Message Matrix contains all the status information on the entries (i.e Criteria/Entity)
 * currently available. This implementation represents the matrix by means of a  
 * redundant three dimensional vector. <br>Each value in the matrix is represented 
 * by an object of the type <code>MessageMatrixCellImpl</code> which contains the
 * values and the time of the last modification of that cell.
 */
public class MessageMatrixImpl implements MessageMatrix {

    static final long serialVersionUID = -6798472532832203233L;

    /** $Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/status/MessageMatrixImpl.java#1 $ */
    public static final String VERSION_ID =
        "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/status/MessageMatrixImpl.java#1 $";

    /** Reference to tracer. Used for logging/tracing activities for this class */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * SimpleDateFormat is not thread-safe and this instance is shared by all matrices, so every
     * format call below locks on it.
     */
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

    private long messageMatrixRecordStart;

    private Map[] criteriaVectors;

    private int matrixSize = 0;

    /** 
     * Constructor
     */
    MessageMatrixImpl() {
        final String SIGNATURE = "MessageMatrixImpl()";
        TRACE.entering(SIGNATURE);
        // One sorted map per criteria index, so criteria must lie in 0..5. TreeMap fixes the HTML
        // row order and throws NullPointerException for a null entity.
        criteriaVectors = new TreeMap[6];
        //
        // Intialize the array
        //
        for (int i = 0; i < 6; i++) {
            criteriaVectors[i] = new TreeMap();
        }
        // update() ignores transitions stamped earlier than this instant.
        messageMatrixRecordStart = new Date().getTime();
        TRACE.exiting(SIGNATURE);
    }

    public MessageMatrixCell createCell(int numMessages, int sizeMessages) {
        return new MessageMatrixCellImpl(numMessages, sizeMessages);
    }

    /**
     * Updates the messege matrix cells for the given criteria, entity
     * and message status.
     * @param criteria the criteria to update
     * @param entity the entity to update
     * @param status the status to update
     * @param deltaCell the cell with the changes
     * @param timestamp the time of the last status transition of the message.
     *        Any value <0 can be given in which case the
     *        matrix is unconditionally updated
     * @return the updated cell
     */
    MessageMatrixCell update(int criteria, String entity, MessageStatus status, MessageMatrixCell deltaCell,
        long timestamp) {
        final String SIGNATURE = "update(int criteria, String entity, MessageStatus status, MessageMatrixCell deltaCell)";
        TRACE.entering(SIGNATURE, new Object[] {
            new Integer(criteria), entity, status, deltaCell });
        // A negative timestamp bypasses this check. An older transition concerns a message outside
        // this recording period, so it is skipped and null is returned; callers must handle null.
        if (timestamp >= 0 && timestamp < messageMatrixRecordStart) {
            ((com.sap.aii.af.service.trace.Trace) TRACE)
                .debugT(
                    SIGNATURE,
                    "No matrix update since status transition refers to an old message" + " (recording was started at {0}, last message transition was at {1}",
                    new Object[] {
                        String.valueOf(messageMatrixRecordStart),
                        String.valueOf(timestamp) });
            TRACE.exiting(SIGNATURE);
            return null;
        }
        int deltasize = 0;
        MessageMatrixCell[] entityVector = null;
        MessageMatrixCellImpl cellToChange = null;
        Map criteriaVector = criteriaVectors[criteria];

        //
        // The first time an entity value is being registered its corresponding
        // row in the message matrix is created.
        //
        synchronized (criteriaVector) {
            entityVector = (MessageMatrixCell[]) criteriaVector.get(entity);
            //
            // If there is no MessageMatrix Cell mirroring this sub matrix
            // so create such and update the nessesary cell 
            //
            if (entityVector == null) {
                //Create a new sub matrix.
                MessageMatrixCell[] newEntityVector =
                    new MessageMatrixCellImpl[MessageStatus.getMessageStatusList().length];
                //Find the size of the new sub matrix
                deltasize = newEntityVector.length
                    * MessageMatrixCellImpl.size
                    + 2
                    * entity.length();
                // matrixSize only grows; reset() zeroes cells but keeps rows, and rows are never
                // removed.
                matrixSize += deltasize;
                //For each message status create a corresponding matrix cell.
                for (int i = 0; i < MessageStatus.getMessageStatusList().length; i++) {
                    newEntityVector[i] = new MessageMatrixCellImpl();
                }
                //Fill the sub matrix.
                cellToChange =
                    (MessageMatrixCellImpl) newEntityVector[status.hashCode()];
                // A new row starts from the delta via fill(); entityVector stays null here, so the
                // update() below is skipped and the delta is not added twice.
                cellToChange.fill(deltaCell);
                //Put the sub matrix into its corresponding map.
                criteriaVector.put(entity, newEntityVector);
            } else {
                // The status hashCode is the cell index and must lie below the status list length.
                cellToChange =
                    (MessageMatrixCellImpl) entityVector[status.hashCode()];
            }

        }
        // This runs outside the map lock; the cell's synchronized update() keeps concurrent deltas
        // to one cell from being lost.
        if (entityVector != null) {
            cellToChange.update(deltaCell);
        }
        TRACE.exiting(SIGNATURE, cellToChange.toString());
        return cellToChange;
    }

    /**
     * Returns the entities available for the given criteria.
     * @param criteria an integer representing the search criteria
     * @return entities a string array containing the available entities
     */
    public String[] getEntities(int criteria) {
        final String SIGNATURE = "getEntities(int criteria)";
        TRACE.entering(SIGNATURE, new Object[] { new Integer(criteria)});
        Map criteriaVector = criteriaVectors[criteria];
        String[] entities = new String[0];
        Set entitiesInMap = criteriaVector.keySet();
        synchronized (criteriaVector) {
            // A zero-length array makes toArray allocate one of exact size; an empty criteria
            // yields an empty array, never null.
            entities = (String[]) entitiesInMap.toArray(entities);
        }
        TRACE.exiting(SIGNATURE);
        return entities;
    }

    /** 
     * Returns the entries associated with entiy and criteria.
     * @param criteria an integer representing the search criteria
     * @param entity the entity
     * @return an array containing all message cells available for an entity,
     *         or null if the entity is unknown
     */
    public MessageMatrixCell[] getEntityVector(int criteria, String entity) {
        final String SIGNATURE = "getEntities(int criteria, String entity)";
        TRACE.entering(SIGNATURE, new Object[] {
            new Integer(criteria), entity});
        Map criteriaVector = criteriaVectors[criteria];
        MessageMatrixCell[] entityVector = null;
        synchronized (criteriaVector) {
            // The stored row itself is returned, not a copy, so callers see later counter changes.
            entityVector = (MessageMatrixCell[]) criteriaVector.get(entity);
        }
        TRACE.exiting(SIGNATURE);
        return entityVector;
    }

    /**
     * Returns the cell associated with criteria, entity and status.
     * @param criteria the criteria
     * @param entity the entity
     * @param status the status
     * @return the cell, or null if the entity is unknown
     */
    public MessageMatrixCell getCell(
        int criteria,
        String entity,
        MessageStatus status) {
        final String SIGNATURE =
            "getEntities(int criteria, String entity, MessageStatus status)";
        TRACE.entering(SIGNATURE, new Object[] {
            new Integer(criteria), entity, status});
        MessageMatrixCell[] entityVector = getEntityVector(criteria, entity);
        MessageMatrixCell cell =
            (entityVector == null) ? null : entityVector[status.hashCode()];
        TRACE.exiting(SIGNATURE, cell);
        return cell;
    }

    public Date getStartDate() {
        return new Date(messageMatrixRecordStart);
    }

    /**
     * Reset all counters of the message matrix. In particular the matrix  
     * sets all values of all criteria/entities/status counts to 0. The start
     * of recording is being reset to the current date.
     * @return the number of criteria/entitity combinations that have been reset 
     */
    public int reset() {
        final String SIGNATURE = "reset()";
        TRACE.entering(SIGNATURE);
        int numReset = 0;
        for (int i = 0; i < 6; i++) {
            Map criteriaVector = criteriaVectors[i];
            synchronized (criteriaVector) {
                Set maps = criteriaVector.entrySet();
                Iterator iter = maps.iterator();
                while (iter.hasNext()) {
                    // numReset counts entity rows, not cells.
                    numReset++;
                    Map.Entry entry = (Map.Entry) iter.next();
                    MessageMatrixCell[] cells =
                        (MessageMatrixCell[]) entry.getValue();
                    for (int j = 0; j < cells.length; j++) {
                        MessageMatrixCellImpl cell =
                            (MessageMatrixCellImpl) cells[j];
                        cell.reset();
                    }
                }
            }
        }
        // From now on, update() ignores transitions stamped before this reset.
        messageMatrixRecordStart = new Date().getTime();
        TRACE.exiting(SIGNATURE, String.valueOf(numReset));
        return numReset;
    }

    public int getSize() {
        return matrixSize;
    }


    /* (non-Javadoc)
     * @see com.sap.engine.interfaces.messaging.api.systemstatus.MessageMatrix#getMatrixAsHTML()
     */
    public String getMatrixAsHTML() {
        String formattedDate;
        synchronized (dateFormatter) {
            formattedDate =
                dateFormatter.format(new Date(messageMatrixRecordStart));
        }
        long timeInSecs = (System.currentTimeMillis() - messageMatrixRecordStart) / 1000;
        
        String HTMLString = "<br>Start of Recording: " + formattedDate;
        HTMLString += "<br>Recorded Period: " + timeInSecs + " seconds";
        HTMLString += "<br>Size in bytes in memory: " + String.valueOf(matrixSize);
        HTMLString += "<br>";
        HTMLString +=
            "<br><table border=1 width=150%>";
        HTMLString +=
            "<tr bgcolor=\"#C0C0C0\"><th>Criteria</th><th>Entity</th>";
        MessageStatus[] allMsgStatus = MessageStatus.getMessageStatusList();
        
        for (int i = 0; i < allMsgStatus.length; i++) {
            HTMLString +=
                "<th>"
                    + allMsgStatus[i].toString()
                    + "</th>";
            }
        HTMLString += "</tr>";
        for (int i = 0; i < 6; i++) {
            String[] entities = getEntities(i);
            for (int j = 0; j < entities.length; j++) {
                HTMLString += "<tr><td>" + MessageMatrix.CR_NAMES[i] + "</td>";
                // Escaping keeps characters such as < or & in entity names from breaking the table
                // markup.
                HTMLString +=
                    "<td align=center>" + escapeHtml(entities[j]) + "</td>";
                // Rows are never removed, so every entity just listed still has a vector.
                MessageMatrixCell[] entityVector =
                    getEntityVector(i, entities[j]);
                for (int k = 0; k < entityVector.length; k++) {
                    HTMLString += "<td align=center>";
                    HTMLString +=
                        entityVector[k].getNumMessages() + "/";
                    // Payload size is shown in whole kilobytes by integer division: 3000 bytes
                    // show as 2.
                    HTMLString +=
                        entityVector[k].getSizeMessages() / 1024 + "/";
                    synchronized (dateFormatter) {
                        // A never-modified cell has time 0 and prints as the epoch date.
                        formattedDate = dateFormatter.format(new Date(entityVector[k].getLastModificationTime()));
                    }
                    
                    HTMLString += formattedDate;
                    HTMLString += "</td>";
                }
                HTMLString += "</tr>";
            }
        }
        HTMLString += "</table>";
        return HTMLString;
    }

    /**
     * Escapes the HTML special characters of an entity name.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuffer escaped = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&#39;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

}
