package com.sap.aii.messaging.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class is a persistent version for java.util.Vector.
 * It only implements those methods where vector will grow durably.
 * To get this data to persist across program invocations,
 * you have to pass in the name of the file to use.
 * The in-memory data structure and the disk file are kept consistent automatically.
 * @see        java.util.Vector
 */
public class PersistentVector extends Vector
{
  private File file, tmpfile;
  private ObjectOutputStream pout;

  /**
   * Record codes in the log; each record is code, object and int index, with -1 or a null object
   * where unused.
   */
  private static final int CODE_ADD = 1;
  private static final int CODE_INSERT = 2;
  private static final int CODE_REMOVE = 3;
  private static final int CODE_SET = 4;
  private static final int CODE_MARK = 5;
  private static final int CODE_SHIFT = 6;
  private static final int CODE_RESIZE = 7;
  /**
   * Counts remove and set records since the last compaction; above COUNT_LIMIT the log is
   * rewritten as plain add records.
   */
  private int count;
  private static final int COUNT_LIMIT = 100;

  /**
   * Constructs a new empty vector with the specified file, initial capacity, and capacity increment.
   * @param   file               The file use to store the vector.
   * @param   initialCapacity    The initial capacity of the vector.
   * @param   capacityIncrement  The amount by which the capacity is increased when the vector overflows.
   */
  public PersistentVector( File file, int initialCapacity, int capacityIncrement )
  throws IOException
  {
    super( initialCapacity, capacityIncrement );
    this.file = file;
    tmpfile = new File( file.toString() + ".tmp" );
    recover();
  }

  /**
   * Constructs a new empty vector with the specified file and initial capacity.
   * @param   file          The file use to store the vector.
   * @param   initialSize   The initial capacity of the vector.
   */
  public PersistentVector( File file, int initialSize )
  throws IOException
  {
    this( file, initialSize, 0 );
  }

  /**
   * Constructs an empty vector with the specified file with an initial capacity of 10.
   * @param   file The file use to store the vector.
   */
  public PersistentVector( File file )
  throws IOException
  {
    this( file, 10 );
  }

  /**
   * Sets the specified object as the element at the specified index of the vector.
   * @param   obj    The object to replace.
   * @param   index  The specified index to set.
   */
  public synchronized void setElementAt( Object obj, int index )
  {
    // The record is written after the in-memory change succeeds, so a rejected index is never
    // logged.
    super.setElementAt( obj, index );
    updateFile( CODE_SET, obj, index );
  }

  /**
   * Removes the element at the specified index. Each component in this vector with an index greater
   * or equal to the specified index is shifted downward to have an index one smaller than the value
   * it had previously. The size of this vector is decreased by 1.
   * @param   index     The index of the object to remove.
   */
  public synchronized void removeElementAt( int index )
  {
    super.removeElementAt( index );
    updateFile( CODE_REMOVE, null, index );
  }

  /**
   * Inserts the specified object as an element at the specified index. Each component in this vector
   * with an index greater or equal to the old component index is shifted upward to have an index
   * one great than the value it had previously.
   * @param   obj     The object to insert.
   * @param   index   The index where the object is inserted.
   */
  public synchronized void insertElementAt( Object obj, int index )
  {
    super.insertElementAt( obj, index );
    updateFile( CODE_INSERT, obj, index );
  }

  /**
   * Adds the specified component to the end of this vector, increasing its size by 1.
   * @param   obj   The component to be added.
   */
  public synchronized void addElement( Object obj )
  {
    updateFile( CODE_ADD, obj, -1 );
    super.addElement( obj );
  }

  /**
   * Removes the first occurrence of the specified object from this vector.
   * @param   obj     The object to remove.
   */
  public synchronized boolean removeElement( Object obj )
  {
    // log the removal by index so that it can be replayed on recovery
    int index = indexOf( obj );
    if ( index < 0 ) return false;
    removeElementAt( index );
    return true;
  }

  /**
   * Removes all components from this vector and sets its size to zero.
   */
  public synchronized void removeAllElements()
  {
    super.removeAllElements();
    // Elements are removed from memory first and the file is then truncated, so recovery yields an
    // empty vector.
    clearFile();
  }

  /**
   * Similar to addElement(obj), and for the purpose of <code>List</code> support.
   * @param   o   The component to be added.
   */
  public boolean add( Object o )
  {
    addElement( o );
    return true;
  }

  /**
   * Similar to removeElement(obj), and for the purpose of <code>List</code> support.
   * @param   o     The object to remove.
   */
  public boolean remove( Object o )
  {
    return removeElement( o );
  }

  /**
   * Similar to insertElementAt(element, index), and for the purpose of <code>List</code> support.
   * @param   index       The index where the object is inserted.
   * @param   element     The object to insert.
   */
  public void add( int index, Object element )
  {
    insertElementAt( element, index );
  }

  /**
   * Similar to removeElementAt(index), and for the purpose of <code>List</code> support.
   * @param   index     The index of the object to remove.
   */
  public synchronized Object remove( int index )
  {
    Object removed = super.remove( index );
    updateFile( CODE_REMOVE, null, index );
    return removed;
  }

  /**
   * Appends all the elements in the specified Collection to the end of this Vector,
   * in the order that they are returned by the specified Collection's Iterator. The
   * behavior of this operation is undefined if the specified Collection is modified
   * while the operation is in progress. (This implies that the behavior of this call
   * is undefined if the specified Collection is this Vector, and this Vector is nonempty.)
   * @param   c     The elements to be inserted into the vector.
   * @see Iterator
   */
  public synchronized boolean addAll( Collection c )
  {
    int numNew = c.size();
    Iterator iter = c.iterator();

    // The resize record is logged before the adds so replay grows capacity once; each element is
    // then logged as its own add record.
    updateFile( CODE_RESIZE, null, elementCount + numNew );
    ensureCapacity( elementCount + numNew );
    while ( iter.hasNext() )
      addElement( iter.next() );

    return (numNew != 0);
  }

  /**
   * Removes from this Vector all the elements in the specified Collection
   * @param   c     The elements to be removed from the vector.
   * @see Iterator
   */
  public synchronized boolean removeAll( Collection c )
  {
    Iterator iter = c.iterator();
    boolean modified = false;
    while ( iter.hasNext() ) {
        Object o = iter.next();
        while ( removeElement( o ) ) {
            modified = true;
        }
    }
    return modified;
  }

  /**
   * The Vector is changed so that it contains only its elements that are also contained
   * in the specified collection.
   *
   * @param c     collection containing elements to be retained in this Vector
   * @return      <code>true</code> if this Vector changed
   */
  public synchronized boolean retainAll( Collection c )
  {
    int numOld = size();
    boolean modified = false;

    Iterator iter = iterator();
    for ( int i = 0; i < numOld; i++ )
      if ( !c.contains( iter.next() ) ) {
          // iter.remove goes through remove(int), which logs the removal with its current index.
          iter.remove();
          modified = true;
      }
    return modified;
  }

  /**
   * Inserts all the elements in the specified Collection into this Vector at the
   * specified position. Shifts the element currently at that position (if any)
   * and any subsequent elements to the right (increases their indices). The new
   * elements will appear in the Vector in the order that they are returned by
   * the specified Collection's iterator.
   * @param   index      The position at which to insert the first element from the specified collection.
   * @param   c          The elements to be inserted into the vector.
   * @exception NullPointerException If the specified Collection is null.
   * @see Iterator
   */
  public synchronized boolean addAll( int index, Collection c )
  {
    int numNew = c.size();
    Iterator iter = c.iterator();
    int numMoved;

    // A shifting insert is logged as resize, then mark with the start index, then shift by the
    // number of new elements, then one set per element; recovery replays this sequence exactly.
    updateFile( CODE_RESIZE, null, elementCount + numNew );
    ensureCapacity( elementCount + numNew );
    if ( (numMoved = elementCount - index) >= 0 )
    {
      updateFile( CODE_MARK, null, index );
      updateFile( CODE_SHIFT, null, numNew );
      // Example: with 5 elements, index 2 and 3 new ones, elements 2..4 move to 5..7 before slots
      // 2..4 are set.
      System.arraycopy( elementData, index, elementData, index + numNew, numMoved );
      elementCount += numNew;
    }

    while ( iter.hasNext() )
    {
      Object o = iter.next();
      // setElementAt also logs a set record, so each new element appears twice in the log.
      updateFile( CODE_SET, o, index );
      setElementAt( o, index++ );
    }

    return (numNew != 0);
  }

  // Private methods.

  private synchronized void updateFile( int code, Object value, int index )
  {
    try
    {
      pout.reset();
      pout.writeInt( code );
      pout.writeObject( value );
      pout.writeInt( index );
      pout.flush();

      if ( code == CODE_REMOVE || code == CODE_SET ) count++;
      if ( count > COUNT_LIMIT )
      {
        pout.close();
        // Same compaction scheme as the hashtable: old log moved to tmpfile, full snapshot
        // written, then tmpfile deleted.
        file.renameTo( tmpfile );
        pout = new ObjectOutputStream( new FileOutputStream( file ) );
        for ( int i = 0; i < elementCount; i++ )
        {
          pout.writeInt( CODE_ADD );
          pout.writeObject( elementData[i] );
          pout.writeInt( -1 );
        }
        pout.flush();
        tmpfile.delete();

        count = 0;
      }
    }
    catch ( IOException e )
    { throw new RuntimeException( "Error in updating the file: " + file + "; " + "raised by " + e ); }
  }

  private synchronized void clearFile()
  {
    try
    {
      pout.close();
      pout = new ObjectOutputStream( new FileOutputStream( file ) );
    }
    catch ( IOException e )
    { throw new RuntimeException( "Error in updating the file: " + file + "; " + "raise by " + e ); }
    count = 0;
  }

  private synchronized void recover()
  {
    try
    {
      // An existing tmpfile means an interrupted compaction and is replayed in preference to the
      // partial file.
      if ( !tmpfile.exists() && file.exists() ) file.renameTo( tmpfile );

      pout = new ObjectOutputStream( new FileOutputStream( file ) );

      if ( tmpfile.exists() )
      {
        ObjectInputStream pin = new ObjectInputStream( new FileInputStream( tmpfile ) );

        // CODE_SHIFT uses the index from the most recent CODE_MARK; -1 means no mark has been read
        // yet.
        int markindex = -1;
        while ( pin.available() > 0 )
        {
          int code = pin.readInt();
          Object value = pin.readObject();
          int index = pin.readInt();

          switch ( code )
          {
            case CODE_ADD :
              // super methods are used so replayed records are not logged again.
              super.addElement( value );
              break;
            case CODE_INSERT :
              super.insertElementAt( value, index );
              break;
            case CODE_REMOVE :
              super.removeElementAt( index );
              break;
            case CODE_SET :
              super.setElementAt( value, index );
              break;
            case CODE_MARK :
              markindex = index;
              break;
            case CODE_SHIFT :
              System.arraycopy( elementData, markindex, elementData, markindex + index, elementCount - markindex );
              elementCount += index;
              break;
            case CODE_RESIZE :
              super.ensureCapacity( index );
              break;
          }
        }
        pin.close();

        for ( int i = 0; i < elementCount; i++ )
        {
          pout.writeInt( CODE_ADD );
          pout.writeObject( elementData[i] );
          pout.writeInt( -1 );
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
