package com.sap.aii.messaging.util;

import java.util.Hashtable;

/** Provides static(!) conversion between content types and file extensions.
  * In the case of unknown types, a default extension or content type is
  * used. Provides also services like forwarding part of a content type 
  * string, parameter access etc. 
  */
public class ContentTypeDecoder {
  
  /** Returns the file extension to be used for a given content type.
    * @param ctype the MIME content type
    * @return the file extension (suffix) to be used for this type
    */
  public static String getFileExtension(String ctype) {
    // A null content type maps to ".txt", not to the ".bin" default.
    if (ctype == null) {
      return null_ext;
    }
    int cpos = ctype.indexOf(';');
    // Parameters after ';' are dropped so "text/xml; charset=UTF-8" looks up as "text/xml".
    if (cpos > 0) {
      ctype = ctype.substring(0,cpos);
    }
    ctype = ctype.trim().toLowerCase();
    String f = (String)ct2ext.get(ctype);
    if (f != null) {
      return f;
    }
    // Unlisted types with a "+xml" suffix still get ".xml".
    if (ctype.endsWith("+xml")) {
      return ".xml";
    }
    return def_ext;
  }

  /** Returns the content type to be used for a filename / extension.
    * @param filename the filename or file extension
    * @return the MIME content-type to be used for this filename/extension
    */
  public static String getType(String filename) {
    // A null name maps to "text/plain", not to "application/octet-stream".
    if (filename == null) {
      return null_type;
    }
    // Only the text from the last dot on is used, so "a.tar.gz" looks up ".gz"; a name without a
    // dot is looked up whole, e.g. "xml" fails while ".xml" matches.
    int cpos = filename.lastIndexOf('.');
    if (cpos >= 0) {
      filename = filename.substring(cpos);
    }
    filename = filename.trim().toLowerCase();
    String c = (String)ext2ct.get(filename);
    if (c != null) {
      return c;
    }
    return def_type;
  }
  
  /** Returns the content of a specific parameter occurring within the parameters
    * following the content type in a MIME Content-Type: specification, e.g.
    * 
    * "application/xyz; boundary=myboundary; private=xyz; file="abc"
    * 
    * getParameter("boundary", "application/xyz; boundary=myboundary") would return 
    * "myboundary". getParameter("private", ... ) would return "xyz" and getParameter("file", ... )
    * would return "abc".
    * 
    * @param key the content type parameter to be searched (e.g. "boundary")
    * @param s the content type specification (e.g. "application/xyz; boundary=myboundary")
    * @return the string specified as parameter value, null if not found
    */
  public static String getParameter(String key, String s) {
    if (s == null) {
      return null;
    }
    String ls = s.toLowerCase();
    
    String value = null;
    int b = ls.indexOf(';');
    // b always points at a ';'; each round examines the parameter running to the next ';' or the
    // end.
    while (b > 0 && b < ls.length()) {
      int d = ls.indexOf(';', b + 1);
      if (d < 0) {
        d = ls.length();
      }
      int c = ls.indexOf('=', b+1);
      // Key matching is on the lowercased copy, so the key must be given in lower case; the value
      // is cut from the original string and keeps its case.
      if (b < c && c < d && key.equals(ls.substring(b+1, c).trim())) {
        value = s.substring(c+1, d).trim();
        // Quotes are stripped only when the value is longer than two characters, so "\"\"" comes
        // back with its quotes.
        if (value.length() > 2) {
          char q1 = value.charAt(0);
          char q2 = value.charAt(value.length() - 1);
          if ((q1 == '"' && q2 == '"') || (q1 == '\'' && q2 == '\'')) {
            value = value.substring(1, value.length()-1).trim();
          }
        }
        // Only the first matching parameter is returned.
        break;
      }
      b = d;
    }
    return value;
  }

  private static Hashtable ct2ext; 
  private static Hashtable ext2ct;
  private final static String def_ext = ".bin";
  private final static String null_ext = ".txt";
  private final static String def_type = "application/octet-stream";
  private final static String null_type = "text/plain";
  /**
   * Pairs of extension then content type; order matters since ".xml" reverse lookup keeps the
   * first type listed.
   */
  private final static String[] suffix_type_pairs = {
      ".aif",   "audio/x-aiff",
      ".aim",   "application/x-aim",
      ".art",   "image/x-jg",
      ".asf",   "video/x-ms-asf",
      ".au",    "audio/basic",
      ".avi",   "video/x-msvideo",
      ".avx",   "video/x-rad-screenplay",
      ".bcpio", "application/x-bcpio",
      ".bin",   "application/octet-stream",
      ".bmp",   "image/bmp",
      ".cdf",   "application/x-cdf",
      ".cer",   "application/x-x509-ca-cert",
      ".class", "application/java",
      ".cpio",  "application/x-cpio",
      ".csh",   "application/x-csh",
      ".css",   "text/css",
      ".doc",   "application/msword",
      ".dv",    "video/x-dv",
      ".dvi",   "application/x-dvi",
      ".etx",   "text/x-setext",
      ".gif",   "image/gif",
      ".gtar",  "application/x-gtar",
      ".gz",    "application/x-gzip",
      ".hdf",   "application/x-hdf",
      ".hqx",   "application/mac-binhex40",
      ".htc",   "text/x-component",
      ".htm",   "text/html",
      ".ief",   "image/ief",
      ".jad",   "text/vnd.sun.j2me.app-descriptor",
      ".jar",   "application/java-archive",
      ".jnlp",  "application/x-java-jnlp-file",
      ".jpg",   "image/jpeg",
      ".js",    "text/javascript",
      ".latex", "application/x-latex",
      ".m3u",   "audio/x-mpegurl",
      ".mac",   "image/x-macpaint",
      ".man",   "application/x-troff-man",
      ".me",    "application/x-troff-me",
      ".mid",   "audio/x-midi",
      ".mif",   "application/x-mif",
      ".mov",   "video/quicktime",
      ".movie", "video/x-sgi-movie",
      ".mp3",   "audio/x-mpeg",
      ".mpg",   "video/mpeg",
      ".mpv2",  "video/mpeg2",
      ".nc",    "application/x-netcdf",
      ".oda",   "application/oda",
      ".pbm",   "image/x-portable-bitmap",
      ".pct",   "image/pict",
      ".pdf",   "application/pdf",
      ".pgm",   "image/x-portable-graymap",
      ".pls",   "audio/x-scpls",
      ".png",   "image/png",
      ".pnm",   "image/x-portable-anymap",
      ".ppm",   "image/x-portable-pixmap",
      ".ppt",   "application/powerpoint",
      ".ps",    "application/postscript",
      ".psd",   "image/x-photoshop",
      ".qti",   "image/x-quicktime",
      ".ras",   "image/x-cmu-raster",
      ".rgb",   "image/x-rgb",
      ".rm",    "application/vnd.rn-realmedia",
      ".roff",  "application/x-troff",
      ".rtf",   "application/rtf",
      ".rtx",   "text/richtext",
      ".sh",    "application/x-sh",
      ".shar",  "application/x-shar",
      ".sit",   "application/x-stuffit",
      ".src",   "application/x-wais-source",
      ".sv4cpio","application/x-sv4cpio",
      ".sv4crc","application/x-sv4crc",
      ".swf",   "application/x-shockwave-flash",
      ".tar",   "application/x-tar",
      ".tcl",   "application/x-tcl",
      ".tex",   "application/x-tex",
      ".texi",  "application/x-texinfo",
      ".tif",   "image/tiff",
      ".tsv",   "text/tab-separated-values",
      ".txt",   "text/plain",
      ".ustar", "application/x-ustar",
      ".xbm",   "image/x-xbitmap",
      ".xml",   "application/xml",
      ".xml",   "text/xml",
      ".xml",   "application/xhtml+xml",
      ".xml",   "application/x-sap.idoc",
      ".xml",   "application/x-sap.idoc.bin",
      ".xml",   "application/x-sap.rfc",
      ".xpm",   "image/x-xpixmap",
      ".xwd",   "image/x-xwindowdump",
      ".wav",   "audio/x-wav",
      ".svg",   "image/svg+xml",
      ".vsd",   "application/x-visio",
      ".wbmp",  "image/vnd.wap.wbmp",
      ".wml",   "text/vnd.wap.wml",
      ".wmlc",  "application/vnd.wap.wmlc",
      ".wmls",  "text/vnd.wap.wmlscript",
      ".wmlscriptc","application/vnd.wap.wmlscriptc",
      ".wrl",   "x-world/x-vrml",
      ".z",     "application/x-compress",
      ".zip",   "application/zip"
      };
  static {
    // Several content types may share one extension: content type -> extension
    // takes every pair, extension -> content type keeps the first type listed
    // for an extension.
    try {
      ct2ext = new Hashtable();
      ext2ct = new Hashtable();
      for (int i = 0; i < suffix_type_pairs.length; i += 2) {        
        ct2ext.put(suffix_type_pairs[i+1], suffix_type_pairs[i]);
        if (ext2ct.get(suffix_type_pairs[i]) == null) {
          ext2ct.put(suffix_type_pairs[i], suffix_type_pairs[i+1]);
        }
      }
    }
    catch (Exception e) {}
  }
  
}
