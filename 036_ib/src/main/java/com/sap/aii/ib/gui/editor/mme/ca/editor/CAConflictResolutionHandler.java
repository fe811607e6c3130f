package com.sap.aii.ib.gui.editor.mme.ca.editor;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.mme.ca.CustomAttribute;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.client.oa.ObjectHandler;
import com.sap.aii.ib.client.versioning.integration.ConflictResolutionDelegate;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.oa.OaPermissionException;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.ib.core.versioning.integration.EMergeSelection;
import com.sap.aii.ib.core.versioning.integration.EVersionConflictState;
import com.sap.aii.ib.core.versioning.integration.IConflictResolution;
import com.sap.aii.ib.core.versioning.integration.VersionConflict;
import com.sap.aii.ib.core.versioning.integration.VersionConflictLink;
import com.sap.aii.ib.core.versioning.integration.VersionSetIntegrationException;
import com.sap.aii.ib.gui.editor.mme.CustomMetaDataHandler;
import com.sap.aii.ib.gui.operations.RevertCommand;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemService;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.FrameworkListener;
import com.sap.aii.utilxi.swing.framework.PersistenceException;

/**
 * Tracks the version conflict of one custom attribute editor. Version codes used throughout are 0
 * = not chosen, 1 = active, 2 = colliding, 3 = new merge version, as returned by
 * VersionConflictLink.getVersionCode.
 */
public class CAConflictResolutionHandler {


  private static final Logger log = Logger.getLogger( CAConflictResolutionHandler.class.getName() );
  
  
  public static final int TYPE_NOCONFLICT = 0;
  public static final int TYPE_IMPORT = 1;
  public static final int TYPE_CHANGELIST = 2;

  
  // version codes: 0 = not chosen, 1 = active, 2 = colliding, 3 = new merge version
  private int conflictType = TYPE_NOCONFLICT;
  /**
   * Both codes stay 0 until a conflict has been seen by determineState, and reload() resets them
   * to 0.
   */
  private int displayedVersion = 0;
  private int resolvingVersion = 0;

  
  private CustomMetaDataHandler customMetadataHandler;
  private VersionConflict conflict;
  private EVersionConflictState state;
  private XiReference collidingRef;
  private XiReference mergeRef;
  private XiReference resolvingRef;
  private XiReference activeRef;
  


  public CAConflictResolutionHandler( CustomMetaDataHandler pCustomMetadataHandler ) {
    this.customMetadataHandler = pCustomMetadataHandler;
  }
  
  
  
  /**
   * This method is used to access the current conflict type. There are three different types:
   * <ul>
   * <li><code>TYPE_NOCONFLICT</code>: there is no conflict for editor target</li>
   * <li><code>TYPE_IMPORT</code>: current active and imported version are in conflict</li>
   * <li><code>TYPE_CHANGELIST</code>: current active and colliding Version in Changelist
   *     are in conflict</li>
   * </ul>
   * 
   * @return the type of current conflict
   */
  public int getConflictType() { 
    return conflictType;
  }


  /**
   * This method is used to access the version currently displayed:
   * <ul>
   * <li>1: the active version which is in conflict with another one; if
   *     <code>conflictType == TYPE_CHANGELIST</code> accepting this version will revert
   *     the object to that version</li>
   * <li>2: the version that collides with the active version</li>
   * <li>3: a new merge version</li>
   * </ul>
   * 
   * @return the version currently displayed
   */
  public int getDisplayedVersion() {
    return displayedVersion;
  }


  /**
   * This method is used to access the version code of the resolving version of the conflict.
   * Possible values are:
   * <ul>
   * <li>0: no version chosen</li>
   * <li>1: active version chosen as resolving version</li>
   * <li>2: colliding version chosen as resolving version</li>
   * <li>3: new merge version chosen as resolving version</li>
   * </ul>
   * 
   * @return the version code of the resolving version
   */
  public int getResolvingVersion() {
    return resolvingVersion;
  }
  
  
  /**
   * checks whether a resolvingVersion is already chosen
   */
  public boolean isResolved() {
    return resolvingRef != null;
  }
  
  
  /**
   * checks whether the conflict has a mergeVersion.
   * 
   * @return true, if a mergeVersion exists
   */
  public boolean hasMergeVersion() {
    return mergeRef != null;
  }
  

  /**
   * This method is used to set up the VersionConflict to be handled by this handler.
   * Returns the XiReference of the default version, which the editor has to load initially.
   * 
   * @param link the VersionConflictLink to be presented
   * @return the version to load initially
   */
  public XiReference setInitialConflictSelection( VersionConflictLink link ) {
    this.conflict = link.getConflict();
    XiReference initialRef = link.getRefToDefaultVersion();
    determineState( initialRef );
    return initialRef;
  }
  
  
  
  /**
   * Re-reads the conflict from the server after the object was (re)loaded. Only the first conflict
   * returned is used; an empty result or a read failure clears the conflict, so the editor then
   * behaves as if there were none.
   */
  public void determineStateAfterLoad() {
    final XiObject object = getXiObject();
    
    if ( object.hasVersionConflicts() ) {
      final ObjectHandler objHandler = ObjectHandler.newInstance();
      VersionConflict[] vcs = null;
      try {
        vcs = objHandler.getVersionConflicts( object );
        if ( vcs == null || vcs.length == 0 ) {
          log.debug( "Expected to find version conflict, but found none. Version conflict is out of scope for the requesting user (e.g. locked by another user)." );
          this.conflict = null;
        }
        else {
          log.debug( "ObjectHandler delivered " + vcs.length + " version conflicts." );
          this.conflict =  vcs[ 0 ];
        }
      } catch ( ObjectAccessException e ) {
        log.error( "Could not load version conflict information", e );
        this.conflict = null;
      }
    } else {
      this.conflict = null;
    }
    
    // State must be recomputed before re-selecting, because determineState leaves the previous
    // field values untouched when the conflict is gone.
    determineState( object.getObjectReference() );
    if ( this.conflict != null ) { // Conflict is still active
      // Code 2 selects the colliding version as the default shown version of the re-created link.
      VersionConflictLink vcl = new VersionConflictLink( this.conflict, 2 );
      setInitialConflictSelection( vcl );
    }
  }  
  
  
  /**
   * This method is used to update the current conflict of this editor.
   * 
   * @param conflict the new conflict to be set 
   */
  public void updateConflict( VersionConflict conflict ) {
    this.conflict = conflict;
    determineState( getXiReference() );  
  }
  

  
  /**
   * With no conflict or no reference only conflictType is reset; the stored refs and version codes
   * keep their old values.
   */
  private void determineState( XiReference myRef ) {
    if( conflict == null || myRef == null )
      conflictType = TYPE_NOCONFLICT;
    else {
      state = conflict.getVersionConflictState();
      activeRef = conflict.getActiveVersion();
      collidingRef = conflict.getCollidingVersion();

      mergeRef = conflict.getMergeVersion();
      resolvingRef = conflict.getResolvingVersion();
      // The type is only derived while it is still TYPE_NOCONFLICT, so once set it survives later
      // updates until reload() resets it. An open colliding version means a change list conflict,
      // otherwise an import conflict.
      if( conflictType == TYPE_NOCONFLICT ) {
        if( conflict.isCollidingVersionOpen() )
          conflictType = TYPE_CHANGELIST;
        else
          conflictType = TYPE_IMPORT;
      }
  
      displayedVersion = VersionConflictLink.getVersionCode( myRef );
      resolvingVersion = VersionConflictLink.getVersionCode( resolvingRef );
      
      printSomeDebugInfo();
    }
  }



  /**
   * This method is used to switch the current displayed version. This will have no influence
   * on the VersionConflict itself.
   *
   * @param newOrigin the new Version to display
   */
  public void changeDisplayedVersion( int newOrigin ) {
    if( displayedVersion == newOrigin ) return;
    displayedVersion = newOrigin;
  }


  
  /**
   * accepts the version currently displayed as the version for conflict resolution.<br>
   * For a change list conflict displaying the active version, the colliding version is
   * reverted to the active version. Otherwise the displayed version is selected via
   * ConflictResolutionDelegate#selectVersionForConflictResolution() and the view is
   * refreshed.
   */
  public void accept() {
    // In a change list conflict, accepting the active version is done by reverting the colliding
    // object rather than by selecting a version on the conflict.
    if ( conflictType == TYPE_CHANGELIST && displayedVersion == 1 ) {
      XiItemService xis = XiItemServiceProvider.getXiItemService();
      XiItem[] items = xis.createXiItems( new XiReference[] { collidingRef }, null );
      // The revert runs only if exactly one item was created for the colliding reference;
      // otherwise nothing happens.
      if ( items != null && items.length == 1 ) {
        Command revertCmd = RevertCommand.createSelectActiveVersionCommand( items[ 0 ] );
        customMetadataHandler.getExecutionContext().getTargetDC().executeSafe( revertCmd );
      }
    }
    else {
      Command selectCmd = new Command( null, "", "" ) {
        @Override
        public void execute() throws ExecuteException {
          try {
            IConflictResolution cr = ConflictResolutionDelegate.getInstance();
            XiReference ref = getXiReference();
            // For code 3 (or 0) the editor's own reference is kept and passed as the version to
            // select.
            if( getDisplayedVersion() == 1 )
              ref = activeRef;
            else if( getDisplayedVersion() == 2 )
              ref = collidingRef;
            XiObject tmpObject = cr.selectVersionForConflictResolution( conflict, ref, null );
            if ( tmpObject != null ) {
              int acceptedVersion = getDisplayedVersion();
              setXiObject( tmpObject );
              // The selection changes the server state, so the conflict is re-read before the view
              // is rebuilt; the accepted version stays the displayed one.
              determineStateAfterLoad();
              changeDisplayedVersion( acceptedVersion );
              DocumentContainer dc = customMetadataHandler.getExecutionContext().getTargetDC();
              // A deleted version has no content to show, so only the view refresh and title
              // refresh run for it.
              if ( ! ref.getVersionSpecifier().isDeleted() )  
                dc.getView().initFromCMDataHandler();
              dc.refreshView();
              dc.refreshTitle();
            }
            // Listeners are notified even when no object came back from the selection.
            updateAssociatedEditors();
          } catch( VersionSetIntegrationException vsie ) {
            throw new ExecuteException( vsie );
          }
        }
      };
      selectCmd.setScope( ( short ) 2 );
      customMetadataHandler.getExecutionContext().getTargetDC().executeSafe( selectCmd );
    }  
  }
  
  
  /**
   * tells whether editing has to be inhibited because of the conflict state. Editing is
   * inhibited while the conflict is unresolved, while the active version of a change list
   * conflict is displayed, and while a merge version exists but is not displayed.
   */
  public boolean isEditInhibited() {
    if( conflictType == TYPE_NOCONFLICT ) {
      return false;
    }
    // Checks are ordered: no conflict always allows editing, then an unresolved conflict always
    // blocks it, before the displayed version is considered.
    if( ! isResolved() ) {
      return true;
    }
    if( conflictType == TYPE_CHANGELIST && displayedVersion == 1 ) {
      return true;
    }
    if( hasMergeVersion() && displayedVersion != 3 ) {
      return true;
    }
    return false;
  }
  
  
  /**
   * signals, whether the editor has to use <code>
   * ObjectHandler#read(VersionConflict, EMergeSelection, LanguageSettings)</code> to read the
   * object. This is the case if there is a conflict and a displayed version is chosen.
   * 
   * @return true, if the object has to be read for conflict resolution
   */
  public boolean needConflictResolutionRead() {
    // True only with a conflict type set, a displayed version chosen and a conflict object
    // present.
    if( conflictType == CAConflictResolutionHandler.TYPE_NOCONFLICT 
        || displayedVersion == 0
        || conflict == null )
      return false;
    else
      return true;
  }
  
  
  /**
   * implements the read-part of conflict resolution for a custom attribute: reads the
   * displayed version of the conflicting object.
   */
  public XiObject read( ObjectHandler oh, LanguageSettings ls )
    throws OaPermissionException, NotFoundException, ObjectAccessException {
    EMergeSelection ems = null;
    // displayedVersion 0 leaves ems null, so the debug line below throws NullPointerException;
    // callers are expected to check needConflictResolutionRead() first.
    switch ( displayedVersion ) {
      case 1 :
        ems = EMergeSelection.KEEP_ACTIVEVERSION;
        break;
      case 2 :
        ems = EMergeSelection.USE_COLLIDING_AS_MERGEVERSION;
        break;
      case 3 :
        ems = EMergeSelection.USE_NEWMERGEVERSION;
        break;
      default :
    }
    log.debug( "Calling ObjectHandler.read with EMergeSelection=" + ems.toString() );
    return oh.read( conflict, ems, ls );
  }
  
  
  /**
   * signals whether the editor must use <code>
   * ConflictResolutionDelegate.saveForConflictResolution()</code> to save. This is the case
   * whenever there is a conflict.
   * 
   * @return true, if the object has to be saved for conflict resolution
   */
  public boolean needConflictResolutionSave() {
    if ( conflictType != TYPE_NOCONFLICT )
      return true;
    else
      return false;
  }
  
  
  /**
   * implements the save-part of conflict resolution for a custom attribute.
   * 
   * @return the saved object, or the object header in case of a deletion conflict
   * @throws PersistenceException
   */
  public XiObject save() throws PersistenceException {
    log.info( "Calling saveForConflictResolution..." );
    ConflictResolutionDelegate cr = ConflictResolutionDelegate.getInstance();      
    XiObject newObject = null;
    try {
      newObject = cr.saveForConflictResolution( getXiObject(), conflict, null );
    } catch ( VersionSetIntegrationException e ) {
      throw new PersistenceException( e );
    }catch ( ConsistencyException e ) {
      throw new PersistenceException( e );
    } catch ( NotFoundException.DeletionConflict e ) {
      newObject = e.getObjectHeader();
    }
    return newObject;
  }

  
  /**
   * used to indicate, whether the <code>ConflictResolutionDelegate</code> provides an
   * additional status message.
   * @return true if there is a status message
   */
  public boolean hasStatusMsg() {
    ConflictResolutionDelegate cr = ConflictResolutionDelegate.getInstance();
    return cr.hasStatusMsg();
  }
  
  
  /**
   * retrieves the status message from the <code>ConflictResolutionDelegate</code>.
   * @return the status message
   */
  public CheckResult getStatusMsg() {
    ConflictResolutionDelegate cr = ConflictResolutionDelegate.getInstance();
    return cr.getStatusMsg();
  }


  private void printSomeDebugInfo() {
    String stateString = "";
    if( mergeRef != null )
      stateString += "hasMergeVersion ";
    switch( conflictType ) {
      case TYPE_NOCONFLICT :
        stateString += "type=NOCONFLICT ";
        break;
      case TYPE_IMPORT :
        stateString += "type=IMPORT ";
        break;
      case TYPE_CHANGELIST:
        stateString += "type=CHANGELIST ";
        break;
    }
    stateString += "displayed=" 
        + VersionConflictLink.versionCodeToString( displayedVersion );
    stateString += " resolving=" 
        + VersionConflictLink.versionCodeToString( resolvingVersion );        
    // state is only assigned in determineState's conflict branch, which is the only caller.
    log.debug( "VersionConflict state: (" 
      + state.toString() + ", "
      + state.toInt() + ") "
      + stateString
    );
  }
  

  /**
   * notifies the framework listeners with a "CONFLICT_UPDATE" event for the object handled
   * here.
   */
  public void updateAssociatedEditors() {
    customMetadataHandler.getExecutionContext().getApplication().notifyFrameworkListeners( new FrameworkListener.Messenger() {
      public void notify( FrameworkListener listener ) {
        listener.genericFrameworkEvent( customMetadataHandler.getExecutionContext().getApplication(), "CONFLICT_UPDATE" , getXiReference() );
      }
    });
  }
  
  
  private XiObject getXiObject() {
    return customMetadataHandler.getAttributeXiObject();
  }


  private XiReference getXiReference() {
    return customMetadataHandler.getCustomAttributeXiReference();
  }
  
  
  private void setXiObject( XiObject obj ) {
    customMetadataHandler.setAttributeXiObject( ( CustomAttribute ) obj );
  }


  /**
   * Clears the conflict state so the next determineState derives the conflict type afresh; active,
   * colliding and merge refs are left as they were.
   */
  public void reload() {
    conflictType = TYPE_NOCONFLICT;
    displayedVersion = 0;
    resolvingVersion = 0;
    resolvingRef = null;
    conflict = null;
  }

}
