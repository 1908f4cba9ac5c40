/*
 * A product ordering screen. It shows one product from the intent extras, sends service requests
 * for selling units, default delivery, option data and override types, and handles most replies in
 * onServiceResult by module name. Pre-plus and existing-SKU replies go to their own listeners
 * instead. The shared application object holds an OrderSession that nearly every method reads,
 * changes and stores back. Price requests go out through calculatePrice, either directly from
 * spinner, focus and editor callbacks or five seconds after typing stops, through searchHandler.
 * The CalculatePrice reply refreshes the price views and decides whether the add button is
 * enabled. initViews must run first; a null hostActivity marks that it did not.
 */
package com.mivenex.swiftcloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivenex.biradirect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AppUtils;
import unnamed.CartCleaner;
import unnamed.ChildSkuResult;
import unnamed.DefaultDelivery;
import unnamed.DialogListener;
import unnamed.ExistingSkuResult;
import unnamed.FontManager;
import unnamed.ImageFetcher;
import unnamed.InfoDialog;
import unnamed.ListOptionsAdapter;
import unnamed.LoadingDialog;
import unnamed.MessageDialog;
import unnamed.MixedOptionsAdapter;
import unnamed.OptionsAdapter;
import unnamed.OptionsListener;
import unnamed.OrderSession;
import unnamed.OverrideTypesAdapter;
import unnamed.OverrideTypesResult;
import unnamed.PrePlusOption;
import unnamed.PrePlusResult;
import unnamed.PrePlusValue;
import unnamed.PriceDetails;
import unnamed.ProductOption;
import unnamed.ProductOptionNamesResult;
import unnamed.ProductOptionsAdapter;
import unnamed.ProductOptionsResult;
import unnamed.Quote;
import unnamed.QuoteProduct;
import unnamed.RequestBuilder;
import unnamed.SellingUnit;
import unnamed.SellingUnitsAdapter;
import unnamed.ServiceListener;
import unnamed.ServiceResponse;
import unnamed.ServiceTask;
import unnamed.SwipeDetector;
import unnamed.TechSheetResult;

/**
 * The activity is its own service, dialog, spinner-selection, swipe, focus and editor-action
 * callback. The quantity field and the units spinner use these activity-level handlers, while the
 * seller price field, the override spinner and some requests use separate listener objects.
 */
public class Order extends BaseActivity implements ServiceListener, DialogListener, AdapterView.OnItemSelectedListener,
		SwipeDetector.SwipeListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {
	/**
	 * Both arrays are filled in initViews before any watcher is attached, so inputWatcher never
	 * sees a null entry.
	 */
	public EditText[] clearableInputs = new EditText[3];
	public ImageButton[] clearButtons = new ImageButton[3];

	public String productName = "";
	public String productUrl = "";
	public String sku = "";
	/**
	 * When non-empty, this replaces sku in selling-unit, default-delivery, price and basket
	 * requests. The existing-SKU and child-SKU replies set it.
	 */
	public String selectedSku = "";
	public String supplierId = "";
	public String supplierName = "";
	public String stock = "";
	public String basePrice = "";
	public String baseUnit = "";
	public String company = "";
	public String accountRef = "";
	public String discountCode = "";
	public String discountPercent = "";
	public String campaignId = "";
	public String basketId = "";
	public String userId = "";
	public String priceType = "";
	public String overrideDetail = "";
	public String childSku = "";
	/**
	 * Any non-empty value hides the add button at the end of initViews.
	 */
	public String loginText = "";

	/**
	 * Starts true and clears three seconds after initViews posts its delayed runnable. While it is
	 * true, units-spinner selections, quantity focus loss and any search message delivered in that
	 * window skip their price request. Searches queued during setup fire five seconds later, after
	 * it has cleared, so they still run.
	 */
	public boolean skipTextChanges = true;
	/**
	 * When set, the next units-spinner selection only resets this flag and sends no price request.
	 */
	public boolean skipItemSelected = false;

	public ImageButton quantityButton;
	public Spinner quantityUnitsSpinner;
	public TextView skuView;
	public TextView productNameView;
	public TextView stockView;
	public TextView baseUnitView;
	public TextView basePriceView;
	public TextView label1View;
	public TextView label2View;
	public TextView label3View;
	public TextView value1View;
	public TextView value2View;
	public TextView value3View;
	public TextView companyNameView;
	public EditText quantityInput;
	public ImageView productLogoView;
	public ImageView favouriteView;
	public TextView basketView;
	public Button addAnotherButton;
	public RelativeLayout headerLayout;
	public RelativeLayout backButtonLayout;
	public RelativeLayout basketCountLayout;
	public ImageView techSheetView;
	public ImageView priceBreaksView;
	public RelativeLayout quantityUnitsLayout;
	public ListView productFeatureList;
	/**
	 * Keys are custom-label ids. AppUtils.applyCustomLabels receives this map together with the
	 * configured labels.
	 */
	public HashMap<String, View> viewsById = new HashMap<>();
	public IntentFilter intentFilter = new IntentFilter();
	public LoadingDialog loadingDialog;
	/**
	 * Both counts arrive as text in the intent. initViews parses countExtra with Integer.parseInt,
	 * so it must be numeric whenever it is non-empty.
	 */
	public String countExtra;
	public String countPreplus;
	/**
	 * Set to this at the start of initViews. It stays null when the session check in onCreate
	 * fails, and calculatePrice, onPause, onResume and onDestroy use that to skip their work.
	 */
	public Activity hostActivity;
	public TextView browseView;
	public TextView imageTitleView;
	public LinearLayout priceLayout;
	public Spinner pricePercentageSpinner;
	public ScrollView detailsScroll;
	/**
	 * Read by the add button in list-extra mode and passed whole into the basket request.
	 */
	public ArrayList<String> extraOptions;
	public ImageButton sellerPriceButton, skuPromoButton;
	public EditText sellerPriceInput, skuPromoCodeInput, secondaryCodeInput;

	public String skuLabel = "";
	public String stockLabel = "Stock";
	public String basketAddedMessage = "";
	public String selectItemsMessage = "";

	public ListView newProductFeatureList;
	public ProductOptionsAdapter featuresAdapter;
	public ArrayList<ProductOption> productOptions;

	public OptionsAdapter optionsAdapter;
	public ListOptionsAdapter listAdapter;
	public MixedOptionsAdapter mixedAdapter;
	public SwipeDetector gestureHandler;
	/**
	 * Mirrors the add button's enabled state. onSwipe only navigates back while it is true.
	 */
	public boolean addButtonEnabled = false;
	public SellingUnitsAdapter unitsAdapter;
	/**
	 * Set to BUTTON_ADD_ANOTHER when the add button starts an insert. The GetBasketCount reply
	 * checks it to decide whether to leave the screen, then resets it.
	 */
	public ButtonState buttonState;
	public DefaultDelivery defaultDelivery;
	public PriceDetails priceDetails;
	/**
	 * Written by the option adapters through optionsListener and reset to false in initViews. The
	 * CalculatePrice reply uses it to choose between applying defaults and checking completeness.
	 */
	public boolean priceLoaded = false;
	/**
	 * True only when the intent carried a non-empty options list and product options are off. The
	 * add button then validates extraOptions instead of productOptions.
	 */
	public boolean callListExtra = false;
	public LinearLayout listExtraParent, overridePriceLayout;
	public String overridePrice;
	/**
	 * Set by the pre-plus reply from whether a price type came back, and copied into the session's
	 * pre-plus flag.
	 */
	public boolean priceOverrideActive;
	/**
	 * True when a stored quote was restored in initViews. The pre-plus and price replies treat
	 * such loads differently.
	 */
	public boolean loadedFromCache;
	public boolean listExtraLoaded;

	/**
	 * Set by the child-SKU reply so that the default-delivery reply that follows also requests a
	 * fresh price.
	 */
	public boolean pendingDefaultDelivery = false;
	public ArrayList<String> options = new ArrayList<>();

	public enum ButtonState {
		BUTTON_ADD_ANOTHER, BUTTON_NONE
	}

	/**
	 * One watcher serves the quantity, promo code and seller price fields. It toggles each field's
	 * clear button, restarts the debounced search on promo-code edits, and mirrors the seller
	 * price into the session.
	 */
	public TextWatcher inputWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			for (int i = 0; i < clearableInputs.length; i++) {
				// One watcher serves all three inputs, so the changed field is found by matching
				// the text against each field's current text. The first match has its clear
				// button, at the same index in clearButtons, updated.
				if (s.hashCode() == clearableInputs[i].getText().hashCode()) {
					setClearButtonVisibility(clearableInputs[i], clearButtons[i], s);
					break;
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The same text matching picks the promo-code field. Emptying it also clears the
			// secondary code and cancels any queued search, while any other edit restarts the
			// five-second timer.
			if (skuPromoCodeInput.getText().hashCode() == s.hashCode()) {
				if (s.toString().equalsIgnoreCase("")) {
					secondaryCodeInput.setText("");
					searchHandler.removeMessages(1);
				} else {
					searchHandler.removeMessages(1);
					searchHandler.sendEmptyMessageDelayed(1, 5000);
				}
			} else if (sellerPriceInput.getText().hashCode() == s.hashCode()) {
				// Non-empty seller price text is copied into the session. Empty text sets the
				// session value to null.
				if (!sellerPriceInput.getText().toString().equalsIgnoreCase("")
						&& SwiftCloudApplication.getInstance().getOrderSession() != null) {
					SwiftCloudApplication.getInstance().getOrderSession().setSellerPrice(s.toString());
				} else {
					SwiftCloudApplication.getInstance().getOrderSession().setSellerPrice(null);
				}
			}
		}
	};

	/**
	 * Message 1 is the debounced price search. Every sender removes any queued 1 before posting a
	 * new one 5000 ms out, so only the last edit in a five-second burst fires. calculatePrice also
	 * removes it, so a direct price request cancels the pending one.
	 */
	@SuppressLint("HandlerLeak")
	public Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The search is dropped when the quantity is blank or when skipTextChanges is still
			// true at delivery time.
			if (msg.what == 1 && !quantityInput.getText().toString().trim().equalsIgnoreCase("") && !skipTextChanges) {
				// Each non-null adapter with a selection first copies its options into the
				// session, then requests a price.
				if (optionsAdapter != null && optionsAdapter.hasSelection()) {
					OrderSession session = SwiftCloudApplication.getInstance().getOrderSession();
					session.setOptions(optionsAdapter.getSession().getOptions());
					calculatePrice(session, true, "TRIGGER_SEARCH");
				}
				if (listAdapter != null && listAdapter.hasSelection()) {
					OrderSession session = SwiftCloudApplication.getInstance().getOrderSession();
					session.setOptions(listAdapter.getSession().getOptions());
					calculatePrice(session, true, "TRIGGER_SEARCH");
				}
				if (mixedAdapter != null && mixedAdapter.hasSelection()) {
					OrderSession session = SwiftCloudApplication.getInstance().getOrderSession();
					session.setOptions(mixedAdapter.getSession().getOptions());
					calculatePrice(session, true, "TRIGGER_SEARCH");
				}
				// With no option adapter at all, the session is priced exactly as it stands.
				if (optionsAdapter == null && listAdapter == null && mixedAdapter == null) {
					calculatePrice(SwiftCloudApplication.getInstance().getOrderSession(), true, "TRIGGER_SEARCH");
				}

			}
		}
	};

	/**
	 * Watches only the quantity field. Clearing it disables the add button at once, and every edit
	 * restarts the five-second search timer.
	 */
	public TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.toString().trim().length() <= 0) {
				setAddButtonState(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			searchHandler.removeMessages(1);
			searchHandler.sendEmptyMessageDelayed(1, 5000);
		}
	};

	/**
	 * Registered in initViews for three actions, and any of them finishes this screen. This
	 * includes the action that onBackPressed here broadcasts.
	 */
	public BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Leaving the seller price field requests a price with source SELLER_PRICE, which makes
	 * calculatePrice leave the keyboard open.
	 */
	public View.OnFocusChangeListener sellerPriceFocusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				try {
					calculatePrice(SwiftCloudApplication.getInstance().getOrderSession(), true, "SELLER_PRICE");
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * The Enter key or the Done action requests a price. Returning false lets the editor's default
	 * action handling still run.
	 */
	public TextView.OnEditorActionListener sellerPriceEditorListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// The Done branch is skipped while the activity is finishing. The Enter branch is not.
			if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE && !isFinishing())) {
				calculatePrice(SwiftCloudApplication.getInstance().getOrderSession(), true, "SELLER_PRICE");
			}
			return false;
		}
	};

	/**
	 * Passed to the list and mixed option adapters, which report their price-loaded state here.
	 * Option selections are ignored.
	 */
	public OptionsListener optionsListener = new OptionsListener() {
		@Override
		public void onPriceLoaded(boolean isPriceLoaded) {
			priceLoaded = isPriceLoaded;
		}

		@Override
		public void onOptionsSelected(ArrayList<String> selectedOptions) {
		}
	};

	/**
	 * Views, listeners and requests are set up only when AppUtils.isSessionValid passes. Otherwise
	 * hostActivity stays null and the lifecycle methods skip their work.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.order);

		boolean isLoadSuccess = AppUtils.isSessionValid(Order.this);
		if (isLoadSuccess) {
			initViews();
		}

	}

	/**
	 * Requests selling units for selectedSku, or for sku when selectedSku is null or empty. The
	 * ListSellingUnits reply fills the units spinner and may request a price.
	 */
	public void fetchSellingUnits() {
		showProgress();
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("p_module", "ListSellingUnits"));
		p.add(new BasicNameValuePair("p_usr_id", userId));
		p.add(new BasicNameValuePair("p_msg", RequestBuilder.sellingUnits(selectedSku == null || selectedSku.equalsIgnoreCase("") ? sku : selectedSku, supplierId)));
		ServiceTask task = new ServiceTask(hostActivity, p, "ListSellingUnits");
		task.execute();

	}

	/**
	 * Copies the intent-derived ids and names into the session. initViews calls it only when there
	 * is no quote to restore.
	 */
	public final void storeSessionDetails() {
		OrderSession session = SwiftCloudApplication.getInstance().getOrderSession();
		session.setBasketId(basketId);
		session.setAccountRef(accountRef);
		session.setSupplierId(supplierId);
		session.setSku(sku);
		session.setProductName(productName);
		session.setCampaignId(campaignId);
		session.setSupplierName(supplierName);
		SwiftCloudApplication.getInstance().setOrderSession(session);
	}

	/**
	 * Shared click handler for the views in the layout, dispatched by view id.
	 */
	public void click(View v) {
		switch (v.getId()) {
			// setText fires searchWatcher synchronously and queues a search. The removal below
			// runs after that and cancels it, so clearing the field sends no request.
			case R.id.ibtnQuantity: {
				quantityInput.setText("");
				quantityInput.requestFocus();

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				if (imm != null)
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

				if (searchHandler != null) {
					searchHandler.removeMessages(1);
				}
				break;
			}
			case R.id.ibtnSKUPromoCode: {
				skuPromoCodeInput.setText("");
				break;
			}
			case R.id.ibtnSellerPrice: {
				sellerPriceInput.setText("");
				break;
			}
			case R.id.llCompanyLogoContainer:
			case R.id.imgProductLogo: {
				openProductDetails();
				break;
			}
			// The tag set by the price and favourite replies chooses delete or add. Before the
			// first such reply there is no tag, so the tap does nothing.
			case R.id.imgFavourite: {
				if ("fav".equals(favouriteView.getTag())) {
					deleteFavourite();
				} else if ("unfav".equals(favouriteView.getTag())) {
					addToFavourites();
				}
				break;
			}
			case R.id.imgTechSheet: {
				// Exactly one tech sheet (count "1") is fetched and opened directly. Any other
				// count, or no price reply yet, opens the tech-sheet screen with the product
				// details.
				if(priceDetails != null && priceDetails.getTechSheetCount().equalsIgnoreCase("1")){
					displayTechSheet();
				} else {
					Intent intent = new Intent(hostActivity, ProductTechSheet.class);
					intent.putExtra("pName", productName).putExtra("url", productUrl).putExtra("sku", sku).putExtra("stock", stock).putExtra("bPrice", basePriceView.getText().toString().trim()).putExtra("bUnit", baseUnitView.getText().toString().trim()).putExtra("sID", supplierId);
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
				break;
			}
			case R.id.imgPriceAndQuantityBreaks: {
				Intent intent = new Intent(hostActivity, PriceInOrder.class);
				intent.putExtra("sku", sku).putExtra("accountRef", accountRef).putExtra("suppID", supplierId);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				break;
			}
			case R.id.btnAddAnother: {
				// In list-extra mode the insert needs more than three extra options; with zero to
				// three, or none at all, the select-all message is shown instead.
				if (callListExtra) {
					if (extraOptions == null || extraOptions.isEmpty() || extraOptions.size() <= 3) {
						new InfoDialog(hostActivity, selectItemsMessage);
					} else {
						buttonState = ButtonState.BUTTON_ADD_ANOTHER;
						insertIntoBasket();
					}
				} else {
					buttonState = ButtonState.BUTTON_ADD_ANOTHER;
					// When the product-options flag is "Y", every option that is unset or still
					// "Select" is highlighted and counted; the others lose their highlight.
					if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().settings.getProductOptionsFlag()) && SwiftCloudApplication.getInstance().settings.getProductOptionsFlag().equalsIgnoreCase("Y") && productOptions != null) {
						int numberOfItemsSelected = 0;
						for (int i = 0; i < productOptions.size(); i++) {
							if (TextUtils.isEmpty(productOptions.get(i).getSelectedValue()) || productOptions.get(i).getSelectedValue().equalsIgnoreCase("Select")) {
								productOptions.get(i).setHighlighted(true);
								numberOfItemsSelected += 1;
							} else {
								productOptions.get(i).setHighlighted(false);
							}
						}
						// The count holds unselected options. If some but not all are unselected,
						// only the highlights refresh and nothing is added. For example, three
						// options with one unset give 1, which is neither 0 nor 3, so no insert
						// happens. Zero unset, or all three unset, goes on to the insert.
						if (numberOfItemsSelected > 0 && numberOfItemsSelected != productOptions.size()) {
							featuresAdapter.updateOptions(productOptions);


						} else {
							insertIntoBasket();
						}
					} else {
						insertIntoBasket();
					}

				}
				break;
			}
			case R.id.relBackButton: {
				onBackPressed();
				break;
			}
			case R.id.relBasketCount: {
				SwiftCloudApplication.getInstance().setBasketFromMenu(false);
				Intent intent = new Intent(hostActivity, Basket.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				break;
			}
			case R.id.relQuantityUnits: {
				try {
					// A failure to open the spinner is swallowed.
					quantityUnitsSpinner.performClick();
				} catch (Exception e) {

				}
				break;
			}
			case R.id.relPricePercentage: {
				pricePercentageSpinner.performClick();
				break;
			}
			case R.id.ibtnSellerPriceCalc: {
				openCalculator();
				break;
			}
			case R.id.relQuantity: {
				quantityInput.requestFocus();
				break;
			}
			default:break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the swipe detector first, once initViews has made it. Its result is
		// ignored and normal dispatch always follows.
		if (gestureHandler != null) {
			gestureHandler.handleTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Starts the calculator for request code 110. onActivityResult writes its "result" extra into
	 * the seller price field, and inputWatcher then copies that into the session.
	 */
	public void openCalculator() {
		Intent intent = new Intent(hostActivity, Calculator.class);
		hostActivity.startActivityForResult(intent, 110);
	}

	/**
	 * The OverrideTypes reply fills the percentage spinner. If the intent carried an override
	 * price, the reply also writes it into the seller price field.
	 */
	public final void fetchOverrideTypes() {
		showProgress();
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("p_module", "OverrideTypes"));
		p.add(new BasicNameValuePair("p_usr_id", userId));
		p.add(new BasicNameValuePair("p_msg", RequestBuilder.overrideTypes()));
		ServiceTask task = new ServiceTask(hostActivity, p, "OverrideTypes");
		task.execute();

	}

	/**
	 * Requests the pre-plus option set and handles the reply in its own listener, not in
	 * onServiceResult. The reply's price type picks the adapter shown in productFeatureList:
	 * MIXED, LIST or any other non-empty type. An empty type turns pre-plus off.
	 */
	public void fetchPrePlus() {
		showProgress();
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("p_module", "PrePlus1"));
		p.add(new BasicNameValuePair("p_usr_id", userId));
		p.add(new BasicNameValuePair("p_msg", RequestBuilder.prePlus(sku, supplierId, basketId)));
		ServiceTask task = new ServiceTask(hostActivity, p, "PrePlus1", new ServiceListener() {
			@Override
			public void onServiceError(String module, Exception error) {
				// Errors only dismiss the progress dialog; no message is shown.
				dismissProgress();
			}

			@Override
			public void onServiceResult(String module, Object model, ArrayList<?> list) {

				if (model != null) {
					PrePlusResult fetchPrePlusModel = (PrePlusResult) model;
					// Only "Y" counts as compulsory. The flag is handed to the list and mixed
					// adapters.
					boolean compulsory = fetchPrePlusModel.getCompulsory().equalsIgnoreCase("Y");
					if (fetchPrePlusModel.getStatus().equalsIgnoreCase("Ok")) {
						priceType = fetchPrePlusModel.getPriceType();

						// An empty price type means no pre-plus options. The session flag is
						// switched off and no adapter is created.
						if (priceType != null && priceType.equalsIgnoreCase("")) {
							priceOverrideActive = false;
							OrderSession session = SwiftCloudApplication.getInstance().getOrderSession();
							session.setPrePlusEnabled(priceOverrideActive);
							SwiftCloudApplication.getInstance().setOrderSession(session);
						} else {
							// Any non-empty type shows the options list and records the detail
							// string in the session before an adapter is built.
							priceOverrideActive = true;
							overrideDetail = fetchPrePlusModel.getDetail();
							productFeatureList.setVisibility(View.VISIBLE);
							ArrayList<PrePlusOption> prePlusOptions = fetchPrePlusModel.getOptions();
							OrderSession session = SwiftCloudApplication.getInstance().getOrderSession();
							session.setPrePlusEnabled(priceOverrideActive);
							session.setPrePlusDetail(overrideDetail);
							SwiftCloudApplication.getInstance().setOrderSession(session);
							if(priceType.equalsIgnoreCase("MIXED")){
								if (prePlusOptions != null) {

									// On a quote restore, each option's selected value is reset to
									// its default. A LIST option whose value then equals its own
									// label gets an empty value instead.
									if (loadedFromCache) {
										for (PrePlusOption option : prePlusOptions) {
											if (option.getSelectedValue() == null) {
												PrePlusValue defaultValue = new PrePlusValue();
												defaultValue.setValue(option.getDefaultValue());
												option.setSelectedValue(defaultValue);
											} else {
												option.getSelectedValue().setValue(option.getDefaultValue());
											}
											if(option.getType().equalsIgnoreCase("LIST") && option.getSelectedValue() != null && option.getSelectedValue().getValue() != null && !TextUtils.isEmpty(option.getSelectedValue().getValue()) && option.getSelectedValue().getValue().equalsIgnoreCase(option.getLabel())){
												option.getSelectedValue().setValue("");
											}
										}
									}
									// With auto-select on and compulsory anything but "N", only
									// the first option is marked preselected and every other
									// option is cleared.
									if (fetchPrePlusModel.isAutoSelect() && !fetchPrePlusModel.getCompulsory().equalsIgnoreCase("N") && prePlusOptions.size() > 0) {
										for (int i = 0; i < prePlusOptions.size(); i++) {
											PrePlusOption option = prePlusOptions.get(i);
											if (i == 0) {
												option.setPreselected(true);
											} else {
												option.setPreselected(false);
											}
										}
									}
									// Every option then carries a selected value holding its
									// default before the mixed adapter is built.
									for (PrePlusOption option : prePlusOptions) {
										if (option.getSelectedValue() == null) {
											PrePlusValue defaultValue = new PrePlusValue();
											defaultValue.setValue(option.getDefaultValue());
											option.setSelectedValue(defaultValue);
										} else {
											option.getSelectedValue().setValue(option.getDefaultValue());
										}
									}
									mixedAdapter = new MixedOptionsAdapter(hostActivity, prePlusOptions, true, sku, supplierId, optionsListener, compulsory);
									productFeatureList.setAdapter(mixedAdapter);
								}
							}else if(priceType.equalsIgnoreCase("LIST")){
								// The LIST branch has the same restore and auto-select passes as
								// MIXED, but no final default pass. Outside a restore, options
								// keep the selected values they arrived with.
								if (prePlusOptions != null) {

									if (loadedFromCache) {
										for (PrePlusOption option : prePlusOptions) {
											if (option.getSelectedValue() == null) {
												PrePlusValue defaultValue = new PrePlusValue();
												defaultValue.setValue(option.getDefaultValue());
												option.setSelectedValue(defaultValue);
											} else {
												option.getSelectedValue().setValue(option.getDefaultValue());
											}
											if(option.getType().equalsIgnoreCase("LIST") && option.getSelectedValue() != null && option.getSelectedValue().getValue() != null && !TextUtils.isEmpty(option.getSelectedValue().getValue()) && option.getSelectedValue().getValue().equalsIgnoreCase(option.getLabel())){
												option.getSelectedValue().setValue("");
											}

										}
									}
									if (fetchPrePlusModel.isAutoSelect() && !fetchPrePlusModel.getCompulsory().equalsIgnoreCase("N") && prePlusOptions.size() > 0) {
										for (int i = 0; i < prePlusOptions.size(); i++) {
											PrePlusOption option = prePlusOptions.get(i);
											if (i == 0) {
												option.setPreselected(true);
											} else {
												option.setPreselected(false);
											}
										}
									}
									listAdapter = new ListOptionsAdapter(hostActivity, prePlusOptions, true, sku, supplierId, optionsListener, compulsory);
									productFeatureList.setAdapter(listAdapter);
								}
							} else {
								// Any other non-empty type gives every option its default and uses
								// the plain OptionsAdapter, which receives no listener and no
								// compulsory flag.
								if (prePlusOptions != null) {
									for (PrePlusOption option : prePlusOptions) {
										if (option.getSelectedValue() == null) {
											PrePlusValue defaultValue = new PrePlusValue();
											defaultValue.setValue(option.getDefaultValue());
											option.setSelectedValue(defaultValue);
										} else {
											option.getSelectedValue().setValue(option.getDefaultValue());
										}
									}
									optionsAdapter = new OptionsAdapter(hostActivity, prePlusOptions, true);
									productFeatureList.setAdapter(optionsAdapter);
								}
							}
							session.setOptions(prePlusOptions);
							// The list sits inside a scroll view, so it is stretched to show all
							// rows.
							fixListViewHeight(productFeatureList);
						}
					} else {
						// A status other than Ok shows the server's dialog, with this module name
						// passed as the method.
						new MessageDialog(hostActivity, fetchPrePlusModel.getTitle(), fetchPrePlusModel.getMessage(), fetchPrePlusModel.getButtonText(), "", module);
					}

				}
				// These checks run even when the reply model was null, using whatever adapters
				// already exist, and each adapter with a selection sends its own price request.
				if (optionsAdapter != null && optionsAdapter.hasSelection()) {
					OrderSession session = SwiftCloudApplication.getInstance().getOrderSession();
					session.setOptions(optionsAdapter.getSession().getOptions());
					calculatePrice(session, true, "preplus");
				}
				if (listAdapter != null && listAdapter.hasSelection()) {
					OrderSession session = SwiftCloudApplication.getInstance().getOrderSession();
					session.setOptions(listAdapter.getSession().getOptions());
					calculatePrice(session, true, "preplus");
				}
				if (mixedAdapter != null && mixedAdapter.hasSelection()) {
					OrderSession session = SwiftCloudApplication.getInstance().getOrderSession();
					session.setOptions(mixedAdapter.getSession().getOptions());
					calculatePrice(session, true, "preplus");
				}
			}
		});
		task.execute();

	}

	/**
	 * Stores an option list in the session and enables or disables the add button from
	 * isPriceLoaded.
	 */
	public void saveListAndRefresh(ArrayList<PrePlusOption> productOptions, boolean isPriceLoaded) {
		OrderSession session = SwiftCloudApplication.getInstance().getOrderSession();
		session.setOptions(productOptions);
		SwiftCloudApplication.getInstance().setOrderSession(session);
		setAddButtonState(isPriceLoaded);
	}

	/**
	 * Only the first product of the stored quote is used; a quote with no products leaves the
	 * session untouched. Fields are copied into the session, then the promo, secondary code and
	 * quantity inputs are refilled from it.
	 */
	public final void restoreSavedState() {
		Quote quote = SwiftCloudApplication.getInstance().getQuote();
		if (quote != null && quote.getProducts().size() > 0) {
			QuoteProduct quoteProducts = quote.getProducts().get(0);
			OrderSession session = SwiftCloudApplication.getInstance().getOrderSession();
			session.setAccountRef(quoteProducts.getAccountRef());
			session.setDeliveryName(quoteProducts.getDeliveryName());
			session.setDeliveryFirstName(quoteProducts.getDeliveryFirstName());
			session.setDeliveryLastName(quoteProducts.getDeliveryLastName());
			session.setDeliveryEmail(quoteProducts.getDeliveryEmail());
			session.setDeliveryPhone(quoteProducts.getDeliveryPhone());
			session.setCampaignId(quoteProducts.getCampaignId());
			session.setDeliveryTown(quoteProducts.getDeliveryTown());
			session.setDeliveryCounty(quoteProducts.getDeliveryCounty());
			session.setDeliveryAddress1(quoteProducts.getDeliveryAddress1());
			session.setDeliveryAddress2(quoteProducts.getDeliveryAddress2());
			session.setDeliveryCountry(quoteProducts.getDeliveryCountry());
			session.setDeliveryPostcode(quoteProducts.getDeliveryPostcode());
			session.setDeliveryMethod(quoteProducts.getDeliveryMethod());
			session.setBasketId(quoteProducts.getBasketId());
			session.setPriceTotal(quoteProducts.getPriceTotal());
			session.setDeliveryInstructions(quoteProducts.getDeliveryInstructions());
			session.setDeliveryCode(quoteProducts.getDeliveryCode());
			session.setProductName(quoteProducts.getProductName());
			session.setQuantity(quoteProducts.getQuantity());
			session.setSellingUnit(quoteProducts.getSellingUnit());
			session.setSku(quoteProducts.getSku());
			session.setSupplierId(quoteProducts.getSupplierId());
			session.setSupplierName(quoteProducts.getSupplierName());
			session.setUnitPrice(quoteProducts.getUnitPrice());
			session.setOrderReference(quoteProducts.getOrderReference());
			session.setOrderNotes(quoteProducts.getOrderNotes());
			session.setDiscountCode(quoteProducts.getDiscountCode());
			session.setDiscountPercent(quoteProducts.getDiscountPercent());
			session.setFreightCharge(quoteProducts.getFreightCharge());
			session.setDeliveryDate(quoteProducts.getDeliveryDate());
			session.setLeadTime(quoteProducts.getLeadTime());
			session.setDispatchDays(quoteProducts.getDispatchDays());
			session.setDeliveryNotes(quoteProducts.getDeliveryNotes());
			// These setText calls fire the text watchers. Because the quantity is filled here,
			// initViews does not fall back to "1" when the quote had one.
			skuPromoCodeInput.setText(session.getDiscountCode());
			secondaryCodeInput.setText(session.getDiscountPercent());
			quantityInput.setText(session.getQuantity());
			// Puts the cursor after the restored quantity.
			quantityInput.setSelection(quantityInput.getText().length());
			SwiftCloudApplication.getInstance().setOrderSession(session);
		}
	}

	/**
	 * Opens the details screen only when an image URL is present. The URL itself is not passed;
	 * the name, sku and supplier id are.
	 */
	public final void openProductDetails() {
		if (productUrl != null && !productUrl.equalsIgnoreCase("")) {
			startActivity(new Intent(hostActivity, ProductDetails.class).putExtra("name", productName).putExtra("sku", sku).putExtra("id", supplierId));
			overridePendingTransition(R.anim.right_in, R.anim.left_out);

		}
	}

	/**
	 * Measures every row through the adapter, recycling one view across the loop, and sets the
	 * list height to the sum plus the dividers. The list then shows every row inside its scroll
	 * view. For example, three rows of 60 px with 2 px dividers give 180 + 2 × 2 = 184.
	 */
	public void fixListViewHeight(ListView lv) {
		ListAdapter adapter = lv.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		int widthSpec = View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.UNSPECIFIED);
		View v = null;
		for (int i = 0; i < adapter.getCount(); i++) {
			v = adapter.getView(i, v, lv);
			if (i == 0) {
				v.setLayoutParams(new ViewGroup.LayoutParams(widthSpec, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			v.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
			totalHeight += v.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		params.height = (totalHeight + (lv.getDividerHeight() * (adapter.getCount() - 1)));
		lv.setLayoutParams(params);
		lv.requestLayout();
	}

	/**
	 * Makes the layout a square of the application's header button size. The layout must sit in a
	 * RelativeLayout because of the cast.
	 */
	public final void resizeLayoutSquare(RelativeLayout layout){
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		params.height = SwiftCloudApplication.getInstance().getHeaderButtonSize();
		params.width = SwiftCloudApplication.getInstance().getHeaderButtonSize();
		layout.setLayoutParams(params);
	}

	/**
	 * Shows the badge for any count other than null or "0". The colour is applied only when the
	 * setting is non-empty; a non-gradient background or an unparseable colour is caught and the
	 * current colour kept.
	 */
	public final void updateBasketBadge(){
		String basketCount = SwiftCloudApplication.getInstance().getBasketCount();
		if (basketCount != null && !basketCount.equalsIgnoreCase("0")) {
			basketView.setVisibility(View.VISIBLE);
			basketView.setText(basketCount);
			try {
				if (SwiftCloudApplication.getInstance().basketBadgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().basketBadgeColor)) {
					GradientDrawable badge = (GradientDrawable) basketView.getBackground();
					badge.setColor(Color.parseColor(SwiftCloudApplication.getInstance().basketBadgeColor));
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			basketView.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the dialog only if it is not already visible, so overlapping requests share one dialog
	 * and the first reply that dismisses it hides it for all.
	 */
	public final void showProgress() {
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * Stores the spinner's unit code in the session, or "" when nothing is selected.
	 */
	public final void updateUnitsFromSpinner() {
		OrderSession session = SwiftCloudApplication.getInstance().getOrderSession();
		SellingUnit selectedItem = (SellingUnit) quantityUnitsSpinner.getSelectedItem();
		String unit = selectedItem != null ? selectedItem.getCode() : "";
		session.setSellingUnit(unit);
		SwiftCloudApplication.getInstance().setOrderSession(session);
	}

	/**
	 * The theme colour is reapplied whether the button is enabled or not; only the enabled state
	 * changes.
	 */
	public final void setAddButtonState(boolean isPriceLoaded) {
		addButtonEnabled = isPriceLoaded;
		addAnotherButton.setEnabled(isPriceLoaded);
		addAnotherButton.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));
	}

	public final void dismissProgress() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Order matters here: views and the watchers go on first, then the intent extras and labels,
	 * then a fresh session, then restore or initial store, then the requests. Each service reply
	 * assumes the views and fields set above already exist.
	 */
	public void initViews() {
		hostActivity = this;
		loadingDialog = new LoadingDialog(hostActivity);
		userId = SwiftCloudApplication.getInstance().getUserId();
		buttonState = ButtonState.BUTTON_NONE;
		// dispatchTouchEvent feeds this detector, and onSwipe receives its result.
		gestureHandler = new SwipeDetector(this, Order.this);
		// closeReceiver is registered for these three actions, and onDestroy unregisters it under
		// the same hostActivity check.
		intentFilter.addAction("com.swiftcloud.menu");
		intentFilter.addAction("com.swiftcloud.search");
		intentFilter.addAction("com.swiftcloud.order");
		registerReceiver(closeReceiver, intentFilter);

		productNameView = (TextView) findViewById(R.id.txtProductName);
		stockView = (TextView) findViewById(R.id.txtStock);
		skuView = (TextView) findViewById(R.id.txtSKU);
		baseUnitView = (TextView) findViewById(R.id.txtBaseUnit);
		basePriceView = (TextView) findViewById(R.id.txtBasePrice);
		companyNameView = (TextView) findViewById(R.id.txtCompanyName);
		basketView = (TextView) findViewById(R.id.txtBasket);
		label1View = (TextView) findViewById(R.id.txtLabel1);
		value1View = (TextView) findViewById(R.id.txtValue1);
		label2View = (TextView) findViewById(R.id.txtLabel2);
		value2View = (TextView) findViewById(R.id.txtValue2);
		label3View = (TextView) findViewById(R.id.txtLabel3);
		value3View = (TextView) findViewById(R.id.txtValue3);
		priceBreaksView = (ImageView) findViewById(R.id.imgPriceAndQuantityBreaks);
		addAnotherButton = (Button) findViewById(R.id.btnAddAnother);
		quantityButton = (ImageButton) findViewById(R.id.ibtnQuantity);
		skuPromoButton = (ImageButton) findViewById(R.id.ibtnSKUPromoCode);
		quantityInput = (EditText) findViewById(R.id.edtQuantity);
		skuPromoCodeInput = (EditText) findViewById(R.id.edtSKUPromoCode);
		secondaryCodeInput = (EditText) findViewById(R.id.edtCode1);
		quantityUnitsSpinner = (Spinner) findViewById(R.id.spnQuantityUnits);
		productLogoView = (ImageView) findViewById(R.id.imgProductLogo);
		favouriteView = (ImageView) findViewById(R.id.imgFavourite);
		techSheetView = (ImageView) findViewById(R.id.imgTechSheet);
		backButtonLayout = (RelativeLayout) findViewById(R.id.relBackButton);
		basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
		quantityUnitsLayout = (RelativeLayout) findViewById(R.id.relQuantityUnits);
		listExtraParent = (LinearLayout) findViewById(R.id.llListExtraParent);
		overridePriceLayout = (LinearLayout) findViewById(R.id.llOverridePrice);
		pricePercentageSpinner = (Spinner) findViewById(R.id.spnPricePercentage);
		newProductFeatureList = (ListView) findViewById(R.id.lstNewProductFeatureList);
		sellerPriceButton = (ImageButton) findViewById(R.id.ibtnSellerPrice);
		sellerPriceInput = (EditText) findViewById(R.id.edtSellerPrice);
		browseView = (TextView)findViewById(R.id.txtBrowse);
		priceLayout = (LinearLayout)findViewById(R.id.linPrice);
		detailsScroll = (ScrollView)findViewById(R.id.svDetailsContainer);

		imageTitleView = (TextView) findViewById(R.id.txtimageTitle);

		productFeatureList = (ListView) findViewById(R.id.lstProductFeatureList);
		productFeatureList.setOnTouchListener(new View.OnTouchListener() {
			// Setting on Touch Listener for handling the touch inside ScrollView
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Disallow the touch request for parent scroll on touch of child view
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Disallow ScrollView to intercept touch events.
						v.getParent().requestDisallowInterceptTouchEvent(true);
						break;

					case MotionEvent.ACTION_UP:
						// Allow ScrollView to intercept touch events.
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
				}
				// Returning true stops normal dispatch, so the list's own touch handling is called
				// here directly.
				v.onTouchEvent(event);
				return true;
			}
		});


		// The star starts unfavourited but untagged, so taps do nothing until a price or favourite
		// reply sets a tag.
		favouriteView.setBackgroundResource(R.drawable.un_fav);
		// Inputs and clear buttons share indexes: quantity 0, promo code 1, seller price 2.
		// inputWatcher relies on this pairing.
		clearableInputs[0] = quantityInput;
		clearableInputs[1] = skuPromoCodeInput;
		clearableInputs[2] = sellerPriceInput;
		clearButtons[0] = quantityButton;
		clearButtons[1] = skuPromoButton;
		clearButtons[2] = sellerPriceButton;
		// The quantity field also gets searchWatcher below, so each quantity edit reaches both
		// watchers.
		quantityInput.addTextChangedListener(inputWatcher);
		skuPromoCodeInput.addTextChangedListener(inputWatcher);
		sellerPriceInput.addTextChangedListener(inputWatcher);
		quantityUnitsSpinner.setOnItemSelectedListener(this);
		companyNameView.setTypeface(FontManager.getInstance().getTypeface(), Typeface.BOLD);
		productNameView.setTypeface(FontManager.getInstance().getTypeface(), Typeface.BOLD);
		stockView.setTypeface(FontManager.getInstance().getTypeface());
		skuView.setTypeface(FontManager.getInstance().getTypeface());
		baseUnitView.setTypeface(FontManager.getInstance().getTypeface());
		basePriceView.setTypeface(FontManager.getInstance().getTypeface());
		basketView.setTypeface(FontManager.getInstance().getTypeface());
		label1View.setTypeface(FontManager.getInstance().getTypeface());
		label2View.setTypeface(FontManager.getInstance().getTypeface());
		label3View.setTypeface(FontManager.getInstance().getTypeface());
		value1View.setTypeface(FontManager.getInstance().getTypeface());
		value2View.setTypeface(FontManager.getInstance().getTypeface());
		value3View.setTypeface(FontManager.getInstance().getTypeface());
		addAnotherButton.setTypeface(FontManager.getInstance().getTypeface());
		quantityInput.setTypeface(FontManager.getInstance().getTypeface());
		skuPromoCodeInput.setTypeface(FontManager.getInstance().getTypeface());
		secondaryCodeInput.setTypeface(FontManager.getInstance().getTypeface());
		imageTitleView.setTypeface(FontManager.getInstance().getTypeface());

		headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));

		quantityInput.setOnFocusChangeListener(this);
		quantityInput.setOnEditorActionListener(this);
		skuPromoCodeInput.setOnEditorActionListener(this);

		// Any of these extras may be null. Later code checks each one before use, except where
		// noted.
		productName = getIntent().getStringExtra("pName");
		productUrl = getIntent().getStringExtra("url");
		sku = getIntent().getStringExtra("sku");
		supplierId = getIntent().getStringExtra("sID");
		basePrice = getIntent().getStringExtra("bPrice");
		baseUnit = getIntent().getStringExtra("bUnit");
		company = getIntent().getStringExtra("company");
		stock = getIntent().getStringExtra("stock");
		accountRef = getIntent().getStringExtra("accRef");
		discountCode = getIntent().getStringExtra("dCode");
		discountPercent = getIntent().getStringExtra("dPercent");
		supplierName = getIntent().getStringExtra("suppName");
		campaignId = getIntent().getStringExtra("campID");
		basketId = getIntent().getStringExtra("basketID");
		// May be null. A non-empty list selects the single-price list-extra path when product
		// options are off.
		options = getIntent().getStringArrayListExtra("options");
		callListExtra = getIntent().getBooleanExtra("callListExtra", false);
		countExtra = getIntent().getStringExtra("countextra");
		countPreplus = getIntent().getStringExtra("countpreplus");
		overridePrice = getIntent().getStringExtra("overrideprice");
		loginText = getIntent().getStringExtra("logintext");
		quantityInput.addTextChangedListener(searchWatcher);
		sellerPriceInput.setOnFocusChangeListener(sellerPriceFocusListener);
		sellerPriceInput.setOnEditorActionListener(sellerPriceEditorListener);

		// Each custom-label id is mapped to the view whose text it replaces.
		viewsById.put("664", browseView);
		viewsById.put("503", skuView);
		viewsById.put("504", stockView);
		viewsById.put("667", quantityInput);
		viewsById.put("665", addAnotherButton);
		viewsById.put("506", imageTitleView);

		// The settings label is the default; custom labels below may replace it.
		skuLabel = SwiftCloudApplication.getInstance().settings.getSkuLabel();
		basketAddedMessage = getString(R.string.basket_item_added);
		selectItemsMessage = getString(R.string.please_select_all_items);
		// Besides relabelling the views, label ids 503 and 504 replace the SKU and stock prefixes,
		// 1044 the basket-added message and 1046 the select-all message. Empty texts are skipped,
		// and the last match in the list wins.
		if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().settings.getCustomLabelsFlag()) && SwiftCloudApplication.getInstance().settings.getCustomLabelsFlag().equalsIgnoreCase("Y") && SwiftCloudApplication.getInstance().getCustomLabels().getLabels() != null) {
			AppUtils.applyCustomLabels(viewsById, SwiftCloudApplication.getInstance().getCustomLabels().getLabels());
			for (int i = 0; i < SwiftCloudApplication.getInstance().getCustomLabels().getLabels().size(); i++) {
				if (SwiftCloudApplication.getInstance().getCustomLabels().getLabels().get(i).getId().equalsIgnoreCase("503") && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().getCustomLabels().getLabels().get(i).getText())) {
					skuLabel = SwiftCloudApplication.getInstance().getCustomLabels().getLabels().get(i).getText();
				}
				if (SwiftCloudApplication.getInstance().getCustomLabels().getLabels().get(i).getId().equalsIgnoreCase("504") && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().getCustomLabels().getLabels().get(i).getText())) {
					stockLabel = SwiftCloudApplication.getInstance().getCustomLabels().getLabels().get(i).getText();
				}
				if (SwiftCloudApplication.getInstance().getCustomLabels().getLabels().get(i).getId().equalsIgnoreCase("1044") && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().getCustomLabels().getLabels().get(i).getText())) {
					basketAddedMessage = SwiftCloudApplication.getInstance().getCustomLabels().getLabels().get(i).getText();
				}
				if (SwiftCloudApplication.getInstance().getCustomLabels().getLabels().get(i).getId().equalsIgnoreCase("1046") && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().getCustomLabels().getLabels().get(i).getText())) {
					selectItemsMessage = SwiftCloudApplication.getInstance().getCustomLabels().getLabels().get(i).getText();
				}
			}
		}

		// The session is replaced a second time further down, so this first one only lives through
		// the view setup.
		SwiftCloudApplication.getInstance().setOrderSession(new OrderSession());

		if (productName != null) {
			productNameView.setText(Html.fromHtml(productName));
		}

		if (productUrl != null && !productUrl.equalsIgnoreCase("")) {
			ImageFetcher.getInstance().displayImage(productUrl, productLogoView, SwiftCloudApplication.getInstance().getImageOptions(), SwiftCloudApplication.getInstance().getImageListener());
		}

		if (sku != null) {
			skuView.setText(Html.fromHtml("<b>" + skuLabel + "&nbsp;&nbsp;</b>" + sku));
		}

		if (!TextUtils.isEmpty(childSku)) {
			skuView.setText(Html.fromHtml("<b>" + skuLabel + "&nbsp;&nbsp;</b>" + childSku));
		}

		// The price display setting has three cases. "Y" shows the base price with its unit, "N"
		// hides it, and any other value is shown as text in place of the price. The price reply
		// applies the same rule.
		if (basePrice != null && baseUnit != null) {
			if (SwiftCloudApplication.getInstance().getPriceSettings().getPriceDisplay().equalsIgnoreCase("Y")) {
				basePriceView.setVisibility(View.VISIBLE);
				basePriceView.setText(basePrice + " " + baseUnit);
			} else if (SwiftCloudApplication.getInstance().getPriceSettings().getPriceDisplay().equalsIgnoreCase("N")) {
				basePriceView.setVisibility(View.INVISIBLE);
			} else {
				basePriceView.setVisibility(View.VISIBLE);
				basePriceView.setText(SwiftCloudApplication.getInstance().getPriceSettings().getPriceDisplay());
			}
		}

		// Only "Y" shows the selling-unit row; the row stays invisible but keeps its space
		// otherwise.
		if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().settings.getSellingUnitsFlag()) && SwiftCloudApplication.getInstance().settings.getSellingUnitsFlag().equalsIgnoreCase("Y")) {
			quantityUnitsLayout.setVisibility(View.VISIBLE);
		} else {
			quantityUnitsLayout.setVisibility(View.INVISIBLE);
		}

		if (baseUnit != null) {
			baseUnitView.setText(baseUnit);
		}

		if (company != null) {
			companyNameView.setText(company);
		}

		if (stock != null) {
			stockView.setText(Html.fromHtml("<b>" + stockLabel + "&nbsp;&nbsp;</b>" + stock));
		}

		if (discountCode != null && !discountCode.equalsIgnoreCase("")) {
			skuPromoCodeInput.setText(discountCode);
		}

		if (discountPercent != null && !discountPercent.equalsIgnoreCase("")) {
			secondaryCodeInput.setText(discountPercent);
		}
		setAddButtonState(false);
		// A fresh session is installed again here, so restoreSavedState or storeSessionDetails
		// below start from an empty one.
		SwiftCloudApplication.getInstance().setOrderSession(new OrderSession());
		resizeLayoutSquare(backButtonLayout);
		resizeLayoutSquare(basketCountLayout);

		// if image title exists make it visible and if not make it hidden
		if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().settings.getImageTitle())){
			imageTitleView.setVisibility(View.VISIBLE);
		} else {
			imageTitleView.setVisibility(View.GONE);
		}

		// The cart cleaner runs on its own thread, concurrently with the requests that follow.
		Thread cleanCart = new Thread(new CartCleaner(hostActivity));
		cleanCart.start();

		// The units reply arrives later and calls calculatePrice. Until then the spinner is empty,
		// so every price request is dropped.
		fetchSellingUnits();

		// A stored quote refills the session and inputs and marks the load as cached. Otherwise
		// the intent details are stored and the default delivery is fetched.
		if (SwiftCloudApplication.getInstance().getQuote() != null) {
			restoreSavedState();
			loadedFromCache = true;
		} else {
			storeSessionDetails();
			fetchDefaultDelivery();
			loadedFromCache = false;
		}

		// Falls back to a quantity of "1". This setText queues a search that fires after five
		// seconds, by which time skipTextChanges has cleared.
		if (TextUtils.isEmpty(quantityInput.getText().toString())) {
			quantityInput.setText("1");
		}

		priceLoaded = false;

		// Only one option source is loaded. The product-options flag "Y" uses the product options
		// list; otherwise the intent options pick single-price list extras, and countExtra above
		// zero picks plain list extras. In every other case pre-plus is used. For example,
		// countExtra "2" with no options calls fetchListExtra(null, null, false).
		if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().settings.getProductOptionsFlag()) && SwiftCloudApplication.getInstance().settings.getProductOptionsFlag().equalsIgnoreCase("Y")) {
			newProductFeatureList.setVisibility(View.VISIBLE);
			listExtraParent.setVisibility(View.GONE);
			fetchProductOptionsCount(sku);

		} else {
			newProductFeatureList.setVisibility(View.GONE);
			listExtraParent.setVisibility(View.VISIBLE);
			if (options != null && !options.isEmpty()) {
				callListExtra = true;
				fetchListExtra(null, options, true);
			} else {
				callListExtra = false;
				if (countExtra != null && !TextUtils.isEmpty(countExtra) && (Integer.parseInt(countExtra) > 0)) {
					fetchListExtra(null, null, false);
				} else {
					fetchPrePlus();
				}
			}
		}

		// With override pricing on, the override row is shown, its types are fetched, and
		// whichever option list is active is placed below it.
		if (SwiftCloudApplication.getInstance().getAccountSettings() != null && SwiftCloudApplication.getInstance().getAccountSettings().getOverridePriceFlag() != null && SwiftCloudApplication.getInstance().getAccountSettings().getOverridePriceFlag().equalsIgnoreCase("Y")) {
			overridePriceLayout.setVisibility(View.VISIBLE);
			fetchOverrideTypes();


			if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().settings.getProductOptionsFlag()) && SwiftCloudApplication.getInstance().settings.getProductOptionsFlag().equalsIgnoreCase("Y")) {
				RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) newProductFeatureList.getLayoutParams();
				params1.addRule(RelativeLayout.BELOW, R.id.llOverridePrice);
				newProductFeatureList.setLayoutParams(params1);

			} else {
				RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) listExtraParent.getLayoutParams();
				params1.addRule(RelativeLayout.BELOW, R.id.llOverridePrice);
				listExtraParent.setLayoutParams(params1);
			}
		} else {
			overridePriceLayout.setVisibility(View.GONE);
		}

		// When both counts are "0" and the product-options list is hidden, the details scroll view
		// is anchored above the checkout bar.
		if ((countExtra != null && countPreplus != null) && (countExtra.equalsIgnoreCase("0") && countPreplus.equalsIgnoreCase("0"))
				&& (newProductFeatureList.getVisibility() != View.VISIBLE)) {
			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) detailsScroll.getLayoutParams();
			params1.addRule(RelativeLayout.ABOVE, R.id.linCheckout);
			detailsScroll.setLayoutParams(params1);
		}
		if (SwiftCloudApplication.getInstance().settings.getHideStockFlag() != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().settings.getHideStockFlag()) && SwiftCloudApplication.getInstance().settings.getHideStockFlag().equalsIgnoreCase("Y")) {
			stockView.setVisibility(View.INVISIBLE);
		} else {
			stockView.setVisibility(View.VISIBLE);
		}

		// The price block is hidden only when the display setting is exactly "N".
		if (SwiftCloudApplication.getInstance().getPriceSettings().getPriceDisplay().equalsIgnoreCase("Y")) {
			priceLayout.setVisibility(View.VISIBLE);
		} else if (!SwiftCloudApplication.getInstance().getPriceSettings().getPriceDisplay().equalsIgnoreCase("N")) {
			priceLayout.setVisibility(View.VISIBLE);
		} else {
			priceLayout.setVisibility(View.GONE);
		}

		// Ends the startup window of skipTextChanges after three seconds.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				skipTextChanges = false;
			}
		}, 3000);

		if (TextUtils.isEmpty(loginText)) {
			addAnotherButton.setVisibility(View.VISIBLE);
		} else {
			addAnotherButton.setVisibility(View.INVISIBLE);
		}


	}

	/**
	 * Shows progress and posts the basket insert. On an OK reply, a basket-count request follows,
	 * and that reply may close the screen.
	 */
	public final void insertIntoBasket() {
		showProgress();
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("p_module", "InsertIntoBasket"));
		p.add(new BasicNameValuePair("p_usr_id", userId));
		p.add(new BasicNameValuePair("p_msg", buildInsertBasketParams()));

		ServiceTask task = new ServiceTask(hostActivity, p, "InsertIntoBasket");
		task.execute();
	}

	/**
	 * Saves the inputs into the session, resetting the line comment to "" on every save.
	 */
	public final void saveInputsToSession() {
		OrderSession session = SwiftCloudApplication.getInstance().getOrderSession();
		SellingUnit unit = (SellingUnit) quantityUnitsSpinner.getSelectedItem();
		session.setQuantity(quantityInput.getText().toString().trim());
		session.setLineComment("");
		session.setDiscountCode(skuPromoCodeInput.getText().toString().trim());
		session.setDiscountPercent(secondaryCodeInput.getText().toString().trim());
		session.setSellingUnit(unit != null ? unit.getCode() : "");
		SwiftCloudApplication.getInstance().setOrderSession(session);
	}

	/**
	 * The reply switches the star back to unfavourited whatever the response says.
	 */
	public final void deleteFavourite() {
		showProgress();
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("p_module", "DeleteFavourites"));
		p.add(new BasicNameValuePair("p_usr_id", userId));
		p.add(new BasicNameValuePair("p_msg", RequestBuilder.deleteFavourites(sku, supplierId)));
		ServiceTask task = new ServiceTask(hostActivity, p, "DeleteFavourites");
		task.execute();

	}

	public void addToFavourites() {
		showProgress();
		OrderSession session = SwiftCloudApplication.getInstance().getOrderSession();
		String prodName = session.getProductName();
		// The local basePrice shadows the field, so the session's base price is sent, not the
		// intent's.
		String basePrice = session.getBasePrice();
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("p_module", "AddToFavourites"));
		p.add(new BasicNameValuePair("p_usr_id", userId));
		p.add(new BasicNameValuePair("p_msg", RequestBuilder.addToFavourites(sku, supplierId, prodName, basePrice)));
		ServiceTask task = new ServiceTask(hostActivity, p, "AddToFavourites");
		task.execute();
	}

	/**
	 * The broadcast goes out after super, and it also reaches this screen's own closeReceiver.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		sendBroadcastAction("com.swiftcloud.order");
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	/**
	 * Sends an implicit broadcast with only an action set.
	 */
	public final void sendBroadcastAction(String actionName) {
		Intent intent = new Intent().setAction(actionName);
		sendBroadcast(intent);
	}

	/**
	 * Builds a CalculatePrice request from the quantity and promo fields, the spinner's unit code
	 * and the given session. The reply is handled in onServiceResult. Nothing is sent while
	 * hostActivity is null or no unit with a non-empty code is selected.
	 */
	public void calculatePrice(OrderSession session, boolean isPriceLoaded, String source) {
		try {
			AppUtils.log("---------------------------------------" + source);
			if (hostActivity != null) {
				if (searchHandler != null) {
					searchHandler.removeMessages(1);
				}
				String quantity = quantityInput.getText().toString().trim();
				String promoCode = skuPromoCodeInput.getText().toString().trim();
				String calcAlways = "Y";

				// A blank quantity is priced as "1" with calcAlways "N". For example, an empty
				// field sends "1" and "N", while "5" sends "5" and "Y".
				if (quantity != null && quantity.equalsIgnoreCase("")) {
					quantity = "1";
					calcAlways = "N";
				}

				// Seller price edits keep the keyboard open; every other source hides it.
				if (!source.equalsIgnoreCase("SELLER_PRICE")) {
					AppUtils.hideKeyboard(this);
				}

				SellingUnit selectedItem = (SellingUnit) quantityUnitsSpinner.getSelectedItem();
				if (selectedItem != null) {
					String sellingUnit = selectedItem.getCode();
					if (quantity != null && sellingUnit != null && !quantity.equalsIgnoreCase("") && !sellingUnit.equalsIgnoreCase("")) {
						// Progress shows only when isPriceLoaded is false. Every call in this
						// class passes true, so these price requests run without the dialog.
						if (!isPriceLoaded) {
							showProgress();
						}
						List<NameValuePair> p = new ArrayList<NameValuePair>();
						p.add(new BasicNameValuePair("p_module", "CalculatePrice"));
						p.add(new BasicNameValuePair("p_usr_id", userId));
						p.add(new BasicNameValuePair(
								"p_msg",
								RequestBuilder.calculatePrice(selectedSku != null && !selectedSku.equalsIgnoreCase("") ? selectedSku : sku, accountRef, quantity, supplierId, sellingUnit, promoCode, "", calcAlways, session)));
						ServiceTask task = new ServiceTask(hostActivity, p, "CalculatePrice");
						task.execute();
					}
				}

			}
		} catch (Throwable t) {
			// Any failure while building or sending the request is logged and dropped.
			t.printStackTrace();
		}
	}

	/**
	 * A variant of calculatePrice that sends the given sku as an extra argument, and falls back to
	 * this.sku because the parameter shadows the field. Unlike calculatePrice, it shows progress
	 * when isPriceLoaded is true, always hides the keyboard and catches no exceptions.
	 */
	public void calculatePriceFor(String sku, boolean isPriceLoaded, String source) {

		AppUtils.log("---------------------------------------" + source);
		if (hostActivity != null) {
			if (searchHandler != null) {
				searchHandler.removeMessages(1);
			}
			String quantity = quantityInput.getText().toString().trim();
			String promoCode = skuPromoCodeInput.getText().toString().trim();
			String calcAlways = "Y";

			if (quantity != null && quantity.equalsIgnoreCase("")) {
				quantity = "1";
				calcAlways = "N";
			}

			AppUtils.hideKeyboard(this);

			SellingUnit selectedItem = (SellingUnit) quantityUnitsSpinner.getSelectedItem();
			if (selectedItem != null) {
				String sellingUnit = selectedItem.getCode();
				if (quantity != null && sellingUnit != null && !quantity.equalsIgnoreCase("") && !sellingUnit.equalsIgnoreCase("")) {
					if (isPriceLoaded) {
						showProgress();
					}
					List<NameValuePair> p = new ArrayList<NameValuePair>();
					p.add(new BasicNameValuePair("p_module", "CalculatePrice"));
					p.add(new BasicNameValuePair("p_usr_id", userId));
					p.add(new BasicNameValuePair(
							"p_msg",
							RequestBuilder.calculatePriceForSku(selectedSku != null && !selectedSku.equalsIgnoreCase("") ? selectedSku : this.sku, accountRef, quantity, supplierId, sellingUnit, promoCode, "", calcAlways, sku)));
					ServiceTask task = new ServiceTask(hostActivity, p, "CalculatePrice");
					task.execute();
				}
			}

		}
	}

	/**
	 * Shows no progress. The reply stores defaultDelivery and calls applyDefaultDelivery.
	 */
	public void fetchDefaultDelivery() {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("p_module", "GetDefaultDelivery"));
		p.add(new BasicNameValuePair("p_usr_id", userId));
		p.add(new BasicNameValuePair("p_msg", RequestBuilder.defaultDelivery(accountRef, supplierId, selectedSku == null || selectedSku.equalsIgnoreCase("") ? sku : selectedSku)));

		ServiceTask task = new ServiceTask(hostActivity, p, "GetDefaultDelivery");
		task.execute();

	}

	/**
	 * Uses the application's user id rather than the userId field. The reply updates the stored
	 * count and, after an add, leaves the screen.
	 */
	public final void fetchBasketCount() {
		showProgress();
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("p_module", "GetBasketCount"));
		p.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getUserId()));
		p.add(new BasicNameValuePair("p_msg", RequestBuilder.basketCount()));
		ServiceTask task = new ServiceTask(hostActivity, p, "GetBasketCount");
		task.execute();

	}

	/**
	 * The module name ends in 1, and onServiceResult handles the reply under that same name.
	 */
	public final void fetchProductOptionsCount(final String skuNum) {

		showProgress();
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("p_module", "CountProductOptions1"));
		p.add(new BasicNameValuePair("p_usr_id", userId));
		p.add(new BasicNameValuePair("p_msg", RequestBuilder.countProductOptions(skuNum)));
		ServiceTask task = new ServiceTask(hostActivity, p, "CountProductOptions1");
		task.execute();

	}

	/**
	 * An Ok reply opens the first listed file, joined onto the reply's base URL.
	 */
	public final void displayTechSheet() {
		showProgress();
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("p_module", "DisplayTechSheet"));
		p.add(new BasicNameValuePair("p_usr_id", userId));
		p.add(new BasicNameValuePair("p_msg", RequestBuilder.displayTechSheet(sku, supplierId)));
		ServiceTask task = new ServiceTask(hostActivity, p, "DisplayTechSheet");
		task.execute();

	}

	/**
	 * Besides building the request, this writes the promo code, secondary code and seller price
	 * into the session. The seller price is sent untrimmed.
	 */
	public final String buildInsertBasketParams() {
		String quantity = quantityInput.getText().toString().trim();
		SellingUnit selectedItem = (SellingUnit) quantityUnitsSpinner.getSelectedItem();
		String sellingUnit = selectedItem != null ? selectedItem.getCode() : "";
		OrderSession orderModel = SwiftCloudApplication.getInstance().getOrderSession();
		orderModel.setDiscountCode(skuPromoCodeInput.getText().toString().trim());
		orderModel.setDiscountPercent(secondaryCodeInput.getText().toString().trim());
		String companyID = orderModel.getCompanyId();
		String lastName = orderModel.getLastName();
		String firstName = orderModel.getFirstName();
		String notes = orderModel.getNotes();
		String address1 = orderModel.getAddress1();
		String address2 = orderModel.getAddress2();
		String address3 = orderModel.getAddress3();
		String country = orderModel.getCountry();
		String daysTillDispatch = orderModel.getDaysTillDispatch();
		String leadTimeOverride = orderModel.getLeadTimeOverride();
		String deliveryInfo = orderModel.getDeliveryInfo();
		String promoCode = orderModel.getDiscountCode();
		String promoPercent = orderModel.getDiscountPercent();
		String cubeBasedFreight = orderModel.getCubeBasedFreight();
		String freightCharge = orderModel.getFreightCharge();
		String deliveryOverride = orderModel.getDeliveryOverride();
		String rebateOverride = orderModel.getRebateOverride();
		String username = orderModel.getUsername();
		String clientId = orderModel.getClientId();
		String clientSecret = orderModel.getClientSecret();
		String buyingGroup = orderModel.getBuyingGroup();
		String paymentId = orderModel.getPaymentId();
		String sellerPrice = sellerPriceInput.getText().toString();
		if(SwiftCloudApplication.getInstance().getOrderSession() != null){
			SwiftCloudApplication.getInstance().getOrderSession().setSellerPrice(sellerPrice);
		}
		// Empty strings fill the positions not used by this screen, and selectedSku wins over sku
		// when it is non-empty.
		return RequestBuilder.insertIntoBasket(hostActivity, false, basketId, quantity, sellingUnit, "", accountRef, companyID, supplierId, lastName, firstName, notes, address1, address2, address3, country, daysTillDispatch, leadTimeOverride, selectedSku != null && !selectedSku.equalsIgnoreCase("") ? selectedSku : sku, productName, "", campaignId, supplierName, "", deliveryInfo, promoCode, "", promoPercent, "", cubeBasedFreight, freightCharge, deliveryOverride, rebateOverride, firstName, username, clientId, clientSecret, buyingGroup, paymentId, sellerPrice, extraOptions, null);
	}

	/**
	 * The caller checks that defaultDelivery is non-null. The delivery fields are copied into the
	 * session.
	 */
	public final void applyDefaultDelivery() {
		OrderSession order = SwiftCloudApplication.getInstance().getOrderSession();
		order.setDeliveryAddress1(defaultDelivery.getDeliveryAddress1());
		order.setDeliveryCountry(defaultDelivery.getDeliveryCountry());
		order.setDeliveryAddress2(defaultDelivery.getDeliveryAddress2());
		order.setDeliveryName(defaultDelivery.getDeliveryName());
		order.setDeliveryFirstName(defaultDelivery.getDeliveryFirstName());
		order.setDeliveryLastName(defaultDelivery.getDeliveryLastName());
		order.setDeliveryEmail(defaultDelivery.getDeliveryEmail());
		order.setDeliveryPhone(defaultDelivery.getDeliveryPhone());
		order.setDeliveryCode(defaultDelivery.getDeliveryCode());
		order.setDeliveryTown(defaultDelivery.getDeliveryTown());
		order.setDeliveryCounty(defaultDelivery.getDeliveryCounty());
		order.setDeliveryInstructions(defaultDelivery.getDeliveryInstructions());
		order.setDeliveryAddress1(defaultDelivery.getDeliveryAddress1());
		order.setDeliveryPostcode(defaultDelivery.getDeliveryPostcode());
		order.setDeliveryNotes(defaultDelivery.getDeliveryNotes());
		// After a child-SKU change, the session takes the new sku and a price is requested before
		// the session is stored back. The flag is cleared first, so this happens only once per
		// child-SKU reply.
		if (pendingDefaultDelivery) {
			order.setSku(sku);
			pendingDefaultDelivery = false;
			calculatePrice(order, true, "addDefaultDeliveryToInsertBasket()");
		}
		SwiftCloudApplication.getInstance().setOrderSession(order);
	}

	/**
	 * Requires priceDetails to be set; the price reply calls this only after checking it.
	 */
	public final void applyPriceDetails() {
		OrderSession session = SwiftCloudApplication.getInstance().getOrderSession();
		session.setUnitPrice(priceDetails.getUnitPrice());
		session.setPriceTotal(priceDetails.getPriceTotal());
		session.setNetPrice(priceDetails.getNetPrice());
		session.setTaxAmount(priceDetails.getTaxAmount());
		SwiftCloudApplication.getInstance().setOrderSession(session);
	}

	/**
	 * The clear button shows only when the text is non-empty, and any error on the field is
	 * cleared on every change.
	 */
	public final void setClearButtonVisibility(EditText inputField, ImageButton inputButton, CharSequence charSequence) {
		if (inputField == null || inputButton == null) {
			return;
		}
		inputButton.setVisibility(charSequence.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		inputField.setError(null);
	}

	/**
	 * The module name carries a step number one above the count of earlier choices. For example,
	 * two earlier choices give ListExtra3, and null or empty gives ListExtra1. The reply goes to
	 * ListExtraListener together with this activity, the flag and both lists.
	 */
	public void fetchListExtra(final ArrayList<String> passOldExtraOptions, final ArrayList<String> options, final boolean isSinglePriceOption) {
		try {
			LayoutInflater inflater = LayoutInflater.from(hostActivity);
			String count = "1";
			if (passOldExtraOptions != null && passOldExtraOptions.size() > 0) {
				count = "" +(passOldExtraOptions.size() + 1);
			}
			AppUtils.hideKeyboard(Order.this);
			showProgress();
			List<NameValuePair> p = new ArrayList<NameValuePair>();
			p.add(new BasicNameValuePair("p_module", "ListExtra" + count));
			p.add(new BasicNameValuePair("p_usr_id", userId));
			p.add(new BasicNameValuePair("p_msg", RequestBuilder.listExtra(supplierId, sku, passOldExtraOptions)));
			ServiceTask task = new ServiceTask(hostActivity, p, "ListExtra" + count, new ListExtraListener(this, isSinglePriceOption, inflater, passOldExtraOptions, options));
			task.execute();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public void checkForExistingSku(){
		showProgress();
		ArrayList<String> selectedOptions = new ArrayList<>();
		// Every session option must have a non-null selected value here. Their values are sent
		// with the sku, override detail and unit code.
		for(PrePlusOption option : SwiftCloudApplication.getInstance().getOrderSession().getOptions()){
			selectedOptions.add(option.getSelectedValue().getValue());
		}
		String selectedUnits = "";
		if(quantityUnitsSpinner != null){
			SellingUnit unit = (SellingUnit) quantityUnitsSpinner.getSelectedItem();
			if(unit != null){
				selectedUnits = unit.getCode();
			}
		}
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("p_module", "CheckForExistingSku"));
		p.add(new BasicNameValuePair("p_usr_id", userId));
		p.add(new BasicNameValuePair("p_msg", RequestBuilder.checkForExistingSku(selectedOptions, sku, supplierId, overrideDetail, selectedUnits)));
		ServiceTask task = new ServiceTask(hostActivity, p, "CheckForExistingSku", new ServiceListener() {
			@Override
			public void onServiceError(String module, Exception error) {
				dismissProgress();
			}

			@Override
			public void onServiceResult(String module, Object model, ArrayList<?> list) {
				if (model != null) {
					ExistingSkuResult checkForExistingSkuModel = (ExistingSkuResult) model;
					if (checkForExistingSkuModel.getFeatureStatus() != null && !checkForExistingSkuModel.getFeatureStatus().equalsIgnoreCase("FeatureNotExist")) {
						productName = checkForExistingSkuModel.getProductName();
						selectedSku = checkForExistingSkuModel.getSku();
						stock = checkForExistingSkuModel.getStock();
						// An image path starting with "http" is used as is; any other path is
						// joined onto the reply's base URL.
						if(checkForExistingSkuModel.getImagePath().startsWith("http")){
							productUrl = checkForExistingSkuModel.getImagePath();
						} else {
							productUrl = checkForExistingSkuModel.getImageBaseUrl() + checkForExistingSkuModel.getImagePath();
						}

						productNameView.setText(Html.fromHtml(productName));
						skuView.setText(Html.fromHtml("<b>" + skuLabel + "&nbsp;&nbsp;</b>" + selectedSku));
						stockView.setText(Html.fromHtml("<b>" + stockLabel + "&nbsp;&nbsp;</b>" + stock));

						if (productUrl != null && !productUrl.equalsIgnoreCase("")) {
							ImageFetcher.getInstance().displayImage(productUrl, productLogoView, SwiftCloudApplication.getInstance().getImageOptions(), SwiftCloudApplication.getInstance().getImageListener());
						}
						// The units are fetched again for the new selectedSku, and that reply may
						// request a price.
						fetchSellingUnits();
					} else {
						// "FeatureNotExist", or a null status, dismisses progress and shows the
						// server's message.
						dismissProgress();
						new MessageDialog(hostActivity, checkForExistingSkuModel.getTitle(), checkForExistingSkuModel.getMessage(), "Ok", "", "FEATURES");
					}

				}
			}
		});
		task.execute();

	}

	@Override
	public void onServiceResult(String module, Object model, ArrayList<?> list) {
		// Each branch matches one module name and may also need a non-null list or model; replies
		// that match none are ignored.
		if (module.equals("ListSellingUnits") && list != null) {
			dismissProgress();
			if (hostActivity != null) {
				unitsAdapter = new SellingUnitsAdapter(hostActivity, R.layout.custom_row_spinner, (ArrayList<SellingUnit>) list);
				quantityUnitsSpinner.setAdapter(unitsAdapter);
				OrderSession session = SwiftCloudApplication.getInstance().getOrderSession();
				// Only when the session has a unit code is the spinner moved to the unit whose
				// name matches the session's unit name, defaulting to the first. A price is then
				// requested.
				if (session != null && session.getSellingUnitCode() != null) {
					int selectedIndex = 0;
					for (int i = 0; i < list.size(); i++) {
						if (session.getSellingUnitName().equalsIgnoreCase(((SellingUnit) list.get(i)).getName())) {
							selectedIndex = i;
							break;
						}
					}
					quantityUnitsSpinner.setSelection(selectedIndex);
					if (SwiftCloudApplication.getInstance().getOrderSession() != null) {
						calculatePrice(SwiftCloudApplication.getInstance().getOrderSession(), true, "MODULE_LIST_SELLING_UNITS");
					}
				}
			}
		} else if (module.equals("GetDefaultDelivery") && list != null && list.size() > 0) {
			// Only the first delivery record is used.
			defaultDelivery = (DefaultDelivery) list.get(0);
			if (defaultDelivery != null) {
				applyDefaultDelivery();
			}
		} else if (module.equals("CalculatePrice") && list != null && list.size() > 0) {
			// Only the first price record is used.
			dismissProgress();
			priceDetails = (PriceDetails) list.get(0);

			if(priceDetails != null){

				if (SwiftCloudApplication.getInstance().getPriceSettings().getPriceDisplay().equalsIgnoreCase("Y")) {
					basePriceView.setVisibility(View.VISIBLE);
					basePriceView.setText(priceDetails.getBasePrice());
				} else if (SwiftCloudApplication.getInstance().getPriceSettings().getPriceDisplay().equalsIgnoreCase("N")) {
					basePriceView.setVisibility(View.INVISIBLE);
				} else {
					basePriceView.setVisibility(View.VISIBLE);
					basePriceView.setText(SwiftCloudApplication.getInstance().getPriceSettings().getPriceDisplay());
				}
				baseUnitView.setText(priceDetails.getBaseUnit());
				// The discount from the reply overwrites the secondary code field.
				secondaryCodeInput.setText(priceDetails.getDiscount());
				updateUnitsFromSpinner();
				// A price-breaks flag of "N" greys out and disables the button; any other value
				// enables it.
				if (priceDetails.getPriceBreaksFlag().equalsIgnoreCase("N")) {
					priceBreaksView.setBackgroundColor(Color.parseColor("#E2E2E2"));
					priceBreaksView.setEnabled(false);
				} else {
					priceBreaksView.setBackgroundResource(R.drawable.highlight_green_button_with_color);
					priceBreaksView.setEnabled(true);
				}

				if (SwiftCloudApplication.getInstance().getPriceSettings().getPriceDisplay().equalsIgnoreCase("Y")) {
					priceBreaksView.setVisibility(View.VISIBLE);
				} else {
					priceBreaksView.setVisibility(View.INVISIBLE);
				}

				// The flag value sets both the icon and the tag that the favourite click reads. A
				// value other than "Y" or "N" leaves both unchanged.
				if (priceDetails.getFavouriteFlag().equalsIgnoreCase("Y")) {
					favouriteView.setBackgroundResource(R.drawable.fav);
					favouriteView.setTag("fav");
				} else if (priceDetails.getFavouriteFlag().equalsIgnoreCase("N")) {
					favouriteView.setBackgroundResource(R.drawable.un_fav);
					favouriteView.setTag("unfav");
				}
				favouriteView.setVisibility(View.VISIBLE);

				try {
					// A tech-sheet count that is not a number is caught and leaves the button as
					// it was.
					if (Integer.parseInt(priceDetails.getTechSheetCount()) > 0) {
						techSheetView.setBackgroundResource(R.drawable.highlight_orange_button_with_orange);
						techSheetView.setClickable(true);
					} else {
						techSheetView.setBackgroundColor(getResources().getColor(R.color.techsheet_disable));
						techSheetView.setClickable(false);
					}
				}catch(Exception e){
					e.printStackTrace();
				}

				// A non-Ok status always disables the add button and shows the server's message.
				if (!priceDetails.getStatus().equalsIgnoreCase("Ok")) {
					setAddButtonState(false);
					new MessageDialog(hostActivity, priceDetails.getTitle(), priceDetails.getMessage(), "Ok", "", "");
				} else {
					// With an Ok status, a blank quantity disables the add button and no price
					// type enables it. MIXED and LIST check their adapter's completeness on
					// restored loads or once priceLoaded is true. Before that, on a fresh load,
					// they enable only when the adapter has defaults, and then write those
					// defaults into its options. Any other type checks optionsAdapter.
					if (!quantityInput.getText().toString().trim().equalsIgnoreCase("")) {
						if (priceType != null && !priceType.equalsIgnoreCase("")) {
							if(priceType.equalsIgnoreCase("MIXED")){
								if(loadedFromCache){
									if (!mixedAdapter.isComplete()) {
										setAddButtonState(false);
									} else {
										setAddButtonState(true);
									}
								} else {
									if (!priceLoaded) {
										if (mixedAdapter != null && mixedAdapter.hasDefaults()) {
											setAddButtonState(true);
											for (PrePlusOption option : mixedAdapter.getOptions()) {
												if (option.getSelectedValue() == null) {
													PrePlusValue defaultValue = new PrePlusValue();
													defaultValue.setValue(option.getDefaultValue());
													option.setSelectedValue(defaultValue);
												} else {
													option.getSelectedValue().setValue(option.getDefaultValue());
												}
												if(option.getType().equalsIgnoreCase("LIST") && option.getSelectedValue() != null && option.getSelectedValue().getValue() != null && !TextUtils.isEmpty(option.getSelectedValue().getValue()) && option.getSelectedValue().getValue().equalsIgnoreCase(option.getLabel())){
													option.getSelectedValue().setValue("");
												}
											}
										} else {
											setAddButtonState(false);
										}
									} else {
										if (!mixedAdapter.isComplete()) {
											setAddButtonState(false);
										} else {
											setAddButtonState(true);
										}
									}
								}
							} else if(priceType.equalsIgnoreCase("LIST")){
								if(loadedFromCache){
									if (listAdapter.isComplete()) {
										setAddButtonState(true);
									} else {
										setAddButtonState(false);
									}
								} else {
									if (!priceLoaded) {
										if (listAdapter != null && listAdapter.hasDefaults()) {
											setAddButtonState(true);
											for (PrePlusOption option : listAdapter.getOptions()) {
												if (option.getSelectedValue() == null) {
													PrePlusValue defaultValue = new PrePlusValue();
													defaultValue.setValue(option.getDefaultValue());
													option.setSelectedValue(defaultValue);
												} else {
													option.getSelectedValue().setValue(option.getDefaultValue());
												}
												if(option.getType().equalsIgnoreCase("LIST") && option.getSelectedValue() != null && option.getSelectedValue().getValue() != null && !TextUtils.isEmpty(option.getSelectedValue().getValue()) && option.getSelectedValue().getValue().equalsIgnoreCase(option.getLabel())){
													option.getSelectedValue().setValue("");
												}
											}
										} else {
											setAddButtonState(false);
										}
									} else {
										if (listAdapter.isComplete()) {
											setAddButtonState(true);
										} else {
											setAddButtonState(false);
										}
									}
								}
							}  else {
								if (!optionsAdapter.isComplete()) {
									setAddButtonState(false);
								} else {
									setAddButtonState(true);
								}
							}
						} else {
							setAddButtonState(true);
						}
					} else {
						setAddButtonState(false);
					}
				}
				// The session takes the unit, total, net and tax figures whatever status came
				// back.
				applyPriceDetails();

				label1View.setText(priceDetails.getLabel1());
				label2View.setText(priceDetails.getLabel2());
				label3View.setText(priceDetails.getLabel3());

				// The same three-way display setting applies here. With "N", the values are still
				// set but their block is hidden.
				if (SwiftCloudApplication.getInstance().getPriceSettings().getPriceDisplay().equalsIgnoreCase("Y")) {
					priceLayout.setVisibility(View.VISIBLE);
					value1View.setText(priceDetails.getValue1());
					value2View.setText(priceDetails.getValue2());
					value3View.setText(priceDetails.getValue3());
				} else if (!SwiftCloudApplication.getInstance().getPriceSettings().getPriceDisplay().equalsIgnoreCase("N")) {
					priceLayout.setVisibility(View.VISIBLE);
					value1View.setText(SwiftCloudApplication.getInstance().getPriceSettings().getPriceDisplay());
					value2View.setText(SwiftCloudApplication.getInstance().getPriceSettings().getPriceDisplay());
					value3View.setText(SwiftCloudApplication.getInstance().getPriceSettings().getPriceDisplay());
				} else {
					priceLayout.setVisibility(View.GONE);
					value1View.setText(priceDetails.getValue1());
					value2View.setText(priceDetails.getValue2());
					value3View.setText(priceDetails.getValue3());
				}
				updateBasketBadge();
			}

		} else if (module.equals("InsertIntoBasket")) {
			// On OK, the basket-count reply carries out the add-another flow. On Fail, the
			// server's dialog is shown. Any other status shows nothing.
			dismissProgress();
			if (model != null) {
				ServiceResponse response = (ServiceResponse) model;
				if (response.getStatus().equalsIgnoreCase("OK")) {
					fetchBasketCount();
					new InfoDialog(hostActivity, basketAddedMessage);
				} else if (response.getStatus().equalsIgnoreCase("Fail")) {
					new MessageDialog(hostActivity, response.getTitle(), response.getMessage(), response.getPositiveButton(), response.getNegativeButton(), module);
				}
			}
		} else if (module.equals("GetBasketCount") && model != null) {
			dismissProgress();
			if (model != null) {
				ServiceResponse response = (ServiceResponse) model;
				if (response.getStatus() != null
						&& response.getStatus().equalsIgnoreCase("Ok")) {
					SwiftCloudApplication.getInstance().setBasketCount(response.getBasketCount());
				}
			}
			// This runs whatever status the count reply had, so a successful add always leads to
			// leaving the screen.
			if (buttonState.equals(ButtonState.BUTTON_ADD_ANOTHER)) {
				sendBroadcastAction("com.swiftcloud.search");
				buttonState = ButtonState.BUTTON_NONE;
				// Depending on the application setting, the screen either finishes and opens the
				// search screen, or returns the sku as a result and goes back.
				if (SwiftCloudApplication.getInstance().shouldReturnToSearch()) {
					finish();
					Intent intent = new Intent(hostActivity, SearchAndOffer.class);
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else {
					Intent result = new Intent();
					result.putExtra("sku", sku);
					setResult(Activity.RESULT_OK, result);
					onBackPressed();
				}
			}
		} else if (module.equals("AddToFavourites") && model != null) {
			// The star is set to favourited after the dialog, whatever status came back.
			dismissProgress();
			ServiceResponse response = (ServiceResponse) model;
			new MessageDialog(hostActivity,
					response.getTitle(),
					response.getMessage(),
					response.getPositiveButton(),
					response.getNegativeButton(),
					module);
			favouriteView.setBackgroundResource(R.drawable.fav);
			favouriteView.setTag("fav");
		} else if (module.equals("DeleteFavourites") && model != null) {
			dismissProgress();
			favouriteView.setBackgroundResource(R.drawable.un_fav);
			favouriteView.setTag("unfav");
		} else if (module.equalsIgnoreCase("DisplayTechSheet")){
			// Progress is dismissed only when a model arrived.
			if(model != null){
				dismissProgress();
				TechSheetResult techSheet = (TechSheetResult) model;
				if(techSheet.getStatus().equalsIgnoreCase("Ok")){
					hostActivity.startActivity(new Intent(hostActivity, ProductTechSheetViewer.class).putExtra("url", techSheet.getBaseUrl() + techSheet.getFiles().get(0).getFileName()));
					hostActivity.overridePendingTransition(R.anim.right_in,R.anim.left_out);
				}
			}
		}else if (module.equalsIgnoreCase("OverrideTypes")){
			// Progress is dismissed only when a model arrived.
			if(model != null){
				dismissProgress();
				final OverrideTypesResult overrideTypes = (OverrideTypesResult) model;
				if(overrideTypes != null && overrideTypes.getTypes() != null && overrideTypes.getTypes().size()>0){
					OverrideTypesAdapter typesAdapter = new OverrideTypesAdapter(hostActivity, R.layout.custom_row_spinner, overrideTypes.getTypes());
					pricePercentageSpinner.setAdapter(typesAdapter);
					pricePercentageSpinner.setEnabled(true);
					pricePercentageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							// Picking a type stores its code and the current seller price in the
							// session, then requests a price.
							SwiftCloudApplication.getInstance().getOrderSession().setOverrideType(overrideTypes.getTypes().get(position).getCode());
							if(SwiftCloudApplication.getInstance().getOrderSession() != null && !TextUtils.isEmpty(sellerPriceInput.getText().toString())){
								SwiftCloudApplication.getInstance().getOrderSession().setSellerPrice(sellerPriceInput.getText().toString());
							}
							calculatePrice(SwiftCloudApplication.getInstance().getOrderSession(), true, "TRIGGER_SEARCH");
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {}
					});
				}
				// Writing the intent's override price fires inputWatcher, which copies it into the
				// session.
				if(overridePrice != null){
					sellerPriceInput.setText(overridePrice);
				}
			}
		} else if (module.equalsIgnoreCase("CountProductOptions")){
			// Progress is dismissed only when a model arrived.
			if(model != null){
				dismissProgress();
				try{

					ProductOptionNamesResult productOptions = (ProductOptionNamesResult) model;
					if (productOptions != null && productOptions.getNames().size() > 0) {
						// Only a null or empty list is replaced. New names are appended to any
						// options already held, each with no selected value.
						if (this.productOptions == null || this.productOptions.isEmpty()) {
							this.productOptions = new ArrayList<>();
						}
						for (int i = 0; i < productOptions.getNames().size(); i++) {
							ProductOption option = new ProductOption();
							option.setName(productOptions.getNames().get(i));
							option.setSelectedValue(null);
							this.productOptions.add(option);
						}
						featuresAdapter = new ProductOptionsAdapter(hostActivity, this.productOptions);
						newProductFeatureList.setAdapter(featuresAdapter);
						fixListViewHeight(newProductFeatureList);

						newProductFeatureList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// The separator is the first option with no value, or 1000 when
								// all are set. Rows up to and including it open the picker for
								// result code 220; later rows are ignored. For example, with A set
								// and B and C empty, the separator is 1, so rows 0 and 1 open and
								// row 2 does not.
								int buttonSeparatorIndex = 1000;
								for(int i = 0; i < featuresAdapter.getCount(); i++ ){
									if(TextUtils.isEmpty(((ProductOption)(featuresAdapter.getItem(i))).getSelectedValue())){
										buttonSeparatorIndex = i;
										break;
									}
								}
								if(position <= buttonSeparatorIndex){
									Intent intent = new Intent(hostActivity, ProductOptionsList.class)
											.putExtra("options", Order.this.productOptions)
											.putExtra("sku", sku)
											.putExtra("title", Order.this.productOptions.get(position));
									startActivityForResult(intent, 220);
								}
							}
						});
					}
				} catch (Throwable t){
					t.printStackTrace();
				}
			}
		}  else if (module.equalsIgnoreCase("CountProductOptions1")){
			// Progress is dismissed only when a model arrived.
			if(model != null){
				dismissProgress();
				try{

					ProductOptionsResult productOptions = (ProductOptionsResult) model;
					if (productOptions != null && productOptions.getOptions().size() > 0) {
						if (this.productOptions == null || this.productOptions.isEmpty()) {
							this.productOptions = new ArrayList<>();
						}
						// Full option objects from the reply are appended, and the list uses the
						// same click rule as the handler above.
						this.productOptions.addAll(productOptions.getOptions());
						featuresAdapter = new ProductOptionsAdapter(hostActivity, this.productOptions);
						newProductFeatureList.setAdapter(featuresAdapter);
						fixListViewHeight(newProductFeatureList);

						newProductFeatureList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								int buttonSeparatorIndex = 1000;
								for(int i = 0; i < featuresAdapter.getCount(); i++ ){
									if(TextUtils.isEmpty(((ProductOption)(featuresAdapter.getItem(i))).getSelectedValue())){
										buttonSeparatorIndex = i;
										break;
									}
								}
								if(position <= buttonSeparatorIndex){
									Intent intent = new Intent(hostActivity, ProductOptionsList.class)
											.putExtra("options", Order.this.productOptions)
											.putExtra("sku", sku)
											.putExtra("title", Order.this.productOptions.get(position));
									startActivityForResult(intent, 220);
								}
							}
						});
					}
				} catch (Throwable t){
					t.printStackTrace();
				}
			}
		} else if (module.equalsIgnoreCase("FetchChildSKu")){
			// Progress is dismissed only when a model arrived.
			if (model != null) {
				dismissProgress();
				try{
					ChildSkuResult childModel = (ChildSkuResult) model;
					if (childModel != null) {
						// The child SKU replaces both sku and selectedSku, so later requests
						// target it. The pending flag makes the delivery reply also request a
						// price.
						sku = childModel.getSku();
						selectedSku = childModel.getSku();
						productName = childModel.getProductName();
						basePrice = childModel.getBasePrice();
						baseUnit = childModel.getBaseUnit();
						stock = childModel.getStock();
						skuView.setText(Html.fromHtml("<b>" + skuLabel	+ "&nbsp;&nbsp;</b>" + sku));
						productNameView.setText(Html.fromHtml(productName));
						basePriceView.setText(basePrice + " " + baseUnit);
						stockView.setText(Html.fromHtml("<b>" + stockLabel + "&nbsp;&nbsp;</b>" + stock));
						pendingDefaultDelivery = true;
						fetchDefaultDelivery();
					}
				} catch (Throwable t){
					t.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onServiceError(String module, Exception error) {
		dismissProgress();
	}

	@Override
	public void onPositiveClick(String message, String method) {

	}

	@Override
	public void onNegativeClick(String message, String method) {

	}

	@Override
	public void onDialogDismissed() {

	}

	@Override
	public void onSwipe(int direction) {
		// Only direction 4 is acted on, and only while the add button is enabled.
		if (direction == 4 && addButtonEnabled) {
			AppUtils.hideKeyboard(hostActivity);
			onBackPressed();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
							   long id) {
		// Attached to the units spinner. Selections follow the same adapter rules as the debounced
		// search, without the quantity check.
		if (skipItemSelected) {
			skipItemSelected = false;
		} else {
			if (!skipTextChanges) {
				if (optionsAdapter != null && optionsAdapter.hasSelection()) {
					OrderSession session = SwiftCloudApplication.getInstance().getOrderSession();
					session.setOptions(optionsAdapter.getSession().getOptions());
					calculatePrice(session, true, "onItemSelected");
				}
				if (listAdapter != null && listAdapter.hasSelection()) {
					OrderSession session = SwiftCloudApplication.getInstance().getOrderSession();
					session.setOptions(listAdapter.getSession().getOptions());
					calculatePrice(session, true, "onItemSelected");
				}
				if (mixedAdapter != null && mixedAdapter.hasSelection()) {
					OrderSession session = SwiftCloudApplication.getInstance().getOrderSession();
					session.setOptions(mixedAdapter.getSession().getOptions());
					calculatePrice(session, true, "onItemSelected");
				}
				if (optionsAdapter == null && listAdapter == null && mixedAdapter == null) {
					calculatePrice(SwiftCloudApplication.getInstance().getOrderSession(), true, "onItemSelected");
				}
			}
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onPause() {
		super.onPause();
		// Keeps typed inputs in the session when leaving a screen that initViews set up.
		if (hostActivity != null) {
			saveInputsToSession();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Sizes the price-breaks and tech-sheet squares, the add button height and the spinner
			// height to the drawable's height plus 10 dp. For example, a 40 px drawable at density
			// 2 gives 40 + 20 = 60 px. Any layout-param failure is caught.
			int height = (int) (getResources().getDrawable(R.drawable.edt_forgot_password).getIntrinsicHeight() + getResources().getDimension(R.dimen.dp_10));
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) priceBreaksView.getLayoutParams();
			params.height = height;
			params.width = height;
			priceBreaksView.setLayoutParams(params);
			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) techSheetView.getLayoutParams();
			params1.height = height;
			params1.width = height;
			techSheetView.setLayoutParams(params1);
			LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) addAnotherButton.getLayoutParams();
			params2.height = height;
			addAnotherButton.setLayoutParams(params2);
			RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) quantityUnitsSpinner.getLayoutParams();
			params3.height = height;
			quantityUnitsSpinner.setLayoutParams(params3);
		} catch (Exception e){
			e.printStackTrace();
		}
		if (hostActivity != null) {
			updateBasketBadge();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Registered only by initViews.
		if (hostActivity != null) {
			unregisterReceiver(closeReceiver);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Attached to the quantity and promo fields. Unlike onFocusChange, this runs during the
		// startup window and with a blank quantity, which calculatePrice sends as "1".
		if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE && !isFinishing())) {
			if (optionsAdapter != null && optionsAdapter.hasSelection()) {
				OrderSession session = SwiftCloudApplication.getInstance().getOrderSession();
				session.setOptions(optionsAdapter.getSession().getOptions());
				calculatePrice(session, true, "onEditorAction");
			}
			if (listAdapter != null && listAdapter.hasSelection()) {
				OrderSession session = SwiftCloudApplication.getInstance().getOrderSession();
				session.setOptions(listAdapter.getSession().getOptions());
				calculatePrice(session, true, "onEditorAction");
			}
			if (mixedAdapter != null && mixedAdapter.hasSelection()) {
				OrderSession session = SwiftCloudApplication.getInstance().getOrderSession();
				session.setOptions(mixedAdapter.getSession().getOptions());
				calculatePrice(session, true, "onEditorAction");
			}
			if (optionsAdapter == null && listAdapter == null && mixedAdapter == null) {
				calculatePrice(SwiftCloudApplication.getInstance().getOrderSession(), true, "onEditorAction");
			}
		}
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		// Attached to the quantity field only. Losing focus always hides the keyboard, but a price
		// is requested only for a non-blank quantity after the startup window.
		if (!hasFocus) {
			String quantity = quantityInput.getText().toString().trim();
			AppUtils.hideKeyboard(this);
			if (quantity != null && !quantity.equalsIgnoreCase("")) {
				if (!skipTextChanges) {
					if (optionsAdapter != null && optionsAdapter.hasSelection()) {
						OrderSession session = SwiftCloudApplication.getInstance().getOrderSession();
						session.setOptions(optionsAdapter.getSession().getOptions());
						calculatePrice(session, true, "onFocusChange");
					}
					if (listAdapter != null && listAdapter.hasSelection()) {
						OrderSession session = SwiftCloudApplication.getInstance().getOrderSession();
						session.setOptions(listAdapter.getSession().getOptions());
						calculatePrice(session, true, "onFocusChange");
					}
					if (mixedAdapter != null && mixedAdapter.hasSelection()) {
						OrderSession session = SwiftCloudApplication.getInstance().getOrderSession();
						session.setOptions(mixedAdapter.getSession().getOptions());
						calculatePrice(session, true, "onFocusChange");
					}
					if (optionsAdapter == null && listAdapter == null && mixedAdapter == null) {
						calculatePrice(SwiftCloudApplication.getInstance().getOrderSession(), true, "onFocusChange");
					}
				}
			}

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 110){ // calculator result
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getStringExtra("result");
				sellerPriceInput.setText(result);
			}
		} else if(requestCode == 220){ // options list result
			if (resultCode == Activity.RESULT_OK) {
				ProductOption value = (ProductOption) data.getSerializableExtra("selected_option");
				ArrayList<ProductOption> tempList = new ArrayList<>();
				// tempList gathers the options before the matching name plus the match itself,
				// whose value is updated. "No Selection" becomes null, and its highlight is
				// cleared.
				if(value != null){
					for (int j = 0; j < productOptions.size(); j ++){
						if(!productOptions.get(j).getName().equalsIgnoreCase(value.getName())){
							tempList.add(productOptions.get(j));
						}
						if(productOptions.get(j).getName().equalsIgnoreCase(value.getName())){
							if(value.getSelectedValue().equalsIgnoreCase("No Selection")){
								productOptions.get(j).setSelectedValue(null);
							} else {
								productOptions.get(j).setSelectedValue(value.getSelectedValue());
							}
							productOptions.get(j).setHighlighted(false);
							tempList.add(productOptions.get(j));
							break;
						}
					}

					// Every option after the match is reset. For example, with four options and a
					// match at index 1, tempList has size 2, so options 2 and 3 are cleared. If no
					// name matches, tempList covers the whole list and nothing is cleared.
					for(int j = tempList.size(); j < productOptions.size(); j++){
						productOptions.get(j).setSelectedValue(null);
						productOptions.get(j).setHighlighted(false);
					}
					featuresAdapter.updateOptions(productOptions);
				}


				// total counts options still unset or on "Select". A total of 0 means every option
				// is chosen, and only then is the child SKU requested.
				int total = 0;
				for (int i = 0; i < productOptions.size(); i++) {
					if (TextUtils.isEmpty(productOptions.get(i).getSelectedValue()) || productOptions.get(i).getSelectedValue().equalsIgnoreCase("Select")) {
						total = total + 1;
					}
				}
				if(total == 0){
					fetchChildSku(sku, productOptions);
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The FetchChildSKu reply replaces the SKU and product details and then starts a
	 * default-delivery fetch that requests a price.
	 */
	public final void fetchChildSku(String skuValue, ArrayList<ProductOption> productOptions) {

		showProgress();
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("p_module", "FetchChildSKu"));
		p.add(new BasicNameValuePair("p_usr_id", userId));
		p.add(new BasicNameValuePair("p_msg", RequestBuilder.fetchChildSku(skuValue, productOptions)));
		ServiceTask task = new ServiceTask(hostActivity, p, "FetchChildSKu");
		task.execute();

	}
}
