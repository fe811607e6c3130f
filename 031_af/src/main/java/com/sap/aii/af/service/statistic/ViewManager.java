package com.sap.aii.af.service.statistic;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.impl.XPIStatisticView;

/**
 * Defines a class that retrieves the registered {@link IView} objects for an
 * {@link IProfile}.<br/>
 * <br/>
 * @version 				$Revision: #1 $
 * @see                            IView
 */
 
public class ViewManager {

  //
  // Static attributes.
  //
  
	/**
	 * Ensures version compatibility. <br/>
	 */
  static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/ViewManager.java#1 $";

	/**
	 * Indicates the trace. <br/>
	 */
  private static final Trace TRACE = new Trace( VERSION_ID );
  
  //
  // Static methods.
  //

	/**
	 * Returns a new instance of the {@link ViewManager}. <br/>
	 * @return						The new {@link ViewManager}.
	 */
  public static ViewManager getInstance() {         
    // Each call creates a new instance; no instance is shared between callers.
    return new ViewManager();
  }   
  
	/**
	 * Returns the registered {@link IView} for the {@link IProfile} or <code>NULL</code>.
	 * @param 		iProfile						The current {@link IProfile}
	 * @return									The array of the {@link IView} objects.
	 */
  public IView[] getIViews( IProfile iProfile ) throws ViewException {
  	
  	final String SIGNATURE = "ViewManager: getIViews( IProfile )";
  	
  	TRACE.debugT( SIGNATURE, "Entered with IProfile: {0}.", new Object[] { iProfile } );
  	// A null profile, or one without an application, returns null instead of throwing, so callers
  	// must check for null.
  	if (iProfile == null) {
        return null;
    }  	
  	if ( iProfile.getIApplication() == null ) {
      TRACE.debugT( SIGNATURE, "The referenced IApplication is NULL." );
      return null;
    }
    
    IViewFactory iViewFactory = null;
    iViewFactory = IViewFactory.getInstance();
        
    if ( iViewFactory.hasRegisteredIViews( iProfile ) ) {
      // When the factory reports no registered views, the result is null, not an empty array.
      return iViewFactory.getRegisteredIViews( iProfile );
    }
    return null;   
  }
  
	/**
	 * Returns the registered {@link IView} for the {@link IProfile}. <br/>
	 * @param 		iProfile						The current {@link IProfile}
	 * @param 		iViewKey						The key for the registered {@link IView}
	 * @return									The registered {@link IView}.
	 */
  public IView getIView( IProfile iProfile, String iViewKey ) {
  	
  	// The signature text names getIProfiles, though it is used for tracing getIView.
  	final String SIGNATURE = "ViewManager: getIProfiles( IProfile, String )";
  	
  	TRACE.debugT( SIGNATURE, "Entered with IProfile: {0} and IView key: {1}.",
                  new Object[] { iProfile, iViewKey } );
    
    IViewFactory iViewFactory = null;
    iViewFactory = IViewFactory.getInstance();
                
    // The profile and key are handed on unchecked, so how nulls are handled is up to the factory.
    return iViewFactory.getRegisteredIView( iProfile, iViewKey );
  }
  
	/**
	 * Returns a {@link String} representation of the current {@link ViewManager}.
	 * @return									The current {@link ViewManager} as {@link String}.
	 */ 
  public String toString() {
    return "Supported IViews: " + XPIStatisticView.getAvailableViewEntities();
  }
  
	/**
	 * Setups a new instance of the current {@link ViewManager}. <br/>
	 */
  private ViewManager() {
  }
  
} // end of the class ViewManager
