package com.sap.aii.ib.gui.scenario.factory;

import com.sap.aii.ib.gui.scenario.factoryimpl.IconFactoryImpl;
import com.sap.aii.ib.gui.scenario.helper.CellConnection;
import com.sap.aii.ib.gui.scenario.helper.CellInfoAllConnections;
import com.sap.aii.ib.gui.scenario.helper.ProcessConnection;
import com.sap.aii.ib.gui.scenario.helper.ProcessStepInfo;
import com.sap.guid.IGUID;

import java.awt.Polygon;
import java.util.HashMap;

/**
 * Factory to generate icons and image icons for Repository Wizard
 * 
 *
 */
public abstract class IconFactory {
	
	// ------------------------------------------------------------ statics ---
	public static final int UNDEFINED = -1;
	
	/**
	 * The nine position constants CENTER through SOUTHEAST take the values 0 to 8, the same range
	 * as the row index of cellMap.
	 */
	public static final int CENTER = 0;
	
	public static final int NORTH = 1;
	
	public static final int WEST = 2;
	
	public static final int SOUTH = 3;
	
	public static final int EAST = 4;
	
	public static final int NORTHWEST = 5;
	
	public static final int NORTHEAST = 6;
	
	public static final int SOUTHWEST = 7;
	
	public static final int SOUTHEAST = 8;
	
	/**
	 *From Right Top counter clockwise: ([a]=411,[b]=410,[c]=509,[d]=510,[e]=510,[f]=510,[g]=510,[h]=609,[i]=610,[j]=609,[k]=610)
	 */
	public final static char[][] cellMap = { { 'a', 'b', 'c', 'd', 'e', 'f','g'}, {  'd', 'e', 'k' }, { 'a', 'c', 'i','j' }, {'d', 'f', 'h', 'k' },
		{ 'a', 'b', 'g', 'j' }, {}, { 'k' }, { 'j' }, { 'j', 'k' }};
	
	/**
	 * reusable singleton instance.
	 */
	protected final static IconFactory instance = getInstance();
	
	/**
	 * Gets a previously instantiated IconFactory instance and creates one, if necessary.
	 */
	public static IconFactory getInstance() {
		// During static initialisation the field is still null, so the first call hands off to
		// IconFactoryImpl.getInstance(). After that the stored instance is returned.
		return instance == null ? IconFactoryImpl.getInstance() : instance;
	}

	/**
	 * Gets a new IconFactory.
	 */
	public static IconFactory getNewInstance() {
		// Unlike getInstance(), this leaves the shared instance untouched.
		return IconFactoryImpl.getNewInstance();
	}

	// ------------------------------------------------------------ abstract ---

	/**
	 * Method creating the Rectangle including Text for Process Steps etc.
	 * 
	 * @param name contains the text written inside the Rectangle
	 * @param x contains the x coordination of the Rectangle
	 * @param y contains the y coordination of the Rectangle
	 */
	public abstract Polygon createPolygon (String name,int x,int y);
	
	/**
	 * Method removes a connection from the Cache
	 * 
	 * @param fromx x-coordintaion of the Process Step
	 * @param fromY y-coordintaion of the Process Step
	 * @param guid ID of the connection and key to delete this specific connection
	 * @param delete contains a boolean set to true 
	 */
	public abstract ProcessConnection delConnection(int fromx, int fromY, IGUID guid,boolean delete);
	
	/**
	 * Method loads the connection form the Repository Database to cache and 
	 * initialise the String from the connection
	 * 
	 * @param fromX x-coordintaion of the Process Step
	 * @param fromY y-coordintaion of the Process Step
	 * @param guid ID of the connection and key to read the specific connection
	 * @param con the ProcessConnection to load
	 */
	public abstract void loadProcessConnection(int fromX, int fromY, IGUID guid,ProcessConnection con);
	
	/**
	 * Method gets the Cell Information for one specific Cell, from the Cache
	 * 
	 * @param x x-coordintaion of the Process Step
	 * @param y y-coordintaion of the Process Step
	 * @return A CellConnection Object
	 */	
	public abstract CellConnection getCellInfo(int x, int y);
	
	/**
	 * Method gets the cell info of all existing connections for one specific Process Step
	 * 
	 * @param x x-coordintaion of the Process Step
	 * @param y y-coordintaion of the Process Step
	 */
	public abstract CellInfoAllConnections getCellInfoAllConnections(int x, int y);
	
	/**
	 * method sets the cell information into the cache
	 * 
	 * @param x x-coordintaion of the Process Step
	 * @param y y-coordintaion of the Process Step
	 * @param ci CellConnection Object, content specific Cell Informations
	 */
	public abstract void setCellInfo(int x, int y,CellConnection ci);
	
	/**
	 * Method deletes Cell Information
	 * 
	 * @param x x-coordintaion of the Process Step
	 * @param y y-coordintaion of the Process Step
	 */
	public abstract void deleteCellInfoCache(int x,int y);
	
	/**
	 * Method gets Process Information for one specific Process Step from the Cache
	 * 
	 * @param key processstepkey
	 * @return ProcessStepInfo
	 */
	public abstract ProcessStepInfo getProcessStepInfo(String key);
	
	/**
	 * method sets one specific Process Step in the cache
	 * 
	 * @param key contains the processstepkey and the key for the PS cache
	 * @param psi contains a ProcessStepInfo Object and the specific information for one Process Step
	 */
	
	public abstract void putProcessStepCache(String key, ProcessStepInfo psi);
	
	/**
	 * method removes a Process step from the Process Step cache 
	 * 
	 * @param key contains the key for the PS cache
	 */
	public abstract void delProcessStepCache(String key);
	
	/**
	 * method checks if there is a PS inside one specific cell
	 * 
	 * @param x x-coordintaion of the Process Step
	 * @param y y-coordintaion of the Process Step
	 * @return true if there is a PS inside the Cell. Otherwise false
	 */
	
	public abstract boolean isProcessStepPresent(int x,int y);
	
	
	/**
	 * Marks whether a Process Step is present in the given cell.
	 */
	public abstract void setProcessStepPresent(int x,int y, boolean ps);
	

		
	/**
	 * method prints the cache of cell informations
	 */
	public abstract void printCellInfoCache();
	/**
	 * Prints the map cache.
	 */
	public abstract void printMapCache();
	
	/**
	 * Stores a connection key for the cell at x, y.
	 */
	public abstract void setConnectionCache( int x, int y,String key);
	
	/**
	 * Removes the connection cache entry for the cell at x, y.
	 */
	public abstract void delConnectionCache(int x, int y);
	/**
	 * Returns all process connections as a map.
	 */
	public abstract HashMap getAllProcessConnections();
	
	/**
	 * Returns the process step number for the cell at x, y.
	 */
	public abstract String getProcessStepNo(int x, int y);
	
	/**
	 * Checks whether the cell at x, y has a connection. The inbound flag selects which direction
	 * is checked.
	 */
	public abstract boolean checkConnectionPresent(int x, int y,boolean inbound);
	
}
