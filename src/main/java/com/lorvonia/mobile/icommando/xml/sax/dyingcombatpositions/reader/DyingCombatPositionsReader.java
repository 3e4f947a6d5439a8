/*
 * Loads the dying combat positions resource into a Level. read builds one Context around the level
 * and registers the private route, boss route and dying position handlers with the given parser,
 * all sharing that context. It then parses the fixed resource path. The handlers are what write
 * into the level, so they must be registered before parse.
 */
package com.lorvonia.mobile.icommando.xml.sax.dyingcombatpositions.reader;

import com.lorvonia.mobile.icommando.model.level.Level;
import com.lorvonia.mobile.icommando.xml.sax.dyingcombatpositions.Context;
import com.lorvonia.mobile.icommando.xml.sax.dyingcombatpositions.handlers.BossRouteHandler;
import com.lorvonia.mobile.icommando.xml.sax.dyingcombatpositions.handlers.DyingCombatPositionHandler;
import com.lorvonia.mobile.icommando.xml.sax.dyingcombatpositions.handlers.PrivateRouteHandler;
import com.lorvonia.mobile.icommando.xml.sax.parser.Parser;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class DyingCombatPositionsReader {
	private final static String filePath = "Resources/Levels/DyingCombatPositions.xml";
	
	private Level level;
	
	public DyingCombatPositionsReader(Level level){
		this.level = level;
	}
	
	public void read(Parser parser) throws IOException, SAXException, ParserConfigurationException{
		// A new context on each read means route state from an earlier read does not carry over.
		Context saxContext = new Context(level);
		
		parser.registerHandler(new PrivateRouteHandler(saxContext));
		parser.registerHandler(new BossRouteHandler(saxContext));
		parser.registerHandler(new DyingCombatPositionHandler(saxContext));
		parser.parse(filePath);
	}
}
