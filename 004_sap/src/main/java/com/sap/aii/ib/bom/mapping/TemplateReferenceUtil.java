package com.sap.aii.ib.bom.mapping;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;

/**
 * Util class that contains all necessary methods to work with a template reference
 * 
 */
public class TemplateReferenceUtil
{

	private final static Logger log = Logger.getLogger(TemplateReferenceUtil.class);
	
	private static final String TEMPLATE_REF_LINK_ROLE = TemplateReferenceConstants.LINK_ROLE;


	/**
	 * Adds a template reference to the mapping. If a reference with the same
	 * pathes exists, its link is replaced.
	 */
	static void addTemplateReference(TemplateReference templRef, XiMapping trafo)
	{
		// A null reference is ignored without error, but a null mapping throws.
		if(templRef == null){
		    return;
		}
		if(trafo == null) {
		    throw new InvalidArgumentException("trafo","null");
		}
		
		XiReference templRefLink = templRef.getReference();		
		
		int existingPosition = existsTemplateWithPathes(templRef.getSourcePath(), templRef.getTargetPath(), trafo);
		// The same source and target paths replace the link at the existing position, so no
		// duplicate path entry is created.
		if (existingPosition > -1)
		{
			MapLinkUtil.setLink(templRefLink, TEMPLATE_REF_LINK_ROLE, existingPosition, trafo);
		}
		else // new template reference
		{ 
			// The new path entry records the position returned by addLink, which keeps the paths
			// and the links aligned.
			int linkPos = MapLinkUtil.addLink(templRefLink, TEMPLATE_REF_LINK_ROLE, trafo);
			TemplateReferencePathes templRefPathes = TemplateReferencePathes.Factory.getInstance(templRef, linkPos);
			addTemplateRefPathes(templRefPathes, trafo);
		}
	}

	
	/**
	 * Checks wether the given mapping has a test with the given XPaths in source and test message
	 * @param sourcePath
	 * @param targetPath
	 * @param trafo
	 * @return the link position of the test if it exists.
	 * -1 means the test does not exist.
	 */
	 static int existsTemplateWithPathes(String sourcePath, String targetPath, XiMapping trafo)
	{
		int pos = -1;
		 
		if(trafo == null)
		{
		 throw new InvalidArgumentException("trafo","null");
		}
		// A null path never matches, so a reference with such a path is always added as new.
		if(sourcePath == null)
		{
		 return pos;
		}
		if(targetPath == null)
		{
		 return pos;
		}
		
		TemplateReferencePathes [] pathesArray = trafo.getTemplateRefPathes();		
		if((pathesArray == null) || (pathesArray.length < 1))
		{
		    return pos;
		}
		
		for (int i = 0; i < pathesArray.length; i++) {
			TemplateReferencePathes pathes = pathesArray[i];
			if (sourcePath.equals(pathes.getSourcePath())) {
				if (targetPath.equals(pathes.getTargetPath())) {
					// Returns the stored link position, not the array index; the first match wins.
					pos = pathes.getLinkPosition();
					break;
				}
			}
		}
		return pos;
	}

	/**
	 * Retrieves template references for a given mapping 
	 * @param trafo the <code>XiMapping</code> instance
	 * @return template references
	 */
	 static TemplateReference[] getTempateReferences(XiMapping trafo)
	{
		log.debug("getTempateReferences called.");

		if(trafo == null)
		{
		 throw new InvalidArgumentException("trafo","null");
		}			 
		TemplateReferencePathes [] pathArray= trafo.getTemplateRefPathes();
		// Array index i is assumed to be the link position, which holds after
		// setTemplateReferences, where position equals index.
		XiReference [] refs = MapLinkUtil.getLinks(TEMPLATE_REF_LINK_ROLE, trafo);
		
		// Returns null, not an empty array, when no paths are stored.
		if((pathArray == null) || (pathArray.length < 1))
		{
		    return null;
		}
		
		TemplateReference [] result = new TemplateReference[pathArray.length];
		
		for (int i = 0; i < pathArray.length; i++) {
			TemplateReferencePathes pathes = pathArray[i];
			// Null path entries leave null slots in the result.
			if (pathes != null) {
				XiReference ref = null;
				// If there are fewer links than paths, a placeholder reference named "NotFound" in
				// the mapping's namespace is returned, so callers still get one entry per path.
				if (i < refs.length) {
					ref = refs[i];
				} else {
					log.warning("No template reference found for source path "
							+ pathes.getSourcePath() + " and target path "
							+ pathes.getTargetPath() + " for "
							+ trafo.getXiKey().toLogString());
					ref = XiReference
							.Factory
							.getInstance(XiKey
									.getNameInstance(
											XiTypeId.MAPPING_TEMPLATE,
											"NotFound", trafo.getXiKey()
													.getNamespace()), trafo.getVersionContext());
					log.debug("Creating dummy entry " + ref.toLogString());
				}

				result[i] = TemplateReference.Factory.getInstance(ref,
						pathes.getSourcePath(), pathes.getTargetPath());
			}
		}
		log.debug("getTempateReferences finished.");
		return result;
	}

	/**
	 * Sets template references for a given mapping 
	 * @param templRefs the template references set
	 * @param trafo the <code>XiMapping</code> instance
	 */
	 static void setTemplateReferences(TemplateReference[] templRefs, XiMapping trafo)
	{
	    if(trafo == null)
		{
		 	throw new InvalidArgumentException("trafo","null");
		}
	    
		if((templRefs == null) || (templRefs.length < 1))
		{
		   	// An empty or null input clears both the links and the paths, keeping them consistent.
		   	MapLinkUtil.setLinks(null, TEMPLATE_REF_LINK_ROLE, trafo);
			trafo.setTemplateRefPathes(null);	    
		    return;
		}
		
		TemplateReferencePathes [] pathArray = new TemplateReferencePathes[templRefs.length];
		XiReference [] refs = new XiReference[templRefs.length];
		for (int i = 0; i < templRefs.length; i++) {
			TemplateReference templRef = templRefs[i];
			if(templRef != null)
			{
				refs[i] = templRef.getReference();
				// The position is set to the array index i, so the paths line up with refs at the
				// same index even when slots are null.
				pathArray[i] = TemplateReferencePathes.Factory.getInstance(templRef, i);		
			}
		}

		MapLinkUtil.setLinks(refs, TEMPLATE_REF_LINK_ROLE, trafo);
		trafo.setTemplateRefPathes(pathArray);	
	}

	// Creates a new array and adds the new entry to the existing ones
	private static void addTemplateRefPathes(TemplateReferencePathes templRefPathes, XiMapping trafo)
	{
	    if (trafo == null) {
			throw new InvalidArgumentException("trafo", "null");
	    }
	    
		if(templRefPathes == null)
		{
		 return;
		}		
		
		TemplateReferencePathes [] array = trafo.getTemplateRefPathes();
		TemplateReferencePathes [] newArray = null;
		
		// Copies into an array one element longer, so the array stored on the mapping is never
		// changed in place.
		if((array != null) && (array.length >=1))
		{			
			newArray = new TemplateReferencePathes[array.length +1];
			for (int i = 0; i < array.length; i++) {
				newArray[i] = array[i];
			}
			newArray[array.length] = templRefPathes;
		}
		else
		{
			newArray = new TemplateReferencePathes[]{templRefPathes};
		}
		trafo.setTemplateRefPathes(newArray);
	}
}
