package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.StringTokenizer;

/**
 * Manages locating of needed resources.
 *
 */
public class Finder {

  /** variable name: jarsigner */
  public static final String JARSIGNER = "jarsigner";
  /** Windows executable */
  public static final String JARSIGNER_EXE = JARSIGNER + ".exe";
  /** Unix Executable */
  public static final String JARSIGNER_UNIX = JARSIGNER;
  /** java compiler */
  public static final String JAVAC = "javac*";
  /** user dir */
  public static final String USER_DIR = System.getProperty("user.dir");
  /** file separator */
  public static final String FILE_SEP = System.getProperty("file.separator");
  /** java home */
  public static final String JAVA_HOME = System.getProperty("java.home");

  /** name of bin folder */
  private static final String LIB_DIR = "bin";

  private static final Logger log = Logger.getLogger( Finder.class.getName() );

  /** the singleton access to the loaders */
  private static Finder _Finder = null;

  /** resource map containing resource name and path tuple */
  private HashMap resourceMap = null;

  /**
   * Default constructor
   */
  private Finder() {
    log.debug( "JAVA_HOME=" + JAVA_HOME );
    log.debug( "USER_DIR=" + USER_DIR );
    ///////////////////////////////////////////////////
    // Initialize resource list with standard search using path variable
    ///////////////////////////////////////////////////
    resourceMap = new HashMap();
    // The Unix name is tried first, then the Windows ".exe"; whichever is found is stored under
    // the one alias "jarsigner".
    boolean test = addStandardResource( resourceMap, JARSIGNER_UNIX, JARSIGNER );
    if ( test == false ) {
      test = addStandardResource( resourceMap, JARSIGNER_EXE, JARSIGNER );
    }
    if ( test == false ) {
      log.error( "No jarsigner found!" );
    }
    // The "*" in "javac*" is a file pattern and also the map key, so callers must ask
    // get("javac*").
    addStandardResource( resourceMap, JAVAC, JAVAC );
  }

  /**
   * Add a resource to the resource map using standard location (java home)
   * Note that java home /bin is searched first and then /../bin .
   *
   * @param map resource map
   * @param name name of java resource
   * @param alias mapping name for resource
   * @return true if the resource was found
   */
  private boolean addStandardResource( HashMap map, String name, String alias ) {
    // check if exist in java home bin directory
    File file = findResourceInPath( JAVA_HOME + FILE_SEP + LIB_DIR, name ); // first try in java home
    // Falls back to the parent of java.home, so a JRE inside a JDK still finds the JDK tools.
    if ( file == null ) { // next try in ../bin
      int i = JAVA_HOME.lastIndexOf( FILE_SEP );
      // Starts at 1 rather than 0, so a separator in the first position leaves no parent to try.
      if ( i > 0 ) { // valid filename
        String javaHomeParent = JAVA_HOME.substring( 0, i );
        file = findResourceInPath( javaHomeParent + FILE_SEP + LIB_DIR, name );
      }
    }
    if ( file != null ) {
      map.put( alias, file.getPath() );
    }
    return ( file != null );
  }


  /**
   * Get a instance of this singleton class
   *
   * @return instance of this singleton class
   * @throws MissingResourceException
   */
  public static synchronized Finder getInstance()
      throws MissingResourceException {
    if ( _Finder == null ) {
      _Finder = new Finder();
    }
    return _Finder;
  }

  /**
   * Get the requested resource path from the resource list
   *
   * @param resource name of resource as specified in constructor
   * @return resource path
   */
  public String get( String resource ) {
    return (String) resourceMap.get( resource );
  }

  /**
   * search a resource using the given search path and current path as
   * initial location.
   *
   * @param userDir base directory for relative search path entries
   * @param searchPath path to be searched, entries separated by ';'
   * @param resource to be looked up
   * @return the found file or null
   */
  public static File findResourceInPath(String userDir, String searchPath, String resource)
  {
    File inFile = null;
    // Entries are split on ';' only, whatever the platform's path separator.
    StringTokenizer pathTokens = new StringTokenizer( searchPath, ";" );
    while ( pathTokens.hasMoreElements() ) {
      String actPath = (String) pathTokens.nextElement();
      String absolutePath = null;
      // Relative entries are resolved against userDir; a null userDir uses each entry as given.
      if (userDir != null) {
        File testFile = new File(actPath);
        if (testFile.isAbsolute()) {
          absolutePath = actPath;
        } else { 
          absolutePath = userDir+FILE_SEP+actPath;
        }
      } else {
        absolutePath = actPath;
      }
      inFile = findResourceInDir( absolutePath, resource );
      if ( inFile != null ) {
        break;
      }
    }
    if ( inFile == null ) {
      log.debug( "Resource " + resource + " not found in " + searchPath );
    }
    return inFile;
  }

  public static File findResourceInPath(String searchPath, String resource)
  {
    // With an empty userDir, relative entries become FILE_SEP + entry, which is an absolute path
    // from the root.
    return findResourceInPath("", searchPath, resource);
  }

  /**
   * Determine if the given string ends with the given test string, e.g.
   * <pre>
   * s = "2003_09_11"
   * e = "11" //returns    true
   * e = "09_11" //              true
   * e = "008_" //              false
   * e = "2003_09_1" //         false
   * e = "1" //                 true
   * </pre>
   *
   * @param path string to be tested
   * @param e endings
   * @return  true if endsWith
   */
  private static boolean endsWith( String path, String e ) {
    boolean result = false;
    if ( path.length() >= e.length() ) {
      result = path.substring( path.length() - e.length() ).equals( e );
    }
    return result;
  }

  /**
   * Remove wildcard character and return normalized string containing
   * a filepath to search.
   *
   * @param path the directory string to be used, e.g. "bin"
   * @return The normalized path, e.g. "bin"
   */
  private static String getNormalizedPath( String path ) {
    String result = path;
    // <path>* -> <path> (bin/* -> bin)
    if ( endsWith( result, "*" ) ) {
      result = result.substring( 0, result.length() - 1 );
    }
    return result;
  }

  /**
   * find a resource in the given directory and pattern.
   *
   * Requirements:
   * - search * through direct subdirs if needed
   * - UPPERCASE too
   *
   * @param dir absolute search path
   * @param resource file resource to search for
   * @return the found file or null
   */
  private static File findResourceInDir( String dir, String resource ) {
    File result = null;

    if ( dir != null && resource != null ) {
      log.debug( "Searching for resource " + resource + " in " + dir );
      String shortDir = getNormalizedPath( dir );
      if ( shortDir != null ) {
        File tmpFile = new File( shortDir );
        // listFiles gives null for a missing directory or one that is not a directory, which
        // counts as not found.
        File[] fileList = tmpFile.listFiles();
        if ( fileList != null ) {
          int pos = searchFileList( fileList, resource );
          if ( pos >= 0 ) {
            result = fileList[ pos ];
            if ( result != null && result.exists() == false ) {
              result = null;
            }
          }
        }
        if ( result == null ) {
          if ( endsWith( dir, "*" ) && fileList != null ) {
            for ( int i = 0; i < fileList.length; i++ ) {
              if ( fileList[ i ].isDirectory() ) {
                try {
                  // search the subdirectory recursively
                  String actDir = fileList[ i ].getCanonicalPath() + FILE_SEP + "*";
                  result = findResourceInDir( actDir, resource );
                } catch ( Exception ex) {
                  // A subdirectory that fails is logged and the search moves on to the next one.
                  log.error( "Problems finding resource ", ex);
                }
                if ( result != null ) {
                  break;
                }
              }
            }
          }
        }
      }
    }
    if ( result != null ) {
      log.debug( "...found  " + resource + " in " + result.getAbsolutePath() );
    }
    return result;
  }

  /**
   * Returns the index of the first file matching the given pattern.
   *
   * @param fileList list of files
   * @param pattern given pattern to be searched for
   * @return index or -1 if not found
   */
  private static int searchFileList( File[] fileList, String pattern ) {
    for ( int i = 0; i < fileList.length; i++ ) {
      if ( fileList[ i ].isDirectory() == false ) {
        // Both sides are uppercased in English, so the match ignores case and is not affected by
        // the default locale.
        String name = fileList[ i ].getName().toUpperCase( Locale.ENGLISH );
        if ( StringUtil.equalsPattern( name, pattern.toUpperCase( Locale.ENGLISH ) ) ) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Return basename of a path : 123\abc\123.exe will return 123.exe
   *
   * @return basename
   */
  public static String getBaseName( String s ) {
    String result = "";
    // '/' takes priority; '\\' is checked only when there is no '/'. A path with neither gives "".
    int slashPos = s.lastIndexOf( "/" );
    if ( slashPos < 0 ) {
      slashPos = s.lastIndexOf( "\\" );
    }
    if ( slashPos >= 0 && slashPos < s.length() ) {
      result = s.substring( slashPos + 1 );
    }
    return result;
  }

  /**
   * Return the part of s before the first occurrence of base; s itself
   * is returned if base is not contained or found at the start.
   *
   * @param s  basis string for cutting out prefix
   * @param base string marking the end of the prefix
   * @return modified string
   */
  public static String getPrefix( String s, String base ) {
    int i = s.indexOf( base );
    // A match at index 0 also returns s itself, since the prefix would be empty.
    if ( i > 0 ) {
      return s.substring( 0, i );
    } else {
      return s;
    }
  }

  /**
   * used for basic testing
   *
   * @param args arguments if any
   */
  public static void main( String[] args ) {
    findResourceInPath( USER_DIR, "..\\..\\..\\..\\..\\..\\searchtest\\*", "atlog.txt" );
  }

}
