/*
 * Robolectric tests for four separate parts of the app, each run after setUp resets singletons and
 * sets up the phone state. The back-press dialog is driven through its cancel, share and quit
 * buttons, and share() reads the share text from the chooser intent that the activity starts. The
 * pager's item 4 is attached by hand so its card can be read. Binder proxies for two maps delegate
 * interfaces are pointed at Remote, which records every transaction. The overlay view is drawn
 * into a bitmap through its parent, once before a touch and once after.
 */
package com.fenvenix;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvenix.act.M1Activity;
import com.fenvenix.gmap.GMapOverlayView;
import com.fenvenix.model.ScreenPoint;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.model.internal.BitmapDescriptorFactoryDelegateStub;
import com.google.android.gms.maps.model.internal.IPolylineDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10, 12, 13 and 14: back dialog, pager fallback card, maps binder proxies, overlay arrows. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {
    @Before
    public void setUp() throws Exception {
        // Runs before every test and before any activity or view is built, so each test starts
        // from the same app state.
        AppTestSupport.resetSingletons();
        AppTestSupport.phoneState();
    }

    @Test
    public void backDialogCancelsSharesByLocaleAndQuits() {
        M1Activity main = AppTestSupport.startMain().get();
        // The first back press opens the quit dialog. Cancel must hide it without ending the
        // process, so the kill checked at the end can only come from the quit button.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_button_app_quit_cancel).performClick();
        assertFalse(dialog.isShowing());

        // share() and the quit click act on the dialog captured after the first press, so this
        // second press must show that same instance again.
        main.onBackPressed();
        // The share text follows the default locale at the moment of the click, so changing the
        // locale between two clicks gives the English message and then the Korean one.
        Locale.setDefault(Locale.ENGLISH);
        assertTrue(share(main, dialog).startsWith("Please join us"));
        Locale.setDefault(Locale.KOREAN);
        assertTrue(share(main, dialog).startsWith("신종코로나 확산방지에"));

        dialog.findViewById(R.id.dialog_button_app_quit).performClick();
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** Share's text, from the ACTION_SEND intent inside the chooser it starts. */
    private static String share(M1Activity main, Dialog dialog) {
        dialog.findViewById(R.id.btnshare).performClick();
        // The click starts a chooser, not the send intent itself; the ACTION_SEND intent sits
        // inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void pagerFallbackIsACardShowingItsPosition() {
        M1Activity main = AppTestSupport.startMain().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // The pager never attaches this fragment, so it is added to the content view and committed
        // synchronously; without that, getView() would be null.
        Fragment card = ((FragmentPagerAdapter) pager.getAdapter()).getItem(4);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
        // The card's text comes from its position: item 4 gives "CARD 4".
        assertEquals("CARD 4", ((TextView) card.getView().findViewById(R.id.textView)).getText().toString());
    }

    /** A remote side: checks the token, records code and arguments, answers with a binder or 7. */
    private static class Remote extends Binder {
        /**
         * Descriptor expected at the head of every parcel. enforceInterface throws when the proxy
         * wrote a different one.
         */
        final String token;
        /**
         * Transaction codes in arrival order, each followed by the argument read for it, if any.
         */
        final List<Object> calls = new ArrayList<Object>();
        /**
         * When set, this is written as the reply's binder; while null, every reply carries the int
         * 7.
         */
        IBinder answer;

        Remote(String token) {
            this.token = token;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // The descriptor must be consumed first, because the proxy writes it before the
            // arguments; otherwise the reads below would be misaligned.
            data.enforceInterface(token);
            calls.add(code);
            // Code 5 carries a float and code 15 a binder. Recording them shows exactly what the
            // proxy marshalled.
            if (code == 5) calls.add(data.readFloat());
            if (code == 15) calls.add(data.readStrongBinder());
            // The no-exception header comes before the result, because the proxy reads the
            // exception status first.
            reply.writeNoException();
            if (answer != null) reply.writeStrongBinder(answer);
            else reply.writeInt(7);
            return true;
        }
    }

    @Test
    public void mapsDelegatesAreLocalOrProxied() {
        String factory = "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate";
        Remote remote = new Remote(factory);
        remote.answer = new Binder();
        // defaultMarkerWithHue(2.5f) sends code 5 with the hue. The wrapper it returns must hold
        // exactly the binder the remote answered with.
        assertSame(remote.answer, BitmapDescriptorFactoryDelegateStub.asInterface(remote).defaultMarkerWithHue(2.5f).asBinder());
        assertEquals(Arrays.<Object>asList(5, 2.5f), remote.calls);

        Remote line = new Remote("com.google.android.gms.maps.model.internal.IPolylineDelegate");
        IPolylineDelegate proxy = IPolylineDelegate.Stub.asInterface(line);
        // With no answer set, hashCodeRemote (code 16) reads back 7. equalsRemote then sends code
        // 15 with the proxy's binder, which is the Remote itself, and the non-zero 7 reads as
        // true.
        assertEquals(7, proxy.hashCodeRemote());
        assertTrue(proxy.equalsRemote(proxy));
        assertEquals(Arrays.<Object>asList(16, 15, line), line.calls);

        // A local implementation: once attachInterface registers it under the factory descriptor,
        // asInterface returns the object itself instead of a proxy.
        BitmapDescriptorFactoryDelegateStub local = new BitmapDescriptorFactoryDelegateStub() {
            public IObjectWrapper defaultMarkerWithHue(float hue) {
                return null;
            }
        };
        local.attachInterface(local, factory);
        assertSame(local, BitmapDescriptorFactoryDelegateStub.asInterface(local));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void overlayDrawsArrowsUntilTouched() {
        GMapOverlayView view = new GMapOverlayView(RuntimeEnvironment.getApplication());
        // A 160 px segment gets an arrow; the next one, 40 px long, is too short for one.
        view.setDrawlist(Arrays.asList(at(20, 100), at(180, 100), at(180, 60)));
        FrameLayout screen = new FrameLayout(RuntimeEnvironment.getApplication()); // drawn through its parent, as on screen
        screen.addView(view);
        // Exact 200x200 specs make the view match the bitmaps that draw() creates.
        screen.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 200, 200);
        Bitmap drawn = draw(view);
        // Points (160,100) and (100,100) lie on the first segment, from (20,100) to (180,100).
        // Point (180,70) lies on the short vertical segment and must stay transparent.
        assertNotEquals(0, drawn.getPixel(160, 100));
        assertNotEquals(0, drawn.getPixel(100, 100));
        assertEquals(0, drawn.getPixel(180, 70));

        // A single down event inside the view is enough: the next frame equals a fresh, fully
        // transparent bitmap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertTrue(draw(view).sameAs(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
    }

    /**
     * The view must already have a parent that is a View. The bitmap starts fully transparent, so
     * any non-zero pixel came from this draw.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        ((View) view.getParent()).draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Only the position is set; every other ScreenPoint field keeps its default.
     */
    private static ScreenPoint at(int x, int y) {
        ScreenPoint p = new ScreenPoint();
        p.position = new Point(x, y);
        return p;
    }
}
