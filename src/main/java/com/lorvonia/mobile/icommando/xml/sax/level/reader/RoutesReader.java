/*
 * Loads a level's routes XML for its difficulty into a new Routes object. Five route handlers
 * share one Context holding that Routes. After the parser has run, the unique private and boss
 * combat positions gathered in the Context are copied onto the Routes, which is then returned.
 */
package com.lorvonia.mobile.icommando.xml.sax.level.reader;

import com.lorvonia.mobile.icommando.model.level.Level;
import com.lorvonia.mobile.icommando.model.level.route.Routes;
import com.lorvonia.mobile.icommando.xml.sax.level.Context;
import com.lorvonia.mobile.icommando.xml.sax.level.handlers.BossRouteHandler;
import com.lorvonia.mobile.icommando.xml.sax.level.handlers.CombatPositionHandler;
import com.lorvonia.mobile.icommando.xml.sax.level.handlers.PrivateRouteHandler;
import com.lorvonia.mobile.icommando.xml.sax.level.handlers.RouteNodeHandler;
import com.lorvonia.mobile.icommando.xml.sax.level.handlers.RoutesHandler;
import com.lorvonia.mobile.icommando.xml.sax.parser.Parser;

import java.io.IOException;
import java.text.MessageFormat;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class RoutesReader {
    private Level level;
    /**
     * For directory "levels", padded number "03" and difficulty id 2 this gives
     * levels/Routes/Routes03-2.xml.
     */
    private final static String fileFormat = "{0}/Routes/Routes{1}-{2}.xml";

    public RoutesReader(Level level) {
        this.level = level;
    }

    public Routes read(Parser parser) throws ParserConfigurationException, SAXException, IOException {
        // A new Routes and Context per call, so repeated reads, such as one per difficulty, build
        // independent results.
        Routes routes = new Routes();
        Context ctx = new Context();
        ctx.setRoutes(routes);

        // register handlers
        parser.registerHandler(new BossRouteHandler(ctx));
        parser.registerHandler(new CombatPositionHandler(ctx));
        parser.registerHandler(new PrivateRouteHandler(ctx));
        parser.registerHandler(new RouteNodeHandler(ctx));
        parser.registerHandler(new RoutesHandler(ctx));

        // build filename
        String fName = MessageFormat.format(fileFormat, level.getDirectory(), level.getLevelNumberAsPaddedString(), level.getDifficulty().getId());

        // parse
        parser.parse(fName);

        // update Routes
        routes.setUniquePrivateCombatPositions(ctx.getUniquePrivateCombatPositions());
        // Both sets are taken from the Context only after parse has returned, once the handlers
        // have seen every element of the file.
        routes.setUniqueBossCombatPositions(ctx.getUniqueBossesCombatPositions());
        
        return routes;
    }
}
