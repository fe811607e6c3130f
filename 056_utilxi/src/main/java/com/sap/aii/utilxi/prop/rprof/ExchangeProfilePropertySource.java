/*
 * Exposes the AIICOMMON "exchange_profile.xml" profile as a property source. init takes the
 * factory and sections from its arguments, or from parameters when they are null. It then calls
 * syncProfile, which migrates password parameters and reads the profile into ep, and
 * updateFromTemplate, which merges in a newer template found on the context class loader. Finally
 * it installs an ExchangeProfileAdapter as the property set. The adapter reads from ep across all
 * sections but writes only into the first configured section. sync re-reads ep later; flush stores
 * nothing.
 */
package com.sap.aii.utilxi.prop.rprof;

import com.sap.aii.utilxi.core.io.IOUtil;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.SafeCloseUtil;
import com.sap.aii.utilxi.prop.api.PropertySet;
import com.sap.aii.utilxi.prop.impl.BasicPropertySource;
import com.sap.rprof.dbprofiles.DBException;
import com.sap.rprof.dbprofiles.FSProfileLock;
import com.sap.rprof.dbprofiles.IProfileAccess;
import com.sap.rprof.dbprofiles.IProfileFactory;
import com.sap.rprof.dbprofiles.IProfileLock;
import com.sap.rprof.dbprofiles.RemoteProfile;
import com.sap.rprof.dbprofiles.XiAccessException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class ExchangeProfilePropertySource extends BasicPropertySource {

  protected final static Logger log = Logger.getLogger(ExchangeProfilePropertySource.class.getName() );

  public static final String PARAMETER_FACTORY_CLASS = "factoryClass";
  public static final String PARAMETER_SECTIONS = "sections";

  public static final String SECTION_INTERNAL = "internal";
  public static final String PARAM_TEMPLATE_REV = "template.revision";

  /**
   * The profile as last read; every syncProfile replaces it, and the adapter always reads the
   * current value.
   */
  private RemoteProfile ep;
  /**
   * Reads search every section of the profile; writes and deletes use only sections[0].
   */
  private String[] sections;
  private IProfileFactory factory;

  /**
   * Fails with DBException if the profile cannot be read.
   */
  public ExchangeProfilePropertySource(IProfileFactory factory, String[] sections) throws DBException {
    this();
    init( factory, sections );
  }

  /**
   * Lets subclasses build their own factory first and then call init themselves.
   */
  protected ExchangeProfilePropertySource() {
  }

  protected void init(IProfileFactory factory, String[] sections) throws DBException {
    init( factory, sections, new Properties() );
  }

  /**
   * Arguments win over parameters. The order below matters: updateFromTemplate reads ep's
   * revision, so syncProfile must run first.
   */
  protected void init(IProfileFactory factory, String[] sections, Properties parameters) throws DBException {
    // values from parameters
    this.factory = ( factory != null ? factory : getFactoryParameter(parameters) );
    this.sections = ( sections != null ? sections : getSectionsParameter(parameters) );
    // read profile
    syncProfile();
    updateFromTemplate();

    super.setPropertySet( new ExchangeProfilePropertySource.ExchangeProfileAdapter() );
  }

  /**
   * Example: a current revision of "3" against a template revision of "4" triggers an update. A
   * template that cannot be read leaves the profile unchanged.
   */
  public void updateFromTemplate() {
    // check the version number of the template found via the class loader and of the current
    // ExchangeProfile. If the ProfileTemplate has a higher number, then update the
    // profile with the parameters of the template
    log.info( "checking for new version of ExchangeProfile");
    // read current profile
    int currentRevision = getTemplateRevision( ep );
    log.info( "current version  = " + currentRevision );
    // read profile template
    RemoteProfile profileTemplate = null;
    try {
      profileTemplate = readProfile( new ClassLoaderProfileFactory() );
    }
    catch(Exception e) {
      log.info( "could not read ExchangeProfile template via ClassLoader" );
      return;
    }
    int templateRevision = getTemplateRevision( profileTemplate );
    log.info( "template version = " + templateRevision );
    // update if template > current
    if ( templateRevision > currentRevision ) {
      try {
        // The template's values are merged, the new revision is recorded, and releaseChanges
        // stores everything. ep is then re-read so it shows the merged state. Any failure is
        // logged at INFO level and the old ep is kept.
        RemoteProfile profile = RemoteProfile.getRemoteProfileFromFactoryForUpdate("AIICOMMON", "exchange_profile.xml", factory, true);
        // copy all parameter values from template to actual profile
        profile.mergeContent( profileTemplate );
        // set template version
        profile.setParameter(SECTION_INTERNAL, PARAM_TEMPLATE_REV, Integer.toString(templateRevision) );
        // store changes in profile
        profile.releaseChanges();
        syncProfile();
        log.info(Category.getXiApplicationCategory(), "update of ExchangeProfile from version " + currentRevision + " to " + templateRevision + " successful" );
      }
      catch(Exception e) {
        log.log( Level.INFO, "update of ExchangeProfile not possible: ", e );
      }
    }
    else {
      log.info( "no update of ExchangeProfile required" );
    }
  }

  /**
   * A missing revision yields -1, so any template with a revision counts as newer. Leading
   * non-digits are skipped and only the first run of digits counts, so "rev12.5" gives 12. A value
   * with no digits gives 0, as does one whose digits overflow an int, such as "99999999999"; the
   * overflow case also logs a warning.
   */
  private static int getTemplateRevision(RemoteProfile profile) {
    String rev = profile.getParameter( SECTION_INTERNAL, PARAM_TEMPLATE_REV );
    if ( rev == null ) {
      return -1;
    }
    int pos = 0;
    int len = rev.length();
    while ( pos < len && ! Character.isDigit( rev.charAt(pos) ) ) {
      ++pos;
    }
    int end = pos;
    while ( end < len && Character.isDigit( rev.charAt(end) ) ) {
      ++end;
    }
    if ( pos >= len || pos >= end ) {
      return 0;
    }
    try {
      return Integer.parseInt( rev.substring(pos,end) );
    }
    catch(Exception e) {
      log.warning( "could not parse revision number \"" + rev + "\" of ExchangeProfile template" );
      return 0;
    }
  }

  /**
   * The value is split on commas and each name is trimmed. "a, b" gives {"a","b"}, and
   * StringTokenizer drops empty tokens, so "a,,b" also gives {"a","b"}. Without the parameter the
   * section list is {"default"}.
   */
  protected static String[] getSectionsParameter(Properties parameters) {
    String sectionNames = parameters.getProperty( PARAMETER_SECTIONS );
    if ( sectionNames != null ) {
      Vector list = new Vector();
      StringTokenizer tokenizer = new StringTokenizer( sectionNames, "," );
      while ( tokenizer.hasMoreTokens() ) {
        list.add( tokenizer.nextToken().trim() );
      }
      return (String[]) list.toArray( new String[ list.size() ] );
    }
    else {
      return new String[] { "default" };
    }
  }

  /**
   * The class is created reflectively, so it needs an accessible no-argument constructor. Any
   * failure there becomes a DBException; a missing parameter only logs an error and yields null.
   */
  protected static IProfileFactory getFactoryParameter(Properties parameters) throws DBException {
    String factoryClass = parameters.getProperty( PARAMETER_FACTORY_CLASS );
    if ( factoryClass != null ) {
      try {
        return (IProfileFactory) Class.forName( factoryClass ).newInstance();
      }
      catch (Exception e) {
        log.error("could not get ProfileFactory \"" + factoryClass + "\"", e );
        throw new DBException( e );
      }
    }
    else {
      log.error("no ProfileFactory defined" );
      return null;
    }
  }

  /**
   * An inner class, so each call reads the enclosing source's current ep and sections.
   */
  protected class ExchangeProfileAdapter implements PropertySet {
    
    public String[] getPropertyNames() {
      ArrayList result = new ArrayList();
      // Each content entry is an array whose element 1 is the parameter name; empty names are
      // skipped. A name present in several sections appears once per section.
      ArrayList props = ep.listContent();
      Iterator i = props.iterator();
      while (i.hasNext()) {
        String[] entry = (String[]) i.next();
        String name = entry[1];
        if (name != null && !"".equals(name)) {
          result.add(name);
        }
      }
      return (String[]) result.toArray(new String[result.size()]);
    }

    public String getProperty( String key ) {
      String value = null;

      // When several sections hold the key, the first section returned by findParameter supplies
      // the value.
      String[] found_sections = ep.findParameter( key );
      if (found_sections.length > 0) {
          value = ep.getParameter( found_sections[0], key );
      }      
      return value;
    }

    public void setProperty( String key, String value ) {
      try {
        // A null value deletes the key. XiAccessException is wrapped unchecked because these
        // methods declare no checked exceptions.
        if ( value == null ) {
          ep.deleteParameter( sections[0], key );
        }
        else {
          ep.setParameter( sections[0], key, value );
        }
      }
      catch( XiAccessException e ) {
        throw new BaseRuntimeException( e );
      }
    }

    public void deleteProperty( String key ) {
      try {
        ep.deleteParameter( sections[0], key );
      }
      catch( XiAccessException e ) {
        throw new BaseRuntimeException( e );
      }
    }
  }

  /**
   * A read-only profile source. getProfile loads the named file as a UTF-8 resource from the
   * thread's context class loader and closes the stream in finally; setProfile always throws.
   */
  private static class ClassLoaderProfileFactory implements IProfileFactory, IProfileAccess {
    public IProfileAccess newProfileAccess() {
      return this;
    }
    public IProfileLock newProfileLock() {
      return new FSProfileLock();
    }
    public String getProfile(String applName, String fileName) throws DBException {
      ClassLoader loader = Thread.currentThread().getContextClassLoader();
      InputStream in = loader.getResourceAsStream(fileName);
      if(in == null){
        throw new DBException("Could not find \"" + fileName + "\" via ClassLoader");
      }
      try {
        return IOUtil.copyToString(in, "UTF-8");
      } catch (IOException e) {
        throw new DBException(e);
      }
      finally{
        SafeCloseUtil.close(in);
      }
    }
    public void setProfile(String applName, String fileName, String contents) throws DBException {
      throw new UnsupportedOperationException("setProfile() is not supported by ClassLoaderProfileAccess");
    }
  }

  /**
   * Built lazily by getName and cached afterwards.
   */
  protected String name = null;

  /** Synchronize the information in the adapter with the content of the profile, then
  synchronize the fallback source. Errors reading the profile are logged. */
  public synchronized void sync() {
    // A read failure is only logged, so the fallback source is still synchronized.
    try {
      syncProfile();
    }
    catch (DBException e) {
      log.error("could not sync ExchangeProfile: ", e);
    }
    syncFallbackSource();
  }

  /** Override the default implementation. Does not store anything. */
  public void flush() {
    // NOP
  }

  public void syncProfile() throws DBException {
    migrateProfile();
    ep = readProfile(factory);
  }

  /**
   * Migration errors are only logged, so the profile is still read afterwards.
   */
  private void migrateProfile() {
    try {
      RemoteProfile profile = RemoteProfile.getRemoteProfileFromFactory("AIICOMMON", "exchange_profile.xml", factory);
      profile.migratePwdParameters();
    } catch (DBException dbExcep) {
      log.error("An error occurred during automatic migration of profile parameters.\n" + "Use \"Refresh\" button in AII Properties page to migrate profile parameters manually.\n", dbExcep);
    }
  }

  private RemoteProfile readProfile(IProfileFactory fac) throws DBException {
    return RemoteProfile.getRemoteProfileFromFactory("AIICOMMON", "exchange_profile.xml", fac);
  }

  public String getName() {
    if ( name == null ) {
      name = "ExchangeProfilePropertySource(\""+getSectionsString()+"\")";
    }
    return name;
  }

  protected String getSectionsString() {
    return "<all>";
  }

  protected boolean hasSameSections(ExchangeProfilePropertySource other) {
    return Arrays.equals( sections, other.sections );
  }

  /**
   * Factories are compared by reference, so two sources built over separate but equivalent factory
   * objects are not equal.
   */
  public boolean equals(Object obj) {
    if (obj != null && obj instanceof ExchangeProfilePropertySource) {
      ExchangeProfilePropertySource other = (ExchangeProfilePropertySource) obj;
      return factory == other.factory && hasSameSections(other);
    }
    return false;
  }

  public int hashCode() {
    return factory.hashCode();
  }

  public String[] getSections() {
    return sections;
  }

  public RemoteProfile getRemoteProfile() {
    return ep;
  }

}
