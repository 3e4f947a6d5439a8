/*
 * Reads the general settings XML into an existing Level by handing the stored Parser to a
 * GeneralConfigReader built for that level. Parser and I/O exceptions pass through to the caller;
 * LevelLoader runs it after the level configuration has been read.
 */
package com.lorvonia.mobile.icommando.xml.sax;

import com.lorvonia.mobile.icommando.model.level.Level;
import com.lorvonia.mobile.icommando.xml.sax.generalsettings.reader.GeneralConfigReader;
import com.lorvonia.mobile.icommando.xml.sax.parser.Parser;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class GeneralConfigLoader {
	
	private Parser parser;

	public GeneralConfigLoader(Parser parser) {
		this.parser = parser;
	}
	
	public void loadGeneralConfigs(Level level) throws ParserConfigurationException, SAXException, IOException {
		GeneralConfigReader reader = new GeneralConfigReader(level);
		reader.read(parser);
	}
}
