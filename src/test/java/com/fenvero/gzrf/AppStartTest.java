/*
 * Starts the app's launcher activity, then follows each activity it starts for up to five hops.
 * When a screen starts nothing but has the guide's enter button, the test clicks it. The last
 * screen reached is treated as home. The test then waits for the banner and the ticker to fill,
 * drives frames until a banner slide rests with its caption shown, prints the screen's texts,
 * saves a PNG, and only then asserts the screen path. setUp points the app at the local server and
 * gives the location manager a fixed GPS fix.
 */
package com.fenvero.gzrf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as the README's start command runs it: launcher activity, splash, first-run
 * guide, home screen; prints what the home screen shows and saves it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AppStartTest {

    @Before
    public void setUp() {
        // Must come before anything else, because it sets the server address the app's requests
        // read.
        TestSupport.useStubServer();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Activity.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(26.5783);
        here.setLongitude(106.7135);
        // The fix is stamped with the current time.
        here.setTime(System.currentTimeMillis());
        // The provider is enabled before the position is published to the shadow location manager.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);
    }

    @Test
    public void startsThroughSplashAndGuideToHomeWithBannerAndTicker() throws Exception {
        // The first screen comes from the manifest's launcher entry, so the test follows whatever
        // the app declares rather than naming a class.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        List<String> path = new ArrayList<>();
        path.add(screen.getClass().getSimpleName());
        for (int step = 0; step < 5; step++) {
            // Each hop runs 2.5 s of main-looper time first, so delayed messages such as timed
            // screen switches fire before checking for a started activity.
            TestSupport.idleFor(2500);
            Intent next = shadowOf(screen).getNextStartedActivity();
            View enter = screen.findViewById(R.id.btn_guide_enter);
            if (next == null && enter != null) {
                enter.performClick();
                next = shadowOf(screen).getNextStartedActivity();
            }
            // Nothing started even after the click means this screen is final and is taken as
            // home.
            if (next == null) {
                break;
            }
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            path.add(screen.getClass().getSimpleName());
        }
        final Activity home = screen;
        final SliderLayout slider = (SliderLayout) home.findViewById(R.id.slider);
        boolean filled = TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // Holds once the slider shows any text and some visible text on the whole window
                // starts with a ticker prefix; a missing slider keeps it false until waitFor times
                // out.
                return slider != null && !visibleTexts(slider).isEmpty() && hasTicker(visibleTexts(home.getWindow().getDecorView()));
            }
        });
        // Runs even when waiting timed out, and report comes before the assertions, so the
        // printout and picture are produced when the test fails too.
        showBannerSlide(slider);
        report(home, path);

        assertEquals("[SplashActivity, GuideActivity, MainActivity]", path.toString());
        assertTrue("banner and ticker filled from the stand-in server", filled);
    }

    private static boolean hasTicker(List<String> texts) {
        for (String t : texts) {
            // The ticker is recognised only by these four bracketed prefixes at the start of a
            // text.
            if (t.startsWith("[省办]") || t.startsWith("[基层]") || t.startsWith("[省外]") || t.startsWith("[通知公告]")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the main looper with its clock moving, and draws each frame as a device would (the
     * slider's paging scrolls while drawing; Picasso's deferred loads wait for layout), until the
     * banner rests on a slide whose cover and caption show.
     */
    private static void showBannerSlide(SliderLayout slider) throws InterruptedException {
        ViewPagerEx pager = (ViewPagerEx) slider.findViewById(R.id.daimajia_slider_viewpager);
        View root = slider.getRootView();
        // Bitmap.createBitmap rejects a zero width or height, so the root must already be laid
        // out.
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // At most 200 rounds of 50 ms looper time plus 20 ms real sleep, about 10 s of looper
        // time; the loop stops early once a slide shows.
        for (int step = 0; step < 200 && !slideShown(pager); step++) {
            TestSupport.idleFor(50);
            root.draw(frame);
            // The real sleep gives work on other threads time to progress between frames.
            Thread.sleep(20);
        }
    }

    private static boolean slideShown(ViewPagerEx pager) {
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            ImageView cover = (ImageView) page.findViewById(R.id.daimajia_slider_image);
            View caption = page.findViewById(R.id.description_layout);
            // A page is in view when its left edge equals the pager's scroll offset. The slide
            // also needs a loaded cover drawable and a shown caption whose slide-up animation has
            // finished at translation 0.
            if (page.getLeft() == pager.getScrollX() && pager.getWidth() > 0 && cover != null
                    && cover.getDrawable() != null && caption != null && caption.isShown()
                    && caption.getTranslationY() == 0) {
                return true;
            }
        }
        return false;
    }

    private static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees add
        // nothing.
        if (!view.isShown()) {
            return texts;
        }
        // Texts are collected depth-first in child order, and empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(visibleTexts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    private static void report(Activity screen, List<String> path) throws IOException {
        View title = screen.findViewById(R.id.tv_header_title);
        // Screens without tv_header_title fall back to text_title; when neither exists the title
        // prints empty.
        if (title == null) {
            title = screen.findViewById(R.id.text_title);
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("screens: " + path);
        System.out.println("showing: " + screen.getClass().getName());
        System.out.println("title:   " + (title instanceof TextView ? ((TextView) title).getText() : ""));
        System.out.println("texts:   " + visibleTexts(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and mkdirs creates target when
        // missing.
        File out = new File("target/screen.png");
        out.getParentFile().mkdirs();
        FileOutputStream os = new FileOutputStream(out);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();
        System.out.println("picture: " + out.getAbsolutePath());
    }
}
