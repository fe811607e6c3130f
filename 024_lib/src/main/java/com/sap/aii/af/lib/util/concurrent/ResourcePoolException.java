package com.sap.aii.af.lib.util.concurrent;

import com.sap.aii.af.lib.util.ChainedException;

/**
 * Exceptions regarding resource pools. There are several categories one should
 * discriminate about. This is what you decide on in the instantiation using
 * the <code>CATEGORY</code> constants.
 * 
 */
public class ResourcePoolException extends ChainedException
{

  /**
   * The ResourcePool could not return a resource because the maximum size
   * was already reached and the resources were checked out for too long.
   */
  public static final int CATEGORY_NO_RESOURCES = 0;

  /**
   * During processing a timeout occurred.
   */
  public static final int CATEGORY_TIMEOUT = 1;

  /**
   * All other errors.
   */
  public static final int CATEGORY_OTHER = 2;

  /**
   * Our category. Initialized by the constructor, retrieved by
   * <code>getCategory()</code>.
   */
  private int category_;

  /**
   * Create a new ResourcePoolException.
   * 
   * @param message
   *          Diagnostic string.
   * @param category
   *          The category that describes the cause of the exception.
   */
  public ResourcePoolException( String message, int category )
  {

    // The category is not validated, so values outside the CATEGORY constants are kept as given.
    super( message );

    this.category_ = category;
  }

  /**
   * Create a new ResourcePoolException that was caused by something else.
   * 
   * @param message
   *          Diagnostic string.
   * @param category
   *          The category that describes the cause of the exception.
   * @param cause
   *          The exception that caused us to be thrown.
   */
  public ResourcePoolException( String message, int category, Throwable cause )
  {

    // The cause is handed to ChainedException so it is kept with this exception.
    super( message, cause );

    this.category_ = category;
  }

  /**
   * Our sub-category of problems.
   * 
   * @return An integer describing our sub-category.
   */
  public int getCategory()
  {
    // The value is one of CATEGORY_NO_RESOURCES (0), CATEGORY_TIMEOUT (1) or CATEGORY_OTHER (2)
    // whenever callers use the constants.
    return this.category_;
  }
}

/*
 * end of class
 */
