/*
 * Checks that ShootingHandler.handleFireOnActor decides a hit from each obstacle's pixel under the
 * aim point and from layer order. The test loads mission 1 on a GL that does nothing, makes a
 * private on the level's next route, and places the private, the crate and a glass pane so that
 * one chosen pixel of each sits at the screen centre. The shot is blocked first, then hits the
 * same private once the crate is moved behind it.
 */
package com.lorvonia.mobile.icommando.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.lorvonia.mobile.icommando.TestHost;
import com.lorvonia.mobile.icommando.engine.Engine;
import com.lorvonia.mobile.icommando.engine.Sprite;
import com.lorvonia.mobile.icommando.engine.SpriteFactory;
import com.lorvonia.mobile.icommando.engine.UpdateContext;
import com.lorvonia.mobile.icommando.engine.texture.AlphaMask;
import com.lorvonia.mobile.icommando.engine.texture.Texture;
import com.lorvonia.mobile.icommando.model.Actor;
import com.lorvonia.mobile.icommando.model.ActorFactory;
import com.lorvonia.mobile.icommando.model.Scene;
import com.lorvonia.mobile.icommando.model.level.Level;
import com.lorvonia.mobile.icommando.model.level.LevelDifficulty;
import com.lorvonia.mobile.icommando.model.level.Obstacle;
import com.lorvonia.mobile.icommando.model.level.route.Route;
import com.lorvonia.mobile.icommando.support.Registry;
import com.lorvonia.mobile.icommando.xml.sax.LevelLoader;
import com.lorvonia.mobile.icommando.xml.sax.parser.XMLSAXParser;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShootingHandlerTest {

	// Minimal GL: ignores every call.
	private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> null);

	@Test
	public void anObstacleOpaqueAtTheAimPointBlocksTheShotThoughAnotherInFrontIsTransparentThere() throws Exception {
		TestHost.boot();
		Registry.setAssetManager(RuntimeEnvironment.getApplication().getAssets());
		// The engine must exist before place runs, because place reads the screen size from it to
		// find the centre that serves as the aim point.
		Engine.createEngine(Robolectric.buildActivity(Activity.class).get());
		SpriteFactory.init(3);
		UpdateContext ctx = new UpdateContext();
		Engine.getEngine().updateContext = ctx;
		Level level = new LevelLoader(LevelDifficulty.EASY, 1, new XMLSAXParser()).loadLevel(gl);

		// A private made as GameController.createScene makes it, and in front of it mission 1's crate
		// and a pane of glass: under the aim point the private and the crate are opaque, the glass
		// is not.
		Route route = level.getRoutes().getNextRoute();
		// The private is chosen by the route's type and then set on that route, as the game does,
		// so its current frame names a combat texture.
		Actor actor = new ActorFactory(level.getUniquePrivates(), level.getUniqueBosses()).getNextPrivate(route.getType());
		actor.setRoute(route, level);
		actor.sprite = place(ctx.getSprite(),
				level.textureRepository.getCombatPositionTexture(actor.actorState.getCurrentFrameID()), true, 1);
		Obstacle crate = level.getObstacles().get(1);
		crate.sprite = place(ctx.getSprite(), level.textureRepository.getObstacleTexture(crate.getUniqueId()), true, 2);
		Texture glass = new Texture("Glass.png", "Glass");
		glass.width = 4;
		glass.height = 4;
		// place needs at least one pixel whose mask value is false here, or it throws.
		glass.alphaMask = new AlphaMask(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		level.textureRepository.addObstacleTexture(glass);
		Obstacle pane = new Obstacle();
		pane.setImage("Glass");
		pane.sprite = place(ctx.getSprite(), glass, false, 3);
		ShootingHandler shootingHandler = new ShootingHandler(new Scene(new Actor[] { actor, null },
				new Obstacle[] { crate, pane }, level, null, 1), level);

		// A false result with the private still standing shows that the opaque crate on layer 2
		// stopped the shot, even though the pane on layer 3 is nearer and clear at that point.
		assertFalse(shootingHandler.handleFireOnActor(ctx));
		assertFalse(actor.actorState.isShotDown);

		// Behind the private, the crate no longer covers it.
		crate.sprite.layer = 0;
		// Nothing else changes: the pane stays clear at that pixel, and the crate on layer 0 now
		// lies below the private's layer 1, so the same shot kills.
		assertTrue(shootingHandler.handleFireOnActor(ctx));
		assertTrue(actor.actorState.isShotDown);
	}

	/**
	 * Gives the sprite the texture's size and the layer, and lays it so that its pixel under the
	 * aim point, the screen centre, is opaque or not.
	 */
	private static Sprite place(Sprite sprite, Texture texture, boolean opaque, int layer) {
		// Scans row by row and takes the first pixel whose mask value equals opaque. On a 480 by
		// 320 screen, a match at row 2, column 3 puts the sprite at (237, 158), which lays that
		// pixel on (240, 160).
		for (int row = 0; row < texture.height; row++) {
			for (int column = 0; column < texture.width; column++) {
				if (texture.alphaMask.getPixel(row, column) == opaque) {
					sprite.setWidth(texture.width);
					sprite.setHeight(texture.height);
					sprite.setXY(Engine.getEngine().getWidth() / 2 - column, Engine.getEngine().getHeight() / 2 - row);
					sprite.layer = layer;
					return sprite;
				}
			}
		}
		// Reached only when no pixel matches, so a texture that is wholly opaque or wholly clear
		// fails here, named by its id.
		throw new AssertionError(texture.strId);
	}
}
