package com.sap.aii.ib.gui.link.table;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.table.AbstractMutableObjectTableModel;

import java.util.Vector;

public class LinkTableModel extends AbstractMutableObjectTableModel {

  private static final long serialVersionUID = 42L;
  private static final String RB = "com.sap.aii.ib.gui.link.table.rb_all.";
  protected XiTypeId typeId;
    protected VersionContext vContext;

  public LinkTableModel() {
        // Default model with one column headed "Link" and no type id; createRowObject needs a type
        // id, so rows cannot be created on this one.
        super(1);
    setColumnClasses(new Class[] { LinkTableItem.class });
    setColumnNames(new String[] { "Link" } );
  }

  public LinkTableModel(XiTypeId typeId) {
        super(1);
        setColumnClasses(new Class[] { LinkTableItem.class });
        // The column header is the label of the type, so the type id must be known to the item
        // service here.
        BabelMessage bm = XiItemServiceProvider.getXiItemService().getXiTypeInformation(typeId).getLabel();
        String label = bm.toString();
        setColumnNames(new String[] { label } );
        this.typeId = typeId;
  }

  /**
   * Passes 1 to the superclass through this(typeId); the next constructor passes
   * numberOfEmptyLines instead.
   */
  public LinkTableModel(XiTypeId typeId,Vector data) { 
    this(typeId);
    addRows(data);
  }
  
  public LinkTableModel(XiTypeId typeId,Vector data,int numberOfEmptyLines) {
      // Repeats the body of the typeId constructor, because this(...) and super(...) cannot both
      // be called.
      super(numberOfEmptyLines);
    setColumnClasses(new Class[] { LinkTableItem.class });
        BabelMessage bm = XiItemServiceProvider.getXiItemService().getXiTypeInformation(typeId).getLabel();
        String label = bm.toString();
    setColumnNames(new String[] { label } );
        this.typeId = typeId;
        addRows(data);
  }

    public XiTypeId getXiTypeId() {
        return typeId;
    }
   
    /**
     * Every cell follows the editable flag of the whole table, whatever the row or column.
     */
    public boolean isCellEditable(int row, int col) {
        // Show gui representations as read-only, if attached element is not editable.
        return isEditable();
    }
    
    public void setVersionContext(VersionContext vc) {
        vContext = vc;
    }
    
    public VersionContext getVersionContext() {
        return vContext;
    }
    
    /**
     *  Creates a new empty row object of the table.
     *   Override this method in derived classes as creation of row
     *   objects of the contained list link model is type dependent.
     */
    public Object createRowObject() {
        // A new row holds a link whose key elements are all "" and whose state is null.
        return createLinkTableItem();
    }

    public Object createLinkTableItem() {
        // Number of key elements.
        int nKeys = TypeServiceProvider.getTypeService().getTypeInformation(typeId).getKeyAttributeIds().length;
            // Initialization of key elements.
        String[] keys = new String[nKeys];
        // Key elements start as "" rather than null, so isRowEmpty and isLinkEmpty report the new
        // row as empty.
        for(int i =0;i<nKeys;i++)
            keys[i] = "";
            // New key object.
        XiKey key = XiKey.getInstance(typeId,keys);
        // New Element.
        XiReference link = XiReference.Factory.getInstance(key,vContext);
        
        LinkTableItem lti = new LinkTableItem(link,null);
    
        return lti;
    }
    
        /**
         * Creates a new, empty XiItem according to <code>XiTypeId</code>.
         * It may be overridden in derived classes in the case of different types needed.
         *
         * @param typeId - the type id which specifies the type of the XiItem to be created.
         * @return The new XiItem, or <code>null</code> if it could not be created.
         */
        protected XiItem createEmptyXiItem(XiTypeId typeId) {
            // Number of key elements.
            int nKeys = TypeServiceProvider.getTypeService().getTypeInformation(typeId).getKeyAttributeIds().length;
            // Initialization of key elements.
            String[] keys = new String[nKeys];
            for(int i =0;i<nKeys;i++)
                keys[i] = "";
            // New key object.
            XiKey key = XiKey.getInstance(typeId,keys);
            // New Element.
            XiReference link = XiReference.Factory.getInstance(key,vContext);
            // A failure shows an error dialog and returns null instead of throwing, so callers
            // must check for null.
            try {
                XiItem tmpXiItem[] = XiItemServiceProvider.getXiItemService().createXiItems(new XiReference[]{link},null);
                // The new item gets the same version context as the reference it was built from.
                tmpXiItem[0].setContext(vContext);
                return tmpXiItem[0];
            } catch (Exception e) {
                String failureMinor = BabelMessage.createString( RB+"CREATE_LINK");
                Guitilities.showExceptionDialog(e,null,failureMinor);
            }
            return null;
        }

        /**
     * Returns LinkTableItem at given index.
     */
    public Object getValueAt(int index,int column) {
        // Returns the whole row object whatever the column, since the model has a single column.
        return getRow(index);
    } 
    

    
    public void setValueAt(Object object, int index,int column) {
        // The new item's link and state are copied into the existing row object, so other holders
        // of that row object see the change.
        LinkTableItem olti = (LinkTableItem)getValueAt(index,column);
        olti.getLink();
        LinkTableItem nlti = (LinkTableItem)object;
        Link nlink = nlti.getLink(); 
        olti.setStatus(nlti.getState());
        olti.setLink(nlink);
        // Only the edited row is reported as changed.
        fireTableRowsUpdated(index,index);
    }
    
    public boolean isRowEmpty(int rr) {
        LinkTableItem lti = (LinkTableItem)getRow(rr);
        XiKey key = lti.getLink().getKey();
        for(int i = 0;i<key.getNumberOfKeyElements();i++) {
            String keyElem = key.getKeyElement(i);
            if 	(keyElem!=null && keyElem.length()>0)
                return false;
        }
        return true;
    }

}
