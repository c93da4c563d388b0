/*
 * Shows the bundled wallpaper images in a pager and acts on the current page: setting it as the
 * wallpaper, copying it to external storage, sharing that copy, or jumping to a number typed in a
 * dialog. onCreate fills the shared static imgName array before the pager adapter is attached, and
 * the adapter and each page fragment read that array for the page count and asset names. Each
 * action uses pager.getCurrentItem() as its index into imgName. copyIMG records its outcome in
 * imageCopied, which the download handler and the share task read right after it runs, and
 * interstitial loads started from clicks are shown by the listener set in onCreate.
 */
package com.dalvador.soccerwallpapers;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends ActionBarActivity implements
		android.view.View.OnClickListener {
	int width, height;
	ActionBar actionBar;
	/**
	 * Asset file names indexed by page; onCreate fills slot i with the name for image i+1, so
	 * index 0 holds "Soccer (1).jpg". Its length of 150 is the page count and the upper bound of
	 * the search range.
	 */
	public static String[] imgName = new String[150];

	/**
	 * Created in onCreate; each loadAd call from onClick ends in onAdLoaded, which shows the ad.
	 */
	private InterstitialAd interstitial;

	/**
	 * copyIMG sets this to true when the file was copied or already exists, and to false when the
	 * copy fails. Download reads it, and ShareImageTask reads it and then resets it.
	 */
	boolean imageCopied = false;
	private ImageView ivSetWall, ivMoreApp, ivShare, ivRating, ivSearch,
			ivDownload;

	private ImageView next, prev;
	private ViewPager pager;
	/**
	 * True for three seconds after a first back press; a second press while it is true closes the
	 * activity.
	 */
	private boolean exit = false;

	static WallpaperManager wallpaperManager;

	// Loading the ads and infla the screen
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		// inflate the custom action bar view
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		actionBar.setDisplayShowTitleEnabled(false);
		View view = inflater.inflate(R.layout.actionbar_view, null);
		actionBar.setCustomView(view);
		actionBar.setDisplayShowCustomEnabled(true);

		ivDownload = (ImageView) view
				.findViewById(R.id.actionbar_imageView_menu_download);
		ivSetWall = (ImageView) view
				.findViewById(R.id.actionbar_imageView_menu_satWall);
		ivShare = (ImageView) view
				.findViewById(R.id.actionbar_imageView_menu_share);
		ivMoreApp = (ImageView) view
				.findViewById(R.id.actionbar_imageView_menu_moreApp);
		ivRating = (ImageView) view
				.findViewById(R.id.actionbar_imageView_menu_appRating);
		ivSearch = (ImageView) findViewById(R.id.search);

		// registering the click listeners

		ivDownload.setOnClickListener(this);
		ivSetWall.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		ivMoreApp.setOnClickListener(this);
		ivRating.setOnClickListener(this);
		ivSearch.setOnClickListener(this);

		next = (ImageView) findViewById(R.id.next);
		prev = (ImageView) findViewById(R.id.previous);

		next.setOnClickListener(this);
		prev.setOnClickListener(this);

		// --------------------------Feeding image names---------------------------

		for (int i = 0; i < imgName.length; i++)
			imgName[i] = String.format("Soccer (%d).jpg", (i + 1));

		// --------------view pager-------------------
		pager = (ViewPager) findViewById(R.id.pager);
		// imgName must already be filled at this point, because the adapter reports its length as
		// the page count and each page opens the asset named in it.
		pager.setAdapter(new SampleAdapter(getSupportFragmentManager(),
				MainActivity.this));

		// ---------------------------admob---------------------

        // Look up the AdView as a resource and load a request.

    	

    	
    	AdView adView = (AdView)this.findViewById(R.id.ad);
    	AdRequest adRequest = new AdRequest.Builder().build();
    	adView.loadAd(adRequest);
    	
    	 interstitial = new InterstitialAd(this);
         // Insert the Ad Unit ID
         interstitial.setAdUnitId(getString(R.string.adMobe_full_key));
         // The ad is shown from the load callback, so it appears whenever a load started by a
         // click finishes, not at the moment of the click.
         interstitial.setAdListener(new AdListener() {
           public void onAdLoaded() {
             // show the interstitial as soon as it is loaded
        	   if(interstitial.isLoaded()) {
            	    interstitial.show();
            	  }
           }
         });

	}

	@Override
	public void onClick(View v) {
		// Each clickable view is matched by identity against the fields assigned in onCreate.
		if (v == next) {
			pager.setCurrentItem(pager.getCurrentItem() + 1);
			// After moving forward, an interstitial load starts when the new index is a multiple
			// of 10 from 10 to 440. For example, pressing next on index 9 lands on 10 and loads an
			// ad, while landing on 11 does not.
			if (pager.getCurrentItem() == 10 
					|| pager.getCurrentItem() == 20
					|| pager.getCurrentItem() == 30 
					|| pager.getCurrentItem() == 40
					|| pager.getCurrentItem() == 50||
					pager.getCurrentItem() == 60||
					pager.getCurrentItem() == 70|| 
					pager.getCurrentItem() == 80||
					pager.getCurrentItem() == 90||
					pager.getCurrentItem() == 100||
					pager.getCurrentItem() == 110||
					pager.getCurrentItem() == 120||
					pager.getCurrentItem() == 130||
					pager.getCurrentItem() == 140
					||
					pager.getCurrentItem() == 150||
					pager.getCurrentItem() == 160||
					pager.getCurrentItem() == 170|| 
					pager.getCurrentItem() == 180||
					pager.getCurrentItem() == 190||
					pager.getCurrentItem() == 200||
					pager.getCurrentItem() == 210||
					pager.getCurrentItem() == 220||
					pager.getCurrentItem() == 230||
					pager.getCurrentItem() == 240||
					pager.getCurrentItem() == 250||
					pager.getCurrentItem() == 260||
					pager.getCurrentItem() == 270||
					pager.getCurrentItem() == 280||
					pager.getCurrentItem() == 290||
					pager.getCurrentItem() == 300||
					pager.getCurrentItem() == 310||
					pager.getCurrentItem() == 320||
					pager.getCurrentItem() == 330||
					pager.getCurrentItem() == 340||
					pager.getCurrentItem() == 350||
					pager.getCurrentItem() == 360||
					pager.getCurrentItem() == 370||
					pager.getCurrentItem() == 380||
					pager.getCurrentItem() == 390||
					pager.getCurrentItem() == 400||
					pager.getCurrentItem() == 410||
					pager.getCurrentItem() == 420||
					pager.getCurrentItem() == 430||
					pager.getCurrentItem() == 440) {
		        interstitial.loadAd(new AdRequest.Builder().build());
			}
		} else if (v == prev) {
			// ViewPager clamps the requested index to the valid range, so previous on index 0
			// stays on index 0.
			pager.setCurrentItem(pager.getCurrentItem() - 1);
			
		} else if (v == ivDownload) {
			// copyIMG runs synchronously here, so imageCopied is already set for this page when
			// the toast reads it.
			copyIMG();
			Toast.makeText(this, imageCopied ? "Download compalit" : "Downloading Fall",
					Toast.LENGTH_LONG).show();
			
			 interstitial.loadAd(new AdRequest.Builder().build());
		} else if (v == ivMoreApp) {
			try {
				// The market: scheme is tried first; when no activity can handle it the same store
				// page is opened through the web address instead.
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://developer?id=App+Lovers")));
			} catch (android.content.ActivityNotFoundException anfe) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/developer?id=App+Lovers")));
			}
		} else if (v == ivSetWall) {
			setWall();
			 interstitial.loadAd(new AdRequest.Builder().build());
		} else if (v == ivShare) {
			// The copy runs on a background thread inside the task, and sharing waits for
			// onPostExecute.
			new ShareImageTask().execute();
		} else if (v == ivRating) {
			String appPackageName = getPackageName(); // getPackageName() from
														// Context or Activity
														// object
			try {
				// Opens this app's own store page, using the same market-then-web fallback as the
				// more-apps button.
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + appPackageName)));
			} catch (android.content.ActivityNotFoundException anfe) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id="
								+ appPackageName)));
			}
		} else if (v == ivSearch) {
			searchCall();
		}
	}

	// setting the wall
	private void setWall() {
		// Screen size is read first so the wallpaper manager can be asked for a wallpaper with the
		// same dimensions as the display.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		AssetManager am = getAssets();

		try {
			// Reading the input in bufferdInputStream buf
			BufferedInputStream buf = new BufferedInputStream(
					am.open(imgName[pager.getCurrentItem()]));
			// Decode the data read by the bufferdInputStream to get a bitmap
			// data.
			Bitmap bitmap = BitmapFactory.decodeStream(buf);
			buf.close();

			int heightPixels = displayMetrics.heightPixels;
			int widthPixels = displayMetrics.widthPixels;
			/*
			 * Lod the wallpaper on the home screen by the size of the screenpex
			 * that's given by widthPixels and heightPixels
			 */
			wallpaperManager = WallpaperManager.getInstance(this);
			// Offset steps of 1.0 in both directions are set, then the desired size is suggested
			// before setBitmap applies the decoded image.
			wallpaperManager.setWallpaperOffsetSteps(1.0F, 1.0F);
			wallpaperManager.suggestDesiredDimensions(widthPixels,
					heightPixels);
			wallpaperManager.setBitmap(bitmap);
			Toast.makeText(this, "wallpaper has been set", Toast.LENGTH_LONG)
					.show();
		} catch (IOException e) {
			// Reached when the asset cannot be opened or the wallpaper cannot be set; the success
			// toast is then skipped.
			Toast.makeText(this, "wallpaper could not be set", Toast.LENGTH_LONG)
					.show();
			e.printStackTrace();
		}
	}

	// ---------------------coppeing the image to the sdcard----------------------
	private void copyIMG() {
		// The target is the external storage root plus the asset name, e.g. ".../Soccer (3).jpg"
		// for index 2. A file already at that path counts as copied and is not written again.
		File file = new File(Environment.getExternalStorageDirectory() + "/"
				+ imgName[pager.getCurrentItem()]);
		if (!file.exists()) {
			AssetManager assetManager = getAssets();
			try {
				InputStream in = assetManager.open(imgName[pager
						.getCurrentItem()]);
				OutputStream out = new FileOutputStream(
						Environment.getExternalStorageDirectory() + "/"
								+ imgName[pager.getCurrentItem()]);
				// This is true only when the whole stream was copied. An exception clears imageCopied
				// and removes the partly written file.
				imageCopied = copyFile(in, out);
				in.close();
				out.flush();
				out.close();
			} catch (Exception e) {
				imageCopied = false;
				file.delete();
				Log.e("tag", e.toString());
			}
		} else
			imageCopied = true;
	}

	// --------------------seraching the image-----------------------
	private void searchCall() {

		// custom dialog
		final Dialog dialog = new Dialog(this, R.style.TransparantBlackDialog);
		// The dialog cannot be cancelled, so it closes only when Go receives a number in range.
		View view = LayoutInflater.from(MainActivity.this).inflate(
				R.layout.serche, null);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		final EditText edt = (EditText) view.findViewById(R.id.editText);
		// Shows the valid one-based range, "1 to 150" with the current array size.
		edt.setHint("1 to " + imgName.length);
		dialog.show();

		Button btnGo = (Button) view.findViewById(R.id.btn_go);
		btnGo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Typed numbers are one-based: a value n from 1 to imgName.length dismisses the
				// dialog and moves to index n-1, so 25 opens index 24. Blank input and
				// out-of-range numbers leave the dialog open.
				if (edt.getText().toString().trim().length() > 0)
					if (1 <= Integer.valueOf(edt.getText().toString())
							&& imgName.length >= Integer.valueOf(edt.getText()
									.toString())) {
						dialog.dismiss();
						pager.setCurrentItem(Integer.valueOf(edt.getText()
								.toString()) - 1);
					}
			}
		});
	}

	// -----------copying the stream---------------
	private boolean copyFile(InputStream in, OutputStream out)
			throws IOException {
		// Copies in 1024-byte chunks until read returns -1. It returns true whenever the loop
		// finishes and passes any IOException to the caller, so its result separates finishing
		// from throwing.
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}

		return true;

	}

	/**
	 * Shows a blocking progress dialog, runs copyIMG off the main thread, then back on the main
	 * thread either shares the copied file or shows a failure toast, and dismisses the dialog in
	 * both cases.
	 */
	private class ShareImageTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(MainActivity.this, "",
					"Please Wait", true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			copyIMG();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (imageCopied) {
				// Clearing the flag means a later share only proceeds on a fresh successful
				// copyIMG result.
				imageCopied = false;
				Intent share = new Intent(Intent.ACTION_SEND);
				String root = Environment.getExternalStorageDirectory()
						.toString();
				share.setType("image/*");
				// The path is rebuilt from the current page in the same way copyIMG builds it,
				// then passed as a file Uri in EXTRA_STREAM through a chooser.
				File imageFile = new File(root,
						imgName[pager.getCurrentItem()]);
				Uri uri = Uri.fromFile(imageFile);

				share.putExtra(Intent.EXTRA_STREAM, uri);

				startActivity(Intent.createChooser(share, "Share Image!"));
			} else
				Toast.makeText(MainActivity.this, "Downloading Fall",
						Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();

		}
	}

	@Override
	public void onBackPressed() {
		// Two presses within three seconds are needed to exit; the first only arms the flag and
		// shows a toast.
		if (exit) {
			try {
				finish();
			} catch (Exception e) {
				finish();
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT)
					.show();
			exit = true;
			// Clears the flag after three seconds, so a later press starts the two-press sequence
			// again.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					exit = false;
				}
			}, 3 * 1000);

		}
	}
}
