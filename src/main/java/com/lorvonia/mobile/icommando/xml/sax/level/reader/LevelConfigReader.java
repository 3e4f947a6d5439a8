/*
 * Loads one level's configuration XML into a fresh LevelConfig. read puts that LevelConfig into a
 * new Context, registers eight element handlers sharing it on the caller's parser, builds the
 * asset path from the level's directory, padded number and difficulty id, and parses. The handlers
 * fill the LevelConfig through the Context while elements are handled, so it is complete only once
 * parse returns.
 */
package com.lorvonia.mobile.icommando.xml.sax.level.reader;

import com.lorvonia.mobile.icommando.model.level.Level;
import com.lorvonia.mobile.icommando.model.level.levelConfig.LevelConfig;
import com.lorvonia.mobile.icommando.xml.sax.level.Context;
import com.lorvonia.mobile.icommando.xml.sax.level.handlers.BossHandler;
import com.lorvonia.mobile.icommando.xml.sax.level.handlers.DyingSoundHandler;
import com.lorvonia.mobile.icommando.xml.sax.level.handlers.GroupSpawnHandler;
import com.lorvonia.mobile.icommando.xml.sax.level.handlers.LevelConfigHandler;
import com.lorvonia.mobile.icommando.xml.sax.level.handlers.NodeLevelHandler;
import com.lorvonia.mobile.icommando.xml.sax.level.handlers.PrivateHandler;
import com.lorvonia.mobile.icommando.xml.sax.level.handlers.SettingsHandler;
import com.lorvonia.mobile.icommando.xml.sax.level.handlers.ShootingSoundHandler;
import com.lorvonia.mobile.icommando.xml.sax.parser.ElementHandler;
import com.lorvonia.mobile.icommando.xml.sax.parser.Parser;

import java.io.IOException;
import java.text.MessageFormat;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class LevelConfigReader {
    private Level level;
    /**
     * {0} is the directory, {1} the padded level number and {2} the difficulty id; for "levels",
     * "03" and 2 it gives levels/LevelConfig/LevelConfig03-2.xml.
     */
    private final static String fileFormat = "{0}/LevelConfig/LevelConfig{1}-{2}.xml";

    public LevelConfigReader(Level level) {
        this.level = level;
    }

    /**
     * Each call builds its own LevelConfig and Context, so separate reads share no results.
     * Handlers go in before parse because ContentHandler skips elements whose tag has no handler.
     */
    public LevelConfig read(Parser parser) throws ParserConfigurationException, SAXException, IOException {
        LevelConfig levelConfig = new LevelConfig();
        Context ctx = new Context();
        ctx.setLevelConfig(levelConfig);

        // register handlers
        parser.registerHandler(new LevelConfigHandler(ctx));
        parser.registerHandler(new PrivateHandler(ctx));
        parser.registerHandler(new NodeLevelHandler(ctx));
        parser.registerHandler(new GroupSpawnHandler(ctx));
        parser.registerHandler(new ShootingSoundHandler(ctx));
        parser.registerHandler(new DyingSoundHandler(ctx));
        parser.registerHandler(new BossHandler(ctx));
        // Kept in a variable so this handler alone can be unregistered after parsing; the other
        // seven stay registered on the parser.
        ElementHandler settingsHandler = new SettingsHandler(ctx);
        parser.registerHandler(settingsHandler);

        // build filename
        String fName = MessageFormat.format(fileFormat, level.getDirectory(), level.getLevelNumberAsPaddedString(), level.getDifficulty().getId());

        // parse
        parser.parse(fName);

        // close handlers
        parser.unRegisterHandler(settingsHandler);
        
        return levelConfig;
    }
}
