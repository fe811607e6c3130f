package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.core.xsd.XsdGlobalKeyWithSchemas;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemService;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.thread.ThreadEventSupport;
import com.sap.aii.utilxi.misc.thread.ThreadListener;
import com.sap.aii.utilxi.swing.toolkit.LoadingLabelPopup;

import java.util.HashMap;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * Thread to load the schemas belonging to an {@link XiReference} in the background.
 * 
 */
public class XsdLoaderThread extends Thread {
    
    protected static final String RB_XSDTREETABLE = "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable."; //$NON-NLS-1$

    /** Indicates if this thread is running */
    protected boolean isRunning = false;
    
    /** Indicates if this thread was manually stopped by the user */
    protected boolean wasStopped = false;

    /** Reference to the current xi item */
    protected XiReference ref;
    
    /** Language information for the screen */
    protected LanguageSettings ls;
    
    /** Collection of instantiated XiItems */
    protected Set objects;
    
    /** Parent component */
    protected XsdTreeTable xsdEditor;
    
    /** Popup informing the user that loading is in progress */
    protected LoadingLabelPopup loadingLabel;
    
    /** Support for listeners on thread events */
    protected ThreadEventSupport threadEventSupport = new ThreadEventSupport(this);
    
    /** Object to be invoked in the the <code>run()</code> method */
    protected IThreadExecutable threadExecutable;
    
    protected Logger logger = Logger.getLogger(XsdLoaderThread.class);
    
    /**
     * Creates a new instance of XsdLoaderThread.
     * 
     * @param xsdEditor
     * @param ref
     * @param ls
     * @param objects
     * @param threadExecutable
     */
    public XsdLoaderThread(XsdTreeTable xsdEditor, XiReference ref, LanguageSettings ls,
            Set objects, IThreadExecutable threadExecutable) {
        super();
        
        this.xsdEditor = xsdEditor;
        this.ref = ref;
        this.ls = ls;
        this.objects = objects;
        this.threadExecutable = threadExecutable;        
    }
    
    /**
     * @see java.lang.Thread#start()
     */
    @Override
	public void start() {
        // The popup is created before the worker starts, so run() can rely on loadingLabel being
        // non-null; calling run() directly without start() would dereference a null label.
        this.showLoadingLabel();
        super.start();
    }
    
    /**
     * Shows a label to inform the user that loading schemas might take some time.
     */
    protected void showLoadingLabel() {
        
        // Guards against creating a second popup if start() or this method is called again.
        if (loadingLabel != null) { // label already shown
            // just leave this method
            return;
        }
        
        // Building the caption creates an empty XiItem of the reference's type only to read its
        // type presentation caption.
        String typeCaption = getTypeName(ref.getTypeId());
        String msg = BabelMessage.createString(RB_XSDTREETABLE + "LOADING_MSG", //$NON-NLS-1$
                new Object[] {typeCaption, ref.getKey().getName()});

        loadingLabel = new LoadingLabelPopup(xsdEditor.getParent(),
                                             msg,
                                             xsdEditor.getParent().getBackground());
        logger.info(this.toString() + " " + this.getClass().getName() + " start : " + loadingLabel.toString());
    }

    /**
     * Get the data from the delegate and set it in the GUI.
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
	public void run() {
        
        // Logs loadingLabel without a null check, so this depends on start() having shown the
        // label first.
        logger.info(this.toString() + " " + this.getClass().getName() + " run : " + loadingLabel.toString() + " stopped=" + this.isStopped());
        
        // A stop requested between start() and the first scheduled run ends the thread before any
        // event is fired; listeners then get no start, stop, cancel or abort event.
        if (this.isStopped()) {
            // loading has been stopped by user -> finish the thread
            return;
        }

        try {
            // start processing
            threadEventSupport.fireThreadStartsProcessing(null);
            
            // Running this thread
            isRunning = true;             
            
            // This read runs on the worker thread and may take long; the stop flag is checked
            // again afterwards because the user may cancel while it runs.
            final XsdGlobalKeyWithSchemas schemas =
                xsdEditor.readXsdGlobalKeyWithSchemas(ref, ls, objects);
            
            if (!isStopped()) {
                // process the user interface in the event dispatch thread
                Runnable updRunnable = new Runnable() {
                    // Runs on the event dispatch thread because Swing components may only be
                    // changed there; the schemas are applied to the tree table before the popup is
                    // disposed.
                    public void run() {
                        try {
                            // This is the anonymous Runnable, so toString and getClass here
                            // describe it and not the thread.
                            logger.info(this.toString() + " " + this.getClass().getName() + " end run : " + loadingLabel.toString() + " stopped=" + isStopped());
                                                        
                            // update structure in tree table
                            xsdEditor.setSchemas(ref, schemas);
                            
                            // call thread executable
                            if (threadExecutable != null) {
                                threadExecutable.afterRun();
                            }
                            
                            if (loadingLabel != null) {
                                loadingLabel.dispose();
                            }
                            
                            // set running flag to false
                            isRunning = false;
                        } catch (RuntimeException e) {
                            // A failure while updating the GUI is reported like a load failure;
                            // the stopped event below still fires afterwards, so listeners may see
                            // both aborted and stopped.
                            threadAborted(e);
                        }
                        // end processing
                        threadEventSupport.fireThreadStoppedProcessing(null);
                    }
                };
                SwingUtilities.invokeLater(updRunnable);
                
            } else {
                // processing was stopped by the user, therefore do not change
                // any user interface components anymore and just end the thread
                threadCanceled();                
            }
        } catch (Exception e) {
            // Covers failures of the schema read and of the start event; no stopped event is fired
            // on this path.
            threadAborted(e);
        }
        
    }

    /**
     * Used only when the user stopped loading after the read finished; the popup is disposed and
     * listeners are told of the cancellation on the event dispatch thread.
     */
    protected void threadCanceled() {
        // set running flag to false
        isRunning = false;    
        
        // process the user interface in the event dispatch thread
        Runnable cancelRunnable = new Runnable() {
            public void run() {
                if (loadingLabel != null) {
                    loadingLabel.dispose();
                }
                threadEventSupport.fireThreadCanceledProcessing(null);
            }            
        };
        SwingUtilities.invokeLater(cancelRunnable);
    }

    /**
     * Error messages and the aborted event are suppressed once the user has stopped loading, since
     * the user already turned away from this load.
     */
    protected void threadAborted(final Exception e) {
        // set running flag to false
        isRunning = false;    
        
        if (!isStopped()) {
            // process the user interface in the event dispatch thread
            Runnable excRunnable = new Runnable() {
                public void run() {
                    // error handling
                    if (e != null) {
                        xsdEditor.showException(e,
                                BabelMessage.createString(RB_XSDTREETABLE +
                                                "ERR_GET_XSD_SCHEMA")); //$NON-NLS-1$
                    }

                    if (loadingLabel != null) {
                        loadingLabel.dispose();
                    }

                    // abort processing
                    HashMap paramMap = new HashMap();
                    // Listeners find the failure under the key "exc" in the event parameters.
                    paramMap.put("exc", e); //$NON-NLS-1$
                    threadEventSupport.fireThreadAbortedProcessing(paramMap);
                }
            };
            SwingUtilities.invokeLater(excRunnable);
        }
    }

    /**
     * @return <code>true</code> in case this thread is running, otherwise
     *         <code>false</code>
     */
    public synchronized boolean isRunning() {
        // Reports false as soon as the user stops loading, even while the read is still in
        // progress.
        return isRunning && !wasStopped;
    }

    /**
     * Called if the thread should be stopped by the user.
     * 
     */
    public synchronized void stopLoading() {
        logger.info(this.toString() + " " + this.getClass().getName() + " stopLoading : " + String.valueOf(loadingLabel));
        // Only sets a flag; the read in progress is not interrupted, and run() checks the flag
        // after it returns.
        wasStopped = true;
        if (loadingLabel != null) {
            loadingLabel.dispose();
        }
    }

    public synchronized boolean isStopped() {
        return wasStopped;
    }

    /**
     * @param typeId
     * @return the name of the xi item type (e.g. 'Message Interface
     *         (Inbout/Outbound)', 'Data Type' or 'Message Type'
     */
    public String getTypeName(XiTypeId typeId) {
        XiItemService itemService = XiItemServiceProvider.getXiItemService();
        XiItem item = itemService.createEmptyXiItem(typeId);
        return item.getTypePresentationSet().getCaption();
    }
    
    public void addThreadListener(ThreadListener listener) {
        threadEventSupport.addThreadListener(listener);
    }
    
    public void removeThreadListener(ThreadListener listener) {
        threadEventSupport.removeThreadListener(listener);
    }


}
