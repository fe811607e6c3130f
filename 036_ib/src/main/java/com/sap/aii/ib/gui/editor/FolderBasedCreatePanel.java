package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.WorkspaceContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.oa.copy.CopyContext;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.query.WorkspaceInfo;
import com.sap.aii.ib.core.query.WrongOperatorException;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.gui.nav.NavigationContext;
import com.sap.aii.ib.gui.shelp.Filter;
import com.sap.aii.ib.gui.shelp.TfInputBox;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.ICreateContext;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentClassInfo;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JLabelExt;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;
import com.sap.guid.IGUID;

import java.awt.Component;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Xi create panel.
 * Additionally to XiCreatePanel this panel allows to the user to select a folder.
 */

public abstract class FolderBasedCreatePanel extends XiCreatePanel {
    /** logger variable */
    private static Logger logger = Logger.getLogger(FolderBasedCreatePanel.class.getName());
    private static final String RB   = "com.sap.aii.ib.gui.editor.rb_all.";

    /** key of hint for preset folder item to set on start */
    protected static final String FIELD_FOLDER = "FIELD_FOLDER";
    protected TfInputBox folderTF;


    /**
     * Maps hint fields from navigation context to standard fields.
     * If a preselection parent folder is required, then maps information
     * from parentFolder key to own parentFolder hint key.
     *
     * @param navcon navigation context
     * @return navigation context remapped to handled hint attributes
     */
    @Override
    protected Map mapHints(NavigationContext navcon) {
        Map m = super.mapHints(navcon);

        // get parent folder from navigation context if navigating from folder content panel
        if (navcon.containsKey("parentFolder")) {
          // Assumes the navigation context stores an XiItem under "parentFolder"; other types
          // raise a ClassCastException.
          XiItem xiItem = (XiItem) navcon.get("parentFolder");
          m.put(FIELD_FOLDER, xiItem);
        }
        return m;
    }

    /**
     * {@inheritDoc}. Delegates to the superclass.
     *
     * @param obj  Map object with key (string)
     *         and attribute value objects.
     * @return the result of the superclass.
     */
    @Override
    protected Map mapHints(Map obj) {
       return super.mapHints(obj);
    }

    /**
     * {@inheritDoc}.
     *
     * @param fmap  Map object with key string to attribute value object.
     */
    @Override
    protected void processFieldMap(Map fmap) {
        super.processFieldMap(fmap);

        // is fmap from external fields ? : set maybe given values
        if (fmap.containsKey(FIELD_FOLDER)) {
          // The hint may come from mapHints or from external fields; it is applied only if the
          // folder field already exists.
          XiItem item = (XiItem) fmap.get(FIELD_FOLDER);

          if (folderTF != null) {
            folderTF.setValue(item);
          }
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public int addCustomFields(JPanel panel) {
      int res = super.addCustomFields(panel);
      DocumentClassInfo docuInfo = getDocumentClassInfo();
      // The folder field and its listeners exist only for folder-based document classes; elsewhere
      // folderTF stays null and all folder code is skipped.
      if (docuInfo.isFolderBased()) {
          // create folder new entry
          folderTF = new TfInputBox() {
            private static final long serialVersionUID = 42L;

            @Override
            public void showValueList() {
                Object oldValue = getValue();
                // The value list performs the selection, so the value read before and after tells
                // whether the user picked a new folder.
                super.showValueList(); // selection was performed here

                Object newValue = getValue();
                if ((newValue instanceof XiItem)
                        && (!newValue.equals(oldValue))) {
                    XiItem xiItem = (XiItem) newValue;
                    Object nctx = xiItem.getNavigationContext();

                    if (nctx != null && nctx instanceof Map) {
                        Map map = (Map) nctx;
                        XiItem nspItem = (XiItem) map.get("namespace");
                        WorkspaceId wrkspId = (WorkspaceId) map.get("workspace");

                        if (nspItem != null) {
                            // Folders in the namespaces captioned modeling, macros or reports do
                            // not overwrite the namespace key field; comparison ignores case.
                            if (!nspItem.getPresentationSet().getCaption().equalsIgnoreCase("modeling")
                                    && !nspItem.getPresentationSet().getCaption().equalsIgnoreCase("macros")
                                    && !nspItem.getPresentationSet().getCaption().equalsIgnoreCase("reports")) {
                                Link link = nspItem.getLink();
                                // The first key element of the namespace link is taken as the
                                // namespace name.
                                String nspaceName = link.getKey().getKeyElement(0);
                                linkControl.setValueForKeyField("NAMESPACE", nspaceName);
                            }
                        }

                        if (wrkspId != null) {
                            // Picking a folder in a workspace moves the link control to that
                            // workspace.
                            VersionContext vctx = VersionContext.Factory.getWorkspaceInstance(wrkspId);
                            linkControl.setVersionContext(vctx);
                        }
                    }
                }
            }
          };
          // The folder can only be chosen from the value list; search help stays off until a
          // software component version is set in the link control.
          folderTF.setFieldEditingEnabled(false);
          folderTF.setSearchHelpKey(XiTypeId.FOLDER);
          folderTF.addModificationListener(new FolderModificationListener());
          folderTF.setExecutionContext(linkControl.getExecutionContext());
          QueryContext qctx = QueryContext.Factory.getWorkspaceQueryContextALL_WITH_SLD_Standard();
          folderTF.setQueryContext(qctx);
          folderTF.setSearchHelpEnabled(false);
          folderTF.setName("CreateDialogID.FOLDER_CHOOSER_ID");

          JLabelExt folderLabel;
          if (isFolderMandatory()) {
            folderLabel = Guitilities.createMandatoryLabel(
                BabelMessage.createString(RB + "FIELD_FOLDER", new Object[0]));
          }
          else {
            folderLabel = Guitilities.createLabel(
                BabelMessage.createString(RB + "FIELD_FOLDER", new Object[0]));
          }
          // A CreateLinkControl takes the folder as one of its own controls; otherwise the field
          // goes into row res of the panel's table layout.
          if (linkControl instanceof CreateLinkControl) {
            linkControl.addCustomControl(folderLabel, folderTF);
          }
          else {
            panel.add(folderLabel, new TableLayoutConstraints(0, res));
            panel.add(folderTF, new TableLayoutConstraints(1, res));
          }
          // The returned row count includes the folder row so later fields go below it.
          res++;
      }                     // end: add folder...

      return res;
   }


    private class FolderModificationListener implements ModificationListener {
        public void valueModified(ModificationEvent modificationEvent) {
            // ensure complete adaption
            propertyChange(null);
        }
    }

    private class LinkModificationListener implements ModificationListener {
        /**
         * The previous component version and namespace let later events tell a real change from a
         * repeated one.
         */
        private IGUID oldSwcv = null;
        private String oldNsp = null;

        public void valueModified(ModificationEvent modificationEvent) {

            if (folderTF != null) {

                if (linkControl.getXiItem().getLink().getSwc() != null) {
                    IGUID swcGuid = linkControl.getXiItem().getLink().getSwc();
                    // if a previous swcv was entered (was not null)
                    // and new swcv is different to previous one
                    // the folder is cleared
                    if (!swcGuid.equals(oldSwcv) && oldSwcv != null &&
                        ! oldSwcv.equals(GUIDFactory.NULL_GUID)) {
                        folderTF.setValue(null);
                        // Folder's namespace has to be reset
                        if (linkControl.getControlForKeyElement("NAMESPACE", 1) != null) {
                            linkControl.setValueForKeyField("NAMESPACE", null);
                        }

                        propertyChange(null);
                    }

                    // guid of null version selected
                    if (swcGuid == null || GUIDFactory.NULL_GUID.equals(swcGuid)) {
                        linkControl.resetVersionContext();
                        // previous swcv was not null
                        if (oldSwcv != null
                            || GUIDFactory.NULL_GUID.equals(oldSwcv)) {
                            // if swcv guid really changed (not only from null to null)
                            if (!swcGuid.equals(oldSwcv)) {
                                folderTF.setValue(null);
                                // Folder's namespace has to be reset
                                if (linkControl.getControlForKeyElement("NAMESPACE", 1) != null) {
                                    linkControl.setValueForKeyField("NAMESPACE",
                                                                    null);
                                }
                            }
                        }
                        // ensure complete adaption
                        propertyChange(null);
                    }

                    // check namespace
                    String nsp = linkControl.getXiItem().getLink().getKey().getNamespace();

                    // A namespace change clears the folder only when a namespace was already
                    // recorded; the first entry keeps the folder.
                    if (!StringUtil.isStringEmpty(oldNsp)) {
                        if (!oldNsp.equals(nsp)) {
                            folderTF.setValue(null);
                            // ensure complete adaption
                            propertyChange(null);
                        }
                    }

                    // The namespace is stored as "" instead of null so the emptiness check above
                    // handles both alike.
                    oldNsp = linkControl.getXiItem().getLink().getKey().getNamespace() ==
                             null ? "" : linkControl.getXiItem().getLink().getKey().getNamespace();

                    oldSwcv = linkControl.getXiItem().getLink().getSwc();

                    // adapt workspace context
                    Link l = linkControl.getXiItem().getLink();
                    XiReference ref = (XiReference) l;
                    // The link must be in a workspace context; anything else is rejected with
                    // IllegalArgumentException.
                    if(!(ref.getContext() instanceof WorkspaceContext) ){
                        throw new IllegalArgumentException();
                    }
                    WorkspaceContext ctx = (WorkspaceContext) ref.getContext();
                    WorkspaceInfo wrkspInfo = new WorkspaceInfo(ctx.getWorkspaceId(), false);
                    // Folder search is limited to this one workspace, including all user
                    // changelists.
                    QueryContext qctx = QueryContext.Factory.getWorkspaceQueryContextList(new WorkspaceInfo[]{wrkspInfo}, CLContext.ALL_USER_CHANGELISTS, 'N');
                    folderTF.setQueryContext(qctx);

                    // adapt folder filter: set namespace to current namespace
                    // >> adapt filter of CL
                    String[] fields = linkControl.getKeyElementIds();
                    List kl = Arrays.asList(fields);
                    Filter filter = new Filter();
                    if (kl.contains("NAMESPACE")) {
                      String nspString = (String)linkControl.getKeyElementValue("NAMESPACE");
                      if (!StringUtil.isStringEmpty(nspString)) {
                        boolean containsWildCards =
                            StringUtil.contains(nspString, '*') ||
                            StringUtil.contains(nspString, '?');
                        // A namespace containing * or ? is searched as a pattern, any other as an
                        // exact value.
                        String op = containsWildCards ? "LIKE" : "EQ";
                        try {
                          filter.addCondition(
                                  new SingleValueCondition("NAMESPACE", op,
                                                           nspString));
                        }
                        catch (WrongOperatorException e) {
                          // A rejected operator is only logged; the filter then has no namespace
                          // condition.
                          logger.log(Level.ERROR, (Category)null,
                                     "IBF.clntlib.000450",
                                     "{0} Operator is not permitted", e,
                                     new Object[] {op});
                        }
                      }
                    }
                    else {
                        // Link controls without a namespace key field need getF4Namespace(), which
                        // throws unless a subclass overrides it.
                        filter.addCondition(
                                    new SingleValueCondition(
                                       "NAMESPACE", getF4Namespace()));
                    }

                    folderTF.setFilter(filter);
                    folderTF.setSearchHelpKey(getFolderSearchHelpKey());
                    folderTF.setSearchHelpEnabled(true);
                    folderTF.setSearchHelpButtonPermanent(true);

                } else {

                    // Without a component version no folder can be searched.
                    folderTF.setSearchHelpEnabled(false);
                    }
           }
        }
    }

  /**
   * Subclasses may return a specialized search help key for the folder-field.
   * This default caller returns the default folder key.
   *
   * @return a searchhelp for folders.
   */
  protected Object getFolderSearchHelpKey() {
    return XiTypeId.FOLDER;
  }

  /**
   * Must be overridden in subclasses whose link control has no namespace key field.
   *
   * @return namespace of the shown item (only for the derived Panels).
   */
  protected String getF4Namespace()  {
    // Reached only from the folder filter when the link control has no namespace key field.
    throw new UnsupportedOperationException();
  }

  protected XiItem getFolderXiItem() {
    if (folderTF == null) {
        return null;
    }

    Object val = folderTF.getValue();
    // Values other than XiItem, such as free text, count as no folder.
    if (val != null && val instanceof XiItem) {
        return (XiItem) val;
    }

    return null;
  }

  /**
   * {@inheritDoc} In create mode, the selected folder is set as folder reference.
   *
   * @param doc a document
   * @throws SilentCancellationException
   * @return a create context
   */
  @Override
  public ICreateContext preCreate(Document doc)
    throws SilentCancellationException
  {
    ICreateContext ctx = super.preCreate(doc);

    // The folder reference is set only when creating; other modes keep the context from the
    // superclass.
    if (ctx instanceof XiCreateContext && isCreateMode()) {
        XiItem item = getFolderXiItem();
        if (item != null && item.getLink() instanceof XiReference) {
            ((XiCreateContext)ctx).setFolderReference((XiReference)item.getLink());
        }
    }

    return ctx;
  }

  /**
   * Overwritten of XiCreatePanel to return necessary data
   * for the copy context.
   *
   * @return CopyContext
   */
  @Override
  protected CopyContext getXiCopyContext() {
    CopyContext ctx = super.getXiCopyContext();

    if (getFolderXiItem() != null) {
        // The folder link is cast without a type check, unlike preCreate; the reference is cleared
        // when no folder is chosen.
        ctx.setFolderReference((XiReference) getFolderXiItem().getLink());
    }
    else {
        ctx.setFolderReference(null);
    }

    return ctx;
  }

  /**
   * Returns false, that means folder is optional.
   * Subclasses may overwrite for different state.
   *
   * @return true if folder is mandatory
   */
  protected boolean isFolderMandatory() {
    return false;
  }

  /**
   * @{inheritDoc}.
   *
   */
  @Override
  public Component getSpecificComponent() {
    Component c = super.getSpecificComponent();
    // handle folder update overall after link control changes
    if (linkControl != null) {
      // A new listener is added on every call, so repeated calls add further listeners.
      linkControl.addModificationListener(new LinkModificationListener());
    }
    return c;
  }


  @Override
  public boolean checkCompleteness() {
    isComplete = super.checkCompleteness();
    // A mandatory folder without selection makes the panel incomplete even if the superclass
    // accepted it.
    if (isFolderMandatory() && getFolderXiItem() == null) {
      isComplete = false;
    }
    return isComplete;
  }
}
