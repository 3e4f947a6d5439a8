package com.lorvonia.mobile.icommando.engine.texture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;

import com.lorvonia.mobile.crypto.CryptoException;
import com.lorvonia.mobile.icommando.TestHost;
import com.lorvonia.mobile.icommando.model.ActorTemplate;
import com.lorvonia.mobile.icommando.model.level.Level;
import com.lorvonia.mobile.icommando.model.level.LevelDifficulty;
import com.lorvonia.mobile.icommando.model.level.Obstacle;
import com.lorvonia.mobile.icommando.model.level.route.CombatPositionType;
import com.lorvonia.mobile.icommando.support.Registry;
import com.lorvonia.mobile.icommando.xml.sax.LevelLoader;
import com.lorvonia.mobile.icommando.xml.sax.parser.XMLSAXParser;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceImporterTest {

	/**
	 * Pre-incremented before use, so the first name handed out is 1 and 0 never is; the first test
	 * relies on this when it asserts a nonzero atlas id. JUnit makes a new instance per test, so
	 * names restart at 1 in each test.
	 */
	private int lastTextureName;
	// Minimal GL: hands out texture names, ignores the rest.
	private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> {
				// glGenTextures takes the count, the array and an offset, so args[1] is the array
				// and args[2] the offset; one name is written at that offset.
				if (method.getName().equals("glGenTextures")) {
					((int[]) args[1])[(Integer) args[2]] = ++lastTextureName;
				}
				// Every call returns null, which fits void methods; a GL method with a primitive
				// result would make the proxy throw when it unboxes null.
				return null;
			});

	@Before
	public void setUp() {
		TestHost.boot();
		// As MissionBriefingActivity does before the game starts.
		Registry.setAssetManager(RuntimeEnvironment.getApplication().getAssets());
	}

	@Test
	public void missionOneGivesEveryTextureTheGameAsksForPlacedAndUploaded() {
		Level level = new LevelLoader(LevelDifficulty.EASY, 1, new XMLSAXParser()).loadLevel(gl);
		TextureRepository repository = level.textureRepository;

		// Collects each texture the game looks up; a lookup that finds nothing adds null, which
		// the loop below catches with assertNotNull.
		List<Texture> asked = new ArrayList<Texture>();
		List<ActorTemplate> actors = new ArrayList<ActorTemplate>(level.getUniquePrivates());
		actors.addAll(level.getUniqueBosses());
		for (ActorTemplate actor : actors) {
			for (CombatPositionType position : actor.getUniquePositions()) {
				// A position with zero frames would add nothing in the inner loop and pass unseen,
				// so it is rejected first, with the frames directory as the message.
				assertTrue(position.getFramesDirName(), position.getNumberOfFrames() > 0);
				for (int i = 0; i < position.getNumberOfFrames(); i++) {
					asked.add(repository.getCombatPositionTexture(position.getUniqueId(i)));
				}
			}
		}
		for (Obstacle obstacle : level.getObstacles()) {
			asked.add(repository.getObstacleTexture(obstacle.getUniqueId()));
		}
		asked.add(repository.getLeftBackgroundTexture());
		asked.add(repository.getRightBackgroundTexture());
		for (String id : new String[] { "CROSSHAIR", "PROGRESS_BAR", "PROGRESS_UNIT", "SCORE", "TEXT_DARK",
				"TEXT_LIGHT", "USER_NAME", "USER_ICON_WHITE", "USER_ICON_BLACK", "USER_HIT_VIEW",
				"LIFE_PROGRESSFILL", "LIFE_PROGRESSFILL_ID_YELLOW", "LIFE_PROGRESSFILL_ID_RED" }) {
			asked.add(repository.getControlsTexture(id));
		}
		// Each id is a pattern holding a {0} placeholder; the level number is passed alongside it.
		for (String id : new String[] { "BossName{0}.png", "BossWelcomeMessage{0}.png", "Boss_icon_white_{0}.png",
				"Boss_icon_black_{0}.png", "boss_0{0}_kill_label.png" }) {
			asked.add(repository.getBossResourceTexture(id, level.getLevelNumber()));
		}

		for (Texture texture : asked) {
			assertNotNull(texture);
			// Placed means inserted into an atlas with a nonzero size.
			assertTrue(texture.strId, texture.inserted && texture.width > 0 && texture.height > 0);
			// Must fit inside its atlas: in a 1024-pixel-wide atlas, atlasX 900 with width 124
			// ends exactly at 1024 and passes, while atlasX 901 fails.
			assertTrue(texture.strId, texture.atlasX + texture.width <= texture.textureAtlas.width
					&& texture.atlasY + texture.height <= texture.textureAtlas.height);
			// The proxy never hands out 0, so a nonzero id shows the atlas went through
			// glGenTextures.
			assertNotEquals(texture.strId, 0, texture.textureAtlas.textureAtlasOpenGLId);
		}
		// Text cuts its glyphs by these widths.
		assertEquals(11 * 14, repository.getControlsTexture("TEXT_DARK").width);
		// The expected widths are 154 and 88 pixels.
		assertEquals(11 * 8, repository.getControlsTexture("TEXT_LIGHT").width);

		// The crosshair is a ring: opaque on the ring, transparent in the middle.
		AlphaMask crosshair = repository.getControlsTexture("CROSSHAIR").alphaMask;
		// (50, 3) lies near the top edge on the ring; (50, 50) lies in the transparent middle.
		assertTrue(crosshair.getPixel(50, 3));
		assertFalse(crosshair.getPixel(50, 50));
	}

	@Test
	public void texturesSortByAtlasThenLargestFirst() {
		TextureRepository repository = new LevelLoader(LevelDifficulty.EASY, 1, new XMLSAXParser()).loadLevel(gl).textureRepository;
		// The combat positions and the obstacles share their atlases.
		List<Texture> textures = new ArrayList<Texture>(repository.getCombatPositionsTextures().values());
		textures.addAll(repository.getObstacleTextures().values());
		// Sorts by Texture's own compareTo, which is the order under test.
		Collections.sort(textures);
		for (int i = 1; i < textures.size(); i++) {
			Texture a = textures.get(i - 1);
			Texture b = textures.get(i);
			// Each neighbouring pair must have a rising atlas id, then within one atlas a falling
			// width, then a falling or equal height: for example (atlas 0, 64x32), (atlas 0,
			// 64x16), (atlas 1, 256x256) passes.
			assertTrue(a.strId + " " + b.strId, a.atlasId < b.atlasId || a.atlasId == b.atlasId
					&& (a.width > b.width || a.width == b.width && a.height >= b.height));
		}
	}

	@Test
	public void downloadedMissionStopsAtItsEncryptedImages() throws Exception {
		// The downloaded package, unpacked where FileManager looks for it.
		final Path from = new File("stubs/server/missions").toPath();
		final Path to = new File(Environment.getExternalStorageDirectory(), "iCommando").toPath();
		// Files.walk lists a directory before its entries and starts with the root itself, which
		// relativizes to an empty path and resolves to the target, so each directory exists before
		// its files are copied in.
		try (Stream<Path> files = Files.walk(from)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				// Resolving the relative path as a String ties it to the target directory's file
				// system.
				Path target = to.resolve(from.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(target);
				} else {
					// Copies with no options, so an existing target file makes the copy throw.
					Files.copy(file, target);
				}
			}
		}

		try {
			new LevelLoader(LevelDifficulty.EASY, 2, new XMLSAXParser()).loadLevel(gl);
			fail("mission 2 loaded without a decoder");
		} catch (IllegalStateException e) {
			Throwable cause = e;
			// Walks the cause chain until a CryptoException or the end; cause is null when none
			// was found.
			while (cause != null && !(cause instanceof CryptoException)) {
				cause = cause.getCause();
			}
			assertNotNull("no CryptoException under " + e, cause);
		}
	}
}
