package com.sap.aii.ib.core.mapping.util;

import com.sap.aii.utilxi.core.io.IOUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ClientServerException;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;

/**
 * Utility class to work with Jars.
 * JarEntries are read sequentially.
 */
public final class Jar
{
    private Jar()
    {
    }

    private static final Logger log = Logger.getLogger(Jar.class.getName());

    private static final char DOT = '.';
    private static final String SLASH = "/";
    private static final char WRONG_SLASH = '\\';

    /**
     * Return a String array with the names of the non-directory entries, or null
     * if the jar is null or has no such entries.
     * 
     * @param jar
     * @return String[]
     */
    public static String[] getEntryNamesFromJarByteArray(byte[] jar) throws JarException
    {
        // A null jar yields null rather than an empty array. The same holds when only directory
        // entries exist.
        if (jar == null)
            return null;
        log.debug("getEntryNamesFromJarByteArray called");
        try
        {
            ArrayList list = new ArrayList();
            // This stream is never closed, but it only wraps an in-memory array.
            JarInputStream stream = createJarInputStream(jar);
            JarEntry entry = stream.getNextJarEntry();
            while (entry != null)
            {
                if (!entry.isDirectory())
                {
                    list.add(entry.getName());
                }
                entry = stream.getNextJarEntry();
            }
            if (list.size() < 1)
            {
                return null;
            }
            else
                return (String[]) list.toArray(new String[list.size()]);
        }
        catch (IOException e)
        {
            throw new JarException(e);
        }
    }

    /**
     * return a byteArray of the JarEntry referenced by the entryName. Must be a
     * jar with an entry, which name is like the entryName after normalization.
     * 
     * @param jar
     * @param entryName
     * @param useNameUnification - use name unification if true, else normalize only
     * @return byte[]
     * @throws JarException
     */
    public static byte[] getEntry(byte[] jar, String entryName, boolean useNameUnification) throws JarException
    {
        try
        {
            log.debug("Enter method getEntry for entry name " + entryName);
            // The entry name is checked before the jar, so a null name throws even when the jar is
            // null.
            if (entryName == null)
            {
                throw new InvalidArgumentException("entryName", "null");
            }
            if (jar == null)
            {
                log.debug("  jar is null; returning null.");
                return null;
            }

            // Only backslashes are replaced in the search name. With unification on, entry names
            // are also stripped of leading slashes and get a lowercase extension, so the caller
            // must pass a name already in that form to get a match.
            String entryNameNorm = normalizeEntryName(entryName);
            log.debug("  normalized entry name: " + entryNameNorm);

            JarInputStream stream = createJarInputStream(jar);
            JarEntry entry = null;
            boolean doContinue = true;
            while (doContinue)
            {
                entry = stream.getNextJarEntry();
                if (entry == null)
                {
                    doContinue = false;
                }
                else
                {
                    // Entries without a name are skipped.
                    if (entry.getName() == null)
                    {
                        continue;
                    }
                    String s;
                    if (useNameUnification)
                    {
                        s = getNormelizedFileName(entry.getName());
                    }
                    else
                    {
                        s = normalizeEntryName(entry.getName());
                    }
                    if (s.equals(entryNameNorm))
                    {
                        doContinue = false;
                    }
                }
            }
            // When the loop stops on a match, the stream is positioned at that entry's data.
            // Reading it returns just that entry.
            if (entry == null)
            {
                log.debug("  no entry found for " + entryName + "; returning null.");
                return null;
            }
            log.debug("  entry found for " + entryName);
            return IOUtil.read(stream);
        }
        catch (IOException e)
        {
            throw new JarException(e);
        }
        finally
        {
            log.debug("Leave method getEntry.");
        }
    }

    /**
     * Save a byte[] together with the entryName to a jar. Overwrite a byte[]
     * referenced by the entryName or append it , if the given jar is null or do
     * not have such an entry.
     * 
     * @param jar
     * @param entryName
     * @param entryContent
     * @return byte[]
     */
    public static byte[] saveEntry(byte[] jar, String entryName, byte[] entryContent) throws JarException
    {
        try
        {
            log.debug("saveEntry called for entry name " + entryName);
            if (entryName == null)
            {
                throw new InvalidArgumentException("entryName", "null");
            }
            if (entryContent == null)
            {
                throw new InvalidArgumentException("entryContent", "null");
            }

            String entryNameNorm = normalizeEntryName(entryName);
            List contentList = new LinkedList();
            boolean found = false;

            // Every existing entry is copied in its original order, and only the matching entry
            // gets new content.
            if (jar != null)
            {
                JarInputStream stream = createJarInputStream(jar);
                JarEntry entry = null;
                while ((entry = stream.getNextJarEntry()) != null)
                {
                    // we have to create a new husk of the jar entry. otherwise
                    // we get problem with the densing of the archive
                    String name = entry.getName();
                    // the compressed size is reset so that it is recalculated
                    // when the entry is written again
                    entry = (JarEntry) entry.clone();
                    // A compressed size of -1 lets JarOutputStream recompute it. Keeping the old
                    // value would clash with the rewritten data.
                    entry.setCompressedSize(-1);
                    byte[] contentBytes = null;
                    String s = normalizeEntryName(name);
                    // Matching here uses only backslash normalization, never name unification, so
                    // "/A.ZIP" and "A.zip" count as different entries.
                    if (s.equals(entryNameNorm))
                    {
                        found = true;
                        contentBytes = entryContent;
                        // we have to create a new husk of the jar entry.
                        // otherwise we get problem with the densing of the
                        // archive
                        JarEntry newEntry = new JarEntry(entryNameNorm);
                        // we set the actual time to have a correct file history
                        // in case of archive modification
                        newEntry.setTime(System.currentTimeMillis());
                        // The size is set from the new content, and extra and comment are carried
                        // over from the old entry.
                        newEntry.setSize(contentBytes.length);
                        // clone (completely) the extra information from the old
                        // jarentry
                        if (entry.getExtra() != null)
                        {
                            newEntry.setExtra(entry.getExtra());
                        }
                        // clone (completely) the comment from the old jarentry
                        if (entry.getComment() != null)
                        {
                            newEntry.setComment(entry.getComment());
                        }
                        entry = newEntry;
                    }
                    else
                    {
                        // do not close the stream when called the last time:
                        contentBytes = IOUtil.read(stream, false);
                    }
                    contentList.add(new Object[] { entry, contentBytes });
                }
            }
            // With no match, or with a null jar, the new entry is appended at the end.
            if (!found)
            {
                JarEntry newEntry = new JarEntry(entryNameNorm);
                // we set the actual time to have a correct file history in case
                // of archive modification
                newEntry.setTime(System.currentTimeMillis());
                newEntry.setSize(entryContent.length);
                contentList.add(new Object[] { newEntry, entryContent });
            }
            return buildJar(contentList);
        }
        catch (IOException e)
        {
            throw new JarException(e);
        }
    }

    // ************* HELPER-METHODS

    private static byte[] buildJar(List contentList) throws IOException
    {
        log.debug("buildJar called");
        // An empty list gives null rather than an empty jar. saveEntry always adds at least one
        // entry, so it never gets null.
        if (contentList == null || contentList.isEmpty())
        {
            return null;
        }
        else
        {
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            JarOutputStream outStream = new JarOutputStream(bs);
            Iterator iter = contentList.iterator();
            while (iter.hasNext())
            {
                Object[] entry = (Object[]) iter.next();
                // Each list element is an Object array holding a JarEntry and its byte content.
                outStream.putNextEntry((JarEntry) entry[0]);
                outStream.write((byte[]) entry[1]);
                outStream.closeEntry();
            }
            outStream.finish();
            outStream.flush();
            outStream.close();
            return bs.toByteArray();
        }
    }

    private static String normalizeEntryName(String entryname)
    {
        // Only backslashes become forward slashes. Case and leading slashes are kept.
        return entryname.replace(WRONG_SLASH, '/');
    }

    private static JarInputStream createJarInputStream(byte[] jar) throws IOException
    {
        if (jar == null)
        {
            throw new NullPointerException("jar is null");
        }
        return new JarInputStream(new ByteArrayInputStream(jar));
    }
    
    /**
     * This character is used in file names instead of '\'
     */
    private static final char RIGHT_SLASH = SLASH.charAt(0);

    /**
     * Normalizes specified file name.
     * The function eliminates all starting slashes.
     * The function sets the ending to lower-case.
     * The function replaces all '\' by right RIGHT_SLASH.
     * 
     * @param name - file name
     * @return - normalized file name
     */
    private static String getNormelizedFileName(String name) {
        if (name == null) {
            return null;
        }
        // Example: "\\dir\\File.XSD" becomes "dir/File.xsd".
        name = name.replace('\\', RIGHT_SLASH);
        name = deleteStartingSlahes(name);
        return endingToLowerCase(name);
    }

    /**
     * This function deletes all slashes at the beginning of string.
     * @param name - string
     * @return - string without starting slashes
     */
    private static String deleteStartingSlahes(String name) {
        // The recursion removes every leading slash. "///a" becomes "a".
        if (name.startsWith(SLASH)) {
            return deleteStartingSlahes(name.substring(1));
        } else {
            return name;
        }
    }

    /**
     * This function transforms ending of the name to lower-case.
     * @param name - name of the file
     * @return - name with the ending in the lower-case
     */
    private static String endingToLowerCase(String name) {
        // Only the part from the last dot is lowercased. For "A.B.TXT" the result is "A.B.txt".
        int i = name.lastIndexOf(DOT);
        if (i != -1) {
            //i is a position of '.'
            String ending = name.substring(i).toLowerCase(Locale.ENGLISH);
            return name.substring(0, i) + ending;
        } else {
            //file has no ending
            return name;
        }
    }

    /**
     * Only this class can create JarException; it wraps the IOException from jar processing.
     */
    public static final class JarException extends ClientServerException
    {
        private static final long serialVersionUID = 1L;

        private JarException(Throwable e)
        {
            super(e);
        }
    }
}
