package com.lorvonia.mobile.icommando.xml.sax.parser;

/**
 * An interface defining the neccessary methods a Parser should declare.
 */
public interface Parser {
    /**
     * Register an ElementHandler.
     * 
     * @param handler
     */
    public void registerHandler(final ElementHandler handler);

    /**
     * UnRegister a handler.
     * 
     * @param handler
     */
    public void unRegisterHandler(final ElementHandler handler);

    /**
     * Parse a file, accessed through the Android's asset manager.
     * 
     * @param fileName
     */
    public void parse(final String fileName);
}
