package com.sap.engine.messaging.impl.util.consistency;

import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.messaging.impl.core.MessageController;
import com.sap.engine.messaging.impl.core.queue.QueueMessage;
import com.sap.engine.messaging.impl.core.status.MessageStatusTuple;
import com.sap.engine.messaging.impl.core.store.MessageStore;
import com.sap.engine.messaging.impl.core.store.SQLHelper;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.transport.Transport;
import com.sap.engine.interfaces.messaging.spi.transport.TransportBody;
import com.sap.engine.interfaces.messaging.spi.transport.TransportHeaders;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Consistency Check controller class.
 */
public class ConsistencyCheck {

    /**
     * Identifier handed to the Trace so that entries written by this class can be told apart from
     * those of other classes.
     */
    public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/util/consistency/ConsistencyCheck.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * The class holds no fields, so instances carry no state between calls.
     */
    public ConsistencyCheck() {
        final String SIGNATURE = "ConsistencyCheck()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Write the complete (uncompressed) message in one byte array into a
     * file named "RawMessageBytes_&lt;messageKey&gt;.txt".
     *
     * Final complete message bytes will be: <br> [transportHeaders +"\r\n"
     * + transportBody]. <br>
     *
     * @param messageKey
     *            messageKey to identify message to check. You can receive the
     *            messageKey e.g. by adding the following code to your message
     *            processors processMessage(Message message) method: <br>
     *
     * Message outMessage;<br><br>
     *
     * outMessage = message;<br><br>
     *
     * System.out.println("message id : " + message.getMessageKey().getMessageId());<br>
     * System.out.println("message direction : " + message.getMessageKey().getDirection());<br><br>
     *
     * insertHeader("KEY1", "VALUE1", outMessage);<br>
     * insertHeader("KEY2", "VALUE2", outMessage);<br>
     * insertHeader("KEY3", "VALUE3", outMessage);<br><br>
     *
     * return outMessage;
     *
     */
    public void exportRawMessage(MessageKey messageKey) throws MessagingException {
        //
        // traces
        //
        final String SIGNATURE = "exportRawMessage(MessageKey)";
        // The message is read before the file is touched. If the key is unknown, an existing
        // export for it stays as it was.
        TRACE.entering(SIGNATURE, new Object[]{messageKey});

        //
        // read the message (== DB row) from the message database
        //
        byte[] msgBytes = readRawMessage(messageKey);

        // The file name is relative, so the file lands in the working directory of the running
        // process and is named from the key's string form.
        try {
            // write the message bytes to a file
            File file = new File("RawMessageBytes_" + messageKey + ".txt");
            // remove the file, if previously exported
            if (file.exists()) {
                file.delete();
            }
            // FileOutputStream truncates an existing file, so the result holds only the bytes of
            // this export.
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(msgBytes);
            fos.flush();
            fos.close();
        } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            // Any I/O failure surfaces as a MessagingException. The cause is kept only in the
            // message text.
            throw new MessagingException("Failed to write message bytes to file. Reason: " + ex);
        }

        //
        // trace
        //
        TRACE.exiting(SIGNATURE);

    }

    /**
     * Get the complete (uncompressed) message as one byte array.
     *
     * Final complete message bytes will be: <br> [transportHeaders +"\r\n"
     * + transportBody] <br>
     *
     * <br>
     *
     * @param messageKey
     *            messageKey to identify message to check. You can receive the
     *            messageKey e.g. by adding the following code to your message
     *            processors processMessage(Message message) method: <br>
     *
     * Message outMessage;<br><br>
     *
     * outMessage = message;<br><br>
     *
     * System.out.println("message id : " + message.getMessageKey().getMessageId());<br>
     * System.out.println("message direction : " + message.getMessageKey().getDirection());<br><br>
     *
     * insertHeader("KEY1", "VALUE1", outMessage);<br>
     * insertHeader("KEY2", "VALUE2", outMessage);<br>
     * insertHeader("KEY3", "VALUE3", outMessage);<br><br>
     *
     * return outMessage;
     *
     */
    public byte[] getRawMessageBytes(MessageKey messageKey) throws MessagingException {
        //
        // traces
        //
        final String SIGNATURE = "getRawMessageBytes(MessageKey)";
        // Returns the same bytes that exportRawMessage writes to its file.
        TRACE.entering(SIGNATURE, new Object[]{messageKey});

        //
        // read the message (== DB row) from the message database
        //
        byte[] msgBytes = readRawMessage(messageKey);

        //
        // trace
        //
        TRACE.exiting(SIGNATURE, msgBytes);

        //
        // return the message as bytes
        // 
        return msgBytes;
    }

    /**
     * Recalculates the "Content-Length" Header field of the HTTP messages
     * and sets the correct value to the header field. <br>
     *
     * @param msgKey
     *            messageKey to identify message to re-calcualte the
     *            contentLength. You can receive the messageKey e.g. by adding
     *            the following code to your message processors
     *            processMessage(Message message) method: <br>
     *
     * Message outMessage;<br><br>
     *
     * outMessage = message;<br><br>
     *
     * System.out.println("message id : " + message.getMessageKey().getMessageId());<br>
     * System.out.println("message direction : " + message.getMessageKey().getDirection());<br><br>
     *
     * insertHeader("KEY1", "VALUE1", outMessage);<br>
     * insertHeader("KEY2", "VALUE2", outMessage);<br>
     * insertHeader("KEY3", "VALUE3", outMessage);<br><br>
     *
     * return outMessage;
     *
     */
    public long recalculateContentLength(MessageKey msgKey) throws MessagingException {
        // Sets the "Content-Length" header to the byte size of the stored body and writes only the
        // TRAN_HEADER column back. The body row data is left as read. A 2048-byte body yields
        // "Content-Length: 2048" and a return value of 2048. An empty body yields 0.
        final String SIGNATURE = "recalculateContentLength(MessageKey)";
        String sql = null;
        Transport transport = null;
        String transHeadersStr = null;
        TransportHeaders transportHeaders = null;
        TransportBody transportBody = null;
        String transportHeader = null;

        long bodySize = 0;
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        TRACE.entering(SIGNATURE, new Object[]{msgKey});
        try {
            //
            // get the Database connection from the Messaging System.
            //
            connection = MessagingSystem.getResources().getDBConnection();

            //
            // assemble the SQL statement
            //
            sql = "SELECT TRANSPORT, TRAN_HEADER, MSG_BYTES FROM XI_AF_MSG WHERE MSG_ID=? AND DIRECTION=?";
            // The row is selected by MSG_ID together with DIRECTION, so one message id can have
            // two rows, one per direction.
            stmt = connection.prepareStatement(sql);
            stmt.setString(1, msgKey.getMessageId());
            stmt.setString(2, msgKey.getDirection().toString());

            //
            // trace the SQL statement and the parameter
            //
            if (TRACE.beLogged(100)) {
                TRACE.debugT(SIGNATURE, "sql: {0}", new Object[]{sql});
                TRACE.debugT(SIGNATURE, "params: {0}; {1}", new Object[]{msgKey.getMessageId(), msgKey.getDirection()});
            }

            rs = stmt.executeQuery();

            //
            // assert there is a message read from the DB Table
            //
            if (!rs.next()) {
                // A plain Exception is thrown so that the catch block below wraps a missing row
                // the same way as any database failure.
                throw new Exception("Message for key " + msgKey + " not available in DB.");
            }

            //
            // Get the message parts
            //
            transportBody = MessageStore.getInstance().readTransportBody(rs);
            transport = Transport.valueOf(rs.getString("TRANSPORT"));

            transHeadersStr = SQLHelper.getResultString(rs, "TRAN_HEADER");
            // Headers are parsed only when both the transport and the header text were read.
            if ((transport != null) && (transHeadersStr != null)) {
                transportHeaders = TransportHeaders.createTransportHeadersFromString(transport, transHeadersStr);
            }

            // The length is taken from the byte array, so it counts bytes, not characters of any
            // text form of the body.
            byte[] bodyBytes = transportBody.toByteArray();
            bodySize = bodyBytes.length;
            transportHeaders.setHeader("Content-Length", "" + bodySize);

            // The query's result set and statement are closed here because the variable is reused
            // for the update, and the finally block only sees the last statement.
            rs.close();
            stmt.close();

            //
            // update the transportHeader of the row in the
            // XI_AF_MSG - table
            //

            sql = "UPDATE XI_AF_MSG SET TRAN_HEADER = ? WHERE MSG_ID=? AND DIRECTION=?";
            // The headers are serialized after the Content-Length change so that the stored text
            // carries the new value.
            transportHeader = transportHeaders.getTransportHeadersAsString();

            stmt = connection.prepareStatement(sql);
            // the first param (1) is the transportHeaders string
            stmt.setString(1, transportHeader);
            // the second param (2) is the messageID value
            stmt.setString(2, msgKey.getMessageId());
            // the third param (3) is the Message direction value
            stmt.setString(3, msgKey.getDirection().toString());
            // execute the update statement
            stmt.executeUpdate();

        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            // Every failure, including a missing row, is reported as a retrieval error carrying
            // the key. The original exception survives only as text.
            MessagingException me = new MessagingException(msgKey, "Error retrieving message from database store. Reason: " + e);
            TRACE.throwing(SIGNATURE, me);
            throw me;
        } finally {
            // Close failures are traced, not thrown, so they never replace an exception already on
            // its way out.
            finalizeDB(connection, stmt);
        }

        TRACE.exiting(SIGNATURE, new Long(bodySize));
        return bodySize;
    }

    /**
     * Resets a message that has final status FAILED (FAIL) or DELIVERED
     * (DLVD) to status Non-Delivered (NDLV, TBDL) allowing a controlled
     * repeated delivery of the message, without using the Messaging System API.
     *
     * The method will check the current status of the message that is to be
     * reset to Non-delivered, to assert that no message with "current"
     * status will be reset.
     *
     * @param messageKey
     *            messageKey to identify message to reset to status NDLV. You
     *            can receive the messageKey e.g. by adding the following code
     *            to your message processors processMessage(Message message)
     *            method: <br>
     *
     * Message outMessage;<br><br>
     *
     * outMessage = message;<br><br>
     *
     * System.out.println("message id : " + message.getMessageKey().getMessageId());<br>
     * System.out.println("message direction : " + message.getMessageKey().getDirection());<br><br>
     *
     * insertHeader("KEY1", "VALUE1", outMessage);<br>
     * insertHeader("KEY2", "VALUE2", outMessage);<br>
     * insertHeader("KEY3", "VALUE3", outMessage);<br><br>
     *
     * return outMessage;
     *
     */
    public void resetStatusToTBDL(MessageKey messageKey) throws MessagingException {
        // Only messages in DELIVERED or FAILED status may be moved back to NON_DELIVERED. Every
        // other status is rejected before anything is written.
        final String SIGNATURE = "resetStatusToTBDL(MessageKey)";
        TRACE.entering(SIGNATURE, new Object[]{messageKey});

        //
        // get the current status for message to check
        //
        QueueMessage qMsg = MessageStore.getInstance().getQueueMessage(messageKey);

        //
        // if qMsg is null, then no such message exists. 
        //
        if (qMsg == null) {
            // A null queue message means no message is stored under this key.
            throw new MessagingException("No such message: " + messageKey);
        }
        MessageStatus msgStatus = qMsg.getMessageStatus();

        //
        // we will not allow the reset of messages with no final state
        //
        if ((msgStatus != MessageStatus.DELIVERED)
                && (msgStatus != MessageStatus.FAILED)) {
            throw new MessagingException(
                    "Message can only be reset to" + " status NDLV, if is currently" + " in finaly status (FAIL or DLVD)."
                    + " Current Message status is " + msgStatus
                    + ".");
        }

        //
        // now only after the check, reset the current status of the
        // message to Non-delivered (NDLV == TBDL)
        //
        MessageController msgController = new MessageController();
        // The tuple carries the new status first and the status read above second. The status
        // check and this update are separate steps.
        msgController.updateMessageStatus(messageKey, new MessageStatusTuple(MessageStatus.NON_DELIVERED, msgStatus));

        //
        // trace
        //
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Reads the message from database and returns it byte[].
     *
     *
     * Message bytes will be: <br> [transportHeaders +"\r\n" +
     * transportBody]. <br>
     *
     * @param msgKey
     *            messageKey to identify message to check. You can receive the
     *            messageKey e.g. by adding the following code to your message
     *            processors processMessage(Message message) method: <br>
     *
     * Message outMessage;<br><br>
     *
     * outMessage = message;<br><br>
     *
     * System.out.println("message id : " + message.getMessageKey().getMessageId());<br>
     * System.out.println("message direction : " + message.getMessageKey().getDirection());<br><br>
     *
     * insertHeader("KEY1", "VALUE1", outMessage);<br>
     * insertHeader("KEY2", "VALUE2", outMessage);<br>
     * insertHeader("KEY3", "VALUE3", outMessage);<br><br>
     *
     * return outMessage;
     */
    private byte[] readRawMessage(MessageKey msgKey) throws MessagingException {
        // Builds the raw message as header text, then CRLF, then body. For example, headers of 40
        // UTF-8 bytes plus the 2-byte CRLF give 42 bytes; with a 100-byte body the array is 142
        // bytes long, and the body starts at index 42.
        final String SIGNATURE = "readRawMessage(MessageKey)";
        byte[] bodyBytes;
        String sql = null;
        Transport transport = null;
        String transHeadersStr = null;
        TransportHeaders transportHeaders = null;
        TransportBody transportBody = null;
        byte[] msgBytes = null;
        byte[] headerBytes;
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        TRACE.entering(SIGNATURE, new Object[]{msgKey});
        try {
            //
            //get the Database connection from the Messaging System.
            //

            connection = MessagingSystem.getResources().getDBConnection();
            //
            //assemble the SQL statement
            //
            sql = "SELECT TRANSPORT, TRAN_HEADER, MSG_BYTES FROM XI_AF_MSG WHERE MSG_ID=? AND DIRECTION=?";
            stmt = connection.prepareStatement(sql);
            stmt.setString(1, msgKey.getMessageId());
            stmt.setString(2, msgKey.getDirection().toString());

            //
            //trace the SQL statement and the parameter
            //
            if (TRACE.beLogged(100)) {
                TRACE.debugT(SIGNATURE, "sql: {0}", new Object[]{sql});
                TRACE.debugT(SIGNATURE, "params: {0}; {1}", new Object[]{msgKey.getMessageId(), msgKey.getDirection()});
            }
            rs = stmt.executeQuery();
            //
            //assert there is a message read from the DB Table
            //
            if (rs.next()) {
                //
                //Get the message parts
                //
                transportBody = MessageStore.getInstance().readTransportBody(rs);
                transport = Transport.valueOf(rs.getString("TRANSPORT"));
                transHeadersStr = SQLHelper.getResultString(rs, "TRAN_HEADER");
                if (transport != null && transHeadersStr != null) {
                    transportHeaders = TransportHeaders.createTransportHeadersFromString(transport, transHeadersStr);
                }
                bodyBytes = transportBody.toByteArray();
                
                // When there are no headers, the body is returned alone with no leading CRLF. So
                // callers cannot rely on a separator being present.
                if (transportHeaders == null) {
                    msgBytes = bodyBytes;
                } else {
                    // The UTF-8 encoding is named explicitly so that the header byte count does
                    // not depend on the platform default charset.
                    headerBytes = (transportHeaders.getTransportHeadersAsString() + "\r\n").getBytes("UTF-8");
                    msgBytes = new byte[headerBytes.length + bodyBytes.length];
                    System.arraycopy(headerBytes, 0, msgBytes, 0, headerBytes.length);
                    System.arraycopy(bodyBytes, 0, msgBytes, headerBytes.length, bodyBytes.length);
                }
            } else { // no message was returned from DB
                throw new Exception("Message for key " + msgKey + " not available in DB.");
            }
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            MessagingException me = new MessagingException(msgKey, "Error retrieving message from database store. Reason: " + e);
            TRACE.throwing(SIGNATURE, me);
            throw me;
        } finally {
            // The result set is closed first, then the statement, then the connection.
            finalizeDB(connection, stmt, rs);
        }

        TRACE.exiting(SIGNATURE, msgBytes);
        return msgBytes;
    }

    //
    // Database
    //
    private void finalizeDB(Connection connection, Statement statement, ResultSet resultSet) {
        // Close errors are traced and swallowed so that cleanup in a finally block cannot hide the
        // exception that got there first.
        final String SIGNATURE = "finalizeDB(Connection, Statement, ResultSet)";
        TRACE.entering(SIGNATURE, new Object[]{connection, statement, resultSet});
        try {
            if (resultSet != null) {
                resultSet.close();
            }
            finalizeDB(connection, statement);
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
        }
    }

    private void finalizeDB(Connection connection, Statement statement) {
        final String SIGNATURE = "finalizeDB(Connection, Statement)";
        TRACE.entering(SIGNATURE, new Object[]{connection, statement});
        try {
            if (statement != null) {
                statement.close();
            }

            if (connection != null) {
                connection.close();
            }
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
        }
    }
}
