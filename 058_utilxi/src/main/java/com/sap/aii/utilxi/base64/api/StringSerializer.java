package com.sap.aii.utilxi.base64.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.io.StringWriter;

/**
 * Converts Java objects to and from strings.
 * To deserialize the string to an object, the class definitions
 * for the object must be present in the classpath. Otherwise a
 * <code>ClassNotFoundException</code> is thrown.
 */
public class StringSerializer
{
  /**
   * Converts Java objects to strings.
   */
  public String serialize (Object aObject) throws IOException
  {
		StringWriter w = new StringWriter ();
		Base64OutputStream bos = new Base64OutputStream (w);
		ObjectOutputStream oos = new ObjectOutputStream (bos);
		
		oos.writeObject (aObject);
		// Closing flushes the object stream's buffer and closes the Base64 stream, so all output
		// reaches the writer before it is read.
		oos.close ();
		
		return w.toString ();
	}

  /**
   * Converts strings created by {@link #serialize (Object)} back to the
   * serialized objects.
   */
	public Object deSerialize (String aString)
		throws
			IOException,
			ClassNotFoundException
		{
			ObjectInputStream ois = null;
			
			try
			{
				StringReader reader = new StringReader (aString);
				Base64InputStream bis = new Base64InputStream (reader);
				// The constructor reads the stream header and may throw, leaving ois null.
				ois = new ObjectInputStream (bis);
				
				return ois.readObject ();
			}
			finally
			{
				if (ois != null)
				{
					// A close failure is ignored so it never replaces the returned object or the
					// original exception.
					try { ois.close (); } catch (IOException ex) {}
				}
			}
		}
}
