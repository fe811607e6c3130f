/*
 * Lets the user tick document types from those the running application reports, shown as one
 * icon-and-checkbox row per type under bold category headers inside a scroll pane. The constructor
 * loads the type list, sorts it and builds the gallery, recording each type's RenderBox in
 * classInfoToButton; the later operations all work through that map. setInitialValue ticks the
 * boxes for the types in a DocumentClassInfoCollection, and getValue builds a new collection from
 * the ticked boxes, keeping the initial value's exclusive flag. When the panel is disabled, as the
 * "all" option of the surrounding chooser dialog does, the boxes are cleared and greyed, and
 * getValue returns an empty collection.
 */
package com.sap.aii.ib.gui.f4.list;

import com.sap.aii.ib.gui.editor.XiDocumentClassInfo;
import com.sap.aii.ib.gui.f4.DocumentClassInfoCollection;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.DocumentClassInfo;
import com.sap.aii.utilxi.swing.framework.ICategoryInfo;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayout;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.accessibility.AccessibleContext;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

public class XiTypeChooser extends BasicChooser.ChooserPanel
{
	private final static long serialVersionUID = 42;

	protected final static Logger log = Logger.getLogger(XiTypeChooser.class);
	
	/**
	 * Source list, created on first use; the constructor copies it into infos once.
	 */
	private Collection<XiDocumentClassInfo> allInfos; 

	/**
	 * Sorted copy of allInfos that fixes the order of the gallery.
	 */
	protected DocumentClassInfo infos[];

	/**
	 * One entry per shown type; Hashtable iteration order is unspecified, so loops over this map
	 * visit types in no set order.
	 */
	protected Hashtable<DocumentClassInfo, RenderBox> classInfoToButton = new Hashtable<DocumentClassInfo, RenderBox>();
	
	/**
	 * First ticked box found by setInitialValue, or null; set only there.
	 */
	protected RenderBox prefBox = null;
	
	/**
	 * Scroll pane around the gallery; its original border is kept in sPaneBorder so adjustView can
	 * restore it.
	 */
	protected JScrollPane sPane = null;
	
	protected Border sPaneBorder = null;

	protected JPanel galleryPanel;

	/**
	 * Category header labels, kept so setEnabled can grey them out along with the checkboxes.
	 */
	protected List<JLabel> catLabels = new ArrayList<JLabel>();

	/**
	 * Order matters: infos must be loaded and sorted before createGallery reads it, and
	 * Arrays.sort needs the elements to be mutually Comparable.
	 */
	public XiTypeChooser()
	{
		initInfos();
		infos = getAllInfos()
				.toArray(new DocumentClassInfo[0]);
		Arrays.sort(infos);
		super.setLayout(new BorderLayout());
		createGallery();
	}

	/**
	 * Expects a DocumentClassInfoCollection, and the cast fails for any other type. Only when the
	 * panel is enabled does it clear all boxes and tick those in the collection, skipping types
	 * that have no box. prefBox ends up as the first match in the collection's iteration order.
	 */
	@Override
	public void setInitialValue(Object initialValue)
	{
		super.setInitialValue(initialValue);
		DocumentClassInfoCollection types = (DocumentClassInfoCollection) initialValue;
		if (this.isEnabled())
		{
			setAllState(false);
			Iterator it = types.getItems().iterator();
			this.prefBox = null;
			while (it.hasNext())
			{
				DocumentClassInfo dClassInfo = (DocumentClassInfo) it.next();
				RenderBox box = classInfoToButton.get(dClassInfo);
				if (box != null)
				{
					box.getCheckBox().setSelected(true);
					if (prefBox == null)
						prefBox = box;
				}
			}
		}
	}
	
	/**
	 * Overload that ticks or clears every box without storing an initial value.
	 */
	public void setInitialValue (boolean allSet) 
	{
		setAllState(allSet);
	}
	
	/**
	 * Keeps the saved border when the horizontal bar's maximum is below the vertical bar's visible
	 * amount, and removes it otherwise.
	 */
	public void adjustView()
	{
		super.adjustView();
		if (sPane != null)
		{
			int maximum = sPane.getHorizontalScrollBar().getMaximum();
			int visibelAmount = sPane.getVerticalScrollBar().getVisibleAmount();
			if (maximum < visibelAmount)
				sPane.setBorder(sPaneBorder);
			else
				sPane.setBorder(null);
		}
	}

	/**
	 * Needs setInitialValue to have been called with a collection, since the exclusive flag is
	 * read from it; a null initial value throws NullPointerException. Example: with types A and B
	 * ticked on an enabled panel, the result holds A and B in map order; on a disabled panel it
	 * holds nothing.
	 */
	public Object getValue()
	{
		boolean isExclusive = ((DocumentClassInfoCollection) getInitialValue()).isExclusive();
		DocumentClassInfoCollection typeSet = new DocumentClassInfoCollection(false);
		typeSet.setExclusive(isExclusive);
		if (this.isEnabled())
		{
			Set entries = classInfoToButton.entrySet();
			Iterator iterator = entries.iterator();
			while (iterator.hasNext())
			{
				Map.Entry entry = (Map.Entry) iterator.next();
				JCheckBox box = ((RenderBox)entry.getValue()).getCheckBox();
				if (box.isSelected())
					typeSet.addItem(entry.getKey());
			}
		}
		return typeSet;
	}

	protected void initInfos()
	{
		setAllInfos(XiDocumentClassInfo.extractXiDocumentClassInfosFromApplication(Application.getInstance()));
	}
	
	/**
	 * Looks up a type by name and adds it to allInfos, logging a warning when the name is unknown;
	 * entries added after construction never reach the gallery, because infos is copied only once.
	 */
	protected void addDocSecure (String sInfo)
	{
		XiDocumentClassInfo info = (XiDocumentClassInfo) Application
				.getInstance().getDocumentClassInfo(sInfo);
		if (info != null)
			getAllInfos().add(info);
		else
			log.warning("Unknow DocumentClassInfo:" + sInfo);
	}

	private void setAllState(boolean state)
	{
		Set entries = classInfoToButton.entrySet();
		Iterator iterator = entries.iterator();
		while (iterator.hasNext())
		{
			Map.Entry entry = (Map.Entry) iterator.next();
			JCheckBox box = ((RenderBox)entry.getValue()).getCheckBox();
			box.setSelected(state);
		}
	}

	private void enableCheckBoxes(boolean enabled)
	{
		Set entries = classInfoToButton.entrySet();
		Iterator iterator = entries.iterator();
		while (iterator.hasNext())
		{
			Map.Entry entry = (Map.Entry) iterator.next();
			JCheckBox box = ((RenderBox)entry.getValue()).getCheckBox();
			box.setEnabled(enabled);
		}
	}

	/**
	 * Clears every tick on each call, whether enabling or disabling, so switching between the all
	 * and detailed options drops any earlier selection.
	 */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		galleryPanel.setEnabled(enabled);
		setAllState(false);
		enableCheckBoxes(enabled);
		Iterator iterator = catLabels.iterator();
		while (iterator.hasNext())
		{
			Object item = iterator.next();
			if (item instanceof JComponent)
				((JComponent) item).setEnabled(enabled);
		}
	}


	/**
	 * Walks infos in sorted order and starts a new category panel with a bold header whenever the
	 * category differs from the previous entry's, so a category that comes back after another one
	 * gets a second header. A type with no category goes into the current panel, which before the
	 * first header is the gallery itself. posy restarts at 0 for each category: the header takes
	 * row 0 and the boxes fill rows 1, 2 and so on.
	 */
	protected void createGallery()
	{
		galleryPanel = Guitilities.createPanel();
		galleryPanel.setLayout(new BoxLayout(galleryPanel, BoxLayout.Y_AXIS));
		ICategoryInfo previousCategory = null;
		JPanel categoryPanel = galleryPanel;
		int posy = 0;
		for (int i = 0; i < infos.length; i++)
		{
			DocumentClassInfo currentInfo = infos[i];
			ICategoryInfo currentCategoryInfo = currentInfo.getCategoryInfo();
			if ((currentCategoryInfo != null && !currentCategoryInfo
					.equals(previousCategory)))
			{
				JPanel catPanel = Guitilities.createPanel();
				catPanel.setLayout(new BorderLayout());
				categoryPanel = Guitilities.createPanel();
				categoryPanel.setLayout(new TableLayout(new int[]{ -1 }, 20, 5, 1, 5, 2));
				posy = 0;
				JLabel catLabel = Guitilities.createLabel(currentCategoryInfo
						.getTitle());
				catLabels.add(catLabel);
				catLabel.setFont(catLabel.getFont().deriveFont(Font.BOLD));
				categoryPanel.add(catLabel, new TableLayoutConstraints(0, posy));
				catPanel.add(categoryPanel, BorderLayout.CENTER);
				galleryPanel.add(catPanel);
			}
			XiDocumentClassInfo info = infos[i] instanceof XiDocumentClassInfo ? (XiDocumentClassInfo) infos[i] : null;
			String classDescription = currentInfo.getDescription();
			Icon classIcon = currentInfo.getIcon();
			RenderBox renderBox = addClass(classIcon, classDescription, true);
			posy++;
			categoryPanel.add(renderBox.getCheckBox(), new TableLayoutConstraints(0, posy));
			classInfoToButton.put(currentInfo, renderBox);
			previousCategory = currentCategoryInfo;
		}
		// Glue takes up the spare height so the category panels stay at the top.
		galleryPanel.add(Box.createVerticalGlue());
		sPane = Guitilities.createScrollPane(galleryPanel);
		sPaneBorder = sPane.getBorder();
		super.add(sPane, BorderLayout.CENTER);
	}

	/**
	 * Factory for each type's row component, so subclasses can supply their own; createGallery
	 * always passes true.
	 */
	protected RenderBox addClass(Icon icon, String title, boolean isVisible)
	{
		return new RenderBox(icon, title, isVisible);
	}
	
	protected void setAllInfos (Collection<XiDocumentClassInfo> allInfos)
	{
		this.allInfos = allInfos;
	}
	
	/**
	 * Creates an empty list when none has been set, so addDocSecure has a list to add to.
	 */
	protected Collection<XiDocumentClassInfo> getAllInfos ()
	{
		if (allInfos == null)
			allInfos = new ArrayList<XiDocumentClassInfo>(); 
		return allInfos;
	}

	/**
	 * Row showing a type's icon label followed by its checkbox, which carries the title.
	 */
	protected class RenderBox extends JPanel
	{
		private final static long serialVersionUID = 42;
		private JCheckBox checkBox = Guitilities.createCheckBox("", false);
		private JLabel iconLab = Guitilities.createLabel("");

		public RenderBox(Icon icon, String title, boolean isVisible)
		{
			// With isVisible false the title is italic and dark grey; with true it is plain and
			// black.
			if (!isVisible)
			{
				checkBox.setFont(getFont().deriveFont(Font.ITALIC));
				checkBox.setForeground(Color.DARK_GRAY);
			}
			else
			{
				checkBox.setFont(getFont().deriveFont(Font.PLAIN));
				checkBox.setForeground(Color.BLACK);
			}
			checkBox.setText(title);
			iconLab.setIcon(icon);
			iconLab.setText("");
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			add(iconLab);
			add(checkBox);
			checkBox.setFocusPainted(false);
			checkBox.setBorderPaintedFlat(true);
		}

		public JCheckBox getCheckBox()
		{
			return checkBox;
		}

		public JLabel getIconLab()
		{
			return iconLab;
		}
		
		/**
		 * @see java.awt.Component#setOpaque(boolean)
		 */
		public void setOpaque(boolean isOp)
		{
			super.setOpaque(isOp);
			
			// The null checks matter because a call to setOpaque from a superclass constructor
			// runs before the field initializers have created these two components.
			if (checkBox != null) checkBox.setOpaque(isOp);
			
			if (iconLab != null) iconLab.setOpaque(isOp);
		}
		
		/**
		 * @see javax.swing.JComponent#getAccessibleContext()
		 */
		public AccessibleContext getAccessibleContext()
		{
			// Returns the checkbox's context, so accessibility tools treat the whole row as that
			// checkbox.
			return checkBox.getAccessibleContext();
		}
	}

}
