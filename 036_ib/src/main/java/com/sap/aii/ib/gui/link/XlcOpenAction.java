package com.sap.aii.ib.gui.link;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.core.workspace.WorkspaceIdUndefinedUtil;
import com.sap.aii.ib.core.workspace.WorkspaceLink;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.framework.cmd.OpenCommand;
import com.sap.aii.utilxi.swing.toolkit.actions.ActionInfoFactory;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.HashMap;

/**
 * Class for the "open" action for the <code>LinkControl</code> component.<br>
 * This action calls the <code>OpenCommand</code> controller command of the
 * application.
 */
public class XlcOpenAction extends XlcAction {
  private static final long serialVersionUID = 42L;


  private XlcCreateAction createAction;

  /**
   * Creates a new action object. The <code>ActionInfoFactory</code> is used to
   * fill the label and other texts and properties. An <code>Exception</code>
   * during this process is caught and shown by the <code>LinkControl</code>.
   */
  public XlcOpenAction(LinkControl linkControl, XlcCreateAction createAction) {
    super(linkControl);
    // The create action decides whether the user is asked to create a missing object and performs
    // that creation.
    this.createAction = createAction;

    actionId = 7;

    try {
      ActionInfoFactory.getInstance().setActionProperties( "LINK", "OPEN",
                                                           this, BabelMessage.getLocale() );
    }
    catch (Exception e) {
      linkControl.showException(e);
    }
  }

  /** {@inheritDoc} */
  public void actionPerformed(ActionEvent e) {
    Cursor oldCursor = linkControl.getCursor();
    linkControl.setCursor(new Cursor(Cursor.WAIT_CURSOR));

    Link linkToOpen = linkControl.getXiItem().getLink();

    HashMap<Object,Object> map = new HashMap<Object,Object>();
    // provide trigger component, even if may be null
    map.put("component", triggeringComponent);
    // Links with an undefined software component version are not opened; the cursor is reset
    // before returning.
    if (hasUndefinedSwcv(linkToOpen)) {
      linkControl.setCursor(oldCursor);
      return;
    }

    // if a listener was added, then only the listeners shall react and no default action!
    boolean wasDone = false;

    if (linkControl.hasServiceRequestListeners("open")){
      wasDone = linkControl.fireServiceRequested("open", map);
    }

    if ( !wasDone && linkControl.getExecutionContext() != null) {
      executeOpen(e);
    }

    // Restores the cursor after listeners or the default open; an exception from a listener would
    // leave the wait cursor set.
    linkControl.setCursor(oldCursor);
  }

  public void executeOpen(ActionEvent e) {
    Link linkToOpen = linkControl.getXiItem().getLink();

    try {
      // In the repository, opening from the VERSIONID field opens the workspace of the link's
      // software component version instead of the object.
      if (linkControl.isRepository() &&
          triggeringComponent instanceof XlcInputComponent &&
          ((XlcInputComponent) triggeringComponent).getPropertyName().equals("VERSIONID"))
      {
        // open the workspace of the link's software component version

        if (linkToOpen.getSwc() == null) {
          // the swcv guid is null/not present
          // (does not allow to open the workspace)
          return;
        }

        linkToOpen = new WorkspaceLink(new WorkspaceId(linkToOpen.getSwc(), linkToOpen.getSP()));
        OpenCommand co = new OpenCommand(new Object[] { linkToOpen }, true);
        linkControl.getExecutionContext().executeSafe(co);
      }
      else {
        // open a document by using it's key elements
        OpenCommand co = new OpenCommand(new Object[] { linkToOpen }, true);
        co.setAskUserToCreate(createAction.isEnabled());
        linkControl.getExecutionContext().executeSafe(co);

        // if opening failed and the user wants to create the object,
        // it will be handled by using the create action...
        PersistenceException pex = co.getPersistenceException();
        // The create action runs only when the user asked for it, opening failed with type flag 1
        // and creation is still enabled.
        if (co.userWantsToCreate() && pex != null &&
            pex.isTypeFlagSet(1)
            && createAction.isEnabled())
        {
          createAction.actionPerformed(e);
        }
      }



      fireOperationPerformed(7);
    }
    catch (Exception ex) {
      linkControl.showException(ex);
    }
  }

  private boolean hasUndefinedSwcv(Link link) {
    if (link == null) {
      return false;
    }

    if (!(link instanceof XiReference)) {
      return false;
    }

    return WorkspaceIdUndefinedUtil.hasUndefinedSwcvGuid((XiReference) link);
  }
}
