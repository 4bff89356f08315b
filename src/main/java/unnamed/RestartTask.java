/*
 * HUD widget whose tap calls restart on the host's engine.
 */
package unnamed;

class RestartTask extends HudWidget
{

    public void onTap()
    {
        host.engine.restart();
    }

    final GameState host;

    RestartTask(GameState gamestate, int imageId, String label)
    {
        super(imageId, label);
        host = gamestate;
    }
}
