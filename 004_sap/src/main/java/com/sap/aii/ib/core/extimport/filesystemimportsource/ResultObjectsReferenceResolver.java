package com.sap.aii.ib.core.extimport.filesystemimportsource;

import com.sap.aii.ib.core.extimport.commonintf.resultobjs.IImportedObject;
import com.sap.aii.ib.core.extimport.commonintf.resultobjs.IImportedWsdl;
import com.sap.aii.ib.core.extimport.commonintf.resultobjs.IImportedXsd;
import com.sap.aii.ib.core.extimport.commonintf.resultobjs.ResolveMessages;
import com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileObject;
import com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileSystem;
import com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileSystemObject;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.wsdl.api.Wsdl;
import com.sap.aii.utilxi.wsdl.api.WsdlParseException;
import com.sap.aii.utilxi.xsd.api.XsdException;
import com.sap.aii.utilxi.xsd.api.XsdImport;
import com.sap.aii.utilxi.xsd.api.XsdInclude;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Default implementation of an {@link IResultObjectsReferenceResolver} on use of the {@link IFileSystem} interface.
 */
class ResultObjectsReferenceResolver implements IResultObjectsReferenceResolver {

    private static final String RB = "com.sap.aii.ib.core.extimport.filesystemimportsource.rb_messages.";
    private Logger log = Logger.getLogger(ResultObjectsReferenceResolver.class.getName());

    protected IFileSystem fileSystem;
    protected ResultObjectFactory objFactory;
    
    ResultObjectsReferenceResolver(IFileSystem fileSystem, ResultObjectFactory objFactory) {
        this.fileSystem = fileSystem;
        this.objFactory = objFactory;
    }
    
    public Map getSchemaReferences(IImportedFile importedXsdOrWsdl, ResolveMessages messages) {
        // Contains only the locations that resolved to an object; failures appear only as
        // messages.
        Map lret = new HashMap();
        ResolveMessages lmess = messages;
        // With no caller-supplied collector the messages are gathered locally and then dropped.
        if (lmess == null) {
            lmess = new ResolveMessages();
        }
        Set lreferredLocations = determineReferredLocations(importedXsdOrWsdl, lmess);
        Iterator lrefLocIt = lreferredLocations.iterator();
        while (lrefLocIt.hasNext()) {
            String lcurrLoc = (String) lrefLocIt.next();
            // Relative references are resolved against the absolute path of the referring file,
            // not the working directory.
            IImportedObject lcurrResolvedObj = resolveLocation(lcurrLoc, importedXsdOrWsdl.getAbsolutePath(), lmess);
            if (lcurrResolvedObj != null) {
                // Only resolved ImportedObjects are put in the return map 
                lret.put(lcurrLoc, lcurrResolvedObj);
            }
        }
        return lret;
    }

    /**
     * Input is a wsdl or a xsd which can contain some references.
     * Determines these references using the transferred strategy.
     * @return the raw values. These may reference to a xsd inside the current file, to another wsdl or xsd or nothing and can be specified for wsdl and xsd objects.
     */
    protected Set determineReferredLocations(IImportedFile importedXsdOrWsdl, ResolveMessages messages) {
        // WSDL is checked first; a file that is neither WSDL nor XSD yields no references.
        if (importedXsdOrWsdl instanceof IImportedWsdl) {
            return determineLocationsForWsdl((IImportedWsdl) importedXsdOrWsdl, messages);
        }        
        if (importedXsdOrWsdl instanceof IImportedXsd) {
            return determineLocationsForXsd((IImportedXsd) importedXsdOrWsdl, messages);
        }
        return Collections.EMPTY_SET;
    }

    protected Set determineLocationsForWsdl(IImportedWsdl wsdl, ResolveMessages messages)  {
        Set lret = new HashSet();
        try {
            Wsdl lcontainedWsdl = wsdl.getWsdl();
            // References from every schema embedded in the WSDL types section are collected into
            // one set, so a location used twice is resolved once.
            Iterator lcontainedSchemas = lcontainedWsdl.getTypes().getSchemas().iterator();
            while (lcontainedSchemas.hasNext()) {
                lret.addAll(getIncludeImportLocations((XsdSchema) lcontainedSchemas.next()));
            }
            return lret;
        } catch (WsdlParseException e) {
            log.errorWithID("IBF.corelib.004367", "Error during parsing of WSDL");
            // The message is keyed by the WSDL's own location, not a reference location.
            messages.addMessage(wsdl.getLocation(), new BabelMessage(RB + "WSDL_ERROR", new Object[] {wsdl.getLocation()}));
            // Wenn WSDL nicht gelesen werden kann, ist keines der enthaltenen Referenzen resolvbar. Daher wird leere Menge zurückgeliefert   
            return Collections.EMPTY_SET;
        }
    }

    protected Set determineLocationsForXsd(IImportedXsd xsd, ResolveMessages messages) {
        try {
            XsdSchema lcontainedSchema = xsd.getSchema();
            return getIncludeImportLocations(lcontainedSchema);
        } catch (XsdException e) {
            log.errorWithID("IBF.corelib.004368", "Error during parsing of XSD");
            messages.addMessage(xsd.getLocation(), new BabelMessage(RB + "XSD_ERROR", new Object[] {xsd.getLocation()}));
            // Wenn XSD nicht gelesen werden kann, ist keines der enthaltenen Referenzen resolvbar. Daher wird leere Menge zurückgeliefert   
            return Collections.EMPTY_SET;
        }
    }
    
    /**
     * @return a set of possible includeImportLocations.
     */
    protected Set getIncludeImportLocations(XsdSchema schema) {
        Set lret = new HashSet();
        
        Iterator lincludes = schema.getIncludeList().iterator();
        while (lincludes.hasNext()) {
            XsdInclude lcurrentIncl = (XsdInclude) lincludes.next();
            String lcurrLoc = lcurrentIncl.getSchemaLocation();
            // Includes without a schemaLocation are skipped because there is nothing to resolve
            // against the file system.
            if (!StringUtil.isStringEmpty(lcurrLoc)) {
                lret.add(lcurrLoc);
            }
        }        
        Iterator limports = schema.getImportList().iterator();
        while (limports.hasNext()) {
            XsdImport lcurrentImp = (XsdImport) limports.next();
            String lcurrLoc = lcurrentImp.getSchemaLocation();
            // Imports without a schemaLocation refer only by namespace and are skipped.
            if (!StringUtil.isStringEmpty(lcurrLoc)) {
                lret.add(lcurrLoc);
            }
        }
        
        return lret;
    }

    protected IImportedObject resolveLocation(String location, String basePath, ResolveMessages messages) {
        String lresolvedPath = null;
        // if there is a space in one of the path tokens, these tokens get a problem
        if (basePath.indexOf(" ") != -1) { // $JL-SYN_EXCEPTION$
            lresolvedPath = createAbsolutePathContainingSpaces(location, basePath, messages);
        } else {
            URI llocationURI = transformLocationToAbsoluteURI(location, basePath, messages);
            if (llocationURI != null) {
                lresolvedPath = llocationURI.toString();
            }
        }
        if (lresolvedPath == null) {
            return null;
        }
        // A null result means nothing exists at that path locally; the message below then tells
        // HTTP references apart from missing files.
        IFileSystemObject lrefFile = fileSystem.getFileSystemObject(lresolvedPath);
        if (lrefFile != null) {
            // call the result object factory
            IFileObject lrefFileObj = fileSystem.getFile(lrefFile);
            return objFactory.getResultObject(lrefFileObj);
        }
        // The "https" check is already covered by the "http" prefix.
        if (lresolvedPath.startsWith("http") || lresolvedPath.startsWith("https")) {// $JL-SYN_EXCEPTION$
            // We have a http reference, give a corresponding message
            messages.addMessage(location, new BabelMessage(RB + "HTTP_LOC", new Object[] {lresolvedPath}));
        } else {// $JL-SYN_EXCEPTION$
            // give a "not found" message
            messages.addMessage(location, new BabelMessage(RB + "NOT_FOUND", new Object[] {lresolvedPath}));            
        }
        return null;
    }
    
    /**
     * If the location cannot be resolved to an absolute URI, null is returned.
     * @return the absolute URI of the absolute location for the specified location relative to the basePath.
     */
    protected URI transformLocationToAbsoluteURI(String location, String basePath, ResolveMessages messages) {
        URI llocURI = null;
        try {
            llocURI = new URI(location);
        } catch (URISyntaxException e) {
            log.errorWithID("IBF.corelib.004369", "Wrong URI syntax");
            // Messages for reference problems are keyed by the raw location string from the
            // schema.
            messages.addMessage(location, new BabelMessage(RB + "NO_URI", new Object[] {location}));
            return null;
        }
        // Opaque URIs such as "mailto:x" have no hierarchical path to resolve against the base.
        if (llocURI.isOpaque()) {
            messages.addMessage(location, new BabelMessage(RB + "OPAQUE_URI", new Object[] {location}));
            return null;
        }
        // Location is already an absolute location, return it
        if (llocURI.isAbsolute()) {
            // Absolute references, including http URLs, are returned unchanged and then looked up
            // in the file system.
            return llocURI;
        }
        // If we have a relative location, we need to create a new absolute location based on the current file.
        try {
            URI lbaseURI = fileSystem.transformToURI(basePath);
            // Standard URI resolution: base ".../a/b.wsdl" with "c.xsd" gives ".../a/c.xsd", and
            // "../c.xsd" gives ".../c.xsd".
            return lbaseURI.resolve(llocURI);
        } catch (URISyntaxException e) {
            log.errorWithID("IBF.corelib.004370", "Absolute path of current file cannot be interpreted as a URI");
            messages.addMessage(basePath, new BabelMessage(RB + "PATH_NO_URI", new Object[] {basePath }));
            return null;
        }
    }
    
    /**
     * Replaces the spaces in the string by none, to get a string that can be 
     * transformed into an URI.
     * 
     * @param stringWithSpaces
     * @return stringWithSpaces without spaces
     */
    protected String replaceSpaces(String stringWithSpaces) {
        // The default tokenizer also splits on tabs, newlines, carriage returns and form feeds, so
        // those are removed too, not just spaces.
        StringTokenizer lworker = new StringTokenizer(stringWithSpaces);
        StringBuffer lnewString= new StringBuffer();
        while (lworker.hasMoreTokens()) {
        	lnewString.append(lworker.nextToken());
        }
        return lnewString.toString();
    }
    
    /**
     * Create an absolute location path containing all space characters in original form.
     * @return the abolute location including the spaces which corresponds to the current location and base path.
     */
    protected String createAbsolutePathContainingSpaces(String location, String basePath, ResolveMessages messages) {
    	// Records which path segments held spaces, keyed by their form without spaces, so they can
    	// be put back after URI resolution.
    	String [] lbasePathTokens = StringUtil.splitString(basePath, File.separatorChar, false);
    	Map ltokensWithSpaceMap = new HashMap();
    	for (int i = 0; i < lbasePathTokens.length; i++) {
    		// if there is a space symbol in one of the path tokens, we put the token to the map to store it for later use
			if (lbasePathTokens[i].indexOf(" ") != - 1) { // $JL-SYN_EXCEPTION$
				ltokensWithSpaceMap.put(replaceSpaces(lbasePathTokens[i]), lbasePathTokens[i]);
			}
		}
    	// In the following, the original space characters are deleted, to get a valid URI from that string.
    	String lbasePathWithoutSpaces = replaceSpaces(basePath);
    	URI lresolvedURI = transformLocationToAbsoluteURI(location, lbasePathWithoutSpaces, messages);
    	if (lresolvedURI == null) {
    		return null;
    	}
    	// The resolved URI is split on "/" and its segments are matched by content, so "../" or a
    	// scheme prefix does not affect which segments are restored.
    	String [] lresolvedURItokens = StringUtil.splitString(lresolvedURI.toString(), '/', false);
    	// get the correct tokens, which are removed because of spaces
    	for (int i = 0; i < lresolvedURItokens.length; i++) {
    	    String lorigTokenWithSpaces = (String) ltokensWithSpaceMap.get(lresolvedURItokens[i]);
    	    if (lorigTokenWithSpaces != null) {
    	        // Restores the original segment with spaces; for example "my docs" was reduced to
    	        // "mydocs" before resolution.
    	        lresolvedURItokens[i] = lorigTokenWithSpaces;
    	    }
		}
    	StringBuffer lcompleteResolvedPath = new StringBuffer();    	
    	for (int i = 0; i < lresolvedURItokens.length; i++) {
    		lcompleteResolvedPath.append(lresolvedURItokens[i]);
    		if (i < lresolvedURItokens.length -1) {
    			// Joins with the platform separator so the result is a local path and no longer a
    			// URI string.
    			lcompleteResolvedPath.append(File.separatorChar);
    		}
		}
        return lcompleteResolvedPath.toString();
    }
    

}
