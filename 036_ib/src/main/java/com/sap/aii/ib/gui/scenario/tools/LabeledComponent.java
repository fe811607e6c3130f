package com.sap.aii.ib.gui.scenario.tools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
    LabeledComponent essential combines a component with its prefix label.
*/
public class LabeledComponent extends JComponent {
    
    private JLabel                label;
    private JComponent          content;
    
    /**
    <p>Construct a labeled input component.
        @param text the label text
        @param labelWidth requested width of the label - default = 0
        @param component the JComponent to display
        @param fill Standard GridBagConstraint fill mode
        @param componentWidth requested width of the component
    */
    public LabeledComponent( String text, int labelWidth, JComponent component, int fill, int componentWidth ) {
        // Two trailing spaces keep a gap between label text and component.
        this.label = new JLabel( text+"  " );
        label.setLabelFor( component );
        if ( labelWidth > 0 ) {
            Dimension dim = label.getPreferredSize();
            Dimension redim = new Dimension( labelWidth, dim.height );
            label.setPreferredSize( redim );
            label.setMinimumSize( redim );
        }
        
        this.content = component;
        if ( componentWidth > 0 ) {
            Dimension dim = content.getPreferredSize();
            Dimension redim = new Dimension( componentWidth, dim.height );
            content.setPreferredSize( redim );
            content.setMinimumSize( redim );
            // A fixed component width turns off fill so the requested width is kept.
            fill = 0;
        }
        
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        setLayout( layout );
        
        c.insets = new Insets( 0, 0, 0, 0 );
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridheight = 1;
        c.gridwidth = 1;
        add( label, c );
        // A fill of -1 means stretch horizontally and take the rest of the row.
        if ( fill == -1 ) {
            c.fill = GridBagConstraints.HORIZONTAL;
            c.gridwidth = GridBagConstraints.REMAINDER;
        }
        else {
            c.fill = fill;
        }
        c.gridx = GridBagConstraints.RELATIVE;
        // Only the component gets extra width; the label keeps its preferred size.
        c.weightx = 1.0;
        add( content, c );
    }
    
    /**
        Construct a labeled input component.
        @param text the label text
        @param labelWidth requested width of the label - default = 0
        @param component the JComponent to display
        @param fill Standard GridBagConstraint fill mode
    */
    public LabeledComponent( String text, int labelWidth, JComponent component, int fill ) {
        this( text, labelWidth, component, fill, 0 );
    }
    
    /**
        Construct a labeled input component.
        @param text the label text
        @param labelWidth requested width of the label - default = 0
        @param component the JComponent to display
    */
    public LabeledComponent( String text, int labelWidth, JComponent component ) {
        this( text, labelWidth, component, -1, 0 );
    }
    
    /**
        Construct a labeled input component.
        @param text the label text
        @param component the JComponent to display
        @param compWidth preferred width of the component
    */
    public LabeledComponent( String text, JComponent component, int compWidth ) {
        this( text, 0, component, -1, compWidth );
    }
    
    /**
        Construct a labeled input component.
        @param text the label text
        @param component the JComponent to display
    */
    public LabeledComponent( String text, JComponent component ) {
        this( text, 0, component, -1, 0 );
    }
    
    /**
        Gets the label prefixing the component.
        @return JLabel
    */
    public JLabel getLabel() {
        return this.label;
    }
    
    /**
        Set label style to normal or bold script.
        @param labelStyle: true - bold
    */
    public void setBoldLabel( boolean labelStyle ) {
        if ( labelStyle == true ) {
            Font font = label.getFont();
            Font bold = font.deriveFont( Font.BOLD );
            label.setFont( bold );
        }
        else { // normal
            Font font = label.getFont();
            Font plain = font.deriveFont( Font.PLAIN );
            label.setFont( plain );
        }
    }
    
    /**
        Setting the label width.
        @param width new width for label text
    */
    public void setLabelWidth( int width ) {
        Dimension dim = label.getPreferredSize();
        // Only the width changes; the label keeps its preferred height.
        dim.setSize( width, dim.height );
        label.setPreferredSize( dim );
        label.setMinimumSize( dim );
    }
    
    /**
        Gets the component behind the text.
        @return JComponent
    */
    public JComponent getContent() {
        return this.content;
    }
    
}
