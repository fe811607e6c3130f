/*
 * Remote object that lets another process ask this GUI application to open a repository object. A
 * caller invokes perform with operation "open" and a Map holding the object type and hex ID. open
 * resolves these to an XiReference and runs OpenRunnable on the Swing event thread. OpenRunnable
 * executes an OpenCommand through the application's default execution context and then brings the
 * main window to the front.
 */
package com.sap.aii.ib.gui.script2;

import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.clsif.oa.ObjectAccess;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.cmd.OpenCommand;
import com.sap.guid.IGUID;

import java.awt.Frame;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/*****************************************************************************
 * <p>
 * Implements {@link IScript}.
 * </p>
 *****************************************************************************
 */
public class ScriptServer extends UnicastRemoteObject implements IScript
{
   private static final Logger   logger = Logger.getLogger( ScriptServer.class.getName() );
   private static final String RB = "com.sap.aii.ib.gui.script.rb_all.";

   /**
    * Application whose execution context and window manager OpenRunnable uses.
    */
   protected Application appl;
   
   /*****************************************************************************
    * Constructor
    *****************************************************************************
    */
   public ScriptServer( Application appl ) throws RemoteException
   {
      this.appl = appl;
   }

   public void open( String objectType,
                    String objectID )
   {
      logger.info( "client successfully authenticated" );

      ObjectAccess soa = ObjectAccess.newInstance();

      try
      {
           // Parsing the ID, looking up the type and resolving the key all happen inside the try.
           // A malformed ID or unknown type therefore also surfaces as the RuntimeException below.
           IGUID guid = GUIDFactory.getInstance().parseHexGUID(objectID);

           XiTypeId typeId = XiTypeId.getInstance(objectType);

           XiKey xiKey =  soa.getXiKey(guid, typeId); 

           // The reference is built in the directory version context.
           XiReference xiRef = XiReference.Factory.getInstance(xiKey, VersionContext.Factory.getDirInstance() );

           OpenRunnable or = new OpenRunnable( xiRef );

           // invokeAndWait blocks the calling RMI thread until run has finished on the event
           // thread. An uncaught exception inside run comes back wrapped and is rethrown below as
           // a RuntimeException.
           SwingUtilities.invokeAndWait( or );
      }catch (Throwable e)
      {
        throw new RuntimeException( "Operation was interrupted", e);
      }

   }

   /**
    * Runs on the Swing event thread. An ExecuteException from the open command is logged and kept
    * in ex instead of propagating, so the main window is still raised afterwards.
    */
   class OpenRunnable implements Runnable
   {
    protected ExecuteException ex = null;
    protected XiReference ref = null;

    public OpenRunnable( XiReference ref )
    {
      this.ref = ref;
    }

    public void run()
    {
      OpenCommand ocmd = new OpenCommand(ref, null);
      try {
        appl.getDefaultExecutionContext(null).execute(ocmd);
      } catch (ExecuteException e) {
        logger.log(Level.ERROR, (Category)null, 
          "IBF.clntlib.005256", "Failed to open remote script server - {0} ", e, new Object[]{appl});
        ex = e;
      }
      JFrame frame = appl.getWindowManager().getMainJFrame();          
      // iconify and restore to bring the main window to the front
      frame.setState( Frame.ICONIFIED );
      // Restores the window only if the iconify took effect, then raises and focuses it.
      if ( frame.getState() == Frame.ICONIFIED ) frame.setState( Frame.NORMAL );
      frame.toFront();
      frame.requestFocus();
    }

    public boolean hasException()
    {
      return ex != null;
    }

    public ExecuteException getException()
    {
      return ex;
    }
   }

  public Serializable perform( String operation, Serializable parameters ) throws RemoteException
  {
     // Any other operation name is ignored. For "open" the parameters must be a Map, or the cast
     // throws ClassCastException; its "ot" and "oid" entries become the object type and hex ID.
     if("open".equals(operation))
     {
        Map properties = (Map) parameters;

        String ot = (String) properties.get("ot");
        String oid = (String) properties.get("oid");
        open(ot, oid);
     }
     // Every operation returns null.
     return null;
  }
}
