package com.sap.aii.utilxi.misc.api;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The <code>BlockIterator</code> iterates over an <code>Iterator</code> in 
 * blocks of a given size.
 */
public class BlockIterator implements Iterator
{
	// iterator for use as sublist
	private class SubIterator implements Iterator
	{
		/**
		 * Counts elements taken in this block; the block ends at size elements or when the base
		 * iterator runs out.
		 */
		private int count = 0;

		public boolean hasNext()
		{
            if (count < size)
                return baseIterator.hasNext();
            else
                return false;
		}

		public Object next() throws NoSuchElementException
		{
            if (count < size)
            {
                count++;
                return baseIterator.next();
            }
            else
            {
                throw new NoSuchElementException("Iterator contains no more elements.");
            }
		}


		public void remove()
		{
			// Removes the element from the base iterator directly, so removal works only if the
			// base iterator supports it.
			baseIterator.remove();
		}
	}



	private Iterator baseIterator;


	private int size;

	/**
	 * Creates the block iterator for the given iterator. <code>size</code>
	 * elements will be returned in each block.
	 *
	 * @param l Base iterator
	 * @param size Size of a block
	 */
	public BlockIterator(Iterator l, int size)
	{
		this.baseIterator = l;
        // Blocks share the base iterator: taking a new block before the previous one is used up
        // starts that block where the last left off, so earlier blocks can come out short.
        this.size = size;
	}
    

	/**
	 * Throws <code>UnsupportedOperationException</code>.
	 */
	public void remove()
	{
		throw new UnsupportedOperationException("BlockIterator does not support remove()");
	}

	/**
	 * Returns whether the base iterator has more elements.
	 */
	public boolean hasNext()
	{
		// True while any element is left; a block taken now is never empty, provided the size is
		// at least 1.
		return baseIterator.hasNext();
	}

	public Object next()
	{
		return nextIterator();
	}


	public Iterator nextIterator()
	{
		return new SubIterator();
	}
}
