package unnamed;

class StepTask extends HudWidget
{

    /**
     * HUD widget that advances the host's stepper one step per tap.
     */
    public void onTap()
    {
        host.stepper.step();
    }

    final GameState host;

    StepTask(GameState gamestate, int i, String s)
    {
        super(i, s);
        host = gamestate;
    }
}
