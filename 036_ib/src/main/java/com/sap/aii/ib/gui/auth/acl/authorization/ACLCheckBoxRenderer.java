package com.sap.aii.ib.gui.auth.acl.authorization;

import com.sap.aii.utilxi.swing.framework.navigation.tree.DefaultCellRenderer;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;

import javax.accessibility.AccessibleContext;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

/**
 * Tree cell renderer which draws <code>ACLNode</code> rows as a checkbox and
 * falls back to the default renderer for all other rows.
 */
public class ACLCheckBoxRenderer implements TreeCellRenderer, Serializable {
	private static final long serialVersionUID = 42L;

	/**
	 * This is a JPanel which contains the checkbox and the icon of the object
	 * in the tree.
	 */
	private RenderBox box;

	private DefaultCellRenderer standard;

	/**
	 * Copied into plain Color objects once at construction, so a later look-and-feel change is not
	 * picked up.
	 */
	private Color selectionForeGround = new Color(UIManager.getColor(
			"Tree.selectionForeground").getRGB());

	private Color selectionBackGround = new Color(UIManager.getColor(
			"Tree.selectionBackground").getRGB());

	private Color textForeGround = new Color(UIManager.getColor(
			"Tree.textForeground").getRGB());

	private Color textBackGround = new Color(UIManager.getColor(
			"Tree.textBackground").getRGB());

	/** Constructs a new default CheckBoxRenderer object. */
	public ACLCheckBoxRenderer() {
		box = new RenderBox();
		standard = new DefaultCellRenderer();
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		Component returnValue = null;
		if (value instanceof ACLNode) {
			ACLNode node = (ACLNode) value;

			box.setToolTipText(node.getGuiText());

			box.getAccessibleContext().setAccessibleDescription(
					node.getGuiText());
			boolean checked = node.isChecked();
			boolean partial = node.isPartial();

			box.setEnabled(tree.isEnabled());
			// Partial is drawn only when the node is not checked; ACLNode keeps these two flags
			// exclusive.
			if (!checked && partial) {
				box.setPartial(true);
			} else {
				box.setSelected(checked);
				box.setEditingEnabled(true);
			}
			// Partial rows skip the selection colours, so a selected partial row looks unselected.
			if (partial) {
				box.setBackground(textBackGround);
				box.setOpaque(false);
			} else if (sel) {
				box.setForeground(selectionForeGround);
				box.setBackground(selectionBackGround);
				box.setOpaque(true);
			} else {
				box.setForeground(textForeGround);
				box.setBackground(textBackGround);
				box.setOpaque(false);
			}

			box.validate();

			returnValue = box;

			// The grey-like foreground for partial rows is set after validate and overrides the
			// colours chosen above.
			if (partial) {
				box.setForeground(ColorFactory.getColor(32));
			}
		}

		// Rows that are not ACLNode, including null values, fall back to the default renderer
		// without focus.
		if (returnValue == null) {
			returnValue = standard.getTreeCellRendererComponent(tree, value,
					sel, expanded, leaf, row, false);
		}
		return returnValue;
	}

	/**
	 * Adds an item listener to the checkbox. This notifies ACLCheckBoxEditor
	 * when the user toggles the checkbox.
	 *
	 * @param l
	 *            The new ItemListener
	 */
	public void addItemListener(ItemListener l) {
		box.getCheckBox().addItemListener(l);
	}

	/**
	 * This class handles the drawing of the <code>ACLNode</code> which is a
	 * combination of the checkbox and the icon of the object it represents.
	 */
	public class RenderBox extends JPanel {
		private static final long serialVersionUID = 42L;

		private JCheckBox checkBox;

		private JLabel iconLab;

		private JLabel textLab;

		private int offset;

		/** Constructs a <code>RenderBox</code> object. */
		public RenderBox() {
			// There is no gap between parts and a 1-pixel vertical gap; textLab is never added.
			setLayout(new FlowLayout(FlowLayout.LEFT, 0, 1));

			// Add the checkbox and icon label
			add(getCheckBox());
			add(getIconLab());

			add(Box.createHorizontalStrut(4));

			getCheckBox().setFocusPainted(false);
			getCheckBox().setBorderPaintedFlat(true);

			// toggles the checkbox selection when the mouse enters the box
			addMouseListener(new MouseAdapter() {
				@Override
				public void mouseEntered(MouseEvent e) {
					if (!e.isPopupTrigger()) {
						JCheckBox cb = getCheckBox();
						// if the event does not come from the checkbox itself,
						// toggle the selection
						if (e.getComponent() != cb) {
							boolean selected = cb.isSelected();
							// Hovering alone flips the box state; e.getComponent() is the panel
							// itself here, so the check against the checkbox is always true for
							// this listener.
							setSelected(!selected);
						}
					}
				}
			});
		}

		/**
		 * This method sets the icon for the node. The icon is set only for the
		 * iconLab JLabel
		 *
		 * @param icon
		 *            The icon to set
		 */
		public void setIcon(Icon icon) {
			getIconLab().setIcon(icon);
		}

		/**
		 * This method sets the disabled icon for the node. This icon is used
		 * when the icon label is not enabled
		 *
		 * @param icon
		 *            The icon to set
		 */
		public void setDisabledIcon(Icon icon) {
			getIconLab().setDisabledIcon(icon);
		}

		/**
		 * This method sets the selection state of the <code>RenderBox</code> to
		 * the state of the <code>selected</code> parameter.
		 *
		 * @param selected
		 *            <code>true</code> if the <code>RenderBox</code> has to be
		 *            checked, <code>false</code> otherwise.
		 */
		public void setSelected(boolean selected) {
			// reset the armed and pressed state set for the partial display
			getCheckBox().setSelected(selected);
			// Clears the pressed look that setPartial leaves behind; without this a formerly
			// partial row would keep looking pressed.
			getCheckBox().getModel().setArmed(false);
			getCheckBox().getModel().setPressed(false);
		}

		// draws the checkbox as checked, armed and pressed
		public void setPartial(boolean partial) {
			// The argument is ignored, and the box always shows selected, armed and pressed; only
			// setSelected undoes this.
			getCheckBox().setSelected(true);
			getCheckBox().getModel().setArmed(true);
			getCheckBox().getModel().setPressed(true);
		}

		/**
		 * This method sets the foreground color for this render box.
		 *
		 * @param fg
		 *            The color to set
		 */
		@Override
		public void setForeground(Color fg) {
			getIconLab().setForeground(fg);
			getCheckBox().setForeground(fg);
			super.setForeground(fg);
		}

		/**
		 * This method sets the background color for this render box.
		 *
		 * @param bg
		 *            The color to set
		 */
		@Override
		public void setBackground(Color bg) {
			getIconLab().setBackground(bg);
			getCheckBox().setBackground(bg);
			super.setBackground(bg);
		}

		/**
		 * Sets the checkbox to be enabled according to the state of the
		 * <code>enabled</code> parameter.
		 *
		 * @param enabled
		 *            <code>true</code> if the checkbox has to be made enabled,
		 *            <code>false</code> otherwise
		 */
		public void setEditingEnabled(boolean enabled) {
			getCheckBox().setEnabled(enabled);
		}

		/**
		 * Sets the opaque property for the render box.
		 *
		 * @param isOp
		 */
		@Override
		public void setOpaque(boolean isOp) {
			super.setOpaque(isOp);
			// setOpaque can be called from the JPanel constructor before the fields exist, so the
			// getters create the parts lazily and the null checks are only a guard.
			if (getCheckBox() != null) {
				getCheckBox().setOpaque(isOp);
			}
			if (getIconLab() != null) {
				getIconLab().setOpaque(isOp);
			}
		}

		/**
		 * This method sets the state of the Checkbox and the icon label.
		 *
		 * @param enabled
		 *            <code>true</code> if the box has to be made enabled,
		 *            <code>false</code> otherwise.
		 */
		@Override
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			getIconLab().setEnabled(enabled);
			getCheckBox().setEnabled(enabled);
		}

		/**
		 * Accessibility support. The <code>RenderBox</code> delegates the
		 * accessible context to the JCheckBox.
		 */
		@Override
		public AccessibleContext getAccessibleContext() {
			// Screen readers see the checkbox, so descriptions set through this context land on
			// the checkbox.
			return getCheckBox().getAccessibleContext();
		}

		/**
		 * Sets the checkbox that form part of the <code>RenderBox</code>
		 * component.
		 *
		 * @param checkBox
		 *            The checkBox to set.
		 */
		void setCheckBox(JCheckBox checkBox) {
			this.checkBox = checkBox;
		}

		/**
		 * Get the <code>JCheckBox</code> that forms part of the
		 * <code>RenderBox</code>. If no <code>JCheckBox</code> has been set,
		 * then this method creates a new instance of <code>JCheckBox</code> and
		 * returns it.
		 *
		 * @return Returns the checkBox.
		 */
		JCheckBox getCheckBox() {
			if (checkBox == null) {
				setCheckBox(new JCheckBox());
			}
			return checkBox;
		}

		/**
		 * Sets the iconLab that form part of the <code>RenderBox</code>
		 * component.
		 *
		 * @param iconLab
		 *            The iconLab to set.
		 */
		void setIconLab(JLabel iconLab) {
			this.iconLab = iconLab;
		}

		/**
		 * Get the <code>JLabel</code> that displays the icon for the
		 * <code>RenderBox</code>. If no <code>JLabel</code> has been set, then
		 * it creates a new <code>JLabel</code> and returns it.
		 *
		 * @return Returns the iconLab.
		 */
		JLabel getIconLab() {
			if (iconLab == null) {
				// By default, we do not display an icon.
				setIconLab(new JLabel());
			}
			return iconLab;
		}

		@Override
		public void reshape(int x, int y, int w, int h) {
			// The box is never placed left of the offset, and the width shrinks by the same amount
			// so the right edge stays put: x=0, w=200, offset=40 gives x=40, w=160.
			int newX = Math.max(x, this.offset);
			super.reshape(newX, y, w - (newX - x), h);
		}

		/**
		 * Sets the minimum x position at which the box is placed when it is
		 * reshaped.
		 *
		 * @param offset
		 */
		public void setOffset(int offset) {
			this.offset = offset;
		}

	}

}
