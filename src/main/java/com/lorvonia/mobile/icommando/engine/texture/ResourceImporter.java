/*
 * Reads each image once, records it in the repository, and paints it into the bitmap of the atlas
 * the repository placed it in. Those bitmaps are kept until load ends, when uploadAtlases turns
 * each into a GL texture. The order of the add calls in load is the order atlases are created and
 * uploaded. Frame counts of combat positions are collected along the way in
 * CombatPositionProperties.
 */
package com.lorvonia.mobile.icommando.engine.texture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.opengl.GLUtils;
import android.os.Environment;

import com.lorvonia.mobile.icommando.model.ActorTemplate;
import com.lorvonia.mobile.icommando.model.level.Level;
import com.lorvonia.mobile.icommando.model.level.Obstacle;
import com.lorvonia.mobile.icommando.model.level.route.CombatPositionType;
import com.lorvonia.mobile.icommando.support.FileManager;
import com.lorvonia.mobile.icommando.support.Registry;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

/**
 * Loads every image a level needs into a TextureRepository. Mission 1 reads its images from the
 * assets, the downloaded missions from the SD-card resource folder (same relative paths); the
 * controls are shared and always come from the assets. Each image becomes a Texture of its size
 * with its AlphaMask, is placed by the repository and drawn into its atlas, and each atlas is then
 * uploaded to GL.
 */
public class ResourceImporter {

	private static final String CONTROLS_DIRECTORY = "Resources/Images/Controls/";
	private static final String[] CONTROL_IDS = { TextureRepository.CROSSHAIR_ID, TextureRepository.PROGRESS_BAR_ID,
			TextureRepository.PROGRESS_UNIT_ID, TextureRepository.SCORE_ID, TextureRepository.TEXT_DARK_ID,
			TextureRepository.TEXT_LIGHT_ID, TextureRepository.USER_NAME_ID, TextureRepository.USER_ICON_WHITE_ID,
			TextureRepository.USER_ICON_BLACK_ID, TextureRepository.USER_HIT_VIEW_ID,
			TextureRepository.LIFE_PROGRESSFILL_ID, TextureRepository.LIFE_PROGRESSFILL_ID_YELLOW,
			TextureRepository.LIFE_PROGRESSFILL_ID_RED };
	private static final String[] BOSS_RESOURCES = { TextureRepository.BOSS_NAME,
			TextureRepository.BOSS_WELCOME_MESSAGE, TextureRepository.BOSS_ICON_WHITE,
			TextureRepository.BOSS_ICON_BLACK, TextureRepository.BOSS_KILL_LABEL };

	/**
	 * The kind picks the repository method and the atlas height in add; CONTROL falls to the
	 * default branch, so any value other than 0 to 3 is also treated as a control.
	 */
	private static final int BACKGROUND = 0;
	private static final int COMBAT_POSITION = 1;
	private static final int BOSS_RESOURCE = 2;
	private static final int OBSTACLE = 3;
	private static final int CONTROL = 4;

	private Level level;
	private GL10 gl;
	private boolean readFromSDCard;
	private FileManager fileManager;
	private TextureRepository textureRepository;
	private CombatPositionProperties combatPositionProperties = new CombatPositionProperties();
	// Atlas pictures in the order their first texture was placed.
	private Map<TextureAtlas, Bitmap> atlasImages = new LinkedHashMap<TextureAtlas, Bitmap>();

	public ResourceImporter(Level level, GL10 gl) {
		this.level = level;
		this.gl = gl;
		// Level 1, or any lower number, reads from the assets; level 2 and up read from the SD
		// card.
		this.readFromSDCard = level.getLevelNumber() > 1;
		this.fileManager = new FileManager(Environment.getExternalStorageDirectory());
		this.textureRepository = new TextureRepository(level.getLevelNumberAsPaddedString());
	}

	/**
	 * Any image that cannot be read ends the load with an exception (IllegalStateException from
	 * FileManager for a downloaded mission whose images cannot be decrypted).
	 */
	public void load() throws IOException, TextureSizeException {
		String directory = level.getDirectory();
		add(BACKGROUND, directory + "/Background/BackgroundLeft.png", TextureRepository.BACKGROUND_LEFT_ID, readFromSDCard);
		add(BACKGROUND, directory + "/Background/BackgroundRight.png", TextureRepository.BACKGROUND_RIGHT_ID, readFromSDCard);

		for (ActorTemplate actor : level.getUniquePrivates()) {
			loadCombatPositions(actor);
		}
		for (ActorTemplate actor : level.getUniqueBosses()) {
			loadCombatPositions(actor);
		}

		for (String bossResource : BOSS_RESOURCES) {
			String id = TextureRepository.getBossResourceID(bossResource, level.getLevelNumber());
			add(BOSS_RESOURCE, directory + "/Boss/" + id, id, readFromSDCard);
		}

		// Obstacles sharing an image share one texture.
		Set<String> obstacleIds = new HashSet<String>();
		for (Obstacle obstacle : level.getObstacles()) {
			if (obstacleIds.add(obstacle.getUniqueId())) {
				add(OBSTACLE, obstacle.getFileName(directory), obstacle.getUniqueId(), readFromSDCard);
			}
		}

		for (String id : CONTROL_IDS) {
			add(CONTROL, CONTROLS_DIRECTORY + id + ".png", id, false);
		}

		// Runs last: it recycles every atlas bitmap and clears the map, so every texture must
		// already be drawn into its atlas.
		uploadAtlases();
	}

	public TextureRepository getTextureRepository() {
		return textureRepository;
	}

	public CombatPositionProperties getCombatPositionProperties() {
		return combatPositionProperties;
	}

	/**
	 * Every file in a pose's frames folder is one frame, in name order. Frame i gets the id
	 * "actorType-poseType-i", the one CombatPositionType.getUniqueId(i) gives once
	 * CombatPositionsIDLoader has set the count.
	 */
	private void loadCombatPositions(ActorTemplate actor) throws IOException, TextureSizeException {
		for (CombatPositionType combatPosition : actor.getUniquePositions()) {
			String key = actor.getType() + "-" + combatPosition.getType();
			String directory = combatPosition.getFramesDirName();
			// The SD-card folder is listed through FileManager's File, the asset folder through
			// the AssetManager; either can give null or an empty list, which stops the load.
			String[] frames = readFromSDCard ? fileManager.getFile(directory, true).list()
					: Registry.getAssetManager().list(directory);
			if (frames == null || frames.length == 0) {
				throw new IllegalStateException("Cannot list file in directory: " + directory);
			}
			// Sorting makes frame i the i-th name in order, for example a.png and b.png get ids
			// key-0 and key-1; File.list does not guarantee any order.
			Arrays.sort(frames);
			for (int i = 0; i < frames.length; i++) {
				add(COMBAT_POSITION, directory + "/" + frames[i], key + "-" + i, readFromSDCard);
			}
			// Set only after every frame is added, so a failure partway leaves no count for this
			// key and getFramesCount gives 0.
			combatPositionProperties.setFramesCount(key, frames.length);
		}
	}

	private void add(int kind, String fileName, String id, boolean fromSDCard) throws IOException,
			TextureSizeException {
		Bitmap image = readImage(fileName, fromSDCard);
		Texture texture = new Texture(fileName, id);
		texture.width = image.getWidth();
		texture.height = image.getHeight();
		texture.alphaMask = new AlphaMask(image);

		// Controls get a HALF_SIZE-high atlas and everything else a MAX_SIZE square; the height is
		// used only when this texture is the first one in its atlas.
		int atlasHeight = TextureAtlas.MAX_SIZE;
		switch (kind) {
		case BACKGROUND:
			textureRepository.addBackgroundTexture(texture);
			break;
		case COMBAT_POSITION:
			textureRepository.addCombatPositionTexture(texture);
			break;
		case BOSS_RESOURCE:
			textureRepository.addBossResourceTexture(texture);
			break;
		case OBSTACLE:
			textureRepository.addObstacleTexture(texture);
			break;
		default:
			textureRepository.addControlTexture(texture);
			atlasHeight = TextureAtlas.HALF_SIZE;
		}

		// The repository's add method has set textureAtlas and atlasX/atlasY; an atlas's bitmap is
		// made, and its size written, when its first texture arrives.
		TextureAtlas atlas = texture.textureAtlas;
		Bitmap atlasImage = atlasImages.get(atlas);
		if (atlasImage == null) {
			atlas.width = TextureAtlas.MAX_SIZE;
			atlas.height = atlasHeight;
			atlasImage = Bitmap.createBitmap(atlas.width, atlas.height, Bitmap.Config.ARGB_8888);
			atlasImages.put(atlas, atlasImage);
		}
		// Drawing at the texture's atlas position makes the pixels match the u/v that Engine
		// computes from atlasX and atlasY; the source bitmap is then recycled, since only the mask
		// and the atlas copy are kept.
		new Canvas(atlasImage).drawBitmap(image, texture.atlasX, texture.atlasY, null);
		image.recycle();
	}

	private Bitmap readImage(String fileName, boolean fromSDCard) throws IOException {
		// The stream is closed even when decoding fails; BitmapFactory returns null for data it
		// cannot decode, which becomes an exception naming the file.
		InputStream stream = fileManager.getFileInputStream(fileName, fromSDCard);
		try {
			Bitmap image = BitmapFactory.decodeStream(stream);
			if (image == null) {
				throw new IllegalStateException("Cannot decode image: " + fileName);
			}
			return image;
		} finally {
			stream.close();
		}
	}

	private void uploadAtlases() {
		int[] textureNames = new int[1];
		for (Map.Entry<TextureAtlas, Bitmap> entry : atlasImages.entrySet()) {
			gl.glGenTextures(1, textureNames, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureNames[0]);
			// Linear filtering for scaled sprites; no mipmaps are made, so the min filter must not
			// be a mipmap one or the texture would not draw.
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			// GLUtils uploads the bitmap as level 0 of the bound texture; the GL name is stored on
			// the atlas, and the bitmap is then recycled because GL keeps its own copy.
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, entry.getValue(), 0);
			entry.getKey().textureAtlasOpenGLId = textureNames[0];
			entry.getValue().recycle();
		}
		atlasImages.clear();
	}
}
