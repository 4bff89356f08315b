package unnamed;

class StopTask extends HudWidget
{

    public void onTap()
    {
        // Title-screen widget whose tap starts a Hard game, then keeps the level's floor
        // (setBottomOpen(false) is the solid floor, not the bottomless one).
        host.engine.startHard();
        host.engine.getGame().setBottomOpen(false);
    }

    final GameState host;

    StopTask(GameState gamestate, int imageId, String label)
    {
        super(imageId, label);
        host = gamestate;
    }
}
