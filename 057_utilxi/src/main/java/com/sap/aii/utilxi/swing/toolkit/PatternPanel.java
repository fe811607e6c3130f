package com.sap.aii.utilxi.swing.toolkit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

/** <b>PatternPanel</b>
 * This class is the standard panel for patterns. Place the components
 * with addRow, alternatively placing the components beside
 * with addToRow and set the alignment:
 * left or center.<br>
 * For more explanations see the public constructors.
 */
public class PatternPanel
       extends JPanel
{
  private final int bordersize;
  private final int fieldSpacer;
  private final int rowSpacer;

  private GridBagLayout gbl;
  private int actcol;
  private int colcount;
  private int rowcount;
  private JPanel mainPanel;
  private JPanel insetPanel;
  private Component glue;
  private boolean autofit;

  /**
   * Constructs a <b>PatternPanel</b> without title.
   * May have two or more columns, 
   * the columns will be arranged in a grid.
   * The add methods of JPanel are redirected to addRow:
   * instead use one of the addRow or addToRow methods.
   * Setting a border or a layout is not possible.
   * Calling setOpaque with <code>true</code> or <code>false</code> switches
   * both the outer and the inner panel to transparent or opaque.
   */
  public PatternPanel()
  {
      this(null);
  }

  /**
   * Constructs a <b>PatternPanel</b> with a title.
   * May have two or more columns, 
   * the columns will be arranged in a grid.
   * The add methods of JPanel are redirected to addRow:
   * instead use one of the addRow or addToRow methods.
   * Setting a border or a layout is not possible.
   * Calling setOpaque with <code>true</code> or <code>false</code> switches
   * both the outer and the inner panel to transparent or opaque.
   * 
   * @param title The title of the group box, may be <code>null</code> (no title)
   */
  public PatternPanel(String title)
  {
    super();
    UILayoutSettings.getInstance();
	bordersize = UILayoutSettings.getGroupboxMarginXSize();
	UILayoutSettings.getInstance();
	fieldSpacer = UILayoutSettings.getHGapRelatedComps();
    rowSpacer = 1;
    gbl = null;
    mainPanel = null;
    insetPanel = null;
    glue = null;
    autofit = true;
    // super is used for layout, border and background because this class overrides those setters
    // to ignore every call.
    super.setLayout(new BorderLayout());
    // The left margin applies to title and content alike; top, bottom and right margins come from
    // mainPanel, so they fall below the title.
    super.setBorder(BorderFactory.createEmptyBorder(0,bordersize,0,0));
    // A plain Color copy is not a UIResource, so a later look-and-feel update leaves it in place.
    // The cast requires Panel.background to be a ColorUIResource.
    super.setBackground(new Color(
      ((ColorUIResource)UIManager.get("Panel.background")).getRGB()));

    if (title != null)
    {
      JLabel label = new JLabel(title);
      label.setFont(label.getFont().deriveFont(java.awt.Font.BOLD));
      // super.add is needed: this.add redirects to addRow, which needs insetPanel, still null
      // here.
      super.add(label, BorderLayout.NORTH);
    }

    mainPanel = new JPanel();
    mainPanel.setLayout(new BorderLayout());
    mainPanel.setBorder(BorderFactory.createEmptyBorder(bordersize,0,bordersize,bordersize));
    super.add(mainPanel, BorderLayout.CENTER);

    insetPanel = new JPanel();
    gbl = new GridBagLayout();
    insetPanel.setLayout(gbl);
    mainPanel.add(insetPanel);

    // actcol is the next free column in the current row, rowcount the last used row, colcount the
    // widest row so far. rowcount starts at -1 so the first addRow lands in row 0.
    actcol = 0;
    colcount = -1;
    rowcount = -1;

    // Added without constraints; setGlueConstraints moves it below the last row after every add.
    glue = Box.createGlue();
    insetPanel.add(glue);
  }


  /**
   * Sets whether components that are not labels, buttons or panels
   * get the extra horizontal space.
   * 
   * @param autofit true to stretch those components horizontally
   */
  public void setAutofit(boolean autofit)
  {
    this.autofit = autofit;
  }

  /**
   * Adds the next component in a new row.
   * 
   * @param aComponent The component to be added
   */
  public void addRow(JComponent aComponent)
  {
    addRow(aComponent, 1);
  }

  /**
   * Adds the next component spanning the given columns width.
   * 
   * @param aComponent The component to be added
   * @param colspan Col width of the component
   */
  public void addRow(JComponent aComponent, int colspan)
  {
    // Starts a new row at column 0. actcol advances by one even for colspan > 1, so columns are
    // counted per component, not per cell.
    actcol = 0;
    rowcount++;
    addCol(aComponent, 0, colspan, false);
    actcol++;
    colcount = Math.max(colcount, actcol);
    setGlueConstraints();
  }

  /**
   * Adds the next component in the next row in first column,
   * at first a label and next to it another component.
   * 
   * @param aLabel The label to be added
   * @param aComponent The component to be added
   */
  public void addRow(JLabel aLabel, JComponent aComponent)
  {
    addRow(aLabel, aComponent, 1);
  }

  /**
   * Adds the next component in the next row in first column,
   * at first a label and next to it another component.
   * 
   * @param aLabel The label to be added
   * @param aComponent The component to be added
   * @param colspan Col width of the component
   */
  public void addRow(JLabel aLabel, JComponent aComponent, int colspan)
  {
    actcol = 0;
    rowcount++;
    addCol(aLabel, 0, 1, false);
    actcol++;
    addCol(aComponent, fieldSpacer, colspan, false);
    actcol++;
    colcount = Math.max(colcount, actcol);
    setGlueConstraints();

    // Links the label to the component so the label's mnemonic and accessible description refer to
    // it.
    aLabel.setLabelFor(aComponent);
  }

  /**
   * Adds the next component in the current row in the next free column.
   * 
   * @param aComponent The component to be added
   */
  public void addToRow(JComponent aComponent)
  {
    addToRow(aComponent, 1);
  }

  /**
   * Adds the next component in the current row in the next free column.
   * 
   * @param aComponent The component to be added
   * @param colspan Col width of the component
   */
  public void addToRow(JComponent aComponent, int colspan)
  {
    // Continues the current row at actcol; rowcount stays unchanged.
    addCol(aComponent, fieldSpacer, colspan, false);
    colcount = Math.max(colcount, ++actcol);
    setGlueConstraints();
  }

  /**
   * Adds the next component in the current row in the next free column,
   * at first a label and next to it another component.
   * 
   * @param aLabel The label to be added
   * @param aComponent The component to be added
   */
  public void addToRow(JLabel aLabel, JComponent aComponent)
  {
    addToRow(aLabel, aComponent, 1);
  }

  /**
   * Adds the next component in the current row in the next free column,
   * at first a label and next to it another component.
   * 
   * @param aLabel The label to be added
   * @param aComponent The component to be added
   * @param colspan Col width of the component
   */
  public void addToRow(JLabel aLabel, JComponent aComponent, int colspan)
  {  
    // Double spacing before the label sets this label/field pair further from the previous pair
    // than the label is from its field, e.g. fieldSpacer 5 gives 10 before the label and 5 after
    // it.
    addCol(aLabel, fieldSpacer*2, 1, false);
    actcol++;
    addCol(aComponent, fieldSpacer, colspan, false);
    colcount = Math.max(colcount, ++actcol);
    setGlueConstraints();
   
	aLabel.setLabelFor( aComponent);
  }


  /**
   * Adds the next component in the position as defined by addRow or addToRow,
   * but horizontally centered.
   * 
   * @param aComponent The component to be added
   */
  public void addCenteredToRow(JComponent aComponent)
  {  
    addCol(aComponent, fieldSpacer, 1, true);
    colcount = Math.max(colcount, ++actcol);
    setGlueConstraints();
  }


  /**
   * Adds the next component in the position as defined by addRow or addToRow
   * without empty space between the components.
   * 
   * @param aComponent The component to be added
   */
  public void glueToRow(JComponent aComponent)
  {  
    // Zero left inset, so the component touches its left neighbour.
    addCol(aComponent, 0, 1, false);
    colcount = Math.max(colcount, ++actcol);
    setGlueConstraints();
  }


  /**
   * Adds one more separator.
   */
  public void addSeparator()
  {
    // A separate filler; the glue field remains the resize filler below the last row.
    Component glue = Box.createGlue();
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    // The top inset of twice the margin makes the gap; rowcount is advanced here, so the next
    // addRow starts below it.
    gbc.insets = new Insets(2*bordersize, 0, 0, 0);
    gbc.gridx = actcol;
    gbc.gridy = ++rowcount;
    insetPanel.add(glue, gbc);
  }


  /**
   * Adds the next component in the position as defined by addRow or addToRow
   * 
   * @param aComponent The component to be added
   * @param space The horizontal space between to components
   * @param centered The next component is horizontally centered.
   *        Used by addCenteredToRow.
   * @param colspan Col width of the component
   */
  private void addCol(JComponent aComponent, int space, int colspan, boolean centered)
  {  
    GridBagConstraints gbc = new GridBagConstraints();
	if ( centered)
      gbc.anchor = GridBagConstraints.CENTER;
    else
      gbc.anchor = GridBagConstraints.WEST;
	// Check boxes, radio buttons and buttons keep their preferred width; other components fill
	// their cell horizontally.
	if (   (aComponent instanceof JCheckBox)
	    || (aComponent instanceof JRadioButton)
		|| (aComponent instanceof JButton))
      gbc.fill = GridBagConstraints.NONE;
	else
      gbc.fill = GridBagConstraints.HORIZONTAL;
	// The bottom inset of 1 is the only vertical gap between rows.
	gbc.insets = new Insets(0, space, 1, 0);
	gbc.gridx = actcol;
	gbc.gridy = rowcount;
	gbc.gridwidth = colspan;
	// Only components with weightx 1.0 share extra width when the panel grows; with autofit off
	// none do, and the glue's extra column takes it all.
	if (  (aComponent instanceof JLabel)
		  || (aComponent instanceof JCheckBox)
		  || (aComponent instanceof JRadioButton)
		  || (aComponent instanceof JButton)
		  || (aComponent instanceof PatternPanel)
		  || (aComponent instanceof JPanel)
		  || !autofit)
	  gbc.weightx = 0.0;
	else
	  gbc.weightx = 1.0;
	insetPanel.add(aComponent, gbc);
  }


  /**
   * Sets the gluing component in the insetPanel
   * below the last row, which occupies all space left on resizing,
   * so that the contained components keep their positions.
   */
  private void setGlueConstraints()
  {
    // Spans colcount columns, one more with autofit off so an empty column at the right takes the
    // horizontal slack; e.g. two columns with autofit off span columns 0 to 2.
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridwidth = colcount;
	if ( !autofit)
	  gbc.gridwidth++;
    gbc.gridheight = 1;
	gbc.gridx =0;
	// Always one row below the last used row, with both weights 1.0, so all extra space collects
	// there and the rows above keep their positions.
	gbc.gridy = rowcount +1;
    gbc.weightx = 1.0;
	gbc.weighty = 1.0;
	gbl.setConstraints( glue, gbc);
  }


  /**
   * Intercept the add methods of JPanel
   * 
   * @param aComponent The component to be added
   * @return The component itself, that is added
   *         Better use one of the addRow or addToRow methods.
   */
  public Component add(Component aComponent)
  {
    // Every JPanel add form lands here; index and constraints are ignored, and anything that is
    // not a JComponent fails with ClassCastException.
    this.addRow((JComponent) aComponent);
    return aComponent;
  }

  /**
   * Intercept the add methods of JPanel
   * 
   * @param aComponent The component to be added
   * @param i The index, ignored
   * @return The component itself, that is added
   *         Better use one of the addRow or addToRow methods.
   */
  public Component add(Component aComponent, int i)
  {
    this.addRow((JComponent) aComponent);
    return aComponent;
  }

  /**
   * Intercept the add methods of JPanel.
   * Better use one of the addRow or addToRow methods.
   * 
   * @param aComponent The component to be added
   * @param obj The constraints, ignored
   */
  public void add(Component aComponent, Object obj)
  {
    this.addRow((JComponent) aComponent);
  }

  /**
   * Intercept the add methods of JPanel.
   * Better use one of the addRow or addToRow methods.
   * 
   * @param aComponent The component to be added
   * @param obj The constraints, ignored
   * @param i The index, ignored
   */
  public void add(Component aComponent, Object obj, int i)
  {
    this.addRow((JComponent) aComponent);
  }

  /**
   * Switches both the outer and the inner panel
   * to transparent or opaque.
   * 
   * @param isOpaque true to set opaque
   */
  public void setOpaque(boolean isOpaque)
  {
    super.setOpaque(isOpaque);
	// setOpaque can be called by the superclass constructor before the inner panels exist;
	// mainPanel and insetPanel are created one after the other, so checking one suffices.
	if (mainPanel != null)
	{
	  mainPanel.setOpaque(isOpaque);
	  insetPanel.setOpaque(isOpaque);
	}
  }


  /** Sets the layout of this editor.
	  This is not possible here.
	  Is locked to BorderLayout and
	  setting this is ignored.
  */
  public void setLayout(LayoutManager mgr)
  {
  }

  /** Sets the border ot the editor
	  This is not possible here.
	  Setting this is ignored.
  */
  public void setBorder(Border border)
  {
  }

  /** Sets the background of the editor
	  This is not possible here.
	  Setting this is ignored.
  */
  public void setBackground(Color c)
  {
  }
}
