/*
 * Play modes. GameState picks its high-score list for a game by the mode's ordinal.
 */
package unnamed;

/**
 * The three ways to play, as GameLevel's setEasy, setHard and setBottomless set them.
 */
public enum Difficulty {
	Easy,
	Hard,
	BottomLess
}
