/*
 * Shows a bordered panel in the custom attribute editor while a version conflict exists, with a
 * message area, a choose button and a row of buttons that switch between the active, colliding or
 * own, and merge versions. refresh() reads the CAConflictResolutionHandler taken from the view's
 * CustomMetaDataHandler and rebuilds the message text, button labels, enablement and border colour
 * from it. When the handler reports no conflict, refresh() hides the panel. One listener handles
 * all buttons: it either sets the handler's displayed version and reloads the view, or calls
 * accept(), and then refreshes the view.
 */
package com.sap.aii.ib.gui.editor.mme.ca.editor;

import com.sap.aii.ib.gui.editor.mme.CustomMetaDataView;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.framework.layouttemplates.VerticalBoxTemplate;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * This class implements the Panel added to the Editor when a version conflict exists for
 * the edited custom attribute.
 */
public class CAVersionConflictPanel extends VerticalBoxTemplate {


  /**
   * Prefix for resource keys; each text is looked up as RB plus a key, for example RB +
   * "BUTTON_CHOOSE".
   */
  private static final String RB = "com.sap.aii.ib.gui.editor.rb_XiDocument.";


  /**
   * Red marks a conflict with no resolving version yet; refresh() switches to GREEN_BORDER once
   * the handler reports it resolved.
   */
  private static final Border RED_BORDER = BorderFactory.createCompoundBorder(
      BorderFactory.createLineBorder( Color.red, 1 ),
      Guitilities.createEmptyBorder()
      );
  private static final Border GREEN_BORDER = BorderFactory.createCompoundBorder(
      BorderFactory.createLineBorder( Color.green, 1 ),
      Guitilities.createEmptyBorder()
      );
  
  
  /**
   * The handler is shared with the view's CustomMetaDataHandler rather than copied, so every
   * refresh() sees its current type, displayed version and resolving version.
   */
  private CAConflictResolutionHandler state;
  private JEditorPane messageComponent;
  private JPanel buttonPanel;
  private JButton showActiveButton;
  private JButton showCollidingButton;
  private JButton showMergeButton;
  private JButton acceptButton;
  private MyListener listener;
  private CustomMetaDataView cmDataView;

  /**
   * Creates the <code>VersionConflictPanel</code>. The panel is only visible while there is
   * a conflict.
   */
  public CAVersionConflictPanel( final CustomMetaDataView customMetaDataView ) {

    this.cmDataView = customMetaDataView;
    this.state = customMetaDataView.getCustomMetaDataHandler().getConflictHandler();
    // Stays hidden until refresh() finds a conflict.
    getPanel().setVisible( false );

    // == Init ==

    listener = new MyListener();
    buttonPanel = Guitilities.createPanel();

    buttonPanel.setLayout( new BoxLayout( buttonPanel, BoxLayout.X_AXIS ) );

    showActiveButton = Guitilities.createButton();
    showActiveButton.setText( BabelMessage.createString( RB + "BUTTON_SHOW_ACTIVE", new Object[0] ) );
    showActiveButton.addActionListener( listener );
    buttonPanel.add( showActiveButton );

    // This button gets no text here; refresh() labels it as the colliding version for an import
    // conflict and as the own version otherwise.
    showCollidingButton = Guitilities.createButton();
    showCollidingButton.addActionListener( listener );
    buttonPanel.add( Guitilities.createHorizontalStrut() );
    buttonPanel.add( showCollidingButton );

    showMergeButton = Guitilities.createButton();
    showMergeButton.setText( BabelMessage.createString( RB + "BUTTON_SHOW_NEW", new Object[0] ) );
    showMergeButton.addActionListener( listener );
    buttonPanel.add( Guitilities.createHorizontalStrut() );
    buttonPanel.add( showMergeButton );

    // The accept button is not placed in buttonPanel; it goes beside the message in messagePanel.
    acceptButton = Guitilities.createButton();
    acceptButton.setText( BabelMessage.createString( RB + "BUTTON_CHOOSE", new Object[0] ) );
    acceptButton.addActionListener( listener );

    // message Component
    messageComponent = Guitilities.createHTMLEditorPane();
    messageComponent.setEditable( false );

    JPanel messagePanel = new JPanel();
    messagePanel.setLayout( new BoxLayout( messagePanel, BoxLayout.X_AXIS ) );
    messagePanel.add( messageComponent );
    messagePanel.add( acceptButton );

    addComponent( messagePanel );
    addComponent( buttonPanel );

    // == Post Initializations ==
    getPanel().setBorder( RED_BORDER );
    // Runs last because refresh() touches every button and messageComponent, which must already
    // exist.
    refresh(); // Initialise panel
  }

  /**
   * Refresh this such that the current state (of the <code>CAConflictResolutionHandler</code>) is represented
   */
  public void refresh() {
    JPanel panel = getPanel();
    // On no conflict the old message and buttons are left as they were, only hidden.
    if ( state.getConflictType() == CAConflictResolutionHandler.TYPE_NOCONFLICT ) {
      panel.setVisible( false );
      return;
    }

    // Message Area
    MessageList message = new MessageList();

    // Add Header (1 = active, 2 = colliding, 3 = new merge version)
    switch ( state.getDisplayedVersion() ) {
      case 1 :
        message.add( BabelMessage.createBoldMessage( RB + "TITLE_ACTIVE_VERSION" ) );
        break;

      case 2 :
        // Code 2 means the imported colliding version for an import conflict and the user's own
        // change list version otherwise, so the title differs.
        if ( state.getConflictType() == CAConflictResolutionHandler.TYPE_IMPORT ) {
          message.add( BabelMessage.createBoldMessage( RB + "TITLE_COLLIDING_VERSION" ) );
        }
        else {
          message.add( BabelMessage.createBoldMessage( RB + "TITLE_OWN_VERSION" ) );
        }
        break;

      case 3 :
        message.add( BabelMessage.createBoldMessage( RB + "TITLE_NEW_VERSION" ) );
        break;

      default :
        message.add( BabelMessage.createBoldMessage( RB + "TITLE_UNKNOWN_VERSION" ) );
    }

    // Add description
    if ( state.getConflictType() == CAConflictResolutionHandler.TYPE_IMPORT ) {
      message.add( new BabelMessage( RB + "MSG_IMPORT_CONFLICT", new Object[0] ) );
    }
    else {
      message.add( new BabelMessage( RB + "MSG_FOREIGN_CONFLICT", new Object[0] ) );
    }

    // Add action hint & appropriate buttons
    if ( state.getConflictType() == CAConflictResolutionHandler.TYPE_IMPORT ) {
      showMergeButton.setVisible( true );
      showCollidingButton.setText( BabelMessage.createString( RB + "BUTTON_SHOW_COLLIDING", new Object[0] ) );
    }
    else {
      showMergeButton.setVisible( false );
      showCollidingButton.setText( BabelMessage.createString( RB + "BUTTON_SHOW_OWN", new Object[0] ) );
    }
    
    // Each show button is disabled for the version already displayed, and the merge button also
    // needs a merge version. Example: an import conflict showing version 2 with no merge version
    // enables only the active button.
    showActiveButton.setEnabled( state.getDisplayedVersion() != 1 );
    showCollidingButton.setEnabled( state.getDisplayedVersion() != 
        2 );
    showMergeButton.setEnabled( state.hasMergeVersion() 
      && state.getDisplayedVersion() != 3 );
    // Choosing is possible only until a resolving version exists; after that the button stays
    // disabled.
    acceptButton.setEnabled( ! state.isResolved() );

    // Add resolving information
    if( state.isResolved() ) {
      // A resolving code outside 1 to 3 adds no message, but the border still turns green.
      switch( state.getResolvingVersion() ) {
      case 1 :
        message.add( new BabelMessage( RB + "MSG_ACTIVE_CHOSEN", new Object[0] ) );
        break;
      case 2 :
        if ( state.getConflictType() == CAConflictResolutionHandler.TYPE_IMPORT ) {
          message.add( new BabelMessage( RB + "MSG_COLLIDING_CHOSEN", new Object[0] ) );
        }
        else {
          message.add( new BabelMessage( RB + "MSG_OWN_CHOSEN", new Object[0] ) );
        }
        break;
      case 3 :
        message.add( new BabelMessage( RB + "MSG_NEW_CREATED", new Object[0] ) );
        break;
      }
      getPanel().setBorder( GREEN_BORDER );
    }
    else {
      getPanel().setBorder( RED_BORDER );
    }
    
    // HTML output
    String msgString = "<html>" + message.toHTML() + "</html>";
    messageComponent.setText( msgString );
    
    panel.setVisible( true );
  }

  // == MEMBER CLASSES ==

  private class MyListener implements ActionListener {

    /**
     * Buttons are told apart by object identity of the event source.
     */
    public void actionPerformed( ActionEvent e ) {
      Object source = e.getSource();

      if ( source == showCollidingButton ) {
        // The handler's read() picks its merge selection from this code, so it is changed before
        // load(true).
        state.changeDisplayedVersion( 2 );
        try {
          cmDataView.getCustomMetaDataHandler().load( true );
          cmDataView.initCmDataView();
          cmDataView.initFromCMDataHandler();
        } catch ( PersistenceException e1 ) {
          // Only an exception with type flag 1 falls back to initFallBack(); other failures leave
          // the view as is, and refresh() still runs.
          if ( e1.isTypeFlagSet( 1 ) ) {
            cmDataView.initFallBack();
          }
        }
        cmDataView.refresh();
      }
      else if ( source == showActiveButton ) {
        state.changeDisplayedVersion( 1 );
        try {
          cmDataView.getCustomMetaDataHandler().load( true );
          // Only this branch clears the view before rebuilding it; the merge branch skips both
          // clearing and initCmDataView().
          cmDataView.clearCMDataView();
          cmDataView.initCmDataView();
          cmDataView.initFromCMDataHandler();
        } catch ( PersistenceException e1 ) {
          if ( e1.isTypeFlagSet( 1 ) ) {
            cmDataView.initFallBack();
          }
        }
        cmDataView.refresh();
      }
      else if ( source == showMergeButton ) {
        state.changeDisplayedVersion( 3 );
        try {
          cmDataView.getCustomMetaDataHandler().load( true );
          cmDataView.initFromCMDataHandler();
        } catch ( PersistenceException e1 ) {
          if ( e1.isTypeFlagSet( 1 ) ) {
            cmDataView.initFallBack();
          }
        }
        cmDataView.refresh();
      }
      else if ( source == acceptButton ) {
        // accept() either reverts the colliding version to the active one or selects the displayed
        // version through a command executed on the target document container.
        state.accept();
        cmDataView.refresh();
      }
    }
  }
}
