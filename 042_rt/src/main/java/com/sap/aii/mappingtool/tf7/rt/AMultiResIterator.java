package com.sap.aii.mappingtool.tf7.rt;

import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.mappingtool.tf7.AMappingProgram;

import java.util.List;

/**
 * <p>
 * AMultiResIterator is an abstraction layer for Functions with multiple
 * results. (In XML terms: Functions with Wizards) It provides a little more
 * functionality than AFunction because of interaction between the different
 * result iterators
 * </p>
 * 
 */
public abstract class AMultiResIterator extends AMTIterator implements
		MultiResIterator {

	/**
	 * The result iterators of this Function.
	 */
	protected IResIterator[] iters;

	/**
	 * The result value caches for each IResIterator
	 */
	protected ResultListImpl[] cache;

	/** true if iteration is done */
	protected boolean last = false;

	/** number of Results */
	protected int resn;

	/**
	 * Constructs a new AMultiResIterator.
	 * 
	 * @param _argCount
	 *            The number of Arguments this Function will have.
	 * @param _resCount
	 *            The number of Results this Function will have.
	 * @param _global
	 *            MappingProgram global context
	 */
	protected AMultiResIterator(int _argCount, int _resCount, GlobalContainer _global) {
		super(_argCount, _global);
		resn = _resCount;
		iters = new IResIterator[resn];
		cache = new ResultListImpl[resn];
		setConstant(false);
		IResIterator iter = null;
		// Every result gets its own iterator and its own cache, matched by index so that iters[i]
		// reads from cache[i].
		for (int i = 0; i < resn; i++) {
			iter = new MultiOutIterator(i, global);
			iters[i] = iter;
			cache[i] = new ResultListImpl();
		}
	}

	/**
	 * Sets all result caches "marked".
	 */
	protected void markAll() {
		ResultListImpl list;
		for (int i = 0; i < resn; i++) {
			list = cache[i];
			// Caches are filled in the constructor, but subclasses may replace entries with null,
			// so those are skipped.
			if (!(list == null)) {
				list.mark();
			}
		}
	}

	/**
	 * Adds contextChange strings to all result caches
	 */
	protected void addCcToAll() {
		ResultListImpl list;
		for (int i = 0; i < resn; i++) {
			list = cache[i];
			if (!(list == null)) {
				list.addContextChange();
			}
		}
	}

	/** indicates if more values are cached then requested */
	private boolean valueCached = false;

	/**
	 * Calculates to a result <code>c</code> values for every result iterator
	 * 
	 * @throws StreamTransformationException
	 */
	protected abstract void cacheMore() throws StreamTransformationException;

	/**
	 * Returns the inner iterator that serves the given result.
	 * 
	 * @param _num
	 *            The number of the result iterator that is wanted. Begins with
	 *            0.
	 * @return The inner iterator for that result
	 */
	public IResIterator getIterator(int _num) {

		return this.iters[_num];
	}

	/**
	 * Caches all values of a result iterator to a result cache.
	 * 
	 * @param iter
	 *            The result iterator to be cached
	 * @param cache
	 *            The result cache to be filled with
	 * @throws StreamTransformationException
	 */
	protected void cacheContext(IResIterator iter, final List cache) throws StreamTransformationException
	{
	  iter.gotoNextContext();
	  
	  /* Initialize _const value if exists */
	  if (null != iter.getParameter("_const")) {
	    cache.add(iter.getValue());
	  }
	  else {
	    while (!iter.isContextChanged())
	    {
	      cache.add(iter.getValue());
	      iter.gotoNextValue();
	    }
	  }
	  // Only a source that reports its final context leaves last set to true.
	  if (!iter.isLastOne())
	    last = false;
	}
	
	/**
	 * The iterators interface to the parent multiresult function.
	 */
	protected class MultiOutIterator extends AResIterator {

        /** Number of result */
		private int num;

		/** last return value of getValue */
		private Object lastValue = null;
		
		/**
		 * stupid default constructor
		 * 
		 * @param n
		 *            The number of the result this iterator serves for.
		 * @param _global
		 *            MappingProgram global context
		 */
		MultiOutIterator(int n, GlobalContainer _global) {
			super(_global);
			setConstant(false);
			num = n;
		}

		/**
		 * Returns the parameter that was set for the requested Result of the
		 * parent Function.
		 * 
		 * @see IResIterator#getParameter(java.lang.String)
		 */
		public Object getParameter(String n) {

			// Parameters are shared by the whole function, so every result sees the same values.
			return AMultiResIterator.this.getParameter(n);
		}

		/**
		 * Returns the single value that lies in the cache for the requested result.
		 * The parent Function is called when necessary. If more values are
		 * cached than requested they needn't be calculated again until the
		 * cache has been emptied.
		 * 
		 * @throws StreamTransformationException
		 * 
		 * @see IResIterator#getValue()
		 */
		public Object getValue() throws StreamTransformationException {
			// The first call on any result computes values for every result at once; after that, a
			// context change returns the previous value again instead of reading past the "__cC_"
			// marker.
			if (!valueCached) {
				last = true;
				cacheMore();
				valueCached = true;
			} else if (isContextChanged()) {
				return lastValue;
			}
			lastValue = cache[num].get();
			return lastValue;
		}

		/**
		 * <p>
		 * Removes a sub-list from the cache that lies between the beginning of
		 * the cache and the next comma-separated list of "contextChange"
		 * strings.
		 * </p>
		 * <p>
		 * Note: This allows the parent caching function to add more
		 * contextChange strings at the end than the MultiOutIterator
		 * interfaces.
		 * </p>
		 * 
		 * @throws StreamTransformationException
		 * 
		 * @see IResIterator#gotoNextContext()
		 */
		public void gotoNextContext() throws StreamTransformationException {
			lastValue = null;
			// Skips any unread values so that the pop below always removes the context boundary.
			while (!isContextChanged()) {
				gotoNextValue();
			}
			// A leading "__cC_" marker ends the current context and is consumed; otherwise, if
			// more input may follow, the parent is asked to refill before the marker is dropped.
			if ((!cache[num].isEmpty())
					&& ("__cC_".equals(cache[num].get()))) {
				cache[num].pop();
			} else if (!last) {
				// Set before cacheMore, which may set it back to false through cacheContext.
				last = true;
				// With lazy evaluation on, the refill is skipped here and left to the next
				// getValue.
				if (!AMappingProgram.isLazyOn()) {
					cacheMore();
					valueCached = true;
				} else {
					valueCached = false;
				}
				cache[num].pop();
			}
			return;
		}

		/**
		 * Removes one single value from the cache if it isn't a contextChange
		 * string.
		 * 
		 * @see IResIterator#gotoNextValue()
		 */
		public void gotoNextValue() {
			// Never advances past a context marker; only gotoNextContext consumes it.
			if ((!cache[num].isEmpty())
					&& (!"__cC_".equals(cache[num]
							.get()))) {
				cache[num].pop();
			}
		}

		/**
		 * Returns true if the next value in the cache is a contextChange string
		 * or if the result cache is empty.
		 * 
		 * @see IResIterator#isContextChanged()
		 */
		public boolean isContextChanged() {
			// An empty cache counts as a context change, so loops that read values stop on
			// exhausted input.
			return ((cache[num].isEmpty()) || ("__cC_"
					.equals(cache[num].get())));
		}

		/**
		 * Returns true if the parent has no more values cached and made the
		 * rest of the incoming iteration the current iteration.
		 * 
		 * @see IResIterator#isLastOne()
		 */
		public boolean isLastOne() {
			// A result is finished only when the parent has read its last context and this
			// result's cache is drained.
			return (last && (cache[num].isEmpty()));
		}

		/**
		 * Sets the Arguments using the setArgument method of the parent
		 * function.
		 * 
		 * @see IResIterator#setArgument(int, IResIterator)
		 */
		public void setArgument(int pin, IResIterator arg) {
			AMultiResIterator.this.setArgument(pin, arg);
		}

		/**
		 * Sets Parameters using the setParameter of the parent function.
		 * 
		 * @see IResIterator#setParameter(java.lang.String, java.lang.Object)
		 */
		public void setParameter(String _name, Object _value) {
			AMultiResIterator.this.setParameter(_name, _value);
		}

	} // End Class MultiOutIterator


}
