package com.sap.aii.utilxi.misc.api;

/**
 *
 *
 * This class returns ´Integer´ instances with a limited value
 * range. It tries to avoid the creation of new ´Integer´ instances.
 * With ´getInt(int)´ is provided a simpler static methode to
 * ´getInstance(int).getInteger(int)´
 *
 */
public class IntegerFactory
{
    /**
     * Values 0..100 are pooled by the shared factory, because the pool length is max + 1.
     */
    private static final int standardSize = 100;
    private static final IntegerFactory standardFactory =
        new IntegerFactory(standardSize, true);

    private final Integer[] pool;
    private final boolean isStandard;

    /**
     *
     *  Constructor
     *
     * @param max maximum of the value
     * @param isStandard should created elements should cached by
     *  any other ´IntegerFactory´
     *
     */
    private IntegerFactory(int max, boolean isStandard)
    {
        // Index i holds the Integer for value i, so the valid range is 0..max.
        pool = new Integer[max + 1];
        this.isStandard = isStandard;
    }

//  #######################################
//  ############## Static Methods #########
//  #######################################

    /**
     *
     *  Returns an ´Integer´ instance with value ´i´ (e.g. for
     *  ´i <= standardSize´ created instances are cached for further
     *  calles of ´getInt(int i)´
     *
     *  @see getInstance
     *  @see getInteger
     *
     */
    public static Integer getInt(int i)
    {
        return standardFactory.getInteger(i);
    }

    /**
     *
     *  Returns an instance of ´IntegerFactory´. If ´capacity <=
     *  standardSize´ than the standardFactory is return and created
     *  '´Integer´ instances will cached at standardFactory. This
     *  manage a pool of ´Integer´ instances of all created
     *  instances in this class
     *
     * @param capacity maximum of the value
     *
     */
    public static IntegerFactory getInstance(int capacity)
    {
        // Small capacities share the single standard factory. Larger ones get a new, unshared pool
        // on each call.
        if (capacity <= standardSize)
        {
            return standardFactory;
        }
        else
        {
            return new IntegerFactory(capacity, false);
        }
    }

//  #######################################
//  ############## Public Methods #########
//  #######################################

    /**
     *
     *  Returns a cached instance of ´Integer´
     *
     * @param i value of the demanded object
     *
     */
    public Integer getInteger(int i)
    {
        // Negative or out-of-range values are never cached, and each call for them returns a new
        // Integer.
        if (i < 0 || i >= pool.length)
        {
            return new Integer(i);
        }
        else
        {
            Integer ret = pool[i];

            if (ret == null)
            {
                // A non-standard pool takes its values from the standard factory. Values 0..100
                // are then the same instance in both, while larger values are created there
                // uncached.
                if (isStandard)
                {
                    ret = new Integer(i);
                }
                else
                {
                    ret = getInt(i);
                }
                // Filling is not synchronized, so concurrent first calls may each store an equal
                // Integer. Later calls see whichever was stored last.
                pool[i] = ret;
            }

            return ret;
        }
    }
}
