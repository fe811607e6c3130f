package com.sap.aii.af.service.cpa;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.utilxi.base64.api.Base64;

import java.io.Serializable;

/**
 * This class holds binary data, either non encoded or base64 encoded.
 * It is used to set, retrieve and clone the binary object.
 * 
 */

public class BinaryData implements Cloneable, Serializable {

    /**
     * Passed to Trace as its identifier only; nothing else reads this string.
     */
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/BinaryData.java#1 $";


    private static final Trace TRACE = new Trace(VERSION_ID);



    /**
     * Kept fixed so that serialized instances stay readable after the class is recompiled.
     */
    private static final long serialVersionUID = 42L;

    /**
     * null means no data. base64Encoded only says how binaryData is to be read; it never changes
     * the bytes.
     */
    private byte[] binaryData = null;
    private boolean base64Encoded = false;

    /**
     * Returns a BinaryData object with the byte array initialized to the <code>binary</code>
     * content.
     * The parameter <code>binaray</code> must not be encoded!
     *
     * @param binary The binary content
     */
    public BinaryData(byte[] binary) {
        final String SIGNATURE = "BinaryData(byte[])";
        TRACE.entering(SIGNATURE, new Object[] {binary});
        // The array is kept as given, not copied, so later changes the caller makes to it show up
        // here.
        binaryData = binary;
        base64Encoded = false;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Returns a BinaryData object with the byte array initialized to the <code>encodedBinary</code>
     * content.
     * If the parameter <code>base64Encoded</code> is true that binary content
     * is treated as base64 encoded content, otherwise as non encoded content.
     *
     * @param encodedBinary The binary content
     * @param base64Encoded Type of the content
     */
    public BinaryData(byte[] encodedBinary, boolean base64Encoded) {
        final String SIGNATURE = "BinaryData(byte[], boolean)";
        // The flag is boxed only because the trace call takes an Object array.
        TRACE.entering(SIGNATURE, new Object[] {encodedBinary, new Boolean(base64Encoded)});
        binaryData = encodedBinary;
        this.base64Encoded = base64Encoded;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Returns the size of the binary data, encoded and non encoded.
     * @return the size of the binary data or -1 if the data are null
     */
    public int size() {
        final String SIGNATURE = "size()";
        TRACE.entering(SIGNATURE);
        // -1 for null keeps "no data" apart from an empty array, which gives 0. For encoded
        // content this is the length of the encoded form, not of the raw bytes.
        int size = -1;
        if(binaryData != null) {
            size = binaryData.length;
        }
        TRACE.exiting(SIGNATURE, new Integer(size));
        return size;
    }

    /**
     * Sets the data to the binary object.
     * The parameter <code>binaray</code> must not be encoded!
     * The <code>base64Encoded</code> flag will be set to FALSE.
     *
     * @param binary The binary content
     */
    public void setData(byte[] binary) {
        final String SIGNATURE = "setData(byte[])";
        TRACE.entering(SIGNATURE, new Object[] {binary});
        // Resets the flag as well, so data set earlier as encoded cannot be read back as encoded
        // by mistake.
        binaryData = binary;
        base64Encoded = false;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Sets the data to the binary object.
     * If the parameter <code>base64Encoded</code> is true that binary content
     * is treated as base64 encoded content, otherwise as non encoded content.
     *
     * @param binary The binary content
     * @param base64Encoded Type of the content
     */
    public void setData(byte[] binary, boolean base64Encoded) {
        final String SIGNATURE = "setData(byte[], boolean)";
        TRACE.entering(SIGNATURE, new Object[] {binary, new Boolean(base64Encoded)});
        binaryData = binary;
        this.base64Encoded = base64Encoded;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Returns the data of the binary object.
     * The content could be both, base64 encoded and non encoded.
     *
     * @return the binary data
     */
    public byte[] getData() {
        final String SIGNATURE = "getData()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, binaryData);
        // Returns the stored array itself, in whatever form the flag says, so changes to it change
        // this object.
        return binaryData;
    }

    /**
     * Returns the data of the binary object reflecting the unencoded binary data.
     * If the data are encoded, they will be decoded
     *
     * @return the un encoded binary data
     */
    public byte[] getDataRaw() {
        final String SIGNATURE = "getDataRaw()";
        TRACE.entering(SIGNATURE);

        // shortcut if no binary data exists
        if(binaryData == null) {
            return null;
        }

        // shortcut if no decoding is needed
        if(!isBase64Encoded()) {
            TRACE.exiting(SIGNATURE, binaryData);
            return binaryData;
        }

        // Turns the bytes into a String with the platform default charset before decoding.
        byte[] raw = Base64.decode(new String(binaryData));
        TRACE.exiting(SIGNATURE, raw);
        return raw;
    }

    /**
     * Returns the data of the binary object reflecting the base64 encoded binary data.
     * If the data are NOT encoded, they will be encoded base64
     *
     * @return the base64 encoded binary data
     */
    public byte[] getDataBase64() {
        final String SIGNATURE = "getDataBase64()";
        TRACE.entering(SIGNATURE);

        // shortcut if no binary data exists
        if(binaryData == null) {
            return null;
        }

        // shortcut if no encoding is needed
        if(isBase64Encoded()) {
            TRACE.exiting(SIGNATURE, binaryData);
            return binaryData;
        }

        // getBytes uses the platform default charset. A new array is built on every call.
        byte[] encoded = Base64.encode(binaryData).getBytes();
        TRACE.exiting(SIGNATURE, encoded);
        return encoded;
    }

    /**
     * Returns the encoding of the binary object;
     * @return <code>true</code> if the binary content is base64 encoded; <code>false</code> otherwise
     */
    public boolean isBase64Encoded() {
        final String SIGNATURE = "isBase64Encoded()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, new Boolean(base64Encoded));
        return base64Encoded;
    }

    /**
     * Returns a dummy String for the binary object.
     * It's not the content of the binary object!
     * This method is only implemented to prevent tracing the real content of the
     * binary object.
     *
     * @return a String representing the binary data.
     */
    public String toString() {
        final String SIGNATURE = "toString()";
        TRACE.entering(SIGNATURE);
        String str = null;
        if(binaryData != null) {
            // Stays null when there is no data, so callers that print the result get "null" and
            // not the dummy text.
            str = "BinaryDataDummyString";
        }
        TRACE.exiting(SIGNATURE, str);
        return str;
    }

    /**
     * Returns a String for the binary object.
     * The content of the binary data will be converted into
     * a String.
     * If the data are encoded, they will be decoded before converting them into
     * a String.
     *
     * @return a String representing the binary data.
     */
    public String toRawString() {
        final String SIGNATURE = "toRawString()";
        TRACE.entering(SIGNATURE);

        // shortcut if no binary data exists
        if(binaryData == null) {
            return null;
        }

        String str = null;
        if(!isBase64Encoded()) {
            // Uses the platform default charset for both the plain and the decoded bytes.
            str = new String(binaryData);
        } else {
            str = new String(Base64.decode(new String(binaryData)));
        }
        TRACE.exiting(SIGNATURE, str);
        return str;
    }

    /**
     * Returns a String for the binary object.
     * The content of the binary data will be converted into
     * a base64 encoded String.
     * If the data are NOT encoded, they will be base64 encoded before converting them into
     * a String.
     *
     * @return a String representing the binary data.
     */
    public String toBase64EncodedString() {
        final String SIGNATURE = "toBase64EncodedString()";
        TRACE.entering(SIGNATURE);

        // shortcut if no binary data exists
        if(binaryData == null) {
            return null;
        }

        String str = null;
        if(isBase64Encoded()) {
            str = new String(binaryData);
        } else {
            str = Base64.encode(binaryData);
        }
        TRACE.exiting(SIGNATURE, str);
        return str;
    }


    /**
     * Clones this object.
     * @return the cloned Object
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the flag. The array is copied by hand so the clone and the original
        // never share a buffer; a null array stays null.
        BinaryData clone = (BinaryData)super.clone();
        if(binaryData != null) {
            clone.binaryData = new byte[binaryData.length];
            System.arraycopy(binaryData, 0, clone.binaryData, 0, binaryData.length);
        }
        return clone;
    }

}
