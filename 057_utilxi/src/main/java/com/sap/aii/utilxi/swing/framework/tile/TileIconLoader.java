/*
 * Creates the tile frame's icons once, in the static initializer. Two come from the shared icon
 * factory by name; the others are built from GIF files found on the class path under ICON_PATH.
 * getIconByName pairs each name with the URL that this class's loader returns for the file. A
 * missing file gives a null URL, which is passed on unchanged.
 */
package com.sap.aii.utilxi.swing.framework.tile;

import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.icons.SAPIcon;

import java.net.URL;

/**
 * Icons for the Tile framework
 * 
 */
public class TileIconLoader
{
	private static final String ICON_PATH = "com/sap/aii/utilxi/swing/framework/tile/resources/";
	private static ClassLoader cl;

	public static final SAPIcon TILE_CLOSE;
	public static final SAPIcon TILE_FULLSCREEN;
	public static final SAPIcon TILE_PIN;
	public static final SAPIcon TILE_UNPIN;
	public static final SAPIcon TILE_POPMENU;
	public static final SAPIcon VIEW_POPUP_MENU;
	public static final SAPIcon ERROR;
	static
	{

		IconFactory fac = IconFactory.getInstance();
		TILE_CLOSE = fac.getIconByName("ICON_CLOSE");
		TILE_FULLSCREEN = getIconByName("XI_Tile_FullScreen");
		TILE_PIN = getIconByName("XI_Tile_Pin");
		TILE_UNPIN = getIconByName("XI_Tile_UnPinned");
		TILE_POPMENU = getIconByName("XI_Tile_PopMenu");
		VIEW_POPUP_MENU = getIconByName("BPMRestoreView");
		ERROR = fac.getIconByName("ICON_MESSAGE_ERROR");

	}

	private static URL loadImageIcon(String filename)
	{
		// The class loader is fetched on the first lookup and reused for every later icon.
		if (cl == null)
			cl = TileIconLoader.class.getClassLoader();

		return cl.getResource(filename);
	}

	private static SAPIcon getIconByName(String iconname)
	{
		return new SAPIcon(iconname, loadImageIcon(ICON_PATH + iconname + ".gif"));
	}

}
