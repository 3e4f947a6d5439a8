/*
 * Implements Parser with a JAXP SAX reader that reads files through the Android asset manager. One
 * ContentHandler is created with the reader and kept for the object's lifetime, so handlers
 * registered here stay in force across parse calls until unregistered. Setup and parse failures
 * are both rethrown as unchecked IllegalStateException.
 */
package com.lorvonia.mobile.icommando.xml.sax.parser;

import com.lorvonia.mobile.icommando.support.Registry;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class XMLSAXParser implements Parser {
    private ContentHandler saxParserContentHandler;
    private SAXParserFactory saxParserFactory;
    private SAXParser saxParser;
    private XMLReader xmlReader;

    public XMLSAXParser() {
        try {
            this.saxParserContentHandler = new ContentHandler();
            this.saxParserFactory = SAXParserFactory.newInstance();
            // ContentHandler dispatches by local name, which a reader fills in only when it
            // processes namespaces (Android's readers do by default, the JVM's do not).
            this.saxParserFactory.setNamespaceAware(true);
            this.saxParser = saxParserFactory.newSAXParser();
            this.xmlReader = this.saxParser.getXMLReader();
            // do not resolve external entities
            this.xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            this.xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Every SAX event of every parse goes to this single ContentHandler, which routes it
            // to the registered ElementHandlers.
            this.xmlReader.setContentHandler(this.saxParserContentHandler);
        } catch (Exception e) {
            // Any failure here, including a reader that does not recognise one of the features set
            // above, makes construction fail.
            throw new IllegalStateException("XMLSAXParser initialization error: ", e);
        }
    }

    @Override
    public void registerHandler(ElementHandler handler) {
        saxParserContentHandler.registerHandler(handler);
    }
    
	@Override
    public void unRegisterHandler(ElementHandler handler) {
        saxParserContentHandler.unRegisterHandler(handler);		
	}


    @Override
    public void parse(final String fileName) {
        try {
            InputSource is = new InputSource(Registry.getAssetManager().open(fileName));
            xmlReader.parse(is);
        } catch (Exception e) {
            // Checked I/O and SAX errors, a missing asset included, surface as
            // IllegalStateException with the cause attached.
            throw new IllegalStateException("Parse error: ", e);
        }
    }
}
