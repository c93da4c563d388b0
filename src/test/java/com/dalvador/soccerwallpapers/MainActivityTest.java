/*
 * Robolectric tests drive MainActivity through its buttons, pager, search dialog and back key,
 * then check the pager position, page labels, toasts, started intents, files in external storage
 * and the wallpaper set. Each test builds its own activity through the helpers, and click() idles
 * the main looper so posted work is done before the asserts. Interstitials are counted from the
 * log lines the InterstitialAd stub writes. Failures are forced by pointing external storage at a
 * folder that does not exist. Tests that share run AsyncTask work inline on the calling thread.
 */
package com.dalvador.soccerwallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() takes the activity through create, start, post-create, resume and visible, so its
     * views are laid out and the pager's first pages exist before a test touches them.
     */
    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static ViewPager pager(Activity activity) {
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    /**
     * Finds a page's fragment by the tag FragmentPagerAdapter gives it, built from the pager id
     * and the page index. Only pages the pager has already created are found; for any other index
     * findFragmentByTag returns null and getView throws a NullPointerException.
     */
    private static View page(MainActivity activity, int index) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + index).getView();
    }

    /**
     * Idling runs whatever the click posted, such as page changes, dialogs and toasts, so the
     * caller can assert right after. Tests that must see a state before posted work runs call
     * performClick directly instead.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each show() of the stub writes one line under this tag, so the size is the number of
     * interstitials shown so far in the test; the log is read and never cleared here.
     */
    private static int interstitialsShown() {
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    private static Bitmap asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void launcherStartShowsFirstPage() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent is the one the launcher would use. The label "1/150" is page number
        // over page count.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(0, pager(activity).getCurrentItem());
        assertEquals("1/150", ((TextView) page(activity, 0).findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void pagesComeBackWhenTheSystemRestoresTheAppInANewProcess() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        Bundle saved = new Bundle();
        // The lifecycle calls run in the same order as when the system saves state before killing
        // the activity, so the bundle holds the fragment state the restore reads.
        first.pause().saveInstanceState(saved).stop().destroy();
        // A new process starts with no static state.
        ReflectionHelpers.setStaticField(EditorFragment.class, "context", null);
        // setup(saved) hands the bundle to onCreate, so the pager's fragments are recreated from
        // saved state with EditorFragment's static field already null.
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        assertEquals("1/150", ((TextView) page(restored, 0).findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void pageShowsItsAssetScaledToDisplayUnderItsLabel() throws Exception {
        MainActivity activity = launch();
        click(activity, R.id.next);
        click(activity, R.id.next);
        View page = page(activity, 2);
        // Index i shows asset "Soccer (i+1).jpg" under label "(i+1)/150", so index 2 gives "Soccer
        // (3).jpg" and "3/150".
        assertEquals("3/150", ((TextView) page.findViewById(R.id.text)).getText().toString());
        Bitmap shown = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.imag)).getDrawable()).getBitmap();
        DisplayMetrics display = activity.getResources().getDisplayMetrics();
        assertEquals(display.widthPixels, shown.getWidth());
        // The image fills the display width and the display height less 120 pixels.
        assertEquals(display.heightPixels - 120, shown.getHeight());
        // The middle pixel of the scaled image is compared with the asset's pixel at (45, 80),
        // which ties the shown bitmap to this asset.
        assertEquals(asset("Soccer (3).jpg").getPixel(45, 80), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void nextAndPreviousMoveOnePageAndEveryTenthPageShowsAnInterstitial() {
        MainActivity activity = launch();
        click(activity, R.id.next);
        assertEquals(1, pager(activity).getCurrentItem());
        click(activity, R.id.previous);
        assertEquals(0, pager(activity).getCurrentItem());
        // Jumps straight to index 8 without the buttons, so the two clicks below go from 8 to 9
        // and from 9 to 10.
        pager(activity).setCurrentItem(8);
        click(activity, R.id.next);
        // Zero here also covers the moves to 1 and back to 0 above, so none of them showed an
        // interstitial.
        assertEquals(0, interstitialsShown());
        click(activity, R.id.next);
        assertEquals(10, pager(activity).getCurrentItem());
        assertEquals(1, interstitialsShown());
    }

    @Test
    public void searchMovesToTheGivenPageAndIgnoresNumbersOutOfRange() {
        MainActivity activity = launch();
        click(activity, R.id.search);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = (EditText) dialog.findViewById(R.id.editText);
        assertEquals("1 to 150", field.getHint().toString());
        // An empty field and the numbers just outside 1 to 150 must leave the pager on index 0 and
        // keep the dialog open for another try.
        for (String wrong : new String[] {"", "0", "151"}) {
            field.setText(wrong);
            dialog.findViewById(R.id.btn_go).performClick();
            assertEquals(0, pager(activity).getCurrentItem());
            assertTrue(dialog.isShowing());
        }
        field.setText("25");
        dialog.findViewById(R.id.btn_go).performClick();
        // Page number 25 is pager index 24, and a valid number also dismisses the dialog.
        assertEquals(24, pager(activity).getCurrentItem());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void downloadCopiesTheShownImageToExternalStorage() throws Exception {
        MainActivity activity = launch();
        click(activity, R.id.next);
        click(activity, R.id.actionbar_imageView_menu_download);
        // After one Next the shown page is index 1, so the copy is "Soccer (2).jpg" at the root of
        // external storage under the asset's own name.
        File saved = new File(Environment.getExternalStorageDirectory(), "Soccer (2).jpg");
        try (InputStream in = activity.getAssets().open("Soccer (2).jpg")) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
        assertEquals("Download compalit", ShadowToast.getTextOfLatestToast());
        assertEquals(1, interstitialsShown());

        // With storage pointed at a folder that does not exist, the second copy fails and must
        // give the failure toast.
        ShadowEnvironment.setExternalStorageDirectory(new File(activity.getCacheDir(), "missing").toPath());
        click(activity, R.id.actionbar_imageView_menu_download);
        assertEquals("Downloading Fall", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setWallpaperGivesTheShownImageAtDisplaySize() throws Exception {
        MainActivity activity = launch();
        // getInstance comes first because it fills WallpaperManager's static sGlobals, which is
        // read next.
        WallpaperManager wallpaper = WallpaperManager.getInstance(activity);
        // The host's wallpaper service keeps no size hints, so they are caught on their way to it.
        Object globals = ReflectionHelpers.getStaticField(WallpaperManager.class, "sGlobals");
        Object service = ReflectionHelpers.getField(globals, "mService");
        int[] hints = new int[2];
        // A dynamic proxy replaces the service object. It implements all of the service's
        // interfaces, records the width and height passed to setDimensionHints, and passes every
        // other call on to the real service. It must be in place before the click below.
        ReflectionHelpers.setField(globals, "mService", Proxy.newProxyInstance(service.getClass().getClassLoader(),
                service.getClass().getInterfaces(), (proxy, method, args) -> {
                    if (method.getName().equals("setDimensionHints")) {
                        hints[0] = (int) args[0];
                        hints[1] = (int) args[1];
                        return null;
                    }
                    return method.invoke(service, args);
                }));
        click(activity, R.id.next);
        click(activity, R.id.actionbar_imageView_menu_satWall);
        assertEquals("wallpaper has been set", ShadowToast.getTextOfLatestToast());
        Bitmap set = shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // sameAs compares size and every pixel, so the wallpaper is the unscaled asset of index 1.
        // The display size reaches the system only as the hints.
        assertTrue(asset("Soccer (2).jpg").sameAs(set));
        DisplayMetrics display = activity.getResources().getDisplayMetrics();
        assertArrayEquals(new int[] {display.widthPixels, display.heightPixels}, hints);
        assertEquals(1, interstitialsShown());
    }

    @Test
    public void shareSavesTheImageBehindAProgressDialogThenOffersIt() {
        // Background work then runs at once on the calling thread, while the result is still
        // posted to the main looper, so the task's start and end can be checked apart.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = launch();
        // No idle after the click, so the dialog can be seen while the task's result is still
        // queued.
        activity.findViewById(R.id.actionbar_imageView_menu_share).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Image!", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the ACTION_SEND intent. Its stream is a file Uri of the copy just
        // saved, and index 0 gives "Soccer (1).jpg".
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        File saved = new File(Environment.getExternalStorageDirectory(), "Soccer (1).jpg");
        assertTrue(saved.isFile());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareReportsAFailedCopyAndOffersNothing() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Storage is redirected before launch, so the share's copy fails.
        ShadowEnvironment.setExternalStorageDirectory(
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing").toPath());
        MainActivity activity = launch();
        click(activity, R.id.actionbar_imageView_menu_share);
        assertEquals("Downloading Fall", ShadowToast.getTextOfLatestToast());
        // Null means neither a chooser nor any other activity was started after the failure.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Clicks one button twice on the same activity. The first click must open the market Uri; once
     * no app handles that Uri, the second must fall back to the web Uri.
     */
    private static void assertStoreLink(int button, String market, String web) {
        MainActivity activity = launch();
        click(activity, button);
        // By default Robolectric records every started intent whether or not anything could handle
        // it, so the market intent goes through.
        assertEquals(Uri.parse(market), shadowOf(activity).getNextStartedActivity().getData());

        // From here startActivity throws ActivityNotFoundException for intents nothing resolves.
        // The market Uri has no resolver, while the web intent is given an empty ResolveInfo so it
        // does resolve.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(browse, new ResolveInfo());
        click(activity, button);
        assertEquals(Uri.parse(web), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void moreAppsOpensTheStoreOrElseTheWebPage() {
        assertStoreLink(R.id.actionbar_imageView_menu_moreApp, "market://developer?id=App+Lovers",
                "http://play.google.com/store/apps/developer?id=App+Lovers");
    }

    @Test
    public void rateOpensTheStoreOrElseTheWebPage() {
        assertStoreLink(R.id.actionbar_imageView_menu_appRating,
                "market://details?id=com.dalvador.soccerwallpapers",
                "http://play.google.com/store/apps/details?id=com.dalvador.soccerwallpapers");
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() {
        MainActivity activity = launch();
        activity.onBackPressed();
        assertEquals("Press Back again to Exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Letting three seconds pass ends the window, so the next press counts as a first press
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Clearing the recorded toasts makes the assertion below prove that a new toast was shown.
        ShadowToast.reset();
        activity.onBackPressed();
        assertEquals("Press Back again to Exit.", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        // A second press inside the window finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
