/*
 * Write-only search criteria that a caller sets before passing the filter to
 * MessageAccess.getMonitorData. The criteria are a message id, a date range and which date it
 * applies to, delivery semantics, a sort order, and a page given by start row and row count.
 */
package com.sap.engine.interfaces.messaging.api.message;

import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.version.*;
import com.sap.engine.interfaces.messaging.spi.SerializationContext;
import java.util.List;

/**
 * Search criteria of a message search.
 */
public interface MessageDataFilter {

    void setDateType(int dateType);

    void setDeliverySemantics(java.util.LinkedList<String> deliverySemantics);

    void setEndDate(java.sql.Timestamp endDate);

    void setStartDate(java.sql.Timestamp startDate);

    void setMessageId(String messageId);

    void setNumRows(Integer numRows);

    void setSortOrder(int sortOrder);

    void setStartRow(int startRow);
}
