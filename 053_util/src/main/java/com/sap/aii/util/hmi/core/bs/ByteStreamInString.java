/*
 * Encodes a String or an InputStream as a single String and decodes it back, marking the kind with
 * a prefix declaration so the receiver can tell them apart. packObject passes ordinary strings
 * through unchanged, prefixes strings that already start with the begin marker with a string
 * declaration, and reads streams fully into Base64 behind a stream declaration. unpackObject asks
 * getTypeOf for the prefix kind and reverses the matching step. The only shared state is the
 * constant markers in Constants, plus the sample data that main packs and unpacks, checking each
 * round trip with logAssertedEquality.
 */
package com.sap.aii.util.hmi.core.bs;

import com.sap.aii.util.base64.api.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Adding type-declarations to a string to understand at receiver where it comes
 * from.
 * In especially needed if type is input-stream (cannot be discriminated from
 * string by syntax, though easy for human reader..)
 */
public abstract class ByteStreamInString
{
  private static abstract class Constants
  {
    private static final String Unification = "2178AB70A0DA11D7ADBAF2370A140A60";
    private static final String TypeDeclBegin = "(" + Unification + " TYPE ";
    private static final String TypeDeclEnd = ") ";
    private static final char TypeIdNull = 'N';
    private static final char TypeIdDefaultType = 'D';
    private static final char TypeIdString = 'S';
    private static final char TypeIdInputStream = 'I';
    /**
     * Full declaration length: the begin marker, one type-id character, then the end marker;
     * getTypeOf and unpackStringWithTypeDecl compare and strip exactly this many characters.
     */
    private static final int TypeDeclLength =
      TypeDeclBegin.length() + 1 + TypeDeclEnd.length();
    private static final String TypeDeclString = TypeDeclBegin + TypeIdString + TypeDeclEnd;
    private static final String TypeDeclInputStream = TypeDeclBegin + TypeIdInputStream + TypeDeclEnd;
  }

  /**
   * Only strings at least a full declaration long that start with the begin marker need wrapping;
   * shorter ones are read back as default type by getTypeOf anyway, so they can pass unchanged.
   */
  private static boolean needsTypeDecl(String aObject)
  {
    if (aObject.length() < Constants.TypeDeclLength)
    {
      return false;
    }

    String lTypeDeclBeginCandidate =
      aObject.substring(0, Constants.TypeDeclBegin.length());

    return Constants.TypeDeclBegin.equals(lTypeDeclBeginCandidate);
  }

  /**
   * @throws IOException to be thrown by used pack*
   */
  public static String packObject(Object aObject)
    throws IOException
  {
    if (aObject == null)
    {
      return null;
    }
    else if (aObject instanceof String)
    {
      String lObject = (String)aObject;
      // Wrapping a declared-looking string stops it being misread on unpacking: begin + "?" + end
      // + text becomes string declaration + that whole string, and unpacking strips exactly the
      // added declaration.
      return needsTypeDecl(lObject) ?
             packStringWithTypeDecl (lObject) :
             lObject;
    }
    else if (aObject instanceof InputStream)
    {
      // Streams are always declared, since their Base64 text could not otherwise be told apart
      // from a plain string.
      return packInputStreamWithTypeDecl((InputStream)aObject);
    }
    else
    {
      throw
        new IllegalArgumentException("aObject must be either of type String " +
                                     "or InputStream!");
    }

  }

  /**
   * @return Type id (see Constants.TypeId*)
   */
  private static char getTypeOf(String aPackedObject)
  {
    if (aPackedObject == null)
    {
      // Null maps to its own id so that packing and then unpacking null yields null again.
      return Constants.TypeIdNull;
    }
    else if (aPackedObject.length() < Constants.TypeDeclLength)
    {
      // A string shorter than a full declaration cannot hold one, so it is returned unchanged as
      // default type.
      return Constants.TypeIdDefaultType;
    }

    String lTypeDeclCandidate =
      aPackedObject.substring(0, Constants.TypeDeclLength);

    if (Constants.TypeDeclInputStream.equals(lTypeDeclCandidate))
    {
      return Constants.TypeIdInputStream;
    }
    else if (Constants.TypeDeclString.equals(lTypeDeclCandidate))
    {
      return Constants.TypeIdString;
    }
    else
    {
      // A begin marker followed by an unknown id such as '?' also lands here, so that text is
      // returned with its prefix intact.
      return Constants.TypeIdDefaultType;
    }
  }

  public static Object unpackObject(String aPackedObject)
  {

    char lTypeId = getTypeOf(aPackedObject);

    switch (lTypeId)
    {
      case Constants.TypeIdInputStream:
        return unpackInputStreamWithTypeDecl(aPackedObject);

      case Constants.TypeIdString:
        return unpackStringWithTypeDecl(aPackedObject);

      case Constants.TypeIdDefaultType:
        return aPackedObject;

      case Constants.TypeIdNull:
        return null;

      // getTypeOf returns only the four ids handled above, so this branch is reached only if that
      // method and this switch stop matching.
      default:
        throw
          new RuntimeException("getTypeOf returned unexpected value \"" +
                               lTypeId + "\"!");
    }
  }

  private static String packStringWithTypeDecl(String aString)
  {
    return Constants.TypeDeclString + aString;
  }

  /**
   * @param  aPackedString
   *           Must be packed by *WithTypeDecl
   * @return aPackedString without preceding type declaration
   */
  private static String unpackStringWithTypeDecl(String aPackedString)
  {
    // Relies on the string declaration being exactly TypeDeclLength characters long.
    return aPackedString.substring(Constants.TypeDeclLength);
  }

  /**
   * @throws IOException raised when retrieving data from input stream
   *                     or raised during base64-encoding
   */
  private static String packInputStreamWithTypeDecl(InputStream aInputStream)
    throws IOException
  {
    // Reads the stream one byte at a time into memory until end of stream, leaving the stream
    // drained; this is why main must reset it before comparing.
    ByteArrayOutputStream lInputStream = new ByteArrayOutputStream();
    int b;
    while ( (b = aInputStream.read()) != -1)
    {
      lInputStream.write(b);
    }
    byte [] lByteArray = lInputStream.toByteArray();

    String lBase64 = Base64.encode(lByteArray);

    return Constants.TypeDeclInputStream + lBase64;
  }

  private static InputStream unpackInputStreamWithTypeDecl(String aPackedInputStream)
  {
    // The stream declaration is begin + one id + end, so this strips the same TypeDeclLength
    // characters.
    String lBase64 = aPackedInputStream.
                     substring(Constants.TypeDeclInputStream.length());

    byte[] lByteArray = Base64.decode(lBase64);

    return new ByteArrayInputStream(lByteArray);
  }

  /**
   * The first two pass unchanged (too short, or no begin marker), the third starts with the begin
   * marker and so gets a string declaration, and the last two are streams, one holding zero,
   * negative and symbol bytes.
   */
  private static Object [] sExampleObjects =
  {
    "short",
    "does not require type declaration",
    Constants.TypeDeclBegin + "?" + Constants.TypeDeclEnd + "requires type declaration",
    new ByteArrayInputStream("StringBufferInputStream content".getBytes()),
    new ByteArrayInputStream(new byte[] {0,1,2,3,4,5,6,'#','$','%',0x7f,-128,-1})
  };

  /**
   * The last sample has an unknown id: unpacking returns it unchanged, repacking sees the begin
   * marker and prepends a string declaration, so the final comparison reports the strings as not
   * equal, as its own text says.
   */
  private static String [] sPackedExampleObjects =
  {
    "short",
    "without type declaration",
    Constants.TypeDeclString + Constants.TypeDeclBegin + "with string type declaration",
    Constants.TypeDeclInputStream + "AAAABBBB",
    Constants.TypeDeclInputStream + "U3RyaW5nQnVmZmVySW5wdXRTdHJlYW0gY29udGVudA==",
    Constants.TypeDeclBegin + "?" + Constants.TypeDeclEnd + "with invalid type declaration (treated as default type) => unpack/pack source != source"
  };

  public static void main(String [] args)
  {
    try
    {
      System.out.println("PACKING ...");
      for (int i = 0; i < sExampleObjects.length; i++)
      {
        System.out.println(i);

        Object lExampleObject = sExampleObjects[i];
        System.out.println(lExampleObject.toString());

        String lPackedExampleObject = packObject(lExampleObject);
        System.out.println(lPackedExampleObject);

        Object lUnpackedExampleObject = unpackObject(lPackedExampleObject);
        // For a stream this prints the default object text, not its content.
        System.out.println(lUnpackedExampleObject.toString());

        logAssertedEquality(lExampleObject, lUnpackedExampleObject);

        System.out.println();
      }

      System.out.println("UNPACKING ...");
      for (int i = 0; i < sPackedExampleObjects.length; i++)
      {
        System.out.println(i);

        String lPackedExampleObject = sPackedExampleObjects[i];
        System.out.println(lPackedExampleObject);

        Object lUnpackedExampleObject = unpackObject(lPackedExampleObject);
        System.out.println(lUnpackedExampleObject.toString());

        // Repacking an unpacked string must reproduce the packed input exactly, which
        // logAssertedEquality then checks.
        Object lRepackedExampleObject = packObject(lUnpackedExampleObject);
        System.out.println(lRepackedExampleObject);

        logAssertedEquality(lPackedExampleObject, lRepackedExampleObject);

        System.out.println();
      }
    }
    catch (Exception e)
    {
      System.err.println("Unexpected exception:");
      e.printStackTrace(System.err);
    }
  }

  /**
   * Prints a verdict on an original and its round-tripped value: identical references pass at
   * once, strings compare by content and streams by their full bytes.
   */
  private static void logAssertedEquality(Object aObject1, Object aObject2)
    throws IOException
  {
    if (aObject1 == aObject2)
    {
      System.out.println("OK: one object");
    }
    else if (    (aObject1 instanceof String)
              && (aObject2 instanceof String)
             )
    {
      String lObject1 = (String)aObject1;
      String lObject2 = (String)aObject2;

      if (lObject1.equals(lObject2))
      {
        System.out.println("OK: strings are equal");
      }
      else
      {
        System.err.println("NOT OK: strings are not equal!");
      }
    }
    else if (    (aObject1 instanceof InputStream)
              && (aObject2 instanceof InputStream)
             )
    {
      InputStream lObject1 = (InputStream)aObject1;
      // On a ByteArrayInputStream reset returns to the mark, initially the start, so a stream
      // drained by packObject can be read again.
      lObject1.reset();

      InputStream lObject2 = (InputStream)aObject2;
      lObject2.reset();

      ByteArrayOutputStream lInputStream1 = new ByteArrayOutputStream();
      int b;
      while ( (b = lObject1.read()) != -1)
      {
        lInputStream1.write(b);
      }
      byte[] lByteArray1 = lInputStream1.toByteArray();

      ByteArrayOutputStream lInputStream2 = new ByteArrayOutputStream();
      while ( (b = lObject2.read()) != -1)
      {
        lInputStream2.write(b);
      }
      byte[] lByteArray2 = lInputStream2.toByteArray();

      if (Arrays.equals(lByteArray1, lByteArray2))
      {
        System.out.println("OK: bytes are equal");
      }
      else
      {
        System.err.println("NOT OK: bytes are not equal!");
        // On mismatch both arrays are printed as comma-separated byte values after their label to
        // show where they differ.
        for (int i = 0; i < lByteArray1.length; i++)
        {
          if (i == 0)
          {
            System.err.print("byte array 1: ");
          }
          else
          {
            System.err.print(",");
          }

          System.err.print(lByteArray1[i]);
        }
        for (int i = 0; i < lByteArray2.length; i++)
        {
          if (i == 0)
          {
            System.err.print("byte array 2: ");
          }
          else
          {
            System.err.print(",");
          }

          System.err.print(lByteArray2[i]);
        }
      }
    }
    else
    {
      // Mixed or other types cannot be compared, so they are rejected rather than reported as
      // unequal.
      throw new IllegalArgumentException("aObject1 and aObject2 must " +
          "either be both of type String or " +
          "both of type InputStream!");
    }

  }
}
