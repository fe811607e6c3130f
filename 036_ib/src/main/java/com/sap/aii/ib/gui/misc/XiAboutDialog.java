/*
 * Builds a modal about dialog that shows a picture specific to the running application, with an
 * HTML table of session, runtime and build details laid over it and a Close button. The
 * constructor picks the picture through getImageStringForApp and fills an HTML area from
 * createMessageTable. It then passes the picture, the text and the button to createPanel, which
 * stacks the picture and the text on two layers of a JLayeredPane. Build details come from the
 * login service's "BuildInfo" server information, so that service must be reachable when the
 * dialog is constructed. Closing through the button or the window frame disposes the dialog.
 */
package com.sap.aii.ib.gui.misc;

import com.sap.aii.ib.clsif.login.LoginService;
import com.sap.aii.ib.clsif.login.LoginServiceProvider;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.filter.FilterServiceProvider;
import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.ib.core.sysinfo.SystemInfo;
import com.sap.aii.utilxi.swing.toolkit.AccessibleHTMLArea;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 *  About box for the running application.
 */
public class XiAboutDialog extends JDialog {
  private static final long serialVersionUID = 1L;

// ============================================================================
// Constructors
// ============================================================================

  public XiAboutDialog(Frame owner, String title, String appTitle, String instanceId)    {
    // Passing true makes the dialog modal, so while it is showing it blocks input to the owner
    // frame until it is disposed.
    super(owner, title, true);
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

    // The image name depends on the running application id, and the "jpg" argument is passed along
    // with it to NWBasePanel.createGraphicsLabel.
    JLabel lpicture = NWBasePanel.createGraphicsLabel( getImageStringForApp(), "jpg");

    final AccessibleHTMLArea message = Guitilities.createHTMLEditorPane();

    String s = createMessageTable( appTitle, instanceId );
    message.setText(s );
    message.setEditable(false);
    message.setExtendedFocusing(true);
    message.setBorder(BorderFactory.createEmptyBorder() );
    // Moving the caret to the start makes the scroll pane open at the top of the table.
    message.setCaretPosition(0);

    final JButton button = Guitilities.createButton();
    button.setText(RB_appl.BUTTON_CLOSE.toString() );
    button.setSize(button.getPreferredSize() );
    button.setBackground(new Color(239,223,167) );
    // Registering the button as the root pane's default button lets Enter close the dialog
    // wherever focus is inside it.
    getRootPane().setDefaultButton(button);
    // Each time the window is activated, focus goes back to the Close button, so keyboard users
    // land on it again even after clicking into the text area.
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowActivated(WindowEvent e)      {
        button.requestFocus();
      }
    } );
    button.requestFocus();
    button.addActionListener(new ActionListener()      {
      @Override
      public void actionPerformed(ActionEvent e)      {
        dispose();
      }
    } );


    final JPanel contentPanel = createPanel(lpicture.getIcon(),  message, button );

    final int icoWidth = lpicture.getIcon().getIconHeight();
    final int icoHeight = lpicture.getIcon().getIconWidth();
    contentPanel.setSize(icoHeight,icoWidth);
    setSize(contentPanel.getPreferredSize() );

    getContentPane().add(contentPanel );
    setResizable(false);

    // pack sizes the dialog from the content's preferred size, which comes from the icon
    // dimensions that createPanel sets on the layered pane.
    pack();


  }

  /**
   * Maps the application id to an image resource name. DIRECTORY and PCK each get their own
   * picture, and any other id, including null, falls back to the default picture because the
   * literal is compared first.
   */
  private String getImageStringForApp() {
    String currentAppId = ApplicationComponent.getApplicationId();

    if ( "DIRECTORY".equals( currentAppId ) )
      return "NW_Integration_Builder_about_box";

    if ( "PCK".equals( currentAppId ) )
      return "NW_Partner_Connectivity_Kit_about_box";

    return "NW_Enterprise_Services_Builder_about_box";
  }

  /**
   * @param appTitle - title for the current running application
   * @param instanceId - instance id for the running session
   * @return - Text/html for the text box.
   */
  private String createMessageTable(String appTitle, String instanceId ) {
    StringBuffer buf = new StringBuffer();
    buf.append( "<html><body text='" + ColorFactory.getHTMLColorString(33) + "'>" +
                "<table  cellpadding=0 border=0 style='font-size:9px;font-family:arial;'>\n");

    // The server build properties are read once and reused for the node name and the four version
    // rows. A key missing from them is rendered as the text null, because getProperty returns null
    // and string concatenation prints it.
    LoginService loginHandler = LoginServiceProvider.getLoginService();
    SystemInfo info = loginHandler.getServerInformation("BuildInfo");
    Properties props = info.getProperties();

    String emptyRow = "<tr><td colspan=2></td></tr>";
    String headerRowStart = "<tr><th colspan=2>";
    String headerRowEnd = "</th></tr>\n";

    // Add session info to the html
    buf.append( headerRowStart + RB_appl.TITLE_SESSIONINFO + headerRowEnd );
    buf.append( "<tr><td>" + RB_appl.LABEL_APPLICATION + "&nbsp;"+ "</td>" +
                "<td>" + appTitle + "</td></tr>\n" );
    buf.append( "<tr><td>" + RB_appl.LABEL_USER + "&nbsp;" +"</td><td>" +
                SessionInformation.getInstance().getUserName() + "</td></tr>\n" );
    buf.append( "<tr><td>" + RB_appl.LABEL_USER_LANGUAGE + "&nbsp;" + "</td><td>" +
                SessionInformation.getInstance().getUserLanguage().getDisplayText() +"</td></tr>\n" );
    // The user filter row is added only when the running application is REPOSITORY, so the session
    // section has either five or six rows.
    if ( "REPOSITORY".equals( ApplicationComponent.getApplicationId() ) ) {
      buf.append( "<tr><td>" + RB_appl.LABEL_USER_FILTER + "&nbsp;" +  "</td>"+ "<td>" +
                  FilterServiceProvider.getFilterService().getFilterDefinition() +"</td></tr>\n" );
    }
    // A null instance id is shown as a question mark.
    buf.append( "<tr><td>" + RB_appl.LABEL_SERVER + "&nbsp;" + "</td><td>" +
                (instanceId == null ? "?" : instanceId) + "</td></tr>\n" );
    buf.append( "<tr><td>" + RB_appl.LABEL_SERVERNODE + "&nbsp;" + "</td><td>" +
                props.getProperty("SERVERDIRNAME") + "</td></tr>\n" );
    buf.append( emptyRow);

    // Add run time info to the html

    buf.append( headerRowStart + RB_appl.TITLE_RUNTIMEENV + headerRowEnd );
    // The Java version and vendor come from the client JVM's system properties, not from the
    // server.
    buf.append( "<tr><td>Java version:</td><td>" + System.getProperty("java.version") + "</td></tr>\n" );
    buf.append( "<tr><td>Java vendor:</td><td>" + System.getProperty("java.vendor") + "</td></tr>\n" );
    buf.append( emptyRow);

    // Add version info to the html
    buf.append( headerRowStart + RB_appl.TITLE_VERSION + headerRowEnd );
    buf.append( "<tr><td>" + RB_appl.VERSION_SERVICE_PACK_LABEL + "</td><td>" +
                props.getProperty("build.SP-Number") + "</td></tr>\n" );
    buf.append( "<tr><td>" + RB_appl.VERSION_RELEASE_LABEL + "</td><td>" +
                props.getProperty("build.make.rel") + "</td></tr>\n" );
    buf.append( "<tr><td>" + RB_appl.VERSION_LATEST_CHANGE_LABEL + "</td><td>" +
                props.getProperty("build.latest.change") + "</td></tr>\n" );
    buf.append( "<tr><td>" + RB_appl.VERSION_SYNC_TIME_LABEL + "</td><td>" +
                props.getProperty("build.sync.time") + "</td></tr>\n" );



    // finish buffer
    buf.append( "</table></body></html>\n" );


    return buf.toString();
  }

  /**
   * Stacks the picture and the text on a JLayeredPane. The icon fills layer 0, and a transparent
   * GridBag text panel of the same size sits on layer 1 above it. The pane's preferred size is the
   * icon size, and that size is what the dialog is packed to.
   */
  private JPanel createPanel(Icon ico,
                             AccessibleHTMLArea message, JButton button) {

    final JPanel panel     = new JPanel();
    final JLayeredPane layeredPane = new JLayeredPane();
    layeredPane.setBorder(BorderFactory.createEmptyBorder() );
    layeredPane.setOpaque(false);
    layeredPane.setPreferredSize(new Dimension(ico.getIconWidth(),
        ico.getIconHeight() ));

    final JLabel pix       = new JLabel(ico);

    // JLayeredPane has no layout manager, so each child gets an explicit size equal to the icon;
    // without it the child would have zero size and would not paint.
    pix.setSize(layeredPane.getPreferredSize() );
    pix.setOpaque(true);
    layeredPane.add(pix, new Integer(0));

    final JPanel textPanel = new JPanel();
    textPanel.setLayout(new GridBagLayout() );

    // The HTML area is transparent, and the scroll pane's children are painted white below, which
    // gives the text a white box on top of the picture.
    message.setOpaque(false);
    final JScrollPane scroll    = new JScrollPane(message);
    scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scroll.setPreferredSize(new Dimension(460, 100));

    scroll.setBorder(BorderFactory.createEmptyBorder() );
    scroll.setOpaque(true);

    // A scroll pane's components include its viewport and scroll bars, and setting each one's
    // background to white keeps them from showing the default background.
    for (Component c : scroll.getComponents()) {
      if (c != null) {
        c.setBackground(Color.WHITE);
      }
    }


    JLabel copyRightLabel = Guitilities.createLabel( NWBasePanel.COPYRIGHT_TEXT );
    copyRightLabel.setPreferredSize( copyRightLabel.getPreferredSize() );

    Font f = copyRightLabel.getFont();
    if ( f != null ) {
      f = f.deriveFont( Font.PLAIN, 10f );
    } else {
      f = new Font( "Dialog", Font.PLAIN, 10 );
    }

    copyRightLabel.setFont( f );
    copyRightLabel.setOpaque( false );


    // The top inset pushes the text box 168 pixels down from the top edge of the picture and 20
    // pixels in from the left.
    textPanel.add(scroll,
        new GridBagConstraints(0, 0, 1, 1, 0.1, 0.1,
           GridBagConstraints.NORTHWEST,
           GridBagConstraints.NONE,
           new Insets(168,20,0,0), 0, 0));

    textPanel.add(copyRightLabel,
        new GridBagConstraints(0, 1, 1, 1, 0.1, 0.1,
           GridBagConstraints.NORTHWEST,
           GridBagConstraints.NONE,
           new Insets(0,20,20,0), 0, 0));

    textPanel.add(button,
        new GridBagConstraints(0, 1, 1, 1, 0.1, 0.1,
           GridBagConstraints.SOUTHEAST,
           GridBagConstraints.NONE,
           new Insets(0,0,6,10), 0, 0));


    textPanel.setSize(layeredPane.getPreferredSize() );
    textPanel.setOpaque(false);

    // Layer 1 is above the picture's layer 0, so the text panel paints on top of the picture.
    layeredPane.add(textPanel, new Integer(1));

    panel.setLayout(new GridBagLayout() );
    panel.add(layeredPane, new GridBagConstraints() );

    return panel;



  }


}
