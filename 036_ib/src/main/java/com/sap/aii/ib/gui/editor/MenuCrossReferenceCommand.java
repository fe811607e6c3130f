package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.gui.misc.FramePaddingBase;
import com.sap.aii.ib.gui.nav.NavigationServiceProvider;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.CommandGroup;

/**
 * Extended Command for displaying all cross references for an object.
 *
 */
public class MenuCrossReferenceCommand extends CrossReferenceCommand
{
    /**
     * public construction
     */
    public MenuCrossReferenceCommand()
    {
      // Assumes the frame padding is a FramePaddingBase.
      this( false, ((FramePaddingBase)(Application.getInstance().getWindowManager().
                    getFramePadding())).getNavSelectionCmdGroup() );
    }
    
    /**
     * pExtended is ignored; the superclass is always built with false.
     */
    public MenuCrossReferenceCommand(final boolean pExtended, final CommandGroup pGrp)
    {
      super( false );
      
      setScope((short) 1);
      setLocalCmdGroup(pGrp);
    }
    
    @Override
    public boolean isEnabled()
    {
        return true;
    }

    
    /**
     * @return Object[] - single-element array, containing a CrossReferenceKey instance for the
     * selected object or, if none applies, for an empty context-dependent object.
     */
    @Override
    protected Object[] getDocumentKeys()
    {
        // Read the xi item from NavPage selection
        
        XiItem item;
        
        XiItem[] objects = NavigationServiceProvider.getCurrentlySelectedObjects();
        
        // A single selected object is used only when it is a reference with source types;
        // otherwise a context-dependent placeholder is used.
        if (objects != null && objects.length == 1 && objects[0].getLink() instanceof XiReference &&
                hasSourceTypes((XiReference)objects[0].getLink())
                )
        {
            item = objects[0];
        }
        else
        {
          // The repository uses a process step placeholder in a software component version
          // context; any other application uses a service placeholder in directory context.
          if ( ApplicationComponent.getApplicationId().equals("REPOSITORY") )
          {
            // read the "context-dependent" object
            item = XiItemServiceProvider.getXiItemService().createEmptyXiItem( XiTypeId.processStepID );
            item.setContext( VersionContext.Factory.getSwcInstance( null ) );
          }
          else
          {
            // read the "context-dependent" object
            item = XiItemServiceProvider.getXiItemService().createEmptyXiItem( XiTypeId.SERVICE );
            item.setContext( VersionContext.Factory.getDirInstance() );
          }
        }
        return new Object[]{ new CrossReferenceKey(item,false) };

    }
}
