/*
 * Runs one frame of a level's battle scene. Each update spawns and advances privates and the boss,
 * plays their fire and dying sounds, rebuilds the z-ordered object table for the layer handler,
 * draws overlays and then shifts everything by the tilt-based translation. Touch, fire and
 * accelerometer input is read from the shared UpdateContext only from the second update on, once
 * sprites exist. The actors array is shared with TranslationHandler and changed in place, and its
 * last slot belongs to the boss. Zoom state is static, so every scene shares it and each
 * constructor resets it.
 */
package com.lorvonia.mobile.icommando.model;

import com.lorvonia.mobile.icommando.controller.ActorShootingHandler;
import com.lorvonia.mobile.icommando.controller.GameInputHandler;
import com.lorvonia.mobile.icommando.controller.ShootingHandler;
import com.lorvonia.mobile.icommando.engine.Engine;
import com.lorvonia.mobile.icommando.engine.Hotspot;
import com.lorvonia.mobile.icommando.engine.UpdateContext;
import com.lorvonia.mobile.icommando.graphics.Point;
import com.lorvonia.mobile.icommando.model.level.Level;
import com.lorvonia.mobile.icommando.model.level.Obstacle;
import com.lorvonia.mobile.icommando.model.level.route.Route;

public class Scene {
	
	
	/**
	 * Milliseconds of summed update time needed between two private spawns; see currentSpawnDelay.
	 */
	public static final long SPAWN_DELAY = 1000;
	
	private static final boolean START_WITH_BOSS_FOR_TESTER = false;
	
	
	
	/**
	 * Static, so it outlives a scene; the constructor clears it and the touch hotspots toggle it.
	 */
	private static boolean isZoomed = false;
	
	private static int ZOOM_PHASES = 5;
	
	public float touchedX;
	public float touchedY;
	
	/**
	 * Built lazily by buildSceneObjects and reused every update, with its size fixed at actors
	 * plus obstacles.
	 */
	private SceneObject[] sceneObjects;
/*
 * The fields bellow hold references to the scene's composing objects: 
 * */
	private Background background; 
	public Obstacle[] obstacles;
	private Actor[] actors; 
/*
 * The fields bellow are the controller components from the scope of this scene 
 * */	 
	private LayerHandler layerHandler;
	private AccelToTranslationConverter accelToTranslationConverter;
	private TranslationHandler translationHandler;
	private Crosshair crosshair;
	private LevelProgressBar levelProgressBar;
	private Lifebar lifebar;
	private BossMessages bossMessages;
	private ActorShootingHandler actorShootingHandler;
	private ProgressiveZoom progressiveZoom;
	private float[] sceneTranslationFactors = new float[2];
	
	private boolean spriteInitialized; 

	/**
	 * Sum of update times since the last spawn, reset to 0 on each spawn.
	 */
	private long currentSpawnDelay;
	/**
	 * Cleared at the start of each update, so at most one private is spawned per update.
	 */
	private boolean privateSpawned = false; 


	private Level level;
	private ActorFactory actorFactory;

	private ShootingHandler shootingHandler;
	
	/**
	 * Privates spawned this level so far, starting from the count passed to the constructor.
	 */
	private int totalPrivatesSpawned;
	/**
	 * Privates alive now, recomputed each update as total spawned minus total killed.
	 */
	private int currentPrivatesSpawned;
	private int maxPrivatesAllowed;
	private int privatesPerLevel; 
	
	private boolean bossSpawned = false;
	
	public Actor boss;
	
	/**
	 * The boss appears once the number of level privates not yet killed drops to this value or
	 * below.
	 */
	private int enemiesWithBoss;
	
	public Scene(Actor[] actors, Obstacle[] obstacles, Level level, ActorFactory actorFactory,int initialPrivateNr) {
		this.actors = actors;
		
		this.obstacles = obstacles;
		background = new Background(obstacles);
		layerHandler = new LayerHandler();
		accelToTranslationConverter = new AccelToTranslationConverter();
		translationHandler = new TranslationHandler(actors, obstacles, background);
		crosshair = new Crosshair();
		levelProgressBar = new LevelProgressBar();
		lifebar = new Lifebar();
		bossMessages = new BossMessages();
		actorShootingHandler = new ActorShootingHandler();
		progressiveZoom = new ProgressiveZoom(ZOOM_PHASES);
		this.level = level; 
		this.actorFactory = actorFactory;
		shootingHandler = new ShootingHandler(this, level);
		this.totalPrivatesSpawned = initialPrivateNr;	
		this.currentPrivatesSpawned = initialPrivateNr;
		this.maxPrivatesAllowed = level.getLevelConfig().getMaximumEnemies();	
		this.privatesPerLevel = level.getLevelConfig().getEnemies().size();
		this.enemiesWithBoss = level.getLevelConfig().getEnemiesWithBoss();
		

		// Resets the shared static flag so a new scene never starts zoomed in.
		Scene.isZoomed = false; 
	}
	
	/**
	 * Order per frame: events, spawning and actor updates, boss firing mode, sprites and sounds,
	 * layering, zoom and overlays, then translation; spriteInitialized is set only at the end.
	 */
	public void update(UpdateContext ctx, long time){
		// Skipped on the very first update, because sprites are only created later in that update.
		if(spriteInitialized) {
			processEvents(ctx);
		}
		
		long crtTime = System.currentTimeMillis();
		updateActors(ctx,  time);
		actorShootingHandler.updateBossMachineGunMode(ctx);
		
		background.updateSprite(ctx);
		// limits how many private actors may play a fire sound during this update
		int firingBarrier = actors.length;
		
		for(int i = 0; i < actors.length; i++){
			if(actors[i] != null){
				actors[i].updateSprite(ctx);	
				
				
				//check if boss talked 
				if(actors[i].boss && ctx.bossStartedTalking){ 

					boolean bossIsTalking; 
					// The boss talks for bossTalkingDuration times DEFAULT_CP_DURATION
					// milliseconds after ctx.bossTalkingStartTime.
					if(crtTime - ctx.bossTalkingStartTime < actors[i].actorState.bossTalkingDuration*ActorState.DEFAULT_CP_DURATION){
						bossIsTalking = true;
					}else{
						bossIsTalking = false;
					}
					if(!bossIsTalking){
						// bossTalked makes enableFire run once, on the first update after the talk
						// ends.
						if(!ctx.bossTalked){
							Engine.getEngine().audioService.enableFire();
							ctx.bossTalked = true;
						} //TODO ... should get boss ready to shoot
					}else{
						// While the boss talks, no actor after it in this pass may play a fire
						// sound.
						firingBarrier = 0;
					}
				}
				
				if(!actors[i].boss){				
					/**
					 * Firing sounds of private actors
					 */			
					//TODO: change fire rate according to actor.health
					if(!actors[i].actorState.firedInCp && actors[i].actorState.isFiring && 
							crtTime - actors[i].actorState.lastFireTime > 1500 && 
								firingBarrier > 0){
						// Each private plays at most one fire sound per 1500 ms, and each sound
						// played uses up one barrier slot.
						actors[i].actorState.firedInCp = true; 
						Engine.getEngine().audioService.playFireSoundRandom();
						actors[i].actorState.lastFireTime = crtTime;
						firingBarrier = firingBarrier - 1;						
					}
	
					/**
					 * Dying sounds of dead actors
					 */			
					if(!actors[i].actorState.isDead && actors[i].actorState.isShotDown && !actors[i].actorState.dyingSound){
						// dyingSound records that the sound was played, so each shot-down actor
						// plays it once.
						Engine.getEngine().audioService.playDyingSoundsRandom(1);
						actors[i].actorState.dyingSound = true;
					}
				}
			}
		}

		// Rebuilt after spawning so that new and cleared slots are in the table before layering.
		buildSceneObjects();
		if(spriteInitialized){
			layerHandler.updateLayers(sceneObjects);
		}
		// Overlays sit two layers above the handler's last layer, so they are drawn over every
		// scene object.
		int lastLayer = layerHandler.lastLayer + 1;

		lastLayer++;

		
		// The crosshair uses the handler's last layer, while the bars and messages below use
		// lastLayer.
		if( isZoomed && spriteInitialized){
			progressiveZoom.zoomIn(touchedX, touchedY, background, actors);
			crosshair.update(ctx, layerHandler.lastLayer);
			crosshair.setVisible(true);
			lifebar.isZoomed = true;
		} else {
			progressiveZoom.zoomOut();
			crosshair.setVisible(false);
			lifebar.isZoomed  = false;
		}

		levelProgressBar.update(ctx, lastLayer); 
		
		lifebar.update(ctx, lastLayer);
		
		bossMessages.update(ctx, lastLayer);

		// Factors come from processAccelEvents and are zero when not zoomed, so nothing moves
		// then.
		translationHandler.translateElements(sceneTranslationFactors[0], sceneTranslationFactors[1]);
		spriteInitialized = true; 
	}

	private void updateActors(UpdateContext ctx, long time) {
		// Adds this update's time to the counter that is compared against SPAWN_DELAY.
		currentSpawnDelay = currentSpawnDelay + time;
		
		privateSpawned = false; 
			// Alive count: for example, 12 spawned and 5 killed gives 7, which is compared with
			// maxPrivatesAllowed.
			currentPrivatesSpawned = totalPrivatesSpawned - ctx.totalPrivatesKilled;

		spawnAndUpdateBoss(ctx, time);
		
		spawnAndUpdateActors(ctx,time);
		
	}

	private void spawnAndUpdateActors(UpdateContext ctx, long time) {
		// Stops before the last slot, which spawnAndUpdateBoss owns.
		for(int i = 0; i < actors.length - 1; i++){

			if(actors[i] != null){
					
				if(!actors[i].actorState.isDead){
					actors[i].update(ctx, time);
				}else if(!privateSpawned  && 
						(currentSpawnDelay >= SPAWN_DELAY) && 
							(currentPrivatesSpawned < maxPrivatesAllowed) && 
								(totalPrivatesSpawned < privatesPerLevel)){
					
					//dead and respawning
					Route route = level.getRoutes().getNextRoute();
					
					// A dead actor reaches here only if no private was spawned yet this update,
					// SPAWN_DELAY has passed, the alive count is under the maximum and the level
					// quota is not used up; a null route clears the slot instead.
					if(route != null){
						Actor deadActor = actors[i];
						actors[i] = actorFactory.getNextPrivate(route.getType());
				
						// The new private takes over the dead actor's sprite, which is reset to
						// layer 0 and made active, instead of getting a fresh one.
						actors[i].sprite = deadActor.sprite; 					
						actors[i].sprite.layer = 0;
						actors[i].sprite.active = true;
						actors[i].setRoute(route, level);		
						privateSpawned = true; 			
						currentSpawnDelay = 0;
						currentPrivatesSpawned++;
						totalPrivatesSpawned++;
						// Advanced in this same update, unlike a private spawned into an empty
						// slot below.
						actors[i].update(ctx, time);
						
					}else{
						actors[i] = null;
					}
				}else{
					//dispose the actor
					actors[i] = null;
				}
			}else if(!privateSpawned  && (currentSpawnDelay >= SPAWN_DELAY) && (currentPrivatesSpawned < maxPrivatesAllowed) && 
						(totalPrivatesSpawned < privatesPerLevel)){
				//spawn a new one 
				Route route = level.getRoutes().getNextRoute();
				if(route != null){				
					// An empty slot is filled under the same conditions as a respawn, and the new
					// actor is first updated on the next update.
					actors[i] = actorFactory.getNextPrivate(route.getType());
					actors[i].setRoute(route, level);		
					currentSpawnDelay = 0;
					currentPrivatesSpawned++;
					totalPrivatesSpawned++;
					privateSpawned = true; 		
				}
			}
		}
	}

	private void spawnAndUpdateBoss(UpdateContext ctx, long time) {
		if(!bossSpawned){
			
			//a boss appears
			if((privatesPerLevel - ctx.totalPrivatesKilled <= enemiesWithBoss)){
				// Example: with 20 privates per level and enemiesWithBoss 5, the boss spawns once
				// ctx.totalPrivatesKilled reaches 15; bossSpawned then keeps it from spawning
				// again.
				Route route = level.getRoutes().getBossRoute();
		        actors[actors.length -1]  = actorFactory.getBoss(route.getType());
		        actors[actors.length -1].setRoute(route,level);
		        actors[actors.length - 1].actorState.bossTalkingDuration = 8;  //TODO ... should be set when subject eneteris safe zone with boss
		        bossSpawned = true;
		        ctx.bossIsVisible = true;
		        boss = actors[actors.length - 1]; 
			}
			
		} else if (actors[actors.length - 1] != null && actors[actors.length - 1].actorState.isDead){
			//boss is dead
			actors[actors.length - 1] = null;
			// Clearing the slot lets buildSceneObjects put the null object there, and since
			// bossSpawned stays true no second boss appears.
			boss = null;  
		} else if (actors[actors.length - 1] != null){
			//boss is alive
			actors[actors.length - 1].update(ctx, time);
		}	
	}


	private void processEvents(UpdateContext ctx) {
		processTouchEvents(ctx);   
		
		processFireEvents(ctx);

		processAccelEvents(ctx);
	}

	private void processFireEvents(UpdateContext ctx) {
		//process the reload event - TODO: refactor 
		long time = System.currentTimeMillis();
		// The reload sound plays once per fire, after TIME_BETWEEN_FIRE_AND_RELOAD ms have passed
		// since ctx.fireEventTime; clearing canReloadGun stops repeats.
		if(ctx.canReloadGun && (time - ctx.fireEventTime > GameInputHandler.TIME_BETWEEN_FIRE_AND_RELOAD)){
			Engine.getEngine().audioService.playUserGunReloadSound();
			ctx.canReloadGun = false;
		}
		// Marking the event consumed means each fire event is handled on exactly one update.
		if(!ctx.fireEvent.consumed){
			ctx.userPressedFireBtn = true;
			
			if(shootingHandler.handleFireOnActor(ctx)){
			}
			ctx.fireEvent.consumed = true;
		}
	}

	private void processTouchEvents(UpdateContext ctx) {
		if(!ctx.touchEvent.consumed){
			changeTouchedCoordinates(ctx.touchEvent.x, ctx.touchEvent.y);
			if(ctx.touchEvent.hotspot != null){
				// Touching the screen zooms in and swaps the screen hotspot for the zoom and fire
				// buttons; the zoom-out button does the reverse.
				if(ctx.touchEvent.hotspot == Hotspot.HotspotType.SCREEN) {
					Engine.getEngine().removeHotspot(GameInputHandler.screen);
					Engine.getEngine().addHotspot(GameInputHandler.zoomBtn);
					Engine.getEngine().addHotspot(GameInputHandler.fireBtn);
					isZoomed = true;
					// Makes the next accelerometer pass take a new tilt reference.
					sceneMovementJustStarted = true;
				} else if(ctx.touchEvent.hotspot == Hotspot.HotspotType.ZOOM_OUT_BTN){
					Engine.getEngine().removeHotspot(GameInputHandler.fireBtn);
					Engine.getEngine().removeHotspot(GameInputHandler.zoomBtn);
					Engine.getEngine().addHotspot(GameInputHandler.screen);
					isZoomed = false;
				}

			}
			ctx.touchEvent.consumed = true; 
		}
	}

	private boolean sceneMovementJustStarted;
	
	private void processAccelEvents(UpdateContext ctx) {
		// previousAccelEvent is written only here, so it always holds the last real reading.
		if(ctx.sharedAccelEvent != null && !ctx.sharedAccelEvent.consumed){
			ctx.currentAccelEvent.x = ctx.sharedAccelEvent.x;
			ctx.currentAccelEvent.y = ctx.sharedAccelEvent.y;
			ctx.currentAccelEvent.z = ctx.sharedAccelEvent.z;
			
			//initialize previous event 
			ctx.previousAccelEvent.x = ctx.currentAccelEvent.x;
			ctx.previousAccelEvent.y = ctx.currentAccelEvent.y;
			ctx.previousAccelEvent.z = ctx.currentAccelEvent.z;
			
			ctx.sharedAccelEvent.consumed = true;
		} else{
			//simulate the event 
			ctx.currentAccelEvent.x = ctx.previousAccelEvent.x;
			ctx.currentAccelEvent.y = ctx.previousAccelEvent.y;
			ctx.currentAccelEvent.z = ctx.previousAccelEvent.z;
		}
		
		if(isZoomed) {
			// sceneMovementJustStarted makes this happen once per zoom-in.
			if(sceneMovementJustStarted){
				accelToTranslationConverter.initializeReferences(ctx.currentAccelEvent);//the reference is taken before the event is taken in account
				sceneMovementJustStarted = false;
			}
			if(background != null){ 
				computeBackgroundEdges();
				// The converter's returned array replaces the field, and it is given the
				// background's current edges.
				sceneTranslationFactors = accelToTranslationConverter.convertAccelIntoTranslation(ctx.currentAccelEvent, bgTopEdge, bgBottomEdge, bgLeftEdge, bgRightEdge);
			}
		} else {
			// When not zoomed the factors are zeroed, so translateElements moves nothing.
			sceneTranslationFactors[0] = 0.0f; //no translation
			sceneTranslationFactors[1] = 0.0f; //see above ^			
		}
	}
	
	private float bgLeftEdge;
	private float bgRightEdge;
	private float bgTopEdge;
	private float bgBottomEdge;
	
	
	/**
	 * Edges of the scaled background in screen coordinates; for example, x -100, width 480 and
	 * scaleX 2 give left -100 and right 860.
	 */
	private void computeBackgroundEdges() {
		bgLeftEdge = background.sprite.getX();
		bgRightEdge = background.sprite.getX() + background.sprite.getWidth() * background.sprite.getScaleX(); 
		bgTopEdge = background.sprite.getY(); 
		bgBottomEdge = background.sprite.getY()  + background.sprite.getHeight() * background.sprite.getScaleY(); 
	}


	private void changeTouchedCoordinates(float x, float y) {
		this.touchedX = x;
		this.touchedY = y;
	}
	
	static NullSceneObject nullSO = new NullSceneObject();
	
	/**
	 * Prepares the references to the dynamic objects from the scene and orders them in a table according to 
	 * the storage policy of the implemented z-order 
	 * 
	 */
	private void buildSceneObjects() {
		//lazy init
		if(sceneObjects == null) {
			// Sized once, so the actors and obstacles arrays must keep their lengths for the life
			// of the scene.
			sceneObjects = new SceneObject[actors.length +  obstacles.length];
		}
		//populate the currently active scene objects
		int i = 0; //first populate with actors 
		for( int j = 0; j < actors.length; j++){
			if(actors[j] != null){
				sceneObjects[i++] = actors[j];
			}else{
				actors[j] = null; //be safe 
				// The shared null object keeps each actor at a fixed index in the table.
				sceneObjects[i++] = nullSO;
			}
		}
		//then the obstacles 
		for( int j = 0; j < obstacles.length; j++){
			sceneObjects[i++] = obstacles[j]; //TODO null obstacles in some cases 
		}
		//TODO same for special effects 
		
		//fill the rest of the array with the null scene object 
		while(i < sceneObjects.length) {
			// Pads any slots left after the actors and obstacles.
			sceneObjects[i++] = nullSO; 
		}
	}
	
	 
	/**
	 * Fills empty actor slots so that layer code never meets null: it reports layer and z-order
	 * -1, zero size and a null corner, and it ignores layer updates.
	 */
	private static class NullSceneObject implements SceneObject {
		public Point getTopLeftCorner() {return null;}
				
		public void updateLayer(int layer) { }
		
		public float getZOrder() {return -1;}
				
		public int getLayer(){return -1;}
			
		public float getWidth(){return 0.0f;}
						
		public float getHeight(){return 0.0f;}
	}
	
	public Actor[] getActors(){
		return actors;
	}
}
