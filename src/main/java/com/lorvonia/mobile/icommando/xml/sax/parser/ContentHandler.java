package com.lorvonia.mobile.icommando.xml.sax.parser;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Dispatches SAX events to ElementHandlers by local tag name; unregistered elements are skipped,
 * though their start still clears the stored characters.
 */
public class ContentHandler extends DefaultHandler {
    /** Holds the text read since the last start tag. */
    private StringBuilder characters = new StringBuilder();
    /** Holds a handler per tag. */
    private Map<String, ElementHandler> registeredHandlers = new HashMap<String, ElementHandler>();
    /** Keeps track of recently used handlers. */
    private Stack<ElementHandler> handlersStack = new Stack<ElementHandler>();

    /**
     * "Registers" an ElementHandler, mapping all tags the ElementHandler specifies to itself.
     * 
     * @param handler
     */
    public void registerHandler(final ElementHandler handler) {
        for (String tag : handler.getTags()) {
            // A tag already claimed by an earlier handler is reassigned to this one.
            registeredHandlers.put(tag, handler);
        }
    }

    /**
     * "UnRegisters" an ElementHandler, so its tags are no longer attached to it.
     * 
     * @param handler
     */
    public void unRegisterHandler(final ElementHandler handler) {
        // Acts only if the handler still owns some tag, then removes all of its tags, including
        // any since reassigned to another handler.
        if (registeredHandlers.containsValue(handler)) {
            for (String key : handler.getTags()) {
                registeredHandlers.remove(key);
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);

        // The parser may hand one text over in several calls, so each call adds to the stored text.
        characters.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        if (registeredHandlers.containsKey(localName)) {
            // Start and end check the same map, so each pop matches a push while registrations
            // stay unchanged during a parse.
            ElementHandler handler = handlersStack.pop();
            ElementHandler parentHandler = null;
            if (!handlersStack.isEmpty()) {
                // The parent is the handler of the nearest enclosing registered element, or null
                // at the outermost one.
                parentHandler = handlersStack.peek();
            }
            handler.endElement(parentHandler, characters.toString());
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, org.xml.sax.Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        characters.setLength(0);

        if (registeredHandlers.containsKey(localName)) {
            ElementHandler handler = registeredHandlers.get(localName);

            Attributes attribs = new Attributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                attribs.setAttribute(attributes.getLocalName(i), attributes.getValue(i));
            }

            // State is set on the shared handler instance, so a nested element of the same handler
            // replaces it before the outer element ends.
            handler.setAttributes(attribs);
            handler.setCurrentWorkingTag(localName);
            
            handlersStack.push(handler);
        }
    }
}
