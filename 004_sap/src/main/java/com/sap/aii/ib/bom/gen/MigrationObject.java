package com.sap.aii.ib.bom.gen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * An instance of this class represents a typed object.
 * 
 */
public class MigrationObject extends XiObject {

	private static final long serialVersionUID = 42L;

	public MigrationObject(XiKey key) {
		super(key);
	}

	/**
	 * Not transient, so getBytes serializes it with the object. Any value set here must be
	 * serializable, or writeObject fails.
	 */
	private Object nonGenericContent = null;
	
	/**
	 * For migration purposes it is possible to assign a non generic object content to a migration 
	 * object, which then is handed over to the migrator of the object type.
	 */
	public Object getNonGenericContent() {
		return nonGenericContent;
	}

	public void setNonGenericContent(Object nonGenericContent) {
		this.nonGenericContent = nonGenericContent;
	}

	/**
	 * Compares this object with another. Return true if both object represent the same object.
	 * Two MigrationObjects are equal iff their keys and context objects are equal.
	 */
	public boolean equals(Object obj){
		// Only MigrationObject instances can be equal. Equality goes by key and context of the
		// object reference, which hashCode also delegates to.
		if (obj != null && obj instanceof MigrationObject){
			return getObjectReference().equalsKeyAndContext(((XiObject) obj).getObjectReference());
		}
		return false;
	}

  /**
   * this implementation reflect that 2 object are equal if the keys and contexts are equal
   * @return a hash code value for this object.
   */
    public int hashCode(){
        // delegate to objectReference
        return getObjectReference().hashCode();
    }

	/**
	 * Get the serialized object as a byte array.
	 * 
	 * @return byte array
	 * @throws IOException
	 */
	public byte[] getBytes() throws IOException{
		ByteArrayOutputStream byteStream = null; 
		ObjectOutputStream objStream = null;
		try{
			byteStream = new ByteArrayOutputStream();
			objStream = new ObjectOutputStream(byteStream);
			// Closing objStream in finally also closes byteStream. Closing a ByteArrayOutputStream
			// has no effect, and the array has already been taken.
			objStream.writeObject(this);
			objStream.flush();
			byteStream.flush();
			return byteStream.toByteArray();
		} finally {
			if (objStream != null){
				objStream.close();
			}
			if (byteStream != null){
				byteStream.close();
			}
		}
	}
	
	/**
	 * De-serialize the stream containing the object content of a migration object
	 * @param byteStream 
	 * @return MigrationObject
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static MigrationObject createFromBytes(InputStream byteStream) 
	throws IOException, ClassNotFoundException {
		ObjectInputStream objStream = null;
		try{
			objStream = new ObjectInputStream(byteStream);
			// The stream must hold a MigrationObject, for example one written by getBytes; any
			// other class throws ClassCastException. Closing objStream also closes the caller's
			// stream.
			return (MigrationObject) objStream.readObject();
		} finally {
			if (objStream != null){
				objStream.close();
			}
		}
	}
}
