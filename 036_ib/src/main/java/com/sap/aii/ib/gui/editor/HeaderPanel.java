/*
 * Shows a document header either as a large expanded link control or as a small collapsed one,
 * swapping them in the panel's BorderLayout center. setDocument must run first: it stores the
 * document, type id and header interaction, optionally builds an XiFieldMapper, and then expands
 * or collapses according to the personalization resource. User fields added through
 * registerUserField become text fields on the large control, bound to document properties through
 * the mapper. Their editability is driven by the shared ActivationManager whenever refresh runs.
 * prepareSave pushes GUI values back into the document through the mapper.
 */
package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.editor.subnav.CompoundServiceListener;
import com.sap.aii.ib.gui.editor.subnav.IFieldServiceListener;
import com.sap.aii.ib.gui.personalization.CommonResource;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;
import com.sap.aii.utilxi.swing.toolkit.ActivationManager;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IEventListenerHolder;
import com.sap.aii.utilxi.swing.toolkit.TextFieldAdapter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class HeaderPanel extends JPanel
        implements IEventListenerHolder
{
// -------------- members -------------------------------------------------------------------------

  private Document document = null;

  /**
   * Created lazily by createLargePanel and used in expanded mode; user fields and the object-open
   * operation are attached only to this control.
   */
  private HeaderLinkControl  linkControl      = null;
  private HeaderLinkControl  smallLinkControl = null;

  /**
   * Starts true; refreshState uses it to decide which of the two link controls to refresh.
   */
  private boolean expanded = true;

  /**
   * Both panels are built on first use and then kept, so switching modes reuses the same controls
   * instead of rebuilding them.
   */
  private JPanel largePanel = null;
  private JPanel smallPanel = null;

  /**
   * Stays null unless setDocument is called with pUseFieldMapper true; every use below checks for
   * null first.
   */
  private XiFieldMapper   mapper;
  /**
   * Holds the editable user text fields, so that refresh can switch all of them at once according
   * to the document's display mode.
   */
  private ActivationManager activMan;
  private XiTypeId          typeId;
  private HeaderInteraction headerInteraction;

  private Icon individualLabelIcon = null;

  /**
   * Created on the first registerUserField call; registering the same field name again replaces
   * the earlier text field in this map.
   */
  private Map<String, JTextField> customFieldNameToComp ;

// -------------- methods -------------------------------------------------------------------------

  HeaderPanel()
  {
    activMan = new ActivationManager();

    setLayout(new BorderLayout());
  }

  /**
   * Sets the document displayed by this panel and expands or collapses the header
   * according to the personalization settings.
   */
  void setDocument(final Document doc, final XiTypeId pTypeId,
                   final HeaderInteraction pHeaderInteraction,
                   final boolean pUseFieldMapper)
  {
    document = doc;
    typeId = pTypeId;
    headerInteraction = pHeaderInteraction;

    if (pUseFieldMapper)
    {
      mapper = new XiFieldMapper(document);
    }

    // The cast assumes that the "GeneralResource" personalization resource is a CommonResource.
    CommonResource cr = (CommonResource) PersonalizationManager.getInstance().getResource("GeneralResource");

    // initialize header
    if (cr.isStartHeaderExpanded())
    {
      expand();
    }
    else
    {
      collapse();
    }
  }

  private JPanel createLargePanel()
  {
    JPanel largePanel = Guitilities.createPanel();
    largePanel.setLayout(new BorderLayout());

    // Operation 7 is switched off here and switched on again only by addObjectOpen.
    linkControl = new HeaderLinkControl(typeId, 2);
    linkControl.activateOperation(7, false, false);
    // Applies an icon that was set before this control existed.
    if (individualLabelIcon != null)
        linkControl.setIndividualLabelIcon(individualLabelIcon);
    largePanel.add(linkControl, BorderLayout.CENTER);

    return largePanel;
  }

  private JPanel createSmallPanel()
  {

    // The small panel is the link control itself, with no wrapping panel around it.
    smallLinkControl = new HeaderLinkControl(typeId, 1);
    if (individualLabelIcon != null)
        smallLinkControl.setIndividualLabelIcon(individualLabelIcon);
    return smallLinkControl;
  }


  void refresh()
  {
    // Dereferences document, so setDocument must have been called before this method.
    refreshState();

    // enable/disable all controls for editability
    activMan.setEditable(!document.isDisplayMode());

    if (mapper != null)
        {
            mapper.transferToGui();
        }
  }

  void refreshState()
  {
    // The control for the current mode must exist; expand and collapse create it before they call
    // refresh.
    if (expanded)
        {
            linkControl.refreshObject(headerInteraction);
        }
    else
        {
            smallLinkControl.refreshObject(headerInteraction);
        }
  }


  void collapse()
  {
    expanded = false;
    // On a first call with no large panel shown, nothing is refreshed or removed. Example: the
    // first collapse from setDocument only adds the new small panel. A later expand finds
    // largePanel null but smallPanel set, so it refreshes the new linkControl (expanded is already
    // true) and then clears the small panel.
    if (smallPanel == null)
    {
        smallPanel = createSmallPanel();

      if (largePanel != null)
      {
          refresh();
          this.removeAll();
      }
    }
    else
    {
        refresh();
        this.removeAll();
    }

    this.add(smallPanel, BorderLayout.CENTER);

    // Revalidating and repainting are needed after the child is swapped; without them the old
    // layout stays on screen.
    this.revalidate();
    this.repaint();
  }

  void expand()
  {
    expanded = true;
    if (largePanel == null)
    {
        largePanel = createLargePanel();

      if (smallPanel != null)
      {
          refresh();
          this.removeAll();
      }
    }
    else
    {
        refresh();
        this.removeAll();
    }
    this.add(largePanel, BorderLayout.CENTER);

    this.revalidate();
    this.repaint();
  }


  boolean isExpanded()
  {
    return expanded;
  }

  /**
   * Applies properties values from GUI into document.
   */
  void prepareSave()
  {
    if (mapper != null)
    {
        mapper.updateAllProperties();
    }
  }

// -------------- new methods for registering user fields

  /**
   * Register a user field in the header.
   *
   * @param labeltext           the label text for the field
   * @param fieldName           the name of the property that is bound to this field
   * @param readonly            if true, the field will be read-only
   * @param maxLength           maximum number of input characters in the field
   */
  public void registerUserField(final String labeltext,
                                final String fieldName,
                                final boolean readonly,
                                final int maxLength)

  {
      JLabel label = Guitilities.createLabel(labeltext);
      JTextField textfield = Guitilities.createLimitedTextField(maxLength);
      textfield.setEditable(!readonly);
      // Read-only fields are kept out of activMan, so refresh never makes them editable.
      if (!readonly)
      {
          activMan.registerControl(textfield);
      }

      label.setLabelFor(textfield);

      label.setName(fieldName);

      if (mapper != null)
      {
          // Without a mapper the field is shown but not bound to any document property.
          makeTFAdapter(textfield, fieldName, mapper, document);
      }

      // Initialize lazy when registerUserField() is called for the first time.
      if (largePanel == null)
      {
        // Fields can be registered before the first expand, so the large panel and linkControl are
        // created here; a later expand reuses them.
        largePanel = createLargePanel();
      }

      linkControl.appendCustomControl(null, label, textfield);

      // Add text field to map.
      if (null == customFieldNameToComp)
      {
          customFieldNameToComp = new HashMap<String, JTextField> ();
      }

      customFieldNameToComp.put(fieldName, textfield) ;
  }

  /**
   *  Change readonly state of user field.
   */
  public void setUserFieldReadOnly(String fieldName, boolean readOnly)
  {
      // Avoid null pointer exception.
      if (null != customFieldNameToComp)
      {
          // An unknown field name, or a call made before any field has been registered, changes
          // nothing.
          JTextField comp = customFieldNameToComp.get(fieldName) ;

          if (null != comp)
          {
              if (readOnly)
              {
                  activMan.unRegisterControl(comp) ;
                  comp.setEditable(false);
              }
              else
              {
                  // Unlike the read-only branch, this branch does not call setEditable itself;
                  // editability is then left to activMan.
                  activMan.registerControl(comp);
              }
          }
      }
  }

  private void makeTFAdapter(final JTextField textfield,
                             final String fieldName,
                             final XiFieldMapper mapper,
                             final Document document)
  {
    mapper.map(fieldName, textfield);

    new TextFieldAdapter(textfield)
    {
      public void textUpdated()
      {
        // Pushes the new text into the property without marking the document modified.
        mapper.propertyUpdated(textfield);
      }

      public void textInput()
      {
        // The document is marked modified only when the text differs from the property value.
        // Example: if the property is "A" and the user types "A", nothing is marked.
        if (!textfield.getText().equals(mapper.getPropertyValue(textfield)))
        {
          document.setModified();
          mapper.propertyUpdated(textfield);
        }
      }
    };
  }

  /* (non-Javadoc)
   * @see javax.swing.JComponent#getMinimumSize()
   */
  @Override
  public Dimension getMinimumSize()
  {
    // A zero minimum size lets the surrounding layout shrink the header completely.
    return new Dimension(0, 0);
  }

  public final void setIndividualLabelIcon(final Icon icon)
  {
    // The icon is stored so that link controls created later pick it up; controls that already
    // exist are updated right away.
    individualLabelIcon = icon;
    if (linkControl != null)
        linkControl.setIndividualLabelIcon(individualLabelIcon);
    if (smallLinkControl != null)
        smallLinkControl.setIndividualLabelIcon(individualLabelIcon);
  }

  public void addObjectOpen(final CompoundServiceListener l)
  {
      if (largePanel == null)
      {
          // Ensures linkControl exists, because the operation and the service listeners go only to
          // the large control.
          largePanel = createLargePanel();
      }
      linkControl.setOperationEnabling(7, l.getFields(), true);
      linkControl.activateOperation(7, true, true);

      for (Iterator it = l.getListeners(); it.hasNext(); )
      {
          IFieldServiceListener listener = (IFieldServiceListener) it.next();
          linkControl.addServiceRequestListener(listener);
      }

  }

  /**
   * Listeners are added only to the link controls that exist at the time of the call; a control
   * created afterwards does not receive them.
   */
  public final void addEventListener(final Class<? extends EventObject> pEventType, final EventListener pListener)
  {
      if( null != linkControl )
      {
          linkControl.addEventListener( pEventType, pListener );
      }
      if( null != smallLinkControl )
      {
          smallLinkControl.addEventListener( pEventType, pListener );
      }
  }


  public final void removeEventListener(final Class<? extends EventObject> pEventType, final EventListener pListener)
  {
      if( null != linkControl )
      {
          linkControl.removeEventListener( pEventType, pListener );
      }
      if( null != smallLinkControl )
      {
          smallLinkControl.removeEventListener( pEventType, pListener );
      }

  }
}
