package com.sap.aii.utilxi.core.strings;

import com.sap.aii.utilxi.misc.api.InvalidArgumentException;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/** 
 * This class defines very often used encodings and methods to get information
 * about encodings. 
 */
public class EncodingUtil
{
   
   public static final String US_ASCII = "US-ASCII";
   public static final String ISO_8859_1 = "ISO-8859-1";
   public static final String UTF_8 = "UTF-8";
   public static final String UTF_16BE = "UTF-16BE";
   public static final String UTF_16LE = "UTF-16LE";
   public static final String UTF_16 = "UTF-16";
   public static final String EBCDIC = "EBCDIC";
   public static final String UCS_4 = "UCS-4";
   
   private static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
   private static String UTF_16BE_CANONICAL; 
   private static String UTF_16LE_CANONICAL; 
   /**
    * Canonical names of the three UTF-16 variants, resolved once so that addBOMforUTF16BEorUTF16LE
    * compares canonical against canonical. If the JVM does not know a name, the plain constant is
    * kept instead.
    */
   private static String UTF_16_CANONICAL;
   
   static {
      try {
         // This static block must follow the three constant declarations above, because it reads
         // them during class initialization.
         UTF_16BE_CANONICAL = EncodingUtil.getCanonicalEncodingName(UTF_16BE);
      } catch(java.io.UnsupportedEncodingException ex) {
         UTF_16BE_CANONICAL = UTF_16BE;
      }
      try {
         UTF_16LE_CANONICAL = EncodingUtil.getCanonicalEncodingName(UTF_16LE);
      } catch(java.io.UnsupportedEncodingException ex) {
         UTF_16LE_CANONICAL = UTF_16LE;
      }
      try {
         UTF_16_CANONICAL = EncodingUtil.getCanonicalEncodingName(UTF_16);
      } catch(java.io.UnsupportedEncodingException ex) {
         UTF_16_CANONICAL = UTF_16;
      }
   }
   
   private EncodingUtil() {} // utility class, not instantiable



   /** 
    * Returns name of the local encoding used in the system, as given by the
    * property "file.encoding".
    * @return name of the local system encoding.
    */
   public static String getLocalSystemEncoding()
   {
      // Returns null if the property is not set.
      return System.getProperty( "file.encoding");
   }



   /**
    * @see #getCanonicalEncodingName
    */
   public static boolean isEncodingSupported( String nameOfEncoding)
   {
      try
      {
         // Any name that Charset.forName accepts counts as supported, aliases included.
         final String canEncoding = EncodingUtil.getCanonicalEncodingName( nameOfEncoding);
         return canEncoding != null;
      }
      catch( java.io.UnsupportedEncodingException ex)
      {
         return false;
      }
   }



   /**
    * Returns the name of canonical encoding of the specified encoding alias,
    * as defined by java.nio.charset.Charset.
    * 
    * Attention: If the charset is not supported by the JVM the method
    * throws an exception.
    * 
    * @param encoding - still encoded encoding or one alias of the encodig
    * @return the canonical encoding
    */
   public static String getCanonicalEncodingName( String encoding)
      throws UnsupportedEncodingException
   {
      Charset charset;
      try {
         // Charset.forName throws IllegalArgumentException for null, malformed and unknown
         // names; all of them are mapped to the checked exception.
         charset = Charset.forName( encoding);
      }
      catch( IllegalArgumentException ex) {
         throw new UnsupportedEncodingException( ex.toString());
      }
         
      // Returns the canonical name, e.g. "utf8" gives "UTF-8".
      return charset.name();
   }
   
   
   
   /** 
    * It tries to find out the encoding of the xml byte array. At first,<br>
    * - the method checks for a byte order mark. If none is found,<br>
    * - the method tries the encoding family. If the encoding family not found,
    * the method returns null. If the encodig family is found,<br>
    * - the methode tries the encoding with which the xml declaration is 
    * written.
    * @param xmlBytes - the xml byte array for which the method tries to find out
    *  the encoding. 
    * @returns the encoding of the xml byte array, if the encoding of the byte
    * array can be detected. Otherwise it returns null. 
    */
   public static String getEncodingOfXml( byte[] xmlBytes)
   {
      if( xmlBytes == null)
         return null;
      
      String encodingOfXml = null;
      
      encodingOfXml = getEncodingFromBOM( xmlBytes);
      if( encodingOfXml != null)
         return encodingOfXml;

      // 'UCS-4' isn't supported by java.lang.String class and therfore 
      // it returns null
      // 'EBCDIC' is a family and all code pagesof the EBCDIC cannont be 
      // differenced bye the BOM
      final String encFamilyOfXml = getEncodingFamiliyOfXml( xmlBytes);
      // No declaration can be decoded without a family, and UCS-4 and EBCDIC usually land here as
      // null via the catch below. Arrays shorter than 4 bytes make getEncodingFamiliyOfXml throw
      // instead of returning null.
      if( encFamilyOfXml == null )
         return null;
      
      final int lengthOfDeclaration; 
      final byte[] declarationBytes;
      // Only the first 300 bytes are decoded, assumed to hold the whole XML declaration. Shorter
      // input is decoded as a whole, without copying.
      if( xmlBytes.length < 300)
      {
         declarationBytes = xmlBytes;
      }
      else
      {
         lengthOfDeclaration = 300;
         declarationBytes = new byte[lengthOfDeclaration];
         System.arraycopy( xmlBytes, 0, declarationBytes, 0, lengthOfDeclaration);
      }
      
      String declaration = null;
      try
      {
         // The family only has to decode the ASCII characters of the declaration correctly; the
         // declared encoding returned below is what gives the real code page.
         declaration = new String( declarationBytes, encFamilyOfXml);
      }
      catch( UnsupportedEncodingException ex)
      {
         return null;
      }
         
      // The result is the declared value, which can also be null when the declaration has no
      // encoding attribute.
      return getDeclairedEncoding( declaration);
   }
   
   
   
   /** 
    * Reads the value of the encoding attribute from an xml declaration. 
    */
   public static String getDeclairedEncoding( String xmlDeclaration)
   {
      if( xmlDeclaration == null)
         return null;
      
      String encodingOfXml = null;
      
      final String encodingString = "encoding";      
      // The first occurrence of "encoding" anywhere in the text is taken, so it is not limited to
      // the declaration.
      final int indexOfEncoding = xmlDeclaration.indexOf( encodingString);
      if( indexOfEncoding == -1)
         return null;
      
      int indexOfFirstCharOfEncoding = xmlDeclaration.indexOf( "=", indexOfEncoding);
      if( indexOfFirstCharOfEncoding < 0)
         return null;
      
      indexOfFirstCharOfEncoding ++;
      // Only blanks are skipped, not tabs or line breaks. Text ending right after "=" or after the
      // blanks throws StringIndexOutOfBoundsException.
      while(( xmlDeclaration.charAt( indexOfFirstCharOfEncoding)) == ' ')
         indexOfFirstCharOfEncoding ++;
      
      // the first character after the blanks is the quote character
      String indexOfSeparator = String.valueOf( xmlDeclaration.charAt( indexOfFirstCharOfEncoding));

      indexOfFirstCharOfEncoding++;
      if( indexOfFirstCharOfEncoding > 0 )
      {
         // The closing quote is the next occurrence of the same character. Example: encoding =
         // 'UTF-8' gives "UTF-8".
         final int indexOfLastCharOfEncoding = xmlDeclaration.indexOf( indexOfSeparator, indexOfFirstCharOfEncoding);
         // An empty value ("") or a missing closing quote yields null.
         if( indexOfLastCharOfEncoding <= indexOfFirstCharOfEncoding)
            return null;
         
         encodingOfXml = xmlDeclaration.substring( indexOfFirstCharOfEncoding, indexOfLastCharOfEncoding);

      }
      return encodingOfXml;
   }
   
   
   
   /**
    * Detects the family from the first four bytes of "<?xm" without a byte order mark, as used by
    * getEncodingOfXml. Returns null for null or an unknown start, and throws for fewer than 4
    * bytes.
    */
   public static String getEncodingFamiliyOfXml( byte[] xmlBytes)
   {
      if( xmlBytes == null)
         return null;
      
      if( xmlBytes.length < 4)
         throw new IllegalArgumentException( "xmlBytes is not a xml byte " + 
            "array. It has less than 4 bytes");
      
      if( startsWith( xmlBytes, 0x00, 0x3C, 0x00, 0x3F))
         return UTF_16BE;
      
      if( startsWith( xmlBytes, 0x3C, 0x00, 0x3F, 0x00))
         return UTF_16LE;
      
      if( startsWith( xmlBytes, 0x3C, 0x3F, 0x78, 0x6D))
         return UTF_8;
      
      if( startsWith( xmlBytes, 0x4C, 0x6F, 0xA7, 0x94))
         return EBCDIC;
      
      // The four UCS-4 byte orders are told apart only by where the single 0x3C byte sits; all of
      // them give UCS_4.
      if( startsWith( xmlBytes, 0x3C, 0x00, 0x00, 0x00))
      {
         return UCS_4;
      }
      else if( startsWith( xmlBytes, 0x00, 0x3C, 0x00, 0x00))
      {
         return UCS_4;
      }
      else if( startsWith( xmlBytes, 0x00, 0x00, 0x3C, 0x00))
      {
         return UCS_4;
      }
      else if( startsWith( xmlBytes, 0x00, 0x00, 0x00, 0x3C))
      {
         return UCS_4;
      }
      
      return null;
   }
   
   
   
   public static String getEncodingFromBOM( byte[] xmlBytes) 
   {
      // Unlike the other methods here, null input throws instead of returning null.
      if( xmlBytes == null)
         throw new InvalidArgumentException( "bytes", "null");

      // The length checks in this method keep startsWith from reading past the end of the array,
      // since startsWith does no bounds check.
      if( xmlBytes.length < 2)
         return null;
      if( xmlBytes.length < 3)
      {
         if( startsWith( xmlBytes, 0xFE, 0xFF))
            return UTF_16BE; 
         if( startsWith( xmlBytes, 0xFF, 0xFE))
            return UTF_16LE; 

         return null;
      }

      if( xmlBytes.length < 4)
      {
         if( startsWith( xmlBytes, 0xFE, 0xFF))
            return UTF_16BE; 
         if( startsWith( xmlBytes, 0xFF, 0xFE))
            return UTF_16LE; 
         if( startsWith( xmlBytes, 0xEF, 0xBB, 0xBF))
            return UTF_8; 
         
         return null;
      }
      // The 4-byte UCS-4 marks must be tested before the 2-byte UTF-16 marks. FF FE 00 00 starts
      // with FF FE and would otherwise be reported as UTF-16LE.
      if( startsWith( xmlBytes, 0x00, 0x00, 0xFE, 0xFF))
      {
         return EncodingUtil.UCS_4;
      }
      if( startsWith( xmlBytes, 0xFF, 0xFE, 0x00, 0x00))
      {
         return EncodingUtil.UCS_4;
      }
      if( startsWith( xmlBytes, 0x00, 0x00, 0xFF, 0xFE))
      {
         return EncodingUtil.UCS_4;
      }
      if( startsWith( xmlBytes, 0xFE, 0xFF, 0x00, 0x00))
      {
         return EncodingUtil.UCS_4;
      }
      if( startsWith( xmlBytes, 0xFE, 0xFF))
         return EncodingUtil.UTF_16BE;
      if( startsWith( xmlBytes, 0xFF, 0xFE))
         return EncodingUtil.UTF_16LE;
      if( startsWith( xmlBytes, 0xEF, 0xBB, 0xBF))
         return EncodingUtil.UTF_8;
      
      return null;
      
   }
   
   
   
   /**
    * Returns the bytes without a leading byte order mark.
    */
   public static byte[] removeBOM ( byte[] xmlBytes)
   {
      if( xmlBytes == null)
         return null;
   
      String encoding = getEncodingFromBOM( xmlBytes);
      if( encoding == null)
         return xmlBytes;

      if( encoding.equals( EncodingUtil.UCS_4))
         return cutOffFirstBytes( xmlBytes, 4);
      // getEncodingFromBOM never returns UTF_16, so this branch is not reached from here.
      if( encoding.equals( EncodingUtil.UTF_16))
         return cutOffFirstBytes( xmlBytes, 2);
      if( encoding.equals( EncodingUtil.UTF_16LE))
         return cutOffFirstBytes( xmlBytes, 2);
      if( encoding.equals( EncodingUtil.UTF_16BE))
         return cutOffFirstBytes( xmlBytes, 2);
      // The number of bytes cut matches the mark length: 4 for UCS-4, 2 for UTF-16, 3 for UTF-8.
      if( encoding.equals( EncodingUtil.UTF_8))
         return cutOffFirstBytes( xmlBytes, 3);
      
      return xmlBytes;
   }
   
   
   
   /**
    * Prepends the byte order mark for UTF-16BE or UTF-16LE. For UTF-16 the
    * byte order is taken from the start of the xml declaration.
    */
   public static byte[] addBOMforUTF16BEorUTF16LE( byte[] xmlBytes, String encoding)
   {
      if( xmlBytes == null)
         return null;
       
      if( encoding == null )
         return xmlBytes;
      
      final String canEncoding;
      try
      {
         // Comparing canonical names lets aliases of the UTF-16 variants match as well.
         canEncoding = EncodingUtil.getCanonicalEncodingName( encoding);
      }
      catch ( UnsupportedEncodingException ex )
      {
         return xmlBytes;
      }
      
      if( canEncoding.equals( EncodingUtil.UTF_16BE_CANONICAL))
         return addTwoBytes( xmlBytes, 0xFE, 0xFF);
      
      if( canEncoding.equals( EncodingUtil.UTF_16LE_CANONICAL))
         return addTwoBytes( xmlBytes, 0xFF, 0xFE);
      
      if( !canEncoding.equals( EncodingUtil.UTF_16_CANONICAL))
         return xmlBytes;
      
      // For plain UTF-16 the byte order is read from "<?" as written without a mark. Input shorter
      // than 4 bytes cannot hold it and is returned unchanged.
      if( xmlBytes.length < 4)
         return xmlBytes;
      
      if( startsWith( xmlBytes, 0x00, 0x3C, 0x00, 0x3F))
         return addTwoBytes( xmlBytes, 0xFE, 0xFF);
      
      if( startsWith( xmlBytes, 0x3C, 0x00, 0x3F, 0x00))
         return addTwoBytes( xmlBytes, 0xFF, 0xFE);
      
      return xmlBytes;
   }
   
   
   
   /**
    * Returns a new array with add1 and add2 in front of the given bytes; add1 and add2 are
    * unsigned values 0-255.
    */
   private static byte[] addTwoBytes( byte[] bytes, int add1, int add2)
   {
      if( bytes == null)
         return null;
      
      byte[] result = new byte[bytes.length + 2];
      System.arraycopy( bytes, 0, result, 2, bytes.length);

      result [0] = ( byte) toByteFormat( add1);
      result [1] = ( byte) toByteFormat( add2);
      
      return result;
   }
   
   
   
   private static byte[] cutOffFirstBytes( byte[] bytes, int numberOfCutOff)
   {
      if( bytes == null)
         return null;
      
      // If nothing would remain after the cut, an empty array is returned. Example: 3 bytes with a
      // cut of 3 gives an empty array.
      if( bytes.length < numberOfCutOff + 1)
         return EMPTY_BYTE_ARRAY;

      int resLength = bytes.length - numberOfCutOff; 
      byte[] result = new byte[resLength];
      System.arraycopy( bytes, numberOfCutOff, result, 0, resLength);
      
      return result;
   }
   
   
   
   /** 
    * Converts an unsigned byte value (0-255) into the signed range of a
    * Java byte.
    */
   private static int toByteFormat ( int add)
   {
      // Example: 0xFE (254) becomes -2, which is what a byte holding 0xFE compares equal to.
      if ( add > 127)
         add = ( add - 256); 
      
      return add;
   }



   /**
    * The caller must ensure bytes has at least 4 elements, because indexes are not checked.
    * Expected values are unsigned and converted to Java's signed byte before comparing.
    */
   public static boolean startsWith( byte[] bytes, int byteOrder1,
      int byteOrder2, int byteOrder3, int byteOrder4)
   {
      boolean startsWithThreeBytes = startsWith( bytes, byteOrder1,
         byteOrder2, byteOrder3);
      if( ! startsWithThreeBytes)
         return false;

      byteOrder4 = toByteFormat ( byteOrder4); 
      if( bytes[3] != byteOrder4)
         return false;
      
      return true;
   }



   /**
    * @see #startsWith( byte[] bytes, int byteOrder0, int byteOrder1,
    *      int byteOrder2, int byteOrder3)
    */
   private static boolean startsWith( byte[] bytes, int byteOrder1,
      int byteOrder2, int byteOrder3)
   {
      final boolean startsWithTwoBytes = startsWith( bytes, byteOrder1, byteOrder2);
      if( ! startsWithTwoBytes)
         return false;

   	byteOrder3 = toByteFormat ( byteOrder3); 
   	if( bytes[2] != byteOrder3)
         return false;
      
      return true;
   }



   /**
    * @see #startsWith( byte[] bytes, int byteOrder0, int byteOrder1,
    *      int byteOrder2, int byteOrder3)
    */
   private static boolean startsWith( byte[] bytes, int byteOrder1,
      int byteOrder2)
   {
      // Only null is guarded; an array shorter than the compared prefix throws
      // ArrayIndexOutOfBoundsException.
      if( bytes == null)
         return false;
      
      byteOrder1 = toByteFormat ( byteOrder1);
      byteOrder2 = toByteFormat ( byteOrder2);
      
      if( bytes[0] != byteOrder1)
         return false;
      
      if( bytes[1] != byteOrder2)
         return false; 

      return true;
   }
}
