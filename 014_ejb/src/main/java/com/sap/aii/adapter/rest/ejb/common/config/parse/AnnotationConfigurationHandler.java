/*
 * Fills the Parameter-annotated fields of a target object from a channel's configuration, using an
 * adapter metadata model to find the attributes. configure hands each such field to applyField,
 * which forms the attribute name from the current prefix plus the annotation's name.
 * ComplexAttribute fields are created when null and then configure themselves from the channel.
 * Other fields are read only when the model marks the name visible for that channel. The prefix is
 * kept between calls, so setPrefix must run before configure, and any failure surfaces as a
 * RuntimeException.
 */
package com.sap.aii.adapter.rest.ejb.common.config.parse;

import com.sap.aii.adapter.rest.ejb.common.config.annotations.Parameter;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.AdapterMetadata;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.Attribute;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.ComplexAttribute;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.service.cpa.Channel;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

public class AnnotationConfigurationHandler implements
		ConfigurationHandler {
	
	/**
	 * Decides whether an attribute is visible for a channel and supplies the Attribute that reads
	 * a simple value.
	 */
	AdapterMetadata model_;
	
	/**
	 * Put in front of every annotation name; it is empty by default, so names are used as written.
	 */
	String prefix_ = "";
	
	private final MessageTrace TRACE = new MessageTrace(
			AnnotationConfigurationHandler.class.getName());

	public AnnotationConfigurationHandler(AdapterMetadata model) {
		model_ = model;
	}
	
	public void setPrefix(String prefix) {
		TRACE.debugT("setPrefix()", "Setting prefix to: {0}", new Object[]{prefix});
		prefix_ = prefix;
	}
	
	@Override
	public void configure(Channel channel, Object target) {
		final String SIG = "configure(channel, target)";
		TRACE.entering(SIG);
		TRACE.debugT(SIG, "Reading configuration from channel {0}",
				new Object[] { channel.getChannelName() });
		
		Class<? extends Object> clazz = target.getClass();
		TRACE.debugT(SIG, "Configuring target class {0}", new Object[]{clazz.getName()});
		// getDeclaredFields returns only the fields declared on this class, so annotated fields
		// inherited from a superclass are not configured.
		Field[] fields = clazz.getDeclaredFields();
		
		for (Field field : fields) {
			if (isAnnotated(target, field)) {
				applyField(target, field, channel);
			}
		}
		TRACE.exiting(SIG);
	}
	
	private boolean isAnnotated(Object target, Field field) {
		for (Annotation current : field.getAnnotations()) {
			if (current instanceof Parameter) {
				return true;
			}
		}
		return false;
	}

	private void applyField(Object target, Field field, Channel channel) {
		final String SIG = "applyField(target, field, channel)";
		TRACE.entering(SIG);
		
		Parameter annotation = null;
		for (Annotation current : field.getAnnotations()) {
			if (current instanceof Parameter) {
				annotation = (Parameter)current;
				break;
			}
		}
		
		// Lets the reflective reads and writes below reach private fields.
		field.setAccessible(true);
		// Example: prefix "proxy." and annotation name "host" give "proxy.host".
		String name = prefix_ + annotation.name();
		
		try {
			// Complex attributes are handled before the visibility check and without it; only
			// simple attributes need that check.
			if (ComplexAttribute.class.isAssignableFrom(field.getType())) {
				TRACE.debugT(SIG, "Reading complex attribute {0} from channel {1}",
						new Object[]{name, channel.getObjectId()});
				readComplexAttribute(name, target, field, channel);
			} else if (model_.attributeVisible(channel, name)) {
				TRACE.debugT(SIG, "Reading simple attribute {0} from channel {1}",
					new Object[]{name, channel.getObjectId()});
				Attribute attr = model_.getAttribute(name);
				attr.readValue(channel, target, field);
				
			}
		} catch (Exception e) {	
			TRACE.catching(SIG, e);
			TRACE.errorT(SIG, e.getMessage());
			throw new RuntimeException(e);
		}
		
		TRACE.exiting(SIG);
	}
	
	private void readComplexAttribute(String name, Object target, Field field, Channel channel) {
		final String SIG = "readComplexAttribute(name, target, field, channel)";
		TRACE.entering(SIG);
		
		try {
			ComplexAttribute attr = (ComplexAttribute)field.get(target);
			if (attr == null) {
				// A missing instance is built through the field type's public constructor that
				// takes one String, passing the prefixed name, and a type without such a
				// constructor fails here.
				attr = (ComplexAttribute)(field.getType().getConstructor(name.getClass()).newInstance(name));
			}
			attr.configure(channel);		
			field.set(target, attr);
		} catch (Exception e) {	
			TRACE.catching(SIG, e);
			TRACE.errorT(SIG, e.getMessage());
			throw new RuntimeException(e);
		}
		
		TRACE.exiting(SIG);
	}
}
