/*
 * Finds the sprites whose bounds intersect a subject's bounds, leaving out the subject itself by
 * identity.
 */
package unnamed;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CollisionDetector {

	List collisionView;
	ArrayList collisionBuffer = new ArrayList();
	
	public CollisionDetector() {
		collisionView = Collections.unmodifiableList(collisionBuffer);
	}
	
	/**
	 * The returned list is a read-only view of one shared buffer that the next call clears and
	 * refills, so a caller must copy it to keep the results.
	 */
	public List findCollisions(final Sprite subject, final ArrayList collisionCandidates) {
		final ArrayList result = collisionBuffer;
		result.clear();
		for(int i = 0, j = collisionCandidates.size(); i < j; i++ ) {
			final Sprite candidate = (Sprite) collisionCandidates.get(i);
			if (candidate != subject && collides(subject, candidate)) {
				result.add(candidate);
			}
		}
		return collisionView;
	}
	
	public boolean collides(final Sprite subject, final Sprite candidate) {
		final android.graphics.Rect otherBounds = candidate.getBounds();
		return Rect.intersects(subject.getBounds(), otherBounds);
	}
}
