/*
 * Stores each personalization resource as its own XML document, either as a Java Web Start muffin
 * or as a file in the working directory, chosen by a system property read when the instance is
 * created. Loading and saving go one resource at a time. A name built from the application id, the
 * instance suffix and the resource name selects the storage entry, and XMLTransformer turns its
 * stream into resource state or back. Missing storage is not an error on load, and the resource
 * then keeps its state. Failures while opening, decoding setup or writing are wrapped in
 * PersistenceException. Each of the four template operations throws.
 */
package com.sap.aii.utilxi.swing.framework.personalization.persist;

import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.personalization.IResource;
import com.sap.aii.utilxi.swing.framework.personalization.IResourceTemplateDescription;
import com.sap.aii.utilxi.swing.framework.personalization.ITemplateResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.jnlp.BasicService;
import javax.jnlp.FileContents;
import javax.jnlp.PersistenceService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;

/** Defines the functions for reading memorized data.
 */
public class MuffinResourcePersistor implements IPersonalPersistService {
    
    private Logger logger = Logger.getLogger(MuffinResourcePersistor.class.getName());
    /**
     * Maximum size requested when a new muffin is created: 1024 * 32 = 32768 bytes.
     */
    private static int MUFFIN_SIZE = 1024 * 32;
    /**
     * Directory prefix for local files, relative to the process working directory. It is joined
     * directly to the file name, so it must end with a separator.
     */
    private static String PERSONA_PATH = "./";
    private static String PERSONA_FILENAME = "preferences.xml";
    /**
     * Inserted after the application id in every storage name, so instances with different
     * suffixes keep separate entries for the same resource.
     */
    private String suffix = "";
    /**
     * Boolean.getBoolean is true only when the system property jnlp.client exists and equals
     * "true", ignoring case. It is read once per instance, so setting the property later does not
     * affect existing instances.
     */
    private boolean runsInSandBox = Boolean.getBoolean("jnlp.client"); // in the Web Start sandbox the config files are stored as muffins, otherwise as local files
    
    
    /**
     * The suffix becomes part of every storage name; PersonalPersistProvider passes the storage
     * class name here.
     */
    public MuffinResourcePersistor(String suffix) {
        
        this.suffix = suffix;
        
    }
    
    /**
     * Loads in array order and stops at the first resource that throws, leaving later resources
     * unread; an empty array does nothing.
     */
    public void loadResources(String applicationId, IResource[] resources) throws PersistenceException {
        
        for (int i = 0; i < resources.length; i++) {
            
            this.loadResource(applicationId, resources[i]);
            
        }
    }
    
    /**
     * Reads the one stored entry for this resource and decodes it into the resource; when nothing
     * is stored, the resource keeps its current state.
     */
    public void loadResource(String applicationId, IResource resource) throws PersistenceException {
        
        try {
            
            InputStream in = null;
            boolean isNew = false;
            
            String fileName = getFileName(applicationId, resource);
            
            // In the sandbox a missing muffin yields a null stream rather than an exception.
            if (runsInSandBox) {
                
                in = getMuffinInputStream(fileName);
                
            } else {
                
                // Outside the sandbox a missing file is created empty. isNew then marks that there
                // is nothing to parse, while the stream is still opened and closed below.
                File f = new File(PERSONA_PATH + fileName);
                
                if (!f.exists()) {
                    
                    isNew = f.createNewFile();
                    
                }
                
                in = new FileInputStream(PERSONA_PATH + fileName);
            }
            
            
            // Parsing is skipped both for a null muffin stream and for a file created just now,
            // whose empty content holds no document.
            if (in != null && !isNew) {
                
                AIIBlob blob = BlobServices.getBlob(in, -1, "xml");
                
                XMLTransformer t = new XMLTransformer();
                
                // Only this resource is registered for decoding, so its consumer looks for the
                // element named by the application id plus the resource name.
                t.fromBlob(applicationId, blob, new IResource[] {resource});
                
            } else {
                
                logger.debug("User preferences could not be read");
                
            }
            
            // Close failures are only logged, so a load that decoded successfully is not turned
            // into an error by them.
            if (in != null) {
                
                try {
                    
                    in.close();
                    
                } catch(Exception e) {
                    
                    logger.warning("InputStream could not be closed", e);
                    
                }
            }
            
        } catch (FileNotFoundException e) {
            
            // FileNotFoundException, other IOExceptions and any other Exception, including the one
            // fromBlob throws when no XML can be built, are all wrapped the same way.
            throw new PersistenceException(e);
            
        } catch (IOException e) {
            
            throw new PersistenceException(e);
            
        } catch(Exception e) {
            
            throw new PersistenceException(e);
            
        }
    }
    
    /**
     * Saves in array order; the first failure stops the loop and leaves later resources unsaved.
     */
    public void saveResources(String applicationId, IResource[] resources) throws PersistenceException {
        
        for (int i = 0; i < resources.length; i++) {
            
            this.saveResource(applicationId, resources[i]);
            
        }
    }
    
    /**
     * Writes one resource into its own storage entry, replacing earlier content.
     */
    public void saveResource(String applicationId, IResource resource) throws PersistenceException {
        
        try {
            
            OutputStream o = null;
            
            String fileName = getFileName(applicationId, resource);
            
            if (runsInSandBox) {
                
                o = getMuffinOutputStream(fileName);
                
            } else {
                
                // FileOutputStream creates or truncates the file, and throws FileNotFoundException
                // when the path cannot be opened, for example when the directory does not exist.
                o = new FileOutputStream(PERSONA_PATH + fileName);
                
            }
            
            // A null stream only arises in the sandbox, when the muffin could not be reached or
            // created. That case is logged and nothing is written, without an exception.
            if (o != null) {
                
                XMLTransformer t = new XMLTransformer();
                
                // A resource in its default state still produces a document with only the root
                // element, which overwrites stored values. toXML flushes but does not close, so
                // the close below finishes the output.
                t.toXML(applicationId, o, new IResource[] {resource});
                
                try {
                    
                    o.close();
                    
                } catch(Exception e) {
                    
                    logger.warning("OutputStream could not be closed", e);
                    
                }
                
            } else {
                
                logger.debug("User preferences could not be saved");
                
            }
            
        } catch(FileNotFoundException e) {
            
            throw new PersistenceException(e);
            
        } catch(Exception e) {
            
            throw new PersistenceException(e);
            
        }
    }
    
    /**
     * Template storage is not offered here: this and the three template methods after it always
     * throw, wrapping UnsupportedOperationException.
     */
    public void saveResourceAsTemplate(ITemplateResource resource, String nameOfTemplate) throws PersistenceException {
        
        throw new PersistenceException(new UnsupportedOperationException());
        
    }
    
    public void readResourceFromTemplate(ITemplateResource resource, String nameOfTemplate) throws PersistenceException {
        
        throw new PersistenceException(new UnsupportedOperationException());
        
    }
    
    public void deleteTemplate(String className, String nameOfTemplate) throws PersistenceException {
        
        throw new PersistenceException(new UnsupportedOperationException());
        
    }
    
    public IResourceTemplateDescription[] getListOfTemplates(String className) throws PersistenceException {
        
        throw new PersistenceException(new UnsupportedOperationException());
        
    }
    
    /** Finds the muffin and returns an output stream to it, creating the muffin if needed.
     * @return OutputStream an output stream to the muffin, or null.
     */
    private OutputStream getMuffinOutputStream( String fileName ) {
        
        logger.debug("Trying to create muffins output stream " + fileName);
        
        OutputStream result = null;
        
        PersistenceService ps = null;
        
        BasicService bs = null;
        
        try
        {
            // Both JNLP services are needed: PersistenceService holds the data and BasicService
            // supplies the code base that prefixes the muffin URL. When the lookup throws
            // UnavailableServiceException, the method returns null.
            ps = (PersistenceService)ServiceManager.lookup("javax.jnlp.PersistenceService");
            
            bs = (BasicService)ServiceManager.lookup("javax.jnlp.BasicService");
            
        }
        catch (UnavailableServiceException e)
        {
            logger.warning("Could not create OutputStream (to Java(TM) Webstart muffin)", e);
            
        }
        
        if ( ( ps != null ) && ( bs != null ) ) {
            
            // Get ref. to muffin
            
            try {
                
                URL muffinURL = null;
                
                FileContents fc = null;
                
                try {
                    
                    URL codebase = bs.getCodeBase();
                    
                    // The URL is the code base text followed directly by the file name. For
                    // example, a code base ending in /app/ and the name appX_Table_preferences.xml
                    // give a URL ending in /app/appX_Table_preferences.xml.
                    muffinURL = new URL( codebase.toString() + fileName );
                    
                } catch (Exception e) {
                    
                    logger.warning("Wrong URL", e);
                    
                    return null;
                    
                }
                
                
                try {                 
                    
                    // A failing get is only logged and leaves fc null, so the create branch below
                    // runs.
                    fc = ps.get( muffinURL );
                    
                } catch (Exception ex) {
                    
                    logger.warning("Cannot read content of Java(TM) Webstart muffin", ex);
                    
                }
                
                // getOutputStream(true) overwrites the existing muffin content instead of
                // appending to it.
                if ( ( fc != null ) && ( fc.canRead() ) ) {
                    
                    result = fc.getOutputStream(true);
                    
                } else {
                    
                    // A missing or unreadable entry is created with MUFFIN_SIZE as its requested
                    // maximum size before a stream is opened. If create throws, for example
                    // because the entry already exists, the outer catch logs it and null is
                    // returned.
                    ps.create( muffinURL, MUFFIN_SIZE );
                    
                    fc = ps.get( muffinURL );
                    
                    result = fc.getOutputStream(true);
                    
                }
                
            } catch (Exception e2) {
                
                // Any failure here ends in a null result, which saveResource reports only in the
                // debug log.
                logger.warning("Cannot create/find Java(TM) Webstart muffin", e2);
                
            }
        }
        
        return result;
        
    }
    
    
    /** Finds the muffin and returns an input stream from it.
     * @return InputStream an input stream from the muffin, or null.
     */
    
    private InputStream getMuffinInputStream( String fileName ) {
        
        logger.debug("Trying to get muffin input stream " + fileName);
        
        InputStream result = null;
        
        PersistenceService ps = null;
        
        BasicService bs = null;
        
        try {
            
            // Same service lookup as the output path; a failure leaves the result null.
            ps = (PersistenceService)ServiceManager.lookup("javax.jnlp.PersistenceService");
            
            bs = (BasicService)ServiceManager.lookup("javax.jnlp.BasicService");
            
        } catch (UnavailableServiceException e) {
            
            logger.warning("Could not create IutputStream (from Java(TM) Webstart muffin)", e);
            
        }
        
        if ((ps != null) && (bs != null)) {
            
            try {
                
                URL codebase = bs.getCodeBase();
                
                logger.debug("muffins url: " + codebase.toString() + fileName);
                
                // Built the same way as in getMuffinOutputStream, so load and save address the
                // same muffin.
                URL muffinURL = new URL( codebase.toString() + fileName );
                
                // get throws when no muffin exists under the URL. The catch below turns that into
                // a null result, which loadResource treats as no stored data.
                FileContents fc = ps.get( muffinURL );
                
                if (fc != null) {
                    
                    logger.debug("Muffin opened: " + fc.getName());
                    
                    result = fc.getInputStream();
                    
                } else {
                    
                    logger.debug("FileContents (Java(TM) Webstart muffin) could not be opened");
                    
                }
            } catch (Exception eio) {
                
                logger.warning("No muffin found - probably this is the first run after a WebStart cache refresh or the first run at all.", eio);
                
            }
        }
        
        return result;
        
    }
    
    /**
     * Joins the application id, the suffix and the resource name. For example, id app, suffix
     * CLIENT_SIDE and resource Table give appCLIENT_SIDE_Table_preferences.xml. The same name
     * serves as the local file name and as the muffin URL tail.
     */
    protected String getFileName(String applicationId, IResource resource) {
        
        return applicationId + suffix + "_" + resource.getName() + "_" + PERSONA_FILENAME;
        
    }
    
}
