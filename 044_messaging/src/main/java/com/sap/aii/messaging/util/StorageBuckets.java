/*
 * Keeps values as files in numbered bucket directories under a root, and records in an in-memory
 * table which bucket holds each key. Store methods write a file and record its key. Move methods
 * rename the file between bucket directories. Read methods load it back and can block until a
 * store or move into the wanted bucket wakes them. Bucket 1 is the trash: moving a key there drops
 * it from the table, and its wait table serves readers that accept any bucket. A file carries no
 * marker of its encoding, so a value must be read in the same mode it was stored with.
 */
package com.sap.aii.messaging.util;

import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.lang.BinaryBuffer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;

public class StorageBuckets
{
    /**
     * Root directory; bucket i is its subdirectory named by the decimal index i, so "0", "1" and
     * so on.
     */
    private final File storageroot;
    private final File[] buckets;
    private final Integer[] bucketkeys;

    /**
     * Maps a key, which is also the file name, to the Integer of its bucket. A key is held in at
     * most one bucket, and keys moved to trash are removed.
     */
    private Hashtable table;

    /**
     * One map per bucket from key to the monitor object that readers waiting for that key wait on;
     * an entry is dropped once it has been notified.
     */
    private Hashtable[] syncwaits;

    public static final int BUCKET_ID_INIT = 0;
    public static final int BUCKET_ID_TRASH = 1;

    /**
     * Java serialization, UTF-8 text, or the raw bytes of a Binary.
     */
    private static final int STORE_MODE_OBJECT = 0;
    private static final int STORE_MODE_STRING = 1;
    private static final int STORE_MODE_BINARY = 2;

    public StorageBuckets(String rootname)
        throws IOException
    {
        this(rootname, BUCKET_ID_INIT);
    }

    public StorageBuckets(String rootname, int num)
        throws IOException
    {
        this(new File(rootname), num);
    }

    public StorageBuckets(File root)
        throws IOException
    {
        this(root, BUCKET_ID_INIT);
    }

    /**
     * For example, num 3 gives directories 0 to 4 under root: 0 is init, 1 is trash and 2 to 4 are
     * for the caller. Throws IOException when the root or a bucket directory is missing and mkdir
     * fails.
     */
    public StorageBuckets(File root, int num)
        throws IOException
    {
        // the init and trash buckets come on top of the requested ones
        final int bsize = num + 2;

        storageroot = root;
        buckets = new File[bsize];
        bucketkeys = new Integer[bsize];

        for(int i = 0; i < bsize; i++)
        {
            bucketkeys[i] = new Integer(i);
        }

        do
        {
            // Only the root itself is created, with mkdir, so its parent directory must already
            // exist.
            if(storageroot.isDirectory()) break;
            if(!storageroot.mkdir())
            {
                throw new IOException("Can't create the working directory at " + storageroot.getPath());
            }
        } while(false);

        for(int i = 0; i < bsize; i++)
        {
            File d;
            buckets[i] = d = new File(storageroot, Integer.toString(i));

            if(d.isDirectory()) continue;

            if(!d.mkdir())
                throw new IOException("Can't create working directory " + d.getPath());
        }

        table = new Hashtable();

        // Rebuilds the table from files left on disk, so keys survive a new instance. If one name
        // exists in several buckets, the highest index wins because later puts overwrite. Trash is
        // skipped, so deleted files stay unknown.
        for(int i = 0; i < bsize; i++)
        {
            if(i == BUCKET_ID_TRASH) continue;

            File[] flist = buckets[i].listFiles();

            for(int j = 0; j < flist.length; j++)
            {
                table.put(flist[j].getName(), bucketkeys[i]);
            }
        }

        syncwaits = new Hashtable[bsize];

        for(int i = 0; i < bsize; i++)
            syncwaits[i] = new Hashtable();
    }

    public synchronized boolean store(Serializable o,String key,int tobid)
        throws IOException
    {
        return store(o,key,tobid, STORE_MODE_OBJECT);
    }

    public synchronized boolean storeString(String o, String key, int tobid)
        throws IOException
    {
        return store(o,key,tobid, STORE_MODE_STRING);
    }

    public synchronized boolean storeBinary(Binary o, String key, int tobid)
        throws IOException
    {
        return store(o,key,tobid, STORE_MODE_BINARY);
    }

    /**
     * Returns false without writing when the key is known in any bucket. The table is updated only
     * after saveobj returns, so a write that throws leaves the key unrecorded. A tobid outside 0
     * to num+1 throws ArrayIndexOutOfBoundsException.
     */
    private synchronized boolean store(Serializable o, String key, int tobid, int mode)
        throws IOException
    {
        Integer in = (Integer) table.get(key);

        if(in != null)
        {
            return false;
        }

        saveobj(o, key, tobid, mode);

        table.put(key, bucketkeys[tobid]);

        // waiters on the trash bucket are those waiting for the key in any bucket
        syncrelease(tobid, key);
        syncrelease(BUCKET_ID_TRASH, key);

        return true;
    }

    public synchronized boolean store(Serializable o,String key)
        throws IOException
    {
        return store(o,key,BUCKET_ID_INIT, STORE_MODE_OBJECT);
    }

    public synchronized boolean storeString(String o, String key)
        throws IOException
    {
        return store(o,key,BUCKET_ID_INIT, STORE_MODE_STRING);
    }

    public synchronized boolean storeBinary(Binary o, String key)
        throws IOException
    {
        return store(o,key,BUCKET_ID_INIT, STORE_MODE_BINARY);
    }

    /**
     * Lists the directory itself, so for bucket 1 it shows trashed files, and it may show files
     * the table does not know. File.list returns null if the directory cannot be read.
     */
    public synchronized String[] list(int bid)
        throws IOException
    {
        return buckets[bid].list();
    }

    /**
     * Moves from whichever bucket the table says holds the key; returns false for an unknown key.
     */
    public synchronized boolean move(String key, int tobid)
        throws IOException
    {
        Integer in = (Integer)table.get(key);

        return (in != null) ? moveIfStored(key, tobid, in.intValue()) : false;
    }

    /**
     * Returns true when the key is in frombid, at once if tobid equals frombid, and false when it
     * is unknown or in another bucket. A file found in frombid but missing from the table is first
     * added to the table.
     */
    public synchronized boolean moveIfStored(String key, int tobid, int frombid)
        throws IOException
    {
        if(frombid == BUCKET_ID_TRASH) return false;

        Integer in = (Integer)table.get(key);
        File sf = new File(buckets[frombid], key);

        if((in == null) && sf.exists())
        {
            in = bucketkeys[frombid];
            table.put(key, in);
        }

        do
        {
            if(in == null) break;
            if(in.intValue() != frombid) break;

            if(tobid == frombid) return true;

            File df = new File(buckets[tobid], key);
            sf.renameTo(df);

            // A move to trash only drops the key, so no waiting reader is woken. Any other target
            // updates the table and wakes readers of that bucket and readers of any bucket.
            if(tobid == BUCKET_ID_TRASH)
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

        } while(false);

        return false;
    }

    public synchronized boolean delete(String key)
        throws IOException
    {
        Integer in = (Integer)table.get(key);

        // The literal 1 is BUCKET_ID_TRASH, so this is move with trash as the target.
        return (in != null) ? moveIfStored(key, 1, in.intValue()) : false;
    }

    public synchronized boolean deleteIfStored(String key, int frombid)
        throws IOException
    {
        return moveIfStored(key, BUCKET_ID_TRASH, frombid);
    }

    public synchronized void deleteAll()
        throws IOException
    {
        File[] flist;

        // Walks the directories rather than the table, so files on disk that the table lacks are
        // also trashed, through moveIfStored's adoption step.
        for(int i = 0; i < buckets.length; i++)
        {
            if(i == BUCKET_ID_TRASH) continue;

            flist = buckets[i].listFiles();

            for(int j = 0; j < flist.length; j++)
            {
                moveIfStored(flist[j].getName(), 1, i);
            }
        }
    }

    /**
     * Not synchronized on this, so a reader blocked in syncwait does not hold the lock that store
     * and move need in order to wake it. A timeout of 0 returns null at once for an absent key. A
     * negative timeout waits without limit, and a positive one waits up to that many milliseconds.
     */
    public Object read(final String key, final long timeout)
        throws IOException
    {
        return loadobjsync(key, timeout, STORE_MODE_OBJECT);
    }

    public Object readString(final String key, final long timeout)
        throws IOException
    {
        return loadobjsync(key, timeout, STORE_MODE_STRING);
    }

    public Object readBinary(final String key, final long timeout)
        throws IOException
    {
        return loadobjsync(key, timeout, STORE_MODE_BINARY);
    }

    /**
     * Returns the value only if the key is in frombid. For trash it always returns null without
     * waiting.
     */
    public Object readIfStored(final String key, final int frombid, final long timeout)
        throws IOException
    {
        if(frombid == BUCKET_ID_TRASH) return null;

        return loadobjsync(key, frombid, timeout, STORE_MODE_OBJECT);
    }

    public Object readStringIfStored(final String key, final int frombid, final long timeout)
        throws IOException
    {
        if(frombid == BUCKET_ID_TRASH) return null;

        return loadobjsync(key, frombid, timeout, STORE_MODE_STRING);
    }

    public Object readBinaryIfStored(final String key, final int frombid, final long timeout)
        throws IOException
    {
        if(frombid == BUCKET_ID_TRASH) return null;

        return loadobjsync(key, frombid, timeout, STORE_MODE_BINARY);
    }

    /**
     * Returns -1 for a key the table does not hold, which includes trashed keys.
     */
    public int getBucket(final String key)
    {
        Integer kin = (Integer)table.get(key);

        return (kin == null) ? -1 : kin.intValue();
    }

    /**
     * o must be a String in STORE_MODE_STRING and a Binary in STORE_MODE_BINARY, or the cast
     * throws ClassCastException.
     */
    private synchronized void saveobj(Object o, String key, int tobid, int mode)
        throws IOException
    {
        ObjectOutputStream oout;
        byte[] tb = null;

        SafeFileOutputStream out = new SafeFileOutputStream(new File(buckets[tobid], key));

        if(mode == STORE_MODE_STRING || mode == STORE_MODE_BINARY)
        {
            if(mode == STORE_MODE_STRING)
                tb = ((String)o).getBytes("UTF-8");
            else
                tb = ((Binary)o).toByteArray();

            out.write(tb);
        }
        else
        {
            // The object stream is flushed before out is closed, so its buffered bytes reach the
            // file.
            oout = new ObjectOutputStream(out);
            oout.writeObject(o);
            oout.flush();
        }

        out.close();
    }

    private synchronized Object loadobj(String key, int frombid, int mode)
        throws IOException
    {
        Object o = null;

        try
        {
            File f = new File(buckets[frombid], key);
            FileInputStream in = new FileInputStream(f);
            ObjectInputStream oin;
            byte[] tb;
            int tbn;

            // Reads the whole file in 512-byte chunks until read returns -1. For example, a
            // 1300-byte file usually takes reads of 512, 512 and 276 bytes.
            if(mode == STORE_MODE_STRING || mode == STORE_MODE_BINARY)
            {
                tb = new byte[512];
                BinaryBuffer tbbuf = new BinaryBuffer(512);

                while((tbn = in.read(tb)) >= 0)
                    tbbuf.append(tb, 0, tbn);

                Binary tbin = tbbuf.toBinary();

                if(mode == STORE_MODE_STRING)
                    o = tbin.toString("UTF-8");
                else
                    o = tbin;
            }
            else
            {
                // A file written in text or binary mode has no serialization header, so
                // ObjectInputStream rejects it with an IOException.
                oin = new ObjectInputStream(in);
                o = oin.readObject();
            }

            in.close();
        }
        catch(ClassNotFoundException e)
        {
            // Rewrapped so callers handle only IOException; only the message is kept.
            throw new IOException(e.getMessage());
        }

        return o;
    }

    /**
     * Loads at once if the table places the key in frombid. Otherwise it waits once on frombid's
     * monitor and checks the table again, and returns null if the key is still absent or in
     * another bucket. A timed-out or interrupted wait also leads to null.
     */
    private Object loadobjsync(String key, int frombid, long timeout, int mode)
        throws IOException
    {
        Integer kin = (Integer)table.get(key);

        do
        {
            if(kin == null) break;
            if(kin.intValue() != frombid) break;

            return loadobj(key, frombid, mode);

        } while(false);

        if(timeout == 0)
            return null;

        syncwait(frombid, key, timeout);

        kin = (Integer)table.get(key);

        do
        {
            if(kin != null)
            {
                if(kin.intValue() != frombid) break;
            }
            else
            {
                break;
            }

            return loadobj(key, frombid, mode);

        } while(false);

        return null;
    }

    /**
     * Any-bucket variant: it waits on the trash bucket's map, which store and move wake for every
     * target bucket, and then loads from whatever bucket the key is in.
     */
    private Object loadobjsync(String key, long timeout, int mode)
        throws IOException
    {
        Integer kin = (Integer)table.get(key);

        if(kin == null)
        {
            if(timeout == 0)
                return null;

            // the trash bucket's waiters are released whenever the key is stored anywhere
            syncwait(BUCKET_ID_TRASH, key, timeout);

            kin = (Integer)table.get(key);

            if(kin == null)
                return null;
        }

        return loadobj(key, kin.intValue(), mode);
    }

    /**
     * Called by store and move while they hold this. It wakes every reader of the key in that
     * bucket, then drops the entry so later readers register a new monitor.
     */
    private void syncrelease(int frombid, String key)
    {
        Object lock = syncwaits[frombid].get(key);
        if(lock == null) return;

        synchronized(lock)
        {
            lock.notifyAll();
        }

        syncwaits[frombid].remove(key);
    }

    private void syncwait(int frombid, String key, long timeout)
    {
        Object lock;

        // Looked up and registered in one step, so a second reader of the key shares the monitor
        // instead of replacing it.
        synchronized(syncwaits[frombid])
        {
            lock = syncwaits[frombid].get(key);

            if(lock == null)
                syncwaits[frombid].put(key, lock = new Object());
        }

        try
        {
            synchronized(lock)
            {
                // A store between the caller's table check and the registering of this lock found
                // nothing to notify, so the table is checked once more before waiting.
                Integer kin = (Integer)table.get(key);
                // Trash waiters accept the key in any bucket; other waiters accept it only in
                // frombid.
                if(kin != null && (frombid == BUCKET_ID_TRASH || kin.intValue() == frombid)) return;
                // A negative timeout waits until notified. An InterruptedException ends the wait
                // silently, and the caller then checks the table again.
                if(timeout < 0)
                    lock.wait();
                else
                    lock.wait(timeout);
            }
        }
        catch(InterruptedException e) { }
    }
}
