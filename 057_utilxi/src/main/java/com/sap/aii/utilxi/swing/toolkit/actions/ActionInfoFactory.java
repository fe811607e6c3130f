package com.sap.aii.utilxi.swing.toolkit.actions;

import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * The class ActionInfoFactory is an implementation of the
 * <code>Singleton</code> design pattern. There is exactly one instance of
 * this class regardless how often the <code>getInstance()</code> method of
 * this class has been called. Therefore no public constructor is available.
 * 
 * The class ActionInfoFactory provides access to properties defined in the
 * ResourceBundles com.sap.aii.utilxi.swing.toolkit.actions.actions and
 * com.sap.aii.utilxi.swing.toolkit.actions.rb_actions. To get access to single
 * actions the methods <code> getActionInfo </code> or
 * <code> setActionProperties </code> can be used.
 * 
 * Getting properties of single actions
 * 
 * You can either use the getActionInfo method that will return an ActionInfo
 * object, or fill an action immediately by using the setActionProperties
 * method, which will return the Action object.
 * 
 * First way:
 * 
 * ActionInfoFactory instance = ActionInfoFactory.getInstance();
 * ActionInfo info = instance.getActionInfo(null, "DEMODEMO", Locale.ENGLISH);
 * action.putValue(Action.NAME, info.getCaption());
 * ...
 * 
 * Second way:
 * 
 * ActionInfoFactory instance = ActionInfoFactory.getInstance();
 * instance.setActionProperties(null, "DEMODEMO", action, Locale.ENGLISH);
 * 
 * How actions are defined
 * 
 * The name of an action is used as the basis for all properties of that
 * action - like an ID -, expanded by a string that denotes the exact
 * property. The name and the string denoting the property are separated by a
 * '.', e.g. DEMODEMO.CAPTION=A caption for the demo action
 * 
 * Caption, short description and long description are read from the
 * rb_actions bundle; action command, mnemonic, accelerator and icons are read
 * from the actions bundle.
 * 
 * A context can be put in front of the action name, separated by a '$', e.g.
 * INFO$DEMODEMO.ICON=INFO_DEMO_ICON
 * 
 * Keys starting with '_' are not treated as action keys.
 * 
 * Icons are represented by names which are resolved by the IconFactory.
 */
public class ActionInfoFactory
{
   protected static final Logger logger =
       Logger.getLogger(ActionInfoFactory.class);

   public static final char CONTEXT_SEPARATOR = '$';
   public static final char PROPERTY_SEPARATOR = '.';
   public static final char SYSTEM_PREFIX = '_';

   // Action definition properties
   public static final String CAPTION_PROPERTY = "CAPTION";
   public static final String ACTIONCMD_PROPERTY = "ACTIONCMD";
   public static final String ICON_PROPERTY = "ICON";
   public static final String PRESSED_ICON_PROPERTY = "IPRESSED";
   public static final String ROLLOVER_ICON_PROPERTY = "IROLLOVER";
   public static final String SELECTED_ICON_PROPERTY = "ISELECTED";
   public static final String DISABLED_ICON_PROPERTY = "IDISABLED";
   public static final String SHORT_DESCRIPTION_PROPERTY = "SHORTDESC";
   public static final String LONG_DESCRIPTION_PROPERTY = "LONGDESC";
   public static final String MNEMONIC_PROPERTY = "MNEMONIC";
   public static final String ACCELERATOR_PROPERTY = "ACCEL";

   // the singleton instance
   private static ActionInfoFactory _instance = null;

   // names of the resource bundles
   public static final String I18NBUNDLE =
       "com.sap.aii.utilxi.swing.toolkit.actions.rb_actions";
   public static final String BUNDLE =
       "com.sap.aii.utilxi.swing.toolkit.actions.actions";

   /**
    * Returns an instance of this factory.
    * 
    * @return the singleton instance of this class
    */
   public static synchronized ActionInfoFactory getInstance()
   {
      if (_instance == null) {
         _instance = new ActionInfoFactory();
      }
      return _instance;
   }

   /** Default (empty) constructor. */
   private ActionInfoFactory()
   {
   }

   /**
    * Creates a new information container for the action with the name
    * <code>name</code> and locale-specific information of the specified
    * <code>locale</code>.
    * 
    * @param context the context of the Action
    * @param name The name of the action.
    * @param locale The locale to be used to find the ressource bundle
    * @return An information container; properties that could not be found
    *         are left unset.
    */
   public ActionInfo getActionInfo(String context, String name, Locale locale)
   {
      ActionInfo cmp = new ActionInfo();
      String key = buildBaseKey(context, name);

      cmp.setContext(context);
      cmp.setActionName(name);

      // caption !!
      try {
         // Caption is the only property whose absence is logged as a warning; all other missing
         // properties are ignored and stay null.
         cmp.setCaption(getCaption(key, locale));
      } catch (MissingResourceException e) {
         logger.warning(key, e);
      }
      // action command
      try {
         cmp.setActionCommand(getCmd(key, locale));
      } catch (MissingResourceException e) {
         ExceptionUtil.handleIgnoredException(e);
      }
      // mnemonic
      try {
         cmp.setMnemonic(getMnemonic(key, locale));
      } catch (MissingResourceException e) {
         ExceptionUtil.handleIgnoredException(e);
      }
      // accelerator
      try {
         cmp.setAccelerator(getAccelerator(key, locale));
      } catch (MissingResourceException e) {
         ExceptionUtil.handleIgnoredException(e);
      }
      // icons
      cmp = setIcons(key, cmp, locale);
      // description
      try {
         cmp.setShortDescription(getShortDescription(key, locale));
      } catch (MissingResourceException e) {
         ExceptionUtil.handleIgnoredException(e);
      }
      try {
         cmp.setLongDescription(getLongDescription(key, locale));
      } catch (MissingResourceException e) {
         ExceptionUtil.handleIgnoredException(e);
      }
      return cmp;
   }

   /**
    * Returns an accelerator for the action with the given
    * <code>caption</code>.
    * 
    * @param context the context of the Action
    * @param caption The caption of the action.
    * @param locale The locale to be used to find the ressource bundle
    * @return Returns an accelerator for the specified action.
    */
   public KeyStroke getAccelerator(String context, String caption,
                                   Locale locale)
   {
      String key = buildBaseKey(context, caption);
      return getAccelerator(key, locale);
   }

   /**
    * Returns a mnemonic (character) for the action with the given
    * <code>caption</code>.
    * 
    * @param context the context of the Action
    * @param caption The caption of the action
    * @param locale The locale to be used to find the ressource bundle
    * @return Returns a mnemonic for the specified action.
    */
   public Character getMnemonic(String context, String caption, Locale locale)
   {
      String key = buildBaseKey(context, caption);
      return getMnemonic(key, locale);
   }

   /**
    * Returns an icon for the action with the given <code>caption</code>.
    * 
    * @param context the context of the Action
    * @param caption The caption of the action.
    * @param locale The locale to be used to find the ressource bundle
    * @return Returns an icon for the specified action.
    */
   public ImageIcon getImageIcon(String context, String caption, Locale locale)
   {
      ImageIcon icon = null;
      String key = buildBaseKey(context, caption);
      SAPIcon ic;

      ic = getIcon(key, ICON_PROPERTY, locale);
      if (ic != null) {
         icon = ic.getImageIcon();
      }
      return icon;
   }

   /**
    * Sets some of the properties of an <code>Action</code>.
    * <P>
    * Sets the action's caption, description, command, icon, mnemonic, and
    * accelerator properties.
    * 
    * @param context the context of the Action
    * @param caption The caption of the action.
    * @param action The action to be initialised.
    * @param locale The language-specific locale.
    */
   public Action setActionProperties(String context, String caption,
                                     Action action, Locale locale)
   {
      ActionInfo cmp = getActionInfo(context, caption, locale);

      String tmp = null;

      // the caption
      action.putValue(Action.NAME, cmp.getCaption());

      // short description extended by the accelerator string
      String accString = "";
      KeyStroke acc = cmp.getAccelerator();
      if (acc != null) {
         accString = getAcceleratorAsString(acc);
      }
      tmp = cmp.getShortDescription();
      if (tmp != null) {
         // The accelerator text is added to the tooltip after one space. With no accelerator,
         // accString stays "", so the value still ends in a trailing space.
         action.putValue(Action.SHORT_DESCRIPTION, tmp + " " + accString);
      }
      // long description
      tmp = cmp.getLongDescription();
      if (tmp != null) {
         action.putValue(Action.LONG_DESCRIPTION, tmp);
      }
      // action command
      tmp = cmp.getActionCommand();
      if (tmp != null) {
         action.putValue(Action.ACTION_COMMAND_KEY, tmp);
      }
      // small icon
      ImageIcon icon = cmp.getIcon();
      if (icon != null) {
         action.putValue(Action.SMALL_ICON, icon);
      }
      Character c = cmp.getMnemonic();
      Integer mnemonic = null;
      if (c != null) {
         // The mnemonic character is stored as its numeric char code, which is the Integer form
         // Action.MNEMONIC_KEY takes.
         mnemonic = new Integer(c.charValue());
      }
      // mnemonic
      if (mnemonic != null) {
         action.putValue(Action.MNEMONIC_KEY, mnemonic);
      }
      // accelerator
      KeyStroke ks = cmp.getAccelerator();
      if (ks != null) {
         action.putValue(Action.ACCELERATOR_KEY, ks);
      }
      return action;
   }

   /**
    * Creates a new button of the specified class based on action information
    * collected for the specified <code>caption</code>.
    * 
    * @param context the context of the Action
    * @param caption The caption of the action.
    * @param buttonClass the class of which the new button will be an
    *           instance. This has to be a subtype of AbstractButton.
    * @param locale The locale to be used to find the ressource bundle
    * @return a new button with the action's caption, short description,
    *         action command, mnemonic, icons and accelerator set.
    * @throws IllegalArgumentException if the specified class is no subtype
    *            of AbstractButton.
    * @throws IllegalAccessException This exception is thrown if an attempt is
    *            made to create a new instance of a non-public class.
    * @throws InstantiationException This exception is thrown if an attempt
    *            is made to create an instance of an abstract class or
    *            interface.
    */
   public AbstractButton createButton(String context, String caption,
                                      Class buttonClass, Locale locale)
       throws IllegalAccessException, InstantiationException
   {
      // Checked before newInstance so that no object of a non-button class is ever created.
      if (!AbstractButton.class.isAssignableFrom(buttonClass)) {
         throw new IllegalArgumentException("Invalid class parameter, "
                                            + "must be a subtype of "
                                            + "AbstractButton");
      }
      AbstractButton button = (AbstractButton) buttonClass.newInstance();
      ActionInfo cmp = getActionInfo(context, caption, locale);
      button = setButtonProperties(button, cmp);
      return button;
   }

   /** Sets the button properties from the<code>ActionInfo</code> */
   private AbstractButton setButtonProperties(AbstractButton button,
                                              ActionInfo cmp)
   {
      // set the button text
      button.setText(cmp.getCaption());

      // copy the same short description to the button
      button.setToolTipText(cmp.getShortDescription());

      // set the action command
      button.setActionCommand(cmp.getActionCommand());

      // set the mnemonic as character
      if (cmp.getMnemonic() != null) {
         // AbstractButton.setMnemonic(char) is used; a lowercase mnemonic letter is mapped to its
         // uppercase key code by Swing.
         button.setMnemonic(cmp.getMnemonic().charValue());
      }
      // set the icons
      button.setIcon(cmp.getIcon());
      button.setDisabledIcon(cmp.getDisabledIcon());
      button.setPressedIcon(cmp.getPressedIcon());
      button.setRolloverIcon(cmp.getRolloverIcon());

      // Rollover is enabled for every button, even when no rollover icon was found.
      button.setRolloverEnabled(true);
      // Accelerators for JMenuItems
      if ((button instanceof JMenuItem && !JMenu.class.isAssignableFrom(button.getClass()))) {
         JMenuItem menuItem = (JMenuItem) button;
         // A null accelerator here clears any accelerator already set on the item.
         menuItem.setAccelerator(cmp.getAccelerator());
      }
      return button;
   }

   /**
    * Transfers the action's properties to the given <code>AbstractButton</code>
    * .
    * 
    * @param context the context of the Action
    * @param caption The caption (i.e. the name) of the action.
    * @param button The button to be initialised.
    * @param locale The locale to be used to find the ressource bundle
    * @throws IllegalArgumentException if the <code>button</code> parameter
    *            is no <code>AbstractButton</code>.
    */
   public AbstractButton setActionProperties(String context, String caption,
                                             AbstractButton button,
                                             Locale locale)
       throws IllegalAccessException
   {
      // Always true for a non-null AbstractButton argument; a null button throws
      // NullPointerException here.
      if (!AbstractButton.class.isAssignableFrom(button.getClass())) {
         throw new IllegalArgumentException("Invalid class parameter"
                                            + ", must be a subtype of "
                                            + "AbstractButton");
      }
      ActionInfo cmp = getActionInfo(context, caption, locale);
      button = setButtonProperties(button, cmp);
      return button;
   }

   /**
    * Creates an ArrayList of all actions defined in the
    * actions_<locale>.properties file
    * 
    * @param locale The language-specific locale to be used for the
    *           ResourceBundle
    * @return an ArrayList of actionInfo objects
    */
   public ArrayList getListOfActionInfos(Locale locale)
   {
      ArrayList keyList = getListOfActionKeys(locale);

      ArrayList actionInfoList = new ArrayList();

      Iterator iter = keyList.iterator();
      while (iter.hasNext()) {
         String key = (String) iter.next();
         String[] keyComponents = splitKey(key);

         // splitKey puts a context-free name into slot 0, so such keys are passed with a null
         // context and the whole key as the name.
         ActionInfo actionInfo = (key.indexOf(CONTEXT_SEPARATOR) == -1)
             ? getActionInfo(null, key, locale)
             : getActionInfo(keyComponents[0], // context
                             keyComponents[1], // actionName,
                             locale);
         actionInfoList.add(actionInfo);
      }
      return actionInfoList;
   }

   /**
    * Creates a sorted list of all in the
    * actions_<locale>.properties file defined mnemonics.
    * 
    * @return an ArrayList of MnemonicInfo objects
    */
   public ArrayList getListOfMnemonics(Locale locale)
   {
      ResourceBundle resBundle =
          ResourceBundle.getBundle(BUNDLE, locale);
      ArrayList mnemonicList = new ArrayList();

      Enumeration keys = resBundle.getKeys();
      while (keys.hasMoreElements()) {
         String key = (String) keys.nextElement();
         key = key.trim();
         // The search text is ".MNEMONIC", so a key matches wherever that text appears, not only
         // at the end; the base key is everything before the first match. A key that is an empty
         // string after trimming would make charAt(0) throw.
         int dotPosition = key.indexOf(ActionInfoFactory.PROPERTY_SEPARATOR + ActionInfoFactory.MNEMONIC_PROPERTY);
         if ((dotPosition != -1) && (key.charAt(0) != ActionInfoFactory.SYSTEM_PREFIX)) {
            key = key.substring(0, dotPosition);
            // getMnemonic throws MissingResourceException rather than returning null when the
            // value is absent, and an empty value makes charAt(0) throw; neither is caught here,
            // so one bad entry aborts the whole list.
            Character c = getMnemonic(key, locale);
            if(c != null){
               //Mnemonic exists so adding to list
               String[] keyComponents = splitKey(key);
               MnemonicInfo mi = new MnemonicInfo(keyComponents[0], keyComponents[1], c.charValue());
               mnemonicList.add(mi);
            }
         }
      }
      // MnemonicInfo sorts by mnemonic character, then context, then action name.
      Collections.sort(mnemonicList);
      return (mnemonicList);
   }

   /**
    * Creates a sorted list of all in the
    * actions_<locale>.properties file defined accelerators.
    * 
    * @return an ArrayList of AcceleratorInfo objects
    */
   public ArrayList getListOfAccelerators(Locale locale)
   {
      ResourceBundle resBundle =
          ResourceBundle.getBundle(BUNDLE, locale);
      ArrayList acceleratorList = new ArrayList();

      Enumeration keys = resBundle.getKeys();
      while (keys.hasMoreElements()) {
         String key = (String) keys.nextElement();
         key = key.trim();
         // Matches any key containing ".ACCEL"; the base key is the text before it. Keys beginning
         // with '_' are skipped as system keys.
         int dotPosition = key.indexOf(ActionInfoFactory.PROPERTY_SEPARATOR + ActionInfoFactory.ACCELERATOR_PROPERTY);
         if ((dotPosition != -1) && (key.charAt(0) != ActionInfoFactory.SYSTEM_PREFIX)) {
            key = key.substring(0, dotPosition);
            // KeyStroke.getKeyStroke returns null for a string it cannot parse, so unparsable
            // accelerators are dropped here instead of reaching AcceleratorInfo, whose constructor
            // rejects null.
            KeyStroke ks = getAccelerator(key, locale);
            if(ks != null){
               //Accelerator exists so adding to list
               String[] keyComponents = splitKey(key);
               AcceleratorInfo ac = new AcceleratorInfo(keyComponents[0], keyComponents[1], getAccelerator(key, locale));
               acceleratorList.add(ac);
            }
         }
      }
      Collections.sort(acceleratorList);
      return (acceleratorList);
   }

   /**
    * Checks if the given accelerator String exists as an accelerator.
    * 
    * @param ksString the keystroke string to be searched
    * @param locale the locale of the bundle to be retrieved
    * @return an ArrayList of Duplicate AcceleratorInfo objects
    */
   public ArrayList existsAccelerator(String ksString, Locale locale)
   {
      KeyStroke ks = KeyStroke.getKeyStroke(ksString);
      return (existsAccelerator(ks, locale));
   }

   /**
    * Checks if the given accelerator KeyStroke exists as an accelerator.
    * 
    * @param ks the keystroke to be searched
    * @param locale the locale of the bundle to be retrieved
    * @return an ArrayList of Duplicate AcceleratorInfo objects
    */
   public ArrayList existsAccelerator(KeyStroke ks, Locale locale)
   {
      ArrayList acceleratorList = getListOfAccelerators(locale);
      ArrayList duplicates = new ArrayList();
      Iterator iter = acceleratorList.iterator();
      while (iter.hasNext()) {
         AcceleratorInfo accInfo = (AcceleratorInfo) iter.next();
         KeyStroke accelerator = accInfo.getAccelerator();
         if(accelerator != null){
            if (accelerator.equals(ks)) {
               duplicates.add(accInfo);
            }
         }
      }
      //Entries with the same accelerator are sorted by context and action name
      Collections.sort(duplicates);
      return (duplicates);
   }

   /**
    * Creates a sorted list of all accelerators that are defined for more than
    * one action.
    * 
    * @return an ArrayList of duplicate AcceleratorInfo objects
    */
   public ArrayList getListOfDuplicateAccelerators(Locale locale)
   {
      ArrayList acceleratorList = getListOfAccelerators(locale);
      HashMap hashMap = new HashMap();
      TreeMap sortedMap = new TreeMap();
      Iterator iter = acceleratorList.iterator();
      while (iter.hasNext()) {
         AcceleratorInfo accInfo = (AcceleratorInfo) iter.next();
         KeyStroke accelerator = accInfo.getAccelerator();
         // HashMap.put returns the entry previously stored for the same KeyStroke, so a non-null
         // result marks a clash. With three actions on one key, the second and third puts each add
         // a pair, and the TreeMap keeps each entry once.
         Object obj = hashMap.put(accelerator, accInfo);
         if (obj != null) {
            // The TreeMap orders by AcceleratorInfo.compareTo and drops entries that compare as
            // equal, so the result is sorted by key code, modifiers, release flag, then context
            // and name.
            sortedMap.put(accInfo, accInfo);
            sortedMap.put(obj, obj);
         }
      }
      return (new ArrayList(sortedMap.values()));
   }

   /**
    * Returns an ArrayList object that contains the keys to all actions
    * defined in the actions_<locale>.properties file
    * 
    * @param locale The language-specific locale to be used for the
    *           ResourceBundle
    * @return ArrayList object with all action keys
    */
   public ArrayList getListOfActionKeys(Locale locale)
   {
      ResourceBundle resBundle =
          ResourceBundle.getBundle(BUNDLE, locale);
      ArrayList keyList = null;
      HashSet hashSet = new HashSet();

      Enumeration keys = resBundle.getKeys();
      while (keys.hasMoreElements()) {
         String key = (String) keys.nextElement();
         key = key.trim();
         // Only the text before the first '.' is kept, so "INFO$DEMODEMO.ICON" and
         // "INFO$DEMODEMO.ACCEL" both yield "INFO$DEMODEMO"; the HashSet removes repeats before
         // sorting.
         int dotPosition = key.indexOf(ActionInfoFactory.PROPERTY_SEPARATOR);
         if ((dotPosition != -1) && (key.charAt(0) != ActionInfoFactory.SYSTEM_PREFIX)) {
            key = key.substring(0, dotPosition);
            hashSet.add(key);
         }
      }

      keyList = new ArrayList(hashSet);
      Collections.sort(keyList);

      return (keyList);
   }

   /**
    * Returns an ArrayList object that contains the all keys defined in the
    * in the actions_<locale>.properties and
    * rb_actions_<locale>.properties file
    * 
    * @param locale The language-specific locale to be used for the
    *           ResourceBundle
    * @return ArrayList object with all keys
    */
   public ArrayList getListOfAllKeys(Locale locale)
   {
      ResourceBundle resBundle =
          ResourceBundle.getBundle(BUNDLE, locale);
      ArrayList keyList = new ArrayList();

      Enumeration keys = resBundle.getKeys();
      while (keys.hasMoreElements()) {
         String key = (String) keys.nextElement();
         keyList.add(key);
      }

      resBundle = ResourceBundle.getBundle(I18NBUNDLE, locale);

      keys = resBundle.getKeys();
      while (keys.hasMoreElements()) {
         String key = (String) keys.nextElement();
         keyList.add(key);
      }
      Collections.sort(keyList);
      return (keyList);
   }

   /**
    * Returns an array of strings with the splitted key. If the resulting
    * values are less than 2 (the context or the name is missing) these are
    * set to the empty string ("")
    * 
    * @param key the key the should be devided into context and action name
    * @return An array of strings, always with at least 2 positions
    */
   public static String[] splitKey(String key)
   {
      char[] separators =
          { ActionInfoFactory.CONTEXT_SEPARATOR, ActionInfoFactory.PROPERTY_SEPARATOR };

      // Both '$' and '.' are delimiters and empty tokens are skipped. "INFO$DEMODEMO" gives
      // {"INFO", "DEMODEMO"}, but "DEMODEMO" with no context gives {"DEMODEMO", ""}, so the name
      // lands in slot 0, the context slot. A full key such as "INFO$DEMODEMO.ICON" gives three
      // tokens.
      StringTokenizer st = new StringTokenizer(key, new String(separators));
      int nTokens = st.countTokens();
      // At least two slots are allocated so callers can always read [0] and [1]; unfilled slots
      // keep the empty string.
      nTokens = (nTokens < 2) ? 2 : nTokens;
      String[] tokens = new String[nTokens];
      for (int x = 0; x < tokens.length; x++) {
         tokens[x] = "";
      }
      int i = 0;
      while (st.hasMoreTokens()) {
         String token = st.nextToken();
         tokens[i] = token;
         i++;
      }
      return tokens;
   }

   /**
    * Returns the String representation of a keystroke
    * 
    * @param accelerator
    * @return String representation of the keystroke
    */
   public static String getAcceleratorAsString(KeyStroke accelerator)
   {
      if (accelerator == null) {
         return null;
      }
      StringBuffer sb = new StringBuffer(1024);
      int modifiers = accelerator.getModifiers();
      boolean multiMod = false;
      // Ctrl has highest priority of all modifiers
      if ((modifiers & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK) {
         sb.append("Ctrl");
         multiMod = true;
      }
      // Shift has second priority of all modifiers
      if ((modifiers & InputEvent.SHIFT_MASK) == InputEvent.SHIFT_MASK) {
         sb.append((multiMod ? "+" : "")).append("Shift");
         multiMod = true;
      }
      // Alt has third priority of all modifiers
      if ((modifiers & InputEvent.ALT_MASK) == InputEvent.ALT_MASK) {
         sb.append((multiMod ? "+" : "")).append("Alt");
         multiMod = true;
      }
      // Meta has lowest pri of the modifiers.
      if ((modifiers & InputEvent.META_MASK) == InputEvent.META_MASK) {
         // Meta is appended with a leading space instead of '+', whatever came before it.
         sb.append(" Meta");
      }

      // A '+' goes before the key text whenever any modifier bit is set, including bits that are
      // not printed above. The trailing space is always added, so the result is never trimmed.
      sb.append(((modifiers) > 0 ? "+" : "")).append(getKeyText(accelerator));
      sb.append(" ");
      return new String(sb);
   }

   /**
    * Returns the String representation of a keystroke
    * 
    * @param accelerator
    */
   private static String getKeyText(KeyStroke accelerator)
   {
      String s = null;
      if (accelerator != null) {
         s = KeyEvent.getKeyText(accelerator.getKeyCode());
      }
      return s;
   }

   /**
    * Builds the context specific base key from the given context and name
    * values.
    * 
    * @param context the context (may be null)
    * @param actionName the action's name
    * @return A key-name String
    */
   private static String buildBaseKey(String context, String actionName)
   {
      StringBuffer keybuf = new StringBuffer(128);
      // A null context gives just the name; any other context, even an empty one, is followed by
      // '$', so "" and "INFO" give "$DEMODEMO" and "INFO$DEMODEMO".
      keybuf.append((context == null) ? "" : context + CONTEXT_SEPARATOR);
      keybuf.append(actionName);

      return new String(keybuf);
   }

   /**
    * Returns the caption of the action with key <code>key</code> and using
    * the language-specific information of the specified <code>locale</code>.
    * 
    * @param key The key (i.e. the name) of the action.
    * @param locale The language-specific locale.
    * @return The caption of the specified action.
    * @throws MissingResourceException The key is not found in the resource
    *            bundle.
    * @throws ClassCastException The value of the requested key is not a
    *            string.
    */
   private String getCaption(String key, Locale locale)
   {
      ResourceBundle resBundle = ResourceBundle.getBundle(I18NBUNDLE, locale);
      key = key + PROPERTY_SEPARATOR + CAPTION_PROPERTY;
      return resBundle.getString(key);
   }

   /**
    * Returns the short description of the action with key <code>key</code>
    * and using the language-specific information of the specified
    * <code>locale</code>.
    * 
    * @param key The key (i.e. the name) of the action.
    * @param locale The language-specific locale.
    * @return The short description of the specified action.
    * @throws MissingResourceException The key is not found in the resource
    *            bundle.
    * @throws ClassCastException The value of the requested key is not a
    *            string.
    */
   private String getShortDescription(String key, Locale locale)
   {
      ResourceBundle resBundle = ResourceBundle.getBundle(I18NBUNDLE, locale);
      key = key + PROPERTY_SEPARATOR + SHORT_DESCRIPTION_PROPERTY;
      return resBundle.getString(key);
   }

   /**
    * Returns the long description of the action with key <code>key</code>
    * and using the language-specific information of the specified
    * <code>locale</code>.
    * 
    * @param key The key (i.e. the name) of the action.
    * @param locale The language-specific locale.
    * @return The long description of the specified action.
    * @throws MissingResourceException The key is not found in the resource
    *            bundle.
    * @throws ClassCastException The value of the requested key is not a
    *            string.
    */
   private String getLongDescription(String key, Locale locale)
   {
      ResourceBundle resBundle = ResourceBundle.getBundle(I18NBUNDLE, locale);
      key = key + PROPERTY_SEPARATOR + LONG_DESCRIPTION_PROPERTY;
      return resBundle.getString(key);
   }

   /**
    * Returns an mnemonic as a <code>Character</code> for the specified
    * base key.
    * 
    * @param key The base key of the requested action
    * @param locale The language-specific locale.
    * @return The mnemonic character of the specified action.
    */
   private Character getMnemonic(String key, Locale locale)
   {
      ResourceBundle resBundle = ResourceBundle.getBundle(BUNDLE, locale);
      key = key + PROPERTY_SEPARATOR + MNEMONIC_PROPERTY;
      String value = resBundle.getString(key);
      // Only the first character of the value is used. An empty value throws
      // StringIndexOutOfBoundsException, which the MissingResourceException handlers in the
      // callers do not catch.
      return new Character(value.charAt(0));
   }

   /**
    * Returns an accelerator as a <code>KeyStroke</code> for the specified
    * base key.
    * 
    * @param key The base key (i.e. the name) of the action.
    * @param locale The language-specific locale.
    * @return The accelerator of the specified action.
    * @throws MissingResourceException The key is not found in the resource
    *            bundle
    */
   private KeyStroke getAccelerator(String key, Locale locale)
   {
      ResourceBundle resBundle = ResourceBundle.getBundle(BUNDLE, locale);
      key = key + PROPERTY_SEPARATOR + ACCELERATOR_PROPERTY;
      String value = resBundle.getString(key);
      // Parses with KeyStroke.getKeyStroke, which returns null for malformed text, so callers can
      // get null with no exception.
      return KeyStroke.getKeyStroke(value);
   }

   /**
    * Returns an action command as a <code>String</code> for the specified
    * base key.
    * 
    * @param key The key (i.e. the name) of the action.
    * @param locale The language-specific locale.
    * @return The action command of the specified action.
    * @throws MissingResourceException The key is not found in the resource
    *            bundle.
    * @throws ClassCastException The value of the requested key is not a
    *            string.
    */
   private String getCmd(String key, Locale locale)
   {
      ResourceBundle resBundle = ResourceBundle.getBundle(BUNDLE, locale);
      key = key + PROPERTY_SEPARATOR + ACTIONCMD_PROPERTY;
      return resBundle.getString(key);
   }

   /**
    * Returns an icon for the specified base key.
    * 
    * @param key The base key to use
    * @param whichIcon the icon property, e.g. ICON_PROPERTY or
    *           ROLLOVER_ICON_PROPERTY
    * @param locale The language-specific locale.
    * @return Returns an icon (SAPIcon) for the specified action or null.
    * @throws MissingResourceException
    */
   private SAPIcon getIcon(String key, String whichIcon, Locale locale)
   {
      ResourceBundle resBundle = ResourceBundle.getBundle(BUNDLE, locale);
      key = key + PROPERTY_SEPARATOR + whichIcon;
      String value = resBundle.getString(key);

      // A missing key throws MissingResourceException; the name found is passed to the IconFactory
      // singleton as is.
      return IconFactory.getInstance().getIconByName(value);
   }

   /** Sets the icons on the <code>ActionInfo</code> */
   private ActionInfo setIcons(String key, ActionInfo cmp, Locale locale)
   {
      SAPIcon sapIcon = null;
      try {
         sapIcon = getIcon(key, ICON_PROPERTY, locale);
         // If getIconByName returns null, the icon stays unset.
         if (sapIcon != null) {
            cmp.setIconName(sapIcon.getName());
            cmp.setIcon(sapIcon.getImageIcon());
            // Finding an icon also clears both descriptions to empty strings. They are only filled
            // afterwards in getActionInfo, and there only when the bundle has them, so iconed actions
            // with no description end up with "" rather than null.
            cmp.setShortDescription("");
            cmp.setLongDescription("");
         }
      } catch (MissingResourceException ex) {

         ExceptionUtil.handleIgnoredException(ex);

         // fall back to the English icon
         try {
            // Runs only when the main icon key is missing for the requested locale. The same key
            // is then looked up again with Locale.ENGLISH; if that fails too, the icon stays
            // unset.
            sapIcon = getIcon(key, ICON_PROPERTY, Locale.ENGLISH);
            if (sapIcon != null) {
               cmp.setIconName(sapIcon.getName());
               cmp.setIcon(sapIcon.getImageIcon());
               cmp.setShortDescription("");
               cmp.setLongDescription("");
            }
         } catch (MissingResourceException mre) {
            ExceptionUtil.handleIgnoredException(mre);
         }
      }
      // Disabled, pressed, rollover and selected icons have no English fallback; each one is set
      // only when its key is found for the given locale.
      try {
         sapIcon = getIcon(key, DISABLED_ICON_PROPERTY, locale);
         if (sapIcon != null) {
            cmp.setDisabledIconName(sapIcon.getName());
            cmp.setDisabledIcon(sapIcon.getImageIcon());
         }
      } catch (MissingResourceException e) {
         ExceptionUtil.handleIgnoredException(e);
      }
      try {
         sapIcon = getIcon(key, PRESSED_ICON_PROPERTY, locale);
         if (sapIcon != null) {
            cmp.setPressedIconName(sapIcon.getName());
            cmp.setPressedIcon(sapIcon.getImageIcon());
         }
      } catch (MissingResourceException e) {
         ExceptionUtil.handleIgnoredException(e);
      }
      try {
         sapIcon = getIcon(key, ROLLOVER_ICON_PROPERTY, locale);
         if (sapIcon != null) {
            cmp.setRolloverIconName(sapIcon.getName());
            cmp.setRolloverIcon(sapIcon.getImageIcon());
         }
      } catch (MissingResourceException e) {
         ExceptionUtil.handleIgnoredException(e);
      }
      try {
         sapIcon = getIcon(key, SELECTED_ICON_PROPERTY, locale);
         if (sapIcon != null) {
            cmp.setSelectedIconName(sapIcon.getName());
            cmp.setSelectedIcon(sapIcon.getImageIcon());
         }
      } catch (MissingResourceException e) {
         ExceptionUtil.handleIgnoredException(e);
      }
      return cmp;
   }

   /**
    * This class is used as information container for the
    * <code>getActionInfo</code> method.
    * 
    * All properties used in this standard scenario are set to appropriate
    * getter and setter methods.
    */
   public static class ActionInfo implements Serializable
   {
      // The context of this Action. This property is not a ResourceBundle-based
      // class member of this class
      private String     context           = null;

      // The name of this Action. This property is not a ResourceBundle-based
      // class member of this class
      private String     actionName        = null;

      // Action definition properties
      private String     caption           = null;
      private String     actionCommand     = null;
      private String     longDescription   = null;
      private String     shortDescription  = null;
      private ImageIcon  icon              = null;
      private ImageIcon  selectedIcon      = null;
      private ImageIcon  rolloverIcon      = null;
      private ImageIcon  pressedIcon       = null;
      private ImageIcon  disabledIcon      = null;
      private Character  mnemonic          = null;
      private KeyStroke  accelerator       = null;
      private String     iconName          = null;
      private String     rolloverIconName  = null;
      private String     selectedIconName  = null;
      private String     pressedIconName   = null;
      private String     disabledIconName  = null;

      // Setter and getter methods

      /**
       * Sets the context of the action. The context is not an
       * resource-bundle-based property.
       * 
       * @param context the context of the action
       */
      public void setContext(String context)
      {
         this.context = context;
      }

      /**
       * Gets the context value of the action, is not an resource-bundle-based
       * property.
       * 
       * @return the context of the action
       */
      public String getContext()
      {
         return context;
      }

      /**
       * Sets the name of the action. The name is not an resource-bundle-based
       * property.
       * 
       * @param actionName the name of the action
       */
      public void setActionName(String actionName)
      {
         this.actionName = actionName;
      }

      /**
       * Gets the name value of the action, is not an resource-bundle-based
       * property.
       * 
       * @return the name of the action
       */
      public String getActionName()
      {
         return actionName;
      }

      /**
       * Sets the action command of the action.
       * 
       * @param actionCommand The action command.
       */
      public void setActionCommand(String actionCommand)
      {
         this.actionCommand = actionCommand;
      }

      /**
       * Gets the action command value of the action.
       * 
       * @return the action command.
       */
      public String getActionCommand()
      {
         return actionCommand;
      }

      /**
       * Sets the caption of the action.
       * 
       * @param caption The action's caption.
       */
      public void setCaption(String caption)
      {
         this.caption = caption;
      }

      /**
       * Gets the caption value of the action.
       * 
       * @return the caption of the action.
       */
      public String getCaption()
      {
         return caption;
      }

      /**
       * Sets the long description of the action.
       * 
       * @param longDescription The long description to be used.
       */
      public void setLongDescription(String longDescription)
      {
         this.longDescription = longDescription;
      }

      /**
       * Gets the long description of the action.
       * 
       * @return The long description.
       */
      public String getLongDescription()
      {
         return longDescription;
      }

      /**
       * Sets the short description of the action.
       * 
       * @param shortDescription The short description to be used.
       */
      public void setShortDescription(String shortDescription)
      {
         this.shortDescription = shortDescription;
      }

      /**
       * Gets the short description of the action.
       * 
       * @return The short description of the action.
       */
      public String getShortDescription()
      {
         return shortDescription;
      }

      /**
       * Sets the (small) icon of the action.
       * 
       * @param icon The icon to be used.
       */
      public void setIcon(ImageIcon icon)
      {
         this.icon = icon;
      }

      /**
       * Gets the icon value of the action.
       * 
       * @return The icon of the action.
       */
      public ImageIcon getIcon()
      {
         return icon;
      }

      /**
       * Sets the selected icon of the action.
       * 
       * @param selectedIcon The selected icon to be used
       */
      public void setSelectedIcon(ImageIcon selectedIcon)
      {
         this.selectedIcon = selectedIcon;
      }

      /**
       * Gets the selected icon of the action.
       * 
       * @return The selected icon value.
       */
      public ImageIcon getSelectedIcon()
      {
         return selectedIcon;
      }

      /**
       * Sets the rollover icon of the action.
       * 
       * @param rolloverIcon The rollover icon to be used.
       */
      public void setRolloverIcon(ImageIcon rolloverIcon)
      {
         this.rolloverIcon = rolloverIcon;
      }

      /**
       * Gets the rollover icon value of the action.
       * 
       * @return The rollover icon as an <code>ImageIcon</code>.
       */
      public ImageIcon getRolloverIcon()
      {
         return rolloverIcon;
      }

      /**
       * Sets the action's mnemonic.
       * 
       * @param mnemonic The action's mnemonic to be used.
       */
      public void setMnemonic(Character mnemonic)
      {
         this.mnemonic = mnemonic;
      }

      /**
       * Gets the action's mnemonic.
       * 
       * @return The action's mnemonic.
       */
      public Character getMnemonic()
      {
         return mnemonic;
      }

      /**
       * Sets the action's keyboard accelerator.
       * 
       * @param accelerator The action's accelerator to be set.
       */
      public void setAccelerator(KeyStroke accelerator)
      {
         this.accelerator = accelerator;
      }

      /**
       * Gets the action's keyboard accelerator.
       * 
       * @return The action's accelerator KeyStroke.
       */
      public KeyStroke getAccelerator()
      {
         return accelerator;
      }

      public void setIconName(String iconName)
      {
         this.iconName = iconName;
      }

      public String getIconName()
      {
         return iconName;
      }

      public void setRolloverIconName(String rolloverIconName)
      {
         this.rolloverIconName = rolloverIconName;
      }

      public String getRolloverIconName()
      {
         return rolloverIconName;
      }

      public void setSelectedIconName(String selectedIconName)
      {
         this.selectedIconName = selectedIconName;
      }

      public String getSelectedIconName()
      {
         return selectedIconName;
      }

      public void setPressedIconName(String pressedIconName)
      {
         this.pressedIconName = pressedIconName;
      }

      public String getPressedIconName()
      {
         return pressedIconName;
      }

      public void setDisabledIconName(String disabledIconName)
      {
         this.disabledIconName = disabledIconName;
      }

      public String getDisabledIconName()
      {
         return disabledIconName;
      }

      public void setPressedIcon(ImageIcon pressedIcon)
      {
         this.pressedIcon = pressedIcon;
      }

      public ImageIcon getPressedIcon()
      {
         return pressedIcon;
      }

      public void setDisabledIcon(ImageIcon disabledIcon)
      {
         this.disabledIcon = disabledIcon;
      }

      public ImageIcon getDisabledIcon()
      {
         return disabledIcon;
      }

      /** Get the String representation of the accelerator */
      public String getAcceleratorAsString()
      {
         return ActionInfoFactory.getAcceleratorAsString(accelerator);
      }

      //
      // Methods for the serialisation to a byte stream
      //

      private void readObject(ObjectInputStream ois) throws ClassNotFoundException,
                                                    IOException
      {
         // Only default field serialization is used. ActionInfo is a static nested class, so no
         // enclosing ActionInfoFactory is written with it.
         ois.defaultReadObject();
      }

      private void writeObject(ObjectOutputStream oos) throws IOException
      {
         oos.defaultWriteObject();
      }

      public String toString()
      {
         StringBuffer sb = new StringBuffer(1024);
         sb.append(this.getClass().getName());
         sb.append("[");
         sb.append("name=");
         sb.append(actionName);
         sb.append(", caption=");
         sb.append(caption);
         sb.append(", actionCmd=");
         sb.append(actionCommand);
         sb.append(", shortDescription=");
         sb.append(shortDescription);
         sb.append(", longdescription=");
         sb.append(longDescription);
         sb.append(", icon=");
         sb.append(iconName);
         sb.append(", selectedIcon=");
         sb.append(selectedIconName);
         sb.append(", rolloverIcon=");
         sb.append(rolloverIconName);
         sb.append(", pressedIcon=");
         sb.append(pressedIconName);
         sb.append(", mnemonic=");
         sb.append(mnemonic);
         sb.append(", accelerator=");
         sb.append((accelerator != null) ? accelerator.toString() : null);
         sb.append("]");
         return new String(sb);
      }
   }

   /**
    * Ordered by mnemonic character, then context, then action name. Context and action name come
    * from KeyInfo and are never null.
    */
   public class MnemonicInfo extends ActionInfoFactory.KeyInfo implements Comparable
   {
      private char mnemonic;

      public MnemonicInfo(String context, String actionName,
                          char mnemonic)
      {
         super(context, actionName);
         this.mnemonic = mnemonic;
      }

      public char getMnemonic()
      {
         return mnemonic;
      }

      public int compareTo(Object other)
      {
         int result = 0;
         // A non-MnemonicInfo argument throws ClassCastException.
         char mnemonic2 = ((MnemonicInfo) other).getMnemonic();
         String context2 = ((MnemonicInfo) other).getContext();
         String actionName2 = ((MnemonicInfo) other).getActionName();

         Character m1 = new Character(this.mnemonic);
         Character m2 = new Character(mnemonic2);

         result = m1.compareTo(m2);
         if(result == 0){
            result = context.compareTo(context2);
            if(result == 0){
               result = actionName.compareTo(actionName2);
            }
         }

         return (result);
      }

      public String toString()
      {
         StringBuffer sb = new StringBuffer(512);
         sb.append(mnemonic);
         sb.append(" ");
         sb.append(super.toString());
         return new String(sb);
      }
   }

   /**
    * Holds a non-null accelerator. The ordering agrees with KeyStroke.equals: equal strokes fall
    * back to context and name; otherwise key code, then the modifier bits, then key-release
    * strokes before key-press ones.
    */
   public class AcceleratorInfo extends ActionInfoFactory.KeyInfo implements Comparable
   {
      private KeyStroke accelerator;

      public AcceleratorInfo(String context, String actionName,
                     KeyStroke accelerator)
      {
         super(context, actionName);
         // Rejected here so that compareTo and getAcceleratorAsString never need a null check.
         if (accelerator == null) {
            throw new IllegalArgumentException("parameter null");
         }
         this.accelerator = accelerator;
      }

      public KeyStroke getAccelerator()
      {
         return accelerator;
      }

      public String getAcceleratorAsString()
      {
         return ActionInfoFactory.getAcceleratorAsString(accelerator);
      }

      public int compareTo(Object other)
      {
         int result = 0;
         KeyStroke accelerator2 = ((AcceleratorInfo) other).getAccelerator();
         String context2 = ((AcceleratorInfo) other).getContext();
         String actionName2 = ((AcceleratorInfo) other).getActionName();

         // For different strokes the key code is compared first. With two strokes on the same key,
         // different modifiers decide the order; for example, plain S comes before Ctrl+S because
         // its modifier bits are smaller.
         if(accelerator.equals(accelerator2)){
            result = context.compareTo(context2);
            if(result == 0){
               result = actionName.compareTo(actionName2);
            }
         }else{
            int kc1 = accelerator.getKeyCode();
            int kc2 = accelerator2.getKeyCode();
            result = (kc1 < kc2 ? -1 : (kc1 == kc2 ? 0 : 1));
            if(result == 0){
               int mod1 = accelerator.getModifiers();
               int mod2 = accelerator2.getModifiers();
               result =(mod1 < mod2 ? -1 : (mod1 == mod2 ? 0 : 1));
               if(result == 0){
                  boolean b1 = accelerator.isOnKeyRelease();
                  boolean b2 = accelerator2.isOnKeyRelease();
                  result = (b1 == b2 ? 0 : (b1 ? -1 : 1));
               }
            }
         }
         return (result);
      }

      public String toString()
      {
         StringBuffer sb = new StringBuffer(512);
         sb.append(getAcceleratorAsString());
         sb.append(" ");
         sb.append(super.toString());
         return new String(sb);
      }
   }

   private class KeyInfo
   {
      protected String   context    = null;
      protected String   actionName = null;
      
      /**
       * Context and name must not be null; new String(null) throws NullPointerException.
       */
      public KeyInfo(String context, String actionName)
      {
         this.context = new String(context);
         this.actionName = new String(actionName);
      }

      public String getContext()
      {
         return context;
      }

      public String getActionName()
      {
         return actionName;
      }

      public String toString(){
         StringBuffer sb = new StringBuffer(128);
         sb.append(" [Context=");
         sb.append(context);
         sb.append(" Name=");
         sb.append(actionName);
         sb.append("]");
         return (new String(sb));
      } 
   }
}
