/*
 * Holds the mutable state that the level-parsing handlers share while one document is parsed. It
 * has three kinds of state. The first is scratch lists that child elements fill and an enclosing
 * element's handler later takes. The second is the finished model objects (LevelConfig, Routes,
 * obstacles, Boss). The third is the "current route" markers plus two maps used to deduplicate
 * CombatPositionType instances. A consumer must call getX before resetX. Reset replaces the list
 * with a new instance instead of clearing it, so a list already attached to a model object keeps
 * its contents.
 */
package com.lorvonia.mobile.icommando.xml.sax.level;

import com.lorvonia.mobile.icommando.model.ActorTemplate;
import com.lorvonia.mobile.icommando.model.level.Obstacle;
import com.lorvonia.mobile.icommando.model.level.levelConfig.Boss;
import com.lorvonia.mobile.icommando.model.level.levelConfig.GroupSpawn;
import com.lorvonia.mobile.icommando.model.level.levelConfig.LevelConfig;
import com.lorvonia.mobile.icommando.model.level.levelConfig.NodeLevel;
import com.lorvonia.mobile.icommando.model.level.levelConfig.Private;
import com.lorvonia.mobile.icommando.model.level.levelConfig.Sound;
import com.lorvonia.mobile.icommando.model.level.route.CombatPosition;
import com.lorvonia.mobile.icommando.model.level.route.CombatPositionType;
import com.lorvonia.mobile.icommando.model.level.route.Route;
import com.lorvonia.mobile.icommando.model.level.route.RouteNode;
import com.lorvonia.mobile.icommando.model.level.route.Routes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Context {

	/**
	 * Route nodes gathered for the route element that is currently open; BossRouteHandler attaches
	 * this list to its Route and then resets it.
	 */
	private List<RouteNode> routeNodeList;
	private List<CombatPosition> combatPositionList;
	private List<Route> bossRouteList;
	private List<Route> privateRouteList;
	private List<Private> enemiesList;
	private List<NodeLevel> enemyShootScalingList;
	private List<GroupSpawn> groupSpawnList;
	private List<Sound> shootingSoundList;
	private List<Sound> dyingSoundList;

	/**
	 * Model objects are created eagerly in the constructor, so their getters return a usable
	 * object unless a setter has stored null.
	 */
	private LevelConfig levelConfig;
	private Routes routes;
	private List<Obstacle> obstacles;
	private Boss boss;
	/**
	 * Set from a boss route's type attribute by BossRouteHandler. CombatPositionHandler reads it
	 * as the actor type and as the key into the unique-type maps. It is never cleared here, so it
	 * keeps the last route's value.
	 */
	private String currentRouteNodeType;
	/**
	 * BOSS selects the boss dedup map in CombatPositionHandler; any other value, including null,
	 * selects the private map.
	 */
	private ActorTemplate.Breed currentRouteActorBreed;

	// keeps the unique CombatPositionType instances per actor type, so that combat positions
	// with equal types reference the same object instance
	private Map<String, List<CombatPositionType>> uniqueBossesCombatPositions;
	/**
	 * Keyed by the current route node type; a null key is accepted by HashMap, so positions parsed
	 * outside any typed route are grouped together under null.
	 */
	private Map<String, List<CombatPositionType>> uniquePrivateCombatPositions;

	/**
	 * Every collection is created up front so the add methods work at once; the two current-route
	 * markers start as null.
	 */
	public Context() {
		uniqueBossesCombatPositions = new HashMap<String, List<CombatPositionType>>();
		uniquePrivateCombatPositions = new HashMap<String, List<CombatPositionType>>();

		levelConfig = new LevelConfig();
		routes = new Routes();
		obstacles = new ArrayList<Obstacle>();
		boss = new Boss();

		enemiesList = new ArrayList<Private>();
		enemyShootScalingList = new ArrayList<NodeLevel>();
		groupSpawnList = new ArrayList<GroupSpawn>();

		shootingSoundList = new ArrayList<Sound>();
		dyingSoundList = new ArrayList<Sound>();

		routeNodeList = new ArrayList<RouteNode>();
		combatPositionList = new ArrayList<CombatPosition>();
		bossRouteList = new ArrayList<Route>();
		privateRouteList = new ArrayList<Route>();
	}

	// list methods
	public List<RouteNode> getRouteNodeList() {
		// Returns the live list, not a copy; a caller that keeps it must call resetRouteNodeList
		// afterwards, or later additions will also land in the kept list.
		return routeNodeList;
	}

	public void addToRouteNodeList(RouteNode routeNode) {
		routeNodeList.add(routeNode);
	}

	/**
	 * Swapping in a new list rather than calling clear is what keeps the nodes inside a Route that
	 * already holds the old list.
	 */
	public void resetRouteNodeList() {
		routeNodeList = new ArrayList<RouteNode>();
	}

	public List<CombatPosition> getCombatPositionList() {
		return combatPositionList;
	}

	public void addToCombatPositionList(CombatPosition combatPosition) {
		combatPositionList.add(combatPosition);
	}

	public void resetCombatPositionList() {
		combatPositionList = new ArrayList<CombatPosition>();
	}

	public List<Route> getBossRouteList() {
		return bossRouteList;
	}

	public void addToBossRouteList(Route bossRoute) {
		bossRouteList.add(bossRoute);
	}

	public void resetBossRouteList() {
		bossRouteList = new ArrayList<Route>();
	}

	public List<Route> getPrivateRouteList() {
		return privateRouteList;
	}

	public void addToPrivateRouteList(Route privateRoute) {
		privateRouteList.add(privateRoute);
	}

	public void resetPrivateRouteList() {
		privateRouteList = new ArrayList<Route>();
	}

	public List<Private> getEnemiesList() {
		return enemiesList;
	}

	public void addToEnemiesList(Private enemy) {
		enemiesList.add(enemy);
	}

	public void resetEnemiesList() {
		enemiesList = new ArrayList<Private>();
	}

	public List<NodeLevel> getEnemyShootScalingList() {
		return enemyShootScalingList;
	}

	public void addToEnemyShootScalingList(NodeLevel enemyShootScaling) {
		enemyShootScalingList.add(enemyShootScaling);
	}

	public void resetEnemyShootScalingList() {
		enemyShootScalingList = new ArrayList<NodeLevel>();
	}

	public List<GroupSpawn> getGroupSpawnList() {
		return groupSpawnList;
	}

	public void addToGroupSpawnList(GroupSpawn groupSpawn) {
		groupSpawnList.add(groupSpawn);
	}

	public void resetGroupSpawnList() {
		groupSpawnList = new ArrayList<GroupSpawn>();
	}

	public List<Sound> getShootingSoundList() {
		return shootingSoundList;
	}

	public void addToShootingSoundList(Sound shootingSound) {
		shootingSoundList.add(shootingSound);
	}

	public void resetShootingSoundList() {
		shootingSoundList = new ArrayList<Sound>();
	}

	public List<Sound> getDyingSoundList() {
		return dyingSoundList;
	}

	public void addToDyingSoundList(Sound dyingSound) {
		dyingSoundList.add(dyingSound);
	}

	public void resetDyingSoundList() {
		dyingSoundList = new ArrayList<Sound>();
	}

	// getters and setters
	public LevelConfig getLevelConfig() {
		return levelConfig;
	}

	/**
	 * Replacing the object means handlers that read getLevelConfig afterwards write into the new
	 * one; the old object is left as it was.
	 */
	public void setLevelConfig(LevelConfig levelConfig) {
		this.levelConfig = levelConfig;
	}

	public Routes getRoutes() {
		return routes;
	}

	public void setRoutes(Routes routes) {
		this.routes = routes;
	}

	public void setObstacles(List<Obstacle> obstacles) {
		this.obstacles = obstacles;
	}

	public List<Obstacle> getObstacles() {
		return obstacles;
	}

	public void setBoss(Boss boss) {
		this.boss = boss;
	}

	public Boss getBoss() {
		return boss;
	}

	public void setCurrentRouteNodeType(String currentRouteNodeType) {
		this.currentRouteNodeType = currentRouteNodeType;
	}

	public String getCurrentRouteNodeType() {
		return currentRouteNodeType;
	}

	public void setCurrentRouteActorBreed(ActorTemplate.Breed currentRouteActorBreed) {
		this.currentRouteActorBreed = currentRouteActorBreed;
	}

	public ActorTemplate.Breed getCurrentRouteActorBreed() {
		return currentRouteActorBreed;
	}

	public Map<String, List<CombatPositionType>> getUniqueBossesCombatPositions() {
		return uniqueBossesCombatPositions;
	}

	/**
	 * Replacing this map drops the dedup history, so a later equal type gets its own new instance
	 * instead of a shared one.
	 */
	public void setUniqueBossesCombatPositions(Map<String, List<CombatPositionType>> uniqueBossesCombatPositions) {
		this.uniqueBossesCombatPositions = uniqueBossesCombatPositions;
	}

	public Map<String, List<CombatPositionType>> getUniquePrivateCombatPositions() {
		return uniquePrivateCombatPositions;
	}

	public void setUniquePrivateCombatPositions(
			Map<String, List<CombatPositionType>> uniquePrivateCombatPositions) {
		this.uniquePrivateCombatPositions = uniquePrivateCombatPositions;
	}
}
