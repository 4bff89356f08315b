package unnamed;

class ReleaseTask extends HudWidget
{

    public void onTap()
    {
        // Title-screen widget whose tap starts a Bottomless game.
        host.engine.startBottomless();
    }

    final GameState host;

    ReleaseTask(GameState gamestate, int imageId, String label)
    {
        super(imageId, label);
        host = gamestate;
    }
}
