package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The app's image loader: Universal Image Loader, initialised once by SwiftCloudApplication.
 */
public class ImageFetcher extends ImageLoader {
	private static ImageFetcher instance;

	public static ImageFetcher getInstance() {
		if (instance == null) {
			instance = new ImageFetcher();
		}
		return instance;
	}
}
