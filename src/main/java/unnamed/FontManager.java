package unnamed;

import android.graphics.Typeface;

/**
 * The app's typeface. No font is named, so it is the system default.
 */
public class FontManager {
	private static FontManager instance;

	public static FontManager getInstance() {
		if (instance == null) {
			instance = new FontManager();
		}
		return instance;
	}

	public Typeface getTypeface() {
		return Typeface.DEFAULT;
	}
}
