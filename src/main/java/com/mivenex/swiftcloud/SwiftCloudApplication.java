/*
 * Holds the app-wide state the screens share. On start it creates a single State bound to the
 * Application and initialises the shared image loader with default settings. Screens reach State
 * through the static getInstance, which returns null until onCreate has run. State carries the
 * user id, order session, quote, basket count, theme color, navigation flags, settings and image
 * display options, mostly through plain accessors.
 */
package com.mivenex.swiftcloud;

import android.app.Application;

import com.mivenex.biradirect.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import unnamed.AccountSettings;
import unnamed.ImageFetcher;
import unnamed.OrderSession;
import unnamed.Quote;

/**
 * The app. The full app's sign-in sets the user id and settings; until then nobody is signed in.
 * getInstance() hands out what the screens share, held in State: Context already has an int
 * getUserId(), which android-all (the API compiled against) shows, so the String user id can't
 * be a member of the Application itself.
 */
public class SwiftCloudApplication extends Application {
	/**
	 * Set in onCreate and read through getInstance.
	 */
	private static State instance;

	public static State getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = new State(this);
		// Application.onCreate runs before any activity is created, so the loader is ready before
		// any screen displays an image.
		ImageFetcher.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static class State {
		public Application application;
		public AccountSettings settings = new AccountSettings();
		public String basketBadgeColor;
		private String userId;
		private OrderSession orderSession = new OrderSession();
		private Quote quote;
		private String basketCount;
		private String themeColor = "#1565C0";
		private boolean returnToSearch;
		private boolean basketFromMenu;
		/**
		 * Images are cached in memory. getImageOptions hands out this one options object.
		 */
		private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();
		private ImageLoadingListener imageListener = new SimpleImageLoadingListener();

		public State(Application application) {
			this.application = application;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public OrderSession getOrderSession() {
			return orderSession;
		}

		public void setOrderSession(OrderSession orderSession) {
			this.orderSession = orderSession;
		}

		public Quote getQuote() {
			return quote;
		}

		public void setQuote(Quote quote) {
			this.quote = quote;
		}

		/**
		 * getPriceSettings, getAccountSettings and getCustomLabels all return this same settings
		 * object.
		 */
		public AccountSettings getPriceSettings() {
			return settings;
		}

		public AccountSettings getAccountSettings() {
			return settings;
		}

		public AccountSettings getCustomLabels() {
			return settings;
		}

		public String getThemeColor() {
			return themeColor;
		}

		/**
		 * Reads the size from resources on each call and converts it to whole pixels through
		 * getDimensionPixelSize.
		 */
		public int getHeaderButtonSize() {
			return application.getResources().getDimensionPixelSize(R.dimen.header_button_size);
		}

		public String getBasketCount() {
			return basketCount;
		}

		public void setBasketCount(String basketCount) {
			this.basketCount = basketCount;
		}

		public boolean shouldReturnToSearch() {
			return returnToSearch;
		}

		public void setReturnToSearch(boolean returnToSearch) {
			this.returnToSearch = returnToSearch;
		}

		public void setBasketFromMenu(boolean basketFromMenu) {
			this.basketFromMenu = basketFromMenu;
		}

		public DisplayImageOptions getImageOptions() {
			return imageOptions;
		}

		public ImageLoadingListener getImageListener() {
			return imageListener;
		}
	}
}
