package unnamed;

class UpdateTask extends HudWidget
{

    /**
     * HUD widget that forwards each tap to the host's nextPage call.
     */
    public void onTap()
    {
        host.nextPage();
    }

    final GameState host;

    UpdateTask(GameState gamestate, int imageId, String label)
    {
        super(imageId, label);
        host = gamestate;
    }
}
