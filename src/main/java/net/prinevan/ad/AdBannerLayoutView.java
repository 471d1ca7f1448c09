/*
 * Shows a rotating ad banner: it fetches ad data from a remote service, renders it as an image, a
 * GIF or an icon-and-text view, and on click opens the ad link or an AdDialog while sending
 * analytics events. When the window becomes visible, initData sets up AdManager, whose success
 * callback shows any cached banner and calls requestBanner. onReceiveMenueAd and
 * onFailedToReceiveAd schedule the next CYCLE_ID tick on cycleHandler, and ads reach the screen
 * only through setAdData and the UI handler. While the window is hidden or a dialog is open,
 * rendering is skipped and ticks are deferred through mWaitTime until dismissPop or a return to
 * visibility.
 */
package net.prinevan.ad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

import net.prinevan.ad.bean.AdLayoutBean;
import net.prinevan.ad.bean.AdOrAppsBean;
import net.prinevan.ad.bean.AppBean;
import net.prinevan.ad.bean.BannerAdBean;
import net.prinevan.ad.bean.ExpandBannerAdBean;
import net.prinevan.ad.constant.AdLayoutConstant;
import net.prinevan.ad.manager.AdManager;
import net.prinevan.ad.util.BIInterface;
import net.prinevan.ad.util.GetCloudAdInterface;
import net.prinevan.ad.util.GetCloudAdUtil;
import net.prinevan.ad.util.Logger;
import net.prinevan.ad.util.Utils;
import net.prinevan.ad.view.GifView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * custom ad banner view
 * 
 */
public class AdBannerLayoutView extends RelativeLayout implements AdLayoutNewListener, View.OnClickListener, GetCloudAdInterface {

	/**
	 * Delay of 5 seconds before re-requesting after a failed load; it is used for at most three
	 * consecutive failures.
	 */
	public static final int RETRY_INTERVAL = 1000 * 5;

	/**
	 * Ad refresh time
	 */
	static int mAdFlushTime = 1000 * 20;

	/**
	 * Common status reference
	 */
	private static final byte UPDATE_AD = 1, CYCLE_ID = 2;
	private float mScale = 1F;
	Object mAdapterListenerLock = new Object();

	/**
	 * Current ad data
	 */
	ExpandBannerAdBean mCurrentAd;

	/**
	 * XML attribute name space
	 */
	private static final String mNameSpace = "http://bbmf.com/android/schema";

	/**
	 * app publisherId
	 */
	private String mSdkKey;

	/**
	 * Ad management class
	 */
	AdManager mAdManager;

	/**
	 * language
	 */
	private String mLanguage;

	/**
	 * init
	 */
	boolean mInitAd = false;
	AdLayoutNewListener mAdLayoutNewListener;
	/**
	 * Updated by onWindowVisibilityChanged. While false, the UI handler drops ads and refresh
	 * ticks are deferred.
	 */
	boolean isWindowVisible;

	/**
	 * Popup type sent with the banner request; -1 means none is sent.
	 */
	private int mPopupType = -1;
	private long mLastClick = 0;
	private int retryTime = 0;

	/**
	 * True from a successful AdDialog show until dismissPop; it blocks rendering and refresh just
	 * as a hidden window does.
	 */
	boolean isDialogVisible;
	/**
	 * Set when a refresh tick arrived while the banner could not show. Whoever replays the tick
	 * clears it, so at most one deferred request is sent.
	 */
	boolean mWaitTime = false;

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructed the view, and every ad render runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// An ad arriving while hidden or behind a dialog is discarded, not queued; the next
			// refresh brings a new one.
			if (isWindowVisible && !isDialogVisible) {
				if (msg.obj != null && msg.obj instanceof AdLayoutBean) {
					AdLayoutBean ad = (AdLayoutBean) msg.obj;
					switch (msg.what) {

					case UPDATE_AD:
						// A plain banner wins over an expandable one. Clearing mCurrentAd means a
						// click on it goes no further than the listener callback.
						if (ad.getBannerAdBean() != null) {
							mCurrentAd = null;
							displayView(createBannerAd(ad.getBannerAdBean()));
							break;
						}

						final ExpandBannerAdBean bannerAd = ad.getBannerExpandAdBean();
						if (bannerAd == null)
							break;
						mCurrentAd = bannerAd;

						// JPG, PNG and GIF codes all collapse to the expandable type; any other
						// code, such as the text type, is used unchanged.
						byte type = toAdType(mCurrentAd.getTypeCode());
						switch (type) {
						case Constant.TYPE_BANNER_TEXT_AD:
							// The view found below through findViewById(19) is the TextView that
							// createIconTextAd tagged with id 19, just attached by displayView.
							displayView(createIconTextAd(mCurrentAd));
							mScale = getContext().getResources().getDisplayMetrics().density;
							((TextView) findViewById(19)).setText(bannerAd.getText());
							break;
						case Constant.TYPE_BANNER_EXPAND_AD: {
							// display ad

							if (!mInitAd) {
								initData();
							}
							byte imageType = bannerAd.getTypeCode();
							byte[] data = bannerAd.getImageData();
							if (imageType == Constant.TYPE_BANNER_EXPAND_AD_GIF) {
								data = bannerAd.getGifData();
							}
							if (data == null || data.length <= 0) {
								// Returns without replacing the shown view, though mCurrentAd
								// already points at this ad, so a click acts on it.
								return;
							}
							GifView gifView = new GifView(getContext());
							gifView.setGifImage(data);
							displayView(gifView);
						}
							break;

						default:
							break;
						}
						break;
					default:
					}
				}
			}
			return;
		}

		private byte toAdType(byte input) {
			switch (input) {
			case Constant.TYPE_BANNER_EXPAND_AD_JPG:
			case Constant.TYPE_BANNER_EXPAND_AD_PNG:
			case Constant.TYPE_BANNER_EXPAND_AD_GIF:
				return Constant.TYPE_BANNER_EXPAND_AD;
			}
			return input;
		}
	};

	/**
	 * cycle change ad
	 */
	Handler cycleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == CYCLE_ID) {
				// request ad data

				if (!isWindowVisible || isDialogVisible) {
					// Only sets the flag to true; no request is made now.
					if(mWaitTime == false)
					{
						mWaitTime = !mWaitTime;
					}
					return;
				}
				// No next tick is scheduled here; onReceiveMenueAd or onFailedToReceiveAd does
				// that when the response arrives.
				requestBanner();
			}

		}

	};

	/**
	 * Class.getResourceAsStream resolves the name relative to this class's package. A missing
	 * resource gives a null stream whose close throws, and the catch then returns null.
	 */
	private Bitmap getImageFromAssetFile(String fileName) {
		Bitmap image = null;
		try {
			InputStream is = this.getClass().getResourceAsStream(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;

	}

	/**
	 * Image type 1 gives a static bitmap and type 2 an animated GifView; any other type yields an
	 * empty layout.
	 */
	final View createBannerAd(BannerAdBean ad) {

		RelativeLayout layout = new RelativeLayout(getContext());
		layout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		if (ad.getBannerAdImageType() == 1) {
			ImageView adImage = new ImageView(getContext());

			if (ad.getImageData() != null) {

				Bitmap data = BitmapFactory.decodeByteArray(ad.getImageData(), 0, ad.getImageData().length);
				// Dividing the density by mScale enlarges the drawn image by that factor. A bitmap
				// tagged 320 on a 2.0-density screen becomes 160, so it draws at twice its pixel
				// size.
				if (data != null)
					data.setDensity((int) (data.getDensity() / mScale));

				adImage.setImageBitmap(data);

			}
			layout.addView(adImage);
		} else if (ad.getBannerAdImageType() == 2) {

			GifView adGif = new GifView(getContext(), mScale);
			if (ad.getImageData() != null) {
				adGif.setGifImage(ad.getImageData());
			}
			layout.addView(adGif);

		}

		return layout;
	}

	final View createIconTextAd(ExpandBannerAdBean ad) {

		int mHeightIconDip = 50; // ad area height
		// Converts 50 dip to pixels with rounding: at density 1.5, 50 * 1.5 + 0.5 = 75.5, which
		// truncates to 75.
		int heightIcon = (int) (mHeightIconDip * mScale + 0.5f);

		RelativeLayout mRelativeLayoutAd = new RelativeLayout(getContext());

		mRelativeLayoutAd.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, heightIcon));
		LinearLayout mLinearLayoutContent = new LinearLayout(getContext());
		mLinearLayoutContent.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		RelativeLayout.LayoutParams adImageParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

		if (ad.getImageData() != null && ad.getImageData().length > 0) {
			int bannerAdImageType = ad.getBannerAdImageType();
			if (bannerAdImageType == 2) {
				GifView adIcon = new GifView(getContext());
				// Ids 17, 18 and 19 tag the icon, the download image and the text. The LEFT_OF
				// rule refers to 18, and the UI handler refers to 19.
				adIcon.setId(17);
				adIcon.setPadding(8, 2, 3, 2);
				adIcon.setLayoutParams(adImageParam);
				adIcon.setGifImage(ad.getImageData());
				mLinearLayoutContent.addView(adIcon);
			} else {
				ImageView adIcon = new ImageView(getContext());
				adIcon.setId(17);
				adIcon.setPadding(8, 2, 3, 2);
				adIcon.setLayoutParams(adImageParam);

				Bitmap data = BitmapFactory.decodeByteArray(ad.getImageData(), 0, ad.getImageData().length);
				if (data != null)
					data.setDensity((int) (data.getDensity() / mScale));

				adIcon.setImageBitmap(data);
				mLinearLayoutContent.addView(adIcon);
			}
		}

		RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		TextView mTextViewAd = new TextView(getContext());
		mTextViewAd.setId(19);
		mTextViewAd.setTextColor(ColorStateList.valueOf(Color.WHITE));
		mTextViewAd.setEllipsize(TextUtils.TruncateAt.END);
		mTextViewAd.setMaxLines(3);
		mTextViewAd.setTextSize(14);
		mTextViewAd.setPadding(3, 2, 3, 2);
		mTextViewAd.setGravity(Gravity.CENTER);
		mTextViewAd.setLayoutParams(tvParam);
		mTextViewAd.setText(ad.getText());
		mLinearLayoutContent.addView(mTextViewAd);

		// compute download icon picture specification
		ImageView mImageViewDownload = new ImageView(getContext());
		mImageViewDownload.setId(18);

		Bitmap image = getImageFromAssetFile("adlayout_ad_download.png");

		if (image != null) {
			image.setDensity((int) (image.getDensity() / mScale));
			mImageViewDownload.setImageBitmap(image);
		}

		RelativeLayout.LayoutParams downloadParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		downloadParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		downloadParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mImageViewDownload.setPadding(8, 2, 5, 0);

		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		contentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Keeps the icon-and-text block left of the download image, so long text is ellipsized
		// instead of overlapping it.
		contentParams.addRule(RelativeLayout.LEFT_OF, 18);
		contentParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		mRelativeLayoutAd.addView(mLinearLayoutContent, contentParams);
		mRelativeLayoutAd.addView(mImageViewDownload, downloadParams);

		return mRelativeLayoutAd;
	}

	final void displayView(View v) {
		removeAllViews();
		addView(v);
	}

	/**
	 * Takes the class name of the context, which is logged and passed to the analytics calls; it
	 * names an activity only when the view was created with one.
	 */
	final String getActivityName() {
		String activityName = getContext().getClass().getName();
		Logger.getLogger().d("activityName; " + activityName);
		return activityName;
	}

	public AdBannerLayoutView(Context context) {
		super(context);

		initView();
	}

	/**
	 * AdBannerLayoutView constructor
	 * 
	 * @param context
	 * @param attrs
	 *            attributes from xml
	 */
	public AdBannerLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();

		// Reads popuptype in the custom namespace. DIRECT, POP1 and POP2 map to 0, 1 and 2; any
		// other value is logged and leaves -1.
		String popupType = attrs.getAttributeValue(mNameSpace, "popuptype");

		Logger.getLogger().i("click bannner popupType: " + popupType);

		if (popupType != null) {
			if (popupType.equals("DIRECT")) {
				mPopupType = 0;
			} else if (popupType.equals("POP1")) {
				mPopupType = 1;
			} else if (popupType.equals("POP2")) {
				mPopupType = 2;
			} else {
				Logger.getLogger().i("this popupType is error");
			}
		}
	}

	/**
	 * Setup is asynchronous. onSucceed does the work only when an SDK key was found; otherwise
	 * mInitAd stays false and setup repeats on the next visibility change or expandable ad.
	 * onFailed is ignored.
	 */
	private void initData() {
		AdListener listener = new AdListener() {

			@Override
			public void onSucceed() {
				if (mSdkKey != null && mSdkKey.trim().length() != 0) {
					mInitAd = true;

					AdLayoutBean adBean = AdManager.getCache(getContext(), Constant.CACHE_KEY_BANNER);
					if (adBean != null) {
						setAdData(adBean);
					}

					requestBanner();
				}
			}

			@Override
			public void onFailed(int code) {
			}
		};

		// initialization adManager
		mAdManager = AdManager.getAdManager(getContext(), listener);

		mAdManager.getHeadFile();
		return;
	}

	private void initView() {
		Log.e("AdLayout", "AdBannerLayoutView interface version 2.1");
		mScale = getContext().getResources().getDisplayMetrics().density;
		setBackgroundColor(0xBF22202F);

		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mLanguage = getContext().getResources().getConfiguration().locale.getLanguage();

		if (mLanguage == null || mLanguage.length() == 0)
			mLanguage = "en";

		mSdkKey = AdManager.getpublisherId("AD_LAYOUT_SDK_KEY", getContext());

		// A missing key is only logged, but onSucceed then skips loading, so initialization
		// requests no ad.
		if (mSdkKey == null || mSdkKey.equals("")) {
			Log.e("AdLayout", "Get AD_LAYOUT_APP_ID failed");
		}
	}

	final void requestBanner() {

		// The body carries the session id and, unless mPopupType is -1, the popup type. A
		// JSONException is only printed, and the request still goes out.
		JSONObject obj = new JSONObject();
		try {
			obj.put("sessionId", AdManager.getSessionId());
			if (mPopupType != -1)
				obj.put("popupType", mPopupType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GetCloudAdUtil cloudAd = new GetCloudAdUtil(getContext());
		cloudAd.setInterfaceName(1);
		cloudAd.getAdLayoutCloudAd(this, "https://ads.adserver.example/service/ad_getAdForBanner.action", obj.toString());
		setOnClickListener(this);
	}

	@Override
	public void onReceiveMenueAd(AdLayoutBean ad) {
		Logger.getLogger().e("obtain ad data succeed");

		retryTime = 0;
		if (ad != null) {
			// Removing pending ticks first keeps a single refresh scheduled, due mAdFlushTime (20
			// seconds) after this response.
			cycleHandler.removeMessages(CYCLE_ID);
			cycleHandler.sendEmptyMessageDelayed(CYCLE_ID, mAdFlushTime);
			setAdData(ad);
		} else {
			// A null bean schedules no further tick, so rotation stops until something else sends
			// CYCLE_ID.
			if (mAdLayoutNewListener != null) {
				mAdLayoutNewListener.onFailedToReceiveBanner(new Exception("AdBean is null."));
			}
		}

	}

	@Override
	public void onReceiveMenueApp(ArrayList<AppBean> appList) {
	}

	@Override
	public void onFailedToReceiveAd(Exception exception) {
		Logger.getLogger().e(exception);

		// Retries follow failures 1, 2 and 3, while retryTime is 0, 1 and 2. At the fourth failure
		// retryTime is 3, no tick is scheduled and rotation stops.
		if (retryTime < 3) {
			cycleHandler.removeMessages(CYCLE_ID);
			cycleHandler.sendEmptyMessageDelayed(CYCLE_ID, RETRY_INTERVAL);
			retryTime++;
		}

		if (mAdLayoutNewListener != null)
			mAdLayoutNewListener.onFailedToReceiveBanner(exception);
	}

	/**
	 * Posting to the handler moves rendering onto its looper thread, whichever thread delivered
	 * the data.
	 */
	public void setAdData(AdLayoutBean obj) {
		Message msg = new Message();
		msg.what = UPDATE_AD;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * AdBannerLayoutView make ad can click
	 */
	@Override
	public void onClick(View v) {

		// A click within one second of the previous one is ignored but still moves the timestamp.
		// Tapping every 800 ms is therefore ignored after the first tap.
		if (mLastClick != 0 && (System.currentTimeMillis() - mLastClick) < 1000) {
			mLastClick = System.currentTimeMillis();
			return;
		}

		if (mAdLayoutNewListener != null) {
			// The outside listener hears every accepted click, even when mCurrentAd is null.
			mAdLayoutNewListener.onClickBanner();
		}
		mLastClick = System.currentTimeMillis();

		if (v != this || mCurrentAd == null)
			return;

		// Popup type 0 opens the link directly. If that throws ActivityNotFoundException, the
		// analytics calls after it are skipped too.
		if (mCurrentAd.getPopupType() == 0) {
			try {
				Utils.enterPage(mCurrentAd.getLink(), getContext());

				BIInterface.adClick(getContext(), new Date(), mCurrentAd.getLink(), mCurrentAd.getAdId(), BIInterface.getAdType(0, mCurrentAd.getPopupType()), 1, getActivityName());
				BIInterface.uploadAnalysisLogClick(mCurrentAd.getAdId(), mCurrentAd.getPlanId(),
						AdLayoutConstant.AdType.getTarget(0, mCurrentAd.getPopupType(), 0));

			} catch (ActivityNotFoundException e) {
				Log.e("AdLayout", e.toString());
			}
		} else if (mCurrentAd.getPopupType() == 1 || mCurrentAd.getPopupType() == 2) {
			// create dialog
			AdDialog adDialog = new AdDialog(getContext(), mCurrentAd, 0);
			adDialog.setDismissListener(this);
			try {
				adDialog.show();
				// Reached only if show did not throw. The flag then pauses rendering and refresh
				// until dismissPop.
				isDialogVisible = true;
				Logger.getLogger().e("Bannner show ad succeed");
			} catch (Exception e) {
				Logger.getLogger().e("Bannner show ad failed");
			}
			
			if (isDialogVisible && mAdLayoutNewListener != null) {
				mAdLayoutNewListener.showPop();
			}

			// The click is logged with an empty link whether or not the dialog appeared; the show
			// event below is logged only when it did.
			BIInterface.adClick(getContext(), new Date(), "", mCurrentAd.getAdId(),
					BIInterface.getAdType(0, mCurrentAd.getPopupType()), 1, getActivityName());
			BIInterface.uploadAnalysisLogClick(mCurrentAd.getAdId(), mCurrentAd.getPlanId(),
					AdLayoutConstant.AdType.getTarget(0, mCurrentAd.getPopupType(), 0));
			if (isDialogVisible) {
				BIInterface.adLunche(getContext(), new Date(), 1, mCurrentAd.getAdId(),
						BIInterface.getAdType(0, mCurrentAd.getPopupType()), 2, getActivityName());
				BIInterface.uploadAnalysisLogShow(mCurrentAd.getAdId(), mCurrentAd.getPlanId(),
						AdLayoutConstant.AdType.getTarget(0, mCurrentAd.getPopupType(), 1), true);
			}
		} else {
			Logger.getLogger().e("this popup type is error.");
		}
	}

	@Override
	public void showPop() {
	}

	@Override
	public void dismissPop() {
		// Resumes a refresh that was deferred while the dialog was open by sending the tick at
		// once.
		isDialogVisible = false;
		{
			if(mWaitTime == true)
			{
				cycleHandler.sendEmptyMessage(CYCLE_ID);
				mWaitTime = !mWaitTime;
			}
		}
		if (mAdLayoutNewListener != null) {
			mAdLayoutNewListener.dismissPop();
		}

	}

	/**
	 * implement this interface, outside can listen to ad bannner event into
	 * adBanner
	 * 
	 * @param listener
	 */
	public void setAdListener(AdLayoutNewListener listener) {
		synchronized (mAdapterListenerLock) {
			mAdLayoutNewListener = listener;
		}
	}

	@Override
	public void onReceivePushAdOrApp(AdOrAppsBean bean) {
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		Logger.getLogger().d("visibility: " + visibility);
		// Setup is retried on each return to visibility until it succeeds, and a deferred refresh
		// is replayed unless a dialog is still open.
		if (visibility == View.VISIBLE) {

			isWindowVisible = true;
			if (!mInitAd) {
				initData();
			}
			if(mWaitTime == true && !isDialogVisible)
			{
				cycleHandler.sendEmptyMessage(CYCLE_ID);
				mWaitTime = !mWaitTime;
			}
		} else {
			isWindowVisible = false;
		}
	}

	@Override
	public void onReceiveBanner() {
	}

	@Override
	public void onFailedToReceiveBanner(Exception e) {
	}

	@Override
	public void onClickBanner() {
	}
	/**
	 * Affects only later requests; -1 removes the field from the request body.
	 */
	public void setPopupType(int popupType)
	{
		this.mPopupType = popupType;
	}
}
