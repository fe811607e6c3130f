/*
 * Shows a custom-attribute object's name/value pairs in a two-column, sortable table inside a
 * titled group box. createEditorPanel builds the group box, model and table. initFromDocument then
 * refills the model from the document's CustomAttribute and sets the title. It uses
 * contentTableModel without a null check, so the panel must already exist. The view registers as a
 * framework listener when constructed and unregisters in closeView, but its listener callbacks do
 * nothing.
 */
package com.sap.aii.ib.gui.editor.mme.ca.editor;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.bom.mme.ca.CustomAttribute;
import com.sap.aii.ib.gui.editor.XiView;
import com.sap.aii.ib.gui.editor.mme.ca.ClientCADManager;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.FrameworkListener;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractSortableObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableToolTipCreator;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTablePanel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SortableTableModelAgent;
import com.sap.esr.core.metamodel.api.IAttribute;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;

public class CustomAttributeView
  extends XiView<CustomAttributeDocument>
  implements FrameworkListener
{
  private static final long serialVersionUID = 1L;
  protected static final Logger log = Logger.getLogger(CustomAttributeView.class.getName());

  /**
   * The table, its model and editorPanel are created in createEditorPanel and stay null until
   * then.
   */
  private PolyTable contentTable = null;
  private CustomMetaDataContentTableModel contentTableModel = null;
  private GroupBox editorPanel;

  /**
   * This registration is paired with removeFrameworkListener in closeView; skipping that call
   * would leave the application holding this view.
   */
  public CustomAttributeView()
  {
    Application.getInstance().addFrameworkListener(this);
  }

  /**
   * Each row is an Object[] of {attribute key, joined value string}, as built in initFromDocument.
   */
  class CustomMetaDataContentTableModel extends AbstractSortableObjectTableModel<Object[]>
  {
    private static final long serialVersionUID = 1L;

    public CustomMetaDataContentTableModel()
    {
      super(2);
      this.setColumnClasses(new Class[] { String.class,String.class });
      this.setColumnNames(new String[] { RB_mme.COLUMN_ATTRIBUTE_NAME.toString(), RB_mme.COLUMN_ATTRIBUTE_VALUE.toString() });
    }

    /**
     * Both columns are listed so that the SortableTableModelAgent added in createEditorPanel can
     * sort either one.
     */
    public int[] getSortableColumns()
    {
      return new int[] { 0, 1 };
    }

    /**
     * Returns null; rows only enter the model through addRow in initFromDocument.
     */
    public Object[] createRowObject()
    {
      return null;
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
      // Column 0 stores the raw key but displays the definition's name if ClientCADManager knows
      // it. With no definition, or a definition without a name, the key itself is shown.
      Object row = getRow(rowIndex);
      if (columnIndex == 0)
      {
        String uniqueID = (String)((Object[])row)[0];
        IAttribute definition = ClientCADManager.getDefinition(uniqueID);
        if (definition != null && definition.getName() != null)
        {
          return definition.getName(); 
        }
        else
        {
          return uniqueID;
        }
      }
      // Any column other than 0 returns the stored value string unchanged.
      return ((Object[])row)[1];
    }
  }

  public void documentCreated(Application app, Object documentKey)
  {
  }

  public void documentDeleted(Application app, Object documentKey)
  {
  }

  public void documentSaved(Application app, Object documentKey)
  {
  }

  public void genericFrameworkEvent(Application app, String eventSpecifier, Object genericParameter)
  {
  }

  @Override
  protected JPanel createEditorPanel()
  {
    editorPanel = GroupBoxFactory.getGroupBox();
    editorPanel.setLayout(new BorderLayout());
    contentTableModel = new CustomMetaDataContentTableModel();
    contentTable = new PolyTable(contentTableModel);
    // getDocument() must already be set when the panel is built, because its context is handed to
    // the table.
    contentTable.setExecutionContext(getDocument().getContext());
    contentTable.addTableAgent(new SortableTableModelAgent(), true);
    // The tooltip repeats the full text of the cell under the mouse, so values cut off by the
    // column width can still be read.
    contentTable.setToolTipCreator(new ITableToolTipCreator()
    {
      public String createToolTip(MouseEvent e)
      {
        Point point = e.getPoint();
        int col = contentTable.columnAtPoint(point);
        int row = contentTable.rowAtPoint(point);
        return contentTable.getValueAt(row, col).toString();
      }
    });
    PolyTablePanel tablePanelForContent = new PolyTablePanel(contentTable, null);
    // The toolbar is hidden, so the table gives no add or remove actions.
    tablePanelForContent.showToolBar(false);
    editorPanel.add(tablePanelForContent, BorderLayout.CENTER);
    return editorPanel;
  }

  /**
   * Nothing to refresh or write back: the table only displays values loaded in initFromDocument.
   */
  @Override
  protected void refreshControls()
  {
  }

  @Override
  public void prepareSave() throws PersistenceException, SilentCancellationException
  {
  }

  @Override
  public void initFromDocument()
  {
    CustomAttributeDocument caDoc = getDocument();
    CustomAttribute caObject = (CustomAttribute)caDoc.getXiObject();
    Map<String, Set<String>> customAttributeValues = caObject.getAttributes();
    // Clearing first keeps a repeated initFromDocument from duplicating rows.
    contentTableModel.removeAllRows();
    if (customAttributeValues != null)
    {
      for (Map.Entry<String,Set<String>> entry : customAttributeValues.entrySet())
      {
        // A single value is used as is; several are joined in iterator order with " ; ", so
        // {"a","b"} becomes "a ; b". An empty set yields "".
        String value = "";
        if (entry.getValue().size() == 1)
        {
          value = entry.getValue().iterator().next();
        }
        else 
        {
          for (Iterator<String> iter = entry.getValue().iterator() ; iter.hasNext() ;)
          {
            value += iter.next();
            if (iter.hasNext())
            {
              value += " ; ";
            }
          }
        }
        contentTableModel.addRow(new Object[] { entry.getKey(), value });
      }
    }
    // title: custom attributes for <name>
    XiKey caXiKey = caObject.getObjectReference().getKey();
    // The type information for the referenced key's type says which key element holds the owner's
    // type id.
    XiTypeInformation xiTypeInfo;
    xiTypeInfo = TypeServiceProvider.getTypeService().getTypeInformation(caXiKey.getTypeId());
    // get the key attribute which contains the XiTypeId of the parent
    int keyIndex = xiTypeInfo.getKeyElementIndex("OWNER_TYPEID");
    XiTypeId parentTypeId = XiTypeId.getInstance(caXiKey.getKeyElement(keyIndex));
    String caption = null;
    // Without an XiItem the caption stays null and is passed to the title message as null.
    XiItem item = getDocument().getXiItem();
    if (item != null)
    {
       caption = item.getPresentationSet().getCaption();
       // The owner type's label replaces the caption's first three characters. For example, label
       // "T" and caption "ABCfoo" give "T foo".
       caption = TypeServiceProvider.getTypeService().getTypeInformation(parentTypeId).getLabel().toString() 
                 + " " + caption.substring(3);  // to remove the 3 leading characters of the caption
    }
    // initFromDocument may run before createEditorPanel, so the title is set only once the group
    // box exists.
    if (editorPanel != null)
    {
      editorPanel.setTitle(RB_mme.CUSTOM_ATRIBUTES_FOR_LABEL(caption).toString());
    }
  }

  @Override
  protected void closeView()
  {
    Application.getInstance().removeFrameworkListener(this);
    super.closeView();
  }

}
