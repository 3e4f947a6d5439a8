/*
 * Builds a Level for a given difficulty and number from XML through one shared Parser.
 * loadLevelConfiguration runs the level config, obstacles, routes and dying combat positions
 * readers in turn on a new Level. loadLevel then adds the general settings, imports textures with
 * the GL context, assigns combat position IDs and attaches the texture repository.
 * loadLevelForExport stops after the XML step, so it needs no GL context and its level has no
 * textures.
 */
package com.lorvonia.mobile.icommando.xml.sax;

import android.util.Log;

import com.lorvonia.mobile.icommando.engine.texture.ResourceImporter;
import com.lorvonia.mobile.icommando.model.ActorTemplate;
import com.lorvonia.mobile.icommando.model.level.CombatPositionsIDLoader;
import com.lorvonia.mobile.icommando.model.level.Level;
import com.lorvonia.mobile.icommando.model.level.LevelDifficulty;
import com.lorvonia.mobile.icommando.model.level.Obstacle;
import com.lorvonia.mobile.icommando.model.level.route.CombatPositionType;
import com.lorvonia.mobile.icommando.xml.sax.dyingcombatpositions.reader.DyingCombatPositionsReader;
import com.lorvonia.mobile.icommando.xml.sax.level.reader.LevelConfigReader;
import com.lorvonia.mobile.icommando.xml.sax.level.reader.ObstaclesReader;
import com.lorvonia.mobile.icommando.xml.sax.level.reader.RoutesReader;
import com.lorvonia.mobile.icommando.xml.sax.parser.Parser;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class LevelLoader {
	
	private int levelNumber;
	private LevelDifficulty levelDifficulty;
	private Parser parser;

	public LevelLoader(LevelDifficulty levelDifficulty, int levelNumber, Parser parser) {
		this.levelNumber = levelNumber;
		this.levelDifficulty = levelDifficulty;
		this.parser = parser;
	}

	/**
	 * Must run where the gl handle is usable, because ResourceImporter loads textures with it. Any
	 * exception, including the IllegalStateException from loadLevelConfiguration, is wrapped in a
	 * new IllegalStateException.
	 */
	public Level loadLevel(GL10 gl) {
		try {
			Level level = loadLevelConfiguration();
			new GeneralConfigLoader(parser).loadGeneralConfigs(level);
            ResourceImporter resourceImporter = new ResourceImporter(level, gl);
			resourceImporter.load();
			// Uses the combat position properties gathered during resource import, so this call
			// must come after load().
			new CombatPositionsIDLoader().load(level, resourceImporter.getCombatPositionProperties());
			level.textureRepository = resourceImporter.getTextureRepository();
			return level;
		} catch (Exception e) {
			throw new IllegalStateException("Cannot de-serialize texture information for level", e);
		}
	}
	
	/**
	 * Logs each frame's unique ID and texture name for every private and boss combat position,
	 * then does the same for every obstacle. It reads textureRepository, so it only works on a
	 * level returned by loadLevel.
	 */
	private void printLevel(Level level) {
		for (ActorTemplate actor: level.getUniquePrivates()) {
			for (CombatPositionType combatPosition : actor.getUniquePositions()) {
				for (int i = 0; i < combatPosition.getNumberOfFrames(); i++) {					
					Log.d("Game", "CHECK CP");
					Log.d("Game", "   " + combatPosition.getUniqueId(i));
					Log.d("Game", "   " + level.textureRepository.getCombatPositionTexture(combatPosition.getUniqueId(i)).strId);		
				}
			}
		}

		for (ActorTemplate actor: level.getUniqueBosses()) {
			for (CombatPositionType combatPosition : actor.getUniquePositions()) {
				for (int i = 0; i < combatPosition.getNumberOfFrames(); i++) {					
					Log.d("Game", "CHECK CP");
					Log.d("Game", "   " + combatPosition.getUniqueId(i));
					Log.d("Game", "   " + level.textureRepository.getCombatPositionTexture(combatPosition.getUniqueId(i)).strId);		
				}
			}
		}

		for (Obstacle o : level.getObstacles()) {
			Log.d("Game", "CHECK O");
			Log.d("Game", "   " + o.getUniqueId());
			Log.d("Game", "   " + level.textureRepository.getObstacleTexture(o.getUniqueId()).strId);
		}
	}
	

	public Level loadLevelForExport() {
		return loadLevelConfiguration();
	}
    
    public Level loadLevelConfiguration() {
    	try {
			Level level = new Level();
			level.setLevelNumber(levelNumber);
			level.setDifficulty(levelDifficulty);
			// Each reader gets the Level being built and parses with the same Parser.
			level.setLevelConfig(new LevelConfigReader(level).read(parser));
			level.setObstacles(new ObstaclesReader(level).read(parser));
			level.setRoutes(new RoutesReader(level).read(parser));
			new DyingCombatPositionsReader(level).read(parser);
			return level;
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException("Cannot parse level config XML", e);
		} catch (SAXException e) {
			throw new IllegalStateException("Cannot parse level config XML", e);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read XML level configuration files", e);
		}
    }
}
