/*
 * Loads the general level settings by creating a Context from the given Level, registering four
 * element handlers that all share that Context, and then parsing one fixed resource file. The
 * handlers must be registered before parse is called, because they are what receive the parsed
 * elements and write into the shared Context.
 */
package com.lorvonia.mobile.icommando.xml.sax.generalsettings.reader;

import com.lorvonia.mobile.icommando.model.level.Level;
import com.lorvonia.mobile.icommando.xml.sax.generalsettings.Context;
import com.lorvonia.mobile.icommando.xml.sax.generalsettings.handlers.BossHandler;
import com.lorvonia.mobile.icommando.xml.sax.generalsettings.handlers.BossSoundsHandler;
import com.lorvonia.mobile.icommando.xml.sax.generalsettings.handlers.CombatPositionHandler;
import com.lorvonia.mobile.icommando.xml.sax.generalsettings.handlers.PrivateHandler;
import com.lorvonia.mobile.icommando.xml.sax.parser.Parser;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class GeneralConfigReader {
	/**
	 * Resource path handed unchanged to Parser.parse; how it is resolved is up to that parser.
	 */
	private static final String file = "Resources/Levels/GeneralConfig.xml";
	private Level level;


	public GeneralConfigReader(Level level) {
		super();
		this.level = level;
	}

	/**
	 * Every call builds a fresh Context and fresh handlers bound to it, so results from one read
	 * are never mixed into the Context of another.
	 */
	public void read(Parser parser) throws SAXException, IOException, ParserConfigurationException {
		// create the new context
		Context context = new Context(level);
		// register the general handlers
		parser.registerHandler(new PrivateHandler(context));
		parser.registerHandler(new CombatPositionHandler(context));
		parser.registerHandler(new BossHandler(context));
		parser.registerHandler(new BossSoundsHandler(context));
		parser.parse(file);
	}
}
