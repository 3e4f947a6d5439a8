package com.lorvonia.mobile.icommando.xml.sax.parser;

import java.util.HashMap;
import java.util.Map;

/**
 * The attributes of one element, by name, as ContentHandler hands them to an ElementHandler.
 */
public class Attributes {
    private Map<String, String> values = new HashMap<String, String>();

    public void setAttribute(final String name, final String value) {
        values.put(name, value);
    }

    /**
     * @return the value, or null when the element has no attribute of that name
     */
    public String getValue(final String name) {
        return values.get(name);
    }
}
