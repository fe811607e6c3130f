/*
 * Provides the abstract Swing panel that shows one document of type D inside a document container.
 * The framework supplies the application, container and document through the protected setters,
 * and the empty hook methods let subclasses load, save, refresh and navigate. addMenuNodes builds
 * the menu tree, and addToolbarLinks and addRightAlignedToolbarLinks then point toolbar buttons at
 * menu paths. The menu and toolbar methods all dereference getApplication() and getContainer(), so
 * setApplication and setContainer must be called with non-null values first, or a
 * NullPointerException follows.
 */
package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.NavigationTarget;
import com.sap.aii.utilxi.swing.framework.cmd.CopyPasteCommandGroup;
import com.sap.aii.utilxi.swing.framework.cmd.SaveCommand;
import com.sap.aii.utilxi.swing.framework.cmd.ToggleDisplayEditCommand;
import com.sap.aii.utilxi.swing.framework.cmd.ToggleProtocolCommand;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.protocol.ProtocolArea;

import java.awt.Component;

import javax.swing.JPanel;

public abstract class View<D extends Document> extends JPanel {

  /**
   * Each mask constant is a distinct single bit (1, 2, 4, 8), so several can be combined with |
   * into one int and tested separately with &.
   */
  public static final int LOCK_MASK = 0x00000001;
  public static final int UNLOCK_MASK = 0x00000002;
  public static final int RELOAD_MASK = 0x00000004;
  public static final int SAVE_MASK = 0x00000008;

  /**
   * Prefix for message keys; addMenuNodes appends a suffix such as MENU_OBJECT to it before
   * resolving the text.
   */
  private static final String RB = "com.sap.aii.utilxi.swing.framework.rb_framework."; 
  
  private Application application;
  private DocumentContainer container;
  private D document;
  
  // a protocol area belongs to each view by default
  private ProtocolArea protocolArea = new ProtocolArea();
  
  private final static Logger sLogger = Logger.getLogger (View.class);
  

  /**
   * With a null application nothing is registered on the protocol area; otherwise the
   * application's default interaction listener is added to it.
   */
  protected final void setApplication(Application application) {
    this.application = application;
    if (application != null) {
      protocolArea.addInteractionListener(application.getDefaultInteractionListener());
    } 
  }
  
  public final Application getApplication() {
    return application;
  }
  
  protected void setContainer(DocumentContainer dc) {
    container = dc;
  }
  public DocumentContainer getContainer() {
    return container;
  }
  
  protected void setDocument(D document) {
    this.document = document;
  }
  public D getDocument() {
    return document;
  }
  
  public void refresh() {    
  }
  
  /**
   * The default keeps nothing; subclasses override this together with restoreVisualState, which
   * receives the same kind of mask.
   */
  public void backupVisualState(int eventMask) {
    // do nothing by default
  }
  public void restoreVisualState(int eventMask) {
    // do nothing by default
  }
  
  /**
   * Delegates the choice of the component that should get focus first to Guitilities, searching
   * within this panel.
   */
  public Component  getInitialFocusComponent() {
    return Guitilities.getInitialFocusComponent(this);
  }
    
  public void initFromDocument() {
    // do nothing
  }
  public void transferToDocument() throws PersistenceException {
    // do nothing
  }
  
  /**
   * Returning true here, together with a checkable document class, is what makes addMenuNodes add
   * the toggle-protocol entry.
   */
  public boolean useDefaultLocationForProtocolArea() {
    return false;
  }
  
  protected ProtocolArea getProtocolArea() {
    return protocolArea;
  }
  
  public void navigateTo(NavigationTarget navTarget) {
    // do nothing
  }
  
  /**
   * Folders "/object", "/edit" and "/view" are added on every call. The save and display/edit
   * leaves are added only for editable document classes, and the back/forward navigation only when
   * the container is not docked. The cut, copy and paste leaves come from the container wrapper's
   * copy-paste group, so every view in that container shares the same command objects.
   */
  public void addMenuNodes(MenuBuilder mb) throws MenuBuilderException {
    
    WindowManager wm = getApplication().getWindowManager();
    boolean docked = wm.isDocked(getContainer());
    
    mb.addFolder("/object", BabelMessage.createString(RB + "MENU_OBJECT"));
        
    if (getContainer().getDocumentClassInfo().isEditable()) {
      mb.addLeaf("/object/displayedit", new ToggleDisplayEditCommand());
      mb.addLeaf("/object/save", new SaveCommand());
    }
    
    if (!docked) {
      mb.addFolder("/navigation", new BabelMessage(RB + "MENU_NAVIGATION").toString());
      mb.addLeaf("/navigation/back",    getApplication().getWindowManager().createNavigateBackCommand());
      mb.addLeaf("/navigation/forward", getApplication().getWindowManager().createNavigateForwardCommand());
    }

    CopyPasteCommandGroup cpGroup = getContainer().getDCWrapper().getCopyPasteCommandGroup();
    
    mb.addFolder("/edit", BabelMessage.createString(RB + "MENU_EDIT"));        
    mb.addLeaf("/edit/cut",   cpGroup.getCutCommand());
    mb.addLeaf("/edit/copy",  cpGroup.getCopyCommand());
    mb.addLeaf("/edit/paste", cpGroup.getPasteCommand());
   
    mb.addFolder("/view", BabelMessage.createString(RB + "MENU_VIEW"));
    
    if (useDefaultLocationForProtocolArea()
    && getContainer().getDocumentClassInfo().isCheckable()
    ) {
      mb.addLeaf("/view/toggleprotocol", new ToggleProtocolCommand());
    }      
  }
    
  
  /**
   * Uses the same editable and docked tests as addMenuNodes, so each path linked here names a leaf
   * that addMenuNodes created under the same conditions.
   */
  public void addToolbarLinks(MenuBuilder mb) throws MenuBuilderException {
    
    // add default toolbar commands
    
    if (getContainer().getDocumentClassInfo().isEditable()) {
      mb.addToolbarLink("/object/displayedit");
      mb.addToolbarLink("/object/save");
    }

    boolean docked = getApplication().getWindowManager().isDocked(getContainer());

    if (!docked) {
      mb.addToolbarLink("/navigation/back");
      mb.addToolbarLink("/navigation/forward");
    }
  }
  
  
  public void addRightAlignedToolbarLinks(MenuBuilder mb) throws MenuBuilderException {
    
    // add further right aligned toolbar commands

    boolean docked = getApplication().getWindowManager().isDocked(getContainer());

    // Glue is added before the links so that the links follow it in the toolbar.
    mb.addToolbarGlue();
    
    // A docked container offers undock and close, while an undocked one offers only redock.
    if (docked) {
      mb.addToolbarLink("/view/undock");
      mb.addToolbarLink("/object/close");
    } else {
      mb.addToolbarLink("/view/redock");
    }
  }  
  
  
  /**
   * Callers must treat null as "no extra toolbar components".
   */
  public Component[] getToolbarExtension() {
    // no toolbar extension by default
    return null;
  }
  
  public void initFromCMDataHandler (){
    sLogger.info("Initialize Custom Meta-Data View");
  }
  
  /**
   * The flag is not used by the default, which only logs.
   */
  public void initFromCMDataHandler (boolean isDisplayMode){
    sLogger.info("Initialize Custom Meta-Data View for Edit->Display Mode");
  }
  
  public void transferToCMDataHandler (){
    sLogger.info (" Transfer data from Custom Meta-Data View");
  }
}
