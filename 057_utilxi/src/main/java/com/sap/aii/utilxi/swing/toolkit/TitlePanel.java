/*
 * Builds a light-gray header out of horizontal rows stacked top to bottom. Labels, selectable text
 * fields and other components go into the most recently added row, and addNewline starts another
 * row. The first row is kept separately so a component can be pinned to its right end. The four
 * shared fonts are the ones the demo uses for category, name, context and description text.
 */
package com.sap.aii.utilxi.swing.toolkit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
	 * Title panel.
	 */
	public class TitlePanel extends JPanel
	{
		public final static Font CATEGORY_FONT = FontFactory.getFont((byte) -2, (byte) 0, (byte) 14); 
		public final static Font NAME_FONT = FontFactory.getFont((byte) -2, (byte) 1, (byte) 14); 
		public final static Font CONTEXT_FONT = FontFactory.getFont((byte) -2, (byte) 2, (byte) 14); 
		public final static Font DESCRIPTION_FONT = FontFactory.getFont((byte) -2, (byte) 0, (byte) 12); 
		
		private static final Color infoPanelColor = new Color(0.95f, 0.95f, 0.95f);
		private JPanel firstLine;
		/**
		 * Row the add methods append to; the constructor creates the first row, so it is set
		 * before any add call.
		 */
		private JPanel currentLine;
		
		public TitlePanel()
		{
			setBackground(infoPanelColor);
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			setBorder(Guitilities.createEmptyBorder());
			firstLine = addLine();
		}
		
		public JLabel addText(String text){
			return addText(text, DESCRIPTION_FONT);
		}
		
		/**
		 * Adds a black label in the given font to the current row and returns it so the caller can
		 * change it later.
		 */
		public JLabel addText(String text, Font font)
		{
			JLabel label = Guitilities.createLabel(text);
			label.setFont(font);
			label.setForeground(Color.black);
			currentLine.add(label);
			return label;
		}
		
		public JTextField addSelectableText(String text){
			return addSelectableText(text, DESCRIPTION_FONT);
		}
		
		/**
		 * Same as addText but with a selectable text field from Guitilities, so the text can be
		 * copied.
		 */
		public JTextField addSelectableText(String text, Font font)
		{
			JTextField field = Guitilities.createSelectableLabel(text);
			field.setFont(font);
			field.setForeground(Color.black);
			currentLine.add(field);
			return field;
		}
		
		public void addComponent(JComponent c)
		{
			currentLine.add(c);
		}
		
		public void addNewline()
		{
			addLine();
		}
		
		/**
		 * Horizontal glue takes the free width of the first row and pushes the component to its
		 * right end; anything added to the first row afterwards lands to its right.
		 */
		public void addTopRightComponent(JComponent c)
		{
			firstLine.add(Box.createHorizontalGlue());
			firstLine.add(c);
		}
		
		/**
		 * Left alignment keeps rows flush left in the vertical BoxLayout; the new row becomes
		 * currentLine, so later adds go into it.
		 */
		private JPanel addLine()
		{
			JPanel line = new JPanel();
			line.setBackground(infoPanelColor);
			line.setLayout(new BoxLayout(line, BoxLayout.X_AXIS));
			line.setAlignmentX(JPanel.LEFT_ALIGNMENT);
			add(line);
			currentLine = line;
			return line;
		}
		
		public static void main(String[] args)
		{
			JFrame frame = new JFrame("Object");

			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

			JPanel panel = new JPanel(new BorderLayout());
			panel.setBorder(Guitilities.createEmptyBorder());

			// Builds a three-row header, "Type ObjectName", then context, then description, with a
			// ToggleButton pinned to the right of the first row.
			TitlePanel title = new TitlePanel();
			title.addText("Type ", CATEGORY_FONT);
			title.addText("ObjectName", NAME_FONT);
			title.addNewline();
			title.addText("Context", CONTEXT_FONT);
			title.addNewline();
			title.addText("Description", DESCRIPTION_FONT);

			
			JButton button = new ToggleButton();
			title.addTopRightComponent(button);
			
			panel.add(title, BorderLayout.NORTH);

			frame.getContentPane().add(panel);
			frame.pack();
			frame.show();
		}
	
	
	}
