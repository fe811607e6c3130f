/*
 * Text field with styled content that completes typed text inline from an AutoCompleteResource and
 * lists matching entries in an AutoCompletePopup. On each key release, the text in front of the
 * selection is passed to resource.lookup. On a hit, the whole text becomes the match, the added
 * tail is selected so further typing overwrites it, and the popup is shown for the typed part. On
 * a miss, the popup is hidden. Up and Down open the popup, and Escape and focus loss close it.
 */
package com.sap.aii.utilxi.swing.toolkit.autocomplete;

import com.sap.aii.utilxi.swing.framework.personalization.IResource;
import com.sap.aii.utilxi.swing.toolkit.StyledTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JSeparator;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class AutoCompleteStyledTextField extends StyledTextField implements IAutoCompletable
{
  protected AutoCompleteResource resource = null;
  /**
   * Created only together with resource in setResource, so a non-null popUp also means resource is
   * set; the popUp guards below rely on that.
   */
  protected AutoCompletePopup popUp = null;
  /**
   * True while an inline completion tail is selected; lets the key handler treat Backspace or
   * Delete as undoing that completion.
   */
  protected boolean isTextSelected = false;

  public AutoCompleteStyledTextField()
  {
    this("", false, null);
  }

  public AutoCompleteStyledTextField(String initialText, AutoCompleteResource res)
  {
    this(initialText, false, res);
  }

  public AutoCompleteStyledTextField(String initialText, boolean preserveInitialText, AutoCompleteResource res)
  {
    super(initialText, preserveInitialText);
    // Listeners are installed before the resource, so the field still works as a plain field when
    // res is null, which setResource ignores.
    init();
    setResource(res);
  }
  
  protected void init()
  {
    setRequestFocusEnabled(true);
    addFocusListener(new AutocompleteFocusHandler());
    addKeyListener(new KeyListener());
    installKeyboardActions ();
  }
  
  /** Get event sources and install custom actions */
  protected void installKeyboardActions()
  {
    ActionListener downAction = new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        // Up and Down share this action: both only open the popup with a null lookup pattern, and
        // do nothing while it is already shown.
        if (popUp != null && !popUp.isVisible())
        {
          showList(null);
        }
      }
    };
    ActionListener upAction = downAction;
    registerKeyboardAction(downAction, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    registerKeyboardAction(upAction, KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }
  
  /** 
   * Set a resource.
   */
  public void setResource(IResource res)
  {
    // Any other type, null included, is ignored and keeps the current resource and popup; each
    // accepted call builds a fresh popup.
    if (res instanceof AutoCompleteResource)
    {
      resource = (AutoCompleteResource) res;
      popUp = new AutoCompletePopup(this, resource);
      popUp.addPropertyChangeListener(this);
    }
  }

  protected void showList(String s)
  {
    if (popUp != null && isEnabled()) 
    {
      // The pattern is set before show so the popup lists entries for it; the selection is cleared
      // afterwards so no entry starts highlighted.
      resource.setLookupPattern(s);
      popUp.show();
      popUp.getList().clearSelection();
    }
  }

  protected void updateList(String s)
  {
    if (popUp != null && popUp.isVisible() && isEnabled())
    {
      resource.setLookupPattern(s);
      // With one match or none the popup hides, so a single completion is shown only inline; for
      // example a size of 1 hides it and a size of 2 shows it.
      if (resource.getSize() > 1)
      {
        popUp.show();
        popUp.getList().clearSelection();
      }
      else
      {
        popUp.hide();
      }
    }
  }

  protected void hideList()
  {
    if (popUp != null && popUp.isVisible())
    {
      popUp.hide();
    }
  }

  protected class AutocompleteFocusHandler extends FocusHandler
  {
    protected AutocompleteFocusHandler()
    {
      super();
    }
    
    public void focusGained(FocusEvent e)
    {
      super.focusGained(e);
    }
  
    public void focusLost(FocusEvent e)
    {
      super.focusLost(e);
      if (popUp != null && popUp.isVisible())
        popUp.hide();
    }
  }

  protected class KeyListener extends java.awt.event.KeyAdapter
  {
    public void keyTyped(KeyEvent e)
    {
      if ( e.getSource() instanceof AutoCompleteStyledTextField )
      {
        char charPressed = e.getKeyChar();
        // Escape arrives here as the escape char; it is consumed only when it really closed the
        // popup, so otherwise it still reaches other listeners.
        if (charPressed == KeyEvent.VK_ESCAPE) 
        {
          if (popUp != null && popUp.isVisible())
          {
            popUp.hide();
            e.consume();
          }
          return;
        }
      }
    }
    
    public void keyReleased(KeyEvent e)
    {
      if (resource != null && e.getSource() instanceof AutoCompleteStyledTextField)
      {
        char charPressed = e.getKeyChar();
        int charCodePressed = e.getKeyCode();
        
        // Keys without a character, such as arrows or Shift, trigger no lookup; Enter only closes
        // the popup.
        if (charPressed == KeyEvent.CHAR_UNDEFINED)
        {
    			return;
        }
        else if (charPressed == KeyEvent.VK_ENTER)
        {
          hideList();
          return;
        }
        
        String input = null;
        int preservedLength = getPreservedText().length();
        
        // The selection start is shifted left by the preserved length; if the result is zero or
        // less, or the prefix is empty, the whole text is looked up instead. Example: 4 preserved
        // chars and selection at 7 give the first 3 characters of getText().
        int selectionStart = getSelectionStart() - preservedLength;
        // find substring to lookup..
        if ((selectionStart) > 0)
        {
          input = getText().substring(0, selectionStart);
        }
        if (input == null || input.length() == 0)
        {
          input = getText();
        }
        
        // lookup the string..
        String found = resource.lookup(input);
        
        // if we found something, set it and select the completed portion.
        if (found != null)
        {
          setText(found);
          // The caret goes to the end and is moved back to anchor, selecting the completed tail.
          // Example: input "ja", nothing preserved, found "javax.swing": caret 11, anchor 2, so
          // "vax.swing" is selected.
          int anchor = input.length() + preservedLength;
          int caret = getText().length() + preservedLength;
          setCaretPosition(caret);
          moveCaretPosition(anchor);
          isTextSelected = true;
          showList(input);
        }
        else
        {
          isTextSelected = false;
          hideList();
        }
        
        // Backspace or Delete after a completion resets the text to the typed input alone,
        // dropping the selected tail, and refreshes the popup if it is open.
        if (   (charCodePressed == KeyEvent.VK_BACK_SPACE || charCodePressed == KeyEvent.VK_DELETE)
            && isTextSelected
            && input.length() > 0)
        {
          String t = input.substring(0, input.length());
          setText(t);
          updateList(input);
        }
      }
    }
  }
  
  public void setValue(Object value)
  {
  	String t = value.toString();
  	setText(t);
  }

  public Object getValue()
  {
  	return getText();
  }

  public void addCurrentValueToHistory()
  {
  }

  public void setRecentValue()
  {
    // Needs a resource; a null recent value leaves the text unchanged, otherwise the caret is put
    // at its end.
    String recentValue = resource.getRecentValue();
    if (recentValue != null) 
    {
      setText(recentValue);
      setCaretPosition(getText().length());
    }
  }

  public void setDependentValue(String key, Object value)
  {
    // Only String values are handed to the resource; any other value is dropped.
    if (value instanceof String)
    {
      resource.setDependentValue(key, (String) value);
    }
  }

  public Object getDependentValue(String key)
  {
    return resource.getDependentValue(key);
  }

  public boolean isPopUpVisible()
  {
    if (popUp != null)
      return popUp.isVisible();
    return false;
  }

  public void setAutoCompletion(boolean b)
  {
    // Without a resource this does nothing, and getAutoCompletion then reports false.
    if (resource != null)
      resource.setEnabled(b);
  }

  public boolean getAutoCompletion()
  {
    if (resource != null)
        return resource.isEnabled();
    return false;
  }
  
  public static void main(String[] args)
  {
    Dimension dim = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
    JFrame frame = new JFrame();
    // The frame's top-left corner is placed at the centre of the screen.
    frame.setLocation((int) dim.getWidth()/2, (int) dim.getHeight()/2);

    AutoCompleteResource2 d = new AutoCompleteResource2();
    d.addEntry("/1");
    d.addEntry("/12/33");
    d.addEntry("/2");
    d.addEntry("/22/33");
    d.addEntry("/22/44");
    d.addEntry("/33/44");

    d.addEntry("mail@user-one.example");
    d.addEntry("mail@user-two.example" );
    d.addEntry("mail@user-three.example" );
    d.addEntry("mail@user-four.example" );
    d.addEntry("mail@user-five.example"  );
    d.addEntry("mail@user-six.example" );
    d.addEntry("mail@user-seven.example" );
    d.addEntry("mail@user-five.example" );
    d.addEntry("mail@vendor.example");
    d.addEntry("mail@vendor-group.example");
    d.addEntry("mail@vendor-group-de.example");
    
    d.addEntry("javax.swing");
    d.addEntry("javax.imageio");
    d.addEntry("javax.sql");
    
    // Six rows: three viewports, each holding a field, alternating with three separators.
    frame.getContentPane().setLayout(new GridLayout(6,1));

    JViewport v;
    v = new JViewport();
    // Passes true for preserveInitialText with "Root" as the initial text.
    v.add(new AutoCompleteStyledTextField("Root", true, d));
    frame.getContentPane().add(v);
    frame.getContentPane().add(new JSeparator());

    v = new JViewport();
    AutoCompleteStyledTextField stf = new AutoCompleteStyledTextField("12345678901234567890123456789", false, d);
    v.add(stf);
    frame.getContentPane().add(v);
    
    // Characters 10 to 19 become bold red with replace true; the second set, italic green on 15 to
    // 19, passes false so it is added on top of the first.
    SimpleAttributeSet MY_TEXT_STYLE = new SimpleAttributeSet();
    StyleConstants.setBold(MY_TEXT_STYLE, true);
    StyleConstants.setForeground(MY_TEXT_STYLE, Color.RED);

    ((AStyledDocument) stf.getDocument()).setCharacterAttributes(10, 10, MY_TEXT_STYLE, true);
    SimpleAttributeSet MY_TEXT_STYLE_2 = new SimpleAttributeSet();
    StyleConstants.setItalic(MY_TEXT_STYLE_2, true);
    StyleConstants.setForeground(MY_TEXT_STYLE_2, Color.GREEN);
    ((AStyledDocument) stf.getDocument()).setCharacterAttributes(15, 5, MY_TEXT_STYLE_2, false);
    frame.getContentPane().add(new JSeparator());

    v = new JViewport();
    AutoCompleteStyledTextField stf2 = new AutoCompleteStyledTextField("12345678901234567890123456789", false, d);
    v.add(stf2);
    frame.getContentPane().add(v);
    
    frame.getContentPane().add(new JSeparator());

    // Repeated setText and setPreservedText calls on the third field run before the frame is
    // shown.
    stf2.setText("def");
    stf2.setText("ghi");
    stf2.setPreservedText("aaa");
    
    stf2.setPreservedText("abc");
    
    // shown on the event thread, after the document updates that the styles above posted there
    SwingUtilities.invokeLater(() -> {
      frame.pack();
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

      frame.setVisible(true);
    });

  }
}
