package com.sap.aii.ib.core.filter;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;

import java.util.Collections;
import java.util.List;

/**
 * This exception indicates that not all allowed usage profiles could be loaded.
 */
public class MissingUsageProfileException extends ClientServerException
{
  // FIELDS.
  private static final long serialVersionUID = -4966761625793215504L;

  /**
   * Holds a list of the usage profiles the service may fall back to
   */
  private List<IFilterDefinition> fallbackUsageProfiles;
  
  /**
   * Constructs a new instance of this class
   * 
   * @param babelMessage an error message that explains why the running operation had to fail
   * @param throwable the cause of this exception. May be <code>null</code> if not available
   */
  public MissingUsageProfileException(BabelMessage babelMessage, Throwable throwable)
  {
    super(babelMessage, throwable);
    
    // The list starts empty, so getFallbackUsageProfiles never returns null for this constructor.
    this.fallbackUsageProfiles = Collections.emptyList();
  }

  /**
   * Constructs a new instance of this class
   * 
   * @param babelMessage an error message that explains why the running operation had to fail
   */
  public MissingUsageProfileException(BabelMessage babelMessage)
  {
    super(babelMessage);
    
    // Same empty default as the cause-taking constructor, so callers may iterate the fallback list
    // without a null check.
    this.fallbackUsageProfiles = Collections.emptyList();
  }

  /**
   * Constructs a new instance of this class
   * 
   * @param babelMessage an error message that explains why the running operation had to fail
   * @param fallbackUsageProfiles the usage profiles the service may fall back to
   */
  public MissingUsageProfileException(BabelMessage babelMessage, 
                                       List<IFilterDefinition> fallbackUsageProfiles)
  {
    // Chaining first sets the empty default, and the assignment below then overwrites it.
    this(babelMessage);
    
    // The given list is stored as is, so a null argument makes the getter return null.
    this.fallbackUsageProfiles = fallbackUsageProfiles;
  }
  
  /**
   * Returns the list of the usage profiles the service may fall back to
   * 
   * @return a list of the fallback usage profiles
   */
  public List<IFilterDefinition> getFallbackUsageProfiles()
  {
    // Returns the stored list itself, so changes made by the caller are seen by anyone holding
    // this exception.
    return this.fallbackUsageProfiles;
  }
}
