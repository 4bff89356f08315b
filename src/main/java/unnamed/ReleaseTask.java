package unnamed;

class ReleaseTask extends HudWidget
{

    public void onTap()
    {
        // HUD widget whose tap calls release on the host's engine.
        host.engine.release();
    }

    final GameState host;

    ReleaseTask(GameState gamestate, int i, String s)
    {
        super(i, s);
        host = gamestate;
    }
}
