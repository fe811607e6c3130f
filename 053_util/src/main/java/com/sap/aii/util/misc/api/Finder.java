package com.sap.aii.util.misc.api;

import com.sap.aii.util.log.api.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.StringTokenizer;

/**
 * This class looks for some well known resources like jarsigner.
 * They can be used in other classes, i.e. to sign archives etc.
 */

public class Finder {

  /** Resource name of jarsigner script. */
  public static final String JARSIGNER      = "jarsigner";
  /** Resource name of jarsigner (windows executable). */
  public static final String JARSIGNER_EXE  = "jarsigner.exe";
  /** Resource name jarsigner (unix executable). */
  public static final String JARSIGNER_UNIX = "jarsigner";
  
//Resource name of all javacompiler binaries (names differ in the operating system naming)
  public static final String JAVAC          = "javac*"; 
  /** User directory. */
  public static final String USER_DIR       = System.getProperty("user.dir");
  /** File separator. */
  public static final String FILE_SEP       = System.getProperty("file.separator");
  /** Java home directory. */
  public static final String JAVA_HOME      = System.getProperty("java.home");
  /** Library directory. */
  private static final String LIB_DIR       = "bin";
  /** Logger facility. */
  private static final Logger  log =
    Logger.getLogger(Finder.class.getName());
  /** Globally known instance of Finder. */
  private static Finder _Finder   = null;
  /** HashMap with resources. */
  private HashMap resourceMap     = null;
  /**
   * Create a new Finder.
   *
   * This looks for the paths of jarsigner and javac and puts them into a HashMap.
   */
  private Finder() {
    log.debug("JAVA_HOME=" + JAVA_HOME);
    log.debug("USER_DIR=" + USER_DIR);
    
    resourceMap = new HashMap();
    // The script name is tried before the Windows executable; both are stored under the key
    // JARSIGNER, so get(JARSIGNER) works on either platform.
    boolean test=addStandardResource(resourceMap, JARSIGNER, JARSIGNER);
    if(!test) { test=addStandardResource(resourceMap, JARSIGNER_EXE, JARSIGNER);  }
    if(!test){ log.error("No jarsigner found!");}
    // JAVAC is a wildcard pattern matched through StringUtil.equalsPattern and stored under that
    // same pattern, so callers look it up with get(JAVAC). Not finding it is not logged.
    addStandardResource(resourceMap, JAVAC, JAVAC);

  }

  /**
   * Add a standard resource. With the path to the java_home directory
   * it is looked for the resource. If the resource is found, it's full
   * path is added to the resource map.
   * If this does not find the resource, it looks one directory above the
   * java home dir.
   *
   * @param map HashMap.
   * @param name File name of resource.
   * @param alias Alias name of resource.
   * @return true if the resource was found
   */
  private boolean addStandardResource(HashMap map,
                                   String name, String alias)
  {
    File file = findResourceInPath(JAVA_HOME + FILE_SEP + LIB_DIR, name);
    
    if (file == null){
      // Fallback to the parent of JAVA_HOME, e.g. /opt/jdk/jre gives /opt/jdk/bin. i > 0 skips a
      // separator at position 0.
      int i = JAVA_HOME.lastIndexOf(FILE_SEP);
      if (i > 0){
        String javaHomeParent = JAVA_HOME.substring(0, i);
        file = findResourceInPath(javaHomeParent + FILE_SEP + "bin", name);
      }
    }

    if (file != null) {
      map.put(alias, file.getPath());
    }
    return (file!=null);
  }

  /**
   * Returns the singleton instance of Finder.
   * @return Finder.
   * @throws MissingResourceException
   */
  public static synchronized Finder getInstance()
  throws MissingResourceException
  {
    // Lazy creation under the class lock; the file system is scanned once, so later changes are
    // not seen.
    if (_Finder == null) {
      _Finder = new Finder();
    }
    return _Finder;
  }

  /**
   * Get a resource by name.
   * The filename if it was found before,
   * otherwise null.
   *
   * @param resource String with name of resource.
   */
  public String get(String resource)
  {
    // Returns null for an unknown key or a resource that was not found.
    return (String) resourceMap.get(resource);
  }

  /**
   * Searches for the resource in the given search path
   * The searchPath elements are separated by a ;
   *
   * @param userDir String with user directory.
   * @param searchPath String with search path.
   * @param resource name of resource to be searched.
   *
   */
  public static File findResourceInPath(String userDir, String searchPath,
                                        String resource)
  {
    File inFile = null;
    // ';' separates path elements on every platform. Empty tokens are skipped, and the first
    // element that yields a file wins.
    StringTokenizer pathTokens =  new StringTokenizer(searchPath, ";");
    while (pathTokens.hasMoreElements()) {
      String actPath = (String) pathTokens.nextElement();
      // The separator is only inserted when userDir is not empty.
      inFile = findResourceInDir((userDir.length() == 0 ? "" : userDir + FILE_SEP) + actPath, resource);
      if (inFile != null) {
        break;
      }
    }
    return inFile;
  }

  /**
   * Searches for the resource in the given search path
   * as findResourceInPath(String, String, String), but with
   * relative search.
   *
   * @param searchPath String with search path.
   * @param resource name of resource to be searched.
   */
  public static File findResourceInPath(String searchPath, String resource)
  {
    return findResourceInPath("", searchPath, resource);
  }

  /**
   * Check if a string ends with something.
   *
   * @param path String.
   * @param e String with pattern to search for.
   */
  private static boolean endsWith(String path, String e)
  {
    boolean result = false;
    if (path.length() >= e.length()){
      result = path.substring(path.length() - e.length()).equals(e);
    }
    return result;
  }

  /**
   * Get a normalized path.
   * A trailing wildcard character is removed,
   * e.g. <tt>c:\windows\*</tt> becomes <tt>c:\windows\</tt>.
   *
   * @param path String with path
   */
  private static String getNormalizedPath(String path)
  {
    String result = path;
    // Only one trailing '*' is removed.
    if (endsWith(result, "*")) {
      result = result.substring(0, result.length() - 1);
    }
    return result;
  }

  /**
   * Searches for the resource in the given directory.
   * If the directory ends with a wildcard, subdirectories are searched too.
   * If the directory does not exist, returns null.
   *
   * @param dir String with directory.
   * @param resource name of resource to be searched.
   */
  private static File findResourceInDir(String dir, String resource)
  {
    File result = null;
    String shortDir = getNormalizedPath(dir);
    if (shortDir != null){
      File tmpFile = new File(shortDir);
      // listFiles returns null if the path is not a directory or cannot be read; then neither a
      // match nor recursion happens.
      File[] fileList = tmpFile.listFiles();
      if (fileList != null){
        int pos = searchFileList(fileList, resource);
        if (pos >= 0){
          result = fileList[pos];
          log.debug("... checking " + result.toString());
          if (result != null){
            if (!result.exists()){
              result = null;
            }
          }
        }
      }
      if (result == null) {
        // Recursion only follows a trailing '*'. Every subdirectory is searched depth first with
        // '*' appended again, so the whole tree below is scanned and the first match wins.
        if (endsWith(dir, "*") && (fileList != null)) {
          for (int i=0; i< fileList.length; i++){
            if (fileList[i].isDirectory()) {
              log.debug("entering directory " + shortDir + FILE_SEP + fileList[i] + FILE_SEP + "*");
              result = findResourceInDir(shortDir + FILE_SEP + fileList[i].getName() + FILE_SEP + "*", resource);
              if (result != null){
                break;
              }
            }
          }
        }
      }
    }
    return result;
  }

  /**
   * Find the index of a given file name in a list of files.
   *
   * @param fileList Array of files.
   * @param pattern Pattern on file name.
   */
  private static int searchFileList(File[] fileList, String pattern)
  {
    for (int i=0; i< fileList.length; i++){
      if (!fileList[i].isDirectory()) {
        // Both name and pattern are upper-cased, so matching ignores case.
        String name = fileList[i].getName().toUpperCase();
        if (StringUtil.equalsPattern(name, pattern.toUpperCase())){
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Get the base name of the filename without path
   *
   * @param s String with file name.
   */
  public static String getBaseName(String s)
  {
   String result = "";
   // '/' is preferred; '\' is only used when no '/' exists. Example: "a/b.txt" gives "b.txt",
   // while "b.txt" without a separator gives "".
   int slashPos = s.lastIndexOf("/");
   if (slashPos<0) slashPos=s.lastIndexOf("\\");
   if (slashPos >= 0 && (slashPos < s.length())){
     result = s.substring(slashPos+1);
   }
   return result;
 }

  /**
   * Test option.
   */
  public static void main(String[] args)
  {
    new Finder();
  }
}
