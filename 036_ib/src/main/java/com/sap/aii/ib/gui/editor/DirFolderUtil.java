package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.guid.IGUID;

/**
 * General utility class to get content of a dir folder.
 */
public abstract class DirFolderUtil {

    /**
     * Null until registerInstance is called; getInstance returns it as is, so callers get null
     * before registration.
     */
    private static DirFolderUtil instance;

    /**
     * Registers the instance for handling. 
     */
    public static void registerInstance(DirFolderUtil inst) {
    	instance = inst;
    }

    /**
     * Returns the util instance.
     */
    public static DirFolderUtil getInstance() {
    	return instance;
    }
	
	/**
	 * Returns the dir folder content for all objects matching the given types.
	 * @param typeIds	The types or null for all types
	 * @param id		The folder, null for root folder
	 * @return			The objects
	 * @throws BaseException
	 */
    public abstract XiItem[] getDirFolderContent(XiTypeId[] typeIds, IGUID id) throws BaseException;
	
	/**
	 * Returns the dir folder content for all objects.
	 * @param id		The folder, null for root folder
	 * @return			The objects
	 * @throws BaseException
	 */
    public abstract XiItem[] getDirFolderContent(IGUID id) throws BaseException;
    
}
