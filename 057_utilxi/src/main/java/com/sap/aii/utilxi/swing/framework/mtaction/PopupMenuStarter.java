package com.sap.aii.utilxi.swing.framework.mtaction;

import java.awt.event.InputEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Controller, který je naleneplován "zvnějšku" na komponentu (typicky na
 * tabulku - ini/JTable), samotné spouštění popup-menu.<br>
 * Je možné nastavit defaultní popup menu (<link>#setDefaultMenu</link>) i
 * popup-menu pro specifické stisknuté klávesy.<br>
 * Kontroller nezávisí na tom jaký layout používáme (tj. na rozmístění komponent
 * v aplikaci).
 */
public class PopupMenuStarter implements java.awt.event.MouseListener {

	/** pseudo-modifikátor pro dvojklik */
	public static final int DOUBLE_CLICK_MODIFIER = 1 << 8; // 256
	/**
	 * pseudo-modifikátor, použitý pokud je zobrazování popup-menu zakázáno
	 */
	public static final int READ_ONLY_MODIFIER = 1 << 7; // 128
	/**
	 * x,y souřadnice posledního kliknutí myši. Je převzato z původního mouse-eventu.
	 */
	public static int menuX, menuY;
	/** povolení volání popup-menu (pokud false, tak nic nezobrazí) */
	private boolean enabled = true;
	/**
	 * příznak readOnly předávaný popup-menu
	 */
	private boolean readOnly = false;
	/** cílová komponenta */
	private javax.swing.JComponent comp;
	/** implicitní popup menu */
	private javax.swing.JPopupMenu def;
	/**
	 * Holds the release event for the deferred call; a later release overwrites it before the
	 * queued runnable reads it.
	 */
	private java.awt.event.MouseEvent event2;
	/**
	 * mapa s pomocnými klíči (k určení při jakých klávesách volat alternativní popup-menu)
	 * a příslušným popup-menu.
	 */
	private final Map map = new HashMap(1 * 3);

	//- .- .- .- .- .- PUBLIC -.- .- .- .- .- .- .- .- .- .- .- .- .- .- .- .- .-

	/** prázdný konstruktor */
	public PopupMenuStarter() {
	}

	/**
	 * je možné rovněi ihned nastavit komponentu; při zobrazení menu se komponenta
	 * získá z vyvolajícího zdroje (source).
	 */
	public PopupMenuStarter(MTActionGroup actGr, javax.swing.JComponent _comp) {
		// The generated menu is bound to _comp and then installed as the default menu.
		this(new MTPopupMenu(actGr, _comp), _comp);
	}

	/**
	 * je možné rovněi ihned nastavit defaultní menu a komponentu; při zobrazení menu se
	 * komponenta získá z vyvolajícího zdroje (source).
	 */
	public PopupMenuStarter(javax.swing.JPopupMenu defaultMenu, javax.swing.JComponent _comp) {
		this.def = defaultMenu;
		setComponent(_comp);
	}

	/**
	 * Přidá alternativní menu pro určitý modifikátor (=klávesu, při jehož stisknutí použít
	 * dané menu resp. dané skupiny akcí)
	 */
	public void addMenu(int modif, MTActionGroup actGr) {
		// The menu is bound to the component set at the time of the call; a later setComponent
		// does not update it.
		map.put(new Integer(modif), new MTPopupMenu(actGr, comp));
	}

	/**
	 * přidá alternativní menu pro určitý modifikátor (=klávesu, při jehož stisknutí použít
	 * dané menu resp. dané skupiny akcí)
	 */
	public void addMenu(int modif, javax.swing.JPopupMenu menu) {
		map.put(new Integer(modif), menu);
	}

	/**
	 * Přidá (napojí) kontroler na komponentu jako MouseListener (kvůli
	 * očekávání PopupTriggeru). Odstranění provádí metoda detachFrom(...)
	 */
	public void attachTo(javax.swing.JComponent comp) {
		comp.addMouseListener(this);
	}

	/** Odstraní kontroler z komponenty jako MouseListener. */
	public void detachFrom(javax.swing.JComponent comp) {
		comp.removeMouseListener(this);
	}

	/** vyhledá pod daným "modifierem" context-sensitive menu */
	public MTActionGroup getActionGroup(int modifiers) {
		// Keys are modifier masks filtered to SHIFT, CTRL and ALT, possibly combined with
		// READ_ONLY_MODIFIER and DOUBLE_CLICK_MODIFIER.
		javax.swing.JPopupMenu menu = (javax.swing.JPopupMenu) map.get(new Integer(modifiers));
		if (menu != null && menu instanceof MTPopupMenu)
			return ((MTPopupMenu) menu).getActionGroup();
		return null;
	}

	/** vrací defaultní ActionGroup, kterou reprezentuje či jinak řečeno, "spouští" popup-menu */
	public MTActionGroup getDefaultActionGroup() {
		if (def instanceof MTPopupMenu)
			return ((MTPopupMenu) def).getActionGroup();
		return null;
	}

	/**
	 * vrátí X-ovou souřadnici kliknutí myši z mouse eventu, který naposledy prošel
	 * showPopopIfTriggered.
	 */
	public static int getMenuX() {
		return menuX;
	}

	/**
	 * vrátí Y-ovou souřadnici kliknutí myši z mouse eventu, který naposledy prošel
	 * showPopopIfTriggered.
	 */
	public static int getMenuY() {
		return menuY;
	}

	/**
	 * příznak readOnly, který se předává zobrazovanému MTPopupMenu.
	 */
	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * Nastaví příznak readOnly, který se předává zobrazovanému MTPopupMenu.
	 */
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/** (MouseListener) */
	public void mouseClicked(java.awt.event.MouseEvent evt) {
		showPopopIfTriggered(evt);
	}

	/** (MouseListener) */
	public void mouseEntered(java.awt.event.MouseEvent e) {
	}

	/** (MouseListener) */
	public void mouseExited(java.awt.event.MouseEvent e) {
	}

	/** (MouseListener) */
	public void mousePressed(java.awt.event.MouseEvent evt) {
		// Clears the gesture flag on every press so a gesture from an earlier drag does not
		// suppress this one.
		MouseGesturesCtrl.gesturePerformed = false;
	}

	/** (MouseListener) */
	public void mouseReleased(java.awt.event.MouseEvent evt) {
		event2 = evt;
		// Deferred so that the release has first reached MouseGesturesCtrl, which may set
		// gesturePerformed; otherwise a gesture would also open the popup.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				showPopopIfTriggered(event2);
			}
		});
	}

	/** nastavuje cílovou visuální komponentu (resp. kontext visuální komponenty) */
	public void setComponent(javax.swing.JComponent _comp) {
		this.comp = _comp;
		// Only an MTPopupMenu default gets the component passed into its action context.
		if (def instanceof MTPopupMenu && comp != null) {
			((MTPopupMenu) def).getActionContext().setComponent(comp);
		}
	}

	/** mění implicitní skupinu akcí - activit */
	public void setDefaultGroup(MTActionGroup _actGr) {
		if (def instanceof MTPopupMenu) {
			((MTPopupMenu) def).setActionGroup(_actGr);
		} else {
			// Any non-MTPopupMenu default, including null, is replaced by a new MTPopupMenu.
			def = new MTPopupMenu(_actGr, comp);
		}
	}

	/** nastaví implicitní instanci JPopupMenu */
	public void setDefaultMenu(javax.swing.JPopupMenu menu) {
		def = menu;
	}

	/**
	 * nastaví implicitní instanci MTPopupMenu pro danou skupinu akcí
	 */
	public void setDefaultMenu(MTActionGroup actGr) {
		def = new MTPopupMenu(actGr);
	}

	/** povolení/zakázání zobrazení popup menu */
	public void setEnabled(boolean _enabled) {
		this.enabled = _enabled;
	}

	/**
	 * <p>Zobrazí popup menu, pro daný mouse-event. Nalézá a vybírá i to správné popup
	 * menu (podle modifikátorů, dvojkliku a povolení).</p>
	 * Cílová komponenta se nastaví ze zdroje eventu.
	 */
	public void showPopopIfTriggered(java.awt.event.MouseEvent evt) {
		// The stored click position is left unchanged when a gesture consumed the event.
		if (MouseGesturesCtrl.gesturePerformed)
			return;
		menuX = evt.getX();
		menuY = evt.getY();
		boolean doubleClick = (evt.getClickCount() == 2);
		// Both mouseClicked and the deferred mouseReleased call this method, so either one can
		// open a menu when it is the popup trigger.
		if (doubleClick || def != null && def.isPopupTrigger(evt)) {
			int i = evt.getModifiers();
			// - ponecháme jen klávesy SHIFT, CTRL a ALT
			i &= InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK | InputEvent.ALT_MASK;
			if (!enabled) {
				// When disabled, only menus registered under READ_ONLY_MODIFIER can appear; the
				// default menu is not shown.
				i |= READ_ONLY_MODIFIER;
			}
			if (doubleClick) {
				i |= DOUBLE_CLICK_MODIFIER;
			}
			javax.swing.JPopupMenu menu = (javax.swing.JPopupMenu) map.get(new Integer(i));
			if (menu == null) { 
				// A double click never falls back to the default menu; it opens a menu only if one
				// is mapped for it.
				if (doubleClick) {
					return;
				}
				menu = def;
				if (!enabled)
					return;
			}
			if (menu instanceof MTPopupMenu) { 
				MTPopupMenu popupMenu = (MTPopupMenu) menu;
				popupMenu.setReadOnly(readOnly);
				popupMenu.getActionContext().setModifiers(evt.getModifiersEx());
			}
			if (evt.getSource() instanceof javax.swing.JComponent) {
				// The event source replaces comp, so the menu opens over the component that was
				// clicked.
				setComponent((javax.swing.JComponent) evt.getSource());
			}
			menu.show(comp, evt.getX(), evt.getY());
		}
	}
}
