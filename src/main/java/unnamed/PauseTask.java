package unnamed;

class PauseTask extends HudWidget
{

    /**
     * HUD widget whose tap pauses the host's level. Nothing here resumes it.
     */
    public void onTap()
    {
        host.level.setPaused(true);
    }

    final GameState host;

    PauseTask(GameState gamestate, int i, String s)
    {
        super(i, s);
        host = gamestate;
    }
}
