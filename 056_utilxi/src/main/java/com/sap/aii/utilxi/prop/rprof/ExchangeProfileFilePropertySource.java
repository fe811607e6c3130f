package com.sap.aii.utilxi.prop.rprof;

import com.sap.rprof.dbprofiles.DBException;
import com.sap.rprof.dbprofiles.FSProfileFactory;

import java.io.File;
import java.util.Properties;

/**
 * Read properties from a profile file in the specified file system directory.
 * 
  * @see ExchangeProfilePropertySource
  * 
  */
public class ExchangeProfileFilePropertySource extends ExchangeProfilePropertySource {

  public static final String PARAMETER_FILEPATH = "filePath";

  private String filePath;

  /**
   * Constructor with no file path.
   * @param sections section names to be exported; null = default section
   */
  public ExchangeProfileFilePropertySource(String[] sections) throws DBException {
    // A null path still reaches getFactory, where File(null, child) resolves relative to the
    // working directory.
    this(null, sections);
  }

  /**
   * Constructor.
   * @param filePath file path
   * @param sections section names to be exported; null = default section
   */
  public ExchangeProfileFilePropertySource(String filePath, String[] sections) throws DBException {
    this.filePath = filePath;
    init(getFactory(filePath), sections);
  }

  /**
   * Constructor.
   * @param parameters parameters (key = parameter name, value = parameter value)
   * @throws DBException if file not found, not readable etc.
   */
  public ExchangeProfileFilePropertySource(Properties parameters) throws DBException {
    // The "localDir" parameter and the filePath parameter are combined by resolveFile, defined
    // elsewhere in the hierarchy.
    filePath = resolveFile(parameters.getProperty("localDir"),parameters.getProperty(PARAMETER_FILEPATH));
    // Passing null sections makes init read them from the "sections" parameter, defaulting to
    // "default".
    init(getFactory(filePath), null, parameters);
  }

  private FSProfileFactory getFactory(String filePath) throws DBException {
    File file = new File(filePath,"exchange_profile.xml");
    // The readability check runs before the factory is built, so a missing profile fails at
    // construction with a clear DBException.
    if(!file.canRead()){
      throw new DBException("could not read file \"exchange_profile.xml\" in path \"" + filePath + "\"");
    }
    return new FSProfileFactory(filePath);
  }

  public String getName() {
    if ( name == null ) {
      // The name is computed once and cached; sections are fixed after init, so it does not go
      // stale.
      name = "ExchangeProfileFilePropertySource("+filePath+", \""+getSectionsString()+"\")";
    }
    return name;
  }

  protected String getLocalDir() {
    return filePath;
  }

  public boolean equals(Object obj) {
    if (obj != null && obj instanceof ExchangeProfileFilePropertySource) {
      ExchangeProfileFilePropertySource other = (ExchangeProfileFilePropertySource) obj;
      // Two sources are equal on path and sections only; a null path equals only a null path.
      return (filePath == null ? other.filePath == null : filePath.equals(other.filePath)) && hasSameSections(other);
    }
    return false;
  }

  public int hashCode() {
    // Hashes the path only, which stays consistent with equals because equal objects share the
    // path.
    return filePath == null ? 0 : filePath.hashCode();
  }

}
