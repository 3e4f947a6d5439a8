/*
 * Parse state for the dying combat positions reader: the level being filled, plus the breed and
 * actor type of the current entry, which stay null until their setters are first called.
 */
package com.lorvonia.mobile.icommando.xml.sax.dyingcombatpositions;

import com.lorvonia.mobile.icommando.model.ActorTemplate;
import com.lorvonia.mobile.icommando.model.level.Level;

public class Context {
    public Level level;
    private ActorTemplate.Breed breed;
    private String actorType;
    
    public Context(Level level) {
        this.level = level;
    }
    
    public ActorTemplate.Breed getCurrentRouteActorBreed() {
        return breed;
    }

    public void setCurrentRouteActorBreed(ActorTemplate.Breed breed) {
        this.breed = breed;
    }
    
    public String getCurrentActorType() {
        return actorType;
    }

    public void setCurrentActorType(String actorType) {
        this.actorType = actorType;
    }
}
