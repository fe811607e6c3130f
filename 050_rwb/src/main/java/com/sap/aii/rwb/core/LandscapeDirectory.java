package com.sap.aii.rwb.core;

import com.sap.aii.rwb.util.MoniFunctions;
import com.sap.aii.utilxi.sld.SystemLandscapeDirectory;
import com.sap.aii.utilxi.sld.XIEntityInSld;
import com.sap.aii.utilxi.sld.XISldException;
import com.sap.lcr.api.cimclient.CIMClientException;
import com.sap.lcr.api.cimclient.LcrException;

/**
 * This class represents an SLD.
 */
public class LandscapeDirectory extends XIJavaRTCComponent
  implements LandscapeDirectoryMBean {

  private final static String DEFAULT_NAME = "LandscapeDirectoryInstance";
  private final static String LANDSCAPE_NAME = "landscape";

  private static int counter = 0;

  /**
   * Monitoring function identifiers offered by the SLD, shared by all instances.
   */
  private final static char[] sldFuIds = { 'c', 'p' };

  protected final static MoniFunctions sldMoniFunctions
      = new MoniFunctions( sldFuIds );

  private boolean definedByAiiProps = true;

  /**
   * Creates a new instance of the LandscapeDirectory class.
   * @param xiSLD The SLD description.
   */
  public LandscapeDirectory(
             SystemLandscapeDirectory xiSLD )
             throws XISldException, CIMClientException, LcrException {
      super( xiSLD.getSldInstanceName(),
             LandscapeDirectoryMBean.TYPE_STRING );
      // Properties are copied before the flag is set, so copyProperties sees the default of true.
      copyProperties( xiSLD );
      setDefinedByAiiProps( xiSLD.isDefinedByAiiProps() );
  }

  protected void copyProperties( XIEntityInSld sldRep ) {
     super.copyProperties( sldRep );
     // RTC URLs are placed below the root URLs
     setRtcURL( getRootURL() + "/rtc" );
     setSecureRtcURL( getSecureRootURL() + "/rtc" );
  }

  public MoniFunctions getMoniFunctions() {
      return sldMoniFunctions;
  }

  /**
   * Gets the admin URL of the SLD.
   * @return The URL to the admin application.
   */
  public String getAdminURL() {
      return getRootURL();
  }

  public String getKeyForCaption() {
    return "sldCaption";
  }

  /**
   * An SLD not defined through the properties is labelled by its destination instead of its system
   * ID.
   */
  protected String getSystemIdForCaption() {
    if( isDefinedByAiiProps() ) {
        return super.getSystemIdForCaption();
    } else {
        return "(Destination SLD_Client)";
    }
  }

  protected boolean isDefinedByAiiProps() {
      return definedByAiiProps;
  }

  protected void setDefinedByAiiProps( boolean value ) {
      definedByAiiProps = value;
  }

}
