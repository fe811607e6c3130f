package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.StringTokenizer;

/**
 * This class can be used to locate executables such as jarsigner or javac in <BR>
 * the bin directory of the Java installation or of its parent directory. <BR>
 * The following executables are supported: <BR>
 * <ul> 
 *   <li>jarsigner</li>
 *   <li>javac*</li>  
 * </ul> 
 * The following system properties are evaluated: <BR>
 * <ul> 
 *   <li>java.home  -  The Java installation directory</li>
 *   <li>user.dir   -  The current directory (logged only)</li>
 * </ul> 
 * Path entries ending with "*" are searched recursively.<BR>
 * @example 
 * <PRE><CODE>
 *   Finder finder = Finder.getInstance();
 *   String jarSigner = finder.get(Finder.JARSIGNER);
 *   if (null != jarSigner) { ... }
 * </CODE></PRE> 
 * Using the findResourceInPath-Methods one can search in arbitrary path settings.
 */

public class Finder {
  /**
   * Key under which a jarsigner found by either its Unix or its Windows file name is stored.
   */
  public static final String JARSIGNER         = "jarsigner";
  public static final String JARSIGNER_EXE     = "jarsigner.exe";
  public static final String JARSIGNER_UNIX    = "jarsigner";
  /**
   * Trailing "*" makes this a file name prefix pattern, so any file in bin starting with javac
   * matches; it is also the map key.
   */
  public static final String JAVAC             = "javac*";
  
  /**
   * Read once at class load, so later changes to these properties are not seen.
   */
  public static final String USER_DIR =  System.getProperty("user.dir");
  public static final String FILE_SEP =  System.getProperty("file.separator");
  public static final String JAVA_HOME = System.getProperty("java.home");
  
  private static final String LIB_DIR  = "bin";

  private static final Logger log = Logger.getLogger(Finder.class.getName());
  private static Finder instance = null;
  
  /**
   * Maps alias names to absolute file paths; filled only in the constructor and never changed
   * afterwards.
   */
  private HashMap resourceMap = null;
  
  
 /**
  * Default (private) constructor.
  */
  private Finder() {
    log.debug("JAVA_HOME=" + JAVA_HOME);
    log.debug("USER_DIR="  + USER_DIR);

    resourceMap = new HashMap();
    // The Unix name is tried first; the Windows name only if that fails, and both are stored under
    // the same JARSIGNER key.
    boolean test = addStandardResource(resourceMap, JARSIGNER, JARSIGNER);
    if (!test)
      test = addStandardResource(resourceMap, JARSIGNER_EXE, JARSIGNER);
    
    if (!test) {
      log.error("No " + JARSIGNER + " found!");
    }
    // A missing javac is not logged as an error; get(JAVAC) simply returns null.
    addStandardResource(resourceMap, JAVAC, JAVAC);
  }
  
 /** Add res to map and return true, if res is found in bin directory or parent dir. 
  * @param map a HashMap
  * @param name pattern of resource 
  * @param alias key in map
  * @return boolean indicator
  */ 
  private boolean addStandardResource(HashMap map, String name, String alias) {
    // Only the single bin directory is searched, because the path has no trailing "*" to trigger
    // recursion.
    File file = findResourceInPath(JAVA_HOME + FILE_SEP + LIB_DIR, name);
    if (file == null) {
      // Falls back to the parent's bin, as with a JRE nested inside a JDK; e.g. java.home
      // "/opt/jdk/jre" gives "/opt/jdk/bin".
      int i = JAVA_HOME.lastIndexOf(FILE_SEP);
      // A separator at index 0 or none at all means there is no usable parent, so the fallback is
      // skipped.
      if (i > 0) {
        String javaHomeParent = JAVA_HOME.substring(0, i);
        file = findResourceInPath(javaHomeParent + FILE_SEP + LIB_DIR, name);
      }
    }
    if (file != null) {
      map.put(alias, file.getPath());
    }
    return file != null;
  }
  
 /** 
  * Gets an instance of the class.
  * @return Finder
  * @throws MissingResourceException
  */
  public static synchronized Finder getInstance() throws MissingResourceException {

    // Lazily created under the class lock, so concurrent callers all get the same instance.
    if (instance == null)
      instance = new Finder();
    return instance;
  }
  
 /**
  * Gets the filename for a resource from the resourceMap.
  * @param resource
  * @return filename
  * @see Finder#resourceMap
  */
  public String get(String resource) {
    // Returns null for any key that was not found at construction time.
    return (String) resourceMap.get(resource);
  }
  
 /**
  * Finds resource in the path described by userDir and their subdirectories.
  * The search can be restricted to *.class, *.jar, *.zip files by a pattern. 
  * A pattern terminated by * indicates that only a filename must be matched
  * (e. g. TestRun* means TestRun1, TestWorkRun17 ...)
  *      
  * @param userDir the dir where the search starts from if searchPath has a relative path setting. 
  *                userDir is ignored for absolute path settings. userDir denotes the search
  *                base for relative path settings 
  * @param searchPath a path to be searched
  * @param resource the resource pattern to be searched for
  * @return File the file found or null
  */
  public static File findResourceInPath(String userDir, String searchPath, 
                                        String resource) {
                                        
    File inFile = null;
    StringTokenizer pathTokens;
    String actPath;
    String absolutePath;
    File testFile;

    // Entries are split on ";" only, regardless of platform; empty entries are skipped by the
    // tokenizer.
    pathTokens = new StringTokenizer(searchPath, ";");
    while (pathTokens.hasMoreElements()) {
      actPath = (String) pathTokens.nextElement();
      absolutePath = null;

      // With userDir "" a relative entry becomes FILE_SEP + entry, which turns it into a
      // root-relative path; only a null userDir leaves it unchanged.
      if (null != userDir) { // Prepend userDir, if path is relative
        testFile = new File(actPath);

        if (testFile.isAbsolute()) {
          absolutePath = actPath;
        } else {
          absolutePath = userDir + FILE_SEP + actPath;
        }
      } else {
        absolutePath = actPath;
      }
      // The first entry that yields a match wins; later entries are not searched.
      inFile = findResourceInDir(absolutePath, resource);
      if (inFile != null)
        break;
    } // while pathTokens
    if (inFile == null) {
      log.debug("Resource " + resource + " not found in " + searchPath);
    }
    return inFile;
  } // findResourceInPath

 /**
  * Finds resource in the path described by searchPath and their subdirectories.
  * The search can be restricted to *.class, *.jar, *.zip files by a pattern. 
  * A pattern terminated by * indicates that only a filename must be matched
  * (e. g. TestRun* means TestRun1, TestWorkRun17 ...)
  * @param searchPath a path to be searched
  * @param resource resource pattern to be searched for
  * @return File the file found or null
  */
  public static File findResourceInPath(String searchPath, String resource) {
    // Passes "" rather than null, so relative entries get a leading separator prepended.
    return findResourceInPath("", searchPath, resource);
  } // findResourceInPath

  
 /**
  * Checks string for an ending
  * @param path
  * @param e ending
  * @return boolean true if path ends with e, false otherwise
  */
  private static boolean endsWith(String path, String e) {
    boolean result = false;
    
    // A path shorter than the ending can never match, which also keeps substring from getting a
    // negative index.
    if (path.length() >= e.length()) {
      result = path.substring(path.length() - e.length()).equals(e);
    }
    return result;
  }
  
 /**
  * Removes ending * from path, if present.
  * @param path
  * @return String result
  */
  private static String getNormalizedPath(String path) {
    String result = path;
    // The "*" only marks recursion and must be stripped before the string is used as a directory
    // name.
    if (endsWith(result, "*")) {
      result = result.substring(0, result.length() - 1);
    }
    return result;
  }
  
 /**
  * Finds resource in one directory and its subdirectories.
  * @param dir 
  * @param resource
  * @return File the file found or null
  */
  private static File findResourceInDir(String dir, String resource) { 
    
    File result = null;
    
    if ((null != dir) && (null != resource)) {
      File[] fileList = null;
      File tmpFile; 
      int   pos;
      
      log.debug("Searching for resource " + resource + " in " + dir);
      String shortDir = getNormalizedPath(dir);
      
      if (null != shortDir) {          
        tmpFile = new File(shortDir);
        // listFiles returns null when the path is not a readable directory, which ends the search
        // in this branch.
        fileList = tmpFile.listFiles();
        
        if (fileList != null) {
          pos = searchFileList(fileList, resource);
          
          if (pos >= 0) {
            result = fileList[pos];
            // Discard a listed file that does not exist (anymore).
            if (result != null && !result.exists()) 
              result = null;
          }
        }
      }
      // Subdirectories are searched only after no file in this directory matched, so a shallower
      // match is always preferred.
      if (null == result) {
        //
        // We have to search in subdirectories as well, if path ends with a "*".
        //
        if (endsWith(dir, "*") && (null != fileList)) {
          for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
              String actDir;
              
              try{              
                // Appending "*" keeps the recursion going into deeper levels; canonical paths
                // resolve symbolic links to their targets.
                actDir = fileList[i].getCanonicalPath() + FILE_SEP + "*";
                log.debug("Entering directory " + actDir);
                result = findResourceInDir(actDir, resource);
              } catch (Exception ex) {
                log.error("Problems finding resource ", ex);
              }
              if (null != result)
                break; 
            } // if i-th File is a directory    
          } // for all directories that could be in searchpath
        } // if path ends with "*"     
      } 
    } // if resource and path are not null 
    
    if (result != null) {
      log.debug("...found  " + resource + " in " + result.getAbsolutePath());
    }
    return result;
  } // findResourceInDir
    
  
 /**
  * Searches for a file matching the pattern in a list of files
  * @param fileList array of File, the files to be searched
  * @param pattern: the file pattern, e. g. *.ear, Test*.bin
  * @return int: the index of the file found or -1
  */
  private static int searchFileList(File[] fileList, String pattern) {
    boolean patternMatches = false;
    String name;
    
    for (int i = 0; i < fileList.length; i++) {
      // Directories are never returned as matches, even when their names fit the pattern.
      if (!fileList[i].isDirectory()) {
        // Both name and pattern are upper-cased, so the match ignores case.
        name = fileList[i].getName().toUpperCase();  
        patternMatches = StringUtil.equalsPattern(name, pattern.toUpperCase());
        
        if (patternMatches) {
          return i;
        }          
      }
    }
    return -1; 
  }
  
 /**
  * Strips leading file path 
  * @param s:   String, usually a file path 
  * @return String, the last path component of s
  */
  public static String getBaseName(String s) {
    String result = "";
    // Slash takes priority; a backslash is looked for only when the string has no slash at all.
    int slashPos = s.lastIndexOf("/"); 
    
    if (slashPos < 0) {
      slashPos = s.lastIndexOf("\\");
    }
    // With no separator the result is "" rather than s itself; a trailing separator also gives "".
    if ((slashPos >= 0) && (slashPos < s.length())) {
      result = s.substring(slashPos + 1);
    }
    return result;
  }
  
 /**
  * Strips trailing base, if present
  * @param s:   String, usually a file path 
  * @param base: String
  * @return String, the prefix of s without trailing base, if base is part of s
  */
  public static String getPrefix(String s, String base) {   
    
    int i = s.indexOf(base);
    
    // A base found at index 0 returns s unchanged instead of an empty string; only the first
    // occurrence counts.
    if (i > 0) {
      return s.substring(0, i);
    } else {
      return s;
    }
  }

  
 /**
  * This method is implemented for testing purposes. 
  * @param args is ignored
  */
  public static void main(String[] args) {
    // Bypasses getInstance, so this creates an extra instance that is separate from the shared
    // one.
    new Finder();
 }
}
