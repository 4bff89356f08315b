/*
 * HUD widget whose tap replaces the host's items with a new empty list, then calls
 * rebuildPlayList.
 */
package unnamed;

import java.util.ArrayList;

class ResetListPlayTask extends HudWidget
{

    public void onTap()
    {
        host.items = new ArrayList();
        host.rebuildPlayList();
    }

    final GameState host;

    ResetListPlayTask(GameState gamestate, int imageId, String label)
    {
        super(imageId, label);
        host = gamestate;
    }
}
