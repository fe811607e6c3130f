package com.sap.aii.ib.bom.gen;

import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.utilxi.misc.api.UnreachableException;
import com.sap.guid.IGUID;

/**
 * The context of a xi object or an attribute (which can be localized) is defined by another xi
 * object, either a Workspace, a BuSys or the Dir
 * <p>
 * 
 * the VersionContext indicates the appropriate object and the used replication method that
 * transports the objects from the master system to the production system (either BuSys for SWC
 * replication or Dir for LC replication)
 */

public interface VersionContext
{
  /**
   * Returned by getVcType and used by copyAndSetCLContext to pick the concrete context to rebuild.
   */
  public static final char SWC_CONTEXT = 'S';
  public static final char BS_CONTEXT = 'B';
  public static final char DIR_CONTEXT = 'D';

  /**
   * No factory or getVcType shown here returns this value.
   */
  public static final char NO_CONTEXT = '-';

  public char getVcType();

  public CLContext getCLContext();

  public String toString();

  public String toLogString();

  public boolean equalsContent(VersionContext other);

  public int hashContent();

  public static class Factory
  { 
    private Factory()
    {
      // prevent instantiation
    }
    
    /**
     * 
     * creates a new version context that is attached to the latests version of an swc
     * 
     */
    public static SwcContext getSwcInstance(IGUID swcGuid)
    {
      // A null changelist context becomes ALL_USER_CHANGELISTS in VersionContextImpl.
      return Factory.getWorkspaceInstance(new WorkspaceId(swcGuid), null); 
    }

    /**
     * 
     * Create a version context that is attached to a specific order of an swc
     * 
     */
    public static SwcContext getSwcInstance(IGUID swcGuid, int supportPackageNo)
    {
      return new WorkspaceContextImpl(
                             new WorkspaceId(swcGuid,supportPackageNo),
                             null); 
    }
    
    /**
     * 
     * Create a version context that is attached to a specific order of an swc and a specific changelist
     * 
     */
    public static SwcContext getSwcInstance(IGUID swcGuid, int supportPackageNo, CLContext clContext)
    {
      return new WorkspaceContextImpl(
                             new WorkspaceId(swcGuid,supportPackageNo),
                             clContext); 
    }
    
    /**
     * create a context that is attached to a specific workspace
     * 
     */
    public static WorkspaceContext getWorkspaceInstance(WorkspaceId workspaceId)
    {
      return new WorkspaceContextImpl(workspaceId, null); 
    }

    /**
     * create a context that is attached to a specific workspace with a specific changelist context
     * 
     */
    public static WorkspaceContext getWorkspaceInstance(WorkspaceId workspaceId, CLContext clCtx)
    {
      return new WorkspaceContextImpl(workspaceId, clCtx); 
    }
    
    /**
     * create a context attached to a specific buisness system
     * 
     */
    public static BuSysContext getBusinessSystemInstance(String businessSystem)
    {
      return new BuSysContextImpl(businessSystem, null);
    }
    
    /**
     * create a context attached to a specific buisness system and affected by a specific changelist
     * 
     */
    public static BuSysContext getBusinessSystemInstance(String businessSystem, CLContext clContext)
    {
      return new BuSysContextImpl(businessSystem, clContext);
    }

    /**
     * create a context attached to the Dir
     */
    public static DirContext getDirInstance()
    {
      return new DirContext(null);
    }

    /**
     * create a context attached to a changelist of the Dir
     */
    public static DirContext getDirInstance(CLContext clContext)
    {
      return new DirContext(clContext);
    }

    /**
     * creates a new context of the same kind as the given one, using the given changelist context
     */
    public static VersionContext copyAndSetCLContext(VersionContext oldContext, CLContext clContext)
    {
      switch( oldContext.getVcType() )
      {
        case BS_CONTEXT: 
          final BuSysContext bs = (BuSysContext) oldContext;
          return getBusinessSystemInstance(bs.getBusinessSystemName(), clContext);
          
        case DIR_CONTEXT: 
          return getDirInstance(clContext);
          
        // Workspace contexts report SWC_CONTEXT, so they are rebuilt here from guid and order and
        // come back as a WorkspaceContextImpl.
        case SWC_CONTEXT: 
          final SwcContext swc = (SwcContext) oldContext;
          return getSwcInstance(swc.getSwcGuid(),swc.getSupportPackage(),clContext);
          
        // Any other type code, NO_CONTEXT included, ends up here.
        default: 
          throw new UnreachableException();
      }
    }
    
  }

}
