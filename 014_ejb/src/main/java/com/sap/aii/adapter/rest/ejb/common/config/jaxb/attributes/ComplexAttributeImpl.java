/*
 * Builds adapter configuration metadata by reflecting over the fields that the concrete subclass
 * declares with the Parameter annotation. getAttributes turns each such field into a typed
 * Attribute, and getReferences arranges references to those attributes into groups with edit
 * conditions. configure places both into a placeholder AdapterMetadata model and hands it, with
 * the Channel and this object, to AnnotationConfigurationHandler. Generated names pass through
 * makeId, so the id and the bare flag should be set before these methods run. Conditions added
 * through addCondition are folded into references built afterwards, and a condition naming an
 * unknown attribute or enum value raises a RuntimeException.
 */
package com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes;

import com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Label;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Parameter;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.AdapterMetadata;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.AndCondition;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.Attribute;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.AttributeGroup;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.AttributeReference;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.ChannelDefinition;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.EditCondition;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.GuiLabels;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.MessageProtocol;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.ModuleProcessorAttributes;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.NotCondition;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.OrCondition;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.ProtocolIdentifier;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.Tab;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.TransportProtocol;
import com.sap.aii.adapter.rest.ejb.common.config.parse.AnnotationConfigurationHandler;
import com.sap.aii.af.service.cpa.Channel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class ComplexAttributeImpl implements ComplexAttribute {

  /**
   * Prefix that makeId and makeGroupId put in front of every generated name.
   */
  private String id_;
  /**
   * When true, makeId returns attribute names without the id prefix; group ids are still prefixed.
   */
  private boolean bare_ = false;
  /**
   * Extra conditions added by addCondition, combined with the annotation conditions of each
   * reference that makeReference builds later.
   */
  private List<Object> fixedConditions_ = new ArrayList<>();

  public ComplexAttributeImpl(String id) {
    this.setId(id);
  }

  public void setId(String id) {
    this.id_ = id;
  }

  public void setBare(boolean bare) {
    bare_ = bare;
  }

  protected String makeLabel(String label) {
    return label;
  }

  /**
   * A non-empty result puts all parameters into a single group labelled with it, ignoring each
   * annotation's group; the base returns "", so groups follow the annotations.
   */
  protected String getGroupName() {
    return "";
  }

  /**
   * Label for the group built from an annotation's group value; only consulted when getGroupName()
   * is empty.
   */
  protected String getGroupName(String id) {
    return "";
  }

  /**
   * A non-null result overrides the annotation's default for the parameter with this name.
   */
  protected String getDefaultValue(String par) {
    return null;
  }

  @Override
  public List<Attribute> getAttributes() {
    ArrayList<Attribute> attrs = new ArrayList<Attribute>();
    // getDeclaredFields sees only fields of the runtime subclass, not inherited ones, and the
    // reflection API promises no particular order.
    for (Field f : getClass().getDeclaredFields()) {
      Parameter param = f.getAnnotation(Parameter.class);
      if (param != null) {
        attrs.add(makeAttribute(f, param));
      }
    }
    return attrs;
  }

  private Attribute makeAttribute(Field f, Parameter param) {
    Attribute a = null;
    // String and enum fields become StringAttribute, int or Integer become IntAttribute, and
    // boolean or Boolean become BooleanAttribute; any other field type raises a RuntimeException.
    if (f.getType() == String.class) {
      a = new StringAttribute();
    } else if (f.getType() == int.class || f.getType() == Integer.class) {
      a = new IntAttribute();
    } else if (f.getType() == boolean.class || f.getType() == Boolean.class) {
      a = new BooleanAttribute();
    } else if (f.getType().isEnum()) {
      a = new StringAttribute();
    } else {
      throw new RuntimeException(f.getType().toString() + " type not supported");
    }
    a.name(makeId(param.name()));
    a.labels(new GuiLabels(param.label()));
    // Default precedence is getDefaultValue, then a non-empty annotation deflt; if both are absent
    // the attribute keeps its constructor default, for example "0" for IntAttribute.
    String deflt = getDefaultValue(param.name());
    if (deflt == null && param.deflt() != null && !param.deflt().isEmpty()) {
      deflt = param.deflt();
    }
    if (deflt != null) {
      a.defaultValue(deflt);
    }
    if (param.required()) {
      a.required();
    } else {
      a.optional();
    }
    a.length(param.length());
    // enums
    if (f.getType().isEnum()) {
      // Each enum constant becomes a fixed value keyed by its name, labelled by its Label text or,
      // without one, by the name itself.
      for (Field val : f.getType().getDeclaredFields()) {
        if (val.isEnumConstant()) {
          String id = val.getName();
          String label = val.getAnnotation(Label.class) != null ? val.getAnnotation(Label.class).text() : id;
          a.fixedValue(id, new GuiLabels(label));
        }
      }
    }
    if (param.keystoreButton()) {
      a.keyStoreButton();
    }
    if (param.keynameButton()) {
      a.keyNameButton();
    }
    if (!param.transportable()) {
      a.nonTransportable();
    }
    if (param.isPassword()) {
      a.isPassword();
    }
    // The password reference goes through makeId like the attribute name, so it matches the other
    // attribute's generated id.
    if (!param.passwordReference().isEmpty()) {
      a.passwordReference(makeId(param.passwordReference()));
    }
    if (!param.min().isEmpty()) {
      a.minValue(param.min());
    }
    if (!param.max().isEmpty()) {
      a.maxValue(param.max());
    }
    if (!param.size().isEmpty()) {
      a.size(param.size());
    }
    return a;
  }

  @Override
  public List<Object> getReferences() {
    ArrayList<Object> refs = new ArrayList<Object>();
    // Grouping state: a new group opens whenever the group key differs from the previous annotated
    // field's key. For field groups "", "a", "a", "b", the first reference goes at top level, then
    // group_a holds two references and group_b one.
    String currentGroup = "";
    AttributeGroup currentGroupRef = null;
    for (Field f : getClass().getDeclaredFields()) {
      Parameter param = f.getAnnotation(Parameter.class);
      if (param != null) {
        // With a fixed group name the key is always "all", so only the first annotated field opens
        // a group.
        String newGroup = getGroupName().isEmpty()? param.group() : "all";
        if (!newGroup.equals(currentGroup)) {
          if (!getGroupName().isEmpty()) {
            currentGroupRef = new AttributeGroup(makeGroupId("group_all"), new GuiLabels(getGroupName()));
          } else {
            currentGroupRef = new AttributeGroup(makeGroupId("group_" + newGroup), new GuiLabels(getGroupName(newGroup)));
          }
          refs.add(currentGroupRef);
          currentGroup = newGroup;
        }
        // References are added straight to the result list only until the first group opens.
        if (currentGroupRef != null) {
          currentGroupRef.addReference(makeReference(f, param));
        } else {
          refs.add(makeReference(f, param));
        }
      }
    }
    return refs;
  }

  private AttributeReference makeReference(Field f, Parameter param) {
    // One annotation condition with no fixed conditions is used as is. Otherwise conditionType
    // "and" puts everything under one AndCondition, while "or" builds an OrCondition that is ANDed
    // with any fixed conditions. Any other conditionType adds no condition.
    AttributeReference ref = new AttributeReference(makeId(param.name()));
    // conditions
    if (param.conditions().length == 1 && this.fixedConditions_.size() == 0) {
      ref.addCondition(makeCondition(param.conditions()[0]));
    } else if (param.conditions().length > 1 || this.fixedConditions_.size() > 0) {
      if (param.conditionType().equals("and")) {
        AndCondition and = new AndCondition();
        for (Condition c : param.conditions()) {
          and.addCondition(makeCondition(c));
        }
        for (Object c : fixedConditions_) {
          and.addCondition(c);
        }
        ref.addCondition(and);
      } else if (param.conditionType().equals("or")) {
        OrCondition or = new OrCondition();
        for (Condition c : param.conditions()) {
          or.addCondition(makeCondition(c));
        }
        if (fixedConditions_.size() > 0) {
          AndCondition and = new AndCondition();
          and.addCondition(or);
          for (Object c : fixedConditions_) {
            and.addCondition(c);
          }
          ref.addCondition(and);
        } else {
          ref.addCondition(or);
        }
      }
    }
    return ref;
  }

  /**
   * A non-empty value gives "attribute equals value"; an empty one uses the not text wrapped in a
   * NotCondition. Both are validated first.
   */
  private Object makeCondition(Condition cond) {
    if (!cond.value().isEmpty()) {
      checkReference(cond.attribute(), cond.value());
      return new EditCondition(makeId(cond.attribute()), cond.value());
    } else {
      checkReference(cond.attribute(), cond.not());
      return new NotCondition().addCondition(new EditCondition(makeId(cond.attribute()), cond.not()));
    }
  }

  private void checkReference(String attribute, String value) {
    // check attribute exists
    Field field = null;
    // The attribute is found by its annotation name within this class's declared fields, not by
    // Java field name.
    for (Field f : getClass().getDeclaredFields()) {
      if (f.isAnnotationPresent(Parameter.class) && f.getAnnotation(Parameter.class).name().equals(attribute)) {
        field = f;
        break;
      }
    }
    if (field == null) {
      throw new RuntimeException("Invalid reference to attribute '" + attribute + "'");
    }
    // Only enum-typed targets have their value checked, against the names of the fields the enum
    // declares; other types accept any value.
    if (field.getType().isEnum()) {
      boolean found = false;
      for (Field val : field.getType().getDeclaredFields()) {
        if (val.getName().equals(value)) {
          found = true;
          break;
        }
      }
      if (!found) {
        throw new RuntimeException("Invalid reference value '" + value + "' of attribute '" + attribute + "'");
      }
    }
  }

  /**
   * For example, id_ "auth" and raw "user" give "auth.user"; with bare_ set the result is "user".
   */
  protected String makeId(String raw) {
    if (bare_) {
      return raw;
    } else {
      return id_ + "." + raw;
    }
  }

  protected String makeGroupId(String raw) {
    return id_ + "." + raw;
  }

  /**
   * This overloads rather than overrides Object.equals; two instances match when they have the
   * same runtime class and id.
   */
  public boolean equals(ComplexAttributeImpl other) {
    if (!getClass().equals(other.getClass())) {
      return false;
    }
    if (!id_.equals(other.id_)) {
      return false;
    }
    return true;
  }

  @Override
  public void configure(Channel channel) {
    // create dummy model
    AdapterMetadata model = new AdapterMetadata();
    model.inboundChannel = new ChannelDefinition();
    Tab tab = new Tab("dummy");
    tab.references.addAll(getReferences());
    model.inboundChannel.addTransportProtocol(new TransportProtocol("dummy", "", new GuiLabels("dummy", "dummy"))
        .addValidProtocol(new ProtocolIdentifier("dummy", ""))
        .addTab(tab));
    model.inboundChannel.addMessageProtocol(new MessageProtocol("dummy", "", new GuiLabels("dummy", "dummy"))
        .processorAttributes(new ModuleProcessorAttributes().addSequenceItem("dummy", "dummy", "dummy")));
    model.outboundChannel = model.inboundChannel;
    model.attributes.addAll(getAttributes());
    // configure channel
    AnnotationConfigurationHandler handler = new AnnotationConfigurationHandler(model);
    // The prefix is makeId(""), i.e. "auth." for id "auth", or "" when bare.
    handler.setPrefix(makeId(""));
    handler.configure(channel, this);
  }

  /**
   * Returns this for chaining; only references built after the call see the condition.
   */
  public ComplexAttributeImpl addCondition(Object condition) {
    fixedConditions_.add(condition);
    return this;
  }
}
