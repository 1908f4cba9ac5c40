/*
 * Turns touch events into horizontal swipe callbacks. The owning activity passes each MotionEvent
 * to handleTouchEvent, which forwards it to an Android GestureDetector. That detector's onFling
 * checks how far the finger travelled and calls the listener with a direction code.
 */
package unnamed;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Reports horizontal flings: 3 from right to left, 4 from left to right.
 */
public class SwipeDetector {
	public interface SwipeListener {
		void onSwipe(int direction);
	}

	public static final int SWIPE_MIN_DISTANCE = 100;
	public GestureDetector gestureDetector;

	public SwipeDetector(Activity activity, final SwipeListener listener) {
		gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
				float distanceX = end.getX() - start.getX();
				// A fling is rejected when it moves less than 100 px sideways or moves further
				// vertically than horizontally. For example, dx -150 and dy 40 passes as code 3,
				// but dx 150 and dy 200 fails.
				if (Math.abs(distanceX) < SWIPE_MIN_DISTANCE || Math.abs(distanceX) < Math.abs(end.getY() - start.getY())) {
					return false;
				}
				listener.onSwipe(distanceX > 0 ? 4 : 3);
				return true;
			}
		});
	}

	/**
	 * Returns the detector's own result, so the caller can tell whether the event was handled.
	 */
	public boolean handleTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
