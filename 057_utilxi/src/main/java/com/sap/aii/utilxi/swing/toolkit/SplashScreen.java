package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.misc.api.ExceptionUtil;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 *             Shows a splash screen at applications start up.
 *             <p>
 */
public class SplashScreen extends JWindow {

  /*------------------------------------------------------------*/
  /*                        *** Fields ***                      */
  /*------------------------------------------------------------*/

  private String versionInfo = null;
  private String copyRightInfo = null;

  /** Shared class loader used to load the splash image. */
  private static ClassLoader loader = null;

  /*------------------------------------------------------------*/
  /*                      *** Methods ***                       */
  /*------------------------------------------------------------*/

  private static ImageIcon loadImageIcon( final String filename ) {
    ImageIcon icon = null;

    // The class loader is looked up on first use and then kept in a static field for all
    // instances.
    if( loader == null ) {
      loader = SplashScreen.class.getClassLoader();
    }

    // The name is resolved as a class path resource, not as a file system path.
    URL url = loader.getResource( filename );

    // A missing resource gives null, and the constructor then builds no window at all.
    if( url != null ) {
      icon = new ImageIcon( url );
    }

    return icon;
  }

  /*------------------------------------------------------------*/
  /*                     *** Constructor ***                    */
  /*------------------------------------------------------------*/

  /**
   * Constructs a new instance of this class.
   * 
   * @param filename
   *          the filename of the splash screen image
   * @param versionInfo
   *          the version info that should be displayed on the SplashScreen
   * @param copyRightInfo
   *          the copy right info should be displayed of the SplashScreen
   */
  public SplashScreen( final String filename,
                       final String versionInfo,
                       final String copyRightInfo ) {
    this( filename,
          60000,
          versionInfo,
          copyRightInfo );
  }

  /**
   * Constructs a new instance of this class. Defining a default wait time of 60 seconds.
   * 
   * @param filename
   *          the filename of the splash screen image
   */
  public SplashScreen( final String filename ) {
    this( filename,
          60000,
          "",
          "" );
  }

  /**
   * Constructs a new instance of this class.
   * 
   * @param filename
   *          the filename of the splash screen image
   * @param waitTime
   *          the wait time in milliseconds
   */
  public SplashScreen( final String filename,
                       final int waitTime ) {
    this( filename,
          waitTime,
          "",
          "" );
  }

  /**
   * Disallow default constructor by declare it protected
   */
  @SuppressWarnings("unused")
  protected SplashScreen() {

  }

  /**
   * Constructs a new instance of this class.
   * 
   * @param filename
   *          the filename of the splash screen image
   * @param versionInfo
   *          the version info that should be displayed on the SplashScreen
   * @param copyRightInfo
   *          the copy right info should be displayed of the SplashScreen
   * @param waitTime
   *          the wait time in milliseconds
   */
  public SplashScreen( final String filename,
                       final int waitTime,
                       final String versionInfo,
                       final String copyRightInfo ) {
    // These fields must be set before createPanel, because the labels read them through the
    // getters.
    this.versionInfo = versionInfo;
    this.copyRightInfo = copyRightInfo;

    Icon ico = loadImageIcon( filename );

    // Without an icon, nothing is shown and no timer thread is started, so the window stays
    // hidden.
    if( ico != null ) {

      // -------------------------------
      // Build up default panel
      // -------------------------------
      JPanel contentPanel = createPanel( ico );

      // Center window on user screen
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      int iconHeight = ico.getIconHeight();
      int iconWidth = ico.getIconWidth();

      contentPanel.setSize( iconWidth,
                            iconHeight );

      getContentPane().add( contentPanel );

      pack();

      setSize( contentPanel.getPreferredSize() );

      // The window is centered using the icon size. For example, a 1920x1080 screen and a 400x300
      // icon give a location of (760, 390).
      setLocation( screenSize.width / 2 - ( iconWidth / 2 ),
                   screenSize.height / 2 - ( iconHeight / 2 ) );

      // -------------------------------
      // Add listeners
      // -------------------------------

      // Close it on click
      addMouseListener( new MouseAdapter() {

        @Override
        public void mousePressed( MouseEvent e ) {
          // A click closes the splash before the timer runs out; close() later finds it invisible
          // and does nothing.
          setVisible( false );
          dispose();
        }
      } );

      addWindowListener( new WindowAdapter() {

        @Override
        public void windowDeactivated( WindowEvent e ) {
          // These listeners keep the splash in front whenever it loses or gains focus or changes
          // state.
          toFront();
        }

        @Override
        public void windowStateChanged( WindowEvent e ) {
          toFront();
        }

        @Override
        public void windowGainedFocus( WindowEvent e ) {
          toFront();
        }

        @Override
        public void windowLostFocus( WindowEvent e ) {
          toFront();
        }

      } );

      // -------------------------------
      //  Starts thread to wait specified time, then close yourself
      // -------------------------------

      // the runnable that will wait for the specified time in ms,
      // then call the closer 
      final int pause = waitTime;

      final Runnable closerRunner = new Runnable() {

        public void run() {
          close();
        }
      };

      final Runnable waitRunner = new Runnable() {

        public void run() {
          try {
            // This sleep runs on the separate SplashThread, so the event dispatch thread is not
            // blocked.
            Thread.sleep( pause );
            // Make sure call close from event dispatch thread 
            SwingUtilities.invokeAndWait( closerRunner );
          } catch( Exception e ) {
            // An interrupted sleep or a failure during close is passed on and ignored, so the
            // splash may stay open until it is clicked.
            ExceptionUtil.handleIgnoredException( e );
          }
        }
      };

      // The window is shown before the timer starts, so the wait time counts from when it appears.
      setVisible( true );

      Thread splashThread = new Thread( waitRunner,
                                        "SplashThread" );
      splashThread.start();
    }
  }

  /*------------------------------------------------------------*/
  /*                      *** Methods ***                       */
  /*------------------------------------------------------------*/

  /**
   * If showing, close it.
   */
  public void close() {

    // The visibility check makes a second call harmless, whether it comes from a click or from the
    // timer.
    if( isVisible() ) {
      setVisible( false );
      dispose();
    }
  }

  private JPanel createPanel( Icon ico ) {
    JPanel panel = new JPanel();

    JLayeredPane layeredPane = new JLayeredPane();
    layeredPane.setBorder( BorderFactory.createEmptyBorder() );
    layeredPane.setOpaque( false );
    layeredPane.setPreferredSize( new Dimension( ico.getIconWidth(),
                                                 ico.getIconHeight() ) );

    JLabel backgroundLabel = new JLabel( ico );
    // The background label has an explicit size because a JLayeredPane has no layout manager.
    backgroundLabel.setSize( layeredPane.getPreferredSize() );
    backgroundLabel.setOpaque( true );
    // Layer 0 is the image; the text panel goes on layer 1 so that it is drawn on top of it.
    layeredPane.add( backgroundLabel,
                     new Integer( 0 ) );

    JLabel versionInfo = Guitilities.createLabel( getversionInfo() );
    JLabel copyRightInfo = Guitilities.createLabel( getCopyRightInfo() );

    versionInfo.setPreferredSize( layeredPane.getPreferredSize() );

    Font versionFont = versionInfo.getFont();

    if( versionFont != null ) {
      versionFont = versionFont.deriveFont( Font.BOLD,
                                            11F );
    } else {
      versionFont = new Font( "Dialog",
                              Font.BOLD,
                              11 );
    }

    versionInfo.setFont( versionFont );
    versionInfo.setOpaque( false );

    copyRightInfo.setPreferredSize( copyRightInfo.getPreferredSize() );

    Font copyRightFont = copyRightInfo.getFont();

    if( copyRightFont != null ) {
      copyRightFont = copyRightFont.deriveFont( Font.PLAIN,
                                                10F );
    } else {
      copyRightFont = new Font( "Dialog",
                                Font.PLAIN,
                                10 );
    }

    copyRightInfo.setFont( copyRightFont );
    copyRightInfo.setOpaque( false );

    JPanel textPanel = new JPanel();
    textPanel.setLayout( new GridBagLayout() );
    textPanel.add( versionInfo,
                   new GridBagConstraints( 0,
                                           0,
                                           1,
                                           1,
                                           0.1,
                                           0.1,
                                           GridBagConstraints.NORTHWEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets( 90,
                                                       30,
                                                       0,
                                                       0 ),
                                           0,
                                           0 ) );
    textPanel.add( copyRightInfo,
                   new GridBagConstraints( 0,
                                           1,
                                           1,
                                           1,
                                           0.1,
                                           0.1,
                                           GridBagConstraints.SOUTHWEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets( 12,
                                                       30,
                                                       25,
                                                       0 ),
                                           0,
                                           0 ) );
    // The text panel also has to be sized by hand so that it covers the same area as the image.
    textPanel.setSize( layeredPane.getPreferredSize() );
    textPanel.setOpaque( false );
    layeredPane.add( textPanel,
                     new Integer( 1 ) );

    panel.setLayout( new GridBagLayout() );
    panel.add( layeredPane,
               new GridBagConstraints() );

    return panel;
  }

  /**
   * @return the copyRightInfo
   */
  private String getCopyRightInfo() {

    if( copyRightInfo != null ) {
      return copyRightInfo;
    } else {
      return null;
    }
  }

  /**
   * @return the versionInfo
   */
  private String getversionInfo() {

    if( versionInfo != null ) {
      return versionInfo;
    } else {
      return null;
    }
  }
} // end class SplashScreen
