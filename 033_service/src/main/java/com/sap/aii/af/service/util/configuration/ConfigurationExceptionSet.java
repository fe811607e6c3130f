package com.sap.aii.af.service.util.configuration;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Set of configuration exceptions
 */
public class ConfigurationExceptionSet extends ConfigurationException
{
  /**
   * Set of detected exceptions
   */
  protected ArrayList exceptions_ = new ArrayList();

  /**
   * Adds an exception to the set
   */
  public void addException(ConfigurationException ex)
  {
    exceptions_.add(ex);
  }

  /**
   * Returns the number of exceptions in the set
   */
  public int size()
  {
    return exceptions_.size();
  }

  /**
   * Returns a string representation of the exception information for this exception
   */
  public String getMessage()
  {
    StringWriter message = new StringWriter();
    // The header is added only once at the top; nested sets go through getRawMessage so it is not
    // repeated.
    message.write("The following configuration errors were detected:\n");
    message.write(getRawMessage());
    return message.toString();
  }

  /**
   * Returns a string representation of the exception information for this exception
   * (omitting the introductory message) - useful when embedding an exception set in
   * another exception set
   */
  protected String getRawMessage()
  {
    StringWriter message = new StringWriter();
    for (Iterator i = exceptions_.iterator(); i.hasNext();)
    {
      Exception e = (Exception) i.next();
      if (e instanceof ConfigurationExceptionSet)
      {
        // Special handling for configuration exception sets - simply print out the contents
        ConfigurationExceptionSet ces = (ConfigurationExceptionSet) e;
        // Nested sets are flattened into one "- message" list without extra indentation, to any
        // nesting depth.
        message.write(ces.getRawMessage());
      }
      else
      {
        message.write("- ");
        message.write(e.getMessage());
        message.write("\n");
      }
    }
    return message.toString();
  }
}
