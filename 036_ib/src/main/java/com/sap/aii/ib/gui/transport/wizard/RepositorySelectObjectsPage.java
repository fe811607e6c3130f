package com.sap.aii.ib.gui.transport.wizard;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.filter.EScope;
import com.sap.aii.ib.core.filter.ETypeCategory;
import com.sap.aii.ib.core.filter.FilterServiceProvider;
import com.sap.aii.ib.gui.nav.BaseChangeListModel;
import com.sap.aii.ib.gui.nav.ChangeListCard;
import com.sap.aii.ib.gui.wizard.AddClDialogResultProcessor;
import com.sap.aii.ib.gui.wizard.GenericContentWizard;
import com.sap.aii.ib.gui.wizard.GenericContentWizardDialog;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComboBox;

/**
 * Second page of the repository's transport wizard: the individual objects to export, of the
 * types the repository exports, added from the source's objects, its change lists, by drag and
 * drop or by the wizard's command.
 */
public class RepositorySelectObjectsPage extends SelectObjectsPage {

  public RepositorySelectObjectsPage(GenericContentWizardDialog wDialog, boolean supportVersionsets) {
    super(wDialog, supportVersionsets);
    // references of a change list or a drop: those of exported types that are not listed yet
    addClDialogResultProcessor = new AddClDialogResultProcessor() {
      public XiReference[] processResult(XiReference[] refs) {
        List<XiReference> result = new ArrayList<XiReference>();
        for (XiReference ref : refs) {
          // The type is compared by equals against the exported types, and rows already in the
          // table are dropped.
          if (Arrays.asList(getTransTypes()).contains(ref.getTypeId()) && !isListed(ref)) {
            result.add(ref);
          }
        }
        return result.toArray(new XiReference[result.size()]);
      }
    };
  }

  protected void initObjComboBox(JComboBox objSelection) {
    // Only the placeholder entry; the objects come from the user's additions.
    objSelection.addItem(strObjSelection);
  }

  protected Comparator getXiItemComparator() {
    return new GenericContentWizard.XiItemComparator();
  }

  protected BaseChangeListModel getChangeListModel() throws Exception {
    ChangeListCard.ChangeListModel model = new ChangeListCard.ChangeListModel();
    model.initSource();
    return model;
  }

  /** the objects are chosen by the user; the types offered are those the repository exports */
  protected void updateObjTable() {
    // Called for its side effect only: the exported types are loaded into the cache and the table
    // is left as it is.
    getTransTypes();
  }

  private XiTypeId[] getTransTypes() {
    // Read from the filter on first use only; once filled, the list is kept for the page's life.
    if (transTypes == null) {
      transTypes = FilterServiceProvider.getFilterService().getFilter()
          .getTypes(EScope.FILTERED, ETypeCategory.XI_TYPEID_LIST_PROVIDER_TypesForRepExportWizard)
          .toArray(new XiTypeId[0]);
    }
    return transTypes;
  }

  /** adds the objects that are not listed yet and selects them */
  public void selectObjects(Link[] links) {
    SortableAllObjectTableModel objModel = (SortableAllObjectTableModel) objTable.getTable().getModel();
    List<Link> added = new ArrayList<Link>();
    // Links already listed are not added again, but they are still selected below.
    for (Link link : links) {
      if (!isListed(link)) {
        added.add(link);
      }
    }
    XiItem[] items = XiItemServiceProvider.getXiItemService().createXiItems(added.toArray(new Link[added.size()]),
        null);
    for (XiItem item : items) {
      objModel.addRow(new AllObjectsTableEntry(item));
    }
    // Selection runs after all rows exist, so new and earlier rows can both be selected.
    for (Link link : links) {
      selectObject(link);
    }
  }

  /**
   * A linear scan with equals: 100 links against 1000 rows cost up to 100000 comparisons.
   */
  private boolean isListed(Link link) {
    for (Object row : ((SortableAllObjectTableModel) objTable.getTable().getModel()).getRows()) {
      if (link.equals(((AllObjectsTableEntry) row).getLink())) {
        return true;
      }
    }
    return false;
  }
}
