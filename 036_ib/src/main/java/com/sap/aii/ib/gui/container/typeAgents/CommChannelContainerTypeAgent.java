package com.sap.aii.ib.gui.container.typeAgents;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.gui.container.ContainerRowModel;
import com.sap.aii.ib.gui.container.ContainerUIglobals;
import com.sap.aii.ib.gui.container.SearchHelpEditor;
import com.sap.aii.ib.gui.container.SearchHelpRenderer;
import com.sap.aii.ib.gui.container.columnmodels.ContainerTypeColumn;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.ib.gui.f4.QuerySearchCondition;
import com.sap.aii.ib.gui.f4.table.AdapterMetadataSearchHelp;
import com.sap.aii.ib.gui.f4.table.TableSearchHelpSettings;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JLabel;

/**
 * This is type class for the container panel for the comm channel dialog.This makes a search help available for searching the value. No
 * other entry will be acceptable for this column.
 * 
 * 
 */
public class CommChannelContainerTypeAgent extends ContainerTypeColumn {

    /**
     * This is search help settings.
     */
    private TableSearchHelpSettings tshs = null;

    /**
     * This is editor search help for this type.
     */
    private SearchHelpEditor editor = null;

    /**
     * This returns a search help editor if available.
     * 
     * @see com.sap.aii.ib.gui.container.ContainerUIColumnModel#getCellEditor()
     */
    @Override
    public Component getCellEditor() {
        // Before configureValues has run there is no editor, and a plain label stands in for it.
        if (editor == null) {
            return new JLabel();
        }
        return editor.getPropertyEditor();
    }

    /**
     * This method adds to the value to the renderer. This returns a search help renderer.
     * 
     * @see com.sap.aii.ib.gui.container.ContainerUIColumnModel#getCellRenderer()
     */
    @Override
    public Component getCellRenderer() {
        // Before setElement has run there is no editor, so an empty label is shown instead of a
        // search renderer.
        if ((ele != null) && (editor != null)) {
            String tip = "";
            SearchHelpRenderer searchRenderer = new SearchHelpRenderer();
            // Only an XiReference type shows a name and tooltip; any other type, including null,
            // renders with an empty name.
            if ((type != null) && (type instanceof XiReference)) {
                searchRenderer.setName(((XiReference) type).getKey().getName());
                tip = ContainerUIglobals.getToolTipwithSWC(((XiReference) type), "DCOMCHAN");
                searchRenderer.setToolTipText(tip);
            } else {
                searchRenderer.setName("");
            }
            return searchRenderer;
        }
        return new JLabel("");
    }

    /**
     * This will set the containerRowModel.
     * 
     * @see ContainerTypeColumn#setRow(ContainerRowModel row)
     * 
     */
    @Override
    public void setRow(ContainerRowModel row) {
        // The superclass setRow is not called; only model and categoryColl are set here.
        this.model = row;
        this.categoryColl = row.getCategories();
    }

    /**
     * This method implements the ContainerUIColumnModel. set Element.
     * 
     * @see com.sap.aii.ib.gui.container.ContainerUIColumnModel#setElement(ContainerElement ele)
     * 
     */
    @Override
    public void setElement(ContainerElement element) {
        super.setElement(element);
        // The search help editor is rebuilt on every setElement so its preselected reference
        // matches the new element's type and the dialog owner reflects the current document.
        configureValues();
    }

    /**
     * This return the type for the current element.
     * 
     * @see com.sap.aii.ib.gui.container.ContainerUIColumnModel#getValue()
     * @return returns the type.
     */
    @Override
    public Object getValue() {
        return type;
    }

    /**
     * This method returns if the column is read only or not.
     * 
     * @return if row is present then return false else true.
     * @see com.sap.aii.ib.gui.container.ContainerUIColumnModel#isReadOnly()
     */
    @Override
    public boolean isReadOnly() {
        // Editable only once an element is set.
        if (ele == null) {
            return true;
        }
        return false;
    }

    /**
     * This method configures the search help panel for this column. It uses "workspace" as context for search help. It allows only adapter
     * meta data objects to be search and filtering is added to display only "Java" adapter meta data objects.
     */
    public void configureValues() {
        Frame dialogOwner = null;
        // Without a document there is no dialog owner and the search help dialog gets a null owner
        // frame.
        if ((model != null) && (model.getDocument() != null)) {
            dialogOwner = model.getDocument().getContext().getDialogOwner();
        } else {
            System.out
                    .println("WARNING XiDocument not set by the application....SearchHelp will not work.Set using containerPanel.setDocument(doc) method");
        }
        // The conditions restrict the search to the whole workspace, Java implementation-stack
        // adapter metadata, message security over all protocols, and lookup adapters.
        ISearchCondition[] isc = new ISearchCondition[] {
                QuerySearchCondition.createQueryContextCondition(QueryContext.Factory.getWorkspaceQueryContextALL_WITH_SLD_Standard()),
                AdapterMetadataSearchHelp.getSearchConditionForImplementationStack("JAVA"),
                AdapterMetadataSearchHelp.getSearchConditionForMessageSecurityForAllMessageProtocols(false),
                AdapterMetadataSearchHelp.getSearchConditionForLookupAdapter() };
        // These attributes are the columns offered by the search help table.
        String[] atts = new String[] { "NAME", "NAMESPACE", "CAPTION", "TEXT" };
        tshs = new TableSearchHelpSettings(dialogOwner, isc, atts);
        // configureValues dereferences model here even when the check above found it null, so
        // setRow must be called before setElement or this throws.
        editor = new SearchHelpEditor(tshs, 0, true, XiTypeId.ADAPTERMETADATA, model.getContainerPanel());
        if ((type != null) && (type instanceof XiReference)) {
            editor.setReference(((XiReference) type));
        }
    }
}
