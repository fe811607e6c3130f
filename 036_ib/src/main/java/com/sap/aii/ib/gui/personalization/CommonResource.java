/*
 * Holds personalization settings shared by several UI components: the master language, the content
 * language and whether headers start expanded, each stored as a string property. Master-language
 * lookup combines the stored value with the configured content languages, and it falls back to the
 * only language or to an interactive chooser. getCustomizer builds one CommonCustomizer panel and
 * registers it for property changes. That panel loads the stored values into its combo box and
 * checkbox when it is created, on reset_all and on cancel, and it writes them back on
 * applySettings. Java serialization and deserialization of this resource are refused.
 */
package com.sap.aii.ib.gui.personalization;

import com.sap.aii.ib.client.translation.LanguageHandlingSupport;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.util.PropertyUtil;
import com.sap.aii.ib.gui.editor.LanguageUtil;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.EqualsUtil;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.framework.personalization.GeneralResource;
import com.sap.aii.utilxi.swing.framework.personalization.IResourceCustomizer;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayout2;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

import java.awt.Dimension;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * <P>
 * Object resources that are common to several UI components.
 */
public class CommonResource extends GeneralResource implements PropertyChangeListener {

  private static final long serialVersionUID = 42;

  final Logger log = Logger.getLogger(CommonResource.class);


  /*
  name of the property for storing the master language
  */
  private static final String  MASTER_LANGUAGE = "objectMasterLanguage";


  /*
  name of the property for storing the content language
  */
  public static final String  CONTENT_LANGUAGE = "objectContentLanguage";


  /*
  name of the property for the option of showing an expanded header at OD/RD/ID start
  */
  public static final String  START_HEADER_EXPANDED = "startHeaderExpanded";

  /*
  resource bundle
  */
  private static final String      RB = "com.sap.aii.ib.gui.personalization.rb_pers.";

  /**
   * The customizer is built on the first call only; later calls return that same panel and ignore
   * their owner argument. It is also registered to receive this resource's property-change events.
   */
  public IResourceCustomizer getCustomizer(JPanel owner) {
    if (customizer == null) {
      customizer = new CommonCustomizer(owner);
      getPropertyChangeSupport().addPropertyChangeListener(customizer);
    }
    return customizer;
  }
  
  /**
   * Float.MIN_VALUE is the smallest positive float, so this order is just above zero rather than
   * negative.
   */
  public float getOrder() {
    return Float.MIN_VALUE;
  }

  /**
   * Beyond the base reset, only the content language and the header flag are removed here; the
   * stored master language is not touched by this method.
   */
  public void reset(boolean withNotification) {
    super.reset(withNotification);

    setEnableNotification(withNotification);
    getProperties().remove(CONTENT_LANGUAGE);
    getProperties().remove(START_HEADER_EXPANDED);
    setEnableNotification(true);

    setDefault(true);
  }


  /*
  implementation of PropertyChangeListener
  */
  public void propertyChange(PropertyChangeEvent evt) {}


  public void setMasterLanguage(String lang) {
    setProperty(MASTER_LANGUAGE, lang);
   }
   
   
   /**
    * Returns the raw stored string, or null if no master language was ever set.
    */
   private String _getMasterLanguage() {
    return getProperties().getProperty(MASTER_LANGUAGE);
   }
   

  /**
   * The customizer treats a result equal to Language.UNDEFINED as "not set" and substitutes the
   * user default.
   */
  public Language getContentLanguage() {
    return Language.getLanguageByInternalCode(getProperties().getProperty(CONTENT_LANGUAGE));
  }
  
  /**
   * pLanguage must be non-null, because its internal code is read to build the stored value.
   */
  public void setContentLanguage(Language pLanguage) {
  	setProperty(CONTENT_LANGUAGE, pLanguage.getInternalCode());
  }
  
  
  /**
   * Uses the main frame as dialog owner and is not silent, so it may show messages or the language
   * chooser.
   */
  public Language getMasterLanguage() {
    return getMasterLanguage(Application.getInstance().getWindowManager().getMainJFrame(), false);
   }
  
  public Language getMasterLanguage(boolean silent) {
    return getMasterLanguage(Application.getInstance().getWindowManager().getMainJFrame(), silent);
   }
   
   
   /**
    * Resolution order: a stored value that matches a content language wins. Otherwise the count of
    * content languages decides: with 0 the result is null and an error is shown, with 1 that
    * language is returned and an info message is shown, and with more than 1 the user picks. In
    * silent mode no dialog appears, so with two or more languages and no stored match the result
    * is null.
    */
   private Language getMasterLanguage(Frame owner, boolean silent) {
   
    Language result = null;
    
    Language[] contentLanguages = PropertyUtil.getContentLanguages();
    if (contentLanguages == null) {
      // A null configuration becomes an empty array, so the loop and the switch treat it as the
      // zero-language case.
      contentLanguages = (Language[])Array.newInstance(Language.class, 0);
    }
    
    String persLangu = _getMasterLanguage();

    if ( persLangu != null ) {
      for (int i = 0; i < contentLanguages.length; i++ ) {
        if ( contentLanguages[i].toString().equals(persLangu) ) {
          result = contentLanguages[i];
          break;
        }
      }
    }
      
    if ( result == null ) {
      
      int test = contentLanguages.length;
      switch (test) {
        case 0:
          if (!silent) {
            IBMessages.showException(owner, null,
                                    new BaseException(BabelMessage.createString(RB+"NO_CONTENTLANGUAGE")));
            }
          break;
          
        case 1:
          result = contentLanguages[0];
          if (!silent) {
            IBMessages.showInfo(owner, BabelMessage.createString(RB+"ONLY_ONE_TITLE"),
                                      BabelMessage.createString(RB+"ONLY_ONE_CONTENTLANGUAGE", new Object[] {result.getDisplayText()}));
            }
          break;
          
        // With two or more languages the switch does nothing; the chooser below handles that case.
        default: // do nothing at the moment
          
      }

      // This is reached only when no stored value matched, so an existing valid preference never
      // opens the chooser.
      if ( !silent && ( test > 1 ) ) {
          
        LanguageChooser languChooser = new LanguageChooser(owner);
        languChooser.show();
            
        // Only a result code of 0 takes the chosen language; any other code leaves result null.
        if (languChooser.getResult() == 0) {
          result = languChooser.getMasterLanguage();
          
          // The choice is stored only when the chooser's personalization state is set. A save
          // failure is only logged, so the chosen language is still returned.
          if ( result!= null && languChooser.personalizationState() ) {
            setMasterLanguage(result.toString());
            try {
              PersonalizationManager.saveAll();
            } 
            catch (Exception ex) {
              log.warning("Problems saving personalization data", ex);
            }
          }
        }
      }
    }
    return result;
  }


  public void  setStartHeaderExpanded(boolean state) {
    setProperty(START_HEADER_EXPANDED, String.valueOf(state));
  }


  /**
   * A missing or non-String value yields true. A stored string other than "true" (in any letter
   * case) yields false through Boolean.valueOf.
   */
  public boolean isStartHeaderExpanded() {
    Object o = getProperties().getProperty(START_HEADER_EXPANDED);
    if (o instanceof String) {
      return Boolean.valueOf((String)o).booleanValue();
    }
    else {
      return true;  // the default: show a header
    }
  }

  /*
  -----------------------------------------------------------------------
  Inner Classes
  -----------------------------------------------------------------------
  */

  protected class CommonCustomizer extends GeneralCustomizer {

    private static final long serialVersionUID = 42;
    

    protected JComboBox langChooser;
    protected JCheckBox headerCheckbox;

    /**
    * overrides the constructor of GeneralCustomizer to call init() after construction
    */
    protected CommonCustomizer(JPanel owner) {
      // The base constructor runs first, then init builds edPanel and fills the controls.
      super(owner);
      init();
    }

    protected void initializeWithSettingsFromPersonalization() {
     initContentLanguage();
     initHeaderExpansion();
    }


    protected void init() {
      edPanel = Guitilities.createPanel();
      edPanel.setLayout(new TableLayout2(new int[] {1}, 60, 10, 4, 1, 5));

      // Four group boxes are stacked in rows 0 to 3 of a single column, in this order.
      edPanel.add(initPreferredContentLanguageEditor(), new TableLayoutConstraints(0, 0, false));
      edPanel.add(initAutocompletionEditor(), new TableLayoutConstraints(0, 1, false));
      edPanel.add(initAccessibilityModeEditor(), new TableLayoutConstraints(0, 2, false));
      edPanel.add(initHeaderExpansionEditor(), new TableLayoutConstraints(0, 3, false));
      
      // This must come after the editors are created, because it uses langChooser and
      // headerCheckbox.
      initializeWithSettingsFromPersonalization();
    }
    
    
    private JComponent initHeaderExpansionEditor () {
      GroupBox  box = GroupBoxFactory.getGroupBox(BabelMessage.createString(RB+"TIT_HEADER_EXPANDED"));
      box.getMainPanel().setLayout(TAB_LAYOUT);
      headerCheckbox = Guitilities.createCheckBox(BabelMessage.createString(RB+"CHK_HEADER_EXPANDED"), false);
      box.getMainPanel().add(headerCheckbox, new TableLayoutConstraints(0, 0));
      box.setCompactMode(true);
      box.setPreferredSize(new Dimension(1000,60));
      return box;
    }
    
    
    private void initHeaderExpansion() {
      headerCheckbox.setSelected(isStartHeaderExpanded());
    }
    
    
    private void initContentLanguage() {
      Language contentLang= getContentLanguage();
      // An undefined stored language is replaced only in the combo box, using the value returned
      // by setUserDefaultContentLang; this method writes no property itself.
      if (Language.UNDEFINED.equals(contentLang)) {
        contentLang= LanguageHandlingSupport.setUserDefaultContentLang();
      }
      langChooser.setSelectedItem(contentLang);
    }
    
    
    /*
    ************************************************************************
    Initialize the Preferred Content Language component.
    @return the component with a combo box for language setting.
    ************************************************************************
    */
    private JComponent initPreferredContentLanguageEditor() {

      GroupBox  groupBox = null;
      // The application id "DIRECTORY" selects a different group box title; any other id gets the
      // general title.
      if ("DIRECTORY".equals(ApplicationComponent.getApplicationId()))
        groupBox = GroupBoxFactory.getGroupBox(BabelMessage.createString(RB+"TIT_PREFERRED_CONT_LAN_DIR"));
      else
        groupBox = GroupBoxFactory.getGroupBox(BabelMessage.createString(RB+"TIT_PREFERRED_CONTENTLANGUAGE"));
      groupBox.getMainPanel().setLayout(new TableLayout2(new int[] {-80, -100}, 21, 1, 1, 4, 4));
      langChooser = LanguageUtil.createComboBox();
      groupBox.getMainPanel().add(langChooser, new TableLayoutConstraints(0, 0, true));

      return groupBox;
    }


    /**
    * implementation of PropertyChangeListener
    */
    public void propertyChange(PropertyChangeEvent e) {
      // Only the "reset_all" event is handled; for any other event, or a null one, the base
      // handler is not called and the controls are left as they are.
      if (e != null) {
        if ( e.getPropertyName().equals("reset_all") ) { // resetting all resources
          super.propertyChange( e );
          // After the base reset the controls are reloaded from the now-cleared properties, which
          // shows the defaults again.
          initContentLanguage();
          initHeaderExpansion();
        }
      }
    }

    
    public void applySettings() {
      // Base settings are applied first, then the two properties owned by this resource.
      super.applySettings();
      applySettingsForPropertyContentLanguage();
      applySettingsForPropertyStartHeaderExpansion();
    }
    
    public void cancel() {
      super.cancel();
      // Reloading from the stored properties discards any edits the user has not applied.
      initializeWithSettingsFromPersonalization();
    }

    
    private void applySettingsForPropertyContentLanguage() {
      Language selection = (Language)langChooser.getSelectedItem();
      // Nothing is written and no listener is notified unless the selection differs from the
      // stored language; for example, re-applying an unchanged selection sends no
      // PERSONALIZATION_CONTENT_LANGUAGE_CHANGED event.
      if (!EqualsUtil.isEqual(selection, getContentLanguage())) {
        setContentLanguage(selection);
        Application.getInstance().notifyFrameworkListeners("PERSONALIZATION_CONTENT_LANGUAGE_CHANGED", selection);
      }
    }
    
    
    private void applySettingsForPropertyStartHeaderExpansion() {
      boolean  selection = headerCheckbox.isSelected();
      // The property is rewritten only on a change, so an unchanged checkbox does not overwrite
      // the stored value (absent means true).
      if (!EqualsUtil.isEqual(selection, isStartHeaderExpanded()))
        setStartHeaderExpanded(selection);
    }
  }

  //-------- ---------- ---------- ---------- ---------- ----------
  public boolean isVisible () {return true;}
  //-------- ---------- ---------- ---------- ---------- ----------
  private void writeObject (ObjectOutputStream out) throws NotSerializableException {
    // Both serialization hooks throw immediately, so this resource can be neither written to nor
    // read from an object stream.
    throw new NotSerializableException (CommonResource.class.getName());
  }


  private void readObject (ObjectInputStream in) throws NotSerializableException {
    throw new NotSerializableException (CommonResource.class.getName());
  }
}
