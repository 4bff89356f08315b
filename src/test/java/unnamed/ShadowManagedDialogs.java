/*
 * Swaps Robolectric's handling of Activity.showDialog for a pass-through: the @Implementation
 * method hands id and args unchanged to Activity's own code through a reflector and returns that
 * result.
 */
package unnamed;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's ShadowActivity.showDialog prepares a managed dialog before its onCreate has run
 * and only the first time; this runs Android's own showDialog (create, onCreate, prepare on every
 * show), which MessageOfTheDay.bindMessage and the MessageDialogs texts rely on.
 */
@Implements(Activity.class)
public class ShadowManagedDialogs extends ShadowActivity {
	@RealObject
	private Activity activity;

	@ForType(Activity.class)
	interface ActivityReflector {
		@Direct
		boolean showDialog(int id, Bundle args);
	}

	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle args) {
		// @Direct runs Activity's original method body rather than the shadowed one, so this call
		// does not loop back into this method.
		return reflector(ActivityReflector.class, activity).showDialog(id, args);
	}
}
