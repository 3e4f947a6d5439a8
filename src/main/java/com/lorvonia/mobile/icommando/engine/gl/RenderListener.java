package com.lorvonia.mobile.icommando.engine.gl;

/**
 * Called by the engine on its render thread after a frame that shows a new update of the game
 * model is drawn.
 */
public interface RenderListener {
	void onFinished();
}
