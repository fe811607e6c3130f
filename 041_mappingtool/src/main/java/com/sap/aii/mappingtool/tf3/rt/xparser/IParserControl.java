package com.sap.aii.mappingtool.tf3.rt.xparser;

import com.sap.aii.mappingtool.tf3.ValueListener;

import java.net.URL;
import java.util.Map;

/**
 *  Allows control of underling Parser source.
 */
public interface IParserControl {
  
  /**
   * Sets the target url - where to read the data from.
   * @param _url
   */
  void setURL(URL _url);
  
  /**
   * starts the parsing
   */
  void start();
  
  
  /**
   * Stops parsing 
   */
  void halt();
  
  /**
   * Reset to initial vals
   */    
  void reset();

  /**
   * Adds a value listener to the parser. 
   * @param _listener
   */    
  void addValueListener(ValueListener _listener);
  
  /**
   * remove value listener from the parser list
   * @param _listener
   */
  void removeValueListener(ValueListener _listener);
  
  /**
   * specify if parser should read the data more than in one pass
   * @param _more
   */
  void setMorePassNeeded(boolean _more);
  
  /**
   * Naming the parsing thread
   * @param _tname
   */
  void setThreadName(final String _tname);
  
  /**
   * Setting external exception handler 
   * @param _el
   */
  void setExceptionListener(final ExceptionListener _el);
 
  /**
   * set the UriMap- it provide the mapping between namespace name and the prefix of the source data
   * @param _uriMap mapping between namespace name and the prefix of the source data
   */
  void setUriMap(Map _uriMap);
}
