package com.sap.aii.messaging.util;

import com.sap.aii.messaging.lang.Binary;

/**
 *  The BQCodec is the codec utility class for the implementation of
 *  the base64 and quoted-printable
 *  encoding for header contents.
 *  The implementation operates on single characters.
 */
public class BQCodec {

  /**
   *  Internal encode. Encodes (B/Q) the given string into the form
   *  <code>=?<encoding>?<'B' or 'Q'>?<encoded string>?=</code>
   */    
  private static String encode(String str, String enc, boolean useB)
    throws java.io.UnsupportedEncodingException
  {
    // Builds one encoded word with the charset and a B/Q marker around the payload. For example,
    // encodeB("ü", "UTF-8") gives '=?UTF-8?B?w7w=?='. The bytes come from the same enc, so an
    // unknown charset throws UnsupportedEncodingException.
    StringBuffer strbuf = new StringBuffer();
    strbuf.append("=?");
    strbuf.append(enc);
    if (useB) {
      strbuf.append("?B?");
      strbuf.append(Binary.toBase64String(str.getBytes(enc),false));
    } else {
      strbuf.append("?Q?");
      strbuf.append(Binary.toQuotedPrintableString(str.getBytes(enc)));
    }
    strbuf.append("?=");
    return strbuf.toString();
  }
  
  /**
   *  Encodes (B) the given string into the form
   *  <code>=?<encoding>?B?<encoded string>?=</code>
   */    
  public static String encodeB(String str, String enc)
    throws java.io.UnsupportedEncodingException
  {
    return encode(str,enc,true);
  }
  
  /**
   *  Encodes (Q) the given string into the form
   *  <code>=?<encoding>?Q?<encoded string>?=</code>
   */    
  public static String encodeQ(String str, String enc)
    throws java.io.UnsupportedEncodingException
  {
    return encode(str,enc,false);
  }

  /**
   *  Decodes the given string in the form
   *  <code>=?<encoding>?<'B' or 'Q'>?<encoded string>?=</code>
   *  into the corresponding string.
   */
  public static String decode(String str) throws java.io.UnsupportedEncodingException
  {
    StringBuffer strbuf = new StringBuffer();
    int outPos = 0;
    int startPos = 0;
    // loop and search for '=?'
    // we assume that two consecutive ?'s can never appear in encoding name
    // the same for the B/Q expression
    // and end is similarly bounded
    while (((startPos = str.indexOf("=?",startPos)) >= 0)) {
      int encodingEnd = str.indexOf('?',startPos+2);
      int endPos = str.indexOf("?=", encodingEnd+3);
      // Stops scanning once no complete word can follow. The 'encodingEnd+2>=endPos' test also
      // stops on an empty payload, and the rest of the text is then copied unchanged.
      if (encodingEnd < 0 || endPos < 0
        || encodingEnd+2>=endPos) {
        break;
      }
      // A marker other than B or Q is not decoded, and the search resumes one character later.
      char kind = str.charAt(encodingEnd+1);
      if ((kind == 'B' || kind == 'Q') &&
        (str.charAt(encodingEnd + 2) == '?')) {
        // Text between encoded words, whitespace included, is kept as is: 'a =?UTF-8?B?w7w=?= b'
        // decodes to 'a ü b'.
        strbuf.append(str.substring(outPos,startPos));
        String encname = str.substring(startPos+2,encodingEnd);
        String encstr = str.substring(encodingEnd+3,endPos);
        Binary bin;
        if (kind == 'B') {
          bin = new Binary(encstr,"BASE64");
        } else {
          bin = new Binary(encstr,"QUOTED-PRINTABLE");
        }
        strbuf.append(bin.toString(encname));
        outPos = endPos+2;
        startPos = outPos;                
      } else {
        // keep on searching
        ++startPos;
      }
    }
    strbuf.append(str.substring(outPos));
    return strbuf.toString();
  }
  
}
