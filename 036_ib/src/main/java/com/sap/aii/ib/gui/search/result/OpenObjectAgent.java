/*
 * Opens the object behind a result row when that row is double-clicked, acting as a table agent
 * with the open icon, title and description. A click resolves the row through the table's sortable
 * model. It then asks the operations service provider whether opening is available for the item's
 * type, and only then builds and runs an open command. References get an indirect navigation
 * target that carries the item's navigation context with them; other links are opened without a
 * target.
 */
package com.sap.aii.ib.gui.search.result;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.operations.InternalOperationsServiceOpen;
import com.sap.aii.ib.gui.operations.OperationsServiceProvider;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.NavigationTarget;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.cmd.OpenCommand;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class OpenObjectAgent extends CommandAgent {
	
	
	private static final XiTypeId[] typesOpenScript =
		{
			XiTypeId.ARIS_MACRO,
			XiTypeId.ARIS_REPORT,
			XiTypeId.ARIS_COMMONFILE,
			XiTypeId.ARIS_WEBPUBLISHER_SCRIPT,
			XiTypeId.ARIS_WEBPUBLISHER_FILE
		};
		
	/**
	 * Holds the same type ids as typesOpenScript, filled once by the static block, for set
	 * lookups.
	 */
	private static final Set arisOpenScriptTypes = new HashSet();
	
	static {
		arisOpenScriptTypes.addAll(Arrays.asList(typesOpenScript));
	}
    private static final String RB = "com.sap.aii.utilxi.swing.framework.cmd.rb_commands.";
    public OpenObjectAgent() {
        super(ToolkitIcons.OPEN,
            BabelMessage.createString(RB + "T_CMD_OPEN"),
            BabelMessage.createString(RB + "D_CMD_OPEN"));
        }
        protected Command createCommand(XiItem selectedItem) {
			Link link = selectedItem.getLink();
			OpenCommand open = null;
			// For an XiReference the target keeps both the reference and the navigation context of
			// the item it came from, so both reach the command; any other link gets a null target.
			if (link instanceof XiReference)
		     open = new OpenCommand(link,new IndirectNavigationTarget((XiReference) link, selectedItem.getNavigationContext()));
			else
				open = new OpenCommand(link,null);
			return open;     
        }
        /**
         * The type is not looked at: every type maps to the open service, so in mouseClicked
         * availability rests on the provider alone.
         */
        protected Class getOperationServiceClass(XiTypeId selectedType) {
			 return InternalOperationsServiceOpen.class;
        }
        public void mouseClicked(MouseEvent e) {
			// Only a click count of exactly two acts; single and triple clicks do nothing.
			if (e.getClickCount() == 2) {
				// The current cursor is kept so it can be put back on both exit paths after the
				// wait cursor.
				Cursor normalCursor = super.parentComponent.getCursor();
				parentComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				Point mousePoint = e.getPoint();
				// rowAtPoint gives -1 for a point below the last row; such a click does nothing.
				selectedRow = table.rowAtPoint(mousePoint);
				if (selectedRow < 0) {
					parentComponent.setCursor(normalCursor);
					return;
				}
				// The model maps the visual row through its sort permutation, so after sorting the
				// item under the pointer is picked, not the one at the same raw index.
				SelectPolyTableModel polyModel = (SelectPolyTableModel) model;
				XiItem selectedItem = polyModel.getItemAtRow(selectedRow);
				XiTypeId selectedType = selectedItem.getLink().getTypeId();
				Class operationServiceClass = getOperationServiceClass(selectedType);
				// The result is also stored in the inherited enabled field, so that field reflects
				// the type of the last double-clicked row.
				enabled = OperationsServiceProvider.isServiceAvailableForType(operationServiceClass, selectedType); 
				if (enabled) {
					Command openCommand = createCommand(selectedItem);
					executeSafe(executionContext, openCommand);
				}
				parentComponent.setCursor(normalCursor);
			}
        }
    public class IndirectNavigationTarget implements NavigationTarget {
		private static final long serialVersionUID = 42L;
		private XiReference ref;
		private Object source;
		public IndirectNavigationTarget(XiReference ref, Object source) {
			this.ref = ref;
			this.source = source;
		}
		public XiReference getReference() {
			return ref;
	    }
	    public Object getSource() { 
			return source;
	    } 

    	
    } 
    
}
