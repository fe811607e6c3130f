/*
 * Packs a String or an InputStream into one string and unpacks it again, marking the content kind
 * with a fixed prefix only when needed. packObject returns ordinary strings unchanged, escapes a
 * string that already begins like a marker by prefixing the string marker, and drains a stream,
 * Base64-encodes its bytes and prefixes the stream marker. unpackObject classifies the text with
 * getTypeOf, then strips the prefix or decodes the Base64 back into an in-memory stream. main runs
 * round trips over two fixed example tables and logs whether each result matches.
 */
package com.sap.aii.util.hmi.core.bs;

import com.sap.aii.util.base64.api.Base64;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Implicit type declaration of base64 encoded (non text) object in a string, e.g.
 *<pre>
 *  "" (Empty string)
 *  
 *  "(2178AB70A0DA11D7ADBAF2370A140A60 TYPE S) ..." (String)
 *  
 *  "(2178AB70A0DA11D7ADBAF2370A140A60 TYPE I) ZGVtbw==" (base64 encoded InputStream, e.g. a attachment payload)
 *  
 *  "..." (String, no type declaration needed)
 *</pre>  
 *  
 *  This is to be used where binary objects should be passed as strings.
 */

public abstract class ByteStreamInString
{
    //--------------------------------------------------------------------------------------------------------------------
    // constants
    //--------------------------------------------------------------------------------------------------------------------

    private static final Logger sLogger = Logger.getLogger( ByteStreamInString.class.getName() );
    
    //--------------------------------------------------------------------------------------------------------------------
    // value objects
    //--------------------------------------------------------------------------------------------------------------------

    private abstract static class Constants
    {
      // format for type declaration: beginText + typeFlag + endText
      //
      
      private static final String Unification = "2178AB70A0DA11D7ADBAF2370A140A60";
      /**
       * Shared start of every marker; a full marker is this text, one type letter, then the end
       * text, and the letter decides whether the rest is a string or Base64 bytes.
       */
      private static final String TypeDeclBegin = "(" + Unification + " TYPE ";
      private static final String TypeDeclEnd = ")" + " ";

      /**
       * N and D are never written into packed text; they are only results of getTypeOf, for null
       * input and for text without a recognized marker.
       */
      private static final char TypeIdNull            = 'N';
      private static final char TypeIdDefaultType     = 'D';
      private static final char TypeIdString          = 'S'; 
      private static final char TypeIdInputStream     = 'I';

      /**
       * Begin text plus one letter plus end text; a string shorter than this can never carry a
       * marker.
       */
      private static final int TypeDeclLength = TypeDeclBegin.length() + 1 + TypeDeclEnd.length();

      private static final String TypeDeclString = TypeDeclBegin + TypeIdString + TypeDeclEnd; 
      private static final String TypeDeclInputStream = TypeDeclBegin + TypeIdInputStream + TypeDeclEnd; 
    }

    
    /**
     * Checks only the begin text, not the letter, so a string starting like a marker with any
     * letter is escaped. Without this, a plain string beginning with the stream marker would be
     * Base64-decoded on unpacking. Strings shorter than a full marker are left alone, which
     * matches getTypeOf treating such strings as default.
     */
    private static boolean needsTypeDecl( String aObject )
    {
        if ( aObject.length() < Constants.TypeDeclLength ) return false;
        String lTypeDeclBeginCandidate = aObject.substring( 0, Constants.TypeDeclBegin.length() );
        return Constants.TypeDeclBegin.equals( lTypeDeclBeginCandidate );
      }
      
      
      /**
       * Null packs to null, which unpacks back to null; any type other than String or InputStream
       * throws IllegalArgumentException. A stream is read to its end but not closed.
       */
      public static String packObject( Object aObject ) throws IOException
      {
        if ( aObject == null ) return null;
        
        if ( aObject instanceof String )
        {
          String lObject = (String) aObject;

          return needsTypeDecl( lObject )
               ? packStringWithTypeDecl( lObject )
               : lObject;
        }
        else if ( aObject instanceof InputStream )
        {
          return packInputStreamWithTypeDecl( (InputStream) aObject );
        }
        else 
        {
          throw new IllegalArgumentException( "aObject must be either of type String or InputStream!" );
        }
      }


      /**
       * Compares the first TypeDeclLength characters with the two full markers; text that is too
       * short, or has the begin text with any other letter, counts as default.
       */
      private static char getTypeOf( String aPackedObject )
      {
        if ( aPackedObject == null ) return Constants.TypeIdNull;
        if ( aPackedObject.length() < Constants.TypeDeclLength ) return Constants.TypeIdDefaultType;
        
        String lTypeDeclCandidate = aPackedObject.substring( 0, Constants.TypeDeclLength );
        
        if ( Constants.TypeDeclInputStream.equals( lTypeDeclCandidate ) ) 
        {
          return Constants.TypeIdInputStream; 
        }
        else if ( Constants.TypeDeclString.equals( lTypeDeclCandidate ) )
        {
          return Constants.TypeIdString;
        }
        else 
        {
          return Constants.TypeIdDefaultType;
        }
      }


      /**
       * Example: the string marker followed by "abc" unpacks to "abc", while text without a marker
       * comes back as the same String instance.
       */
      public static Object unpackObject( String aPackedObject )
      {
        char lTypeId = getTypeOf( aPackedObject );

        switch ( lTypeId )
        {
          case Constants.TypeIdNull             : return null;
          case Constants.TypeIdDefaultType      : return aPackedObject;
          case Constants.TypeIdInputStream      : return unpackInputStreamWithTypeDecl( aPackedObject );
          case Constants.TypeIdString           : return unpackStringWithTypeDecl( aPackedObject );
          // getTypeOf returns only the four letters handled above, so this branch is reached only
          // if the two fall out of step.
          default: throw new RuntimeException( "getTypeOf returned unexpected value \"" + lTypeId + "\"!" );
        }
      }


      /**
       * Escaped strings round-trip: unpackStringWithTypeDecl removes exactly TypeDeclLength
       * characters, which is the length of the prefix added here.
       */
      private static String packStringWithTypeDecl( String aString )
      {
        return Constants.TypeDeclString + aString;
      }

      
      private static String unpackStringWithTypeDecl( String aPackedString )
      {
        return aPackedString.substring( Constants.TypeDeclLength );
      }

      
      /**
       * Reads one byte at a time until -1 and holds all bytes in memory, so the whole stream must
       * fit in memory before encoding.
       */
      private static String packInputStreamWithTypeDecl( InputStream aInputStream ) throws IOException
      {
        ByteArrayOutputStream lInputStream = new ByteArrayOutputStream();

        int b;
        while ( (b = aInputStream.read())!=-1) 
        {
            lInputStream.write(b);
        }
        
        byte[] lByteArray = lInputStream.toByteArray();  

        String lBase64 = Base64.encode( lByteArray );
        
        return Constants.TypeDeclInputStream + lBase64;
      }

      
      /**
       * The stream marker's length equals TypeDeclLength. Decoding errors come from Base64.decode
       * and are not caught here. The returned ByteArrayInputStream supports reset, which
       * logAssertedEquality relies on.
       */
      private static InputStream unpackInputStreamWithTypeDecl( String aPackedInputStream )
      {
        String lBase64 = aPackedInputStream.substring( Constants.TypeDeclInputStream.length() );
        byte[] lByteArray = Base64.decode( lBase64 );
        return new ByteArrayInputStream( lByteArray );        
      }
      

      /**
       * Two passes: pack and unpack each example object and compare with the original, then unpack
       * each packed example, repack it and compare the strings. The first exception ends the run
       * and is logged as an error.
       */
      public static void main( String[] args )
      {
        try
        {
        sLogger.info( "PACKING ..." );

        for ( int i=0; i<sExampleObjects.length; ++i )
        {
          sLogger.info( String.valueOf( i ) );
          Object lExampleObject = sExampleObjects[i];
          sLogger.info( lExampleObject.toString() );
          String lPackedExampleObject = packObject( lExampleObject );
          sLogger.info( lPackedExampleObject );
          Object lUnpackedExampleObject = unpackObject( lPackedExampleObject );
          sLogger.info( lUnpackedExampleObject.toString() );
          
          // The original stream was drained by packObject; logAssertedEquality resets it to its
          // start, so both streams are compared in full.
          logAssertedEquality( lExampleObject, lUnpackedExampleObject );

          sLogger.info( "PACKING ... DONE." );
        }

        sLogger.info( "UNPACKING ..." );
        for ( int i=0; i<sPackedExampleObjects.length; ++i )
        {
          sLogger.info( String.valueOf( i ) );
          String lPackedExampleObject = sPackedExampleObjects[i];
          sLogger.info( lPackedExampleObject );
          Object lUnpackedExampleObject = unpackObject( lPackedExampleObject );
          sLogger.info( lUnpackedExampleObject.toString() );

          Object lRepackedExampleObject = packObject( lUnpackedExampleObject );
          sLogger.info( lRepackedExampleObject.toString() );
          
          // For the last packed example, the '?' letter makes getTypeOf return default, so
          // unpacking returns the text unchanged, but packObject then sees the begin text and adds
          // the string marker, so the repacked string differs and NOT OK is logged.
          logAssertedEquality( lPackedExampleObject, lRepackedExampleObject );

          sLogger.info( "UNPACKING ... DONE." );
        }
        }
        catch ( Exception aException )
        {
          sLogger.log( Level.ERROR,  "IBF.aiiutil.002101" , 
                                "Unexpected exception!", 
                                 aException );
        }
      }


      /**
       * Same reference counts as equal; strings compare with equals; streams are reset, drained
       * and compared byte by byte, with both arrays dumped at ERROR on a mismatch. Mixed types
       * throw IllegalArgumentException, and a stream that does not support reset makes reset throw
       * IOException.
       */
      private static void logAssertedEquality( Object aObject1, Object aObject2 ) throws IOException
      {
        if ( aObject1 == aObject2 )
        {
          sLogger.info( "OK: one object" );
        }
        else
        {
          if ( aObject1 instanceof String && aObject2 instanceof String )
          {
            String lObject1 = (String) aObject1;
            String lObject2 = (String) aObject2;
            if ( lObject1.equals( lObject2 ) )
            {
              sLogger.info( "OK: strings are equal" );
            }
            else
            {
              sLogger.info( "NOT OK: strings are not equal!" );
            }
          }
          else if ( aObject1 instanceof InputStream && aObject2 instanceof InputStream ) 
          {
            InputStream lObject1 = (InputStream) aObject1;
            lObject1.reset();
            
            InputStream lObject2 = (InputStream) aObject2;
            lObject2.reset();
            
            ByteArrayOutputStream lInputStream1 = new ByteArrayOutputStream();


            int b;
            while ( (b = lObject1.read())!=-1) 
            {
                lInputStream1.write(b);
            }
            
            byte[] lByteArray1 = lInputStream1.toByteArray(); 

            ByteArrayOutputStream lInputStream2 = new ByteArrayOutputStream();

            while ( (b = lObject2.read())!=-1) 
            {
                lInputStream2.write(b);
            }
            
            byte[] lByteArray2 = lInputStream2.toByteArray(); 

            if ( Arrays.equals( lByteArray1, lByteArray2 ) )
            {
              sLogger.info( "OK: bytes are equal" );
            }
            else
            {
              sLogger.log( Level.ERROR,  "IBF.aiiutil.002102" ,"NOT OK: bytes are not equal!",null);
              
              for ( int i=0; i<lByteArray1.length; ++ i )
              {
                if ( i==0 ) sLogger.log( Level.ERROR,  "IBF.aiiutil.002103" ,"byte array 1: ",null); else sLogger.log( Level.ERROR,  "IBF.aiiutil.002104" ,",",null);
                sLogger.log( Level.ERROR,  "IBF.aiiutil.002105" ,"{0}",null, String.valueOf( lByteArray1[i] ));
              }

              for ( int i=0; i<lByteArray2.length; ++ i )
              {
                if ( i==0 ) sLogger.log( Level.ERROR,  "IBF.aiiutil.002106" ,"byte array 2: ",null); else sLogger.log( Level.ERROR,  "IBF.aiiutil.002104" ,",",null);
                sLogger.log( Level.ERROR,  "IBF.aiiutil.002107" ,"{0}",null, String.valueOf( lByteArray2[i] ));
              }
               
            }
          }
          else
          {
            throw new IllegalArgumentException( "aObject1 and aObject2 must either be both of type String or both of type InputStream!" );
          }
        }        
      }


      /**
       * The third entry begins with the begin text, so packing escapes it with the string marker;
       * the two streams are consumed by packing and must be reset before comparison.
       */
      private static Object[] sExampleObjects = new Object[]
      {
        "short",
        "does not require type declaration",
        Constants.TypeDeclBegin+"?)"+" "+"requires type declaration",
        new ByteArrayInputStream("StringBufferInputStream content".getBytes()),
        new ByteArrayInputStream(new byte[ ]{0,1,2,3,4,5,6,35,36,37,127,(byte)0x80,(byte)0xff}),      // Demo payload!
      };

      /**
       * Covers text without a marker, an explicit string marker, two stream markers followed by
       * Base64 text, and a marker with an unknown letter that unpacks as plain text.
       */
      private static String[] sPackedExampleObjects = new String[]
      {
        "short",
        "without type declaration",
        Constants.TypeDeclString + "(2178AB70A0DA11D7ADBAF2370A140A60 TYPE with string type declaration",
        Constants.TypeDeclInputStream + "AAAABBBB",   
        Constants.TypeDeclInputStream + "U3RyaW5nQnVmZmVySW5wdXRTdHJlYW0gY29udGVudA==",  
        Constants.TypeDeclBegin+"?)"+" "+"with invalid type declaration (treated as default type) => unpack/pack source != source"
      };
}// ByteStreamInString
