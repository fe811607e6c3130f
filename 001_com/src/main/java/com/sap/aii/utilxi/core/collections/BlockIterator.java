package com.sap.aii.utilxi.core.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * This class is a wrapper for an iterator for splitting the
 * iterator into blocks of fixed size.
 * <p>This allows to handle chunks of data in a more efficient manner,
 * especially when dealing
 * with databases. This class implements
 * Iterator by implementing the next() method. The internally created objects
 * are of type Iterator, this way, the method should be called nextIterator().
 * To remove an element, the remove() method of a sub-iterator must be used,
 * not the remove() method of the BlockIterator.
 */

public class BlockIterator implements Iterator {


	/**
		* this class is an iterator class that restricts the base iterator to a
		* block of specific size
		* <p>Its remove method delegates to the base iterator.
		*
		*/

	private class SubIterator implements Iterator {
		private int count = 0;

		public boolean hasNext() {
			// A block ends after size elements or when the base iterator is exhausted, whichever
			// comes first.
			if (count < BlockIterator.this.size) {
				return BlockIterator.this.baseIterator.hasNext();
			}
			else {
				return false;
			}
		}
		public Object next() throws NoSuchElementException {
			// count is the only state of a block, so a new SubIterator always starts a fresh block
			// at the base iterator's current position.
			if (count < BlockIterator.this.size) {
				count++;
				return BlockIterator.this.baseIterator.next();
			}
			else {
				throw new NoSuchElementException("Iterator contains no more elements.");
			}
		}
		
		public void remove(){
			//delegate remove to outer iterator
			BlockIterator.this.baseIterator.remove();
		}
	}


	private Iterator baseIterator;
	private int size;


	/**
	 * Creates a new Iterator that splits the given iterator into blocks.
	 * @param iterator to read elements from
	 * @param blockSize maximum number of elements per block
	 */
	public BlockIterator(Iterator iterator, int blockSize) {
		baseIterator = iterator;
		size = blockSize;

	}
	/**
	 * @exception UnsupportedOperationException if invoked, as the blocking of the
	 * iterator does not allow element removal.
	 */
		 public void remove() {
			throw new UnsupportedOperationException("BlockIterator does not support remove()");
		 }
	
		 public boolean hasNext() {
			// True as long as the base has elements, even if the previous block was not fully
			// consumed; unread elements then fall into the next block.
			return baseIterator.hasNext();
		 }
	
		 public Object next() {
			return nextIterator();
		 }
	
		/**
		 *  Returns sub-iterator that's backed by this iterator.
		 * The sub-iterator can be used until the next invocation of nextIterator() on this
		 * BlockIterator's instance.
		 *
		 * @return an Iterator backed by this BlockIterator.
		 */
		public Iterator nextIterator() {
			// No elements are consumed here, so calling this repeatedly without reading returns
			// blocks that all start at the same position.
			return new SubIterator();
		}

}
