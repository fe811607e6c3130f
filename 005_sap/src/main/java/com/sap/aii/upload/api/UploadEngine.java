package com.sap.aii.upload.api;

import com.sap.aii.util.log.api.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;

/**
 * The central Engine class for uploading objects.
 * 
 * It must perform several task:
 * <ul>
 * 	<li> handle the Upload Parameters
 *  <li> load bottom up from root objects
 *  <li> handle already loaded objects
 *  <li> call the underlying UploadSource
 *  <li> write objects to the persistency
 * </ul>
 */
public class UploadEngine {
	
	private static final Logger log = Logger.getLogger(UploadEngine.class.getName());

	//	Member 
	private StorageInterface cp; 
	
	/**
	 * Constructor 
	 */
	public UploadEngine( StorageInterface cp ) {
		this.cp = cp;
	}
	
	/**
	 * uploadObjects - the central upload function 
	 * 
	 * @param uploadControl		- the upload parameters (overwrite and reference handling)
	 * @param source			- the source object to be uploaded from
	 * @param keys				- specification, which objects ( roots ) to be uploaded
	 * @param uploadResult 		- The results of the upload
	 */
	public void uploadObjects( UploadControl uploadControl, UploadSource source, Set keys, UploadResult uploadResult ) 
		throws ConnectionException, StorageException { 
		
		// Keys are taken from a stack, so the last pushed key is handled first and references are
		// followed depth first before older roots.
		Stack waiting = new Stack();
		// Holds every key already handled, whether stored or skipped, so a key that is reached
		// twice is never written twice and reference cycles end.
		Set loaded = new HashSet();
		waiting.addAll( keys );
		int n = 0;
		boolean overwrite = false;
		while ( !waiting.isEmpty() ) {
			n++;
			UploadKey key = (UploadKey) waiting.pop();
			log.debug( "processing key " + n + " (" + waiting.size() + " waiting) " + key );
			
			if ( loaded.contains( key ) ) {
				log.fine( "object is already loaded." );

			} else { // not loaded
				// depending on root-object or reference overwrite the object, if present
				if ( keys.contains( key ) ) {
					overwrite = uploadControl.getOverwrite();
				} else {
					overwrite = uploadControl.getOverwriteRefs();
				}
				
				boolean keyExists = cp.exists( key );
				boolean storeIt = true;
				boolean loadIt = true;
				// An existing object that must not be overwritten is not read from the source
				// either, so its references are never followed.
				if ( keyExists && !overwrite ) {
					loaded.add( key );
					log.fine( "action: skip key " );
					uploadResult.addSkip( key );
					storeIt = false;
					loadIt = false;
				}
				if ( loadIt ) {
					SingleUploadResult result = null;
					try {
						result = source.uploadObject( key, uploadControl );
						
					} catch ( NotFoundException nf ) { // if key isn't found at the source, however a reference points to it.
						log.warning( "object " + key + " not found !" );
						uploadResult.addNotFound( key );
						continue;
						
					} catch ( UploadException ue ) {
						log.warning( "Exception during Upload of object " + key, ue );
						uploadResult.addFailed( key, ue );
						continue;
					}
					
					if( storeIt ) {
						log.fine( "store object ");
						cp.write( result );
						if ( keyExists ) {
							log.fine( "action: update key " );
							uploadResult.addUpdate( key );
						} else {
							log.fine( "action: new key " );
							uploadResult.addNew( key );
						}
					}
					// The key is marked loaded only after a successful write, so an exception from
					// write leaves it unmarked and ends the whole upload.
					loaded.add( key );
					// queue referenced keys that are not loaded yet
					if ( uploadControl.getLoadRefs() ) {
						Iterator refs = result.getReferences().iterator();
						if ( refs.hasNext() ) {
							StringBuffer sb = new StringBuffer("references:");
							while (refs.hasNext()) {
								UploadKey ref = (UploadKey) refs.next();
								// A key that is already waiting but not yet loaded is pushed
								// again; the loaded check at the top of the loop drops the
								// duplicate.
								if ( !loaded.contains( ref ) ) {
									waiting.push( ref );
									sb.append( "\n\t" + ref );
								} else {
									sb.append( "\n\t[" + ref + "]"  );
								}
							}
							log.fine( sb.toString() );
						}
					}
				}
			}
		}
	} // upload
} // class UploadEngine
