/*
 * Reads a level's obstacle positions XML into a new list, which an ObstacleHandler receives
 * through a shared Context while the parser runs; the list is returned after parsing.
 */
package com.lorvonia.mobile.icommando.xml.sax.level.reader;

import com.lorvonia.mobile.icommando.model.level.Level;
import com.lorvonia.mobile.icommando.model.level.Obstacle;
import com.lorvonia.mobile.icommando.xml.sax.level.Context;
import com.lorvonia.mobile.icommando.xml.sax.level.handlers.ObstacleHandler;
import com.lorvonia.mobile.icommando.xml.sax.parser.Parser;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ObstaclesReader {
    private Level level;
    /**
     * Only {0} and {1} appear, so MessageFormat drops the difficulty id passed as a third argument
     * and one file serves every difficulty, e.g. levels/Obstacles/ObstaclePositions03.xml.
     */
    private final static String fileFormat = "{0}/Obstacles/ObstaclePositions{1}.xml";

    public ObstaclesReader(Level level) {
        this.level = level;
    }

    public List<Obstacle> read(Parser parser) throws IOException, SAXException, ParserConfigurationException {
        List<Obstacle> obstacles = new ArrayList<Obstacle>();
        Context ctx = new Context();
        ctx.setObstacles(obstacles);

        // register handlers
        parser.registerHandler(new ObstacleHandler(ctx));

        // build filename
        String fName = MessageFormat.format(fileFormat, level.getDirectory(), level.getLevelNumberAsPaddedString(), level.getDifficulty().getId());

        // parse
        parser.parse(fName);

        return obstacles;
    }
}
