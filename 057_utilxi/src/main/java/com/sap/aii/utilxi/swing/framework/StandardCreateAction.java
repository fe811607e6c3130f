package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.AssertUtil;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.ICreateContext;
import com.sap.aii.utilxi.swing.framework.cmd.CloseContainerCommand;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;

/**
 * The default implementation for a ICreateAction.
 *
 * To prepare the created object/document for the create and for the
 * creation of its view, use the hooks in the ICreatePanel.
 *
 */
public class StandardCreateAction implements ICreateAction
{
   /** the Logger for this class */
   private static final Logger LOG =
      Logger.getLogger(StandardCreateAction.class);

   /** if true the DocumentCreated event is fired */
   private final boolean _isShouldFireCreateEvent;

   /**
    * no-args Constructor, DocumentCreated event is not fired
    */
   public StandardCreateAction()
   {
      // By default no DocumentCreated event is fired.
      this(false);
   }

   /**
    * @param pIsShouldFireCreateEvent if true the DocumentCreated event is fired
    */
   public StandardCreateAction(boolean pIsShouldFireCreateEvent)
   {
      _isShouldFireCreateEvent = pIsShouldFireCreateEvent;
   }

   /**
    * Creates the document and its container, never returns null.
    *
    * @param pContext This is the context with the target documentclass.
    *        Further the application is referenced here.
    *
    * @see com.sap.aii.utilxi.swing.framework.ICreateAction#create(
    *      com.sap.aii.utilxi.swing.framework.IExecutionContext,
    *       com.sap.aii.utilxi.swing.framework.ICreatePanel,
    *       com.sap.aii.utilxi.swing.toolkit.BaseDialog,
    *       com.sap.aii.utilxi.misc.api.ICheckResult)
    */
   public CreateResult create(
      IExecutionContext pContext,
      ICreatePanel pSelectedCreatePanel,
      BaseDialog pDialog,
      ICheckResult pCheckResult)
      throws ExecuteException
   {
      // Starts out as cancelled with no key; it only becomes not cancelled once every create step
      // has succeeded.
      final CreateResult cr = new CreateResult(null, true);
      boolean isError = false;
      final Application app = pContext.getApplication();

      // create document and container
      final DocumentContainer container;
      // info, container and doc are final and set inside the try block, so the finally block can
      // rely on container being assigned.
      final DocumentClassInfo info;
      final Document doc;
      {
         final boolean isContainerPresent;
         try
         {
            info = pSelectedCreatePanel.getDocumentClassInfo();
            container =
               app.createDocument(
                  pContext.getTargetDC(),
                  info.getDocumentClass(),
                  true);
            doc = container.getDocument();
            // This check comes after getDocument, so a null container fails there with a
            // NullPointerException before the assertion is reached.
            isContainerPresent = container != null;
         }
         catch (ExecuteException ex)
         {
            // Logged and rethrown here; nothing has to be cleaned up, since no container exists
            // yet.
            LOG.error("IBF.lib_gui.005259", "error occured during create.", ex);
            throw ex;
         }
         AssertUtil.assertTrue(isContainerPresent);
         AssertUtil.assertTrue(info != null);
         AssertUtil.assertTrue(doc != null);
      }

      try
      {
         // post process
         {
            // The key is read from the panel before create, and the same value is later stored in
            // the result and in the event.
            final Object key = pSelectedCreatePanel.getDocumentKey();
            container.setDocumentKey(key);

            // prepare and create
            final ICreateContext createContext =
               pSelectedCreatePanel.preCreate(doc); // hook
            // Uses the context returned by preCreate, so preCreate must run first.
            doc.create(createContext);

            try
            {
               // A failure from here on closes the document before the outer handlers detach it
               // from the container.
               pSelectedCreatePanel.postCreate(doc); // hook

               if (LOG.isLoggable(Level.DEBUG))
                  LOG.debug("Created '" + key + "'");
               container.getView().initFromDocument();
               // Set only after the view has been filled from the document.
               doc.setLoadedOrCreated(true);

               // leave display mode
               container.setDisplayMode(false);

               // Some documents must count as modified right after create, e.g. so that the user
               // is asked to save them.
               if (doc.shouldBeModifiedAfterCreate())
               {
                  doc.internalSetModified(true);
               }

               // remember the key in the result
               cr.setKeyOfCreatedObject(key);

               // fire create notification
               if (key != null && _isShouldFireCreateEvent)
               {
                  // Fired only when a key exists and the action was built with firing enabled.
                  app.notifyFrameworkListeners(
                     new FrameworkListener.Messenger()
                     {
                        public void notify(FrameworkListener pListener)
                        {
                           // key is final, so the anonymous listener class can capture it.
                           pListener.documentCreated(app, key);
                        }
                     });
               }

               // mark the create as not cancelled
               cr.setCancelled(false);

               // update enabling as creation implies an active doc
               app.getWindowManager().updateEnabling(
                  (short) 2,
                  container,
                  null);

               // A document type without a proper editor is created and its container then closed
               // at once; the result still counts as not cancelled.
               if (info.hasNoProperEditor())
               {
                  // directly close the container
                  final CloseContainerCommand ccmd = new CloseContainerCommand();
                  container.executeSafe(ccmd);
               }
            }
            catch (RuntimeException ex)
            {
               // Only runtime and locking failures close the document; other ExecuteExceptions
               // leave it open until the finally block detaches it.
               doc.close();
               throw ex;
            }
            catch (LockingException ex)
            {
               doc.close();
               throw ex;
            }
         } // end processing of this panel

         return cr;
      }
      catch (RuntimeException re)
      {
         LOG.error("IBF.lib_gui.005259", "error occured during create.", re);
         isError = true;
         throw re;
      }
      catch (SilentCancellationException sce)
      {
         // A silent cancellation counts as no error, so the container is kept and not removed.
         LOG.debug("error occured during create.", sce);
         isError = false;
         throw sce;
      }
      catch (ExecuteException ee)
      {
         LOG.error("IBF.lib_gui.005259", "error occured during create.", ee);
         isError = true;
         throw ee;
      }
      finally
      {
         // On error the document is detached; the container is removed from the window manager
         // only if no document is still attached.
         if (isError)
         {
            container.detachDocument();
            if (!container.isDocumentAttached())
               app.getWindowManager().removeDocumentContainer(container);
         }
      }
   } // create
} // StandardCreateAction
