package com.lorvonia.mobile.icommando.menu;

/**
 * Callback function to be called when game engine is initialized.
 */
public interface GameInitializationCallback {

	/**
	 * <p>
	 * This method is called when game is initialized
	 * </p>
	 * 
	 */
	public void gameInitialized();

	/**
	 * Called when the game engine could not be initialized.
	 */
	public void gameInitFailure();

}
