package com.sap.aii.ib.gui.scenario.tools;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.toolkit.JFocusablePanel;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBoxLayout;

import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
    
    Action Control
*/
public class ActionControl extends JFocusablePanel {
    
    /**
     * Prefix for resource keys; the label keys below are appended to it.
     */
    private static final String        RB = "com.sap.aii.ib.gui.scenario.tools.rb_tools.";
    private JTextField        actionName = new JTextField();
    private JTextField          roleName = new JTextField();
    private JTextField     componentName = new JTextField();
    
  
    private GroupBox                 box;
    private String                 title;
    
    
    /**
        Construct with default look.
    */
    public ActionControl() {
        title = "";
        init();
    }
    
    /**
        Construct with given title in look.
        @param title groupbox title in look
    */
    public ActionControl( String title ) {
        this.title = title;
        init();
    }
    
    /**
        Construct with given parameters.
        @param title groupbox title in look
        @param name action name to display
        @param role role name to display
        @param comp component name to display
    */
    public ActionControl( String title, String name, String role, String comp ) {
        this.title = title;
        // The fields are filled before init, which works because they are created in their
        // declarations, not in init.
        setName( name );
        setRole( role );
        setComponent( comp );
        init();
    }
    
    /**
        Set the title in look.
        @param title groupbox title in look
    */
    public void setTitle( String title ) {
        this.title = title;
        // Requires init to have built the box first; every constructor calls init, so this holds
        // after construction.
        box.setTitle( title );
    }
    
    /**
        Sets the name to display - overwrites inherited method!
        @param name action name to display
    */
    @Override
    public void setName( String name ) {
        // A null name shows as an empty field instead of being passed on.
        actionName.setText( name != null ? name : new String() );
    }
    
    /**
        Sets the role to display.
        @param role role name to display
    */
    public void setRole( String role ) {
        roleName.setText( role != null ? role : new String() );
    }
    
    /**
        Sets the component to display.
        @param comp component name to display
    */
    public void setComponent( String comp ) {
        componentName.setText( comp != null ? comp : new String() );
    }

    /**
        Clears all entry fields.
    */
    public void setEmpty() {
        actionName.setText( "" );
        roleName.setText( "" );
        componentName.setText( "" );
    }
    
    // initialize
    protected void init() {
        // One-by-one grid so the group box fills the whole panel.
        setLayout( new GridLayout( 1, 1 ) );
        
        JPanel form = new JPanel();
        // Three rows with three pixels of vertical gap, one per labeled field.
        form.setLayout( new GridLayout( 3, 1, 0, 3 ) );
        
        box = GroupBoxFactory.getGroupBox( title );
        box.setLayout( new GridLayout( 1, 1 ) );
        box.setLayer( 4 );
        
        // The fields only display values and never accept user input.
        actionName.setEditable( false );
        roleName.setEditable( false );
        componentName.setEditable( false );
     
        LabeledComponent   action = new LabeledComponent( BabelMessage.createString(RB+"LABEL_ACTION", new Object[0]), actionName );
        LabeledComponent     role = new LabeledComponent( BabelMessage.createString(RB+"LABEL_ROLE", new Object[0]), roleName );
        LabeledComponent component = new LabeledComponent( BabelMessage.createString(RB+"LABEL_COMPONENT", new Object[0]), componentName );
        
        // Grouping gives all three labels the width of the widest, so the fields line up.
        LabeledComponentGroup lcg = new LabeledComponentGroup();
        lcg.add( action );
        lcg.add( role );
        lcg.add( component );
        
        form.add( action );
        form.add( role );
        form.add( component );
        
        // Uses the background of layer 4 to match the layer set on the box.
        form.setBackground( GroupBoxLayout.getBackgroundColor( 4 ) );
        
        box.add( form );
        add( box );
    }
    
}
