/*
 * Packs one level's textures into atlases and then looks them up by id. Each add method sends a
 * texture to insertTexture together with a map keyed by strId, an atlas list and a packing cursor.
 * Background textures use 1024x1024 atlases and control textures use 1024x512 atlases.
 * Combat-position, boss and obstacle textures share alphaChannelAtlasList and
 * combatPositionAtlasConfigs, so they fill the same atlases in the order they are added. Textures
 * are laid out left to right in rows: a new row starts when the width runs out, and a new atlas
 * starts when the height runs out.
 */
package com.lorvonia.mobile.icommando.engine.texture;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextureRepository implements Serializable {

	private static final long serialVersionUID = 5006987457738507646L;

	public static final String BACKGROUND_LEFT_ID = "BACKGROUND_LEFT";
	public static final String BACKGROUND_RIGHT_ID = "BACKGROUND_RIGHT";

	public static final String PROGRESS_BAR_ID = "PROGRESS_BAR";
	public static final String PROGRESS_UNIT_ID = "PROGRESS_UNIT";

	public static final String CROSSHAIR_MARGIN_ID = "CROSSHAIR_MARGIN";
	public static final String CROSSHAIR_ID = "CROSSHAIR";

	public static final String SCORE_ID = "SCORE";

	public static final String TEXT_DARK_ID = "TEXT_DARK";
	public static final String TEXT_LIGHT_ID = "TEXT_LIGHT";

	public static final String USER_NAME_ID = "USER_NAME";
	public static final String USER_ICON_WHITE_ID = "USER_ICON_WHITE";
	public static final String USER_ICON_BLACK_ID = "USER_ICON_BLACK";
	public static final String USER_HIT_VIEW_ID = "USER_HIT_VIEW";

	/**
	 * MessageFormat patterns whose {0} is filled with a level number. For example, level 2 turns
	 * the kill label into boss_02_kill_label.png.
	 */
	public static final String BOSS_NAME = "BossName{0}.png";
	public static final String BOSS_WELCOME_MESSAGE = "BossWelcomeMessage{0}.png";
	public static final String BOSS_ICON_WHITE = "Boss_icon_white_{0}.png";
	public static final String BOSS_ICON_BLACK = "Boss_icon_black_{0}.png";
	public static final String BOSS_KILL_LABEL = "boss_0{0}_kill_label.png";

	public static final String LIFE_PROGRESSFILL_ID = "LIFE_PROGRESSFILL";
	public static final String LIFE_PROGRESSFILL_ID_YELLOW = "LIFE_PROGRESSFILL_ID_YELLOW";
	public static final String LIFE_PROGRESSFILL_ID_RED = "LIFE_PROGRESSFILL_ID_RED";
	public static final String GROWTH_LEVEL_ID = "GROWTH_LEVEL";
	public static final String STOPWATCH_ID = "STOPWATCH";

	/**
	 * Each group keeps its own packing cursor. The cursors are transient, so they are not
	 * serialized.
	 */
	private transient TextureAtlasConfigs backgroundAtlasConfigs;
	private transient TextureAtlasConfigs controlsAtlasConfigs;
	private transient TextureAtlasConfigs combatPositionAtlasConfigs;

	public List<TextureAtlas> getControlsAtlasList() {
		return controlsAtlasList;
	}

	private String levelNumber;
	private List<TextureAtlas> backgroundAtlasList = new ArrayList<TextureAtlas>(2);
	private List<TextureAtlas> alphaChannelAtlasList = new ArrayList<TextureAtlas>();
	private List<TextureAtlas> controlsAtlasList = new ArrayList<TextureAtlas>();

	private Map<String, Texture> obstacleTextures = new HashMap<String, Texture>();
	private Map<String, Texture> backgroundTextures = new HashMap<String, Texture>();
	private Map<String, Texture> bossResourceTextures = new HashMap<String, Texture>();
	private Map<String, Texture> combatPositionsTextures = new HashMap<String, Texture>();
	private Map<String, Texture> controlsTextures = new HashMap<String, Texture>();

	private int textureCount;

	/**
	 * Packing cursor for one group of atlases. sumWidth is the x position for the next texture in
	 * the current row. sumHeight is the y position of the top of that row. maxHeight is the
	 * tallest texture in the row. currentAtlas is both the index into the atlas list and the new
	 * atlas's id.
	 */
	class TextureAtlasConfigs {
		int atlasWidth;
		int atlasHeight;
		int maxHeight = 0;
		int sumHeight = 0;
		int sumWidth = 0;
		int currentAtlas = 0;

		public TextureAtlasConfigs(int width, int height) {
			atlasWidth = width;
			atlasHeight = height;
		}

	}

	public TextureRepository(String levelNumber) {
		this.levelNumber = levelNumber;
		this.textureCount = 0;

		this.combatPositionAtlasConfigs = new TextureAtlasConfigs(TextureAtlas.MAX_SIZE, TextureAtlas.MAX_SIZE);
		this.backgroundAtlasConfigs = new TextureAtlasConfigs(TextureAtlas.MAX_SIZE, TextureAtlas.MAX_SIZE);
		this.controlsAtlasConfigs = new TextureAtlasConfigs(TextureAtlas.MAX_SIZE, TextureAtlas.HALF_SIZE);

	}

	public static String getBossResourceID(String bossResourceID, int levelNumber) {
		return MessageFormat.format(bossResourceID, levelNumber);
	}

	public List<TextureAtlas> getBackgroundAtlasList() {
		return backgroundAtlasList;
	}

	/**
	 * This is the list shared by combat-position, boss and obstacle textures.
	 */
	public List<TextureAtlas> getCombatPositionsAtlasList() {
		return alphaChannelAtlasList;
	}

	public Map<String, Texture> getObstacleTextures() {
		return obstacleTextures;
	}

	/**
	 * Returns null if no background texture with this id has been added.
	 */
	public Texture getLeftBackgroundTexture() {
		return backgroundTextures.get(BACKGROUND_LEFT_ID);
	}

	public Texture getRightBackgroundTexture() {
		return backgroundTextures.get(BACKGROUND_RIGHT_ID);
	}

	public Map<String, Texture> getCombatPositionsTextures() {
		return combatPositionsTextures;
	}

	public Map<String, Texture> getControlsTextures() {
		return controlsTextures;
	}

	/**
	 * The count goes up even when insertTexture then throws TextureSizeException.
	 */
	public void addBackgroundTexture(Texture textureToAdd) throws TextureSizeException {
		this.textureCount++;
		insertTexture(textureToAdd, backgroundTextures, backgroundAtlasList, backgroundAtlasConfigs);
	}

	public void addCombatPositionTexture(Texture textureToAdd) throws TextureSizeException {
		this.textureCount++;
		insertTexture(textureToAdd, combatPositionsTextures, alphaChannelAtlasList, combatPositionAtlasConfigs);
	}

	public void addBossResourceTexture(Texture textureToAdd) throws TextureSizeException {
		this.textureCount++;
		insertTexture(textureToAdd, bossResourceTextures, alphaChannelAtlasList, combatPositionAtlasConfigs);
	}

	public void addControlTexture(Texture textureToAdd) throws TextureSizeException {
		this.textureCount++;
		insertTexture(textureToAdd, controlsTextures, controlsAtlasList, controlsAtlasConfigs);
	}

	public void addObstacleTexture(Texture textureToAdd) throws TextureSizeException {
		this.textureCount++;
		insertTexture(textureToAdd, obstacleTextures, alphaChannelAtlasList, combatPositionAtlasConfigs);
	}

	/**
	 * Places the texture at the cursor, advances the cursor, and records the texture in the atlas
	 * and the map. Example with a 1024x512 controls atlas: a 600x100 texture goes to (0,0) and
	 * sumWidth becomes 601. A 500x50 texture does not fit in the rest of that row (600+... is over
	 * 1024), so a new row starts at y=101 and the texture goes to (0,101). A 300x420 texture then
	 * overflows the height (420+101 > 512), so atlas 1 is opened and the texture goes to (0,0)
	 * there.
	 */
	public Texture insertTexture(Texture texture, Map<String, Texture> mapToStoreTexture, List<TextureAtlas> atlasList,
			TextureAtlasConfigs textureAtlasConfig) throws TextureSizeException {
		Texture insertedTexture;
		TextureAtlas currentAtlas;

		// The first insertion into a group creates atlas 0.
		if (atlasList.isEmpty()) {
			atlasList.add(new TextureAtlas(textureAtlasConfig.currentAtlas));
		}

		// Throws before the cursor changes, so an oversized texture leaves the packing state as it
		// was. That check also ends the recursion: after a new row, and at worst a new empty
		// atlas, the texture always fits. So there are at most two retries.
		checkIfTextureFitsInAtlas(texture, textureAtlasConfig);

		if (textureFitsInVertically(texture, textureAtlasConfig)) {

			if (textureFitsInHorizontally(texture, textureAtlasConfig)) {

				// atlasList.get(currentAtlas) depends on the list index matching currentAtlas.
				// That holds because an atlas is appended exactly when the index is incremented.
				setTextureAtlasValuesForTexture(texture, textureAtlasConfig.sumWidth, textureAtlasConfig.sumHeight,
						textureAtlasConfig.currentAtlas, atlasList.get(textureAtlasConfig.currentAtlas));

				// The extra 1 leaves a one-pixel gap between neighbours in a row. The new-row step
				// below does the same between rows.
				textureAtlasConfig.sumWidth = textureAtlasConfig.sumWidth + texture.getWidth() + 1;
				if (texture.getHeight() > textureAtlasConfig.maxHeight) {
					textureAtlasConfig.maxHeight = texture.getHeight();
				}

				TextureBlock textureBlock = new TextureBlock(texture);
				atlasList.get(textureAtlasConfig.currentAtlas).addTextureBlock(textureBlock);
				insertedTexture = texture;
				// A repeated strId replaces the map entry, but the earlier placement and its block
				// stay in the atlas.
				mapToStoreTexture.put(insertedTexture.strId, insertedTexture);

			} else {
				// The next row starts below the tallest texture of the current one.
				textureAtlasConfig.sumHeight += textureAtlasConfig.maxHeight + 1;
				textureAtlasConfig.maxHeight = 0;
				textureAtlasConfig.sumWidth = 0;
				return insertTexture(texture, mapToStoreTexture, atlasList, textureAtlasConfig);
			}
		} else {
			// The full atlas is flagged readyToLoad before the cursor moves to a fresh atlas at
			// (0,0).
			currentAtlas = atlasList.get(textureAtlasConfig.currentAtlas);
			currentAtlas.readyToLoad = true;
			textureAtlasConfig.currentAtlas += 1;
			atlasList.add(new TextureAtlas(textureAtlasConfig.currentAtlas));

			textureAtlasConfig.maxHeight = 0;
			textureAtlasConfig.sumHeight = 0;
			textureAtlasConfig.sumWidth = 0;
			return insertTexture(texture, mapToStoreTexture, atlasList, textureAtlasConfig);
		}

		return insertedTexture;

	}

	private void setTextureAtlasValuesForTexture(Texture texture, int x, int y, int atlasID, TextureAtlas textureAtlas) {
		texture.atlasX = x;
		texture.atlasY = y;
		texture.atlasId = atlasID;
		texture.textureAtlas = textureAtlas;
		texture.inserted = true;
	}

	private void checkIfTextureFitsInAtlas(Texture texture, TextureAtlasConfigs textureAtlasConfig)
			throws TextureSizeException {
		// A side equal to the atlas size is still accepted.
		if (texture.getWidth() > textureAtlasConfig.atlasWidth || texture.getHeight() > textureAtlasConfig.atlasHeight)
			throw new TextureSizeException(
					"Texture bounds are larger than Atlas bounds. Maximum size is 1024x1024 and the texture's size is: "
							+ texture.getWidth() + "x" + texture.getHeight());
	}

	private boolean textureFitsInVertically(Texture texture, TextureAtlasConfigs textureAtlasConfig) {
		// Uses <=, so a texture that exactly reaches the bottom edge still fits.
		return texture.getHeight() + textureAtlasConfig.sumHeight <= textureAtlasConfig.atlasHeight;
	}

	private boolean textureFitsInHorizontally(Texture texture, TextureAtlasConfigs textureAtlasConfig) {
		return texture.getWidth() + textureAtlasConfig.sumWidth <= textureAtlasConfig.atlasWidth;
	}

	/**
	 * Unlike the other getters, which return null, a missing id here throws IllegalStateException.
	 */
	public Texture getObstacleTexture(String textureID) {
		if (!obstacleTextures.containsKey(textureID)) {
			throw new IllegalStateException("Cannot find texture with ID: " + textureID);
		}

		return obstacleTextures.get(textureID);
	}

	/**
	 * The pattern is filled with the levelNumber argument, not the repository's levelNumber field.
	 */
	public Texture getBossResourceTexture(String textureID, int levelNumber) {
		String bossResourceID = MessageFormat.format(textureID, levelNumber);
		return bossResourceTextures.get(bossResourceID);
	}

	public Texture getCombatPositionTexture(String textureID) {
		return combatPositionsTextures.get(textureID);
	}

	public Texture getControlsTexture(String textureID) {
		return controlsTextures.get(textureID);

	}

}
