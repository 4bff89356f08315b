/*
 * Plain constants with no data of their own. The order of declaration fixes their ordinals.
 */
package unnamed;

/**
 * The phases of GameManager: the title screen, play (with a cleared wave waiting for the next one)
 * and the game-over screen.
 */
public enum GamePhase {
	WELCOME,
	PLAYING,
	PLAYING_WAVE_READY,
	GAMEOVER
}
