/*
 * Passes StAX events through Jettison's AbstractXMLEventWriter to a wrapped stream writer, and
 * writes a configured default text into elements that end right after they start. When the wrapped
 * writer is a CustomMappedXMLStreamWriter, each event is handed to it first, and the previous
 * event is kept so that an empty element can be recognised.
 */
package com.sap.aii.adapter.rest.ejb.json;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.XMLEvent;

import org.codehaus.jettison.AbstractXMLEventWriter;

public class CustomXMLEventWriter extends AbstractXMLEventWriter {
	
	private XMLStreamWriter streamWriter_;
	
	/**
	 * Starts as an end-document event, so the first call never sees a start element before it and
	 * no null check is needed.
	 */
	private XMLEvent lastEvent = XMLEventFactory.newInstance().createEndDocument();

	public CustomXMLEventWriter(XMLStreamWriter streamWriter) {
		super(streamWriter);
		streamWriter_ = streamWriter;
	}
	
	@Override
	public void add(XMLEvent event) throws XMLStreamException {
		if (streamWriter_ instanceof CustomMappedXMLStreamWriter) {
			((CustomMappedXMLStreamWriter)streamWriter_).setXMLEventContext(event);
		}
		
		// Check if there is a default value to be added here
		if (lastEvent.isStartElement() && event.isEndElement()) {
			// QName equality compares namespace URI and local part, so only a matching end turns
			// <a/> into <a>default</a>.
			if (event.asEndElement().getName().equals(lastEvent.asStartElement().getName())) {
				if (streamWriter_ instanceof CustomMappedXMLStreamWriter) {
					String defltValue = ((CustomMappedXMLStreamWriter)streamWriter_).getDefaultValue(lastEvent.asStartElement().getName());
					if (defltValue != null) {
						Characters chars = XMLEventFactory.newInstance().createCharacters(defltValue);
						super.add(chars);
					}
				}
			}
						
		}
		
		super.add(event);
		
		// The inserted default characters never become lastEvent; only the caller's events do.
		lastEvent = event;
	}
	
}
