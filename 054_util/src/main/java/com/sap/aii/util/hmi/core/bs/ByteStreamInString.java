/*
 * Carries either a String or the whole content of an InputStream inside one String and turns it
 * back again. packObject leaves most strings as they are. It puts a fixed type declaration in
 * front of stream content, which follows as Base64, and in front of strings that would otherwise
 * look declared. unpackObject uses getTypeOf on the first characters to choose the decoding, and a
 * null value comes back as null. main and logAssertedEquality run both directions on sample data.
 */
package com.sap.aii.util.hmi.core.bs;

import com.sap.aii.util.base64.api.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public abstract class ByteStreamInString {
    private static abstract class Constants {
        private static final String Unification = "2178AB70A0DA11D7ADBAF2370A140A60";
        private static final String TypeDeclBegin = "(" + Unification + " TYPE ";
        private static final String TypeDeclEnd = ") ";
        private static final char TypeIdNull = 'N';
        private static final char TypeIdDefaultType = 'D';
        private static final char TypeIdString = 'S';
        private static final char TypeIdInputStream = 'I';
        /**
         * A declaration is TypeDeclBegin (39 characters), one type letter and TypeDeclEnd (2
         * characters), so TypeDeclLength is 42.
         */
        private static final int TypeDeclLength = TypeDeclBegin.length() + 1 + TypeDeclEnd.length();
        private static final String TypeDeclString = TypeDeclBegin + "S" + TypeDeclEnd;
        private static final String TypeDeclInputStream = TypeDeclBegin + "I" + TypeDeclEnd;
    }

    /**
     * A string gets a declaration when it has at least 42 characters and starts with
     * TypeDeclBegin, whatever letter follows, so unpacking never mistakes the string's own text
     * for a declaration.
     */
    private static boolean needsTypeDecl(String aObject) {
        if (aObject.length() < Constants.TypeDeclLength) {
            return false;
        }
        String lTypeDeclBeginCandidate = aObject.substring(0, Constants.TypeDeclBegin.length());
        return Constants.TypeDeclBegin.equals(lTypeDeclBeginCandidate);
    }

    public static String packObject(Object aObject) throws IOException {
        if (aObject == null) {
            return null;
        }
        String lObject;
        if (aObject instanceof String) {
            lObject = (String)aObject;
            // A declared string is prefixed with the S declaration, and unpacking removes exactly
            // that prefix again, giving back the original.
            return (needsTypeDecl(lObject) ? packStringWithTypeDecl(lObject) : lObject);
        }
        if (aObject instanceof InputStream) {
            // The stream is read to its end here, so the caller's stream is used up after packing.
            return packInputStreamWithTypeDecl((InputStream)aObject);
        } else {
            throw new IllegalArgumentException("aObject must be either of type String or InputStream!");
        }
    }

    private static char getTypeOf(String aPackedObject) {
        if (aPackedObject == null) {
            return Constants.TypeIdNull;
        }
        if (aPackedObject.length() < Constants.TypeDeclLength) {
            return Constants.TypeIdDefaultType;
        }
        String lTypeDeclCandidate = aPackedObject.substring(0, Constants.TypeDeclLength);
        if (Constants.TypeDeclInputStream.equals(lTypeDeclCandidate)) {
            return Constants.TypeIdInputStream;
        }
        if (Constants.TypeDeclString.equals(lTypeDeclCandidate)) {
            return Constants.TypeIdString;
        } else {
            return Constants.TypeIdDefaultType;
        }
    }

    public static Object unpackObject(String aPackedObject) {
        char lTypeId = getTypeOf(aPackedObject);
        switch (lTypeId) {
        default:
            // getTypeOf returns only these four letters, so this branch just catches the two
            // methods getting out of step.
            throw new RuntimeException("" + "getTypeOf returned unexpected value \"" + lTypeId + "\"!" + "");

        case 68: // 'D'
            return aPackedObject;

        case 78: // 'N'
            return null;

        case 83: // 'S'
            return unpackStringWithTypeDecl(aPackedObject);

        case 73: // 'I'
            return unpackInputStreamWithTypeDecl(aPackedObject);
        }
    }

    private static String packStringWithTypeDecl(String aString) {
        return Constants.TypeDeclString + aString;
    }

    private static String unpackStringWithTypeDecl(String aPackedString) {
        // Removes the 42-character declaration, the reverse of packStringWithTypeDecl.
        return aPackedString.substring(Constants.TypeDeclLength);
    }

    private static String packInputStreamWithTypeDecl(InputStream aInputStream) throws IOException {
        ByteArrayOutputStream lInputStream = new ByteArrayOutputStream();
        int lByte;
        // Copies one byte at a time until read returns -1, then encodes the whole buffer at once.
        while ((lByte = aInputStream.read()) != -1) {
            lInputStream.write(lByte);
        }
        byte lByteArray[] = lInputStream.toByteArray();
        String lBase64 = Base64.encode(lByteArray);
        return Constants.TypeDeclInputStream + lBase64;
    }

    private static InputStream unpackInputStreamWithTypeDecl(String aPackedInputStream) {
        // TypeDeclInputStream.length() equals TypeDeclLength, so this drops the same 42 characters
        // before decoding.
        String lBase64 = aPackedInputStream.substring(Constants.TypeDeclInputStream.length());
        byte lByteArray[] = Base64.decode(lBase64);
        return new ByteArrayInputStream(lByteArray);
    }

    /**
     * Runs each sample object through pack and then unpack, then runs each packed sample through
     * unpack and then repack, comparing results each time. Any exception is printed, not thrown.
     */
    public static void main(String lArgs[]) {
        try {
            System.out.println("PACKING ...");
            for (int lI = 0; lI < sExampleObjects.length; lI++) {
                System.out.println(lI);
                Object lExampleObject = sExampleObjects[lI];
                System.out.println(lExampleObject.toString());
                String lPackedExampleObject = packObject(lExampleObject);
                System.out.println(lPackedExampleObject);
                Object lUnpackedExampleObject = unpackObject(lPackedExampleObject);
                System.out.println(lUnpackedExampleObject.toString());
                logAssertedEquality(lExampleObject, lUnpackedExampleObject);
                System.out.println("");
            }

            System.out.println("UNPACKING ...");
            for (int lI = 0; lI < sPackedExampleObjects.length; lI++) {
                System.out.println(lI);
                String lPackedExampleObject = sPackedExampleObjects[lI];
                System.out.println(lPackedExampleObject);
                Object lUnpackedExampleObject = unpackObject(lPackedExampleObject);
                System.out.println(lUnpackedExampleObject.toString());
                Object lRepackedExampleObject = packObject(lUnpackedExampleObject);
                System.out.println(lRepackedExampleObject);
                // The last sample's '?' letter unpacks as the raw string. Repacking then puts the
                // S declaration in front, so this comparison prints NOT OK, as that sample's text
                // expects.
                logAssertedEquality(lPackedExampleObject, lRepackedExampleObject);
                System.out.println("");
            }

        } catch (Exception lE) {
            System.err.println("Unexpected exception:");
            lE.printStackTrace(System.err);
        }
    }

    /**
     * Compares strings with equals and streams by their full byte content, printing OK or NOT OK.
     * Mixed or other types throw IllegalArgumentException.
     */
    private static void logAssertedEquality(Object aObject1, Object aObject2) throws IOException {
        if (aObject1 == aObject2) {
            System.out.println("OK: one object");
            return;
        }
        String lObject1;
        String lObject2;
        if ((aObject1 instanceof String) && (aObject2 instanceof String)) {
            lObject1 = (String)aObject1;
            lObject2 = (String)aObject2;
            if (lObject1.equals(lObject2)) {
                System.out.println("OK: strings are equal");
            } else {
                System.err.println("NOT OK: strings are not equal!");
            }
            return;
        }
        InputStream lStream1;
        InputStream lStream2;
        if ((aObject1 instanceof InputStream) && (aObject2 instanceof InputStream)) {
            lStream1 = (InputStream)aObject1;
            // reset rewinds the ByteArrayInputStream samples, which packing already read to the
            // end, back to their start so the bytes can be read again.
            lStream1.reset();
            lStream2 = (InputStream)aObject2;
            lStream2.reset();
            ByteArrayOutputStream lInputStream1 = new ByteArrayOutputStream();
            int lByte;
            while ((lByte = lStream1.read()) != -1) {
                lInputStream1.write(lByte);
            }
            byte lByteArray1[] = lInputStream1.toByteArray();
            ByteArrayOutputStream lInputStream2 = new ByteArrayOutputStream();
            int lByte2;
            while ((lByte2 = lStream2.read()) != -1) {
                lInputStream2.write(lByte2);
            }
            byte lByteArray2[] = lInputStream2.toByteArray();
            if (Arrays.equals(lByteArray1, lByteArray2)) {
                System.out.println("OK: bytes are equal");
            } else {
                System.err.println("NOT OK: bytes are not equal!");
                // On a mismatch both arrays are written to standard error as comma-separated
                // signed byte values.
                for (int lI = 0; lI < lByteArray1.length; lI++) {
                    if (lI == 0) {
                        System.err.print("byte array 1: ");
                    } else {
                        System.err.print(",");
                    }
                    System.err.print(lByteArray1[lI]);
                }

                for (int lI = 0; lI < lByteArray2.length; lI++) {
                    if (lI == 0) {
                        System.err.print("byte array 2: ");
                    } else {
                        System.err.print(",");
                    }
                    System.err.print(lByteArray2[lI]);
                }

            }
            return;
        } else {
            throw new IllegalArgumentException("aObject1 and aObject2 must either be both of type String or both of type InputStream!");
        }
    }

    /**
     * The samples are a short string, a long string with no declaration, a string that starts with
     * the declaration prefix and so needs one, and two streams.
     */
    private static Object sExampleObjects[] = {
        "short", "does not require type declaration", "(2178AB70A0DA11D7ADBAF2370A140A60 TYPE ?) requires type declaration", new ByteArrayInputStream("StringBufferInputStream content".getBytes()), new ByteArrayInputStream(new byte[] {
            0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x23, 0x24, 0x25,
            0x7f, (byte) 0x80, (byte) 0xff
        })
    };
    private static String sPackedExampleObjects[] = {
        "short", "without type declaration", "(2178AB70A0DA11D7ADBAF2370A140A60 TYPE S) (2178AB70A0DA11D7ADBAF2370A140A60 TYPE with string type declaration", "(2178AB70A0DA11D7ADBAF2370A140A60 TYPE I) AAAABBBB", "(2178AB70A0DA11D7ADBAF2370A140A60 TYPE I) U3RyaW5nQnVmZmVySW5wdXRTdHJl" + "YW0gY29udGVudA==", "(2178AB70A0DA11D7ADBAF2370A140A60 TYPE ?) with invalid type declaration (treated" + " as default type) => unpack/pack source != source"
    };
}
