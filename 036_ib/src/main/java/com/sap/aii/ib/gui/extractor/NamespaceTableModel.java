package com.sap.aii.ib.gui.extractor;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.tables.ObjectTable;
import com.sap.aii.utilxi.swing.framework.tables.VectorObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumnModel;

/**
 * A Table Model with Abbreviations and Namespaces
 * 
 * @see NamespaceMapping
 */
public class NamespaceTableModel extends VectorObjectTableModel
{
   private final static long serialVersionUID 	= 42;
   private final static String RB				= "com.sap.aii.ib.gui.extractor.rb_all.";
   
   protected NamespaceMapping namespaces 			= null;
   /**
    * This list of listeners is kept alongside the superclass registration, so
    * fireTableChangedEvent can notify the same listeners again.
    */
   protected Vector           listeners 			= new Vector();
   protected Vector           data 				= new Vector();
   protected IExecutionContext context 			= null;

   /**
    * The constructor.
    * 
    * @param nsmap the NamespaceMapping which is the model for the table
    * @param context the context used as owner for dialogs
    */
   public NamespaceTableModel( NamespaceMapping nsmap,
                               IExecutionContext context )
   {
      super(2);
      this.context = context;
      // The row vector is replaced and handed to the superclass, so this class and the superclass
      // share one list.
      data = new Vector();
      setData(data);
      setColumnNames(new String[] 
		   {
    	  		new BabelMessage(RB + "FIELD_PREFIX", new Object[0]).toString(), 
    	  		new BabelMessage(RB + "FIELD_NAMESPACE", new Object[0]).toString() 
		   });
      setColumnClasses(new Class[]
		   	{ String.class, String.class } );
      namespaces = nsmap;

      setEditable(true);

      // init must run after namespaces is assigned, because it reads the mapping to fill the rows.
      init();
   }

   /**
    * Initialized the this TableModel. Therefore, it fetches the NamespaceMapping and gets for each entry
    * its short and the URI
    */
   public void init()
   {
      // Clears the rows first, so calling init again reloads from the mapping without duplicating
      // rows. A null mapping leaves the table empty.
      data.clear();

      if (namespaces != null)
      {
         String prefix = "";
         String namespace = "";
         Iterator it = namespaces.getPrefixMapping(false).keySet().iterator();

         while (it.hasNext())
         {
            prefix = (String) it.next();
            namespace = namespaces.getNamespace(prefix);
            data.add(new NamespaceAbbreviation(prefix, namespace));
         }
      }
   }

   /**
    * Initialized the underlying ObjectTable
    * 
    * Therefore, it sets a DefaultCellEditor for both columns. Also noteworthy is the size constraint
    * for the first column
    * 
    * @param otable the ObjectTable, whose underlying JTable gets setup
    */
   public void setupTable( ObjectTable otable )
   {
      JTable table = otable.getTable();
      
      table.setColumnSelectionAllowed(false);
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      table.getTableHeader().setReorderingAllowed(false);
      
      TableColumnModel tcm = table.getColumnModel();
      
      JTextField tf1 = Guitilities.createLimitedTextField(255);
      tcm.getColumn(0).setCellEditor(new DefaultCellEditor(tf1));
      // The prefix column is capped at 60 pixels. Both editors limit input to 255 characters.
      tcm.getColumn(0).setMaxWidth(60);
      
      JTextField tf2 = Guitilities.createLimitedTextField(255);
      tcm.getColumn(1).setCellEditor(new DefaultCellEditor(tf2));
   }

   /**
    * Returns the NamespaceMapping represented by the table
    * 
    * @return NamespaceMapping modeled by the table
    */
   public NamespaceMapping getNamespaceMap()
   {
      // Builds a new mapping from the current rows and replaces the stored one. Rows with an empty
      // namespace are left out; an empty prefix is not filtered here.
      namespaces = new NamespaceMapping();
      Iterator it = data.iterator();
      while (it.hasNext())
      {
         NamespaceAbbreviation nsa = (NamespaceAbbreviation) it.next();
         if(!StringUtil.isStringEmpty(nsa.getNamespace()))
         {
            namespaces.setNamespace(nsa.getAbbreviation(), nsa.getNamespace());
         }
      }

      return namespaces;
   }

   /**
    * Checks whether the contents of the TableModel is correct. Used for instance before persisting.
    * 
    * @throws BaseException thrown if sth. is wrong
    */
   public void check() throws BaseException
   {
      // Stops at the first bad row: an empty prefix, then an empty namespace, then whatever
      // NamespaceMapping.checkPrefix reports. A non-Babel message is replaced by a generic prefix
      // error.
      Iterator it = data.iterator();
      while (it.hasNext())
      {
         NamespaceAbbreviation nsa = (NamespaceAbbreviation) it.next();
         // Uses equals on "", so null values are not rejected by these two checks.
         if ("".equals(nsa.getAbbreviation()))
         {
            throw new BaseException(new BabelMessage(RB + "ERROR_MISSING_PREFIX", new Object[0]));
         }
         if ("".equals(nsa.getNamespace()))
         {
            throw new BaseException(new BabelMessage(RB + "ERROR_MISSING_NAMESPACE", new Object[0]));
         }
         Message msg = NamespaceMapping.checkPrefix(nsa.getAbbreviation(), nsa.getNamespace());
         if (msg != null)
         {
            if (msg instanceof BabelMessage)
            {
               BabelMessage bmsg = (BabelMessage)msg;
               throw new BaseException(bmsg);
            }
            else
            {
               throw new BaseException(new BabelMessage(RB + "ERROR_PREFIX", new Object[0]));
            }
         }
      }
   }

   /**
    * @see javax.swing.table.TableModel#isCellEditable(int, int)
    */
   @Override
   public boolean isCellEditable( int rowIndex, int columnIndex )
   {
      return true;
   }

   /**
    * @see javax.swing.table.TableModel#getValueAt(int, int)
    */
   @Override
   public Object getValueAt( int rowIndex, int columnIndex )
   {
      Object result = "";
      NamespaceAbbreviation item = (NamespaceAbbreviation) getRow(rowIndex);
      switch (columnIndex)
      {
         case 0:
            result = item.getAbbreviation();
            break;
         case 1:
            result = item.getNamespace();
            break;
         default:
            break;
      }
      return result;
   }

   /**
    * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
    */
   @Override
   public void setValueAt( Object aValue, int rowIndex, int columnIndex )
   {
      NamespaceAbbreviation item = (NamespaceAbbreviation) getRow(rowIndex);
      switch (columnIndex)
      {
         case 0:
         {
            // A prefix edit is refused, with an error dialog, when another row already holds the
            // same non-empty prefix. An empty prefix may appear on several rows.
            String newNs = (String)aValue;
            boolean found = false;
            for (int i = 0; i < getRowCount(); i++)
            {
               // Assumes every row's abbreviation is non-null, or equals would throw.
               if (((NamespaceAbbreviation)getRow(i)).getAbbreviation().equals(newNs) && !"".equals(newNs) && i != rowIndex)
               {
                  found = true;
                  break;
               }
            }
            if (found)
            {
               //Display an error and don't change the value
               Object[] options =
               { BabelMessage.createString(RB + "BUTTON_OK", new Object[0]) };
               JOptionPane.showOptionDialog(context.getDialogOwner(), BabelMessage.createString(RB + "MESSAGE_DUP_KEY", new Object[0]), BabelMessage.createString(RB + "TITLE_DUP_KEY", new Object[0]),JOptionPane.YES_OPTION, JOptionPane.ERROR_MESSAGE, null, options,
               options[0]);
            }
            else
            
            {
               item.setAbbreviation(newNs);
            }
         }
         break;
         case 1:
            item.setNamespace((String) aValue);
            break;
         default:
            break;
      }
      // Fires even when a duplicate prefix was rejected, so the view redraws the unchanged value.
      fireTableChangedEvent(new TableModelEvent(this));
   }

   /**
    * @see javax.swing.table.AbstractTableModel#addTableModelListener(javax.swing.event.TableModelListener)
    */
   @Override
   public void addTableModelListener( TableModelListener l )
   {
      super.addTableModelListener(l);
      // Guards against double registration in the local list, so a listener is not called twice by
      // fireTableChangedEvent.
      if (!listeners.contains(l))
      {
         listeners.add(l);
      }
   }

   /**
    * @see javax.swing.table.AbstractTableModel#removeTableModelListener(javax.swing.event.TableModelListener)
    */
   @Override
   public void removeTableModelListener( TableModelListener l )
   {
      super.removeTableModelListener(l);
      if (listeners.contains(l))
      {
         listeners.remove(l);
      }
   }

   /**
    * Fires an TableChangedEvent
    */
   protected void fireTableChangedEvent( TableModelEvent evt )
   {
      // Notifies only listeners registered through this class, in the order they were added.
      for (int i = 0; i < listeners.size(); i++)
      {
         ((TableModelListener) listeners.elementAt(i)).tableChanged(evt);
      }
   }

   /**
    * Refreshes the table (and hence, fires a TableChangedEvent)
    */
   public void refreshTable()
   {
      fireTableChangedEvent(new TableModelEvent(this));
   }

   /**
    * Creates an empty row entry.
    */
   public Object createRowObject()
   {
      return new NamespaceAbbreviation("", "");
   }

   /**
    * Adds a new row with the given prefix and namespace URI and refreshes the table.
    */
   public void addNamespace( String prefix, String uri )
   {
      // createRow is expected to add a row built by createRowObject, which is then filled in
      // place.
      NamespaceAbbreviation na = (NamespaceAbbreviation) createRow();
      na.setAbbreviation(prefix);
      na.setNamespace(uri);
      refreshTable();
   }

   /**
    * Represents one entry (i.e. row) in the table. This class provides all methods to manipulate
    * it appropriately
    */
   class NamespaceAbbreviation
   {
      protected String abbrev;

      protected String nameSpace;

      /**
       * Creates an Entry for a combined "namespace-to-abbreviation" declaration
       * 
       * @param abb the abbreviation
       * @param ns the namespace
       */
      public NamespaceAbbreviation( String abb, String ns )
      {
         this.abbrev = abb;
         this.nameSpace = ns;
      }

      public void setAbbreviation( String name )
      {
         abbrev = name;
      }

      public String getAbbreviation()
      {
         return abbrev;
      }

      public void setNamespace( String ns )
      {
         nameSpace = ns;
      }

      public String getNamespace()
      {
         return nameSpace;
      }
   }
}
