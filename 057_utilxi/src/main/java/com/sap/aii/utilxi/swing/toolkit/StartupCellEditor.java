package com.sap.aii.utilxi.swing.toolkit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 *             A basic startup cell editor.
 *             <p>
 */
public class StartupCellEditor extends DefaultCellEditor implements
    TableCellRenderer, ActionListener, KeyListener, FocusListener {

  /*------------------------------------------------------------*/
  /*                      *** Fields ***                        */
  /*------------------------------------------------------------*/

  /** The default render component. */
  protected JComponent renderComponent = null;

  protected Object value = null;

  /*------------------------------------------------------------*/
  /*                      *** Constructor ***                   */
  /*------------------------------------------------------------*/

  public StartupCellEditor( boolean editable ) {
    // The check box only satisfies the superclass constructor; editorComponent is replaced right
    // after.
    super( new JCheckBox() );

    editorComponent = new EditorStartupCell( true,
                                             editable );
    ( (EditorStartupCell) editorComponent ).addActionListener( this );
    ( (EditorStartupCell) editorComponent ).addKeyListener( this );
    ( (EditorStartupCell) editorComponent ).addFocusListener( this );

    // A separate, inactive instance is used for rendering, so painting cells never disturbs the
    // live editor.
    renderComponent = new EditorStartupCell( false,
                                             false );
    ( (EditorStartupCell) renderComponent ).addActionListener( this );
    ( (EditorStartupCell) renderComponent ).addKeyListener( this );
    // A single click starts editing.
    setClickCountToStart( 1 );
  }

  public StartupCellEditor() {
    this( false );
  }

  /*------------------------------------------------------------*/
  /*                   *** Cell editor methods ***              */
  /*------------------------------------------------------------*/

  @Override
  protected void fireEditingStopped() {
    super.fireEditingStopped();
  }

  @Override
  public Object getCellEditorValue() {
    // An editable editor returns the typed text; otherwise the value handed over when editing
    // started is returned.
    EditorStartupCell cell = (EditorStartupCell) editorComponent;
    return cell.editable ? cell.getText() : value;
  }

  /*------------------------------------------------------------*/
  /*                   *** Focus listener methods ***           */
  /*------------------------------------------------------------*/

  public void focusGained( FocusEvent e ) {
  }

  public void focusLost( FocusEvent e ) {
  }

  /*------------------------------------------------------------*/
  /*                 *** Cell renderer methods ***              */
  /*------------------------------------------------------------*/

  @Override
  public Component getTableCellEditorComponent( JTable table,
                                                Object value,
                                                boolean isSelected,
                                                int row,
                                                int column ) {
    // The value is stored so that getCellEditorValue can return it when editing stops.
    this.value = value;
    ( (EditorStartupCell) editorComponent ).setValue( value );
    editorComponent.setBorder( UIManager.getBorder( "Table.focusCellHighlightBorder" ) );

    return editorComponent;
  }

  /**
   * Returns a proper component for rendering.
   * 
   * @param table
   *          The <code>JTable</code> that is asking the renderer to draw.
   * @param value
   *          The value of the cell to be rendered. It is up to the specific renderer to interpret and draw the value. For example, a Boolean value of true might be rendered
   *          by a containing a CheckBox that is checked.
   * @param isSelected
   *          true if the cell is to be rendered with highlighting.
   * @param hasFocus
   *          If true, render cell appropriately.
   * @param row
   *          The row index of the cell being drawn. When drawing the header, value of row is -1.
   * @param column
   *          the column index of the cell being drawn.
   * @return Component to be used to display
   */
  public Component getTableCellRendererComponent( JTable table,
                                                  Object value,
                                                  boolean isSelected,
                                                  boolean hasFocus,
                                                  int row,
                                                  int column ) {

    ( (EditorStartupCell) renderComponent ).setValue( value );

    // The renderer copies the table colors and does not use the selection colors, so selected
    // cells look the same as other cells.
    renderComponent.setForeground( table.getForeground() );
    renderComponent.setBackground( table.getBackground() );

    if( hasFocus ) {
      renderComponent.setBorder( UIManager.getBorder( "Table.focusCellHighlightBorder" ) );
    } else {
      renderComponent.setBorder( null );
    }

    return renderComponent;
  }

  /*------------------------------------------------------------*/
  /*               *** Action listener methods ***              */
  /*------------------------------------------------------------*/

  public void actionPerformed( ActionEvent e ) {
  }

  /*------------------------------------------------------------*/
  /*                 *** Key listener methods ***               */
  /*------------------------------------------------------------*/

  public void keyPressed( KeyEvent e ) {

    //if pressed F4 Key, start action
    if( e.getKeyCode() == KeyEvent.VK_F4 ) {
      // F4 calls actionPerformed with a null event, so any override must accept null.
      actionPerformed( null );
    }
  }

  public void keyReleased( KeyEvent e ) {
  }

  public void keyTyped( KeyEvent e ) {
  }

  /*------------------------------------------------------------*/
  /*          *** Internal class EditorStartupCell ***          */
  /*------------------------------------------------------------*/

  public static class EditorStartupCell extends JPanel {

    /*------------------------------------------------------------*/
    /*                        *** Fields ***                      */
    /*------------------------------------------------------------*/

    private JComponent textComponent = null;
    private JButton button = null;
    private Object value = null;
    private boolean editable = false;

    /*------------------------------------------------------------*/
    /*                      *** Constructor ***                   */
    /*------------------------------------------------------------*/

    public EditorStartupCell( boolean active,
                              boolean editable ) {
      super();

      // The editable flag decides between a text field and a label; active only controls whether
      // the text field accepts input.
      if( editable ) {
        textComponent = new JTextField();
        ( (JTextField) textComponent ).setEditable( active );
      } else {
        textComponent = Guitilities.createLabel();
      }

      button = new JButton( ToolkitIcons.PERSONAL_HELP );

      setLayout( new BorderLayout() );
      add( textComponent,
           BorderLayout.CENTER );
      // Only the active instance (the editor) shows the button; the renderer shows text only.
      if( active ) {
        add( button,
             BorderLayout.EAST );
      }
      this.editable = editable;
    }

    /*------------------------------------------------------------*/
    /*                       *** Methods ***                      */
    /*------------------------------------------------------------*/

    public void setValue( Object val ) {
      value = val;
      // A null value is stored as an empty string, so getValue never returns null after setValue.
      if( value == null ) {
        value = "";
      }
      // This cast matches the component type chosen in the constructor by the same editable flag.
      if( editable ) {
        ( (JTextField) textComponent ).setText( value.toString() );
      } else {
        ( (JLabel) textComponent ).setText( value.toString() );
      }
    }

    public void addActionListener( ActionListener l ) {
      button.addActionListener( l );
    }

    @Override
    public void addFocusListener( FocusListener l ) {
      // Focus listeners go to the inner text component, not the panel, because that component
      // receives the focus.
      textComponent.addFocusListener( l );
    }

    public String getText() {
      if( editable ) {
        return ( (JTextField) textComponent ).getText();
      } else {
        return ( (JLabel) textComponent ).getText();
      }
    }

    public Object getValue() {
      return value;
    }

    public void setTfEditable( boolean bool ) {
      if( editable ) {
        ( (JTextField) textComponent ).setEditable( bool );
      }
    }

    @Override
    public void setForeground( Color c ) {
      super.setForeground( c );
      // This check is needed because JPanel's constructor can call setForeground before
      // textComponent exists.
      if( textComponent != null ) {
        textComponent.setForeground( c );
      }
    }

    @Override
    public void setBackground( Color c ) {
      super.setBackground( c );
    }
  } // end class EditorStartupCell
} // end class StartupCellEditor
