/*
 * Lets one object serve a JTable as both cell editor and cell renderer for combo cells. Editing
 * uses one combo. The cell handler's prepare fills that combo's model, release empties it on
 * cancel, and each new selection is passed back through setValue. Rendering uses a second combo
 * filled by the renderer handler, which createRendererHandler returns. The focused cell is drawn
 * as that combo; every other cell is drawn as a label. The renderer factory supplies text, icon
 * and tooltip for the label and for the list entries of both combos, so a handler and a factory
 * must be set before any cell is edited or drawn.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.editors.combo;

import com.sap.aii.utilxi.swing.toolkit.JComboBoxExt;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ComboCellEditor extends AbstractCellEditor implements
                                                       TableCellEditor,
                                                       TableCellRenderer,
                                                       ActionListener
{
   /**
    * The last selection passed to the handler. It is compared by identity, so only a different
    * object triggers setValue. Cancelling resets it to null.
    */
   public Object oldValue;
   /**
    * The cell handler fills the editing combo and receives chosen values; the renderer handler
    * fills the renderer combo.
    */
   private IComboCellHandler cellHandler, rendererHandler;
   private IRendererFactory factory;
   private JComboBox combo, comboRenderer;
   private JLabel renderer;

   public ComboCellEditor()
   {

      init();
   }

   public ComboCellEditor(IComboCellHandler _cellHanlder,
                          IRendererFactory _factory)
   {
      // setCellHandler calls createRendererHandler on the handler, so the handler must not be null
      // here.
      setCellHandler(_cellHanlder);
      this.factory = _factory;
      init();
   }

   public void actionPerformed(ActionEvent e)
   {
      // Selection changes reach this method through the editing combo's action events.
      if (oldValue != combo.getSelectedItem())
      {
         cellHandler.setValue(combo.getSelectedItem());
         oldValue = combo.getSelectedItem();
      }
   }

   public void cancelCellEditing()
   {
      super.cancelCellEditing();
      // super.cancelCellEditing notifies the editor listeners first; the handler then releases the
      // model.
      cellHandler.release((AbstractComboboxModel) combo.getModel());
      oldValue = null;
   }

   public Object getCellEditorValue()
   {
      // The table stores whatever the combo currently selects, not oldValue.
      return combo.getSelectedItem();
   }

   public Component getTableCellEditorComponent(JTable table, Object value,
                                                boolean isSelected, int row,
                                                int column)
   {
      cellHandler.prepare(value, (AbstractComboboxModel) combo.getModel());

      // Read after prepare, so the selection that prepare set up is not later passed on as a user
      // choice.
      oldValue = combo.getSelectedItem();

      combo.setForeground(UITableSettings.getEditableForeground());
      combo.setBackground(UITableSettings.getEditableBackground());
      combo.setFont(table.getFont());
      return combo;

   }

   public Component getTableCellRendererComponent(JTable table, Object value,
                                                  boolean isSelected,
                                                  boolean hasFocus, int row,
                                                  int column)
   {
      // The focused cell gets a live combo and every other cell gets the label. A component has
      // only one parent, so each is detached from its old parent before it is reused.
      if (hasFocus)
      {
         if (renderer.getParent() != null)
            renderer.getParent().remove(renderer);
         rendererHandler.prepare(value,
                             (AbstractComboboxModel) comboRenderer.getModel());
         comboRenderer.setFont(table.getFont());
         // An editable cell shows the renderer combo enabled; a read-only cell shows it disabled.
         if (table.isCellEditable(row, column))
         {
            combo.setForeground(UITableSettings.getEditableForeground());
            combo.setBackground(UITableSettings.getEditableBackground());
            comboRenderer.setEnabled(true);
         }
         else
         {
            comboRenderer.setEnabled(false);
         }

         return comboRenderer;
      }
      else
      {
         // Detaching the renderer combo triggers its removeNotify, which releases its model
         // through the renderer handler.
         if (comboRenderer.getParent() != null)
            comboRenderer.getParent().remove(comboRenderer);

         Icon icon = factory.getIcon(value);
         String text = factory.getTextRep(value);

         renderer.setText(text);
         renderer.setToolTipText(factory.getToolTip(value));
         renderer.setIcon(icon);
         return renderer;
      }

   }

   public void initCombo(JComboBox _combo)
   {
      // Client properties read by the look and feel, including the table-editor hint. Being
      // non-editable limits the combo to items already in its model.
      _combo.putClientProperty("JComboBox.lightweightKeyboardNavigation",
                               "Lightweight");
      _combo.putClientProperty("ComboBox.calculateMaxStringLength",
                               Boolean.TRUE);
      _combo.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
      _combo.setEditable(false);
   }

   public final void setCellHandler(IComboCellHandler _cellHanlder)
   {
      this.cellHandler = _cellHanlder;
      // The renderer handler is replaced whenever the cell handler changes.
      rendererHandler = cellHandler.createRendererHandler();
   }

   public void setFactory(IRendererFactory _factory)
   {
      this.factory = _factory;
   }

   private void init()
   {
      combo = new JComboBoxExt(new AbstractComboboxModel());
      combo.setRenderer(new ComboListRenderer());
      // The editor listens to its own combo, so each selection flows into actionPerformed.
      combo.addActionListener(this);
      combo.setBorder(UITableSettings.getFocusCellHighlightBorder());
      initCombo(combo);

      // Overriding removeNotify ties the release of the renderer model to the combo leaving its
      // parent, which happens when another cell takes the focus.
      comboRenderer = new JComboBoxExt(new AbstractComboboxModel())
      {
         public void removeNotify()
         {
            rendererHandler.release((AbstractComboboxModel) comboRenderer.getModel());
            super.removeNotify();
         }

      };
      comboRenderer.setRenderer(new ComboListRenderer());
      initCombo(comboRenderer);

      renderer = new JLabel();
   }

   /**
    * Draws list entries through the factory. The super call still sets the default selection
    * colours and font.
    */
   private class ComboListRenderer extends DefaultListCellRenderer
   {

      public ComboListRenderer()
      {
      }

      public Component getListCellRendererComponent(JList list, Object value,
                                                    int index,
                                                    boolean isSelected,
                                                    boolean cellHasFocus)
      {

         super.getListCellRendererComponent(list, value, index, isSelected,
                                            cellHasFocus);
         setIcon(factory.getIcon(value));
         setToolTipText(factory.getToolTip(value));
         // Replaces the text DefaultListCellRenderer derived from the value with the factory's
         // text.
         setText(factory.getTextRep(value));

         return this;
      }
   }
}
