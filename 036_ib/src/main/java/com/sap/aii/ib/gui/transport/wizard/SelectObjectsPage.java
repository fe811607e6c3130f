/*
 * Abstract wizard page for picking export objects; it installs a drop target that checks each
 * dropped reference before handing it to the inherited selection. A dropped XiReference goes
 * through these checks in order: changelist-version check, workspace match against the chosen
 * source, a query confirming it exists in that workspace, a transportable-type check, and an
 * external-definition check in compatible mode. The first failing check shows a message and
 * discards the drop. Fields such as objTable, thisSource and transTypes come from the generic base
 * page.
 */
package com.sap.aii.ib.gui.transport.wizard;

import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.WorkspaceContext;
import com.sap.aii.ib.bom.gen.VersionSpecifier;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.QueryService;
import com.sap.aii.ib.core.query.QueryServiceProvider;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.transport.api.constants.XiTypeIdListProvider;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.core.workspace.WorkspaceLink;
import com.sap.aii.ib.gui.transport.RB_all;
import com.sap.aii.ib.gui.wizard.GenericContentSelectObjectsPage;
import com.sap.aii.ib.gui.wizard.GenericContentWizardDialog;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemService;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.dnd.AbstractDataTarget;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataContext;
import com.sap.aii.utilxi.swing.toolkit.dnd.IDataTarget;

import java.util.Arrays;

/**
 * Step 2 of the transport wizard. The user selects objects to be
 * exported in this page.
 */
public abstract class SelectObjectsPage extends GenericContentSelectObjectsPage {
    
  public SelectObjectsPage(GenericContentWizardDialog wDialog, boolean supportVersionsets) {
    super(wDialog, supportVersionsets);
  }

  @Override
  protected IDataTarget getDefaultDropTarget() {
    // Every drop onto the default target is validated by ObjectTableTarget.
    return new ObjectTableTarget();
  }
  

  /**
   * Drop target for the table that lists the objects for export.
   */
  private class ObjectTableTarget extends AbstractDataTarget {
    /**
     * Accepts any data while the object table is editable; the class name and name arguments are
     * not examined.
     */
    public boolean acceptData(DataContext context, String className, String name) {
      boolean acceptable  = true;
           
      if(!objTable.getTable().isEditable()) {
        return false;
      }
            
      return acceptable;
    }

    public void setData(DataContext context, Object obj, String id) {
    	
      // Objects other than XiReference skip all checks and are not selected.
      if( obj instanceof XiReference) {
       	
       XiReference lnk = (XiReference) obj;
       
       boolean clVersion = false;
       // clVersion is true only when a version specifier exists and is of the changelist type.
       if( lnk.getVersionSpecifier() != null) {
        if(lnk.getVersionSpecifier().getType() == VersionSpecifier.Type.CHANGELIST_VERSION) {
        	clVersion = true;
        }
       }
       
       // A changelist-version reference is rejected unless an active version exists in its
       // workspace.
       if( clVersion && !isActiveVersionPresent(lnk)) {
      	IBMessages.showUserError(objPanel, RB_all.TITLE_ADDSINGLE, RB_all.xmsg_IN_CHANGELIST);
        return;
      }
       // Only checked once a source is chosen. The casts require a WorkspaceLink source and a
       // WorkspaceContext reference, otherwise a ClassCastException results. Different workspace
       // ids report the wrong-component message; equal ids in unequal workspaces report the
       // wrong-SP message.
       if (thisSource!= null) {
    	 Link sourceLink = thisSource.getLink();
    	 WorkspaceId workspaceId = ((WorkspaceLink)sourceLink).getWorkspaceId();
    	 WorkspaceId newWorkspaceId = ((WorkspaceContext)lnk.getContext()).getWorkspaceId(); 
     	if (!workspaceId.equals(newWorkspaceId)) {
     	    if (!workspaceId.getId().equals(newWorkspaceId.getId()))  {		      	          		  
                IBMessages.showInfo(objPanel, RB_all.TITLE_ADDSINGLE, RB_all.xmsg_WRONG_SWC(obj));
     	    } else {
     	    	  IBMessages.showInfo(objPanel, RB_all.TITLE_ADDSINGLE, RB_all.xmsg_WRONG_SP(obj));	      	
     	    } 
     	  
    		return;
    	} 
     	
     	// ...now a workspace check, i.e. currently xi items from within a workspace can be transported
     	// only together with exportable items from the same swcv... 
     	try {
     		// Any failure of this existence query is wrapped in a BaseRuntimeException that leaves
     		// setData.
     		QueryContext qctx = QueryContext.Factory.getWorkspaceQueryContext(workspaceId, false, CLContext.NO_CHANGELISTS, 'B');
         	QueryCondition qc = new SingleValueCondition("QA_KEY_RESTRICTION", "IN", lnk);
         	QueryService service = QueryServiceProvider.getQueryService();
         	boolean isInSameSWCV =  service.resultObjectExists(new XiTypeId[] {lnk.getTypeId()}, qctx, qc);
         	if (!isInSameSWCV) {	
         		IBMessages.showInfo(objPanel, RB_all.TITLE_ADDSINGLE, RB_all.xmsg_WRONG_SWC(obj));      			
         		return;
         	}
     	} catch (Exception ex) {
     		throw new BaseRuntimeException(ex);
     	}
      }
       
       
      // A type outside transTypes is always rejected. In compatible mode, a type missing from the
      // application's compatible export list first gets an extra no-downport message, so two
      // dialogs appear.
      if (!Arrays.asList(transTypes).contains(lnk.getTypeId())){
    	  if (getSelectSourcePage().getXI30CompatibleMode() && (
    		      (ApplicationComponent.getApplicationId().equals("REPOSITORY") 
    		    	  && !Arrays.asList(XiTypeIdListProvider.getTypesForXI30RepExport()).contains(lnk.getTypeId()))
    		    	|| (ApplicationComponent.getApplicationId().equals("DIRECTORY") 
    				&& !Arrays.asList(XiTypeIdListProvider.getTypesForXI30DirExport()).contains(lnk.getTypeId()))))  
    	        {
    	          // Issue not-possible-to-sync message during drag&drop/in-xi30exchange mode     		 
    		      IBMessages.showInfo(objPanel, RB_all.TITLE_ADDSINGLE, RB_all.xmsg_NO_DOWNPORT_TYPE(
    		    		  XiItemServiceProvider.getXiItemService().createXiItems(new Link[] {lnk}, null)[0].getTypePresentationSet().getCaption()));    		  
    	        }   	        	  
        IBMessages.showInfo(objPanel, RB_all.TITLE_ADDSINGLE, RB_all.xmsg_WRONG_TYPE(
        		XiItemServiceProvider.getXiItemService().createXiItems(new Link[] {lnk}, null)[0].getTypePresentationSet().getCaption()));
        return;   	  
      }
      
      // In compatible mode without the double-format flag, an external definition with a DB table
      // is rejected.
      if (getSelectSourcePage().getXI30CompatibleMode() && !getSelectSourcePage().isDoubleFormatFlagSelected()) {
          if (lnk.getTypeId().equals(XiTypeId.EXTERNAL_DEFINITION) && isExternalDefinitionWithDBTab( lnk) ) {
              	 
                IBMessages.showInfo(objPanel, RB_all.TITLE_ADDSINGLE, RB_all.xmsg_WRONG_CATEGORY);
              return;
          }
      
      }
     }
       
     if( obj instanceof XiReference) {
       // A single-element array goes through the inherited result processor before selectObjects.
       XiReference [] refs = new XiReference[1];
       refs[0] = (XiReference) obj;
       selectObjects(addClDialogResultProcessor.processResult(refs));
     }
    }
  }

  
  /**
   * Queries items of the same type and key in the reference's workspace without changelists; any
   * hit means an active version is present.
   */
  private boolean isActiveVersionPresent(XiReference ref) {

	  try {
		  XiItemService service = XiItemServiceProvider.getXiItemService();
		  WorkspaceContext vctx = (WorkspaceContext)ref.getContext();
			  
		  QueryContext qvctx = 
		      QueryContext.Factory.getWorkspaceQueryContext(vctx.getWorkspaceId(), 
		     		  false, CLContext.NO_CHANGELISTS, 'B');		    
		  SingleValueCondition condition = new SingleValueCondition("QA_KEY_RESTRICTION", ref.getKey());		    	
		    		   
		  XiItem [] items = service.queryXiItems(ref.getTypeId(), qvctx, condition, null);
		  
		  if (items.length > 0) 
			  return true;
		  else 
			  return false;
	  } catch ( BaseException e) {
		   // A query failure counts as no active version, so the drop is rejected with the
		   // changelist message.
		   e.printStackTrace();
		  return false;
	  }		
	     
  	}
  
}
