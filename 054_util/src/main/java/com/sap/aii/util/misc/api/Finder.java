package com.sap.aii.util.misc.api;

import com.sap.aii.util.log.api.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.StringTokenizer;

/** Class to find certain resources such as jarsigner and javac */
public class Finder {

  public static final String JARSIGNER_EXE = "jarsigner.exe";
  public static final String JARSIGNER_UNIX = "jarsigner";
  public static final String JARSIGNER = "jarsigner";
  public static final String JAVAC = "javac*";
  public static final String USER_DIR = System.getProperty("user.dir");
  public static final String FILE_SEP = System.getProperty("file.separator");
  public static final String JAVA_HOME = System.getProperty("java.home");

  private static final String LIB_DIR = "bin";

  private static final Logger log =
      Logger.getLogger(Finder.class.getName());

  private static Finder _Finder = null;

  private HashMap resourceMap = null;

  private Finder() {
    log.debug("JAVA_HOME=" + JAVA_HOME);
    log.debug("USER_DIR=" + USER_DIR);
    resourceMap = new HashMap();
    // The plain name is tried first and "jarsigner.exe" second, and both are stored under the key
    // "jarsigner", so get(JARSIGNER) answers on either platform.
    boolean test = addStandardResource(resourceMap, JARSIGNER, JARSIGNER);
    if (test == false) {
      test = addStandardResource(resourceMap, JARSIGNER_EXE, JARSIGNER);
    }

    if (test == false) {
      log.error("No jarsigner found!");
    }

    // The pattern "javac*" matches both "javac" and "javac.exe". The result is not checked, so
    // get(JAVAC) returns null when no compiler was found.
    addStandardResource(resourceMap, JAVAC, JAVAC);

  }

  private boolean addStandardResource(HashMap map,
                                      String name,
                                      String alias) {
    // JAVA_HOME/bin is searched first, then the bin directory beside JAVA_HOME; for example,
    // "/opt/jdk/jre" falls back to "/opt/jdk/bin".
    File file = findResourceInPath(JAVA_HOME + FILE_SEP + LIB_DIR, name);
    if (file == null) {
      int i = JAVA_HOME.lastIndexOf(FILE_SEP);
      // The fallback is skipped when JAVA_HOME has no separator or has one only at index 0.
      if (i > 0) {
        String javaHomeParent = JAVA_HOME.substring(0, i);
        file = findResourceInPath(javaHomeParent +
                                  FILE_SEP + LIB_DIR, name);

      }
    }

    if (file != null) {
      // Only found files enter the map, stored as path strings under the alias.
      map.put(alias, file.getPath());
    }
    return (file != null);

  }
  /**
  *   This routine returns the single instance of this class,
  *   creating it on first use.
  */
  public static synchronized Finder getInstance()
    throws MissingResourceException {
    // The method is synchronized so that concurrent first calls build just one instance.
    if (_Finder == null) {
      _Finder = new Finder();
    }
    return _Finder;
  }


  /**
   * Get the resource found under the given key.
   * @param resource identifier of the resource (like "jarsigner")
   * @return absolute path of the resource
   */
  public String get(String resource) {
    return (String) resourceMap.get(resource);
  }

  /**
  * Finds a resource in a path. All entries in path were separated by ";".
  * In the resulting path only separators ";" are allowed and not file separators.
  * The starting directory is given separately.
  * The resource is a plain file name including wildcards "?" and "*".
  *
  * @param userDir start directory
  * @param searchPath search path to start from (separated by ";")
  * @param resource resource to find
  * @return File representing the resource (or null)
  */
  public static File findResourceInPath(String userDir, String searchPath,
                                        String resource) {
    // StringTokenizer skips empty entries, so ";;a" searches only "a". The first entry that yields
    // a match wins, and later entries are never listed.
    File inFile = null;
    StringTokenizer pathTokens = new StringTokenizer(searchPath, ";");
    while (pathTokens.hasMoreElements()) {
      String actPath = (String) pathTokens.nextElement();
      inFile = findResourceInDir(userDir.length() == 0 ? actPath
                                 : userDir + FILE_SEP + actPath, resource);
      if (inFile != null) {
        break;
      }
    }

    return inFile;
  }

  /**
  *  Finds a resource in a path (still as "file sep. style"). All entries in path were
  *  separated by ";". In the resulting path only ";" and no file separators.
  *  as a separator is allowed; an empty start directory is used.
  *  The resource is a filename including wildcards "?" and "*".
  *
  * @param searchPath search path to start from (separated by ";")
  * @param resource resource to find
  * @return File representing the resource (or null)
  */
  public static File findResourceInPath(String searchPath, String resource) {
    // With the empty start directory every entry is used as given, without a separator in front.
    return findResourceInPath("", searchPath, resource);
  }


  private static boolean endsWith(String path, String e) {
    boolean result = false;
    if (path.length() >= e.length()) {
      result = (path.substring(path.length() - e.length()).equals(e));
    }
    return result;
  }

  private static String getNormalizedPath(String path) {

    String result = path;
    // Only one trailing "*" is removed, so "a*" becomes "a" and "a**" becomes "a*".
    if (endsWith(result, "*")) {
      result = result.substring(0, result.length() - 1);
    }

    return result;
  }

  private static File findResourceInDir(String dir, String resource) {

    File result = null;

    /** First normalize the path: a trailing '*' is removed.
        Path either ends with 'xyz' or with 'xyz*'. They are treated
        differently: 'xyz*' is a path where the filename is replaced
        with the wildcard character '*'. In the first case we search only
        in the path 'xyz', the second case we search in the path
        'xyz' and - if not found and the xyz directory contains some
        subdirectories - also in these directories.
    */

    String shortDir = getNormalizedPath(dir);

    /** We found a basePath. Now search for the resource in the given
        basePath.
    */

    if (shortDir != null) {

      File tmpFile = new File(shortDir);

      // listFiles returns null when the path is not a readable directory; then neither the match
      // nor the recursion runs, and the result is null.
      File[] fileList = tmpFile.listFiles();

      if (fileList != null) {
        int pos = searchFileList(fileList, resource);
        if (pos >= 0) {
          result = fileList[pos];
          log.debug("... checking " + result.toString());
          if (result != null && !result.exists()) {
            result = null;
          }
        }
      }
      /** It turned out, we do not find the resource in the given directory.
          So we check all subdirectories of this path, if we are in the
          case that the path ends with '*'.
      */

      if (result == null && endsWith(dir, "*") && fileList != null) {
        for (int i = 0; i < fileList.length; i++) {
          if (fileList[i].isDirectory()) {
            log.debug("entering directory "
                         + shortDir + FILE_SEP +
                         fileList[i] + FILE_SEP + "*");
            result = findResourceInDir(shortDir + FILE_SEP +
                                       fileList[i].getName() + FILE_SEP + "*",
                                       resource);
            if (result != null) {
            return result;
            }
          }
        }

      }
    }

    return result;
  }

  private static int searchFileList(File[] fileList, String pattern) {
    for (int i = 0; i < fileList.length; i++) {
      // Directories never match. Both sides are upper-cased with Locale.ENGLISH so that matching
      // does not depend on the default locale.
      if (!fileList[i].isDirectory()) {
        String name = fileList[i].getName().toUpperCase(Locale.ENGLISH);
        if (StringUtil.equalsPattern(name,
                                               pattern.toUpperCase(Locale.ENGLISH))) {
          return i;
        }
      }
    }

    return -1;
  }

  /**
  * Strips directories from a string with a valid filename.
  * This method is very dumb - it returns only the part
  * behind the last occurence of "/", or of "\" if there is no "/".
  * Without any separator an empty string is returned.
  * @param path String in which the program searches
  * @return String containing the last part
  */
  public static String getBaseName(String path) {
    String result = "";
    int slashPos = path.lastIndexOf("/");
    if (slashPos < 0) {
      slashPos = path.lastIndexOf("\\");
    }
    // The last "/" is preferred over any "\", so "a\b/c" gives "c" but "a/b\c" gives "b\c". A
    // trailing separator gives "".
    if (slashPos >= 0 && slashPos < path.length()) {
      result = path.substring(slashPos + 1);
    }
    return result;
  }

  public static void main(String[] args) {
    // This bypasses getInstance and builds an instance only for its debug logging of the lookups.
    new Finder();
  }

}
