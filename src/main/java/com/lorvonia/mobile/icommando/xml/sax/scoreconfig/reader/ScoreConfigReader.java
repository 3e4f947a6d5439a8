/*
 * Loads one level's scoring settings by registering a handler that fills a new ScoreConfig through
 * a shared Context, then parsing the XML file for that level's number and difficulty and returning
 * the filled object.
 */
package com.lorvonia.mobile.icommando.xml.sax.scoreconfig.reader;

import com.lorvonia.mobile.icommando.model.level.Level;
import com.lorvonia.mobile.icommando.model.scoring.ScoreConfig;
import com.lorvonia.mobile.icommando.xml.sax.parser.Parser;
import com.lorvonia.mobile.icommando.xml.sax.scoreconfig.Context;
import com.lorvonia.mobile.icommando.xml.sax.scoreconfig.handlers.ScoreConfigHandler;

import java.io.IOException;
import java.text.MessageFormat;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ScoreConfigReader {
	private Level level;
	
	/**
	 * For example, directory "levels", padded number "03" and difficulty id 2 give
	 * "levels/ScoreConfig/ScoreConfig03-2.xml".
	 */
	private static final String fileFormat = "{0}/ScoreConfig/ScoreConfig{1}-{2}.xml";
	
	public ScoreConfigReader(Level level) {
		this.level = level;
	}
	
	public ScoreConfig read(Parser parser) throws ParserConfigurationException, SAXException, IOException {
    	ScoreConfig scoreConfig = new ScoreConfig(); 
		Context context = new Context();
    	context.scoreConfig = scoreConfig;
    	// The handler must be registered before parse runs, because parsing fills scoreConfig only
    	// through this context.
    	parser.registerHandler(new ScoreConfigHandler(context));
    	
    	String filePath = MessageFormat.format( ScoreConfigReader.fileFormat, 
    											level.getDirectory(),
    											level.getLevelNumberAsPaddedString(),
    											level.getDifficulty().getId()
    											);
    	
    	parser.parse(filePath);
    	return scoreConfig;
	}

}
