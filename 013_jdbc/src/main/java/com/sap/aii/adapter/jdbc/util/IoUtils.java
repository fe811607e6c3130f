/*
 * Converts a Serializable object to a byte array with Java serialization and reads such bytes back
 * through SecureObjectInputStream, returning the result as the requested class.
 */
package com.sap.aii.adapter.jdbc.util;

import com.sap.aii.af.lib.trace.MessageTrace;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class IoUtils {
    private static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_jdbc_service/psrv/api/com/sap/aii/adapter/jdbc/util/IoUtils.java#1 $";
    private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);
    
    public static byte[] serialize(Serializable serializable) throws IOException{
    	final String SIGNATURE = "serialize(Serializable serializable)";
    	TRACE.entering(SIGNATURE);
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
    	ObjectOutputStream oos = new ObjectOutputStream(bos);
    	oos.writeObject(serializable);
		// Closing the object stream flushes its buffered data into bos; reading the bytes before
		// that could return an incomplete stream.
		oos.close();
		byte[] serbuf = bos.toByteArray();
		TRACE.exiting(SIGNATURE,serbuf);
    	return serbuf;
    }
    
	/**
	 * otherClassNames is passed on together with the expected class name; corrupt or truncated
	 * bytes come out of readObject as an IOException.
	 */
	public static <T> T deserialize(byte[] buf,Class<T> clz, String... otherClassNames)throws IOException {
    	final String SIGNATURE = "deserialize(byte[] buf, Class<T> clz)" +
                "throws IOExceptio";
		TRACE.entering(SIGNATURE);
		ByteArrayInputStream bis = new ByteArrayInputStream(buf);
		// SecureObjectInputStream receives the expected class name and the names of the classes it
		// holds, and the result is cast to clz. A mismatch throws ClassCastException.
		ObjectInputStream ois = new SecureObjectInputStream( bis , clz.getName(), otherClassNames);
		Object o;
		try {
			o = ois.readObject();
		} catch(ClassNotFoundException e)
    	{
    		TRACE.catching(SIGNATURE,e);
    		// A class that cannot be resolved is rethrown as an IOException with the original as
    		// its cause, so callers handle a single checked type.
    		throw new IOException(e);
    	}
		TRACE.exiting(SIGNATURE,o);
    	return clz.cast(o);
    }
}
