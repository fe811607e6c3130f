/*
 * Creates destinations and converts JCo exceptions for the whole package, and holds a record
 * layout used to build DFIES structures. The layout is filled once when the class loads, from the
 * field descriptions in JcoDfiesSource. makeDfies then creates a structure with that layout and
 * copies two table names into it from an X030L record.
 */
package com.sap.mdi.jco7;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.ConversionException;
import com.sap.conn.jco.JCo;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoRecordMetaData;
import com.sap.conn.jco.JCoRuntimeException;
import com.sap.conn.jco.JCoStructure;
import com.sap.mdi.jco.JcoAbapException;
import com.sap.mdi.jco.JcoDestination;
import com.sap.mdi.jco.JcoDfiesSource;
import com.sap.mdi.jco.JcoException;
import com.sap.mdi.jco.JcoFactory;
import com.sap.mdi.jco.JcoRecord;

public class Factory implements JcoFactory {
    
    /**
     * Shared by every makeDfies call. Each field gets its name, type and both length and offset
     * pairs from JcoDfiesSource, zero decimals, and null for the last three arguments.
     */
    private static final JCoRecordMetaData DFIES_META_DATA = JCo.createRecordMetaData("dfies");
    static {
        for (int i = 0; i < JcoDfiesSource.SIZE; i++) {
            DFIES_META_DATA.add(
            JcoDfiesSource.getName(i),
            JcoDfiesSource.getType(i),
            JcoDfiesSource.getNucLength(i),
            JcoDfiesSource.getNucOffset(i),
            JcoDfiesSource.getUcLength(i),
            JcoDfiesSource.getUcOffset(i),
            0,
            null,
            null,
            null);
        }
    }
    
    public JcoDestination getDestination(String destination) {
        return Destination.make(destination, this);
    }
    
    public JcoDestination getDestination(String logonClient, String user, String password, String language, String messageServer, String sapSystemName, String logOnGroup) {
        return null;
    }
    
    /**
     * An AbapException becomes the JcoAbapException subtype, so callers can tell ABAP-raised
     * errors apart. Both branches carry the cause, group, key, message class, type, number and
     * parameters.
     */
    public static JcoException makeException(JCoException ex) {
        if (ex instanceof AbapException) {
            return new JcoAbapException(
            ex,
            ex.getGroup(),
            ex.getKey(),
            ex.getMessageClass(),
            ex.getMessageType(),
            ex.getMessageNumber(),
            ex.getMessageParameters());
        } else {
            return new JcoException(
            ex,
            ex.getGroup(),
            ex.getKey(),
            ex.getMessageClass(),
            ex.getMessageType(),
            ex.getMessageNumber(),
            ex.getMessageParameters());
        }
    }
    
    /**
     * A runtime exception carries only its group and key. The message class, number and parameters
     * are null, and the message type is a blank character.
     */
    public static JcoException makeException(JCoRuntimeException ex) {
        if (ex instanceof ConversionException) {
            return new JcoException(
            ex,
            ex.getGroup(),
            ex.getKey(),
            null,
            ' ',
            null,
            null);
        } else {
            return new JcoException(
            ex,
            ex.getGroup(),
            ex.getKey(),
            null,
            ' ',
            null,
            null);
        }
    }
    
    public JcoDestination getDestination(Object jcoClient) {
        return Destination.make((JCoDestination) jcoClient, this);
    }
    
    /**
     * Only TABNAME and REFNAME are read from the input, and REFNAME is stored in the REFTABLE
     * field. Every other DFIES field keeps its initial value.
     */
    public JcoRecord makeDfies(JcoRecord x030l) {
        JCoStructure dfies = JCo.createStructure(DFIES_META_DATA);
        dfies.setValue(x030l.getString("TABNAME"), "TABNAME");
        dfies.setValue(x030l.getString("REFNAME"), "REFTABLE");
        return Record.make(dfies);
    }
}
