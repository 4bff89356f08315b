package unnamed;

/**
 * What GameManager calls back on the screen that shows it. All calls come from the update thread.
 */
public interface GameView {

	/**
	 * The game has ended. endedEarly is true when it was ended by GameLevel.endGame() rather than
	 * by losing the soldier.
	 */
	void showGameOver(int score, int wavesPassed, int lastIndex, Difficulty difficulty, boolean endedEarly);

	/** Play has begun. */
	void onGameStarted();

	/** Back on the title screen. Also called from inside the GameManager constructor. */
	void onReset();

	/** Draws one frame of the given level. */
	void render(GameLevel level);
}
