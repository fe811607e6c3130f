package com.sap.engine.interfaces.messaging.api.systemstatus;

import com.sap.engine.interfaces.messaging.api.exception.*;

import com.sap.engine.interfaces.messaging.api.MessageStatus;

import java.io.Serializable;
import java.util.Date;

/**
 * An instance of this interface holds operational informations about the cluster
 * message flow and stores informations about processed messages occurences.
 * More precisely, the matrix contains the following information: <br>
 *
 *  <ul><li>the number of ok-messages of all agents in the system</li>
 *  <li>the number of error-messages per message status.</li></ul>
 *
 * <p> This information
 * can be used by control applications to react and modify scheduling
 * on possible message flow bottlenecks.
 */
public interface MessageMatrix extends Serializable {
    /**
     * A Constant definitions for CR_CONNECTION which is used to define a sender Connection matrix.
     */
    public static final int CR_CONNECTION = 0;

    /**
     * Constant definitions for CR_SENDERPARTY which is used to define a sender party matrix.
     */
    public static final int CR_SENDERPARTY = 1;

    /**
     * Constant definitions for CR_SENDERSERVICE which is used to define a sender service matrix.
     */
    public static final int CR_SENDERSERVICE = 2;

    /**
     * Constant definitions for CR_RECEIVERPARTY which is used to define
     * a receiver party matrix.
     */
    public static final int CR_RECEIVERPARTY = 3;

    /**
     * Constant definitions for CR_RECEIVERSERVICE which is used to define
     * a receiver service matrix.
     */
    public static final int CR_RECEIVERSERVICE = 4;

    /**
     * Constant definitions for CR_ACTION which is used to define an action
     * matrix.
     */
    public static final int CR_ACTION = 5;

    /**
     * Constant holding the number of defined criteria.
     */
    public static final int CR_NUM = 6;

    /**
     * Holds descriptive names of the defined criteria.
     */
    public static final String[] CR_NAMES = {
        "Connection", "Sender Party", "Sender Service", "Receiver Party",
        "Receiver Service", "Action/Namespace"
    };

    /**
     * Returns all entity names of the specified criterion.
     *
     * @param criterion The criterion for which the entity names should be returned.
     *
     * @return A String[] containing the entity names of the specified criterion. If the
     *         criterion is unknown, <null/> will be returned.
     */
    public String[] getEntities(int criterion);

    /**
     * Returns the message status cells for the specified entity name of the specified criterion.
     *
     * @param criterion The criterion for which the cells of the specified entity name should be
     *                  returned.
     * @param name The name of the entity for which the cells should be returned.
     *
     * @return A MessageMatrixCell[] containing the message status cells of the specified entity
     *         name. If the entity name or criterion is unknown, <null/> will be returned.
     */
    public MessageMatrixCell[] getEntityVector(int criterion, String name);

    /**
     * Returns the message matrix cell for the specified entity name of the specified criterion in
     * the specified message status.
     *
     * @param criterion The criterion for which the cells of the specified entity name should be
     *                  returned.
     * @param name The name of the entity for which the cells should be returned.
     * @param status The message status of the requested cell.
     *
     * @return A MessageMatrixCell instance. <null/> will be returned if the entity name, the criterion
     *         or message status is unknown.
     */
    public MessageMatrixCell getCell(int criterion, String name, MessageStatus status);

    /**
     * Returns the timestamp when the counting has been started. This is done
     * for the first time when a new MessageGuid is detected.
     *
     * @return A Date instance represeting the timestamp start of the menagement
     *         start.
     */
    public Date getStartDate();
    
    /**
     * Returns the number of vector elements.
     *
     * @return A value holding the vector element count.
     */
    public int getSize();
    
    /**
     * Discards the contents of the representing vector and sets the start date
     * to the current system time. The previous number of cells will be returned.
     *
     * @return An integer value holding the previous cell count.
     */
    public int reset();
}
