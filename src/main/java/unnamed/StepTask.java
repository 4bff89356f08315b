package unnamed;

class StepTask extends HudWidget
{

    /**
     * Title-screen widget that opens the help overlay; the tap runs on the game thread, so the
     * overlay is shown on the UI thread.
     */
    public void onTap()
    {
        host.helpOverlay.showOnUiThread();
    }

    final GameState host;

    StepTask(GameState gamestate, int imageId, String label)
    {
        super(imageId, label);
        host = gamestate;
    }
}
