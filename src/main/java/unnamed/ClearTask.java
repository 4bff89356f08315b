package unnamed;

class ClearTask extends HudWidget
{

    public void onTap()
    {
        // HUD widget whose tap clears the host's engine.
        host.engine.clear();
    }

    final GameState host;

    ClearTask(GameState gamestate, int i, String s)
    {
        super(i, s);
        host = gamestate;
    }
}
