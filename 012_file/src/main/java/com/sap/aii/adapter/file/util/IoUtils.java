/*
 * Converts a Serializable object to a byte array with Java serialization and back, tracing entry
 * and exit of each method. Reading goes through SecureObjectInputStream, so only the requested
 * root class and the listed class names may appear in the byte stream.
 */
package com.sap.aii.adapter.file.util;

import com.sap.aii.af.lib.trace.MessageTrace;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class IoUtils
{
   /**
    * The source revision Id
    */
   private static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/util/IoUtils.java#1 $";

   /**
    * Message trace
    */
   private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);
   
   public static byte[] serialize(Serializable serializable) throws IOException
   {
      final String SIGNATURE = "serialize(Serializable serializable)";
      TRACE.entering(SIGNATURE);

      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      ObjectOutputStream oos = new ObjectOutputStream(bos);
      oos.writeObject(serializable);
      // Closing flushes the object stream's buffered data into bos; reading bos before this could
      // return a truncated array.
      oos.close();
      byte[] serbuf = bos.toByteArray();

      TRACE.exiting(SIGNATURE, serbuf);

      return serbuf;
   }
   
   /**
    * Deserializes an object, only accepting the class <code>clz</code> as root
    * and the classes named in <code>otherClassNames</code> below it.
    */
   public static <T> T deserialize(byte[] buf, Class<T> clz, String... otherClassNames) throws IOException
   {
      final String SIGNATURE = "deserialize(byte[] buf, Class<T> clz)" +
       "throws IOExceptio";
      TRACE.entering(SIGNATURE);

      ByteArrayInputStream bis = new ByteArrayInputStream(buf);
      // A class outside the allowed names makes readObject throw InvalidClassException, which
      // passes through unwrapped as an IOException.
      ObjectInputStream ois = new SecureObjectInputStream(bis, clz.getName(), otherClassNames);
      Object o;
      try
      {
         o = ois.readObject();
      }
      catch (ClassNotFoundException e)
      {
         TRACE.catching(SIGNATURE, e);
         
         // Wrapping keeps IOException as the only checked exception callers must handle.
         throw new IOException(e);
      }

      TRACE.exiting(SIGNATURE, o);

      // A null written by serialize comes back as null, since the cast accepts null.
      return clz.cast(o);
   }
}
