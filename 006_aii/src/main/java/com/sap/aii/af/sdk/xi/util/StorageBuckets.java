/*
 * Keeps keyed values as files in numbered bucket directories under one root: bucket 0 is the
 * initial bucket, bucket 1 is a trash bucket, and any further buckets are numbered from 2. An
 * in-memory table maps each key to the bucket that holds it. The table is rebuilt from the
 * directories at construction and is updated by every store, move and delete, all of which lock
 * the instance. Values are written as serialized objects, UTF-8 text or raw bytes, and must be
 * read back in the same mode. A reader that finds a key absent can wait, up to a timeout, on a
 * per-bucket, per-key lock object that a later store or move notifies.
 */
package com.sap.aii.af.sdk.xi.util;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.lang.BinaryBuffer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;

public class StorageBuckets{
    private final File storageroot;
    /**
     * Indexed by bucket id; entry i is the directory named i under the root.
     */
    private final File buckets[];
    private final Integer bucketkeys[];
    /**
     * Maps each key to an Integer bucket id taken from bucketkeys. Keys whose files are in the
     * trash bucket have no entry, and each key maps to a single bucket even when its file name
     * appears in several directories.
     */
    private Hashtable table;
    /**
     * One map per bucket, from key to the monitor that readers of that key wait on. An entry lives
     * from the first wait on the key until the next release for that key in that bucket.
     */
    private Hashtable syncwaits[];

    public static final int BUCKET_ID_INIT =0;
    public static final int BUCKET_ID_TRASH=1;
    private static final int STORE_MODE_OBJECT=0;
    private static final int STORE_MODE_STRING=1;
    private static final int STORE_MODE_BINARY=2;

    public StorageBuckets(String rootname) throws IOException{
        this(rootname, 0);
    }

    public StorageBuckets(String rootname, int num) throws IOException{
        this(new File(rootname), num);
    }

    public StorageBuckets(File root) throws IOException{
        this(root, 0);
    }

    public StorageBuckets(File root, int num) throws IOException
    {
        // The two fixed buckets come first, so num extra buckets give ids 0 to num+1; for example,
        // num 3 gives directories 0 to 4.
        int bsize = num+2;

        storageroot = root;
        buckets = new File[bsize];
        bucketkeys = new Integer[bsize];
        for (int i=0;i<bsize;++i) bucketkeys[i] = new Integer(i);

        // An existing directory is reused, and the files already in it are picked up below.
        if(!storageroot.isDirectory() && !storageroot.mkdir())
            throw new IOException("Can't create the working directory at "+storageroot.getPath());

        for (int i=0;i<bsize;++i)
        {
            File d = buckets[i] = new File(storageroot, Integer.toString(i));
            if(!d.isDirectory() && !d.mkdir())
                throw new IOException("Can't create working directory "+d.getPath());
        }

        table = new Hashtable();
        for (int i=0;i<bsize;++i)
        {
            // Trashed files stay on disk but are not loaded, so their keys count as absent and can
            // be stored again.
            if (i==BUCKET_ID_TRASH) continue;
            File flist[] = buckets[i].listFiles();
            // Buckets are scanned in id order, so a file name found in two buckets ends up mapped
            // to the higher id.
            for (int j=0;j<flist.length;++j)
                table.put(flist[j].getName(), bucketkeys[i]);
        }

        syncwaits = new Hashtable[bsize];
        for (int i=0;i<bsize;++i) syncwaits[i] = new Hashtable();
    }

    public synchronized boolean store(Serializable o, String key, int tobid) throws IOException{
        return store(o, key, tobid, STORE_MODE_OBJECT);
    }

    public synchronized boolean storeString(String o, String key, int tobid) throws IOException{
        return store(o, key, tobid, STORE_MODE_STRING);
    }

    public synchronized boolean storeBinary(Binary o, String key, int tobid) throws IOException{
        return store(o, key, tobid, STORE_MODE_BINARY);
    }

    /**
     * Shared by all store variants. A key already present in any non-trash bucket is refused with
     * false rather than overwritten, whatever target bucket is asked for.
     */
    private synchronized boolean store(Serializable o, String key, int tobid, int mode) throws IOException
    {
        Integer in = (Integer)table.get(key);
        if (in!=null) return false;

        saveobj(o, key, tobid, mode);

        // The table is updated before the waiters are woken, so a woken reader's recheck finds the
        // key. The second release reaches readers that wait for the key in any bucket.
        table.put(key, bucketkeys[tobid]);
        syncrelease(tobid, key);
        syncrelease(BUCKET_ID_TRASH, key);
        return true;
    }

    public synchronized boolean store(Serializable o, String key) throws IOException{
        return store(o, key, 0, STORE_MODE_OBJECT);
    }

    public synchronized boolean storeString(String o, String key) throws IOException{
        return store(o, key, 0, STORE_MODE_STRING);
    }

    public synchronized boolean storeBinary(Binary o, String key) throws IOException{
        return store(o, key, 0, STORE_MODE_BINARY);
    }

    /**
     * Lists file names straight from the directory, so for the trash bucket, or for files added
     * after construction, it can show names the table does not know.
     */
    public synchronized String[] list(int bid) throws IOException{
        return buckets[bid].list();
    }

    public synchronized boolean move(String key, int tobid) throws IOException
    {
        Integer in = (Integer)table.get(key);
        return (in!=null)?moveIfStored(key, tobid, in.intValue()):false;
    }

    /**
     * Returns true when the key is now in tobid or was already there, and false when it is not
     * recorded in frombid. Moving out of trash is refused, so a trashed key can only come back
     * through store.
     */
    public synchronized boolean moveIfStored(String key, int tobid, int frombid) throws IOException
    {
        if (frombid == BUCKET_ID_TRASH) return false;

        Integer in = (Integer)table.get(key);
        File sf = new File(buckets[frombid], key);
        // A file placed in the bucket directory after construction is adopted into the table here,
        // as long as the key is not already mapped to a bucket.
        if (in==null && sf.exists())
        {
            in = bucketkeys[frombid];
            table.put(key, in);
        }

        if (in==null || in.intValue()!=frombid) return false;
        if (tobid==frombid) return true;

        File df = new File(buckets[tobid], key);
        sf.renameTo(df);
        // Trashing drops the key from the table, so a later store under the same key is accepted.
        if (tobid==BUCKET_ID_TRASH)
        {
            table.remove(key);
        }
        else
        {
            table.put(key, bucketkeys[tobid]);
            syncrelease(tobid, key);
            syncrelease(BUCKET_ID_TRASH, key);
        }
        return true;
    }

    public synchronized boolean delete(String key) throws IOException
    {
        Integer in = (Integer)table.get(key);
        return (in!=null)?moveIfStored(key, BUCKET_ID_TRASH, in.intValue()):false;
    }

    public synchronized boolean deleteIfStored(String key, int frombid) throws IOException
    {
        return moveIfStored(key, BUCKET_ID_TRASH, frombid);
    }

    /**
     * Takes its key list from the directories, not the table, so files added after construction
     * are trashed as well through the adoption step in moveIfStored.
     */
    public synchronized void deleteAll() throws IOException
    {
        for (int i=0;i<buckets.length;++i)
        {
            if (i==BUCKET_ID_TRASH) continue;
            File flist[] = buckets[i].listFiles();
            for (int j=0;j<flist.length;++j)
                moveIfStored(flist[j].getName(), BUCKET_ID_TRASH, i);
        }
    }

    /**
     * The read methods are not synchronized on the instance, so a reader blocked in a wait does
     * not hold back the stores and moves that would wake it. A timeout of 0 returns null at once,
     * and a negative timeout waits with no limit.
     */
    public Object read(String key, long timeout) throws IOException
    {
        return loadobjsync(key, timeout, STORE_MODE_OBJECT);
    }

    public Object readString(String key, long timeout) throws IOException
    {
        return loadobjsync(key, timeout, STORE_MODE_STRING);
    }

    public Object readBinary(String key, long timeout) throws IOException
    {
        return loadobjsync(key, timeout, STORE_MODE_BINARY);
    }

    /**
     * Reads only if the key is in frombid, waiting for it to arrive there. A request on the trash
     * bucket returns null, since trashed keys have no table entry.
     */
    public Object readIfStored(String key, int frombid, long timeout) throws IOException
    {
        if (frombid == BUCKET_ID_TRASH) return null;

        return loadobjsync(key, frombid, timeout, STORE_MODE_OBJECT);
    }

    public Object readStringIfStored(String key, int frombid, long timeout) throws IOException
    {
        if (frombid == BUCKET_ID_TRASH) return null;

        return loadobjsync(key, frombid, timeout, STORE_MODE_STRING);
    }

    public Object readBinaryIfStored(String key, int frombid, long timeout) throws IOException
    {
        if (frombid == BUCKET_ID_TRASH) return null;

        return loadobjsync(key, frombid, timeout, STORE_MODE_BINARY);
    }

    /**
     * Returns the key's bucket id, or -1 for an unknown or trashed key. It reads the table without
     * locking the instance.
     */
    public int getBucket(String key)
    {
        Integer kin = (Integer)table.get(key);
        return (kin==null)?-1:kin.intValue();
    }

    /**
     * The mode fixes the file format: a string written with storeString must be read with
     * readString, because object mode expects Java serialization data.
     */
    private synchronized void saveobj(Object o, String key, int tobid, int mode) throws IOException
    {
        SafeFileOutputStream out = new SafeFileOutputStream(new File(buckets[tobid], key));
        try 
        {
            if (mode==STORE_MODE_STRING || mode==STORE_MODE_BINARY)
            {
                byte[] tb=null;
                if (mode==STORE_MODE_STRING) tb = ((String)o).getBytes("UTF-8");
                else tb = ((Binary)o).toByteArray();
                out.write(tb);
            }
            else
            {
                ObjectOutputStream oout = new ObjectOutputStream(out);
                oout.writeObject(o);
                oout.flush();
            }
        } finally
        {
            out.close();
        }
    }

    /**
     * Text and binary modes read the whole file. A ClassNotFoundException from deserialization is
     * rethrown as an IOException that carries only its message.
     */
    private synchronized Object loadobj(String key, int frombid, int mode) throws IOException
    {
        try {
            File f = new File(buckets[frombid], key);
            FileInputStream in = new FileInputStream(f);
            Object o=null;
            try
            {
                if (mode==STORE_MODE_STRING || mode==STORE_MODE_BINARY)
                {
                    // Copies 512 bytes at a time until end of file; for example, a 1300-byte file
                    // takes reads of 512, 512 and 276 before -1 ends the loop.
                    byte[] tb = new byte[512];
                    BinaryBuffer tbbuf = new BinaryBuffer(512);
                    for(;;)
                    {
                        int tbn = in.read(tb);
                        if (tbn<0) break;
                        tbbuf.append(tb, 0, tbn);
                    }
                    Binary tbin = tbbuf.toBinary();
                    if (mode==STORE_MODE_STRING)
                    {
                        o = tbin.toString("UTF-8");
                    }
                    else
                    {
                        o = tbin;
                    }
                }
                else
                {
                    ObjectInputStream oin = new ObjectInputStream(in);
                    o = oin.readObject();
                }
            }
            finally
            {
                in.close();
            }
            return o;
        }
        catch(ClassNotFoundException e)
        {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Checks the table, waits once if the key is not yet in frombid, then checks again. A
     * timed-out, spurious or interrupted wake-up gives null rather than a second wait.
     */
    private Object loadobjsync(String key, int frombid, long timeout, int mode) throws IOException
    {
        Integer kin = (Integer)table.get(key);
        if (kin==null || kin.intValue()!=frombid)
        {
            if (timeout==0) return null;
            syncwait(frombid, key, timeout);
            kin = (Integer)table.get(key);
            if (kin==null || kin.intValue()!=frombid) return null;
        }

        return loadobj(key, frombid, mode);
    }

    /**
     * Works like the bucket variant, but accepts the key in whichever bucket the table holds for
     * it after the wait.
     */
    private Object loadobjsync(String key, long timeout, int mode) throws IOException
    {
        Integer kin = (Integer)table.get(key);
        if (kin==null)
        {
            if (timeout==0) return null;
            // readers waiting for a key in any bucket park on the trash bucket's lock
            syncwait(BUCKET_ID_TRASH, key, timeout);
            kin = (Integer)table.get(key);
            if (kin==null) return null;
        }

        // The Integer bucket id is unboxed here to pick the directory to read from.
        return loadobj(key, kin, mode);
    }

    /**
     * Runs with the instance locked, after the table update. Removing the entry makes the next
     * waiter for the key register a fresh lock object.
     */
    private void syncrelease(int frombid, String key)
    {
        Object lock = syncwaits[frombid].get(key);
        if (lock==null) return;

        synchronized(lock)
        {
            lock.notifyAll();
        }

        syncwaits[frombid].remove(key);
    }

    /**
     * Blocks for at most timeout milliseconds, or with no limit when timeout is negative. An
     * interruption just returns and leaves the decision to the caller's table recheck.
     */
    private void syncwait(int frombid, String key, long timeout)
    {
        Object lock;
        // Looked up and registered in one step, so a second reader of the key shares the monitor
        // instead of replacing it.
        synchronized(syncwaits[frombid])
        {
            lock = syncwaits[frombid].get(key);
            if (lock==null) syncwaits[frombid].put(key, lock = new Object());
        }

        try
        {
            synchronized(lock)
            {
                // A store between the caller's table check and the registering of this lock found
                // nothing to notify, so the table is checked once more before waiting.
                Integer kin = (Integer)table.get(key);
                if (kin!=null && (frombid==BUCKET_ID_TRASH || kin.intValue()==frombid)) return;
                if (timeout<0)
                {
                    lock.wait();
                }
                else
                {
                    lock.wait(timeout);
                }
            }
        }
        catch(InterruptedException e){}
    }
}
