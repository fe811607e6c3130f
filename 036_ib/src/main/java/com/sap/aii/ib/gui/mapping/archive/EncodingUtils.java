package com.sap.aii.ib.gui.mapping.archive;

import com.sap.aii.utilxi.core.strings.EncodingUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InternalErrorException;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeSet;

class EncodingUtils {

    private EncodingUtils() {

    }

    private static final Logger log = Logger.getLogger(EncodingUtils.class.getName());

    /**
     * Shared sorted set of EncodingItem, ordered and deduplicated by canonical name. It is filled
     * lazily on first use and is not synchronized.
     */
    private static Set encodings = new TreeSet();

    /**
     * Determines the encoding for an archive's entry.
     * 
     * @param bytes byte[] content of the entry
     * @param entryName String name of an entry containing byte code
     * @param archiveName String name of the archive
     * @param encodingOfTheSystemWhereTheArchiveIsUploaded String the default encoding of the system where the archive is
     *        uploaded
     * @return String the determined encoding
     */
    static String determineEncoding(
            byte[] bytes,
            String entryName,
            String archiveName,
            String encodingOfTheSystemWhereTheArchiveIsUploaded) {

        if (bytes == null) {
            throw new InvalidArgumentException("bytes", "null");
        } else if (entryName == null) {
            throw new InvalidArgumentException("entryName", "null");
        } else if (archiveName == null) {
            throw new InvalidArgumentException("archiveName", "null");
        }

        log.debug("determineEncoding called for entry " + entryName + " of archive " + archiveName);
        String encoding = encodingFor(bytes, entryName);

        // If the encoding was not determined we assume UTF-8
        if (encoding == null || !EncodingUtil.isEncodingSupported(encoding)) {
            encoding = "UTF-8";
        }

        // This branch is reached only if UTF-8 itself is reported as unsupported.
        if (!EncodingUtil.isEncodingSupported(encoding)
                && encodingOfTheSystemWhereTheArchiveIsUploaded != null
                && EncodingUtil.isEncodingSupported(encodingOfTheSystemWhereTheArchiveIsUploaded)) {
            encoding = encodingOfTheSystemWhereTheArchiveIsUploaded;
        }

        // This is the last resort. If the local system has no encoding either, the method fails
        // instead of returning null.
        if (!EncodingUtil.isEncodingSupported(encoding)) {
            encoding = EncodingUtil.getLocalSystemEncoding();
            if (encoding == null) {
                throw new InternalErrorException(new BabelMessage(
                        "com.sap.aii.ib.gui.mapping.archive.rb_encoding_utils.MESS_NO_SYSTEM_ENCODING",
                        new Object[] { "file.encoding" }));
            }
        }

        return encoding;
    }

    /**
     * Returns the encoding for given entry name. If the encoding cannot be detected null is returned.
     * 
     * @param bytes byte[] of the document
     * @param entryName String of the entry. Either property file or xml
     */
    static String encodingFor(byte[] bytes, String entryName) {

        log.debug("encodingFor called with entry name" + entryName);

        if (bytes == null) {
            throw new InvalidArgumentException("bytes", "null");
        } else if (entryName == null) {
            throw new InvalidArgumentException("entryName", "null");
        }

        String encoding = null;

        // Try to determine the encoding explicitly from byte order marker
        encoding = EncodingUtil.getEncodingFromBOM(bytes);
        if (encoding != null) {
            log.debug(" encoding " + encoding + " determined via byte order mark");

        } else if (XmlUtil.isXml(entryName)) {
            encoding = determineXmlEncoding(bytes);
            if (encoding != null) {
                log.debug(" encoding " + encoding + " determined for xml file");
            }
        } else if (PropertiesUtil.hasPropertiesExtension(entryName)) {
            // Properties files are treated as ISO-8859-1, the encoding used by
            // java.util.Properties when it reads a byte stream.
            encoding = "ISO-8859-1";
            log.debug(" encoding " + encoding + " determined for property file");
        }

        return encoding;
    }

    /**
     * Determines the encoding of an entry with the extension .xml.
     * 
     * @param bytes byte[] of the document
     * @return String the encoding of the xml document, null if the encoding cannot be determined.
     */
    static String determineXmlEncoding(byte[] bytes) {

        log.debug("determineXmlEncoding called");

        String encoding = null;

        if (bytes == null) {
            throw new InvalidArgumentException("bytes", "null");
        } else if (bytes.length < 4) {
            return encoding;
        }

        // Try to determine the encoding explicitly from xml.
        encoding = EncodingUtil.getEncodingOfXml(bytes);

        // See if we can determine the family of the encoding of xml
        if (encoding == null) {
            log.debug("Encoding for xml not found. Try to get family encoding.");
            // The family result is coarser than a declared encoding. It is used only when the XML
            // names no encoding.
            encoding = EncodingUtil.getEncodingFamiliyOfXml(bytes);
            if (encoding != null) {
                log.debug("Encoding family " + encoding + "found.");
            } else {
                log.debug("Encoding family not found.");
            }
        }

        return encoding;
    }

    /**
     * Gets an array of all encoding items.
     * 
     * @return EncodingItem[] array of all encoding items
     */
    static EncodingItem[] getEncodingItems() {

        // The set is filled on first access only. If every charset failed to add, it would be
        // filled again on every call.
        if (encodings.isEmpty()) {
            initializeEncodins();
        }

        return (EncodingItem[])encodings.toArray(new EncodingItem[encodings.size()]);
    }

    /**
     * Gets the encoding item for the site encoding.
     * 
     * @param aEncoding String the site encoding
     * @return EncodingItem
     */
    static EncodingItem getEncodingItem(String aEncoding) {

        if (aEncoding == null) {
            throw new InvalidArgumentException("aEncoding", "null");
        }

        String canEncoding;
        try {
            canEncoding = EncodingUtil.getCanonicalEncodingName(aEncoding);
        } catch (UnsupportedEncodingException e) {
            canEncoding = aEncoding;
        }

        Iterator iter = encodings.iterator();
        while (iter.hasNext()) {
            EncodingItem item = (EncodingItem)iter.next();
            if (canEncoding.equals(item.getCanonicalEncoding())) {
                return item;
            }
        }

        // Returns null when there is no match. containsEncoding depends on this.
        return null;
    }

    /**
     * Initializes the set of the encodings.
     */
    static void initializeEncodins() {

        // availableCharsets returns names in sorted order, but the set re-sorts them by canonical
        // name.
        SortedMap map = Charset.availableCharsets();
        Iterator iter = map.keySet().iterator();
        while (iter.hasNext()) {
            String enc = (String)iter.next();
            try {
                addEncoding(enc);
            } catch (UnsupportedEncodingException e) {
                log.warning("Encoding " + enc + " not supported. Therefore not added to encoding set", e);
            }
        }
    }

    /**
     * Checks if a given encoding is contained in the set of encodings.
     * 
     * @param aEncoding String encoding to test for existence
     */
    static boolean containsEncoding(String aEncoding) {
        return getEncodingItem(aEncoding) != null;
    }

    /**
     * Adds an encoding to the set of encodings. If the encoding already exists nothing is added.
     * 
     * @param aEncoding String encoding to add
     * @throws UnsupportedEncodingException in case of the encoding is not supported
     */
    static void addEncoding(String aEncoding) throws UnsupportedEncodingException {

        if (aEncoding == null) {
            throw new InvalidArgumentException("aEncoding", "null");
        }

        // The duplicate check is by canonical name, so aliases of an encoding already in the set
        // are dropped.
        if (containsEncoding(aEncoding)) {
            return;
        }

        EncodingItem item = new EncodingItem(aEncoding);
        encodings.add(item);
    }

    /**
     * Item for sorted set of encodings. Stores the original name along with the canonical name.
     */
    static class EncodingItem implements Comparable {

        private String encoding;
        private String canEncoding;

        /**
         * Constructor.
         * 
         * @param aEncoding String to be stored
         * @throws UnsupportedEncodingException
         */
        private EncodingItem(String aEncoding) throws UnsupportedEncodingException {
            if (aEncoding == null) {
                throw new InvalidArgumentException("aEncoding", "null");
            }
            this.encoding = aEncoding;
            // This throws for a name the JVM cannot canonicalize, so every item holds a non-null
            // canonical name.
            this.canEncoding = EncodingUtil.getCanonicalEncodingName(encoding);
        }

        /**
         * 
         * @see java.lang.Object#toString()
         */
        public String toString() {
            return encoding;
        }

        /**
         * 
         * @see java.lang.Object#hashCode()
         */
        public int hashCode() {
            return canEncoding.hashCode();
        }

        /**
         * 
         * @see java.lang.Object#equals(java.lang.Object)
         */
        public boolean equals(Object ob) {

            if (ob == null) {
                return false;
            }
            if (this == ob) {
                return true;
            }
            if (getClass() != ob.getClass()) {
                return false;
            }

            EncodingItem v = (EncodingItem)ob;

            return canEncoding.equals(v.getCanonicalEncoding());
        }

        /**
         * Gets the canonical encoding name.
         * 
         * @return String
         */
        public String getCanonicalEncoding() {
            return canEncoding;
        }

        /**
         * Gets original encoding name.
         * 
         * @return String
         */
        public String getEncoding() {
            return encoding;
        }

        /**
         * 
         * @see java.lang.Comparable#compareTo(java.lang.Object)
         */
        public int compareTo(Object o) {

            // Any non-EncodingItem sorts before this item. An equal canonical name returns 0,
            // which the TreeSet treats as a duplicate.
            if (o.getClass() != getClass()) {
                return -100;
            }

            EncodingItem v = (EncodingItem)o;
            return canEncoding.compareTo(v.getCanonicalEncoding());
        }
    }
}
