package com.sap.aii.ib.gui.link;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.gui.misc.ApplicationBase;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemService;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.DocumentClassInfo;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.cmd.CreateCommand;
import com.sap.aii.utilxi.swing.toolkit.actions.ActionInfoFactory;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

/**
 * Class for the "create" action for the <code>LinkControl</code> component.<br>
 * This action calls the <code>CreateCommand</code> with the necessary hints
 * taken from the linked <code>Xi</code>key.
 */
public class XlcCreateAction extends XlcAction {
  private static final long serialVersionUID = 42L;

  private Map<Object,Object> additionalHints = null;

  /**
   * Creates a new action object. The <code>ActionInfoFactory</code> is used to
   * fill the label and other texts and properties. An <code>Exception</code>
   * during this process is caught and shown by the <code>LinkControl</code>.
   */
  public XlcCreateAction(LinkControl linkControl) {
    super(linkControl);
    // The id is the same number this action passes to fireOperationPerformed, so both must change
    // together.
    actionId = 4;

    try {
      ActionInfoFactory.getInstance().setActionProperties("LINK", "CREATE",
          this, BabelMessage.getLocale());
    } catch (Exception e) {
      linkControl.showException(e);
    }
  }

  /** {@inheritDoc} */
  public void actionPerformed(ActionEvent e) {
    // if a listener was added, then only the listeners shall react and no default action!
    boolean wasDone = false;

    if (linkControl.hasServiceRequestListeners("create")) {
      HashMap<Object,Object> map = new HashMap<Object,Object>();
      // provide trigger component, even if may be null
      map.put("component", getTriggeringComponent());
      wasDone = fireServiceRequested("create", map);
    }

    // Default creation runs only when no service request listener handled the request and an
    // execution context exists; without a context there is nothing to run the command on.
    if ( !wasDone &&
        linkControl.getExecutionContext() != null) {

      executeCreate(linkControl.getXiItem().getLink() instanceof XiReference
          ? createHintMap() : null);
    }
  }

  /**
   * Only XiReference links lead to a create command; any other link type, or a type whose document
   * class is missing or not creatable, does nothing except fire the operation event.
   */
  public void executeCreate(Map hintMap) {
    try {
      IExecutionContext ectx = linkControl.getExecutionContext();
      Link link = linkControl.getXiItem().getLink();

      if (link instanceof XiReference) {
        XiReference xiLink = (XiReference) link;
        XiKey xiKey = xiLink.getKey();
        XiTypeId typeId = xiKey.getTypeId();

        CreateCommand cmd = new CreateCommand();
        cmd.setHints(hintMap);

        ApplicationBase app = (ApplicationBase) linkControl.getExecutionContext().getApplication();
        DocumentClassInfo dci = app.getDocumentClassInfoForType(typeId);

        if (dci != null && dci.isCreatable()) {
          // create the document and open the new editor...
          cmd.setDefaultDocumentClassInfo(dci);
          cmd.setForceDefaultDocumentClass(true);
          // Auto create is turned off for document classes that declare they do not support it.
          cmd.setAutoCreate(! dci.doesNotSupportAutoCreate());
          ectx.executeSafe(cmd);

          // if the item was created and we are editable, the newly created
          // item becomes the new value of the link control.
          Object createdKey = cmd.getKeyOfCreatedDoc();
          // The created key replaces the control's value only when it is an XiReference and the
          // control is editable; otherwise the link stays unchanged.
          if (createdKey != null &&
              createdKey instanceof XiReference &&
              linkControl.isEditable()) {

            // create the xi item and set it as new value...
            XiItemService itemService = XiItemServiceProvider.getXiItemService();
            XiReference createdLink = (XiReference) createdKey;
            XiItem[] items;
            items = itemService.createXiItems(new Link[] {createdLink}, null);

            // An empty or null result from the item service leaves the current item in place.
            if (items != null && items.length > 0) {
              linkControl.setXiItem( items[0], linkControl.getPresentationStyle() );
            }
          }
        }
      }

      // Fired after every run that reaches this point, even when nothing was created.
      fireOperationPerformed( 4 );
    }
    catch (Exception ex) {
      // Any failure, including a rejected cast or a missing type, is shown on the link control
      // instead of being thrown to the caller.
      linkControl.showException( ex );
    }
  }

  public Map createHintMap() {
    HashMap<Object,Object> hintMap = new HashMap<Object,Object>();

    Link link = linkControl.getXiItem().getLink();
    // Assumes the current link is an XiReference; any other link type throws ClassCastException
    // here.
    XiReference xiLink = (XiReference) link;
    XiKey xiKey = xiLink.getKey();

    // Here we need always to add the xi-context hint!
    hintMap.put("_versionContext", xiLink.getContext());

    // first add the key information to the hint map
    String [] keyElements = xiKey.getKeyElements();
    XiTypeId typeId = xiKey.getTypeId();
    XiTypeInformation tinfo = TypeServiceProvider.getTypeService().getTypeInformation(typeId);
    String [] keyNames = tinfo.getKeyAttributeIds();
    // Key elements and key attribute ids are paired by position, so a length mismatch is rejected
    // rather than producing wrong or partial hints.
    if (keyElements.length != keyNames.length) {
      throw new IllegalStateException("keyElements.length != keyNames.length");
    }

    for (int i = 0; i < keyNames.length; i++) {
      hintMap.put(keyNames[i], keyElements[i]);
    }

    // Additional hints are added last, so they override the version context and key hints when a
    // key is the same.
    if (additionalHints != null) {
      hintMap.putAll(additionalHints);
    }

    return hintMap;
  }

  /**
   * The map is kept by reference, so later changes to it affect later hint maps; null clears it.
   */
  public void setAdditionalHints(Map<Object,Object> hints) {
    additionalHints = hints;
  }

}
