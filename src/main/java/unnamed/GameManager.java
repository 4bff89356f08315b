package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Coordinates all game logic. Handles both low-level (input,rendering, physics)
 * and high level (title screen, transition to game over, restart).
 */
public class GameManager {
    public GamePhase state;
    public GameLevel game = null;
	private int idleFrames;
    /**
     * This time is in System.nanoTime() units. waitForFrame() sleeps until it is reached.
     */
    private long nextFrameTime = 0;
    private Difficulty difficulty = Difficulty.Easy;

    /**
     * Set by requestRestart(). Handled in the update phase so it won't
     * interfere with drawing.
     */
    private volatile boolean restartRequested = false;
    /**
     * The generator builds the next level on a low-priority thread, and startNewGame() takes that
     * level through getLevel().
     */
    private LevelGenerator generator;
    private final GameView view;
    private final Context context;
    private final int screenWidth;
    private final int screenHeight;

    public GameManager(GameView view, int screenWidth, int screenHeight, Context context){
        this.view = view;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.context = context;
        reset();
    }

    private void setFrameTime(long nanoTime){
        nextFrameTime = nanoTime;
    }

    private void createGenerator() {
        generator = new LevelGenerator(screenWidth, screenHeight, context);
        Thread t = new Thread(generator);
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }

    private void startNewGame() {
        Log.d(getClass().getSimpleName(), "CanReduceWaves: " + GameLevel.canReduceLevels);
        // A prebuilt level is used if one exists. Otherwise the level is built here, on the
        // calling thread.
        if (generator != null) {
            game = generator.getLevel();
        } else {
            game = new GameLevel(screenWidth, screenHeight, context);
        }
        // In the free trial no background generator is started, so every new game builds its level
        // on the calling thread.
        if (!GameLevel.isFreeTrial) {
                createGenerator();
                Log.d(getClass().getName(), "Finished generating new game - trickered GC");
                System.gc();
        }
    }

    private void delayFrame() {
        // 100,000,000 ns is 100 ms, which gives about 10 updates per second on the title screen.
        setFrameTime(System.nanoTime() + 100000000L);
    }

    /**
     * Swithches to GameOver mode.
     */
    private void gameOver() {
        SensorHelper.getInstance().stop();
        // The wave passed is getWave() minus one, so wave 5 is reported as 4.
        view.showGameOver(game.getDeaths() , game.getWaveManager().getWaveNumber() - 1, game.getWavesPassed(), game.getDifficulty(), game.isGameOver());
        state = GamePhase.GAMEOVER;
        SoundManager.getInstance().reload();
    }

    /**
     * Update in game over mode; performs a requested restart.
     */
    private void updateGameOver() {
        setFrameTime(System.nanoTime() + 100000000L);
        if (restartRequested) {
            //update thread should handle restarts, as the restart methods write to buffers used by rendering thread.
            reset();
            restartRequested = false;
        }
    }

    private void startPlaying() {
    	getGame().spawnPlayer();
        view.onGameStarted();
        SensorHelper.getInstance().start();
        game.getWaveManager().update();
        state = GamePhase.PLAYING;
        // From this point on, the next startNewGame() builds its level directly instead of taking
        // one from the generator.
        generator = null;
    }

    /**
     * Update state in playing mode. Only playing and playing_wave_ready are considered here.
     */
    private void updatePlaying() {
        // 40 ms per update gives about 25 updates per second.
        setFrameTime(System.nanoTime() + 40000000);
        // The next wave waits for 40 idle frames after the wave is cleared, about 1.6 s. The
        // game-over check below uses the same counter.
        if (state == GamePhase.PLAYING && game.getWaveManager().isWaveClear() && idleFrames++ >= 40) {
            state = GamePhase.PLAYING_WAVE_READY;
            idleFrames = 0;
            advanceWave();
        }
        tickGame();
        // Because of short-circuiting, idleFrames advances here only once the player is gone.
        if (game.isPlayerGone() && idleFrames++ >= 40) {
            gameOver();
            idleFrames = 0;
        }
    }

    private void tickGame() {
        game.update();
    }

    public GamePhase getState() {
        return state;
    }


    public void forwardTouch(float moveX, float moveY) {
    	if (game.player != null)
    		game.player.jump(moveX, moveY);
    }

	public void forwardTouchAction(int touchX) {
    	if (game.player != null)
    		game.player.steer(touchX);
	}

	public void forwardPointer(int x, int y){
    	if (game.player != null)
    		game.player.pointTo(x,y);
	}

    public void dragAlongLine(int x0, int y0, int x1, int y1){
        int xDiff = x1 - x0;
        int yDiff = y1 - y0;
        // A hole is dug every 4 px along the segment. A 10 px line stamps at 0, 4 and 8. A
        // zero-length line stamps nothing, but the sound still plays.
        double dist = Math.sqrt(xDiff * xDiff + yDiff*yDiff);
        int splotches = 4;
        for (int i = 0; i < dist; i+=splotches){
            // prog runs from 0 up to, but not including, 1, so the end point x1,y1 is not stamped.
            double prog = (float) i/dist;
            int xPos = (int) (x0 + xDiff*prog);
            int yPos = (int) (y0 + yDiff*prog);
            digAt(xPos, yPos);
        }
        SoundManager.getInstance().playDigging();
    }

    public void forwardMove(float moveX, float moveY) {
        if (game.player != null)
            game.player.flick(moveX, moveY);
    }

    public void digAt(int x0, int y0){
        game.terrain.digHole(x0,y0, 4,false);
    }

    public boolean isPlaying() {
        return state == GamePhase.PLAYING || state == GamePhase.PLAYING_WAVE_READY;
    }

    /**
     * Prepares a new game while on the title screen.
     */
    public void begin() {
        // This has effect only on the title screen.
        if (state == GamePhase.WELCOME) {
            startNewGame();
        }
    }

    public void update() {
    	switch (state) {
        case WELCOME:
            delayFrame();
            break;
        case PLAYING:
            // fall through
        case PLAYING_WAVE_READY:
            updatePlaying();
            break;
        case GAMEOVER:
            updateGameOver();
            break;
        default:
            // Any state without a case here throws.
            throw new IllegalStateException();
    	}
    }

    public void draw(){
    	view.render(getGame());
    }

    public void waitForFrame() {
    	long currTime = System.nanoTime();
        if (nextFrameTime > currTime) {// Target frame time has been set, probably during update phase.
        	// This converts nanoseconds to milliseconds, truncating the remainder.
        	long delay = (nextFrameTime - currTime) / 1000000;
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                // oh well
            }
            // Particles are throttled only when the frame target was already passed.
            this.game.particles.setThrottled(false);
        } else {
            this.game.particles.setThrottled(true);
        }
    }

    /**
     * Returns to the title screen and prepares a new game.
     */
    public void reset(){
        state = GamePhase.WELCOME;
        SensorHelper.getInstance().reset();
        view.onReset();
        startNewGame();
    }

    /**
     * Signals that the game should be restarted.
     */
    public void requestRestart(){
        // This flag is volatile because it is set from another thread and read by the update
        // thread. It is acted on only in the GAMEOVER state.
        restartRequested = true;
    }

    /**
     * Advance to next wave.
     */
    public void advanceWave() {
        if (state == GamePhase.PLAYING_WAVE_READY) {
            game.getWaveManager().update();
            state = GamePhase.PLAYING;
        }

        // The trial limit is checked on every call, even when the state was not
        // PLAYING_WAVE_READY.
        if (GameLevel.canReduceLevels && AppConfig.getInstance().getTrialWaveLimit() < game.getWaveManager().getWaveNumber()) {
            // end the game once the trial's wave limit has been passed
            game.endGame();
            gameOver();
        }
    }

	public void cancelInput() {
		if (game.player != null){
			game.player.stopTilt();
		}
	}

	public void restart() {
		reset();
	}

	public void startEasy(){
		difficulty = Difficulty.Easy;
		game.setEasy();
		game.setBottomOpen(false);
        startPlaying();
	};

	public void startHard(){
		difficulty = Difficulty.Hard;
		game.setHard();
		game.setBottomOpen(false);
        startPlaying();
	};

	public void startBottomless(){
		difficulty = Difficulty.BottomLess;
		game.setBottomless();
		// Unlike the other modes, bottomless mode opens the bottom edge of the map.
		game.setBottomOpen(true);
        startPlaying();
	};

	public GameLevel getGame() {
		return game;
	}

	public Difficulty getDifficulty() {
		return difficulty;
	}

}
