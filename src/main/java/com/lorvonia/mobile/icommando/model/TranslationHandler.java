/*
 * Moves the background, every obstacle and every non-null actor by the same x and y delta, keeping
 * them aligned while the scene scrolls. It holds the arrays it was given, so actor slots that
 * Scene changes are seen on the next call. Obstacle entries must not be null.
 */
package com.lorvonia.mobile.icommando.model;

import com.lorvonia.mobile.icommando.model.level.Obstacle;

/**
 * Translates the scene elements
 */
public class TranslationHandler {

	private Actor[] actors; 
	public Obstacle[] obstacles;
	private Background background;
	
	public TranslationHandler(Actor[] actors, Obstacle[] obstacles, Background background){
		this.actors = actors;
		this.obstacles = obstacles;
		this.background = background;
	}
	/**
	 * translate scene objects 
	 */
	public void translateElements(float sceneTranslationX, float sceneTranslationY) {
		background.sprite.setXY(background.sprite.getX() + sceneTranslationX, background.sprite.getY() + sceneTranslationY);
		
		// Deltas are added to current positions, so a zero delta leaves everything in place.
		for(Obstacle obstacle : obstacles) {
			obstacle.sprite.setXY(obstacle.sprite.getX() + sceneTranslationX, obstacle.sprite.getY() + sceneTranslationY);
		}
		
		for(Actor actor : actors) {
			if(actor != null){
				actor.sprite.setXY(actor.sprite.getX() + sceneTranslationX, actor.sprite.getY() + sceneTranslationY);
			}
		}
		
	}
}
