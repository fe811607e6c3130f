/*
 * A button styled as a combo box that opens a popup of searchable object types and reports the
 * chosen type to modification listeners. computeObjectTypes builds the popup: first an entry for
 * all searchable objects, then one submenu per searchable parent type, with parents and children
 * sorted by localized label. Menu items call back into this class: actionPerformed takes a chosen
 * type, while menuSelected and menuDeselected track the highlighted item so Enter can pick it.
 * setObjectType must run before an item is chosen, because actionPerformed compares against the
 * current type.
 */
package com.sap.aii.ib.gui.search.misc;

import com.sap.aii.ib.bom.gen.TypeService;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeCategory;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.filter.FilterServiceProvider;
import com.sap.aii.ib.core.filter.IFilter;
import com.sap.aii.ib.gui.search.SearchView;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JButtonExt;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuKeyEvent;
import javax.swing.event.MenuKeyListener;
import javax.swing.event.MenuListener;


public class SHComboMenu extends JButtonExt implements SHObjectTypeChooser, ActionListener, FocusListener, KeyListener, MenuKeyListener, Comparator, MenuListener {

	private static ImageIcon icon;
	private static ImageIcon pressedIcon;
	
	/**
	 * Background while focused, while the popup is open and after a mouse release.
	 */
	private static Color comboBackGroundFocused = new Color(255, 240, 158);
	private static TypeService typeService = TypeServiceProvider.getTypeService();
	/**
	 * Locale-aware comparison of type labels, used by compare.
	 */
	private static Collator collator = Collator.getInstance();
	
    /**
     * Item highlighted in the popup, kept up to date by menuSelected and menuDeselected;
     * menuKeyPressed activates it on Enter. It is null when nothing is highlighted.
     */
    private SHMenuItem currentlySelectedItem;
	private JPopupMenu popupMenu;
	/**
	 * Component the popup is shown in; showPopupMenu passes coordinates relative to it.
	 */
	private Component parent;
	/**
	 * Text on the button; placeIcon measures it to work out the gap before the arrow icon.
	 */
	private String currentText = "       x";
	private XiTypeId currentObjectType;
	
	private List<ModificationListener> listeners = new ArrayList<ModificationListener>();
	
	static {
		// Loads both arrow icons once per class through IconFactory's class loader, with paths
		// taken from the classpath root.
		URL imageUrl1 = IconFactory.class.getClassLoader().getResource("com/sap/aii/ib/gui/search/misc/ComboSymbol.gif");
		icon = new ImageIcon(imageUrl1);
		URL imageUrl2 = IconFactory.class.getClassLoader().getResource("com/sap/aii/ib/gui/search/misc/ComboSymbol_pressed.gif");
		pressedIcon = new ImageIcon(imageUrl2);
	}
	
	public SHComboMenu() {
		addActionListener(this);
		addFocusListener(this);
		addKeyListener(this);
		
		setOpaque(true);
		
		setIcon(icon);
		setPressedIcon(pressedIcon);
		
		setHorizontalTextPosition(SwingUtilities.LEFT);
		setHorizontalAlignment(SwingUtilities.LEADING);
		
		// Outer line, inner white 1-pixel line, then 2 pixels of left padding that keep the text
		// off the border.
		Border lineBorder1 = BorderFactory.createLineBorder(ColorFactory.getColor(16));
		Border lineBorder2 = BorderFactory.createLineBorder(Color.white, 1);
		Border compoundBorder1 = BorderFactory.createCompoundBorder(lineBorder1, lineBorder2);
		Border emptyBorder = BorderFactory.createEmptyBorder(0, 2, 0, 0);
		Border compoundBorder = BorderFactory.createCompoundBorder(compoundBorder1, emptyBorder);
		
		setBorder(compoundBorder);		
		popupMenu = Guitilities.createPopupMenu();
		
		
		// Turns white while the mouse is held down and back to the focus colour on release, giving
		// press feedback.
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				setBackground(Color.white);
			}
			public void mouseReleased(MouseEvent e) {
				setBackground(comboBackGroundFocused);
			}
		});
		
		// The popup is built once here; refresh rebuilds it.
		computeObjectTypes();
	}
	
	/**
	 * Replaces the popup with a new empty one, so items from the old popup are dropped. It then
	 * rebuilds against the current filter and checkbox state.
	 */
	public void refresh() {
		popupMenu = Guitilities.createPopupMenu();
		computeObjectTypes();
	}
	
	/**
	 * Reads the filter once per build. Every item gets this class as its action, menu and menu-key
	 * listener.
	 */
	private void computeObjectTypes() {
        IFilter filter = FilterServiceProvider.getFilterService().getFilter();
		// A top-level entry that selects all searchable objects directly.
		SHMenuItem item = new SHMenuItem(XiTypeId.TYPE_ALL_SEARCHABLE_OBJECTS);
		item.addMenuKeyListener(this);
		item.addMenuListener(this);
		item.setOpaque(true);
		item.setBackground(Color.white);
        item.addActionListener(this);
        
		popupMenu.add(item);
           
		Collection parentTypes = XiTypeCategory.MetaTypeToTypeMap.getSearchableParentTypes();
		ArrayList<XiTypeId> parentList = new ArrayList<XiTypeId>(parentTypes);
		// Orders the parents by localized label through compare; the children are sorted the same
		// way below.
		Collections.sort(parentList, this);
		Iterator<XiTypeId> i = parentList.iterator();
		while (i.hasNext()) {
			XiTypeId parentType = i.next();
			// Skipped because the all-objects type already has its own top-level entry.
			if (!XiTypeId.TYPE_ALL_SEARCHABLE_OBJECTS.equals(parentType)) {
				List childTypes = XiTypeCategory.MetaTypeToTypeMap.getChildTypes(parentType);
				ArrayList<XiTypeId> childTypeList = new ArrayList<XiTypeId>(childTypes);
				Collections.sort(childTypeList, this);
				ArrayList<SHMenuItem> menuItems = new ArrayList<SHMenuItem>();
				int n = childTypeList.size();
	            for (int j = 0; j < n; ++j) {
	                XiTypeId childType = childTypeList.get(j);
                    // when the usage profile check box is selected, all child types are offered regardless of the filter
                    boolean ishideObjTypesChkbxSelcted = SearchView.getUsageProfileCheckBoxState();
                    if(ishideObjTypesChkbxSelcted){
                        item = new SHMenuItem(childType);
                        item.addMenuKeyListener(this);
                        item.addMenuListener(this);
                        item.setOpaque(true);
                        item.setBackground(Color.white);
                        item.addActionListener(this);
                        menuItems.add(item);                
                    }
                    else if (filter.isTypeAllowed(childType)) {
						// Without the checkbox, a child type gets an item only if the active
						// filter allows it.
						item = new SHMenuItem(childType);
						item.addMenuKeyListener(this);
						item.addMenuListener(this);
						item.setOpaque(true);
						item.setBackground(Color.white);
						item.addActionListener(this);
						menuItems.add(item);
					}
                }
				
				// A parent with no child items left gets no submenu, so its "all types" entry is
				// not offered either.
				if (menuItems.size() > 0) {
					String parentTypeLabel = XiItemServiceProvider.getXiItemService().getTypeXiItem(parentType, "").getPresentationSet().getPluralCaption();
					JMenu menu = Guitilities.createMenu(parentTypeLabel);
					menu.setOpaque(true);
					menu.setBackground(Color.white);
					// Labelled with the generic "all types" text but bound to the parent type.
					// Choosing it selects the whole parent, and the button then shows the parent's
					// plural caption via getTypeLabel.
					SHMenuItem parentItem = new SHMenuItem(BabelMessage.createString("com.sap.aii.ib.gui.search.rb_search.ALL_TYPES"), parentType);
					parentItem.addActionListener(this);
					parentItem.addMenuKeyListener(this);
					parentItem.addMenuListener(this);
					
					menu.add(parentItem);
					menu.addSeparator();
					
					int m = menuItems.size();
					for (int j = 0; j < m; j++)
						menu.add(menuItems.get(j));
				
					popupMenu.add(menu);
				}
			}
		}
    }
	
	/**
	 * Sets the type without notifying modification listeners, unlike a choice made in the menu.
	 */
	public void setObjectType(XiTypeId objectType) {
        this.currentObjectType = objectType;
        Collection parentTypes = XiTypeCategory.MetaTypeToTypeMap.getSearchableParentTypes();
        // Parent types are shown by their plural caption and other types by their type label, as
        // in SHMenuItem.getTypeLabel.
        if (parentTypes.contains(currentObjectType)) {
            currentText = XiItemServiceProvider.getXiItemService().getTypeXiItem(currentObjectType, "").getPresentationSet().getPluralCaption();
        }
        else {
            currentText = TypeServiceProvider.getTypeService().getTypeInformation(currentObjectType).getLabel().toString();
        }
		
        setText(currentText);
		placeIcon();
    }
	
	public void setParent(Component parent) {
		// The popup is also given this component as its invoker.
		this.parent = parent;
		popupMenu.setInvoker(parent);
	}	
	
	public void focusGained(FocusEvent e) {
		setBackground(comboBackGroundFocused);
	}
	public void focusLost(FocusEvent e) {
		// Keeps the focus colour while the popup is open, since the open popup takes focus away
		// from the button.
		if (!popupMenu.isVisible())
			setBackground(Color.white);
	}
	
	/**
	 * Each listener receives its own new event, with this button as the source.
	 */
	private void notifyListeners() {
		int n = listeners.size();
        for (int i = 0; i < n; ++i) {
            ModificationListener l = listeners.get(i);
            l.valueModified(new ModificationEvent(this));
		}
	}
	
	public void addModificationListener(ModificationListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * Down arrow on the button acts like a click, so it opens the popup, or closes it if it is
	 * already visible.
	 */
	public void keyPressed(KeyEvent e) {
		Object source = e.getSource();
		if (source == this && e.getKeyCode() == KeyEvent.VK_DOWN) {
			ActionEvent event = new ActionEvent(source, 0, "");
			actionPerformed(event);
		}
	}
	
	public void keyReleased(KeyEvent e) {
	}
	public void keyTyped(KeyEvent e) {
	}
	public void menuCanceled(MenuEvent e) {		
	}
	public void menuDeselected(MenuEvent e) {
		currentlySelectedItem = null;
	}
	/**
	 * Only SHMenuItem objects register this listener, through fireMenuSelectionChanged, so the
	 * cast holds.
	 */
	public void menuSelected(MenuEvent e) {
		SHMenuItem item = (SHMenuItem) e.getSource();
		currentlySelectedItem = item;
	}
	/**
	 * Enter picks the highlighted item as a click would, then hides the popup and returns focus to
	 * the button. With nothing highlighted it does nothing.
	 */
	public void menuKeyPressed(MenuKeyEvent e) {
		if (e.getKeyChar() == '\n') {
			if (currentlySelectedItem != null) {
				ActionEvent event = new ActionEvent(currentlySelectedItem, 0, "");
				actionPerformed(event);
				popupMenu.setVisible(false);
				requestFocus();
			}
		}
	}
	public void menuKeyReleased(MenuKeyEvent e) {		
	}
	public void menuKeyTyped(MenuKeyEvent e) {
	}
		
	/**
	 * Handles two sources. The button toggles the popup; a menu item changes the current type.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == this) {
			if (popupMenu.isVisible()) {
				popupMenu.setVisible(false);
				return;
			}

			showPopupMenu();              
			popupMenu.requestFocus();                                  
		} else if (source instanceof SHMenuItem) {            
			SHMenuItem item = (SHMenuItem)e.getSource();
			// Choosing the type that is already current does nothing and sends no notification.
			// currentObjectType must be non-null here.
			if (!currentObjectType.equals(item.getObjectType())) {
				currentText = item.getTypeLabel();
                currentObjectType = item.getObjectType();
				
				setText(currentText);
				placeIcon();
				notifyListeners();
				requestFocus();
			}
		}
	}

	public XiTypeId getSelectedObjectType() {
		return currentObjectType;
	}
	
	private void showPopupMenu() {
		// getLocation is relative to this button's own container, so the popup lands just below
		// the button when setParent was given that container.
		Point p = getLocation();
		int height = getPreferredSize().height;
		int y = p.y + height;
		Dimension popupMinimumSize = popupMenu.getMinimumSize();
		// Enforces a width of at least 200 pixels. For example, a preferred size of 150×300
		// becomes a popup of 200×300.
		popupMenu.setMinimumSize(new Dimension(200, popupMinimumSize.height));
		Dimension preferredPopupSize = popupMenu.getPreferredSize();
		if (preferredPopupSize.width < 200)
		    popupMenu.setPopupSize(200, preferredPopupSize.height);
		
		popupMenu.show(parent, p.x, y);
	}
	
	/**
	 * Sizes the gap between text and icon so the icon sits at the right of a 200-pixel box.
	 */
	private void placeIcon() {
		int textWidth = SwingUtilities.computeStringWidth(getFontMetrics(getFont()), currentText);
		int boxWidth = 200;
		int imageWidth = icon.getIconWidth();
        // Example: text 120 pixels wide and icon 10 pixels wide give 200 − 120 − 10 − 6 = 64. When
        // the text is too wide the result is negative, and the gap falls back to 5.
        int gap = boxWidth - textWidth - imageWidth - 6;
		if (gap < 0)
            gap = 5;
		
        setIconTextGap(gap);		
		setHorizontalAlignment(SwingUtilities.LEADING);
		setHorizontalTextPosition(SwingUtilities.LEADING);
	}
	
	/**
	 * Orders XiTypeIds by their localized labels using the collator. Both arguments must be
	 * XiTypeId.
	 */
	public int compare(Object o1, Object o2) {
		XiTypeId type1 = (XiTypeId) o1;
		XiTypeId type2 = (XiTypeId) o2;
		XiTypeInformation typeInfo1 = typeService.getTypeInformation(type1);
		XiTypeInformation typeInfo2 = typeService.getTypeInformation(type2);
		String typeLabel1 = typeInfo1.getLabel().toString();
		String typeLabel2 = typeInfo2.getLabel().toString();
		return collator.compare(typeLabel1, typeLabel2);
	}
	
}
