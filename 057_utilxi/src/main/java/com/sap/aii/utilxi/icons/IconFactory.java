/*
 * Loads named GIF icons through the class loader from resource directories called domains, caches
 * them per domain, and derives grayed and decorated copies with caches of their own. getInstance
 * creates one shared factory on first use and registers the default domain. Icons are found only
 * in domains already added through addDomain; any other domain yields null. A decorated icon is
 * drawn by painting the main icon and then the decorator onto an image made for the default
 * screen's configuration, and is cached under a string key.
 */
package com.sap.aii.utilxi.icons;

import com.sap.aii.utilxi.core.collections.IEnum;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.Finder;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * <code>IconFactory</code> manages icon referencing in class loaders
 * The interface returns an <code>ImageIcon</code> from a gif file
 */
public class IconFactory {

	/**
	 * Loading this icon during class initialisation also creates the shared instance and registers
	 * the default domain.
	 */
	public final static SAPIcon EMPTY_ICON = getInstance().getIconByName("XI_EMPTY_ICON");
	/**
	 * Domain and name are joined with no separator, so the trailing slash is what splits folder
	 * from file: "com/sap/aii/utilxi/icons/icons/" + "X" + ".gif".
	 */
	public final static String DOMAIN_DEFAULT = "com/sap/aii/utilxi/icons/icons/";  // must end with "/"
	
	private static final Logger log = Logger.getLogger(IconFactory.class.getName());

	/**
	 * Created lazily and only inside the synchronized getInstance.
	 */
	private static IconFactory _IconFactory = null;

	/**
	 * Maps each domain path to its own map from icon name to SAPIcon; a key being present is what
	 * marks a domain as registered.
	 */
	private HashMap domainMap;
	/**
	 * Maps each domain path to a map keyed by the source SAPIcon object itself, holding its grayed
	 * copy.
	 */
	private HashMap grayedIconMap;
	/**
	 * One map for all domains, keyed by name plus domain plus decorator name.
	 */
	private HashMap decoratedIconMap;
	private GraphicsConfiguration gConfig;
	
	private IconFactory() {
		domainMap = new HashMap();
		grayedIconMap = new HashMap();
		decoratedIconMap = new HashMap();
	}

	public static synchronized IconFactory getInstance()
		throws MissingResourceException {
		if (_IconFactory == null) {
			_IconFactory = new IconFactory();
			_IconFactory.addDomain(DOMAIN_DEFAULT); // initially	
		}
		return _IconFactory;
	}

	public void addDomain(IEnum enumVal) {
		this.addDomain(enumVal.getCode());
	}
	/**
	 * Adds only when absent, so adding a domain again keeps its cached icons; decorated icons need
	 * no entry here because their map is not split by domain.
	 */
	public void addDomain(String pathToIconDir) {
		if (!domainMap.containsKey(pathToIconDir)) {
			domainMap.put(pathToIconDir, new HashMap());
			grayedIconMap.put(pathToIconDir, new HashMap());
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////
	public SAPIcon getIconByName(IEnum ico) throws MissingResourceException {
		return getIconByName(ico.getCode());
	}

	public SAPIcon getIconByName(String name) throws MissingResourceException {
		return getIconByName(DOMAIN_DEFAULT, name);
	}

	public SAPIcon getIconByName(IEnum domain, IEnum ico) throws MissingResourceException {
		return getIconByName(domain.getCode(), ico.getCode());
	}
	
	public SAPIcon getIconByName(String domain, String name)
		throws MissingResourceException {
		SAPIcon result = null;

		// try to find in domain-specific cache, i.e. HashMap.
		Map iconMap = (Map)domainMap.get(domain);
		// For an unregistered domain nothing is loaded and null is returned.
		if (iconMap != null) {
			result = (SAPIcon)iconMap.get(name);
			if (result == null) {
				try {
					// With domain "a/b/" and name "X" the resource looked up is "a/b/X.gif".
					URL resource =
						getClass().getClassLoader().getResource(
							domain + name + ".gif");
					if (resource == null) {
						log.warning("Cannot read icon " + name);
						// The fallback file URL is built from the user directory and the name
						// alone, without the domain.
						resource = new URL("file:///" + Finder.USER_DIR + "/" + name + ".gif");						
						if (resource == null) {
							log.error("Cannot read icon " + name);
							return null;
						}
					}
					// Only a successfully built icon is cached; if an exception is caught, result
					// stays null and a later call tries again.
					result = new SAPIcon(name, resource);
					iconMap.put(name, result);
				} catch (Exception ex) {
					log.error("Cannot read icon " + name, ex);
				}
			}
		}
		return result;	}

	//-------------------------------------------------------------------------------------------------
	public InputStream getIconAsStream(String domain, String name){
		// Not cached and with no user-directory fallback; yields null when the resource does not
		// exist.
		return getClass().getClassLoader().getResourceAsStream(domain + name + ".gif");

	}
	public InputStream getIconAsStream(String name){
		return getIconAsStream(DOMAIN_DEFAULT, name);
	}
	
	//----------------------------------------------------------------------------------------------------
	public SAPIcon getDisabledIcon(SAPIcon icon) {
		return getDisabledIcon(DOMAIN_DEFAULT, icon);
	}
	
	public SAPIcon getDisabledIcon(String domain, SAPIcon icon) {
		SAPIcon result = null;
		// A null domain or icon, or a domain not added through addDomain, gives null.
		if (domain != null && icon != null) {
			Map map = (Map)grayedIconMap.get(domain);
			if (map != null) {
				result = (SAPIcon)map.get(icon);
				if (result == null) {
					// The grayed copy keeps the source name but has no image URL.
					result =
						new SAPIcon(
							icon.getName(),
							GrayFilter.createDisabledImage(
								icon.getImageIcon().getImage()));
					map.put(icon, result);
				}
			}
		}
		return result;
	}
	
	//-------------------------------------------------------------------------------------------------

	public SAPIcon getDecoratedIcon(SAPIcon mainIcon, String decoraterIconName){
		return getDecoratedIcon(mainIcon, DOMAIN_DEFAULT, decoraterIconName);
	}
	public SAPIcon getDecoratedIcon(SAPIcon mainIcon, String domain, String decoraterIconName) {
		String decoratedKey = null;
		SAPIcon result = null;

		// try to look in cache
		if (mainIcon != null && mainIcon.getName() != null && mainIcon.getImageURL() != null) {
			// The key is plain concatenation, so different triples can collide. For example,
			// "ab"+"c"+"d" and "a"+"bc"+"d" both give "abcd". An icon without a name or image URL,
			// such as a decorated or grayed one that carries its source icon's name, is decorated
			// on every call and never cached.
			decoratedKey = mainIcon.getName() + domain + decoraterIconName;
			result = (SAPIcon)decoratedIconMap.get(decoratedKey);
		}

		// if not cached, then decorate and cache it
		if (null == result && mainIcon != null) {
			// If the decorator cannot be found, dIco is null and painting it throws the
			// NullPointerException caught below, which returns the main icon unchanged.
			SAPIcon dIco = getInstance().getIconByName(domain, decoraterIconName);
			BufferedImage imag = null;
			Graphics2D g = null;
			try {
				// The canvas takes the main icon's size and the decorator is painted at the same
				// origin on top, so any part of a larger decorator is cut off.
				imag = getGraphicsConfiguration().createCompatibleImage(mainIcon.getIconWidth(), mainIcon.getIconHeight(), Transparency.BITMASK);
				g = (Graphics2D) imag.getGraphics();
				mainIcon.paintIcon(null, g, 0, 0);
				dIco.paintIcon(null, g, 0, 0);
				g.dispose();

				result = new SAPIcon(mainIcon.getName(),	new ImageIcon(imag).getImage());

				// decoratedKey is null when the main icon lacks a name or URL, and then the result
				// is not cached.
				if (decoratedKey != null)
					decoratedIconMap.put(decoratedKey, result);
			} catch (NullPointerException np) {
				// if something goes wrong, return unchanged mainIcon
				result = mainIcon;
				if (mainIcon != null) {
					log.warning(
						"Icon "
							+ mainIcon.getName()
							+ " could not be decorated with "
							+ decoraterIconName);
				}
				else {
					log.warning(
						"Icon could not be decorated with " + decoraterIconName);
				}
			}
		}

		return result;	}
	//-------------------------------------------------------------------------------------------------
	public SAPIcon getSAPIconfromIcon(Icon ico) {
		// The image is always 16 by 16, whatever the icon's own size.
		Image im = getImageFromIcon(ico, 16, 16);

		SAPIcon icon = new SAPIcon(ico.toString(), im);
		try{
			// toString serves as both name and URL; if it is not a valid URL the error is logged
			// and the icon is still returned without a URL.
			icon.setImageURL(new URL(ico.toString()));
		}catch(MalformedURLException e){
			log.error("Error loading icon",e);
		}
		return icon;
	}
	
	public Image getImageFromIcon(Icon ico) {
		return getImageFromIcon(ico, 16, 16);
	}
	
	public Image getImageFromIcon(Icon ico, int width, int height) {
		BufferedImage imag 	= null;
		Graphics2D    g    	= null;

		// BITMASK transparency keeps each pixel either fully opaque or fully transparent; anything
		// painted beyond width and height is cut off.
		imag = getGraphicsConfiguration().createCompatibleImage(width, height, Transparency.BITMASK);
		g = (Graphics2D) imag.getGraphics();
		ico.paintIcon(null, g, 0, 0);
		g.dispose();
		return imag;
	}	
	//-------------------------------------------------------------------------------------------------

	private Map getDomain(String domain) {
		return (Map)domainMap.get(domain);
	}
	
	private GraphicsConfiguration getGraphicsConfiguration(){
		// Looked up once from the default screen device and reused for every later image.
		if(gConfig==null){
			GraphicsEnvironment gEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
			GraphicsDevice 		dev  = gEnv.getDefaultScreenDevice();

			gConfig = dev.getDefaultConfiguration();
		}
		return gConfig;
	}
	
	//-------------------------------------------------------------------------------------------------
	private void test() {
		JFrame frame = new JFrame();
		frame.addWindowListener(new WindowListener() {
			public void windowActivated(WindowEvent e) {
			}
			public void windowClosed(WindowEvent e) {
			}
			public void windowClosing(WindowEvent e) {
			}
			public void windowDeactivated(WindowEvent e) {
			}
			public void windowDeiconified(WindowEvent e) {
			}
			public void windowIconified(WindowEvent e) {
			}
			public void windowOpened(WindowEvent e) {
			}
		});
		frame.setSize(new Dimension(100, 50));
		JLabel lab = new JLabel("Test");
		lab.setIcon(
			getDecoratedIcon(
				getInstance().getIconByName("ICON_SAP"),
				"DECORATOR_DELETED"));
		frame.getContentPane().add(lab);
		frame.pack();
		frame.show();
	}
	
	/**
	 * Starts the manual decoration check on the shared instance.
	 */
	public static void main(String args[]) {
		IconFactory e = IconFactory.getInstance();
		e.test();
	}
}
