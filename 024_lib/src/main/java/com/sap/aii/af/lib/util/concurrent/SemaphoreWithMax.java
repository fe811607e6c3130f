package com.sap.aii.af.lib.util.concurrent;

import com.sap.aii.af.lib.trace.Trace;

/**
 * In addition to the functionality of <code>Semaphore</code>, this class
 * avoids that the <code>release()</code> method increments the counter
 * over a maximum value <code>max</code>. If oincrements counter over
 * <code>max</code>, <code>releade()</code> throws the
 * runtime exception <code>SemaphorResourceException</code>.
 * 
 * 
 */
public class SemaphoreWithMax extends Semaphore 
{
	/**
	 * Version id.
	 */
	public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/util/concurrent/SemaphoreWithMax.java#1 $";
	
	/**
	 * Single trace point for the class.
	 */
	private static final Trace TRACE = new Trace( VERSION_ID );
	
	/**
	 * Max dth limit of internal counter. Set in <code>setMax()</code>
	 * by constructor.
	 */
	private int max;

   /**
    * Construct a  new SemaphoreWithMax with maximum value
    * of <code>Integer.MAX_VALUE</code>. Thus, this constructs a
    * semaphore as the original <code>Semaphore</code> class.
    */
  public SemaphoreWithMax() 
  {
    super();
    final String SIGNATURE = "SemaphoreWithMax()";
    TRACE.entering(SIGNATURE);    
    
    // With this maximum, the check in release() holds for every count below Integer.MAX_VALUE.
    this.max = Integer.MAX_VALUE;  

    TRACE.exiting(SIGNATURE);    
  }

  /**
   * Construct a  new SemaphoreWithMax with given value for 
   * for maximum value of counter. Intial value is set to Zero.
   * 
   * @param max Maximum value of counter. Must be larger than <code>Zero</code>.
   * 
   * @throws IllegalArgumentException If <code>max</code> is smaller than <code>1</code>
   */
	public SemaphoreWithMax(int max) throws IllegalArgumentException
	{
		// The counter starts at 0, which is always within the limit.
		super();
		final String SIGNATURE = "SemaphoreWithMax(int max)";
		TRACE.entering(SIGNATURE,  new Integer( max ) );    
		
		setMax( max );

		TRACE.exiting(SIGNATURE );
	}

  /**
   *  Construct a  new SemaphoreWithMax with given values for 
   * for maximum value and initial 
   * of semaphore as parameter <code>max</code>.
   * 
   * @param max Maximum value of counter. Must be larger than <code>Zero</code>.
   * @param initial Initial value of counter. 
   * 
   * @throws IllegalArgumentException If <code>max</code> is smaller than or equal to <code>0</code>,
   *  <code>initial</code> is smaller than <code>1</code> or greater than <code>max</code>.
   */
	public SemaphoreWithMax(int max, int initial) throws IllegalArgumentException 
	{
		// super(initial) runs first, so a negative value is rejected there and the check below
		// covers only 0.
		super( initial );
		final String SIGNATURE = "SemaphoreWithMax(int max, int initial)";
		TRACE.entering(SIGNATURE,  new Integer( max ), new Integer ( initial ) );    
		
    // Unlike the base class, an initial count of 0 is rejected here.
    if ( initial <= 0 )
    {
      IllegalArgumentException e = new IllegalArgumentException( 
          "The initial value has to be greater than 0" );
      TRACE.throwing(SIGNATURE, e );
      throw e;
    }    
    
  	// max is validated before it is compared with initial, so an invalid max is reported ahead of
  	// the range check.
  	setMax( max );
  	if ( initial > max )
  	{
       IllegalArgumentException e = new IllegalArgumentException( 
           "The initial value can not be greater than the max value" );
       TRACE.throwing(SIGNATURE, e );
       throw e;
  	}

  	TRACE.exiting(SIGNATURE );
	}

  /**
   * Set the maximum value of internal counter.
   *  
   * @param max The maximum value of counter.
   * 
   * @throws IllegalArgumentException If <code>max</code> is smaller than or equal to <code>0</code>.
  * 
   */
  private void setMax( int max )
  {
    final String SIGNATURE = "setMax(int max)";
    TRACE.entering(SIGNATURE, new Integer( max ) );    
                    
    if ( max <= 0 )
    {
      IllegalArgumentException e = new IllegalArgumentException( 
          "The max value has to be greater than 0" );
      TRACE.throwing(SIGNATURE, e );
      throw e;
    }
    this.max = max;  
    
    TRACE.exiting(SIGNATURE );
  }
  
  /**
   * Release the semaphore.<br>
   * Must only be called if the corresponding call to acquire was successful.
   */
  public synchronized void release() throws SemaphorResourceException 
  {
    final String SIGNATURE = "release()";
    TRACE.entering(SIGNATURE);
    // Both methods lock the same monitor, so the check and the increment in super.release() happen
    // atomically; e.g. with max 3 and count 3, this release throws instead of raising the count to
    // 4.
    if (count < max) 
    {
      super.release();
    } 
    else 
    {
      RuntimeException e = new SemaphorResourceException(
        "Release impossible, maximum value (" + max
          + ") of this semaphore reached.");
      TRACE.throwing(SIGNATURE, e );
      throw e;
    }
    TRACE.exiting(SIGNATURE );
  }
  
  /**
   * This exception is thrown if clients to try raise value of a semaphore 
   * over the maximum limit.
   * this semaphore.
   * 
   */
  public static class SemaphorResourceException extends RuntimeException 
  {
    public SemaphorResourceException() 
    {
      super();
    }
    public SemaphorResourceException(String s) 
    {
      super(s);
    }
  }
}

/*
 * end of class
 */
