/*
 * Lays out a parameter editor whose top part holds fixed fields (adapter type, inbound/outbound
 * direction, transport protocol, message protocol) and whose centre holds an adapter-specific
 * ConfigurationPanel taken from the document. Selection changes reach the shared controller, which
 * calls back into adapterTypeChanged, transProtoChanged and protocolChanged. These methods
 * cascade: a new adapter type refills the transport list, a new transport refills the message
 * list, and a new message protocol rebuilds the generic panel. The userInterfaceValid flag ties
 * them to refreshControls: the change methods clear it, and the next refresh refills the fixed
 * controls from the document once and then sets it again.
 */
package com.sap.aii.ib.gui.cpa;

import com.sap.aii.ib.bom.cpa.generic.GenericPropertyExchange;
import com.sap.aii.ib.bom.cpa.generic.IAttributeValueListListener;
import com.sap.aii.ib.bom.cpa.generic.MessageProtocol;
import com.sap.aii.ib.bom.cpa.generic.TransportProtocol;
import com.sap.aii.ib.bom.cpa.generic.valuehelp.DefaultValuesCallback;
import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.gui.cpa.generic.ConfigurationPanel;
import com.sap.aii.ib.gui.editor.ComboBoxItem;
import com.sap.aii.ib.gui.editor.XiDocument;
import com.sap.aii.ib.gui.editor.XiView;
import com.sap.aii.ib.gui.f4.table.AdapterMetadataSearchHelp;
import com.sap.aii.ib.gui.link.RepositoryMappingLink;
import com.sap.aii.ib.gui.shelp.Filter;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.framework.layouttemplates.LabelFieldGroupBox;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JLabelExt;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 * Base class for editors. <br>
 *
 * Contains ui-part for editing parameters.
 * 
 */
public abstract class AbstractParameterView<D extends XiDocument> extends XiView<D>
{
  /**
   * Prefix for resource keys; appending a key such as "LABEL_ADAPTERTYPE" gives the full string
   * that BabelMessage resolves to a label text.
   */
  private static final String RB = "com.sap.aii.ib.gui.cpa.rb_all.";

  /**
   * Root panel with a BorderLayout: the fixed field group sits at NORTH and the scroll pane around
   * genericPanel at CENTER.
   */
  private JPanel                         editorPanel  = null;
  /**
   * Replaced on every rebuildGenericGui; null means the document supplied no adapter-specific
   * panel, and prepareSave and refreshControls then skip it.
   */
  protected ConfigurationPanel                   genericPanel = null;
           /**
            * Kept so the next rebuild can remove the previous generic panel from editorPanel
            * before adding the new one.
            */
           private JScrollPane                    scroller     = null;
  /**
   * Added as listener to the adapter link, radio buttons and both combo boxes in createFixedPanel,
   * so it must be assigned before createEditorPanel runs.
   */
  protected AbstractParameterController          controller   = null;
  
  protected RepositoryMappingLink          adapterTypeCB;
  protected JComboBox                            transportCB;
  protected JComboBox                            messageTypeCB;
  protected JRadioButton                         inboundRB;
  protected JRadioButton                         outboundRB;
  /**
   * False means the fixed controls must be refilled from the document; refreshControls does this
   * only while it is false, so repeated refreshes leave the user's current selections alone.
   */
  private boolean                                userInterfaceValid = false;

  @Override
  protected JPanel createEditorPanel()
  {
    // The document must implement IAbstractParameterDocument, otherwise this cast throws
    // ClassCastException.
    IAbstractParameterDocument doc = (IAbstractParameterDocument) getDocument();

    editorPanel = Guitilities.createPanel();
    editorPanel.setLayout(new BorderLayout());

    LabelFieldGroupBox groupBox = GroupBoxFactory.getLabelFieldGroupBox(null, LayoutConstants.FIELD_WIDTH_LABEL_FIELD_GROUP_BOX);

    createFixedPanel(groupBox, doc);

    editorPanel.add(groupBox, BorderLayout.NORTH);

    return editorPanel;
  }

  @Override
  public void prepareSave() throws SilentCancellationException
  {
    // The generic panel first writes its pending input into its property exchange, and that
    // exchange's container then becomes the document's; otherwise the document gets a null
    // container.
    IAbstractParameterDocument doc = (IAbstractParameterDocument) getDocument();
    
    if (genericPanel != null)
    {
      genericPanel.prepareSave();

      GenericPropertyExchange propertyExchange = genericPanel.getPropertyExchange();
    
      if (propertyExchange != null)
      {
        doc.setPropertyContainer(propertyExchange.getPropertyContainer());
        return;
      }
    }
    // No generic properties to take over: reset the property container.
    doc.setPropertyContainer(null);
  }
  
  @Override
  protected void refreshControls()
  {
    IAbstractParameterDocument doc = (IAbstractParameterDocument) getDocument();

    if (genericPanel != null)
    {
      // Runs on every refresh, even when the fixed controls are already valid, so the generic
      // panel always follows the current display mode.
      genericPanel.refresh(doc.isDisplayMode());
    }

    if (isUserInterfaceValid())
    {
      return;
    }

    // Set before the controls are filled; until a change method clears it again, later calls only
    // refresh the generic panel.
    setUserInterfaceValid(true);

    // Without an adapter both direction buttons are locked; with one, each button is editable only
    // if the adapter offers a transport protocol for that direction.
    if (doc.getAdapterLink() != null)
    {
      if (doc.isInbound())
      {
        if (!inboundRB.isSelected())
          inboundRB.setSelected(true);
      }
      else
      {
        if (!outboundRB.isSelected())
          outboundRB.setSelected(true);
      }
      
      activMan.setEditable("INBOUND", doc.hasInboundTP());
      activMan.setEditable("OUTBOUND", doc.hasOutboundTP());
    }
    else
    {
      activMan.setEditable("INBOUND", false);
      activMan.setEditable("OUTBOUND", false);
    }

    updateComboBoxes(doc);
  }
  
  /**
   * Replaces both combo models with the document's lists, then selects the entries that match the
   * document's stored protocol name and version; a missing adapter shows an empty item instead.
   */
  protected void updateComboBoxes(IAbstractParameterDocument doc)
  {
    XiReference adapterLink = doc.getAdapterLink();

    transportCB.setModel(new DefaultComboBoxModel(doc.getTransportProtocols() ));
    messageTypeCB.setModel(new DefaultComboBoxModel(doc.getValidMessageProtocols() ));

    if (adapterLink != null)
    {
      // Builds the display item for the single adapter link; the empty string array is passed as
      // is, and [0] takes the one item created.
      XiItem item = XiItemServiceProvider.getXiItemService().createXiItems(new Link[]{adapterLink}, new String[0])[0];

      adapterTypeCB.setXiItem(item, 0);

      String protocolName = doc.getTrnsProt();
      String protocolVersion = doc.getTrnsProtVers();

      // Stays -1 when nothing matches, and setSelectedIndex(-1) then leaves the combo box with no
      // selection.
      int index = -1;
      int numberOfItems = transportCB.getItemCount();
      for (int i = 0; i < numberOfItems; i++)
      {
        ComboBoxItem cb = (ComboBoxItem)transportCB.getItemAt(i);
        TransportProtocol tp = (TransportProtocol)cb.getKey();

        // Name and version must both match: with entries A/1.0 and A/2.0, a stored A/2.0 selects
        // index 1, while a stored A/3.0 leaves index -1.
        if (tp.getProtocolName().equals(protocolName) && tp.getProtocolVersion().equals(protocolVersion))
        {
          index = i;
          break;
        }
      }

      transportCB.setSelectedIndex(index);

      protocolName = doc.getMsgProt();
      protocolVersion = doc.getMsgProtVers();

      index = -1;
      int messageTypeCount = messageTypeCB.getItemCount();

      for (int i = 0; i < messageTypeCount; i++)
      {
        ComboBoxItem cb = (ComboBoxItem)messageTypeCB.getItemAt(i);
        MessageProtocol mp = (MessageProtocol)cb.getKey();

        if (mp.getProtocolName().equals(protocolName) && mp.getProtocolVersion().equals(protocolVersion))
        {
          index = i;
          break;
        }
      }

      messageTypeCB.setSelectedIndex(index);
    }
    else
    {
      // The combo models were already replaced above; only the adapter field is reset to an empty
      // adapter-metadata item.
      adapterTypeCB.setXiItem(XiItemServiceProvider.getXiItemService().createEmptyXiItem(XiTypeId.ADAPTERMETADATA), 0);
    }
  }

  /**
   * Fills four label/field rows (adapter type, direction buttons, transport protocol, message
   * protocol) and registers each control with activMan so editability is switched in one place;
   * the radio buttons use the keys INBOUND and OUTBOUND that refreshControls later targets.
   */
  protected void createFixedPanel(LabelFieldGroupBox fieldGroupBox, IAbstractParameterDocument doc)
  {
    JLabelExt adapterType = Guitilities.createLabel(BabelMessage.createString(RB + "LABEL_ADAPTERTYPE", new Object[0]));

    adapterTypeCB = new RepositoryMappingLink(XiTypeId.ADAPTERMETADATA);
    adapterTypeCB.addModificationListener(controller);
    adapterTypeCB.setVisualizeMandatoryFields(false);
    adapterTypeCB.setExecutionContext(getContainer());
    adapterTypeCB.activateVersionElement("VERSIONID", false, true);
    adapterTypeCB.activateKeyElement("NAME", false, true);
    adapterTypeCB.activateKeyElement("NAMESPACE", false, true);
    adapterTypeCB.showHeaderLabels(false);
    adapterTypeCB.activateOperation(7, true, true);
    adapterTypeCB.activateOperation(5, false, false);
    adapterTypeCB.activateOperation(4, false, false);
    adapterTypeCB.activateOperation(6, false, false);

    adapterTypeCB.setQueryContext(QueryContext.Factory.getWorkspaceQueryContextALL_WITH_SLD_Standard());
    
    Filter filter = new Filter();

    if (AIIProperties.isAEXUsageType())
    {
      // usage type AEX: only adapters of the Java stack
		    filter.addCondition(AdapterMetadataSearchHelp.getQueryConditionForImplementationStack( "JAVA" ));
    }

    // Attributes returned by the adapter search help for each hit.
    filter.addResultAttributeList(new String[]{"NAME", "NAMESPACE", 
      "CAPTION", "TEXT"});

    adapterTypeCB.setFilter(filter);
    adapterTypeCB.removeF4Help("clear");
    activMan.registerControl(adapterTypeCB);
    adapterType.setLabelFor(adapterTypeCB);
    adapterTypeCB.setRoleName(adapterType.getText());
    adapterType.setMandatory(true);
    fieldGroupBox.addComponent(0, adapterType);
    fieldGroupBox.addFillComponent(1, adapterTypeCB);
    fieldGroupBox.nextRow();
    
    // The ButtonGroup keeps the two direction buttons mutually exclusive.
    ButtonGroup radioGroup = new ButtonGroup();
    inboundRB = Guitilities.createRadioButton(BabelMessage.createString(RB + "LABEL_INBOUND", new Object[0]), true);
    inboundRB.addItemListener(controller);
    activMan.registerControl("INBOUND", inboundRB);
    radioGroup.add(inboundRB);
    outboundRB = Guitilities.createRadioButton(BabelMessage.createString(RB + "LABEL_OUTBOUND", new Object[0]), false);
    outboundRB.addItemListener(controller);
    activMan.registerControl("OUTBOUND", outboundRB);
    radioGroup.add(outboundRB);
    
    JPanel radioButtonPanel = Guitilities.createPanel();
    radioButtonPanel.setLayout(new BoxLayout(radioButtonPanel, BoxLayout.X_AXIS));
    radioButtonPanel.add(inboundRB);
    radioButtonPanel.add(Box.createHorizontalStrut(10));
    radioButtonPanel.add(outboundRB);

    fieldGroupBox.addComponent(0, radioButtonPanel);
    fieldGroupBox.nextRow();

    JLabel transportType = Guitilities.createMandatoryLabel(BabelMessage.createString(RB + "LABEL_TRANSPORTPROTO", new Object[0]));
    fieldGroupBox.addComponent(0, transportType);
    transportCB = Guitilities.createComboBox();
    transportCB.addItemListener(controller);
    activMan.registerControl(transportCB);
    transportType.setLabelFor(transportCB);
    
    fieldGroupBox.addFillComponent(1, transportCB);
    fieldGroupBox.nextRow();

    JLabel messageType = Guitilities.createMandatoryLabel(BabelMessage.createString(RB + "LABEL_MESSAGEPROTO", new Object[0]));
    fieldGroupBox.addComponent(0, messageType);
    messageTypeCB = Guitilities.createComboBox();
    messageTypeCB.addItemListener(controller);
    activMan.registerControl(messageTypeCB);
    messageType.setLabelFor(messageTypeCB);
    
    fieldGroupBox.addFillComponent(1, messageTypeCB);
    fieldGroupBox.nextRow();
  }

  /**
   * Adapter type modified. Switches the direction if the current one is no
   * longer available, refills the transport protocols and refreshes the controls.
   * 
   * @param nameOrNamespaceHasChanged <code>true</code> if name or namespace of
   *          the adapter type changed; the properties are then cleared.
   */
  public void adapterTypeChanged(boolean nameOrNamespaceHasChanged)
  {
    // The order matters: invalidate, optionally clear properties, fix the direction, pick a
    // transport (which cascades to message protocol and generic panel), refresh the fixed
    // controls, and only then ask for default values.
    setUserInterfaceValid(false);

    IAbstractParameterDocument doc = (IAbstractParameterDocument) getDocument();
    
    // Remove all properties and start with default values.
    if (nameOrNamespaceHasChanged)
    {
      doc.getPropertyContainer().clear();
    }

    // Example: an inbound document whose new adapter has no inbound transport is switched to 'O';
    // the transport list is read only after this change.
    if (doc.isInbound())
    {
      // current inbound party not longer available, so
      // switch to the other party
      if (!doc.hasInboundTP())
      {
        doc.setDirection('O');
      }
    }
    else
    {
      if (!doc.hasOutboundTP())
      {
        doc.setDirection('I');
      }
    }
    
    Vector v = doc.getTransportProtocols();
    transportCB.setModel(new DefaultComboBoxModel(v));

    // With an empty list no transport is set and nothing cascades, so the message protocol and
    // generic panel stay as they were; refreshControls still runs.
    if (v.size() > 0)
    {
      // Try to retain all transport implementation details and find new element
      // with same implementation
      String oldTrnsProt = doc.getTrnsProt();
      String oldTrnsProtVers = doc.getTrnsProtVers();
      TransportProtocol tp = findOldTransportProtocol(v, oldTrnsProt, oldTrnsProtVers);

      // no implementation found with same name and same version number
      if (tp == null)
      {
        // No entry with the old name and version, so the first offered transport is used.
        ComboBoxItem cb = (ComboBoxItem)v.elementAt(0);
        tp = (TransportProtocol)cb.getKey();
      }

      doc.setTransportProtocol(tp);

      // Called after the document holds the new transport, so the message list is read from the
      // updated document.
      transProtoChanged();
    }

    refreshControls();

    // update initial values
    if (nameOrNamespaceHasChanged && !ApplicationComponent.getApplicationId().equals("PCK") && genericPanel != null)
    {
      IAttributeValueListListener listener = genericPanel.getAttributeValueListener();
      if (listener != null && listener instanceof DefaultValuesCallback)
      {
        ((DefaultValuesCallback) listener).adapterTypeChanged();
      }
    }
  }

  /**
   * Transport implementation modified. Refill list of message types.
   */
  public void transProtoChanged()
  {
    // Same pattern as adapterTypeChanged, one level down: refill the message list, keep the old
    // protocol if it is still offered, else take the first.
    setUserInterfaceValid(false);

    IAbstractParameterDocument doc = (IAbstractParameterDocument) getDocument();

    Vector v = doc.getValidMessageProtocols();
    messageTypeCB.setModel(new DefaultComboBoxModel(v));

    // With an empty list the message protocol is left unchanged and the generic panel is not
    // rebuilt.
    if (v.size() > 0)
    {
      // Try to retain all message protocol details and find new element
      // with same protocol
      String oldMsgProt = doc.getMsgProt();
      String oldMsgProtVers = doc.getMsgProtVers();
      MessageProtocol mp = findOldMessageProtocol(v, oldMsgProt, oldMsgProtVers);
      if (mp == null)
      {
        ComboBoxItem cb = (ComboBoxItem)v.elementAt(0);
        mp = (MessageProtocol)cb.getKey();
      }

      doc.setMessageProtocol(mp);

      protocolChanged(mp.getProtocolName(), mp.getProtocolVersion(), oldMsgProt, oldMsgProtVers);
    }
  }

  /**
   * Linear scan returning the first entry whose key matches both name and version, or null for no
   * match or an empty list; a null old name never matches because equals(null) is false.
   */
  private TransportProtocol findOldTransportProtocol(Vector cbItems, String oldTrnsProt, String oldTrnsProtVers)
  {
    for (Iterator it = cbItems.iterator(); it.hasNext();)
    {
      ComboBoxItem cb = (ComboBoxItem)it.next();
      TransportProtocol mp = (TransportProtocol)cb.getKey();

      if (mp.getProtocolName().equals(oldTrnsProt) && mp.getProtocolVersion().equals(oldTrnsProtVers))
      {
        return mp;
      }
    }

    return null;
  }

  /**
   * Same search as findOldTransportProtocol, over message-protocol keys.
   */
  private MessageProtocol findOldMessageProtocol(Vector cbItems, String oldMsgProt, String oldMsgProtVers)
  {
    for (Iterator it = cbItems.iterator(); it.hasNext();)
    {
      ComboBoxItem cb = (ComboBoxItem)it.next();
      MessageProtocol mp = (MessageProtocol)cb.getKey();

      if (mp.getProtocolName().equals(oldMsgProt) && mp.getProtocolVersion().equals(oldMsgProtVers))
      {
        return mp;
      }
    }

    return null;
  }

  /**
   * Protocol changed.
   */
  public void protocolChanged(String newMsgProt, String newMsgProtVers, String oldMsgProt, String oldMsgProtVers)
  {
    // The arguments are not used here; every protocol change leads to a full rebuild of the
    // generic panel.
    rebuildGenericGui();
  }

  /**
   * Rebuilds completely the UI-part of the parameters for the new adapter metadata.
   */
  public void rebuildGenericGui()
  {
    // Needs editorPanel, so createEditorPanel must have run; if the document returns no panel,
    // CENTER stays empty.
    setUserInterfaceValid(false);

    IAbstractParameterDocument doc = (IAbstractParameterDocument) getDocument();

    if (scroller != null)
    {
      editorPanel.remove(scroller);
    }

    genericPanel = doc.getConfigurationPanel();
    if (genericPanel != null)
    {
      // Wrapped without a border so the generic panel can scroll inside the editor.
      scroller = Guitilities.createScrollPane(genericPanel);
      scroller.setBorder(null);
      editorPanel.add(scroller, BorderLayout.CENTER);
      // ScrollBars will automatically appear if required.
      editorPanel.revalidate();
    }
  }

  /**
   * Final so subclasses cannot change how the refresh guard is read or set.
   */
  public final boolean isUserInterfaceValid()
  {
    return userInterfaceValid;
  }

  public final void setUserInterfaceValid(boolean userInterfaceValid)
  {
    this.userInterfaceValid = userInterfaceValid;
  }
  
}
