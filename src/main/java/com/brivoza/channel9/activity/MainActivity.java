/*
 * Hosts the app's pages: a view pager of web fragments fed by TitledPagerAdapter, with tabs, an
 * optional navigation drawer, a header that slides in and out, and banner and interstitial ads.
 * onCreate wires everything once, reading AppConfig flags to decide whether the toolbar, tabs and
 * drawer show and how far down the pager starts. Later back, menu and drawer actions go through
 * getCurrentWebFragment, so they act on whatever fragment the adapter last recorded. Tab
 * selections and in-app drawer loads feed one interstitial counter, and showWebFragment and
 * hideWebFragment share animationState so repeated calls don't restart a running slide.
 */
package com.brivoza.channel9.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.a.e;
import android.support.v7.a.f;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivoza.channel9.App;
import com.brivoza.channel9.AppConfig;
import com.brivoza.channel9.R;
import com.brivoza.channel9.drawer.DrawerFragment;
import com.brivoza.channel9.pager.TitledPagerAdapter;
import com.brivoza.channel9.web.WebViewFragment;
import com.brivoza.channel9.widget.SwipeableViewPager;
import com.brivoza.channel9.widget.url.CustomWebViewClient;
import com.facebook.ads.c;
import com.facebook.ads.g;
import com.facebook.ads.j;
import com.facebook.ads.m;

/**
 * Activity to manage Views and tab fragments.
 */
public class MainActivity extends f implements DrawerFragment.DrawerItemListener {

	private WebViewFragment currentWebFragment = null;
	private TitledPagerAdapter pagerAdapter;
	private DrawerFragment drawerFragment;
	private j interstitialAd;
  private g bannerAd;

	/**
	 * Guards the header slide: hideWebFragment does nothing while already HIDING, showWebFragment
	 * does nothing while SHOWING the same fragment, and each animation's end listener resets it to
	 * IDLE.
	 */
	private int animationState = STATE_IDLE;
	private static int STATE_IDLE = 0;
	private static int STATE_HIDING = 1;
	private static int STATE_SHOWING = 2;

	// Interstitial ad counter
	private int interstitialCounter = -1;

	/**
	 * Assigned in onCreate from the layout; null before it runs.
	 */
	public Toolbar toolbar;
	public View headerContainer;
	public TabLayout tabLayout;
	public SwipeableViewPager viewPager;

	/**
	 * Below API 23 no permission is checked, so it returns true and shows nothing. Any ungranted
	 * permission shows one dialog built from the explanation string, whose click listener requests
	 * every listed permission with request code 1; the method returns false at once without
	 * waiting for the answer, and onCreate ignores the result.
	 */
	private static boolean checkPermissions(final Activity activity, final String[] permissions) {
		boolean failed = false;
		for (String permission : permissions) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
					&& ContextCompat.checkSelfPermission(activity, permission)
							!= PackageManager.PERMISSION_GRANTED) {
				failed = true;
			}
		}

		if (failed) {
			e.a dialogBuilder = new e.a(activity);
			dialogBuilder.b(R.string.common_permission_explaination);
			dialogBuilder.a(R.string.common_permission_grant, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						activity.requestPermissions(permissions, 1);
					}
				}
			});
			dialogBuilder.b().show();
		}

		return !failed;
	}

	/**
	 * Determines whether ads should be shown, based on adsEnabled and hideToolbar.
	 *
	 * @return whether ads should be shown.
	 */
	public static boolean shouldShowAds() {
		// Ads are never shown while hideToolbar is on, whatever adsEnabled says.
		return (AppConfig.adsEnabled && !AppConfig.hideToolbar);
	}

	/**
	 * If the interstitialCounter is equal to 20, then load interstitial ad
	 */
	private void maybeShowInterstitial() {
		// Starting from -1, the first 21 calls only count up, so the 22nd call loads an ad; after
		// the reset to 0 the next load comes 21 calls later.
		if (interstitialCounter == 20) {
			loadInterstitialAd();
			interstitialCounter = 0;
		} else {
			interstitialCounter++;
		}
	}

	/**
	 * Loads an interstitial ad and shows it once it has loaded.
	 */
	private void loadInterstitialAd() {
		// A new object is built on every load and replaces the field, which the listener below
		// reads back.
		interstitialAd = new j(this, getString(R.string.fb_interstitial_id));
		interstitialAd.a();
		interstitialAd.a(new m() {

			@Override
			public void d(com.facebook.ads.Ad ad) {
			}

			@Override
			public void e(com.facebook.ads.Ad ad) {
			}

			@Override
			public void c(com.facebook.ads.Ad ad) {
				interstitialAd.b();
			}

			@Override
			public void b(com.facebook.ads.Ad ad) {
			}

			@Override
			public void a(com.facebook.ads.Ad ad, c adError) {
			}

			@Override
			public void a(com.facebook.ads.Ad ad) {
			}
		});
	}

	private void loadBannerAd() {
		FrameLayout adContainer = (FrameLayout) findViewById(R.id.adView);
		// Clears any earlier banner so repeated calls don't stack banners in the container.
		adContainer.removeAllViews();

    bannerAd = new g(this, getString(R.string.fb_banner_ad_id), com.facebook.ads.f.c);
    adContainer.addView(bannerAd);
    bannerAd.a();
	}

	@Override
	public void onBackPressed() {
		View customView = null;
		WebChromeClient.CustomViewCallback customViewCallback = null;
		// Order matters: a fullscreen custom view is dismissed first, web history is walked back
		// only when no custom view is showing, and the exit dialog appears only when neither
		// applies.
		if (getCurrentWebFragment().chromeClient != null) {
			customView = getCurrentWebFragment().chromeClient.getCustomView();
			customViewCallback = getCurrentWebFragment().chromeClient.getCustomViewCallback();
		} else {
			customView = null;
			customViewCallback = null;
		}

		if (customView == null && getCurrentWebFragment().webView.canGoBack()) {
			getCurrentWebFragment().webView.goBack();
		} else if (customView != null && customViewCallback != null) {
			customViewCallback.onCustomViewHidden();
		} else {
			showExitDialog();
		}
	}

  @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		headerContainer = findViewById(R.id.header_container);
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		viewPager = (SwipeableViewPager) findViewById(R.id.pager);

		a(toolbar);
		pagerAdapter = new TitledPagerAdapter(f(), this);

		// Handles links opened from other apps
		Intent intent = getIntent();
		String action = intent.getAction();
		// The link is only stored on the App object here; this activity does not load it itself.
		if (Intent.ACTION_VIEW.equals(action)) {
			String data = intent.getDataString();
			((App) getApplication()).setPendingUrl(data);
		}

		if (AppConfig.hideToolbar) {
			g().b();
		}

		if (shouldHideTabs()) {
			tabLayout.setVisibility(View.GONE);
		}

		checkPermissions(this, AppConfig.requiredPermissions);

		// The top margin is 0 when hideToolbar is on and tabs are hidden, or when tabs are hidden and
		// ads are shown. It is two toolbar heights when hideToolbar is off, tabs are shown and there
		// are no ads. In every other case it is one toolbar height.
		RelativeLayout.LayoutParams pagerParams =
				(android.widget.RelativeLayout.LayoutParams) viewPager.getLayoutParams();

		// The toolbar has not been laid out yet, so getToolbarHeight falls back to the theme's
		// actionBarSize; with that at 168 px, toolbar and tabs shown and no ads give a margin of
		// 336 px.
		if ((AppConfig.hideToolbar) && shouldHideTabs()
				|| ((AppConfig.hideToolbar || shouldHideTabs()) && shouldShowAds())) {
			pagerParams.topMargin = 0;
		} else if (!AppConfig.hideToolbar && !shouldHideTabs()
				&& (AppConfig.hideToolbar || shouldHideTabs() || !shouldShowAds())) {
			if (!(AppConfig.hideToolbar || shouldHideTabs())) {
				pagerParams.topMargin = getToolbarHeight() * 2;
			}
		} else {
			pagerParams.topMargin = getToolbarHeight();
		}

		// Setup Navigation Drawer, if feature flag is on
		if (AppConfig.drawerEnabled) {
			g().a(true);
			drawerFragment = (DrawerFragment)
					f().a(R.id.fragment_navigation_drawer);
			drawerFragment.setupDrawer(R.id.fragment_navigation_drawer,
					(DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
			// Drawer item clicks then arrive in onItemSelected.
			drawerFragment.setItemListener(this);
		} else {
			// Remove the navigation drawer functionality if feature flag is off
			DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
			// Without drawerEnabled the drawer stays closed and cannot be swiped open.
			drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}

		viewPager.setLayoutParams(pagerParams);
		viewPager.setAdapter(pagerAdapter);
		// Keeps every page's fragment alive off screen, e.g. four tabs give a limit of 3, so
		// switching tabs doesn't reload pages.
		viewPager.setOffscreenPageLimit(viewPager.getAdapter().b() - 1);
		tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.accent));
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setOnTabSelectedListener(new TabLayout.b() {

			@Override
			public void a(final TabLayout.e tab) {
				// When ads are on, the header is slid back in for the current page before the
				// pager moves to the item given by the tab; each selection also counts toward the
				// interstitial.
				if (shouldShowAds()) {
					showWebFragment(getCurrentWebFragment());
				}
				viewPager.setCurrentItem(tab.c());
				maybeShowInterstitial();
			}

			@Override
			public void b(final TabLayout.e tab) {
			}

			@Override
			public void c(final TabLayout.e tab) {
			}
		});

		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			// Only tabs with a matching nonzero tabIcons entry are changed; tabs beyond the
			// array's length are left as they are.
			if (AppConfig.tabIcons.length > i) {
				if (AppConfig.tabIcons[i] == 0) {
					continue;
				}
				tabLayout.a(i).c(AppConfig.tabIcons[i]);
			}
		}

		// A banner is loaded only when a banner id string is configured; otherwise the container
		// is made INVISIBLE, which still keeps its space in the layout.
		if (!getResources().getString(R.string.fb_banner_ad_id).equals("")) {
			loadBannerAd();
		} else {
			FrameLayout adContainer = (FrameLayout) findViewById(R.id.adView);
			adContainer.setVisibility(View.INVISIBLE);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.rate_title))
				.setMessage(String.format(getString(R.string.rate_message), getString(R.string.app_name)))
				.setPositiveButton(getString(R.string.rate_yes), null)
				.setNegativeButton(getString(R.string.rate_never), null)
				.setNeutralButton(getString(R.string.rate_later), null);

		new com.a.a.a(this)
				.a(false)
				.b(2L)
				.a(2L)
				.a(builder)
				.a();
	}

	public void showWebFragment(final WebViewFragment webViewFragment) {
		// With a 168 px toolbar, the page's root moves to y 168 and the header to y 0, uncovering
		// the header above the page.
		if (animationState != STATE_SHOWING || webViewFragment != currentWebFragment) {
			animationState = STATE_SHOWING;
			currentWebFragment = webViewFragment;

			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(
					ObjectAnimator.ofFloat(webViewFragment.rootView, "y", (float) getToolbarHeight()),
					ObjectAnimator.ofFloat(headerContainer, "y", 0.0f));
			animatorSet.start();
			animatorSet.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					animationState = STATE_IDLE;
					// Clearing the remembered fragment lets a later call for the same fragment
					// animate again.
					currentWebFragment = null;
				}

				@Override
				public void onAnimationCancel(Animator animator) {
				}

				@Override
				public void onAnimationRepeat(Animator animator) {
				}
			});
		}
	}

	public void showUrlAsTitle(final String url) {
		// Only applies in single-page mode with drawerEnabled and keepTitle both off.
		if (pagerAdapter != null && pagerAdapter.b() == 1) {
			if (!AppConfig.drawerEnabled && !AppConfig.keepTitle) {
				g().a(url);
			}
		}
	}

	@Override
	public boolean onItemSelected(View view, final int position) {

		String url = AppConfig.defaultUrls[position];
		boolean isUrl = CustomWebViewClient.isExternalUrl(url);

		if (isUrl) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				view.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e1) {
				if (url.startsWith("intent://")) {
					view.getContext().startActivity(
							new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("intent://", "http://"))));
				} else {
					Toast.makeText(this, getResources().getString(R.string.no_app_message), Toast.LENGTH_LONG).show();
				}
			}
		} else {
			// Loading about:blank first replaces the old page before the new URL starts loading.
			getCurrentWebFragment().webView.loadUrl("about:blank");
			getCurrentWebFragment().loadUrl(AppConfig.defaultUrls[position]);
			maybeShowInterstitial();
		}

		return !isUrl;
	}

	public WebViewFragment getCurrentWebFragment() {
		// Returns null until the adapter has recorded a fragment, so callers here assume a page is
		// already set up.
		return (WebViewFragment) pagerAdapter.getCurrentFragment();
	}

	public void hideWebFragment() {
		// The reverse of showWebFragment: with a 168 px toolbar the page's root moves to y 0 and
		// the header to y -168, above the screen.
		if (animationState != STATE_HIDING) {
			animationState = STATE_HIDING;

			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(
					ObjectAnimator.ofFloat(getCurrentWebFragment().rootView, "y", 0.0f),
					ObjectAnimator.ofFloat(headerContainer, "y", (float) -getToolbarHeight()));
			animatorSet.start();
			animatorSet.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					animationState = STATE_IDLE;
				}

				@Override
				public void onAnimationCancel(Animator animator) {
				}

				@Override
				public void onAnimationRepeat(Animator animator) {
				}
			});
		}
	}

	/**
	 * The toolbar reports height 0 until laid out, so the theme's actionBarSize is used then; if
	 * that attribute can't be resolved the result is 0.
	 */
	public int getToolbarHeight() {
		int actionBarHeight = toolbar.getHeight();
		if (actionBarHeight != 0)
			return actionBarHeight;
		final TypedValue tv = new TypedValue();
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources()
					.getDisplayMetrics());
		return actionBarHeight;
	}

	/**
	 * Determines if tabs should be hidden.
	 *
	 * @return whether the tabs should be hidden.
	 */
	boolean shouldHideTabs() {
		// Tabs are hidden with a single page, or when drawerEnabled or hideTabs is on.
		return (pagerAdapter.b() == 1 || AppConfig.drawerEnabled) || AppConfig.hideTabs;
	}

	/**
	 * Reached from onBackPressed when there is no custom view and no web history; its three
	 * listeners open the store page, dismiss the dialog, or finish the activity.
	 */
	private void showExitDialog() {

		e.a dialoagbuilder = new e.a(this);

		dialoagbuilder.a(R.string.app_name);
		dialoagbuilder.b(R.string.exit_dialouge_message);
		dialoagbuilder.a(false)
				.a(R.string.ratig, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int id) {
						// Open the store page to rate the app
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// Opens this app's store page using its own package name; without a store app
						// the store's web page is opened instead.
						intent.setData(Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e1) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
									+ getApplicationContext().getPackageName())));
						}
						dialog.cancel();

					}
				})
				.c(R.string.cancel_rate, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int id) {
						// Just close the dialog
						dialog.cancel();
					}
				})
				.b(R.string.exit_rate, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int id) {
						finish();
					}
				});

		dialoagbuilder.c();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		if (AppConfig.hideShareItem) {
			menu.findItem(R.id.share).setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		WebView currentWebView = getCurrentWebFragment().webView;

		// Share and home act on the current web fragment; home reloads the fragment's own url
		// field.
		if (item.getItemId() == R.id.share) {
			getCurrentWebFragment().share();
		} else if (item.getItemId() == R.id.home) {
			currentWebView.loadUrl(getCurrentWebFragment().url);
		} else {
			// Every other menu item opens this app's store page and shows a short toast; if no
			// store app exists, the web store page opens instead and true is returned.
			String packageNameString = getPackageName();
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageNameString));
				startActivity(intent);

				Toast.makeText(getApplicationContext(), getText(R.string.exit_message), Toast.LENGTH_SHORT).show();

			} catch (ActivityNotFoundException e1) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
						+ packageNameString));
				startActivity(intent);
				return true;
			}
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
