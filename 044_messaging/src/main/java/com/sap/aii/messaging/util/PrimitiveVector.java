/*
 * Keeps a growable list of one primitive type in a single backing array, which is chosen once at
 * construction from the TYPE_ codes and held as an Object. Every typed accessor first checks the
 * stored type code and then casts data to the matching array. Capacity growth, trimming, cloning
 * and copying go through allocate and System.arraycopy, so they work for any type. Slots from size
 * up to capacity are kept at the type's zero value: removals and shrinking clear them through
 * zeros, so setSize can grow the list and expose zeros without writing them.
 */
package com.sap.aii.messaging.util;

import java.io.Serializable;
import java.lang.reflect.Array;

public class PrimitiveVector
  implements Cloneable, Serializable
{

    /**
     * Backing array, one of byte[] through boolean[] matching type; its length is the capacity and
     * only the first size slots are in use.
     */
    private Object data;
    /**
     * One of the TYPE_ constants, fixed after construction; it decides the cast every accessor
     * applies to data.
     */
    private int type;
    private int size;
    /**
     * Fixed growth step used by ensureCapacity; zero or less means the capacity doubles instead.
     */
    private int capacityIncrement;
    /**
     * Each code equals a character value ('B' for byte through 'Z' for boolean), which is what
     * error messages print through (char)type.
     */
    public static final int TYPE_BYTE = 66;
    public static final int TYPE_CHAR = 67;
    public static final int TYPE_DOUBLE = 68;
    public static final int TYPE_FLOAT = 70;
    public static final int TYPE_INT = 73;
    public static final int TYPE_LONG = 74;
    public static final int TYPE_SHORT = 83;
    public static final int TYPE_BOOLEAN = 90;

    /**
     * Starts with room for 10 elements and a growth step of 0, so the backing array doubles each
     * time it fills.
     */
    public PrimitiveVector(int type)
    {
        this(type, 10);
    }

    public PrimitiveVector(int type, int initialCapacity)
    {
        this(type, initialCapacity, 0);
    }

    /**
     * A negative capacity is refused here before allocate runs, and an unknown type code makes
     * allocate throw, so no vector is built with an invalid type.
     */
    public PrimitiveVector(int type, int initialCapacity, int capacityIncrement)
    {
        this.type = type;
        if (initialCapacity < 0)
        {
            throw new IllegalArgumentException(new StringBuffer().append("Illegal Capacity: ").append(initialCapacity).toString());
        }
        this.capacityIncrement = capacityIncrement;
        data = allocate(type, initialCapacity);
    }

    /**
     * Creates a zero-filled array of the given type code and length; it is the only place arrays
     * are created, so every new or regrown buffer starts out cleared.
     */
    private static Object allocate(int type, int capacity)
    {
        if (capacity < 0)
        {
            throw new IllegalArgumentException(new StringBuffer().append("capacity: ").append(capacity).toString());
        }
        Object result;
        switch (type)
        {
        case 66: // 'B'
            result = new byte[capacity];
            break;

        case 67: // 'C'
            result = new char[capacity];
            break;

        case 68: // 'D'
            result = new double[capacity];
            break;

        case 70: // 'F'
            result = new float[capacity];
            break;

        case 73: // 'I'
            result = new int[capacity];
            break;

        case 74: // 'J'
            result = new long[capacity];
            break;

        case 83: // 'S'
            result = new short[capacity];
            break;

        case 90: // 'Z'
            result = new boolean[capacity];
            break;

        // Unknown codes fail here, and the message shows the code as a character.
        default:
            throw new IllegalArgumentException(new StringBuffer().append("type: ").append((char)type).toString());
        }
        return result;
    }

    /**
     * Resets slots from start (inclusive) to end (exclusive) to the type's zero value. The range
     * must lie within the backing array, and an empty range (start >= end) does nothing. Callers
     * use it to keep the slots past size cleared after shrinking or removal.
     */
    private void zeros(int start, int end)
    {
        if (start < 0 || end > Array.getLength(data)) throw new IllegalArgumentException(new StringBuffer().append("range (").append(start).append(", ").append(end).append(")").toString());
        switch (type)
        {
        case 66: // 'B'
            for (int i = start; i < end; i++)
            {
                ((byte[])data)[i] = 0;
            }
            break;

        case 67: // 'C'
            for (int i = start; i < end; i++)
            {
                ((char[])data)[i] = 0;
            }
            break;

        case 68: // 'D'
            for (int i = start; i < end; i++)
            {
                ((double[])data)[i] = 0.0D;
            }
            break;

        case 70: // 'F'
            for (int i = start; i < end; i++)
            {
                ((float[])data)[i] = 0.0F;
            }
            break;

        case 73: // 'I'
            for (int i = start; i < end; i++)
            {
                ((int[])data)[i] = 0;
            }
            break;

        case 74: // 'J'
            for (int i = start; i < end; i++)
            {
                ((long[])data)[i] = 0L;
            }
            break;

        case 83: // 'S'
            for (int i = start; i < end; i++)
            {
                ((short[])data)[i] = 0;
            }
            break;

        case 90: // 'Z'
            for (int i = start; i < end; i++)
            {
                ((boolean[])data)[i] = false;
            }
            break;
        }
    }

    public int getType()
    {
        return type;
    }

    /**
     * Copies the first size elements into anArray. It must have exactly the backing array's class,
     * e.g. an int[] for TYPE_INT, and be at least size long, or System.arraycopy throws; a null
     * argument fails on getClass with NullPointerException.
     */
    public void copyInto(Object anArray)
    {
        if (!anArray.getClass().equals(data.getClass()))
        {
            throw new IllegalArgumentException(new StringBuffer().append("anArray incompatible with type: ").append((char)type).toString());
        } else
        {
            System.arraycopy(data, 0, anArray, 0, size);
            return;
        }
    }

    /**
     * Replaces the backing array with one exactly size long, so capacity() then equals size();
     * nothing happens when they are already equal.
     */
    public void trimToSize()
    {
        if (size < Array.getLength(data))
        {
            Object olddata = data;
            data = allocate(type, size);
            System.arraycopy(olddata, 0, data, 0, size);
        }
    }

    /**
     * Grows only when minCapacity exceeds the current length. The new length is twice the old one,
     * or old plus capacityIncrement when that is positive, raised to minCapacity if still too
     * small. E.g. capacity 10 with step 0 and minCapacity 11 gives 20; capacity 0 with step 0
     * gives 0, so minCapacity 1 is used. Only the first size elements are copied, and the rest of
     * the new array is zero.
     */
    public void ensureCapacity(int minCapacity)
    {
        int oldCapacity = Array.getLength(data);
        if (minCapacity > oldCapacity)
        {
            Object olddata = data;
            int newCapacity = capacityIncrement <= 0 ? oldCapacity * 2 : oldCapacity + capacityIncrement;
            if (newCapacity < minCapacity)
            {
                newCapacity = minCapacity;
            }
            data = allocate(type, newCapacity);
            System.arraycopy(olddata, 0, data, 0, size);
        }
    }

    /**
     * Growing relies on the slots past size already being zero, so the new elements read as zero.
     * Shrinking clears the dropped slots, so a later grow exposes zeros again rather than old
     * values.
     */
    public void setSize(int newSize)
    {
        if (newSize > size)
        {
            ensureCapacity(newSize);
        } else
        {
            // Covers both shrinking and newSize equal to size, where the range is empty.
            zeros(newSize, size);
        }
        size = newSize;
    }

    public int capacity()
    {
        return Array.getLength(data);
    }

    public int size()
    {
        return size;
    }

    public boolean isEmpty()
    {
        return size == 0;
    }

    /**
     * Getters check only the type. The index is bounded by the backing array, not by size, so an
     * index at or past size but below capacity returns zero; an index beyond capacity, or a
     * negative one, throws ArrayIndexOutOfBoundsException.
     */
    public synchronized byte elementByteAt(int index)
    {
        if (type != 66) throw new RuntimeException(new StringBuffer().append("incompatible type: ").append((char)type).toString());
        return ((byte[])data)[index];
    }

    public synchronized char elementCharAt(int index)
    {
        if (type != 67) throw new RuntimeException(new StringBuffer().append("incompatible type: ").append((char)type).toString());
        return ((char[])data)[index];
    }

    public synchronized double elementDoubleAt(int index)
    {
        if (type != 68) throw new RuntimeException(new StringBuffer().append("incompatible type: ").append((char)type).toString());
        return ((double[])data)[index];
    }

    public synchronized float elementFloatAt(int index)
    {
        if (type != 70) throw new RuntimeException(new StringBuffer().append("incompatible type: ").append((char)type).toString());
        return ((float[])data)[index];
    }

    public synchronized int elementIntAt(int index)
    {
        if (type != 73) throw new RuntimeException(new StringBuffer().append("incompatible type: ").append((char)type).toString());
        return ((int[])data)[index];
    }

    public synchronized long elementLongAt(int index)
    {
        if (type != 74) throw new RuntimeException(new StringBuffer().append("incompatible type: ").append((char)type).toString());
        return ((long[])data)[index];
    }

    public synchronized short elementShortAt(int index)
    {
        if (type != 83) throw new RuntimeException(new StringBuffer().append("incompatible type: ").append((char)type).toString());
        return ((short[])data)[index];
    }

    public synchronized boolean elementBooleanAt(int index)
    {
        if (type != 90) throw new RuntimeException(new StringBuffer().append("incompatible type: ").append((char)type).toString());
        return ((boolean[])data)[index];
    }

    /**
     * Setters only overwrite existing elements: index must be below size, and a negative index
     * fails on the array access itself. Lengthening the vector needs an add or insert method.
     */
    public synchronized void setElementByteAt(byte obj, int index)
    {
        if (type != 66) throw new RuntimeException(new StringBuffer().append("incompatible type: ").append((char)type).toString());
        if (index >= size)
        {
            throw new ArrayIndexOutOfBoundsException(new StringBuffer().append(index).append(" >= ").append(size).toString());
        } else
        {
            ((byte[])data)[index] = obj;
            return;
        }
    }

    public synchronized void setElementCharAt(char obj, int index)
    {
        if (type != 67) throw new RuntimeException(new StringBuffer().append("incompatible type: ").append((char)type).toString());
        if (index >= size)
        {
            throw new ArrayIndexOutOfBoundsException(new StringBuffer().append(index).append(" >= ").append(size).toString());
        } else
        {
            ((char[])data)[index] = obj;
            return;
        }
    }

    public synchronized void setElementDoubleAt(double obj, int index)
    {
        if (type != 68) throw new RuntimeException(new StringBuffer().append("incompatible type: ").append((char)type).toString());
        if (index >= size)
        {
            throw new ArrayIndexOutOfBoundsException(new StringBuffer().append(index).append(" >= ").append(size).toString());
        } else
        {
            ((double[])data)[index] = obj;
            return;
        }
    }

    public synchronized void setElementFloatAt(float obj, int index)
    {
        if (type != 70) throw new RuntimeException(new StringBuffer().append("incompatible type: ").append((char)type).toString());
        if (index >= size)
        {
            throw new ArrayIndexOutOfBoundsException(new StringBuffer().append(index).append(" >= ").append(size).toString());
        } else
        {
            ((float[])data)[index] = obj;
            return;
        }
    }

    public synchronized void setElementIntAt(int obj, int index)
    {
        if (type != 73) throw new RuntimeException(new StringBuffer().append("incompatible type: ").append((char)type).toString());
        if (index >= size)
        {
            throw new ArrayIndexOutOfBoundsException(new StringBuffer().append(index).append(" >= ").append(size).toString());
        } else
        {
            ((int[])data)[index] = obj;
            return;
        }
    }

    public synchronized void setElementLongAt(long obj, int index)
    {
        if (type != 74) throw new RuntimeException(new StringBuffer().append("incompatible type: ").append((char)type).toString());
        if (index >= size)
        {
            throw new ArrayIndexOutOfBoundsException(new StringBuffer().append(index).append(" >= ").append(size).toString());
        } else
        {
            ((long[])data)[index] = obj;
            return;
        }
    }

    public synchronized void setElementShortAt(short obj, int index)
    {
        if (type != 83) throw new RuntimeException(new StringBuffer().append("incompatible type: ").append((char)type).toString());
        if (index >= size)
        {
            throw new ArrayIndexOutOfBoundsException(new StringBuffer().append(index).append(" >= ").append(size).toString());
        } else
        {
            ((short[])data)[index] = obj;
            return;
        }
    }

    public synchronized void setElementBooleanAt(boolean obj, int index)
    {
        if (type != 90) throw new RuntimeException(new StringBuffer().append("incompatible type: ").append((char)type).toString());
        if (index >= size)
        {
            throw new ArrayIndexOutOfBoundsException(new StringBuffer().append(index).append(" >= ").append(size).toString());
        } else
        {
            ((boolean[])data)[index] = obj;
            return;
        }
    }

    /**
     * Shifts the elements after index one place left, then clears the freed last slot. E.g. size
     * 5, index 1: j is 3, slots 2..4 move to 1..3, slot 4 is zeroed and size becomes 4. When index
     * is the last element, j is 0 and only the clearing runs.
     */
    public synchronized void removeElementAt(int index)
    {
        if (index >= size)
        {
            throw new ArrayIndexOutOfBoundsException(new StringBuffer().append(index).append(" >= ").append(size).toString());
        }
        if (index < 0)
        {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        int j = (size - index) - 1;
        if (j > 0)
        {
            System.arraycopy(data, index + 1, data, index, j);
        }
        // Keeps the rule that slots past size are zero, which setSize depends on.
        zeros(size - 1, size);
        size--;
    }

    /**
     * Shared by all insert methods. It accepts an index from 0 to size inclusive (size appends),
     * grows the array by at least one slot, shifts the elements from index onward one place right
     * and counts the new element; the caller then writes the value into the opened slot. E.g. size
     * 3, index 1 moves slots 1..2 to 2..3.
     */
    private void insertElementPrepare(int index)
    {
        if (index >= size + 1)
        {
            throw new ArrayIndexOutOfBoundsException(new StringBuffer().append(index).append(" > ").append(size).toString());
        } else
        {
            // Capacity must grow before the shift, because the shift writes one slot past the
            // current end.
            ensureCapacity(size + 1);
            System.arraycopy(data, index, data, index + 1, size - index);
            size++;
            return;
        }
    }

    /**
     * The type is checked before insertElementPrepare, so a wrong-type call leaves size and
     * contents unchanged.
     */
    public synchronized void insertElementByteAt(byte obj, int index)
    {
        if (type != 66) throw new RuntimeException(new StringBuffer().append("incompatible type: ").append((char)type).toString());
        insertElementPrepare(index);
        ((byte[])data)[index] = obj;
    }

    public synchronized void insertElementCharAt(char obj, int index)
    {
        if (type != 67) throw new RuntimeException(new StringBuffer().append("incompatible type: ").append((char)type).toString());
        insertElementPrepare(index);
        ((char[])data)[index] = obj;
    }

    public synchronized void insertElementDoubleAt(double obj, int index)
    {
        if (type != 68) throw new RuntimeException(new StringBuffer().append("incompatible type: ").append((char)type).toString());
        insertElementPrepare(index);
        ((double[])data)[index] = obj;
    }

    public synchronized void insertElementFloatAt(float obj, int index)
    {
        if (type != 70) throw new RuntimeException(new StringBuffer().append("incompatible type: ").append((char)type).toString());
        insertElementPrepare(index);
        ((float[])data)[index] = obj;
    }

    public synchronized void insertElementIntAt(int obj, int index)
    {
        if (type != 73) throw new RuntimeException(new StringBuffer().append("incompatible type: ").append((char)type).toString());
        insertElementPrepare(index);
        ((int[])data)[index] = obj;
    }

    public synchronized void insertElementLongAt(long obj, int index)
    {
        if (type != 74) throw new RuntimeException(new StringBuffer().append("incompatible type: ").append((char)type).toString());
        insertElementPrepare(index);
        ((long[])data)[index] = obj;
    }

    public synchronized void insertElementShortAt(short obj, int index)
    {
        if (type != 83) throw new RuntimeException(new StringBuffer().append("incompatible type: ").append((char)type).toString());
        insertElementPrepare(index);
        ((short[])data)[index] = obj;
    }

    public synchronized void insertElementBooleanAt(boolean obj, int index)
    {
        if (type != 90) throw new RuntimeException(new StringBuffer().append("incompatible type: ").append((char)type).toString());
        insertElementPrepare(index);
        ((boolean[])data)[index] = obj;
    }

    /**
     * Appends at slot size and then increments size; ensureCapacity runs first, so the write never
     * exceeds the array.
     */
    public synchronized void addElementByte(byte obj)
    {
        if (type != 66) throw new RuntimeException(new StringBuffer().append("incompatible type: ").append((char)type).toString());
        ensureCapacity(size + 1);
        ((byte[])data)[size++] = obj;
    }

    public synchronized void addElementChar(char obj)
    {
        if (type != 67) throw new RuntimeException(new StringBuffer().append("incompatible type: ").append((char)type).toString());
        ensureCapacity(size + 1);
        ((char[])data)[size++] = obj;
    }

    public synchronized void addElementDouble(double obj)
    {
        if (type != 68) throw new RuntimeException(new StringBuffer().append("incompatible type: ").append((char)type).toString());
        ensureCapacity(size + 1);
        ((double[])data)[size++] = obj;
    }

    public synchronized void addElementFloat(float obj)
    {
        if (type != 70) throw new RuntimeException(new StringBuffer().append("incompatible type: ").append((char)type).toString());
        ensureCapacity(size + 1);
        ((float[])data)[size++] = obj;
    }

    public synchronized void addElementInt(int obj)
    {
        if (type != 73) throw new RuntimeException(new StringBuffer().append("incompatible type: ").append((char)type).toString());
        ensureCapacity(size + 1);
        ((int[])data)[size++] = obj;
    }

    public synchronized void addElementLong(long obj)
    {
        if (type != 74) throw new RuntimeException(new StringBuffer().append("incompatible type: ").append((char)type).toString());
        ensureCapacity(size + 1);
        ((long[])data)[size++] = obj;
    }

    public synchronized void addElementShort(short obj)
    {
        if (type != 83) throw new RuntimeException(new StringBuffer().append("incompatible type: ").append((char)type).toString());
        ensureCapacity(size + 1);
        ((short[])data)[size++] = obj;
    }

    public synchronized void addElementBoolean(boolean obj)
    {
        if (type != 90) throw new RuntimeException(new StringBuffer().append("incompatible type: ").append((char)type).toString());
        ensureCapacity(size + 1);
        ((boolean[])data)[size++] = obj;
    }

    /**
     * Clears the used slots rather than shrinking the array, so the capacity is kept and the zero
     * rule holds.
     */
    public synchronized void removeAllElements()
    {
        zeros(0, size);
        size = 0;
    }

    /**
     * super.clone copies type, size and capacityIncrement. The array is then replaced by a fresh
     * one exactly size long, so the clone shares no storage with this vector and its capacity
     * equals its size.
     */
    public synchronized Object clone()
    {
        try
        {
            PrimitiveVector v = (PrimitiveVector)super.clone();
            v.data = allocate(type, size);
            System.arraycopy(data, 0, v.data, 0, size);
            v.size = size;
            return v;
        }
        catch (CloneNotSupportedException e)
        {
            // Cannot be reached, since the class implements Cloneable.
            throw new InternalError();
        }
    }

    /**
     * Returns a new array of the element type holding exactly the first size elements, e.g. an
     * int[] of length size for TYPE_INT; callers cast it to the matching array type.
     */
    public synchronized Object toArray()
    {
        Object result = allocate(type, size);
        System.arraycopy(data, 0, result, 0, size);
        return result;
    }

}
