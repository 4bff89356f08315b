package unnamed;

class StopTask extends HudWidget
{

    public void onTap()
    {
        // Stops the engine, then clears the level's stopped flag.
        host.engine.stop();
        host.level.setStopped(false);
    }

    final GameState host;

    StopTask(GameState gamestate, int i, String s)
    {
        super(i, s);
        host = gamestate;
    }
}
