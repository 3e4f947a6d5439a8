/*
 * Loads every mission at every difficulty through LevelLoader and GeneralConfigLoader from the
 * app's assets and checks the data holds together. The checks cover time limits, one boss route
 * per mission, enough private routes and uses, nodes on node levels, frames and obstacle images
 * present, and sounds resolvable as R.raw fields. Three further tests cover a text value split by
 * a character reference, default values of absent attributes, and how Routes hands out, frees and
 * reuses routes. setUp must run before any load, because parsing opens files through the
 * Registry's asset manager.
 */
package com.lorvonia.mobile.icommando.xml.sax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;

import com.lorvonia.mobile.icommando.R;
import com.lorvonia.mobile.icommando.TestHost;
import com.lorvonia.mobile.icommando.model.ActorTemplate;
import com.lorvonia.mobile.icommando.model.level.Level;
import com.lorvonia.mobile.icommando.model.level.LevelDifficulty;
import com.lorvonia.mobile.icommando.model.level.Obstacle;
import com.lorvonia.mobile.icommando.model.level.levelConfig.BossSounds;
import com.lorvonia.mobile.icommando.model.level.levelConfig.LevelConfig;
import com.lorvonia.mobile.icommando.model.level.levelConfig.NodeLevel;
import com.lorvonia.mobile.icommando.model.level.levelConfig.Sound;
import com.lorvonia.mobile.icommando.model.level.route.CombatPosition;
import com.lorvonia.mobile.icommando.model.level.route.CombatPositionType;
import com.lorvonia.mobile.icommando.model.level.route.Route;
import com.lorvonia.mobile.icommando.model.level.route.RouteNode;
import com.lorvonia.mobile.icommando.model.level.route.Routes;
import com.lorvonia.mobile.icommando.support.Registry;
import com.lorvonia.mobile.icommando.xml.sax.parser.ContentHandler;
import com.lorvonia.mobile.icommando.xml.sax.parser.ElementHandler;
import com.lorvonia.mobile.icommando.xml.sax.parser.Parser;
import com.lorvonia.mobile.icommando.xml.sax.parser.XMLSAXParser;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
public class LevelLoaderTest {

	@Before
	public void setUp() {
		TestHost.boot();
		// As MissionBriefingActivity does before the game starts.
		Registry.setAssetManager(RuntimeEnvironment.getApplication().getAssets());
	}

	/** The configuration passes of LevelLoader.loadLevel, on one parser as the game runs them. */
	private Level load(int mission, LevelDifficulty difficulty) throws Exception {
		// Both passes share one parser, and the second pass adds to the Level the first one
		// returned.
		XMLSAXParser parser = new XMLSAXParser();
		Level level = new LevelLoader(difficulty, mission, parser).loadLevelConfiguration();
		new GeneralConfigLoader(parser).loadGeneralConfigs(level);
		return level;
	}

	@Test
	public void everyMissionAndDifficultyLoadsAPlayableLevel() throws Exception {
		// Shared across missions and difficulties, so each image path is counted once; add returns
		// false for a path already seen.
		Set<String> images = new HashSet<String>();
		for (int mission = 1; mission <= 6; mission++) {
			// Indexed by difficulty ordinal; ordinal 2 must have more enemies and a shorter time
			// limit than ordinal 0 in every mission.
			LevelConfig[] configs = new LevelConfig[3];
			for (LevelDifficulty difficulty : LevelDifficulty.values()) {
				String name = "mission " + mission + " " + difficulty;
				Level level = load(mission, difficulty);
				configs[difficulty.ordinal()] = level.getLevelConfig();
				LevelConfig config = level.getLevelConfig();
				Routes routes = level.getRoutes();
				assertTrue(name, config.getTimeLimit() > 0);
				assertEquals(name, 1, routes.getBossRoutes().size());
				// E.g. mission 3's single boss route has type "B3", and its boss has rank 3.
				assertEquals(name, "B" + mission, routes.getBossRoutes().get(0).getType());
				assertEquals(name, mission, config.getBoss().enemyRank);
				// GameController spawns MaximumEnemies privates on distinct routes, and all of them
				// must find a route before the boss comes.
				int uses = 0;
				for (Route route : routes.getPrivateRoutes()) {
					// Sums the uses left on all private routes; mission 1 on EASY has three routes
					// of two uses each, so 6 uses, enough for up to 6 enemies.
					uses += route.getUsageCount();
				}
				assertTrue(name, routes.getPrivateRoutes().size() >= config.getMaximumEnemies());
				assertTrue(name, uses >= config.getEnemies().size());
				// ShootingHandler holds MaximumEnemies actors under the crosshair: the boss and the
				// privates left with him must fit.
				assertTrue(name, config.getEnemiesWithBoss() < config.getMaximumEnemies());

				// Actors stand exactly on a node level, as ActorState.getScaleForNodeLevel needs.
				List<Integer> heights = new ArrayList<Integer>();
				for (NodeLevel nodeLevel : config.getNodeLevels()) {
					heights.add(nodeLevel.getScreenYLevel());
				}
				// Boss routes are checked too, so their nodes must also sit on a node level and
				// hold a position.
				List<Route> all = new ArrayList<Route>(routes.getPrivateRoutes());
				all.addAll(routes.getBossRoutes());
				for (Route route : all) {
					for (RouteNode node : route.getRouteNodes()) {
						// The y must equal a node level's y exactly; a y between two levels fails,
						// and the message names it.
						assertTrue(name + " y " + node.y, heights.contains(node.y));
						assertTrue(name, node.combatPositions.size() > 0);
					}
				}

				// Each actor has frames for every pose, and dies upright.
				List<ActorTemplate> actors = new ArrayList<ActorTemplate>(level.getUniquePrivates());
				assertEquals(name, 1, level.getUniqueBosses().size());
				actors.addAll(level.getUniqueBosses());
				for (ActorTemplate actor : actors) {
					boolean dies = false;
					for (CombatPositionType position : actor.getUniquePositions()) {
						// A frames folder is checked only the first time its mission and folder
						// name come up.
						if (images.add(mission + position.getFramesDirName())) {
							assertTrue(name + " " + position.getFramesDirName(), imageCount(mission, position.getFramesDirName()) > 0);
						}
						// At least one of the actor's positions must be a vertical dying one.
						dies |= position.isDyingVertical();
					}
					assertTrue(name + " " + actor.getType(), dies);
				}
				for (Obstacle obstacle : level.getObstacles()) {
					if (images.add(obstacle.getFileName(level.getDirectory()))) {
						// Exactly one entry: a single file, or a folder holding one file.
						assertEquals(name, 1, imageCount(mission, obstacle.getFileName(level.getDirectory())));
					}
				}

				// GameController looks every sound up as an R.raw field.
				List<String> sounds = new ArrayList<String>();
				for (Sound sound : config.getShootingSounds()) {
					sounds.add(sound.id);
				}
				for (Sound sound : config.getDyingSounds()) {
					sounds.add(sound.id);
				}
				BossSounds boss = config.getBoss().bossSounds;
				sounds.add(boss.shooting);
				sounds.add(boss.longShooting);
				sounds.add(boss.hurt);
				sounds.add(boss.talking);
				sounds.add(boss.dyingVertical);
				sounds.add(boss.dyingKneeling);
				sounds.add(boss.dyingLayedDown);
				for (String sound : sounds) {
					// getField throws NoSuchFieldException for a name R.raw lacks, and
					// NullPointerException for a sound left unset, either of which fails the test.
					R.raw.class.getField(sound);
				}
			}
			assertTrue(configs[2].getEnemies().size() > configs[0].getEnemies().size());
			assertTrue(configs[2].getTimeLimit() < configs[0].getTimeLimit());
		}
	}

	/** Files under a path: mission 1's in the assets, the others' in the download package. */
	private int imageCount(int mission, String path) throws Exception {
		// Missions after the first are looked up under stubs/server/missions, relative to the
		// working directory.
		if (mission > 1) {
			File file = new File("stubs/server/missions", path);
			// A folder counts its entries, a file counts 1, and a missing path counts 0.
			return file.isDirectory() ? file.list().length : file.isFile() ? 1 : 0;
		}
		AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
		String[] names = assets.list(path);
		// list gives an empty array for a single file and for a missing path alike, so open tells
		// the two apart.
		if (names.length == 0) {
			// a single file; open throws when it is missing
			assets.open(path).close();
			return 1;
		}
		return names.length;
	}

	@Test
	public void textHandedOverInPiecesArrivesWhole() throws Exception {
		// The reader hands over the text around a character reference in pieces: 1, then 80.
		ContentHandler contentHandler = new ContentHandler();
		// Replaces the game's parser with one that rewrites the XML and feeds it straight to the
		// same ContentHandler.
		Parser parser = new Parser() {
			public void registerHandler(ElementHandler handler) {
				contentHandler.registerHandler(handler);
			}

			public void unRegisterHandler(ElementHandler handler) {
				contentHandler.unRegisterHandler(handler);
			}

			public void parse(String fileName) {
				try (InputStream in = Registry.getAssetManager().open(fileName)) {
					// Turns the time limit's first digit into a character reference for that same
					// digit, so the text reaches the handler in pieces but must still read 180.
					String xml = new String(in.readAllBytes(), "UTF-8").replace("<TimeLimit>1", "<TimeLimit>&#x31;");
					SAXParserFactory factory = SAXParserFactory.newInstance();
					factory.setNamespaceAware(true);
					factory.newSAXParser().parse(new InputSource(new StringReader(xml)), contentHandler);
				} catch (Exception e) {
					// Wrapped because parse declares no checked exception.
					throw new IllegalStateException(e);
				}
			}
		};
		assertEquals(Integer.valueOf(180), new LevelLoader(LevelDifficulty.EASY, 1, parser).loadLevelConfiguration().getLevelConfig()
				.getTimeLimit());
	}

	@Test
	public void optionalAttributesAreReadOnlyWhereGiven() throws Exception {
		// The boss route of mission 1 on EASY has exactly two nodes.
		Route route = load(1, LevelDifficulty.EASY).getRoutes().getBossRoutes().get(0);
		RouteNode first = route.getRouteNodes().get(0);
		RouteNode last = route.getRouteNodes().get(1);
		// repeat is absent on the first node and 0 on the last.
		assertEquals(-1, first.repeat);
		assertEquals(0, last.repeat);
		CombatPosition talking = first.combatPositions.get(0);
		assertTrue(talking.getCombatPositionType().isTalking());
		// The talking position gives a duration of 20, and the next position, which gives none,
		// reads 0.
		assertEquals(20, talking.getDuration());
		assertEquals(0, first.combatPositions.get(1).getDuration());
	}

	@Test
	public void routesAreHandedOutWhileFreeAndUsedAgainAfterWaiting() throws Exception {
		Routes routes = load(1, LevelDifficulty.EASY).getRoutes();
		// Three routes, two uses each.
		Route first = routes.getNextRoute();
		Route second = routes.getNextRoute();
		Route third = routes.getNextRoute();
		assertNotSame(first, second);
		assertNotSame(second, third);
		assertNotSame(first, third);
		// With three routes all in use, a fourth request finds none free and gets null.
		assertNull(routes.getNextRoute());

		// A freed route waits two turns before it is handed out again.
		routes.freeRoute(second);
		// The freed route is held back for two requests before it is handed out again.
		assertNull(routes.getNextRoute());
		assertNull(routes.getNextRoute());
		assertSame(second, routes.getNextRoute());
		// Its second hand-out uses it up, leaving 0 uses.
		assertEquals(0, second.getUsageCount());

		// Used up, it is not handed out again.
		routes.freeRoute(second);
		// A route freed with no uses left stays out of circulation, even after the wait of two
		// requests has passed.
		for (int i = 0; i < 3; i++) {
			assertNull(routes.getNextRoute());
		}

		// The boss route is handed out separately from the private routes, and its use count reads
		// 0 afterwards.
		Route boss = routes.getBossRoute();
		assertNotNull(boss);
		assertEquals(0, boss.getUsageCount());
	}
}
