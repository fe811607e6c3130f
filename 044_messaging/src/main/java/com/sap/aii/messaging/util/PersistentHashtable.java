package com.sap.aii.messaging.util;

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
 * This class is a persistent version for java.util.Hashtable.
 * It only implements those methods where table will grow durably.
 * To get this data to persist across program invocations,
 * you have to pass in the name of the file to use.
 * The in-memory data structure and the disk file are kept consistent automatically.
 * @see        java.util.Hashtable
 */
public class PersistentHashtable extends Hashtable
{
  /**
   * The file holds a log of put and remove records; tmpfile is the previous log, present only
   * while a rewrite or recovery is in progress.
   */
  private File file, tmpfile;
  private ObjectOutputStream pout;

  private static final int CODE_PUT = 1;
  private static final int CODE_REMOVE = 2;
  /**
   * Counts remove records logged since the last full rewrite; once it exceeds the table size, the
   * log is compacted.
   */
  private int count;

  /**
   * Constructs a new, empty Hashtable with the specified file, initial capacity and
   * load factor. The capacity is the number of buckets in the hash table, and the
   * initial capacity is simply the capacity at the time the hash table is created.
   * Note that the hash table is open: in the case of a "hash collision", a single
   * bucket stores multiple entries, which must be searched sequentially. The load
   * factor is a measure of how full the hash table is allowed to get before its
   * capacity is automatically increased. The initial capacity and load factor parameters
   * are merely hints to the implementation. The exact details as to when and whether the
   * rehash method is invoked are implementation-dependent. Generally, a lower load factor
   * offers better performance at the cost of higher space consumption. If the initial
   * capacity is greater than the maximum number of entries divided by the load factor,
   * no rehashing operations will ever occur.
   * @param    file              a file object
   * @param    initialCapacity   the initial number of buckets.
   * @param    loadFactor        the load factor.
   */
  public PersistentHashtable( File file, int initialCapacity, float loadFactor )
  throws IOException
  {
    super( initialCapacity, loadFactor );
    this.file = file;
    tmpfile = new File( file.toString() + ".tmp" );
    // Recovery must run before any put, since it opens pout, which every update writes to.
    recover();
  }

  /**
   * Constructs a new, empty Hashtable with the specified file, initial capacity
   * and with default load factor (0.75).
   * @param    file             a file object.
   * @param    initialCapacity  the initial number of buckets.
   */
  public PersistentHashtable( File file, int initialCapacity )
  throws IOException
  {
    this( file, initialCapacity, 0.75f );
  }

  /**
   * Constructs a new, empty Hashtable with the specified file, default capacity
   * and load factor. The default capacity is 11 and the default is 0.75.
   * @param file A file object.
   */
  public PersistentHashtable( File file )
  throws IOException
  {
    this( file, 11, 0.75f );
  }

  /**
   * Maps the passed <code>key</code> to the specified <code>value</code> in this Hashtable.
   * Neither the key nor the value can be <code>null</code>. The value can be retrieved by calling
   * the <code>get</code> method with a key that is equal to the original key.
   * @param key        the hashtable key
   * @param value      the value
   * @exception NullPointerException  If the key or value is <code>null</code>.
   * @see             Object#equals(Object)
   * @see             Hashtable#get(Object)
   * @return          the previous value of the specified key in this hashtable, or
   *                  <code>null</code> if it did not have one.
   */
  public synchronized Object put( Object key, Object value )
  {
    return put( key, value, true );
  }

  /**
   * Maps the passed <code>key</code> to the specified <code>value</code> in this Hashtable.
   * Neither the key nor the value can be <code>null</code>. The value can be retrieved by calling
   * the <code>get</code> method with a key that is equal to the original key.
   * @param key        the hashtable key
   * @param value      the value
   * @param flush      whether to update the file or not
   * @exception NullPointerException  If the key or value is <code>null</code>.
   * @see             Object#equals(Object)
   * @see             Hashtable#get(Object)
   * @return          the previous value of the specified key in this hashtable, or
   *                  <code>null</code> if it did not have one.
   */
  public synchronized Object put( Object key, Object value, boolean flush )
  {
    // The in-memory table changes first; if the file write then fails, the table keeps the new
    // entry while the caller gets a RuntimeException.
    Object o = super.put( key, value );
    // With flush false the change lives only in memory and is lost on the next recovery unless
    // flush() is called later.
    if ( flush ) updateFile( CODE_PUT, key, value );
    return o;
  }

  /**
   * Removes the key (and its corresponding value) from this Hashtable. This method
   * does nothing if the key is not in the hashtable.
   * @param   key   The key that needs to be removed.
   * @return  The value to which the key had been mapped in this hashtable, or
   *          <code>null</code> if the key did not have a mapping.
   */
  public synchronized Object remove( Object key )
  {
    return remove( key, true );
  }

  /**
   * Removes the key (and its corresponding value) from this Hashtable. This method
   * does nothing if the key is not in the hashtable.
   * @param   key    The key that needs to be removed.
   * @param   flush  Whether to update the file or not.
   * @return  The value to which the key had been mapped in this hashtable, or
   *          <code>null</code> if the key did not have a mapping.
   */
  public synchronized Object remove( Object key, boolean flush )
  {
    Object o = super.remove( key );
    if ( flush ) updateFile( CODE_REMOVE, key, null );
    return o;
  }

  /**
   * Copies all of the mappings from the specified Map to this Hashtable. These mappings
   * will replace any mappings that this hashtable had for any of the keys currently in
   * the specified Map.
   * @param    t    Mappings to be stored in this hashtable.
   * @exception  NullPointerException  if the specified Map is null.
   */
  public synchronized void putAll( Map t )
  {
    putAll( t, true );
  }

  /**
   * Copies all of the mappings from the specified Map to this Hashtable. These mappings
   * will replace any mappings that this hashtable had for any of the keys currently in
   * the specified Map.
   * @param    t      Mappings to be stored in this hashtable.
   * @param    flush  Whether to update the file or not.
   * @exception  NullPointerException  if the specified Map is null.
   */
  public synchronized void putAll( Map t, boolean flush )
  {
    for (Iterator iter = t.entrySet().iterator(); iter.hasNext();) {
        Map.Entry e = (Map.Entry) iter.next();
        // Each entry goes through put with the same flag, so it is logged as a separate record.
        put( e.getKey(), e.getValue(), flush );
    }
  }

  /**
   * Rewrites the data file from the current content of the hashtable.
   */
  public synchronized void flush()
  {
    flushFile();
  }

  /**
   * Clears this hashtable so that it contains no keys.
   */
  public synchronized void clear()
  {
    super.clear();
    // The file is truncated to an empty stream, so recovery after clear starts from an empty
    // table.
    clearFile();
  }

  // Private methods.

  private synchronized void updateFile( int code, Object key, Object value )
  {
    try
    {
      // Each record is an int code followed by two objects; a remove writes a null value so
      // recovery can read every record the same way.
      pout.reset();
      pout.writeInt( code );
      pout.writeObject( key );
      pout.writeObject( value );
      pout.flush();

      if ( code == CODE_REMOVE ) count++;
      // Example: with 3 entries and 4 logged removes, the log is rewritten as 3 put records and
      // the counter resets.
      if ( count > size() ) flushFile();
    }
    catch ( IOException e )
    { throw new RuntimeException( "Error in updating the file: " + file + "; " + "raised by " + e ); }
  }

  private synchronized void flushFile()
  {
    try
    {
      pout.close();
      // The old log is moved to tmpfile before the new one is written, so a crash mid-write leaves
      // tmpfile for recover() to replay.
      file.renameTo( tmpfile );
      pout = new ObjectOutputStream( new FileOutputStream( file ) );
      for ( Enumeration keyEnum = keys(); keyEnum.hasMoreElements(); )
      {
        Object o = keyEnum.nextElement();
        pout.writeInt( CODE_PUT );
        pout.writeObject( o );
        pout.writeObject( get( o ) );
      }
      pout.flush();
      // tmpfile is removed only after the complete snapshot has been flushed; its absence marks
      // file as authoritative.
      tmpfile.delete();

      count = 0;
    }
    catch ( IOException e )
    { throw new RuntimeException( "Error in flushing the file: " + file + "; " + "raised by " + e ); }
  }

  private synchronized void clearFile()
  {
    try
    {
      pout.close();
      pout = new ObjectOutputStream( new FileOutputStream( file ) );
    }
    catch ( IOException e )
    { throw new RuntimeException( "Error in clearing the file: " + file + "; " + "raised by " + e ); }
    count = 0;
  }

  private synchronized void recover()
  {
    try
    {
      // If no tmpfile exists, the current file is moved aside so it can be replayed; an existing
      // tmpfile means an interrupted rewrite and is preferred over the partial file.
      if ( !tmpfile.exists() && file.exists() ) file.renameTo( tmpfile );

      // Opening file truncates it and writes a fresh stream header; the replayed snapshot is
      // appended after it.
      pout = new ObjectOutputStream( new FileOutputStream( file ) );

      if ( tmpfile.exists() )
      {
        ObjectInputStream pin = new ObjectInputStream( new FileInputStream( tmpfile ) );

        // Replay continues while bytes remain buffered in the stream; records are applied in
        // logged order so the last put or remove for a key wins.
        while ( pin.available() > 0 )
        {
          int code = pin.readInt();
          Object key = pin.readObject();
          Object value = pin.readObject();

          if ( code == CODE_PUT )
            super.put( key, value );
          else if ( code == CODE_REMOVE )
            super.remove( key );
        }
        pin.close();

        for ( Enumeration keyEnum = keys(); keyEnum.hasMoreElements(); )
        {
          Object o = keyEnum.nextElement();
          pout.writeInt( CODE_PUT );
          pout.writeObject( o );
          pout.writeObject( get( o ) );
        }
        pout.flush();
        tmpfile.delete();
      }
    }
    catch ( Exception e )
    { throw new RuntimeException( "Error in recovering from the file: " + file + "; " + "raised by " + e ); }
  }

  protected void finalize()
  throws Throwable
  {
    try
    {
      pout.close();
    }
    finally
    {
      super.finalize();
    }
  }

}
