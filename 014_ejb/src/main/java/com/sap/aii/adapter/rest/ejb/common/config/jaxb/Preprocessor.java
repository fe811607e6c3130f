/*
 * Copies an adapter metadata model and gives every GUI label in the copy a unique resource id. It
 * also collects each id with its first label text in an insertion-ordered map for translation
 * output. Channels are processed before the attribute list because flattening a complex attribute
 * in a tab appends its attributes to the model, and those attributes must still be labelled. The
 * map lives on the instance, so a reused Preprocessor keeps numbering on from earlier runs.
 */
package com.sap.aii.adapter.rest.ejb.common.config.jaxb;

import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.ComplexAttribute;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class Preprocessor {

  private String idPrefix = "com.sap.aii.ib.bom.cpa.generic.adaptermetadata.rb_REST";
  /**
   * Maps each unprefixed key to its label text. processLabel checks this map to pick the next free
   * suffix, so a duplicate key never overwrites an earlier entry.
   */
  private Map<String, String> ids = new LinkedHashMap<>();

  public AdapterMetadata preprocess(AdapterMetadata model) {
    AdapterMetadata newModel = model.clone();
    processLabel("ADAPTER", "NAME", newModel.guiLabels);
    preprocessChannel(newModel.inboundChannel, newModel);
    preprocessChannel(newModel.outboundChannel, newModel);
    for(TabDefinition definition: newModel.tabDefinitions) {
      processLabel("TAB_NAME", definition.id, definition.guiLabels);
    }
    for(Attribute attribute: newModel.attributes) {
      preprocessAttribute(attribute, newModel);
    }
    for(AttributeTable table: newModel.tables) {
      preprocessTable(table, newModel);
    }
    return newModel;
  }

  public Map<String, String> getTranslationIds() {
    return ids;
  }

  public void preprocessChannel(ChannelDefinition channel, AdapterMetadata model) {
    // globalTabs and securityTabs may be null. The other lists walked here are iterated without a
    // check and must be non-null.
    if(channel.globalTabs != null) {
      for(Tab tab: channel.globalTabs) {
        preprocessTab(tab, model);
      }
    }

    for(TransportProtocol protocol: channel.transportProtocols) {
      processLabel("PROTOCOL_NAME", protocol.name, protocol.guiLabels);
      for(Tab tab: protocol.tabs) {
        preprocessTab(tab, model);
      }
      if(protocol.securityTabs != null) {
        for(Tab tab: protocol.securityTabs) {
          preprocessTab(tab, model);
        }
      }
    }
    for(MessageProtocol messageProtocol: channel.messageProtocols) {
      processLabel("PROTOCOL_NAME", messageProtocol.name, messageProtocol.guiLabels);
      for(Tab tab: messageProtocol.tabs) {
        preprocessTab(tab, model);
      }
      for(int i=0; i<messageProtocol.securityAttributes.size(); ++i) {
        if(messageProtocol.securityAttributes.get(i) instanceof AttributeGroup) {
          AttributeGroup group = (AttributeGroup)messageProtocol.securityAttributes.get(i);
          processLabel("GROUP_NAME", group.name, group.guiLabels);
        }
      }
    }
  }

  private void preprocessTab(Tab tab, AdapterMetadata model) {
    boolean modified = false;
    // The scan restarts from index 0 after every expansion because the list was changed in place.
    // It stops only when a full pass finds no ComplexAttribute, so complex attributes returned by
    // getReferences are expanded too.
    do {
      modified = false;
      for(int i=0; i<tab.references.size(); ++i) {
        if(tab.references.get(i) instanceof ComplexAttribute) {
          ComplexAttribute complex = (ComplexAttribute)tab.references.get(i);
          tab.references.remove(i);
          tab.references.addAll(i, complex.getReferences());
          model.attributes.addAll(complex.getAttributes());
          modified = true; // restart again, since the tab has been modified
          break;
        }
      }
    } while(modified);

    // Groups are labelled after flattening so that groups brought in by an expansion also get ids.
    for(int i=0; i<tab.references.size(); ++i) {
      if(tab.references.get(i) instanceof AttributeGroup) {
        AttributeGroup group = (AttributeGroup)tab.references.get(i);
        processLabel("GROUP_NAME", group.name, group.guiLabels);
      }
    }

  }

  private void preprocessAttribute(Attribute attribute, AdapterMetadata model) {
    processLabel("ATTRIBUTE_NAME", attribute.name, attribute.guiLabels);
    for(FixedValue fixedValue: attribute.fixedValues) {
      // Key for a fixed value: attribute 'mode' with value 'basic' gives 'modeValueBasic', which
      // mangles to ATTRIBUTE_MODE_VALUE_BASIC. The value must be non-empty for substring to work.
      processLabel("ATTRIBUTE", attribute.name + "Value" + fixedValue.value.substring(0, 1).toUpperCase(Locale.ENGLISH) + fixedValue.value.substring(1), fixedValue.labels);
    }
  }

  private void preprocessTable(AttributeTable table, AdapterMetadata model) {
    processLabel("ATTRIBUTE_NAME", table.name, table.guiLabels);
  }

  private void processLabel(String prefix, String id, GuiLabels label) {
    String key = mangleKey(prefix, id);
    int count = 0;
    // Finds the first free suffix: if GROUP_NAME_MAIN is taken, the next becomes
    // GROUP_NAME_MAIN_1, then GROUP_NAME_MAIN_2. label.labels needs at least one entry, since its
    // first value is what gets recorded.
    while(ids.containsKey(makeFullKey("", key, count))) {
      ++count;
    }
    label.resourceId = makeFullKey(idPrefix, key, count);
    ids.put(makeFullKey("", key, count), label.labels.get(0).value);
  }

  public static String makeFullKey(String prefix, String key, int count) {
    if(count == 0) {
      if(!prefix.isEmpty()) {
        return prefix + "." + key;
      }
      return key;
    }
    else {
      if(!prefix.isEmpty()) {
        return prefix + "." + key + "_" + (new Integer(count)).toString();
      }
      return key + "_" + (new Integer(count)).toString();
    }
  }

  /**
   * Uppercases letters and digits, turns any other character into '_', and inserts '_' before an
   * uppercase letter that follows a non-uppercase one. For example, ('ATTRIBUTE_NAME', 'fooBar')
   * gives ATTRIBUTE_NAME_FOO_BAR, while 'URLPath' gives ATTRIBUTE_NAME_URLPATH because a run of
   * capitals gets no separator.
   */
  public static String mangleKey(String prefix, String key) {
    String result = prefix + "_";
    int lower = 0;
    for(int i=0; i<key.length(); ++i) {
      char ch = key.charAt(i);
      if(Character.isUpperCase(ch)) {
        if(lower > 0) {
          result += "_";
        }
        lower = 0;
      }
      else {
        ++lower;
      }
      if(Character.isLetterOrDigit(ch)) {
        result += Character.toUpperCase(ch);
      }
      else {
        result += "_";
      }
    }
    return result;
  }

}
