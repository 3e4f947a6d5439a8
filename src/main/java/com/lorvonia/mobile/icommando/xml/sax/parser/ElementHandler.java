package com.lorvonia.mobile.icommando.xml.sax.parser;

import java.util.List;

/**
 * An interface defining the necessary methods an ElementHandler should specify for declaring tags it is interested in and parsing data
 * correspondingly.
 */
public interface ElementHandler {
    /**
     * To be called after a nested tag closes - it receives the parent handler (if any) and the text characters inside the closing-tag pair.
     * 
     * @param parent
     * @param text
     */
    public void endElement(ElementHandler parent, String text);

    /**
     * Specifies the tags the ElementHandler is interested in.
     * 
     * @return the handled tags
     */
    public List<String> getTags();

    /**
     * Sets current attributes.
     * 
     * @param attributes
     */
    public void setAttributes(Attributes attributes);

    /**
     * Sets current working tag.
     * 
     * @param currentTag
     */
    public void setCurrentWorkingTag(final String currentTag);
}
