/*
 * HUD widget whose tap replaces the host's items with an empty list, then calls rebuildList.
 */
package unnamed;

import java.util.ArrayList;

class ResetListTask extends HudWidget
{

    public void onTap()
    {
        host.items = new ArrayList();
        host.rebuildList();
    }

    final GameState host;

    ResetListTask(GameState gamestate, int imageId, String label)
    {
        super(imageId, label);
        host = gamestate;
    }
}
