package com.sap.aii.repclient.api.obj;

import com.sap.aii.repclient.goa.IGoaParser;
import com.sap.aii.repclient.misc.SerialUtils;
import com.sap.aii.repclient.query.QueryResultParser3_0;
import com.sap.aii.util.log.api.Logger;

/**
 * Transient class which provides all functions to manipulate an existing RepObjectXXX object on attribute level.<br/>
 * This object is internal only in the API. (This is no class for the consumer).
 * The intention is that nobody outside the API is allowed to manipulate a RepObject.<br/>
 */
public class RepObjectManipulator {

    private static final Logger log = Logger.getLogger(RepObjectManipulator.class.getName());

	/**
	 * Constructor is hidden because use of the factory is mandatory.
	 */
	private RepObjectManipulator() {

	}

	/**
	 * Create a new SWCVersion object for this manipulator.
	 *
	 * @param key The key to the SWCV.
	 * @return Instance of a new RepObject swcv with this manipulator.
	 */
	public SoftwareCompVersion createSwcvInstance(RepObjectKey key){
		return new SoftwareCompVersion(key);
	}

	public void setCaption(SoftwareCompVersion swcv, String caption){
		swcv.setCaption( caption );
	}

	public void setRepository(SoftwareCompVersion swcv, IServiceRepositoryInternal rep){
		swcv.setRepository( rep );
	}
	/**
	 * Create a instance of a NS object.
	 *
	 * @param name of the NS.
	 * @return Instance of a new RepObject ns with this manipulator.
	 */
	public RepNamespace createNsInstance(String name){
		return new RepNamespace(name);
	}

	public void setSoftwareCompVersion(RepNamespace ns, SoftwareCompVersion swcv){
		ns.setSoftwareCompVersion(swcv);
	}

	public void setRepository(RepNamespace ns, IServiceRepositoryInternal rep){
		ns.setRepository(rep);
	}

	public void setUnderlying(RepObjectKey key, boolean isUnderlying){
		key.setUnderlying( isUnderlying );
	}

	public void setObjectId(RepObjectKey key, String objectId){
		key.setObjectId(objectId);
	}

	public void setVersionID(RepObjectKey key, String versionID){
		key.setVersionID( versionID );
	}

	public void setId(AttributeInfo attributeInfo, String Id){
		attributeInfo.setId(Id);
	}

	public void setType(AttributeInfo attributeInfo, String type){
		attributeInfo.setType( type );
	}

	public void setLabel(AttributeInfo attributeInfo, String label){
		attributeInfo.setLabel( label );
	}

	/**
	 * Get the instance to this object.
	 *
	 * @param referer the object requesting the instance
	 * @return A new manipulator if the referer is allowed to use one.
	 */
	public static RepObjectManipulator getInstance(Object referer) {
		// Only the query result parser, QueryResult2ResultObjects, SerialUtils and GOA parsers may
		// obtain a manipulator; every other referer gets a RuntimeException after an error log
		// entry.
		if (referer instanceof QueryResultParser3_0) {
			return new RepObjectManipulator();
		}if (referer instanceof QueryResult2ResultObjects) {
			return new RepObjectManipulator();
		} else if (referer instanceof SerialUtils) {
			return new RepObjectManipulator();
		} else if(referer instanceof IGoaParser) {
			return new RepObjectManipulator();
		}
		log.error("IBF.aiibapi.001511", "Unable to create instance for RepObject: ", (Throwable)null);
		throw new RuntimeException();
	}

}
