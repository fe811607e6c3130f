package com.sap.aii.ib.gui.shelp;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;

import java.util.Vector;

/**
 * Opens a QueryDialog for typeId inside the execution context and returns the selection. The
 * result fields carry the value out of the command closure.
 */
public class InternalHelpServiceImplDefault implements InternalHelpService {

	
	
    // if set, then this TypeId is used for help queries
    protected XiTypeId typeId;  
    
    // if set, then this filter is used (by default no filter is used)
    protected Filter filter;  
        
    // to be set, defines QueryContext used for help queries
    protected QueryContext queryContext; 
	
    // to be set, defines execution context - without execution context help cannot be used
    protected IExecutionContext executionContext;
	
    protected Vector resultVector; // the result for a getValues call
    protected Object resultObject; // the result for a getValue call

    protected boolean showConditionTable = false;
    
	
    private static final String RB = "com.sap.aii.ib.gui.shelp.rb_shelp.";  //$NON-NLS-1$
    private static final String NO_EXECUTION_CONTEXT = "NO_EXECUTION_CONTEXT"; //$NON-NLS-1$
    private static final String NO_SWC_CONTEXT = "NO_SWC_CONTEXT"; //$NON-NLS-1$
    private static final String NO_DEFAULT_CONTEXT = "NO_DEFAULT_CONTEXT"; //$NON-NLS-1$
    private static final String NO_TYPEID = "NO_TYPEID"; //$NON-NLS-1$
    
    
    /**
     * Protected, so instances come only from subclasses.
     */
    protected InternalHelpServiceImplDefault() {
    	
    }
  
   /**
    * @param qContext the <code>QueryContext</code> to set. The help methods
    * will search for TypeIds or FullObjectIds in this context <br>
    */
    public void setQueryContext(QueryContext qContext) {
        queryContext = qContext;
    }

	public void setExecutionContext(IExecutionContext exContext) {
		this.executionContext = exContext;
	}
    

	public Object getValue() {

		// Cleared first, so a failed or cancelled command returns null rather than a stale result.
		resultObject = null;
		// executionContext must be set before this call. If it is null, the call fails here,
		// before checkContext can report its message.
		executionContext.executeSafe(new Command() {
            public void execute() throws ExecuteException {
            	checkContext();
				// call select dialog (single selection)
				QueryDialog dialog = getQueryDialog(0);

                dialog.showDialog();
                Vector result = dialog.getValues();

				// Single selection: only the first row is returned. An empty or null result gives
				// null.
				if ((result != null) && (result.size() > 0)) {
					resultObject = result.get(0);
				}
			}
		});
		
		return resultObject;
	}

	
	public Vector getValues() {

		resultVector = null;
		executionContext.executeSafe(new Command() {
            public void execute() throws ExecuteException {
            	checkContext();
				// call select dialog (multiple selection)
				QueryDialog dialog = getQueryDialog(2);
                dialog.showDialog();
				resultVector = dialog.getValues();
			}
		});
		
		return resultVector;
	}

		
	/**
	 * A normal object type needs a queryContext. Which message is shown depends on whether the
	 * owning application is the repository.
	 */
	protected void checkContext() throws ExecuteException {

		// check for required context

		if (executionContext == null) {
			throw new ExecuteException(
				new BabelMessage(RB + NO_EXECUTION_CONTEXT));
		}
		
		if (typeId == null) {
			throw new ExecuteException(new BabelMessage(RB + NO_TYPEID));
		}

		// typeId is non-null here because of the check above.
		XiTypeInformation info = TypeServiceProvider.getTypeService().getTypeInformation(typeId);
		if (("NORMALXIOBJECT".equals(info.getCategoryId())) &&
			(queryContext == null)) {
			if ("REPOSITORY".equals(info.getOwnerApplicationId())) {
				throw new ExecuteException(
					new BabelMessage(RB + NO_SWC_CONTEXT));
			} else {
				throw new ExecuteException(
					new BabelMessage(RB + NO_DEFAULT_CONTEXT));
			}
		}

	}
	
	public Filter getFilter() {
		return filter;
	}
	
	/**
     * @param filter The filter to set.
	 */
	public void setFilter(Filter filter) {
		this.filter = filter;
	}
	
	/**
	 * The filter's result attributes limit the columns the accessor returns. Without a filter,
	 * null is passed and no attribute limit is set.
	 */
	protected QueryDialog getQueryDialog(int selection) {
		QueryDialog dialog = createQueryDialog();
		String[] attributeIds = null;
		if (filter != null) {
			attributeIds = filter.getResultAttributeArray();
		}
		dialog.getQueryPanel().setQueryAccessor(new StandardQueryAccessor(typeId, queryContext, attributeIds));
	
		dialog.init(typeId, queryContext, filter, executionContext, selection, showConditionTable);
		
		return dialog;		
	}
	
	
	protected QueryDialog createQueryDialog() {
		return new QueryDialog(executionContext);
	}	
	
}
