// Stand-in for the Quattro Wireless SDK's handler of its ad thread: it handles no message, so no
// ad is ever fetched.
package unnamed;

import android.os.Handler;

class MessageHandler extends Handler {
	MessageHandler(AdThread thread) {
	}
}
