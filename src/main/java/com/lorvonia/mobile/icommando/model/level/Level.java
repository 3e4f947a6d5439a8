package com.lorvonia.mobile.icommando.model.level;

import com.lorvonia.mobile.icommando.engine.texture.TextureRepository;
import com.lorvonia.mobile.icommando.model.ActorTemplate;
import com.lorvonia.mobile.icommando.model.level.levelConfig.LevelConfig;
import com.lorvonia.mobile.icommando.model.level.route.CombatPositionType;
import com.lorvonia.mobile.icommando.model.level.route.Routes;
import com.lorvonia.mobile.icommando.model.scoring.ScoreConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A level representation.
 */
public class Level {

	private LevelDifficulty difficulty;
	private Routes routes;
	private LevelConfig levelConfig;
	private ScoreConfig scoreConfig;
	

	private List<Obstacle> obstacles;

	private List<ActorTemplate> privates;

	private List<ActorTemplate> bosses;

	private int levelNumber;
	/**
	 * Public because Obstacle.createSprite reads it through ctx.level.textureRepository.
	 */
	public TextureRepository textureRepository;

	public Routes getRoutes() {
		return routes;
	}
	
	public void setScoreConfig(ScoreConfig scoreConfig) {
		this.scoreConfig = scoreConfig;
	}

	public ScoreConfig getScoreConfig() {
		return scoreConfig;
	}

	/**
	 * Built once and cached. Routes must be set before the first call, and later route changes are
	 * not reflected. Callers get the cached, modifiable list itself.
	 */
	public List<ActorTemplate> getUniqueBosses() {
		if (bosses != null) {
			return bosses;
		}
		bosses = new ArrayList<ActorTemplate>();
		createActors(getRoutes().getUniqueBossCombatPositions(), ActorTemplate.Breed.BOSS,
				bosses);

		return bosses;
	}

	/**
	 * Same caching rule as getUniqueBosses, using the private combat positions.
	 */
	public List<ActorTemplate> getUniquePrivates() {
		if (privates != null) {
			return privates;
		}
		privates = new ArrayList<ActorTemplate>();
		createActors(getRoutes().getUniquePrivateCombatPositions(),
				ActorTemplate.Breed.PRIVATE, privates);

		return privates;
	}

	private void createActors(
			Map<String, List<CombatPositionType>> uniqueActorCombatPositions,
			ActorTemplate.Breed breed, List<ActorTemplate> actorTemplates) {

		// One template per map key, all of the given breed, added in the map's key iteration
		// order.
		for (String type : uniqueActorCombatPositions.keySet()) {
			ActorTemplate actor = new ActorTemplate();
			actor.setBreed(breed);
			actor.setType(type);
			actor.setUniquePositions(uniqueActorCombatPositions.get(type));
			actorTemplates.add(actor);
		}
	}

	/**
	 * @return levelNumber.
	 */
	public int getLevelNumber() {
		return levelNumber;
	}

	/**
	 * @return obstacles.
	 */
	public List<Obstacle> getObstacles() {
		return obstacles;
	}

	/**
	 * @param obstacles
	 *            new value for obstacles.
	 */
	public void setObstacles(List<Obstacle> obstacles) {
		this.obstacles = obstacles;
	}

	/**
	 * Method which returns the level number as a 2 digit string, so if the
	 * level number is a one digit number, then it will be padded with 0. It
	 * is used to get the name of the level folder.
	 * 
	 * @return level number as 2 digit string
	 */
	public String getLevelNumberAsPaddedString() {
		String levelNumberAsString;
		// Level 5 gives "05" and level 12 gives "12". Levels 100 and above give three digits.
		if (levelNumber < 10) {
			levelNumberAsString = "0" + levelNumber;
		} else {
			levelNumberAsString = "" + levelNumber;
		}

		return levelNumberAsString;
	}

	/**
	 * @param levelNumber
	 *            new value for levelNumber.
	 */
	public void setLevelNumber(int levelNumber) {
		this.levelNumber = levelNumber;
	}

	/**
	 * @return levelConfig.
	 */
	public LevelConfig getLevelConfig() {
		return levelConfig;
	}

	/**
	 * @param levelConfig
	 *            new value for levelConfig.
	 */
	public void setLevelConfig(LevelConfig levelConfig) {
		this.levelConfig = levelConfig;
	}

	/**
	 * @return difficulty.
	 */
	public LevelDifficulty getDifficulty() {
		return difficulty;
	}

	/**
	 * @param difficulty
	 *            new value for difficulty.
	 */
	public void setDifficulty(LevelDifficulty difficulty) {
		this.difficulty = difficulty;
	}

	/**
	 * Method which returns the directory name of the current level.
	 * 
	 * @return directory name of current level
	 */
	public String getDirectory() {
		// Level 3 gives "Resources/Levels/Level03".
		return "Resources/Levels/Level" + getLevelNumberAsPaddedString();
	}

	public void setRoutes(Routes routes) {
		this.routes = routes;
	}
}
