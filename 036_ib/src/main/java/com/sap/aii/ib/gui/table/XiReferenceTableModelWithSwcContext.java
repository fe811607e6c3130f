package com.sap.aii.ib.gui.table;

import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.query.WorkspaceQueryContext;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.gui.shelp.Filter;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InternalErrorException;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.CompoundEntry;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.DefaultColumnFilter;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ICopyPasteTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ISubObjectGroup;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITypedSubObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableSelection;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ICompoundTableEntry;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableEntry;
import com.sap.guid.IGUID;

import java.io.Serializable;

/**
 * A <b>XiReferenceTableModel</b> whose references, queries and search helps
 * are bound to a software component context.
 */
public class XiReferenceTableModelWithSwcContext
		extends XiReferenceTableModel {

	// ~ Static fields/initializers
	// ---------------------------------------------

    private static final long serialVersionUID = 0x1L;

	
	// ~ Instance fields

	private WorkspaceQueryContext queryContext = QueryContext.Factory.getWorkspaceQueryContextALLStandard();

	private SwcContext swcContext = null;
	
    /*
     * This field is necessary to display messages after paste operation when
     * the clipboard object is not paste-able here. The IExecution context is
     * typically the panel where the table is part of.
     */
    private IExecutionContext executionContext = null;

		
	// ~ Constructors
	// -------------------------------------------------------------

	/**
	 * Creates a new XiReferenceTableModelWithSwcContext object.
	 */
	public XiReferenceTableModelWithSwcContext() {
	}

	/**
	 * Creates a new XiReferenceTableModelWithSwcContext object.
	 * 
	 * @param typeId
	 */
	public XiReferenceTableModelWithSwcContext(XiTypeId typeId) {
		super(typeId);
	}

		// ~ Methods
		// ----------------------------------------------------------------

    public void setSwcContext(SwcContext aSwcContext) {
        if (aSwcContext == null) {
            throw new InvalidArgumentException("aSwcContext", "null");
        }

        swcContext = aSwcContext;
        // The query context is rebuilt from the new component's GUID and support package, so
        // searches follow the component set here instead of the standard all-workspace context the
        // field starts with.
        queryContext = QueryContext.Factory.getWorkspaceQueryContext(new WorkspaceId(swcContext.getSwcGuid(),
                                                                                     swcContext
                                                                                         .getSupportPackage()), true,
                                                                     CLContext.ALL_USER_CHANGELISTS, 'N');
       // Must run after swcContext is assigned, because the row template and type wrappers read
       // swcContext; calling it earlier would bake the previous or null context into them.
       configureModelAfterSettingSwc();
    }

    public void setExecutionContext(IExecutionContext execContext) {
        if (execContext == null) {
            throw new InvalidArgumentException("execContext", "null");
        }

        executionContext = execContext;
    }

    public IExecutionContext getExecutionContext() {
        return executionContext;
    }

    public SwcContext getSwcContext() {
        return swcContext;
    }

    /**
     Creates a row object for this model.
     
     @return an object to be used as a row node.
     */
    @Override
    public CompoundEntry createRowObject() {
        // go ahead and create entry.
        CompoundEntry ce = new CompoundEntry();
   
        // The entry specification has 3 editable columns but the entry only has
        // a single data value. So, use a DefaultColumnFilter to get an IColumnAdaptor
        // that fills the filtered columns from the entry.
        
        ce.addEntry(new DefaultColumnFilter(
            new XiReferenceEntry(ReferenceHelper.createEmptyReference(defaultTypeId, swcContext)), new int[] {0, 1, 2}));
   
       return ce;
   }
    
    private void configureModelAfterSettingSwc() {
        // The template is rebuilt here because its empty reference captured the software component
        // context at creation time.
        entryTemplate = createRowObject();
        createTypeIdWrappers();
    }
    
	/**
	 * Get Workspace-QueryContext for this table model.
	 */
    public WorkspaceQueryContext getQueryContext() {
		return queryContext;
	}

    @Override
    protected TypeIdWrapper[] createTypeIdWrappers() {
    	wrappedTypeIds = new TypeIdSwcContextWrapper[allowedTypes.length];    	
    	for (int i = 0; i < allowedTypes.length; i++) {
    		wrappedTypeIds[i] = new TypeIdSwcContextWrapper(allowedTypes[i], swcContext);
    	}
    	
    	return wrappedTypeIds;
    }

    @Override
    public ITypedSubObjectTableModel.MetaData getMetaData(ISubObjectGroup group) {
        for (int i = 0; i < objectGroups.length; i++) {
            if (group == objectGroups[i]) {
                // Assumes objectGroups and the template entries share the same order, so group
                // index i selects entry i.
                ITableEntry entry = entryTemplate.getEntries()[i];
                Object data = entry.getData();
                if (data instanceof XiReference) {
                	XiReference ref = (XiReference) data;
                	Filter filter = new Filter();
        			addAttributes(filter, ref, true);
                	RefMetaData rmd = new RefMetaData(ref, ref.getTypeId(), queryContext, filter,
        					additionalValuesAllowed(ref.getTypeId()));
                	// The generic clear help is swapped for an action that clears the whole group.
                	rmd.removeF4Help("clear");
                	rmd.addF4Action(new TableClearGroupAction());
        			return rmd;
                } else {
                	return null;
                }
            }            
        }

        return null;
    }

    @Override
    public ITypedSubObjectTableModel.MetaData getMetaData(int row, ISubObjectGroup group) {
    	Object data = getSubObjectAt(row, group);
    	if (data instanceof XiReference) {
    		XiReference xiRef = (XiReference) data;
    		if (ReferenceHelper.isRepository(xiRef.getTypeId())) {
                Filter filter = null;

                filter = new Filter();
    			addAttributes(filter, xiRef, true);
            	RefMetaData rmd = new RefMetaData(xiRef,xiRef.getTypeId(), queryContext, filter,
            			additionalValuesAllowed(xiRef.getTypeId()));
               	rmd.removeF4Help("clear");
            	rmd.addF4Action(new TableClearGroupAction());
    			return rmd;
    		}
    	} 
    	
    	return null;
    }

    @Override
    protected ITypedSubObjectTableModel.MetaData createRefMetaData(int row, int column) {
        ITypedSubObjectTableModel.MetaData rvalue = null;

        // A row of -1 means the template row, used when no real row exists yet.
        ITableEntry entry = (row == -1)
                                ? entryTemplate.getEntry(column)
                                : ((ICompoundTableEntry) getRow(row)).getEntry(column);

        Object entryData = entry.getData();
        // The cast assumes every column of the row holds an XiReference; another data type throws
        // ClassCastException.
        XiReference ref = (XiReference) entryData;
        String elementName = getColumnIdentifiers()[column];
        if (elementName.equals("XITYPEID")) {
           rvalue = new RefMetaData(getTypeIdWrappers(row, column));
        } else if (elementName.equals("VERSIONCONTEXT") && 
        		   ReferenceHelper.isRepository(ref.getTypeId())) {
			rvalue = new RefMetaData(null, queryContext);
        } else if (ReferenceHelper.isRepository(ref.getTypeId())) {
            Filter filter = new Filter();
            if (elementName.equals("NAME")) {                
                rvalue = createMetaDataForName(ref, row, column);
            } else if (elementName.equals("SUBNAME")) {
                String nameString = ref.getKey().getName();
                String namespaceString = ref.getKey().getNamespace();
                // With no name yet, the name becomes a result column; with a name, it restricts
                // the search. Namespace follows the same rule below.
                if (nameString == null || nameString.equals("")) {
                	filter.addResultAttribute("NAME");
                } else {
                	SingleValueCondition nameCon = new SingleValueCondition("NAME", nameString);
                	filter.addCondition(nameCon);
                }
                if (namespaceString == null || namespaceString.equals("")) {
                	filter.addResultAttribute("NAMESPACE"); 
                } else {
                	SingleValueCondition namespaceCon = new SingleValueCondition("NAMESPACE", namespaceString);
                	filter.addCondition(namespaceCon);
                }

                filter.addResultAttribute("SUBNAME"); 

                rvalue = new MyRefMetaData(ref.getTypeId(), filter, queryContext, 
                		 					 additionalValuesAllowed(ref.getTypeId()));
            } else if (elementName.equals("NAMESPACE")) {
            	// Namespace search helps always query NAMESPACE objects, whatever the reference
            	// type, but keep the clear rule of the reference type.
            	rvalue = createNamespaceSearchMetadata(ref, filter);
            }
        } else {
			rvalue = new RefMetaData();
        }

        return rvalue;
    }

    protected ITypedSubObjectTableModel.MetaData createNamespaceSearchMetadata(XiReference ref,
                                                                               Filter filter) {
	    SingleValueCondition svc = null;
	    // Adds QA_NSP_ADD_CLASSIC as a fixed true condition to every namespace search.
	    svc = new SingleValueCondition("QA_NSP_ADD_CLASSIC",
	                                   Boolean.TRUE);
	
	    filter.addCondition(svc);
	    
	    ITypedSubObjectTableModel.MetaData rvalue = new MyRefMetaData(XiTypeId.NAMESPACE, filter, queryContext, 
    	 					 additionalValuesAllowed(ref.getTypeId()));
		return rvalue;
	}
    
	/**
	 * Creates the search help meta data for the name column. Inner objects
	 * are searched by their outer type, except external messages, classic
	 * function messages and archive programs.
	 * 
	 * @param ref the reference of the cell
	 * @param row the row of the cell
	 * @param column the column of the cell
	 * @return the meta data for the name column
	 */
	protected ITypedSubObjectTableModel.MetaData createMetaDataForName(XiReference ref, int row, int column) {
		Filter filter = new Filter();
		String namespaceString = ref.getKey().getNamespace();
		if (namespaceString == null || namespaceString.equals("")) {
			addAttributes(filter, ref, true);
		} else {
			SingleValueCondition namespaceCon = new SingleValueCondition("NAMESPACE", namespaceString);
			filter.addCondition(namespaceCon);
			addAttributes(filter, ref, false);
		}

        XiTypeInformation xiTypeInfo = XiItemServiceProvider.getXiItemService()
                .getXiTypeInformation(ref.getTypeId());
        XiTypeId tId = ref.getTypeId();
        // Inner objects are looked up by their outer type, except the three types below, which are
        // searched as themselves.
        if (xiTypeInfo.isInnerObject()) {
            if (!tId.equals(XiTypeId.EXTERNAL_MESSAGE)) {
                if (!tId.equals(XiTypeId.CLASSIC_FUNCTION_MSG)) {
                    if (!tId.equals(XiTypeId.ARCHIVE_PROGRAM)) {
                        tId = xiTypeInfo.getOuterTypeId();
                    }
                }
            }
        }
		RefMetaData rvalue = new MyRefMetaData(tId, 
				 filter, queryContext, additionalValuesAllowed(ref.getTypeId()));
		return rvalue;
	}

    protected void addAttributes(Filter filter, XiReference ref, boolean withNamespaceAttribute) {
        if (filter == null) {
            throw new InvalidArgumentException("filter", "null");
        }
        
        if (ref == null) {
            throw new InvalidArgumentException("ref", "null");
        }
        
        XiTypeId typeId = ref.getTypeId();
        // External messages are identified by subname and name, so both pairs are returned;
        // classic function messages only by subname.
        if(XiTypeId.EXTERNAL_MESSAGE.equals(typeId)) {
            filter.addResultAttribute("SUBNAME");
            if(withNamespaceAttribute) {
                filter.addResultAttribute("SUBNAMESPACE");
            }
            filter.addResultAttribute("NAME");
            if(withNamespaceAttribute) {
                filter.addResultAttribute("NAMESPACE");
            }
        } else if(XiTypeId.CLASSIC_FUNCTION_MSG.equals(typeId))
        {
            filter.addResultAttribute("SUBNAME");            
        } else
        {
            filter.addResultAttribute("NAME");            
            if(withNamespaceAttribute) {
                filter.addResultAttribute("NAMESPACE");
            }
        }
    }
    
    /**
     * Types returning false also lose the clear help in MyRefMetaData.
     */
    protected boolean additionalValuesAllowed(XiTypeId typeId) {
    	if (XiTypeId.EXTERNAL_MESSAGE.equals(typeId) || 
    	    XiTypeId.CLASSIC_FUNCTION_MSG.equals(typeId)) {
    		return false;
    	}
    	return true;
    }


	/**
	 * If a reference to the outer object of the single allowed inner object
	 * type is set, it is converted into a reference of that inner type.
	 */
	@Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (aValue instanceof XiReference) {
			XiReference outerRef = (XiReference) aValue;
			if (isOuterObjectOfAllowedInnerObject(outerRef.getTypeId())) {
				// Only reached when exactly one allowed type exists and it is an inner type, so
				// allowedTypes[0] is that inner type.
				XiTypeId innerTypeId = allowedTypes[0];
				super.setValueAt(getInnerRefFromOuterRef(outerRef, innerTypeId), rowIndex, columnIndex);
			}
			else {
				super.setValueAt(aValue, rowIndex, columnIndex);
			}
		}
		else {
			super.setValueAt(aValue, rowIndex, columnIndex);
		}
	}

	/**
	 * If a reference to the outer object of the single allowed inner object
	 * type is set, it is converted into a reference of that inner type.
	 */
	@Override
    public void setSubObjectAt(Object obj, int row, ISubObjectGroup group) {
        if(obj instanceof XiReference) {
            XiReference outerRef = (XiReference)obj;
            if (isOuterObjectOfAllowedInnerObject(outerRef.getTypeId())) {
                // Same conversion as in setValueAt, so values set by search help or paste also
                // become inner references.
                XiTypeId innerTypeId = allowedTypes[0];
                super.setSubObjectAt(getInnerRefFromOuterRef(outerRef, innerTypeId), row, group);
            }
            else {
                super.setSubObjectAt(obj, row, group);
            }
        } else {
            super.setSubObjectAt(obj, row, group);
        }        
    }

	/**
	 * Builds a reference of the inner type from the key of the outer reference.
	 * 
	 * @param outerRef
	 * @param innerTypeId
	 * @return the inner reference in the current software component context
	 */
	private XiReference getInnerRefFromOuterRef(XiReference outerRef, XiTypeId innerTypeId) {
		assert outerRef != null : "outerRef is null";
		assert innerTypeId != null : "innerTypeId is null";
		
		XiKey outerKey = outerRef.getKey();
		XiKey innerKey = 
			getInnerKeyFromOuterKey(outerKey, innerTypeId);
		return XiReference.Factory.getInstance(innerKey, swcContext);
	}


	/**
	 * Copies the outer key elements into a key of the inner type; the
	 * remaining inner key elements are left empty.
	 * 
	 * @param outerKey
	 * @param innerTypeId
	 * @return the inner key
	 */
	private XiKey getInnerKeyFromOuterKey(XiKey outerKey, XiTypeId innerTypeId) {
		assert outerKey != null;
		assert innerTypeId != null;

		String[] outerElements = outerKey.getKeyElements();

        XiTypeInformation xiTypeInfo = XiItemServiceProvider.getXiItemService()
                .getXiTypeInformation(innerTypeId);
		int innerKeyLength = xiTypeInfo.getKeyAttributeIds().length;
		String[] innerElements = new String[innerKeyLength];
		
		// Pre-filling with empty strings keeps trailing inner elements non-null; for an outer key
		// of 2 elements and an inner key of 3, the result is outer[0], outer[1], "".
		for (int i = 0; i < innerKeyLength; i++) {
			innerElements[i] = "";
		}
		
		int outerKeyLength = outerElements.length;
		// Copies the outer elements into the leading positions; assumes the inner key has at least
		// as many elements as the outer key, otherwise the index runs past innerElements.
		for (int i = 0; i < outerKeyLength; i++) {
			innerElements[i] = outerElements[i];
		}
		return XiKey.getInstance(innerTypeId, innerElements);
	}


	/**
	 * Checks whether the given type is the outer type of the single allowed
	 * inner object type.
	 * 
	 * @param outerTypeId
	 * @return true if the given type is that outer type
	 */
	private boolean isOuterObjectOfAllowedInnerObject(XiTypeId outerTypeId) {
		if (!allowedTypesContainsOneInnerObjectType()) {
			return false;
		}
		XiTypeInformation xiTypeInfo = XiItemServiceProvider.getXiItemService()
				.getXiTypeInformation(allowedTypes[0]);
		XiTypeId realOuterTypeId = xiTypeInfo.getOuterTypeId();
		return realOuterTypeId.equals(outerTypeId);
	}


	/**
	 * @return true if exactly one type is allowed and it is an inner object type
	 */
	private boolean allowedTypesContainsOneInnerObjectType() {
		if (allowedTypes == null) {
			return false;
		}
		if (allowedTypes.length != 1) {
			return false;
		}
		XiTypeId tID = allowedTypes[0];
		XiTypeInformation xiTypeInfo = XiItemServiceProvider.getXiItemService()
				.getXiTypeInformation(tID);
		return xiTypeInfo.isInnerObject();
	}

	@Override
    public void paste(ICopyPasteTableModel.IPasteLocation pasteLocation, Serializable obj) {
        if (pasteLocation == null) {
            return;        
        }
        
        TableSelection selectedCells = pasteLocation.getTableSelection();

        int row = pasteLocation.getRowLocation(); 
        int column = pasteLocation.getColumnLocation();
        // A negative row means no explicit paste location; the top-left selected cell is used
        // instead.
        if((row < 0) && (!selectedCells.isEmpty())){
            // no explicit location: use the top-left selected cell
        	column = selectedCells.getMinColumn();
        	row = selectedCells.getMinRow();
        }
            
        ISubObjectGroup grp = getSubObjectGroup(column);
        if(grp == null){
            return;
        }
        
		Object pasteOb = getObjectToPaste(obj);
		if (pasteOb != null) {
            // A null paste object means the clipboard content was rejected, and any message has
            // already been shown.
            setSubObjectAt(pasteOb, row, grp);
		}
    }

	@Override
	public Object getObjectToPaste(Serializable obj) {
		try {
			if (!(obj instanceof XiReference)) {
				return null;
			}
		    XiReference xiRef = (XiReference)obj;
		    // Without a component context or GUID nothing can be compared, so pastes are refused
		    // silently.
		    if (swcContext == null) {
		    	return null;
		    }
		    IGUID swcGuid = swcContext.getSwcGuid();
		    if (swcGuid == null) {
		    	return null;
		    }
		    
		    // The cast assumes references pasted here always carry a SwcContext.
		    SwcContext refContext = (SwcContext) xiRef.getContext();
	
			// Only references from the same software component are accepted; others produce a
			// message naming both components.
			if (swcGuid.equals(refContext.getSwcGuid())) {
				return obj;
			}
			
			SwcInformationProvider swcService = 
				SwcInformationProvider.getInstance();
			String title = new BabelMessage("com.sap.aii.ib.gui.table.rb_reftable.TITLE_PASET_OBJECT", new Object[0]).toString();
			Message mess = new BabelMessage("com.sap.aii.ib.gui.table.rb_reftable.MESS_PASTE_NOT_POSSIBLE", 
				new Object[] {xiRef, 
							  swcService.getDisplayName(refContext.getSwcGuid()),
							  swcService.getDisplayName(swcGuid)});
			
			showMessage(mess, title);
			return null;
		} catch (ResourceException e) {
			// Resource failures while building the message are surfaced as internal errors, not
			// returned as a refused paste.
			throw new InternalErrorException(e);
		}
	}
    
	/**
	 * Shows the message in the execution context, if one is set.
	 * 
	 * @param mess
	 * @param title
	 */
	protected void showMessage(Message mess, String title) {
        if (mess == null) {
            throw new NullPointerException("Parameter \"mess\" must not be null.");
        }
        
        if(title == null){
            throw new NullPointerException("Parameter \"title\" must not be null.");
        }
        
        // With no execution context the message is dropped, but the paste is still refused.
        if (executionContext != null) {
            executionContext.putMessage(mess, title);
        }
	}
	
	
	//~ Inner Classes ------------------------------------------------------------------------------
    protected static class MyRefMetaData extends RefMetaData {
 
    	
        public MyRefMetaData(XiTypeId typeId, Filter filter, QueryContext context, boolean additionalValuesAllowed){
            super(typeId,filter, context, additionalValuesAllowed);
            // Types without additional values get no clear search help.
            if (!additionalValuesAllowed) {
            	removeF4Help("clear");
            }
        }
    }
}
