/*
 * Builds a Level by hand with two node levels (y 200 at scale 0.5, y 320 at scale 1) and a texture
 * repository, then drives ActorState and ProgressiveScale on it. One test steps an actor through
 * route nodes with repeat counts, and the other interpolates the scale between the node levels.
 * The node() helper registers a one-frame texture for each position type in the level's
 * repository, so the level must be set up before any node is built.
 */
package com.lorvonia.mobile.icommando.model;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lorvonia.mobile.icommando.engine.Engine;
import com.lorvonia.mobile.icommando.engine.texture.Texture;
import com.lorvonia.mobile.icommando.engine.texture.TextureRepository;
import com.lorvonia.mobile.icommando.graphics.Point;
import com.lorvonia.mobile.icommando.model.level.Level;
import com.lorvonia.mobile.icommando.model.level.levelConfig.LevelConfig;
import com.lorvonia.mobile.icommando.model.level.levelConfig.NodeLevel;
import com.lorvonia.mobile.icommando.model.level.route.CombatPosition;
import com.lorvonia.mobile.icommando.model.level.route.CombatPositionType;
import com.lorvonia.mobile.icommando.model.level.route.Route;
import com.lorvonia.mobile.icommando.model.level.route.RouteNode;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An actor walking its route: the nodes it plays in turn, and its scale between node levels. The
 * screen's size, which places the actor, comes from the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class ActorRouteTest {

	/**
	 * JUnit makes a new instance for each test, so each test starts from its own level and
	 * repository.
	 */
	private final Level level = new Level();

	public ActorRouteTest() {
		level.setLevelConfig(new LevelConfig());
		level.getLevelConfig().getNodeLevels().add(nodeLevel(200, 0.5f));
		level.getLevelConfig().getNodeLevels().add(nodeLevel(320, 1f));
		// The textures that node() creates are put into this repository, where ActorState looks
		// them up by key.
		level.textureRepository = new TextureRepository("01");
	}

	@Test
	public void aNodeRepeatedTwicePlaysTwiceAndTheNextNodesOnce() {
		// The engine must exist before ActorState is built, because the actor is placed from the
		// engine's screen size.
		Engine.createEngine(Robolectric.buildActivity(Activity.class).get());
		Route route = new Route();
		// The first node repeats 2 and alternates two positions; the other two nodes carry -1, the
		// value of a node without repeat.
		route.setRouteNodes(Arrays.asList(node(2, "Standing", "Kneeling"), node(-1, "Idle"), node(-1, "Standing")));
		ActorState state = new ActorState(null, route, level, new CombatPosition[0], 1, false);
		String played = "";
		// each single-frame standing position lasts 500 ms
		for (int i = 0; i < 5; i++) {
			state.updateState(null, 500);
			// Records node index and position type, e.g. "1Idle" once node 1 plays Idle.
			played += state.routeNodeIndex + state.currentCP.getCombatPositionType().getType() + " ";
		}
		assertEquals("0Kneeling 0Standing 0Kneeling 1Idle 2Standing ", played);
	}

	@Test
	public void scaleShrinksOnTheWayToAFartherNodeLevel() {
		// halfway from the near level (320, scale 1) to the far one (200, scale 0.5)
		float[] scale = new ProgressiveScale(level).scale(new Point(0, 320), new Point(0, 200), new Point(0, 260));
		// 260 lies midway between 320 and 200, and 0.75 is the mean of their scales 1 and 0.5.
		assertEquals(0.75f, scale[0], 0.001f);
	}

	private static NodeLevel nodeLevel(int y, float scale) {
		NodeLevel nodeLevel = new NodeLevel();
		nodeLevel.setScreenYLevel(y);
		nodeLevel.setScaleLevel(scale);
		return nodeLevel;
	}

	/**
	 * Every node sits at y 320, one of the two node levels set in the constructor, and each
	 * position has exactly one frame.
	 */
	private RouteNode node(int repeat, String... types) {
		RouteNode node = new RouteNode();
		node.y = 320;
		node.repeat = repeat;
		for (String type : types) {
			CombatPositionType positionType = new CombatPositionType();
			positionType.setType(type);
			positionType.setActorBreed(ActorTemplate.Breed.PRIVATE);
			positionType.setNumberOfFrames(1);
			positionType.setPropertyAndValue(type, "1");
			// The key is the type plus frame index 0, the only frame, since numberOfFrames is 1.
			level.textureRepository.getCombatPositionsTextures().put(type + "-0", new Texture(type, type + "-0"));
			CombatPosition position = new CombatPosition();
			position.setCombatPositionType(positionType);
			node.combatPositions.add(position);
		}
		return node;
	}
}
