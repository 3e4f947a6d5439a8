/*
 * Holds an actor's fixed description (type, breed, speed, allowed combat position types) and hands
 * movement and animation to an ActorState created in setRoute. setRoute has to come before update
 * or updateSprite, because both read actorState. updateSprite takes a sprite from the
 * UpdateContext on first use, copies the current frame texture, position and scale into it, and
 * recomputes the z-order used for depth sorting. update advances the state and, for a boss, sets
 * shared flags in the UpdateContext and starts or stops sounds, with those flags keeping each
 * sound action from repeating.
 */
package com.lorvonia.mobile.icommando.model;

import com.lorvonia.mobile.icommando.engine.Engine;
import com.lorvonia.mobile.icommando.engine.Sprite;
import com.lorvonia.mobile.icommando.engine.UpdateContext;
import com.lorvonia.mobile.icommando.engine.texture.Texture;
import com.lorvonia.mobile.icommando.graphics.Point;
import com.lorvonia.mobile.icommando.model.level.Level;
import com.lorvonia.mobile.icommando.model.level.levelConfig.NodeLevel;
import com.lorvonia.mobile.icommando.model.level.route.CombatPosition;
import com.lorvonia.mobile.icommando.model.level.route.CombatPositionType;
import com.lorvonia.mobile.icommando.model.level.route.Route;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * This file is the primary model class for actors - things which change or interact with
 * the scene or other things on the scene
 */
public class Actor implements SceneObject {

    static final int DEFAULT_FRAME_CHANGE_TIME = 20; // the time in miliseconds for frame change
    static final int TIME_THRESHOLD = 3;
    public Level level; // the current level
    public Route route; // the current route
    public Sprite sprite; // the current sprite
    public ActorState actorState;
    public boolean boss;
    private String type;
    private ActorTemplate.Breed breed;
    private float speed;
    private float zOrder;
    static final float dimensionFactor = 1;
    public int life = 100;
    /**
     * setUniquePositions stores the given list itself rather than a copy, so actors built from the
     * same template share one list.
     */
    private List<CombatPositionType> uniqueCombatPositionTypes = new ArrayList<CombatPositionType>();

    public ActorTemplate.Breed getBreed() {
        return breed;
    }
    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setBreed(ActorTemplate.Breed breed) {
        this.breed = breed;
        // The boss flag is derived only here, so setBreed is the way to mark a boss. A null breed
        // gives false.
        boss = ActorTemplate.Breed.BOSS.equals(breed);
    }

    public List<CombatPositionType> getUniquePositions() {
        return uniqueCombatPositionTypes;
    }

    public void setUniquePositions(List<CombatPositionType> uniquePositions) {
        this.uniqueCombatPositionTypes = uniquePositions;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode depend only on breed, so any two actors of the same breed are
        // equal. They collapse to one entry in a HashSet and match each other in List.remove.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Actor actor = (Actor) o;

        if (breed != null ? !breed.equals(actor.breed) : actor.breed != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return breed != null ? breed.hashCode() : 0;
    }

    public float getScaleForNodeLevel(UpdateContext ctx, float y) {
        // y is matched with exact float equality, so it must be one of the configured screen
        // levels. For example, with levels at 120 and 200, y = 200 returns that level's scale,
        // while y = 199.5 throws.
        for (NodeLevel nl : ctx.level.getLevelConfig().getNodeLevels()) {
            if (y == nl.getScreenYLevel()) {
                return nl.getScaleLevel();
            }
        }

        throw new IllegalStateException("Invalid private position. Check the xml configuration file!");
    }

    private void acquireSprite(UpdateContext ctx){
        if (sprite == null) {
            sprite = ctx.getSprite();
        }
    }

    public void updateSprite(UpdateContext ctx) {
        if (sprite == null) {
            // The first call takes a sprite from the context and initializes it. Later calls reuse
            // that sprite.
            acquireSprite(ctx);
            sprite.initSprite();
        }
        sprite.name = getType();
        if (actorState.isDead) {
            // A dead actor's sprite is made inactive, but its texture, position and scale are
            // still updated below.
            sprite.active = false;
        }

        Texture textureFrameAfterTransformation =
        ctx.level.textureRepository.getCombatPositionTexture(actorState.getCurrentFrameID());
        // Width and height are the unscaled texture size. Scale is set separately, so getWidth and
        // getHeight multiply the two.
        sprite.setWidth(textureFrameAfterTransformation.width);
        sprite.setHeight(textureFrameAfterTransformation.height);
        sprite.setTexture(textureFrameAfterTransformation);

        sprite.setXY(actorState.getReferencePoint().x,
                actorState.getReferencePoint().y);

        sprite.setScale(actorState.getScaleX(), actorState.getScaleY());

        // This has to run after setHeight, because the z-order reads the sprite height set just
        // above.
        updateZOrder();

        // count firing actors that are still alive; bosses are not counted here
        if (actorState.isFiring && !actorState.isDead && !boss) {
            ctx.fires++;
        }
    }

    public void update(UpdateContext ctx, long elapsedTime) {
        actorState.updateState(ctx, elapsedTime);

        if (boss && actorState.isShotDown && !ctx.bossDyingSoundPlayed) {
            ctx.bossIsShotDown = true;
            // fireSoundsStopped makes stopFire run only once, instead of on every update while the
            // boss stays shot down.
            if (!ctx.fireSoundsStopped) {
                ctx.fireSoundsStopped = true;
                Engine.getEngine().audioService.stopFire();
            }
        }

        if (boss && !actorState.isDead) {
            CombatPositionType cpt = actorState.currentCP.getCombatPositionType();
            // Talk starts at the boss's first talking position and records its start time.
            // bossStartedTalking and bossTalked keep it from restarting.
            if (cpt.isTalking() && !ctx.bossStartedTalking &&
                    !ctx.bossTalked) {
                ctx.bossStartedTalking = true;
                ctx.bossTalkingStartTime = System.currentTimeMillis();
                Engine.getEngine().audioService.playBossTalk();
            }
        }
    }

    public Route getRoute() {
        return route;
    }

    /**
     * type must be set first. Each unique position type for this actor's type that is marked dying
     * becomes a dying position with duration 2. For example, for type A with [run(A), die(A),
     * die(B)], the result is one dying position. Any previous ActorState is replaced.
     */
    public void setRoute(Route route, Level level) {
        this.route = route;
        this.level = level;

        LinkedList<CombatPosition> dyingCombatPositions = new LinkedList<CombatPosition>();
        for (CombatPositionType cpt : uniqueCombatPositionTypes) {
            if (type.equals(cpt.getActorType())) {
                if (cpt.isDying()) {
                    CombatPosition cp = new CombatPosition();
                    cp.setCombatPositionType(cpt);
                    cp.setDuration(2);
                    dyingCombatPositions.add(cp);
                }
            }
        }

        actorState = new ActorState(this, route, level,
                dyingCombatPositions.toArray(new CombatPosition[dyingCombatPositions.size()]),
                speed, boss);
    }

    private void updateZOrder() {
        // The z-order is the bottom edge of the scaled sprite. With y = 100, height 40 and scaleY
        // 1.5 it is 160, so actors lower on screen get larger values.
        zOrder = actorState.getReferencePoint().y + sprite.getHeight()*actorState.getScaleY();
    }

    @Override
    public void updateLayer(int layer) {
        // These sprite-backed getters and setters need the sprite that updateSprite acquires, so
        // they only work after its first call.
        sprite.layer = layer;
    }
    @Override
    public int getLayer() {
        return sprite.layer;
    }

    @Override
    public float getHeight() {
        return sprite.getHeight()*sprite.getScaleY();
    }

    @Override
    public Point getTopLeftCorner() {
        return actorState.getReferencePoint();
    }
    @Override
    public float getWidth() {
        return sprite.getWidth()*sprite.getScaleX();
    }
    @Override
    public float getZOrder() {
        return zOrder;
    }

    public void setSpeed(float speed) {
       this.speed = speed;
    }

    public float getSpeed() {
       return speed;
    }
}
