/*
 * Accepts or rejects files by name against wildcard patterns, optionally also rejecting hidden or
 * read-only files. A file passes only if it is not a directory, is not rejected by the attribute
 * setting, matches at least one wildcard and matches no exclusion. A java.io.File is wrapped in a
 * LocalFileHandle so both accept methods apply one rule. Patterns, attribute code and case
 * sensitivity are fixed at construction and shared by every later accept call.
 */
package com.sap.aii.adapter.file.io;

import com.sap.aii.adapter.file.Categories;
import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.StringUtil;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The WildcardFileFilter class is an implementation of
 * the ExtendedFileFilter interface.  It is used to exclude
 * files based on whether or not the name of the file
 * matches a wildcard expression.
 */
public class WildcardFileFilter
  implements ExtendedFileFilter  
{
  private static final String VERSION = "1901";
  private static final String VERSION_ID =
    "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/"
  + "psrv/api/com/sap/aii/adapter/file/io/"
  + "WildcardFileFilter.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);
  private static final Category CATEGORY = Categories.FILE;

  /**
   * Compared with equalsIgnoreCase against the whole attr_ value, so "h" also works, while a
   * combined value such as "HR" matches neither code and rejects nothing.
   */
  private static final String ATTR_HIDDEN = "H";
  private static final String ATTR_RDONLY = "R";
  
  /**
   * A name must match at least one entry here and none in exclusionList_; with an empty wildcard
   * list every file is rejected.
   */
  protected List<String> wildcardList_
    = new LinkedList<String>();
  protected List<String> exclusionList_
    = new LinkedList<String>();
  
  protected String attr_;
  protected boolean caseSensitive_;
  
  /**
   * Only one pattern is stored and the exclusion list stays empty; a null wildcard is added as is
   * and reaches StringUtil.wildcmp unchanged.
   */
  public WildcardFileFilter(String wildcard, String attr,
      boolean caseSensitive)
  {
    final String SIGNATURE = "WildcardFileFilter(String, String, boolean)";
    
    TRACE.entering(SIGNATURE,
        new Object [] {wildcard, attr, new Boolean(caseSensitive)});
    
    wildcardList_.add(wildcard);
    attr_ = attr;
    caseSensitive_ = caseSensitive;
    
    TRACE.exiting(SIGNATURE); 
  }
  
  public WildcardFileFilter(String [] wildcards, String [] exclusions,
      String attr, boolean caseSensitive)
  {
    final String SIGNATURE = 
      "WildcardFileFilter(String[], String[], String, boolean)";
    
    TRACE.entering(SIGNATURE, 
        new Object [] {wildcards, exclusions, attr,
                       new Boolean(caseSensitive)});
    
    // wildcards must not be null or the loop throws NullPointerException, whereas a null
    // exclusions array just leaves the exclusion list empty.
    for (int i = 0; i < wildcards.length; i++)
    {
      wildcardList_.add(wildcards[i]); 
    }
    
    if (exclusions != null)
    {
      for (int i = 0; i < exclusions.length; i++)
      {
        exclusionList_.add(exclusions[i]);
      }
    }
    
    attr_ = attr;
    caseSensitive_ = caseSensitive;
    
    TRACE.exiting(SIGNATURE);
  }


  /**
   * @see java.io.FileFilter#accept(java.io.File)
   */
  public boolean accept(File file)
  {
    final String SIGNATURE = "accept(File)";
    
    TRACE.entering(SIGNATURE, new Object [] {file});
    
    boolean result = accept(new LocalFileHandle(file));
    
    TRACE.exiting(SIGNATURE, new Boolean(result));
    
    return result;
  }

  /**
   * @see com.sap.aii.adapter.file.io.ExtendedFileFilter#accept(
   * com.sap.aii.adapter.file.io.FileHandle) 
   */
  public boolean accept(FileHandle fileHandle)
  {
    final String SIGNATURE = "accept(FileHandle)";
    
    TRACE.entering(SIGNATURE, new Object [] {fileHandle});
  
    // Directories are rejected before attributes or names are checked; a RemoteFileHandle throws
    // UnsupportedOperationException at this call, and it propagates out of accept.
    if (fileHandle.isDirectory())
    {
      TRACE.exiting(SIGNATURE, Boolean.FALSE);
      return false;
    }
    
    // A null or empty attr_ skips both attribute checks.
    if (attr_ != null && attr_.length() > 0)
    {
      // Only one branch can apply, depending on attr_: with "H" a hidden file is rejected, and
      // with "R" a file that canWrite reports as not writable is rejected.
      if (fileHandle.isHidden() && ATTR_HIDDEN.equalsIgnoreCase(attr_))
      {
        TRACE.exiting(SIGNATURE, Boolean.FALSE);
        return false;
      }
      else if (!fileHandle.canWrite() && ATTR_RDONLY.equalsIgnoreCase(attr_))
      {
        TRACE.exiting(SIGNATURE, Boolean.FALSE);
        return false;
      }
    }
    
    String fileName = fileHandle.getName();

    Iterator<String> wildcards = wildcardList_.iterator();
    
    boolean matchFound = false;
    
    // The loop does not stop at the first hit, so every matching pattern gets a debug line; for
    // "a.xml" against "*.xml" and "a.*" both are traced, and matchFound is simply true.
    while (wildcards.hasNext())
    {
      String wildcard = wildcards.next();
      
      if (StringUtil.wildcmp(fileName, wildcard, caseSensitive_))
      {
        TRACE.debugT(SIGNATURE, CATEGORY, "Found match: \"" + fileName +
            "\", \"" + wildcard + "\"");
        matchFound = true;
      }
    }
    
    if (!matchFound)
    {
      TRACE.exiting(SIGNATURE, Boolean.FALSE);
      return false;
    }
    
    Iterator<String> exclusions = exclusionList_.iterator();
    
    boolean exclusionFound = false;

    // Exclusions use the same case sensitivity as the wildcards; with wildcard "*.xml" and
    // exclusion "tmp*", "tmp1.xml" matches first and is then rejected here.
    while (exclusions.hasNext())
    {
      String exclusion = exclusions.next();
      
      if (StringUtil.wildcmp(fileName, exclusion, caseSensitive_))
      {
        TRACE.debugT(SIGNATURE, CATEGORY, "Found exclusion: \"" + fileName +
             "\", \"" + exclusion + "\"");
        
        exclusionFound = true;
      }
    }
    
    if (exclusionFound)
    {
      TRACE.exiting(SIGNATURE, Boolean.FALSE);
      return false;      
    }

    TRACE.exiting(SIGNATURE, Boolean.TRUE);
    return true;
  }
}
