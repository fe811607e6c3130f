/*
 * Turns a String or an InputStream into a single String and back, so either kind of value can
 * travel where only strings fit. Packing puts a type declaration before InputStream content, which
 * is read to its end and Base64 encoded, and before any string that could be mistaken for a
 * declared value; all other strings pass through unchanged. Unpacking checks the leading
 * characters through getTypeOf, then strips the declaration or decodes. The main method runs both
 * directions over sample data and reports each comparison.
 */
package com.sap.aii.utilxi.hmi.core.bs;

import com.sap.aii.utilxi.base64.api.Base64;
import com.sap.aii.utilxi.log.api.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public abstract class ByteStreamInString
{
	private static final Logger sLogger = Logger.getLogger(  ByteStreamInString.class.getName() );

	//================================================================

	private abstract static class Constants {
		private static final String Unification = "2178AB70A0DA11D7ADBAF2370A140A60";
		private static final String TypeDeclBegin = "(" + Unification + " TYPE ";
		private static final String TypeDeclEnd = ") ";
		/**
		 * TypeIdNull and TypeIdDefaultType are not written into any declaration; getTypeOf returns
		 * them for null input and for text without a recognized declaration.
		 */
		private static final char TypeIdNull = 'N';
		private static final char TypeIdDefaultType = 'D';
		private static final char TypeIdString = 'S';
		private static final char TypeIdInputStream = 'I';
		/**
		 * A declaration is TypeDeclBegin, one type character and TypeDeclEnd, so TypeDeclLength is
		 * 39 + 1 + 2 = 42 characters; TypeDeclString and TypeDeclInputStream are exactly that
		 * long, which lets getTypeOf compare a single 42-character substring.
		 */
		private static final int TypeDeclLength = TypeDeclBegin.length() + 1 + TypeDeclEnd.length();
		private static final String TypeDeclString = TypeDeclBegin + 'S' + TypeDeclEnd;
		private static final String TypeDeclInputStream = TypeDeclBegin + 'I' + TypeDeclEnd;
	}

	//================================================================

	private static boolean needsTypeDecl(String aObject) {
		// A string shorter than a full declaration stays bare even if it starts with
		// TypeDeclBegin, matching getTypeOf, which treats anything under 42 characters as the
		// default type.
		if ( aObject.length() < Constants.TypeDeclLength ) {
			return false;
		}
		else {
			String lTypeDeclBeginCandidate = aObject.substring( 0, Constants.TypeDeclBegin.length() );
			if ( Constants.TypeDeclBegin.equals( lTypeDeclBeginCandidate ) ) { return true; }
			else { return false; }
		}
	}

	//----------------------------------------------------------------

	public static String packObject(Object aObject) throws IOException {
		// null packs to null, which unpackObject maps back to null.
		if ( aObject == null ) {
			return null;
		}
		else if ( aObject instanceof String ) {
			String lObject = (String)aObject;
			// Example: "(" + Unification + " TYPE ?) requires type declaration" is long enough and
			// starts with TypeDeclBegin, so it gains the S declaration; unpacking strips exactly
			// 42 characters and returns the original text.
			String lPackedObject =
				( needsTypeDecl(lObject) ) ? packStringWithTypeDecl(lObject) : (String)lObject;
			return lPackedObject;
		}
		else if ( aObject instanceof InputStream ) {
			// The stream is consumed to its end and not closed here; a caller who needs its
			// content again must reset or reopen it.
			return packInputStreamWithTypeDecl( (InputStream)aObject );
		}
		else {
			throw new IllegalArgumentException("aObject must be either of type String or InputStream!");
		}
	}

	//----------------------------------------------------------------

	private static char getTypeOf(String aPackedObject) {
		if ( aPackedObject == null ) {
			return Constants.TypeIdNull;
		}
		else if ( aPackedObject.length() < Constants.TypeDeclLength ) {
			return Constants.TypeIdDefaultType;
		}
		else {
			// Only an exact match with one of the two full declarations selects a decoded type; a
			// prefix with any other type character falls through to the default type and the text
			// is returned as is.
			String lTypeDeclCandidate = aPackedObject.substring(0,Constants.TypeDeclLength);
			if ( Constants.TypeDeclInputStream.equals(lTypeDeclCandidate) ) {
				return Constants.TypeIdInputStream;
			}
			else if ( Constants.TypeDeclString.equals(lTypeDeclCandidate) ) {
				return Constants.TypeIdString;
			}
			else {
				return Constants.TypeIdDefaultType;
			}
		}
	}

	//----------------------------------------------------------------

	public static Object unpackObject(String aPackedObject) {
        char lTypeId = getTypeOf(aPackedObject);
		switch ( lTypeId ) {
			case Constants.TypeIdNull:
				return null;
			// Example: "short" has fewer than 42 characters, so the same object comes back, which
			// the demo reports as one object.
			case Constants.TypeIdDefaultType:
				return aPackedObject;
			case Constants.TypeIdInputStream:
				return unpackInputStreamWithTypeDecl(aPackedObject);
			case Constants.TypeIdString:
				return unpackStringWithTypeDecl(aPackedObject);
			default:
				throw new RuntimeException("getTypeOf returned unexpected value \"" + lTypeId + "\"!");
		}
	}

	//----------------------------------------------------------------

	private static String packStringWithTypeDecl(String aString) {
		return Constants.TypeDeclString + aString;
	}

	//----------------------------------------------------------------

	private static String unpackStringWithTypeDecl(String aPackedString) {
		// Removes the 42-character declaration; whatever follows, even another declaration, is
		// returned untouched.
		return aPackedString.substring( Constants.TypeDeclLength );
	}

	//----------------------------------------------------------------

	private static String packInputStreamWithTypeDecl(InputStream aInputStream) throws IOException {
		// Reads one byte at a time until read returns -1, so the whole stream must fit in memory
		// before encoding.
		ByteArrayOutputStream lInputStream = new ByteArrayOutputStream();
        int read;
		while ( ( read = aInputStream.read() ) != -1 ) {
			lInputStream.write(read);
		}
		byte[] lByteArray = lInputStream.toByteArray();
		String lBase64 = Base64.encode(lByteArray);
		return Constants.TypeDeclInputStream + lBase64;
	}

	//----------------------------------------------------------------

	private static InputStream unpackInputStreamWithTypeDecl(String aPackedInputStream) {
		// TypeDeclInputStream.length() equals TypeDeclLength, so this strips the same 42
		// characters getTypeOf matched before decoding the rest.
		String lBase64 = aPackedInputStream.substring( Constants.TypeDeclInputStream.length() );
		byte[] lByteArray = Base64.decode(lBase64);
		InputStream lInputStream = new ByteArrayInputStream(lByteArray);
		return lInputStream;
	}

	//================================================================
    //
    //                          [ main ]
    //
    //================================================================

	private static Object[] sExampleObjects = new Object[] {
		new String("short"),
		new String("does not require type declaration"),
		new String("(" + Constants.Unification + " TYPE ?) requires type declaration"),
        new ByteArrayInputStream("StringBufferInputStream content".getBytes()),
        new ByteArrayInputStream(new byte[]{(byte)0,(byte)1,(byte)2,(byte)3,(byte)4,(byte)5,(byte)6,(byte)35,(byte)36,(byte)37,(byte)127,(byte)128,(byte)255})
    };

	/**
	 * The third entry unpacks to a string that itself starts with TypeDeclBegin, so repacking adds
	 * the S declaration again and reproduces the source; "AAAABBBB" decodes to six bytes that
	 * re-encode the same; the last entry carries an unknown type character, stays a plain string
	 * on unpack and gains an S declaration on repack, so the strings compare unequal.
	 */
	private static String[] sPackedExampleObjects = new String[] {
		new String("short"),
		new String("without type declaration"),
		new String("(" + Constants.Unification + " TYPE S) " + "(" + Constants.Unification + " TYPE with string type declaration"),
		new String("(" + Constants.Unification + " TYPE I) " + "AAAABBBB"),
		new String("(" + Constants.Unification + " TYPE I) " + "U3RyaW5nQnVmZmVySW5wdXRTdHJlYW0gY29udGVudA=="),
		new String("(" + Constants.Unification + " TYPE ?) with invalid type declaration (treated as default type) => unpack/pack source != source")
	};

	//----------------------------------------------------------------

	private static void logAssertedEquality(Object aObject1, Object aObject2) throws IOException {
        // Identity is checked first, since strings under 42 characters pass through pack and
        // unpack as the same object.
        if ( aObject1 == aObject2 ) {
            System.out.println("OK: one object");
        }
		else if ( aObject1 instanceof String && aObject2 instanceof String ) {
			String lObject1 = (String)aObject1;
			String lObject2 = (String)aObject2;
			if ( lObject1.equals(lObject2) ) {
				System.out.println("OK: strings are equal");
			}
			else {
				System.err.println("NOT OK: strings are not equal!");
			}
		}
		else if ( aObject1 instanceof InputStream && aObject2 instanceof InputStream ) {
			InputStream lObject1 = (InputStream)aObject1;
            // reset rewinds a ByteArrayInputStream to its mark, its start by default; the sample
            // stream was already read to the end by packObject, so without this it would yield no
            // bytes.
            lObject1.reset();
			InputStream lObject2 = (InputStream)aObject2;
            lObject2.reset();
			ByteArrayOutputStream lInputStream1 = new ByteArrayOutputStream();
            int read;
			while ( ( read = lObject1.read() ) != -1 ) {
				lInputStream1.write(read);
			}
			byte[] lByteArray1 = lInputStream1.toByteArray();
			ByteArrayOutputStream lInputStream2 = new ByteArrayOutputStream();
            int b;
			while ( ( b = lObject2.read() ) != -1 ) {
				lInputStream2.write(b);
			}
			byte[] lByteArray2 = lInputStream2.toByteArray();
			if ( Arrays.equals(lByteArray1,lByteArray2) ) {
				System.out.println("OK: bytes are equal");
			}
			else {
				System.err.println("NOT OK: bytes are not equal!");
                for (int i=0; i<lByteArray1.length; i++) {
                    if ( i == 0 ) { System.err.print("byte array 1: "); }
                    else { System.err.print(","); }
                    System.err.print( lByteArray1[i] );
                }
                for (int i=0; i<lByteArray2.length; i++) {
                    if ( i == 0 ) { System.err.print("byte array 2: "); }
                    else { System.err.print(","); }
                    System.err.print( lByteArray2[i] );
                }
			}
		}
		else {
			// Mixed or other types throw here, and main's catch ends the whole run.
			throw new IllegalArgumentException("aObject1 and aObject2 must either be both of type String or both of type InputStream!");
		}
	}

	//----------------------------------------------------------------

	public static void main(String[] args) {
		try {
			// The first loop checks pack then unpack against the source objects; the second checks
			// unpack then pack against the packed texts.
			sLogger.info("PACKING ...");
			for (int i=0; i<sExampleObjects.length; i++) {
				sLogger.info( String.valueOf(i) );
				Object lExampleObject = sExampleObjects[i];
				sLogger.info( lExampleObject.toString() );
				String lPackedExampleObject = packObject(lExampleObject);
				sLogger.info(lPackedExampleObject);
                Object lUnpackedExampleObject = unpackObject(lPackedExampleObject);
                sLogger.info(lUnpackedExampleObject.toString());
                logAssertedEquality(lExampleObject,lUnpackedExampleObject);
                sLogger.info("PACKING ... DONE.");
			}
            sLogger.info("UNPACKING ...");
            for (int i=0; i<sPackedExampleObjects.length; i++) {
                sLogger.info( String.valueOf(i) );
                String lPackedExampleObject = sPackedExampleObjects[i];
                sLogger.info(lPackedExampleObject);
                Object lUnpackedExampleObject = unpackObject(lPackedExampleObject);
                sLogger.info(lUnpackedExampleObject.toString());
                Object lRepackedExampleObject = packObject(lUnpackedExampleObject);
                sLogger.info(lRepackedExampleObject.toString());
                logAssertedEquality(lPackedExampleObject,lRepackedExampleObject);
                sLogger.info("UNPACKING ... DONE.");
			}
		}
		catch (Exception e) {
			// Any exception, including an IOException from reading a stream, stops both loops and
			// is only logged.
			sLogger.error("Unexpected exception!", e);
		}
	}

	//================================================================

	static Class classForName(String aClassName) {
		try {
			return Class.forName(aClassName);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	//----------------------------------------------------------------

}
