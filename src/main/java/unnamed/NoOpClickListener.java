/*
 * Dialog click listener whose handler does nothing, for buttons needing no action.
 */
package unnamed;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialogInterface, int i)
    {
    }
}
