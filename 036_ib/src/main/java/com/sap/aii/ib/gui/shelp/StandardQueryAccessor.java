package com.sap.aii.ib.gui.shelp;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.Vector;

/**
 * Accessor for XI items to handle queries to determine necessary search criteria
 * and the display of the query result.
 *  
 */
public class StandardQueryAccessor implements QueryAccessor {
    
    /** messagebundle */
    private static final String RB = "com.sap.aii.ib.gui.shelp.rb_shelp.";
    
    /** TypeId of the XI objects */
    private XiTypeId typeId = null;

    /** query context */
    private QueryContext context = null;
    
    /** attributes (names) to include in the result table */
	private String[] attributes = null;
    
    /**
     * Constructs the Query Accessor with the given attributes.
     * 
     * @param typeId
     *            the typeId for the objects that are displayed
     * @param context
     *            the query context
     * @param attributes
     *            the atrribute names to display in the table
     */
    public StandardQueryAccessor(
        XiTypeId typeId,
        QueryContext context,
        String[] attributes) {

        // The typeId is required by getTitle; a null attributes array is passed on unchanged to
        // the item service.
        this.typeId = typeId;
        this.context = context;
        this.attributes = attributes;
        
    }

    /**
     * Constructs the Query Accessor.
     * 
     * @param typeId
     *            the typeId for the objects that are displayed
     * @param context
     *            the query context
     */
    public StandardQueryAccessor(
        XiTypeId typeId,
        QueryContext context) {

        // Passing no attribute names leaves the choice of result columns to queryXiItems.
        this(typeId, context, null);
    }

    /**
     * Sets the query context.
     * @param queryContext
     *            the new query context
     */
    public void setQueryContext(QueryContext queryContext) {
        this.context = queryContext;
    }
    
    /**
     * Returns the title of the popup window.
     * @return
     *         the title of the popup
     */
    public String getTitle() {
        
        // getTitle uses the type's label from the type service as the argument of the message.
        XiTypeInformation info = 
          TypeServiceProvider.getTypeService().getTypeInformation(typeId); 
        
        return BabelMessage.createString(RB + "F4_TITLE", new Object[] {info.getLabel().toString()});
    }

    /**
     * Executes the query. The <code>ValueListDialog</code> calls this
     * method when the dialog is displayed or when the user presses the query.
     * This method queries the XI items through the <code>XiItemService</code>.
     * @param qc
     *         the query condition
     * @return
     *         the result of the query as a <code>Vector</code> of <code>XiItem</code>
     */
    public Vector executeQuery(QueryCondition qc) throws Exception {
        Vector queryResult = null;

        XiItem[] result = XiItemServiceProvider.getXiItemService().queryXiItems(typeId, context, qc, attributes); 
            
        
        // A null result from the service becomes an empty Vector, so callers never receive null.
        if (result != null) { 
            // The Vector is sized to the result length so that no resizing happens while it is
            // filled.
            queryResult = new Vector(result.length);
            for (int ii = 0; ii < result.length; ii++) {
                queryResult.add(result[ii]);
            }
        } else {
            queryResult = new Vector();
        }
        return queryResult;
    }

}
