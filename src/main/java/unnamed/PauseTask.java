package unnamed;

class PauseTask extends HudWidget
{

    /**
     * In-game widget whose tap pauses the game. Nothing here resumes it.
     */
    public void onTap()
    {
        host.pause();
    }

    final GameState host;

    PauseTask(GameState gamestate, int imageId, String label)
    {
        super(imageId, label);
        host = gamestate;
    }
}
