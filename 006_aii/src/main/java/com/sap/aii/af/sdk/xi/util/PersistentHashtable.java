package com.sap.aii.af.sdk.xi.util;

import com.sap.tc.logging.Location;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 *
 * A persistent, hash table based, implementation of the
 * Map interface Automatically recovers from failure during construction. Functionality
 * similar to java.util.Properties, but stores objects.
 */
public class PersistentHashtable extends Hashtable {

    private static final Location loc = Location.getLocation(PersistentHashtable.class);

    /**
     * The file is an append-only log of records. Each record is an int code, then the key object,
     * then the value object. Removals write null as the value.
     */
    private File file;
    /**
     * This holds the previous log while it is being replaced. If it exists at startup, recover()
     * treats it as the authoritative copy.
     */
    private File tmpfile;
    private ObjectOutputStream pout;
    private static final int CODE_PUT = 1;
    private static final int CODE_REMOVE = 2;
    /**
     * This counts removal records written since the last rewrite. Put records are not counted.
     */
    private int count;
    /**
     * This stays null unless autoRestore was on and reading the old log failed.
     */
    private Exception autoRestoreDone = null;
    private final boolean autoRestore;

    /**
     * create a persistent hashtable
     * @param file the file name to use
     * @param initialCapacity the initial number of buckets
     * @param loadFactor the load factor of the hashtable
     * @param autoRestore should the map be re-created if it cannot be read
     *        (isAutoRestoreDone() can be used to check if a re-creation occured)
     * @exception RuntimeException thrown if there is a problem reading or writting to the file
     * @exception IllegalArgumentException thrown if the loadFactor is not positive
     * @see java.util.Hashtable#Hashtable
     * @see #isAutoRestoreDone
     */
    public PersistentHashtable(File file, int initialCapacity, float loadFactor, boolean autoRestore)
            throws IOException {
        super(initialCapacity, loadFactor);
        this.autoRestore = autoRestore;
        this.file = file;
        // For example, "store.dat" uses "store.dat.tmp".
        tmpfile = new File(file.toString() + ".tmp");
        // This must run last, because recover() needs file, tmpfile and autoRestore already set.
        recover();
    }

    /**
     * create a persistent hashtable
     * @param file the file name to use
     * @param initialCapacity the initial number of buckets
     * @param loadFactor the load factor of the hashtable
     * @exception RuntimeException thrown if there is a problem reading or writting to the file
     * @exception IllegalArgumentException thrown if the loadFactor is not positive
     * @see java.util.Hashtable#Hashtable
     */
    public PersistentHashtable(File file, int initialCapacity, float loadFactor)
            throws IOException {
        this(file, initialCapacity, loadFactor, false);
    }

    /**
     * create a persistent hashtable
     * @param file the file name to use
     * @param initialCapacity the initial number of buckets
     * @exception RuntimeException thrown if there is a problem reading or writting to the file
     * @see java.util.Hashtable#Hashtable
     */
    public PersistentHashtable(File file, int initialCapacity)
            throws IOException {
        this(file, initialCapacity, (float) 0.75);
    }

    /**
     * create a persistent hashtable with the dfault number of buckets
     * @param file the file name to use
     * @param autoRestore should the map be re-created if it cannot be read
     *        (isAutoRestoreDone() can be used to check if a re-creation occured)
     * @exception RuntimeException thrown if there is a problem reading or writting to the file
     */
    public PersistentHashtable(File file, boolean autoRestore)
            throws IOException {
        this(file, 11, (float) 0.75, autoRestore);
    }

    /**
     * create a persistent hashtable with the default number of buckets
     * @param file the file name to use
     * @exception RuntimeException thrown if there is a problem reading or writting to the file
     */
    public PersistentHashtable(File file)
            throws IOException {
        this(file, 11, (float) 0.75);
    }

    /**
     * insert an object into the store with the specified key
     * flush the key/object pair to the disk
     * @param key the key used to retrive the object later
     * @param value the object to store; must be Serializable
     * @return the value previously associated with the key.
     * @see java.util.Hashtable#put
     * @see #put(Object,Object,boolean)
     */
    public synchronized Object put(Object key, Object value) {
        return put(key, value, true);
    }

    /**
     * insert an obkect into the store with the specified key
     * @param key the key used to retrive the object later
     * @param value the object to store; must be Serializable
     * @param flush if true then flush the key/object pair to the disk
     * @return the value previously associated with the key.
     * @see java.util.Hashtable#put
     * @see #put(Object,Object)
     * @see #flush
     */
    public synchronized Object put(Object key, Object value, boolean flush) {
        // When flush is false the change is only in memory. It is lost on restart unless flush()
        // or a later rewrite writes the table out.
        Object o = super.put(key, value);
        if (flush) {
            updateFile(CODE_PUT, key, value);
        }
        return o;
    }

    /**
     * remove the object with the specified key from the store; flush the result to disk
     * @param key the key of the object to remove
     * @return The value to which the key had been mapped in this hashtable, or null if the key did not have a mapping.
     * @see java.util.Hashtable#remove
     * @see #remove(Object,boolean)
     * @see #flush
     */
    public synchronized Object remove(Object key) {
        return remove(key, true);
    }

    /**
     * remove the object with the specified key from the store
     * @param key the key of the object to remove
     * @param flush if true then flush the result to disk
     * @return The value to which the key had been mapped in this hashtable, or null if the key did not have a mapping.
     * @see java.util.Hashtable#remove
     * @see #remove(Object)
     * @see #flush
     */
    public synchronized Object remove(Object key, boolean flush) {
        Object o = super.remove(key);
        if (flush) {
            updateFile(CODE_REMOVE, key, null);
        }
        return o;
    }

    /**
     * copy mappings from the map to the store; flush the updates to disk
     * @param t Mappings to be stored in this hashtable.
     * @see java.util.Hashtable#putAll
     * @see #putAll(Map,boolean)
     * @see #flush
     */
    public synchronized void putAll(Map t) {
        putAll(t, true);
    }

    /**
     * copy mappings from the map to the store
     * @param t Mappings to be stored in this hashtable.
     * @param flush if true then flush the updates to disk
     * @see java.util.Hashtable#putAll
     * @see #putAll(Map)
     * @see #flush
     */
    public synchronized void putAll(Map t, boolean flush) {
        Iterator i = t.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry e = (Map.Entry) i.next();
            put(e.getKey(), e.getValue(), flush);
        }
    }

    /**
     * flush the contents of the store to disk
     * @see #flushFile
     */
    public synchronized void flush() {
        flushFile();
    }

    /**
     * remove all mappings from the store
     * @see java.util.Hashtable#clear
     * @see #clearFile
     */
    public synchronized void clear() {
        super.clear();
        clearFile();
    }

    /**
     * Update the disk file on changes
     * @param code the type of change
     * @param key the key that was affected
     * @param value the value that was affected
     */
    private synchronized void updateFile(int code, Object key, Object value) {
        try {
            // The record is appended after the in-memory change, so a failure here leaves memory
            // ahead of the file. That failure surfaces as a RuntimeException.
            pout.reset();
            pout.writeInt(code);                                          // Store code
            pout.writeObject(key);                                        // Store Key
            pout.writeObject(value);                                      // Store Value
            pout.flush();
            if (code == CODE_REMOVE) {
                count++;                                                  // Increase count on removal
            }
            // This compacts the log once removals outnumber live entries. For example, with 3
            // entries left, the 4th removal rewrites the file as 3 put records.
            if (count > size()) {                                             // If there are more removals than records then reorg
                flushFile();
            }
        } catch (IOException e) {
            throw new RuntimeException("Error in updating the file: " + file + "; raised by " + e);
        }
    }

    /**
     * Flush the in-memory buffer to the disk
     */
    private synchronized void flushFile() {
        try {
            pout.close();                                                 // Close the current file
            // The old log is kept as tmpfile until the full rewrite is flushed. A crash in between
            // leaves tmpfile, which recover() replays on the next start.
            file.renameTo(tmpfile);                                       // Rename it to a temp file
            pout = new ObjectOutputStream(new FileOutputStream(file));    // Open a new file
            Enumeration e = keys();                                           // Store the keys as PUTs
            while (e.hasMoreElements()) {
                Object o = e.nextElement();
                pout.writeInt(CODE_PUT);
                pout.writeObject(o);
                pout.writeObject(get(o));
            }
            pout.flush();
            tmpfile.delete();                                             // Delete the temp file
            // After the rewrite the log holds only puts, so the removal count starts again.
            count = 0;
        } catch (IOException e) {
            throw new RuntimeException("Error in flushing the file: " + file + "; raised by " + e);
        }
    }

    /**
     * clear the disk file
     */
    private synchronized void clearFile() {
        try {
            // Opening a new FileOutputStream truncates the file. The log then holds only the
            // stream header.
            pout.close();                                                 // close the file
            pout = new ObjectOutputStream(new FileOutputStream(file));    // open a new file
        } catch (IOException e) {
            throw new RuntimeException("Error in clearing the file: " + file + "; raised by " + e);
        }
        count = 0;
    }

    /**
     * restore the in-memory structures from the contents of the disk file
     */
    private synchronized void recover() {
        try {
            // If tmpfile already exists, an earlier rewrite was interrupted. That file is
            // replayed, and the partly written main file is overwritten at line 423.
            if (!tmpfile.exists() && file.exists()) {
                file.renameTo(tmpfile);                                   // If a file exists use it as a temp file
            }
            pout = new ObjectOutputStream(new FileOutputStream(file));    // Open/create a new file

            // Load existing table
            if (tmpfile.exists()) {
                ObjectInputStream pin = null;
                try {
                    pin = new ObjectInputStream(new FileInputStream(tmpfile));
                    // Records are read until the input reports no more buffered or available
                    // bytes. Codes other than put and remove are read and ignored.
                    while (pin.available() > 0) {                         // Read records from the temp file
                        int code = pin.readInt();// Load code and data
                        Object key = pin.readObject();
                        Object value = pin.readObject();
                        if (code == CODE_PUT) {
                            super.put(key, value);                            // Put
                        } else if (code == CODE_REMOVE) {
                            super.remove(key);                                // Remove
                        }
                    }
                } catch (Exception  e1) {
                    // Without autoRestore, the exception is rethrown here and wrapped at line 479
                    // into the constructor's RuntimeException.
                    if (!autoRestore) {
                        loc.traceThrowableT(500, "Cannot recover persistent hash table. Exception will be thrown!", e1);
                        throw e1;
                    } else {
                        // With autoRestore, any entries read before the failure stay in the table
                        // and are written to the new log below.
                        autoRestoreDone = e1;
                        loc.traceThrowableT(500, "Cannot recover persistent hash table. Table will be recreated!", e1);
                    }
                } finally {
                    if (pin != null) {
                        pin.close();
                    }
                }
                // The new log is written as a fresh snapshot containing one put per entry.
                Enumeration e = keys();                                       // Store the keys as PUTs
                while (e.hasMoreElements()) {
                    Object o = e.nextElement();
                    pout.writeInt(CODE_PUT);
                    pout.writeObject(o);
                    pout.writeObject(get(o));
                }
                pout.flush();
                if (autoRestoreDone == null) {
                    if (tmpfile.delete()) {
                        loc.debugT("PersistentHashtable was loaded succesfully from file.");
                    } else {
                        loc.infoT("PersistentHashtable was loaded succesfully from file. Temp file {0} could not be deleted", new Object[]{tmpfile});
                    }
                } else {
                    // The unreadable log is kept under a name made of the file name plus the
                    // current milliseconds, for example "store.dat1700000000000".
                    File backupFile = new File(file.toString() + System.currentTimeMillis());
                    if (tmpfile.renameTo(backupFile)) {
                        loc.warningT("PersistentHashtable {0} was recreated. Original file was renamed to: {1}", new Object[]{file, backupFile});
                    } else {
                        loc.warningT("PersistentHashtable {0} was recreated. Original could not be renamed and was left as {1}", new Object[]{file, tmpfile});
                    }
                }

            }

        } catch (Exception e) {
            throw new RuntimeException("Error in recovering from the file: " + file, e);
        }
    }

    /**
     * close the disk file
     */
    protected void finalize() throws Throwable {
        try {
            pout.close();
        } finally {
            super.finalize();
        }
    }

    /**
     * return the exception caught during initialization
     * @return null or the exception that caused the map to be re-created
     */
    public Exception isAutoRestoreDone() {
        // Despite the name, this returns the failure cause rather than a boolean. Null means the
        // file was read fully or there was nothing to read.
        return autoRestoreDone;
    }
}
