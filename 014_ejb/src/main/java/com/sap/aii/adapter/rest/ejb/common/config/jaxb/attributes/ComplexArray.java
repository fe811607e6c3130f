/*
 * Builds a fixed number of instances of a ComplexAttributeImpl type, each with an id made of the
 * base id, '_' and its index. It exposes their attributes and references concatenated in index
 * order so Preprocessor can splice them into a tab. Each element after the first carries
 * conditions tied to the special key and value of every earlier element. configure builds a
 * throwaway metadata model around these parts and lets AnnotationConfigurationHandler fill each
 * element from the channel under that element's own prefix.
 */
package com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes;

import com.sap.aii.adapter.rest.ejb.common.config.jaxb.AdapterMetadata;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.Attribute;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.ChannelDefinition;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.EditCondition;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.GuiLabels;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.MessageProtocol;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.ModuleProcessorAttributes;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.NotCondition;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.ProtocolIdentifier;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.Tab;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.TransportProtocol;
import com.sap.aii.adapter.rest.ejb.common.config.parse.AnnotationConfigurationHandler;
import com.sap.aii.af.service.cpa.Channel;

import java.util.ArrayList;
import java.util.List;

public class ComplexArray implements ComplexAttribute {

  private String id_;
  private int size_;
  /**
   * Must name a type with an accessible no-argument constructor; makeAttributes rethrows
   * instantiation failures as RuntimeException.
   */
  private Class<ComplexAttributeImpl> type_;
  private int count_ = 0;
  private String specialKey_;
  private String specialValue_;

  /**
   * Holds one entry per index from 0 to size-1, filled once in the constructor.
   */
  private ArrayList<ComplexAttributeImpl> attributes_ = new ArrayList<>();

  public ComplexArray(
    String id,
    int size,
    Class<?> type,
    String specialKey,
    String specialValue
  ) {
    id_ = id;
    size_ = size;
    type_ = (Class<ComplexAttributeImpl>)type;
    specialKey_ = specialKey;
    specialValue_ = specialValue;
    makeAttributes();
  }

  public int getSize() {
    return size_;
  }

  /**
   * index must be in the range 0 to getSize()-1, or the list throws.
   */
  public ComplexAttributeImpl get(int index) {
    return attributes_.get(index);
  }

  @Override
  public List<Attribute> getAttributes() {
    // Built fresh on each call. A size of 0 gives empty lists here and in getReferences.
    List<Attribute> attrs = new ArrayList<Attribute>();
    for(ComplexAttributeImpl attr: attributes_) {
      attrs.addAll(attr.getAttributes());
    }
    return attrs;
  }

  @Override
  public List<Object> getReferences() {
    List<Object> refs = new ArrayList<Object>();
    for(ComplexAttributeImpl attr: attributes_) {
      refs.addAll(attr.getReferences());
    }
    return refs;
  }

  private void makeAttributes() {
    for(int i=0; i<size_; ++i) {
      String id = id_ + "_" + i;
      ComplexAttributeImpl attr;
      try {
        attr = type_.newInstance();
      } catch (InstantiationException e) {
        throw new RuntimeException(e);
      } catch (IllegalAccessException e) {
        throw new RuntimeException(e);
      }
      attr.setId(id);
      if(i>0) {
        // Element i gets i conditions, one per earlier element. With id 'hdr' and special key
        // 'on', element 2 gets NotConditions wrapping EditConditions on 'hdr_0.on' and 'hdr_1.on'.
        for(int j=0; j<i; ++j) {
          String previous_id = id_ + "_" + j;
          String previous_special = previous_id + "." + specialKey_;
          NotCondition notCondition = new NotCondition();
          notCondition.addCondition(new EditCondition(previous_special, specialValue_));
          attr.addCondition(notCondition);
        }
      }
      attributes_.add(attr);
    }
  }

  @Override
  public void configure(Channel channel) {
    // The model is filled with placeholder protocols named 'dummy'. Only the tab's references and
    // the attribute list carry real content.
    AdapterMetadata model = new AdapterMetadata();

    model.inboundChannel = new ChannelDefinition();
    Tab tab = new Tab("dummy");
    tab.references.addAll(getReferences());
    model.inboundChannel.addTransportProtocol(
      new TransportProtocol("dummy", "", new GuiLabels("dummy", "dummy"))
        .addValidProtocol(
          new ProtocolIdentifier("dummy", "")
        )
        .addTab(tab)
    );
    model.inboundChannel.addMessageProtocol(
      new MessageProtocol("dummy", "", new GuiLabels("dummy", "dummy"))
      .processorAttributes(
        new ModuleProcessorAttributes().addSequenceItem("dummy", "dummy", "dummy")
      )
    );
    // Both directions point to the same ChannelDefinition object.
    model.outboundChannel = model.inboundChannel;
    model.attributes.addAll(getAttributes());

    AnnotationConfigurationHandler handler = new AnnotationConfigurationHandler(model);

    int i = 0;
    for(ComplexAttributeImpl attribute: attributes_) {
      // The counter i follows the order of attributes_, so prefix 'hdr_1.' lines up with the
      // element whose id is 'hdr_1'. The prefix must be set before each configure call.
      handler.setPrefix(id_ + "_" + i + ".");
      handler.configure(channel, attribute);
      ++i;
    }

  }

}
