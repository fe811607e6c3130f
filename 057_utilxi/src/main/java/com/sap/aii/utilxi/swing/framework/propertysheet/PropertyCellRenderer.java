/*
 * Renders each cell of a property sheet tree table. The cell value is an IPropertyLine, and the
 * component shown is either one supplied by the line's agent or a new JLabel holding the line's
 * string value. getTableCellRendererComponent then adds a tooltip and a red error border taken
 * from the agent's listener. It sets colours from UITableSettings, checking group status first,
 * then model editability, then read-only state, then selection. String tooltips come from
 * getToolTip, which puts a title row above the text cut by wordWrap into 25-character pieces. The
 * table passed in must be both a PolyTable and a TreeTable whose tree model is a
 * PropertyTreeModel.
 */
package com.sap.aii.utilxi.swing.framework.propertysheet;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.swing.toolkit.ToolTip;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTable;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

public class PropertyCellRenderer extends DefaultTableCellRenderer
{
    private static final long serialVersionUID = 42L;
    /**
     * Width in characters of each tooltip row made by wordWrap; it also sizes the array that
     * wordWrap returns.
     */
    private final static int STR_WRAP_LENGTH = 25;

    /**
     * Prefix joined with a key name, such as TITLE_ERROR, to look up a localized message through
     * BabelMessage.
     */
    public static final String SWINGUTILS_RESOURCE = "com.sap.aii.utilxi.swing.framework.rb_framework."; 

    /**
     * JLabel needs its value set in the table - each property value can be a mix of things.*/
     public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
     {
       Object objval;
       JComponent renderer;
       boolean autoTooltip = false;
       
        // The cast assumes every cell value is an IPropertyLine; a null value is tolerated and
        // leaves objval null.
        IPropertyLine line = (IPropertyLine)value;
        
        objval = null;
        if(line != null) objval = line.getValue(); //the currently selected value
        
        renderer = null;

        TableModel model = ((PolyTable)table).getModel();
        
        //use the agent's components when an agent is present
        if (line != null &&
            line.getAgentObject() != null)
        {
            // The agent's editor is shown only when the cell has focus and the model reports it
            // editable; in every other case the agent's renderer is used.
            if(!hasFocus || (!model.isCellEditable(row,column)) )
            {
              renderer = (JComponent)line.getAgentObject().getPropertyRenderer();
            }
            else
            {
              renderer = (JComponent)line.getAgentObject().getPropertyEditor(); 
            }
        }

       //the default renderer of a cell in the table
       if(renderer == null) 
       { renderer =  new JLabel();
         if(objval != null && objval instanceof String)
            setValue(renderer,objval);
         else setValue(renderer,"");
       }
       IAgentListener lstn = null;
       
       // Clearing first means the red border set below appears only when the current line has
       // errors.
       renderer.setBorder(null);
       
       // A generated tooltip is used only for String values, and only when the component has no
       // non-blank tooltip of its own, so tooltips set by an agent are kept.
       if(objval != null && objval instanceof String)
        {
          String tt = renderer.getToolTipText();
          
          if(tt == null || tt.trim().equals(""))
            autoTooltip = true; 
        }
        
        if(autoTooltip) //it is a string without a tooltip of its own
        { 
          // The title is the name of the line in column 0 of the same row, so a value cell's
          // tooltip is headed by its property's name.
          renderer.setToolTipText(getToolTip(((IPropertyLine)model.getValueAt(row,0)).getName(),(String)objval));
        }
                
        if (line != null)
            if(line.getAgentObject() != null)
            {
              lstn = line.getAgentObject().getAgentListener();
              
              if(lstn != null)
              {
                // A RuntimeException from the listener is logged and swallowed, so the cell still
                // renders with the border and tooltip it has so far.
                try{
                // A field that is both mandatory and still initial is never flagged, so an
                // untouched required field is not outlined before the user edits it. Any other
                // field with errors gets a red border and an error tooltip that replaces the one
                // set above.
                if(!(lstn.isMandatory() && lstn.isInitial()) && lstn.hasErrors())
                { renderer.setBorder(new LineBorder(Color.red));  
                  
                  ICheckResult checkRes =  lstn.getCheckResult(null);
                  
                  // The tooltip body is the string form of the check result's message list,
                  // wrapped by getToolTip under the localized error title.
                  renderer.setToolTipText(getToolTip(BabelMessage.createString(SWINGUTILS_RESOURCE+"TITLE_ERROR", new Object[0]),checkRes.getMessageList().toString()));
                }
                }
                catch(RuntimeException e)
                {Logger.getLogger(getClass()).error("Runtime exception occured.",e);}
             }
            }

            // Made opaque so the backgrounds set below are actually painted; a JLabel is not
            // opaque by default.
            renderer.setOpaque(true);
            
            // Group lines return early, disabled and in the standard colours, so selection and
            // editability never change how a parent line looks.
            if(value instanceof IGroupPropertyLine)  // IGroupPropertyLine is the uneditable parent line
            { renderer.setEnabled(false);
              renderer.setBackground(UITableSettings.getBackground());
              renderer.setForeground(UITableSettings.getForeground());
              // This sets the background of the renderer object itself, not of the component that
              // is returned.
              setBackground(UITableSettings.getBackground());
              return renderer;
            }
             
            boolean isEditable = ((PropertyTreeModel)(((TreeTable)table).getTreeTableModel())).isEditable();
            
            // When the whole model is not editable, every line is drawn in the standard colours
            // whether or not it is selected, and the table's own background is reset to match.
            // Check boxes are also disabled so they do not look clickable.
            if(!isEditable)
             {
               table.setBackground(UITableSettings.getBackground());

               renderer.setBackground(table.getBackground());
               renderer.setForeground(UITableSettings.getForeground());

               if((renderer instanceof JCheckBox)) //special case
                 renderer.setEnabled(false);
                 
               return renderer;
            }
            
            // A read-only line is disabled here, which greys it out while editable lines stay
            // enabled.
            if(line != null && (((PropertyTreeModel)(((TreeTable)table).getTreeTableModel())).isEditable()))
            {
              if(line.isReadOnly())
                renderer.setEnabled(false);
            }
            
            
            // Selection colours take the place of the editable background for the selected row.
            if (isSelected)
            {
                renderer.setBackground(UITableSettings.getSelectionBackground());
                renderer.setForeground(UITableSettings.getSelectionForeground());
            }

            else
            {
              if(isEditable)
                renderer.setBackground(UITableSettings.getEditableBackground());
              else renderer.setBackground(table.getBackground()); 
              
              renderer.setForeground(UITableSettings.getForeground());

           }

        return renderer;

      }

      /**
       * Fills the component according to its type: a JLabel gets val as its text, and a JCheckBox
       * gets val as a Boolean selection. Any other component is left unchanged and null is
       * returned. The value must match the component, or the cast fails.
       */
      private Component setValue(Object obj,Object val)
      {
        if(obj instanceof JLabel)
        {
          JLabel lbl = (JLabel)obj;
          
          lbl.setText((String)val);
          
          return lbl;
        }
        if(obj instanceof JCheckBox)
        {
          JCheckBox box = (JCheckBox)obj;
          box.setSelected(((Boolean)val).booleanValue());
          return box;
        }

        return null;
      }
      /**First line is the title, the text follows wrapped.*/ 
      public String getToolTip(String key, String text)
      {
          // A null text gives a null tooltip, and passing that to setToolTipText leaves the
          // component without one.
          if(text == null) return null;
          
          ToolTip t = new ToolTip(1);
          
          t.setHasTitle(true);
          // The key becomes the title row; each wrapped piece follows as its own row, and null
          // slots at the end of the wrap array are skipped.
          t.add(key,1);

          String[] strs = wordWrap(text);

          if(strs != null)
          { for(int i = 0; i < strs.length; ++i)
            { if(strs[i] != null)
                 t.add(strs[i]);
            }
          }

          return t.toString();
        }
      
      /**
       * Cuts text into consecutive 25-character pieces with no regard to word boundaries; the
       * array has length/25 + 1 slots. For 60 characters the pieces are 0-25, 25-50 and 50-60. For
       * exactly 50 characters the loop stops with 25 left, giving 0-25 and 25-50 plus a trailing
       * null slot. The text must not be null.
       */
      private static String[] wordWrap(String text)//apply word wrap to the text.
        {
          String[] parts = new String[(text.length()/STR_WRAP_LENGTH)+1];
          
          if (text.length() < STR_WRAP_LENGTH) parts[0] = text;

          //split into lines of length 25
          int i = 0; 
          int startIndx = 0;
          int len = text.length();
          int remLen = len;
          int endIndx = STR_WRAP_LENGTH;
          
          // The loop runs while more than one full row remains; the last piece, of up to 25
          // characters, is taken after it.
          while(remLen > STR_WRAP_LENGTH)
          	{
          		parts[i] = text.substring(startIndx,endIndx);
          		
          		remLen = len - endIndx; //still what string is to be laid
          		
          		startIndx = endIndx;
          		endIndx+=STR_WRAP_LENGTH;
          		
          		++i;
          	}
          	
          	endIndx = startIndx+remLen;
          	parts[i] = text.substring(startIndx,endIndx); 
          	
          	return parts;
        }

}
