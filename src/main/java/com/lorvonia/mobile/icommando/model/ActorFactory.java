/*
 * Creates Actor instances from templates: regular actors from the first template whose type
 * matches, and bosses from the boss template list. Both paths copy breed, type, unique position
 * types and speed, with speed falling back to 1 when the template gives 0. No route is set here,
 * so callers must call setRoute before the actor is updated.
 */
package com.lorvonia.mobile.icommando.model;

import java.util.List;

public class ActorFactory {
    private List<ActorTemplate> actorTemplates;
    private List<ActorTemplate> bossTemplates;

    private static final float DEFAULT_SPEED = 1;
    public ActorFactory(List<ActorTemplate> actorTemplates, List<ActorTemplate> bossTemplates) {
        this.actorTemplates = actorTemplates;
        this.bossTemplates = bossTemplates;
    }

    public Actor getNextPrivate(String type) {
        Actor actor = new Actor();
        ActorTemplate actorTemplate = null;
        // Linear scan where the first template with a matching type wins. An unknown type leaves
        // actorTemplate null and throws below.
        for (ActorTemplate template : actorTemplates) {
            if(template.getType().equals(type)) {
                actorTemplate = template;
                break;
            }
        }
        if(null == actorTemplate) {
            throw new IllegalStateException("Invalid private type!");
        }
        actor.setBreed(actorTemplate.getBreed());

        float speed = actorTemplate.getSpeed();
        // A speed of exactly 0 is treated as unset and replaced by the default. Any other value,
        // negative included, is kept.
        if(speed != 0) {
            actor.setSpeed(speed);
        } else {
            actor.setSpeed(DEFAULT_SPEED);
        }
        actor.setType(actorTemplate.getType());
        actor.setUniquePositions(actorTemplate.getUniquePositions());

        return actor;
    }

    public Actor getBoss(String type) {
        Actor actor = new Actor();
        // Takes the first boss template. An empty boss list makes List.get throw
        // IndexOutOfBoundsException.
        ActorTemplate actorTemplate = bossTemplates.get(0);

        actor.setBreed(actorTemplate.getBreed());

        float speed = actorTemplate.getSpeed();
        if(speed != 0) {
            actor.setSpeed(speed);
        } else {
            actor.setSpeed(DEFAULT_SPEED);
        }
        actor.setType(actorTemplate.getType());
        actor.setUniquePositions(actorTemplate.getUniquePositions());

        return actor;
    }
}
