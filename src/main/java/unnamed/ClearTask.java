package unnamed;

class ClearTask extends HudWidget
{

    public void onTap()
    {
        // Title-screen widget whose tap starts an Easy game.
        host.engine.startEasy();
    }

    final GameState host;

    ClearTask(GameState gamestate, int imageId, String label)
    {
        super(imageId, label);
        host = gamestate;
    }
}
