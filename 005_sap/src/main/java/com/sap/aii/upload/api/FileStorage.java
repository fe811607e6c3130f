/*
 * Persists upload objects as one file per key under a root directory, with one shared instance per
 * root-directory string. Each file holds two Java-serialized objects: the reference Set first,
 * then the XML content. read expects that same order, so write and read must change together. File
 * names come from the key, with characters that file systems reject replaced by underscores.
 */
package com.sap.aii.upload.api;

import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xml.api.XML;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class FileStorage implements StorageInterface {
    /**  Logger  */
    private static final Logger log = Logger.getLogger(FileStorage.class.getName());

    /**
     * Keyed by the exact directory string, so two spellings of one directory yield two separate
     * instances. Hashtable rejects null keys, so getInstance(null) fails with
     * NullPointerException.
     */
    private static Map rootMap = new Hashtable();

    /**
     * Contains the root directory for all entries
     */
    private File rootDir;

    /**
     * <CODE>FileStorage<CODE> is singleton and created only by
     * <BR/>{@link #getInstance <CODE>}</BR>
     */
    private FileStorage(String dirName) {
        // Creates the directory, including missing parents, when the storage is first built for
        // this path.
        rootDir = new File(dirName);
        if (!rootDir.exists())
            rootDir.mkdirs();
    }

    public static FileStorage getInstance(String rootDir) {
        if (rootMap.containsKey(rootDir))
            return (FileStorage) rootMap.get(rootDir);
        FileStorage storage = new FileStorage(rootDir);
        rootMap.put(rootDir, storage);
        return storage;
    }

    /**
     * @param in
     *          input string
     * @return
     *          file system independent name
     */
    private String makeFileName(final String in) {
        // An empty name becomes "_" so that a file name always exists.
        if (in.length() == 0)
            return "_";
        StringBuffer sb = new StringBuffer(in);
        // Each listed character becomes an underscore: "a/b:c" becomes "a_b_c". Keys that differ
        // only in these characters therefore share one file.
        for (int i=0; i<sb.length(); i++)
            if ("\\\"'/:<>{},?|*;".indexOf(sb.charAt(i))>=0)
                sb.setCharAt(i, '_');
        return sb.toString();
    }

    /**
     * A SimpleUploadKey yields name.type; any other key uses its toString text.
     */
    private File getFile(UploadKey k) {
        String name;
        if (k instanceof SimpleUploadKey)
            name = ((SimpleUploadKey)k).getName() + "." + k.getType();
        else
            name = k.toString();
        return new File(rootDir, makeFileName(name));
    }

    public boolean exists(UploadKey k) {
        File file = getFile(k);
        boolean result = file.exists();
        log.debug("exists "+k+" ("+file.getAbsolutePath()+") = "+result);
        return result;
    }

    /**
     * A missing file raises NotFoundException before any stream is opened.
     */
    public UploadObject read(UploadKey k) throws NotFoundException, StorageException {
        File file = getFile(k);
        if (!file.exists())
            throw new NotFoundException(k);
        log.debug("reading entry "+k+" ("+file.getAbsolutePath()+")");
        FileInputStream fis = null;
        ObjectInputStream in = null;
        try {
            fis = new FileInputStream(file);
            in = new ObjectInputStream(fis);
            // Reads in write order. A file with other content fails with a ClassCastException that
            // is not wrapped in StorageException.
            Set refs = (Set)in.readObject();
            XML xml = (XML)in.readObject();
            return new UploadObject(k, xml, refs);
        }
        catch (IOException e) {
            throw new StorageException(e);
        }
        catch (ClassNotFoundException e) {
            throw new StorageException(e);
        }
        finally {
            if (in != null)
                try {
                    in.close();
                }
                catch (IOException e) {
                    throw new StorageException(e);
                }
            if (fis != null)
                try {
                    fis.close();
                }
                catch (IOException e) {
                    throw new StorageException(e);
                }
        }
    }

    /**
     * Replaces any existing file for the key.
     */
    public void write(UploadObject obj) throws StorageException {
        UploadKey key = obj.getKey();
        File file = getFile(key);
        log.debug("writing "+key+" ("+file.getAbsolutePath()+")");
        FileOutputStream fos = null;
        ObjectOutputStream out = null;
        try {
            fos = new FileOutputStream(file);
            out = new ObjectOutputStream(fos);
            out.writeObject(obj.getReferences());
            out.writeObject(obj.getObject());
        }
        catch (IOException e) {
            throw new StorageException(e);
        }
        finally {
            if (out != null)
                try {
                    out.close();
                }
                catch (IOException e) {
                    throw new StorageException(e);
                }
            if (fos != null)
                try {
                    fos.close();
                }
                catch (IOException e) {
                    throw new StorageException(e);
                }
        }
    }

    /**
     * A missing file is not an error; the boolean from File.delete is ignored.
     */
    public void delete(UploadKey k) {
        File file = getFile(k);
        log.debug("deleting "+k+" ("+file.getAbsolutePath()+")");
        file.delete();
    }
}
