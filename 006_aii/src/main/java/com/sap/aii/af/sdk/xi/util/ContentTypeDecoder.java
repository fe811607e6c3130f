package com.sap.aii.af.sdk.xi.util;

import java.util.Hashtable;
import java.util.Locale;

/**
 * The <CODE>ContentTypeDecoder</CODE> supports you to work with the local settings for content types and file
 * extensions.
 */
public class ContentTypeDecoder {

    private static Hashtable ct2ext;
    private static Hashtable ext2ct;
    private static final String def_ext = ".bin";
    private static final String null_ext = ".txt"; //case content type is null
    private static final String def_type = "application/octet-stream";
    private static final String null_type = "text/plain";

    // pairs of file extension and content type; the first pair of an extension defines its content type
    private final static String[] suffix_type_pairs = { ".aif", "audio/x-aiff", ".aim", "application/x-aim", ".art",
            "image/x-jg", ".asf", "video/x-ms-asf", ".au", "audio/basic", ".avi", "video/x-msvideo", ".avx",
            "video/x-rad-screenplay", ".bcpio", "application/x-bcpio", ".bin", "application/octet-stream", ".bmp",
            "image/bmp", ".cdf", "application/x-cdf", ".cer", "application/x-x509-ca-cert", ".class",
            "application/java", ".cpio", "application/x-cpio", ".csh", "application/x-csh", ".css", "text/css", ".doc",
            "application/msword", ".dv", "video/x-dv", ".dvi", "application/x-dvi", ".etx", "text/x-setext", ".gif",
            "image/gif", ".gtar", "application/x-gtar", ".gz", "application/x-gzip", ".hdf", "application/x-hdf",
            ".hqx", "application/mac-binhex40", ".htc", "text/x-component", ".htm", "text/html", ".ief", "image/ief",
            ".jad", "text/vnd.sun.j2me.app-descriptor", ".jar", "application/java-archive", ".jnlp",
            "application/x-java-jnlp-file", ".jpg", "image/jpeg", ".js", "text/javascript", ".latex",
            "application/x-latex", ".m3u", "audio/x-mpegurl", ".mac", "image/x-macpaint", ".man",
            "application/x-troff-man", ".me", "application/x-troff-me", ".mid", "audio/x-midi", ".mif",
            "application/x-mif", ".mov", "video/quicktime", ".movie", "video/x-sgi-movie", ".mp3", "audio/x-mpeg",
            ".mpg", "video/mpeg", ".mpv2", "video/mpeg2", ".nc", "application/x-netcdf", ".oda", "application/oda",
            ".pbm", "image/x-portable-bitmap", ".pct", "image/pict", ".pdf", "application/pdf", ".pgm",
            "image/x-portable-graymap", ".pls", "audio/x-scpls", ".png", "image/png", ".pnm", "image/x-portable-anymap",
            ".ppm", "image/x-portable-pixmap", ".ppt", "application/powerpoint", ".ps", "application/postscript",
            ".psd", "image/x-photoshop", ".qti", "image/x-quicktime", ".ras", "image/x-cmu-raster", ".rgb",
            "image/x-rgb", ".rm", "application/vnd.rn-realmedia", ".roff", "application/x-troff", ".rtf",
            "application/rtf", ".rtx", "text/richtext", ".sh", "application/x-sh", ".shar", "application/x-shar",
            ".sit", "application/x-stuffit", ".src", "application/x-wais-source", ".sv4cpio", "application/x-sv4cpio",
            ".sv4crc", "application/x-sv4crc", ".swf", "application/x-shockwave-flash", ".tar", "application/x-tar",
            ".tcl", "application/x-tcl", ".tex", "application/x-tex", ".texi", "application/x-texinfo", ".tif",
            "image/tiff", ".tsv", "text/tab-separated-values", ".txt", "text/plain", ".ustar", "application/x-ustar",
            ".xbm", "image/x-xbitmap", ".xml", "application/xml", ".xml", "text/xml", ".xml", "application/xhtml+xml",
            ".xml", "application/x-sap.idoc", ".xml", "application/x-sap.idoc.bin", ".xml", "application/x-sap.rfc",
            ".xpm", "image/x-xpixmap", ".xwd", "image/x-xwindowdump", ".wav", "audio/x-wav", ".svg", "image/svg+xml",
            ".vsd", "application/x-visio", ".wbmp", "image/vnd.wap.wbmp", ".wml", "text/vnd.wap.wml", ".wmlc",
            "application/vnd.wap.wmlc", ".wmls", "text/vnd.wap.wmlscript", ".wmlscriptc",
            "application/vnd.wap.wmlscriptc", ".wrl", "x-world/x-vrml", ".z", "application/x-compress", ".zip",
            "application/zip" };

    static {
        // Any exception here is swallowed, and the tables keep whatever was filled before it.
        try {
            ct2ext = new Hashtable();
            ext2ct = new Hashtable();

            for (int i = 0; i < suffix_type_pairs.length; i += 2) {
                // Several content types map to ".xml". Each content type appears only once in the
                // list, so no entry is overwritten.
                ct2ext.put(suffix_type_pairs[i + 1], suffix_type_pairs[i]);

                // Only the first pair of an extension is kept, so ".xml" maps to
                // "application/xml".
                if (ext2ct.get(suffix_type_pairs[i]) == null) {
                    ext2ct.put(suffix_type_pairs[i], suffix_type_pairs[i + 1]);
                }
            } // for
        } //end of try
        catch (Exception e) {
            // unexpected exception
        }
    } // static

    ////////////////////////////////////////////////////////////////////////
    // Public & protected methods    
    ////////////////////////////////////////////////////////////////////////

    /**
     * returns a file extension (a suffix) for the content type. The parameter <code>s</code> may as well be a
     * complete content type string containing parameters. All characters following and including a semicolon are ignored.
     * For unknown content types the extension ".bin" is returned. If the null value is passed, the file extension
     * ".txt" is returned which reflects the fact that no content type was used.
     * 
     * @param s
     *            The content type string.
     */
    public static String getFileExtension(String s) {
        // case null: return the suffix for null_type 
        if (s == null) return null_ext;
        
        //cut off parameters
        int cpos = s.indexOf(';');
        // A semicolon at index 0 does not cut the string; the whole string is looked up and yields
        // ".bin".
        if (cpos > 0) s = s.substring(0, cpos);
        
        // prepare s for the use as key in the hashtable
        s = s.trim().toLowerCase(Locale.ENGLISH);
        
        // return the extension corresponding to the cleared content type
        String f = (String) ct2ext.get(s);
        
        // for unknown content types the extension ".bin" is returned
        // exeption if content type ends in "+xml"
        if (f != null) return f;
        // Example: "application/soap+xml" is not in the table but still yields ".xml".
        if (s.endsWith("+xml")) return ".xml";
        
        return def_ext; //.bin
    } // getFileExtension

    /**
     * returnes a content type for a filename or suffix. This method determines the type by the part of the filename
     * starting at its last dot ("."). If the filename has no dot, the filename is used. <p>
     * If the filename is unknown, <code>application/octet-stream</code> is returned. If the null value is passed,
     * <code>text/plain</code> is returnd.
     * 
     * @param s
     *            The filename for which the content type should be returned.
     */
    public static String getType(String s) {
        // case null: return the content type null_type 
        if (s == null) return null_type;
        
        //cut off everything before the last dot
        int cpos = s.lastIndexOf('.');
        // Example: "Report.PDF" becomes ".pdf", which gives "application/pdf". A name without a
        // dot is looked up whole and never matches, because every key starts with a dot.
        if (cpos >= 0) s = s.substring(cpos);
        
        // prepare s for the use as key in the hashtable
        s = s.trim().toLowerCase(Locale.ENGLISH);
        
        // return the content type corresponding to the cleared sufix
        String c = (String) ext2ct.get(s);
        if (c != null) return c;
        
        return def_type;
    } // getType    

    /**
     * Extracts the MIME-parameter <code>key</code> from a MIME headerdata content string. <br>
     * This method can be used for example to read out the charset parameter from a content string: <br>
     * 
     * <pre>
     *  String charset = getParameter( &quot;charset&quot;, &quot;text/plain; charset=utf-8&quot; );
     *  // charset = &quot;utf-8&quot;
     * </pre>
     * 
     * If <CODE>contentData</CODE> is <CODE>null</CODE>, the method returns <CODE>null</CODE>. <br>
     * <B>Attention!!</B> If the key is not set, the method returns a <CODE>null</CODE> value.
     * 
     * @param key
     *            This string is the lower case name of the parameter.
     * @param contentData
     *            This string is the string which is searched for the parameter
     */
    public static String getParameter(String key, String contentData) {
        // key must already be lowercase, because it is compared against the lowercased string. A
        // null key throws once a segment contains '='.
        if (contentData == null) return null;
        
        // parameter names are compared in lower case
        String ls = contentData.toLowerCase(Locale.ENGLISH);
        String value = null;
        int q1, q2, b, c, d;
        
        // The search starts at the first ';', so the media type itself is never read as a
        // parameter. A leading ';' ends the loop at once and gives null.
        b = ls.indexOf(';');
        
        while ((b > 0) && (b < ls.length())) {
            d = ls.indexOf(';', b + 1);
            
            if (d < 0) d = ls.length();
            
            c = ls.indexOf('=', b + 1);
            
            // The '=' must lie inside the current segment; otherwise this segment has no value and
            // is skipped.
            if ((b < c) && (c < d) && key.equals(ls.substring(b + 1, c).trim())) {
                // The value is cut from contentData, not ls, so it keeps its original case.
                value = contentData.substring(c + 1, d).trim();
                
                // Only values longer than 2 characters lose matching quotes. Example:
                // charset="utf-8" gives utf-8, while "" stays as it is.
                if (value.length() > 2) {
                    q1 = value.charAt(0);
                    q2 = value.charAt(value.length() - 1);
                    
                    if (((q1 == '"') && (q2 == '"')) || ((q1 == '\'') && (q2 == '\''))) {
                        // remove quots
                        value = value.substring(1, value.length() - 1).trim();
                    } // if
                } // if
                
                // The first matching parameter wins.
                break;
            } // if
            
            b = d;
        } // while
        
        // done
        return value;
    } // getParameter

} // class ContentTypeDecoder
