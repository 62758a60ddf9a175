/*
 * Runs the home flows from HomeActivity against the database: building a home, joining by key or
 * QR scan, sharing the key, leaving, and the bottom menu. Helpers open the no-home sheet or the
 * members dialog and tap its entries. The assert helpers check the current fragment in root_layout
 * and each stored record a membership writes or clears. The key of a new home is read back from
 * the user's record, so the tests never need to know how the app makes keys.
 */
package com.cyreren.marek.cyreren;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyreren.marek.cyreren.activity.CaptureActivityPortrait;
import com.cyreren.marek.cyreren.activity.HomeActivity;
import com.cyreren.marek.cyreren.activity.ShareHomeActivity;
import com.cyreren.marek.cyreren.fragment.HomeActiveFragment;
import com.cyreren.marek.cyreren.fragment.HomeFragment;
import com.cyreren.marek.cyreren.fragment.IssueFragment;
import com.cyreren.marek.cyreren.fragment.NoHomeFragment;
import com.cyreren.marek.cyreren.fragment.ProfileFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue #6: build, join (key, QR code), share and leave a home, and the bottom menu. */
public class HomeJobsTest extends JobSupport {

    /**
     * A user with no home gets NoHomeFragment. Tapping its layout shows a sheet with three
     * entries: new home, join by key and join by QR code.
     */
    @Test
    public void userWithoutHomeSeesNoHomeScreenAndItsSheet() {
        HomeActivity home = startAs("Ann", "ann@home.com");
        assertTrue(screen(home) instanceof NoHomeFragment);

        click(home.findViewById(R.id.no_home_layout));
        Dialog sheet = lastDialog();
        assertTrue(sheet.isShowing());
        assertNotNull(sheet.findViewById(R.id.no_home_new));
        assertNotNull(sheet.findViewById(R.id.no_home_join_key));
        assertNotNull(sheet.findViewById(R.id.no_home_join_qr));
    }

    @Test
    public void newHomeIsBuiltAndShown() {
        HomeActivity home = startAs("Ann", "ann@home.com");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // buildHome returns the key stored in the user's record, which the app generated.
        String key = buildHome(home);

        assertEquals("New Home Built", lastToast());
        assertMember(key, uid, "Ann");
        assertHomeScreen(home, key);
    }

    @Test
    public void joinByKeyAndWrongKey() {
        HomeActivity first = startAs("Ann", "ann@home.com");
        String key = buildHome(first);

        // signedIn returns the uid of the second account it signs in.
        String uid = signedIn("Bob", "bob@home.com");
        HomeActivity home = start(HomeActivity.class);

        // A key containing '.' cannot name a Firebase path segment, and a key naming no home
        // matches nothing. Both get "Wrong Key" and write nothing: no home is created under the
        // missing key, the user keeps hasHome false and an empty homeKey, and the real home keeps
        // its one member.
        joinByKey(home, "home.one");
        assertEquals("Wrong Key", lastToast());
        joinByKey(home, "no-such-home");
        assertEquals("Wrong Key", lastToast());
        assertNull(read("homes/no-such-home").getValue());
        assertFalse(read("users/" + uid + "/hasHome").getValue(Boolean.class));
        assertEquals("", read("users/" + uid + "/homeKey").getValue());
        assertEquals(1, read("homes/" + key + "/home/users").getChildrenCount());
        assertTrue(screen(home) instanceof NoHomeFragment);

        // The real key adds the second user, so the home now has two members.
        joinByKey(home, key);
        assertEquals("Welcome Home", lastToast());
        assertMember(key, uid, "Bob");
        assertEquals(2, read("homes/" + key + "/home/users").getChildrenCount());
        assertHomeScreen(home, key);
    }

    @Test
    public void joinByScanningQrCode() {
        HomeActivity first = startAs("Ann", "ann@home.com");
        String key = buildHome(first);

        String uid = signedIn("Bob", "bob@home.com");
        HomeActivity home = start(HomeActivity.class);

        // a scan that ends without a code joins nothing
        ShadowActivity.IntentForResult scan = startScan(home);
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_CANCELED, new Intent());
        idle();
        assertFalse(read("users/" + uid + "/hasHome").getValue(Boolean.class));
        assertEquals(1, read("homes/" + key + "/home/users").getChildrenCount());
        assertTrue(screen(home) instanceof NoHomeFragment);

        scan = startScan(home);
        // These are the zxing scanner's result extras: SCAN_RESULT holds the decoded text and
        // SCAN_RESULT_FORMAT its format.
        Intent answer = new Intent().putExtra("SCAN_RESULT", key).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, answer);
        idle();
        assertEquals("Welcome Home", lastToast());
        assertMember(key, uid, "Bob");
        assertHomeScreen(home, key);
    }

    @Test
    public void shareShowsKeyAndQrCodeAndSendsKey() throws Exception {
        HomeActivity home = startAs("Ann", "ann@home.com");
        String key = buildHome(home);

        click(home.findViewById(R.id.toolbar_home_members));
        click(lastDialog().findViewById(R.id.home_share));
        // The share screen is reached through the members toolbar button and the home_share entry
        // of its dialog.
        ShareHomeActivity share = next(home, ShareHomeActivity.class);

        assertEquals(key, ((TextView) share.findViewById(R.id.share_code)).getText().toString());
        // The QR bitmap is 200 by 200. Decoding its pixels with zxing's QRCodeReader must give
        // back exactly the home key.
        Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.share_qr)).getDrawable()).getBitmap();
        assertEquals(200, qr.getWidth());
        assertEquals(200, qr.getHeight());
        // getPixels writes ARGB ints row by row with a stride of 200, the layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[200 * 200];
        qr.getPixels(pixels, 0, 200, 0, 0, 200, 200);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, pixels)));
        assertEquals(key, new QRCodeReader().decode(image).getText());

        // The share button sends the key as plain text through ACTION_SEND.
        click(share.findViewById(R.id.share_button));
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals(key, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void leaveAfterConfirmationAndLastMemberDeletesHome() {
        HomeActivity ann = startAs("Ann", "ann@home.com");
        String annUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        String key = buildHome(ann);

        String uid = signedIn("Bob", "bob@home.com");
        HomeActivity home = start(HomeActivity.class);
        joinByKey(home, key);

        // cancel changes nothing
        AlertDialog confirm = askToLeave(home);
        // Cancelling leaves the second user a full member, still on the home screen.
        click(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertMember(key, uid, "Bob");
        assertHomeScreen(home, key);

        // Bob leaves: his entries go, Ann's and the home stay
        confirm = askToLeave(home);
        // Confirming removes only the leaving user's entries. The remaining member's usersKey
        // entry shows that the home is still there.
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertNotMember(key, uid);
        assertTrue(screen(home) instanceof NoHomeFragment);
        assertEquals(annUid, read("homes/" + key + "/home/usersKey/" + annUid).getValue());

        // the last member leaves: the home is deleted
        FirebaseAuth.getInstance().signInWithEmailAndPassword("ann@home.com", "secret1");
        idle();
        HomeActivity again = start(HomeActivity.class);
        assertHomeScreen(again, key);
        // When the last member leaves, the whole homes/<key> node is deleted.
        click(askToLeave(again).getButton(DialogInterface.BUTTON_POSITIVE));
        assertNotMember(key, annUid);
        assertNull(read("homes/" + key).getValue());
        assertTrue(screen(again) instanceof NoHomeFragment);
    }

    /**
     * Each screen has its own toolbar option button: empty, home, issue and profile. The menu
     * dialog it opens swaps the fragment in root_layout and then closes.
     */
    @Test
    public void bottomMenuPutsEachScreenInPlace() {
        HomeActivity home = startAs("Ann", "ann@home.com");
        click(home.findViewById(R.id.toolbar_empty_option));
        click(lastDialog().findViewById(R.id.menu_home));
        assertTrue(screen(home) instanceof NoHomeFragment);
        assertFalse(lastDialog().isShowing());

        String key = buildHome(home);
        click(home.findViewById(R.id.toolbar_home_option));
        click(lastDialog().findViewById(R.id.menu_issues));
        assertTrue(screen(home) instanceof IssueFragment);
        assertFalse(lastDialog().isShowing());

        click(home.findViewById(R.id.toolbar_issue_option));
        click(lastDialog().findViewById(R.id.menu_profile));
        assertTrue(screen(home) instanceof ProfileFragment);

        click(home.findViewById(R.id.toolbar_profile_option));
        click(lastDialog().findViewById(R.id.menu_home));
        assertHomeScreen(home, key);
        // The pages belong to the home screen and go with it: none is left behind.
        assertEquals(1, home.getSupportFragmentManager().getFragments().size());
    }

    // ---- helpers ----

    private static HomeActivity startAs(String name, String email) {
        // The user must be signed in before HomeActivity starts, because home loads that user's
        // data.
        signedIn(name, email);
        return start(HomeActivity.class);
    }

    private static Fragment screen(HomeActivity home) {
        // The current screen is whichever fragment fills root_layout.
        return home.getSupportFragmentManager().findFragmentById(R.id.root_layout);
    }

    /** Taps the "no home" screen, then "new home"; returns the user's new home key. */
    private static String buildHome(HomeActivity home) {
        // The "new home" entry is on the no-home sheet, so the user must have no home when this is
        // called.
        click(home.findViewById(R.id.no_home_layout));
        click(lastDialog().findViewById(R.id.no_home_new));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        return (String) read("users/" + uid + "/homeKey").getValue();
    }

    private static void joinByKey(HomeActivity home, String key) {
        // The join dialog is the next one shown after the sheet, so lastDialog returns it.
        click(home.findViewById(R.id.no_home_layout));
        click(lastDialog().findViewById(R.id.no_home_join_key));
        Dialog join = lastDialog();
        type(join.findViewById(R.id.join_home_key), key);
        click(join.findViewById(R.id.join_home_button));
    }

    private static ShadowActivity.IntentForResult startScan(HomeActivity home) {
        click(home.findViewById(R.id.no_home_layout));
        click(lastDialog().findViewById(R.id.no_home_join_qr));
        // The QR entry must start an activity for a result. It has to target
        // CaptureActivityPortrait with the zxing SCAN action and IntentIntegrator's request code,
        // so that receiveResult reaches the handler for that request.
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertNotNull("no scanner was opened", scan);
        assertEquals(CaptureActivityPortrait.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        return scan;
    }

    private static AlertDialog askToLeave(HomeActivity home) {
        // Returns the confirmation that home_leave in the members dialog shows.
        click(home.findViewById(R.id.toolbar_home_members));
        click(lastDialog().findViewById(R.id.home_leave));
        return (AlertDialog) lastDialog();
    }

    private static void assertMember(String key, String uid, String name) {
        // A membership is written in five places: the name under users, the uid under usersKey, a
        // stats entry with finishedTasks 0 (a Long), and the user's own homeKey and hasHome.
        String home = "homes/" + key + "/home/";
        assertEquals(name, read(home + "users/" + uid).getValue());
        assertEquals(uid, read(home + "usersKey/" + uid).getValue());
        DataSnapshot stats = read(home + "stats/" + uid);
        assertEquals(name, stats.child("name").getValue());
        assertEquals(key, stats.child("homeKey").getValue());
        assertEquals(0L, stats.child("finishedTasks").getValue());
        assertEquals(key, read("users/" + uid + "/homeKey").getValue());
        assertTrue(read("users/" + uid + "/hasHome").getValue(Boolean.class));
    }

    private static void assertNotMember(String key, String uid) {
        // The opposite of assertMember: all three home entries are gone, homeKey is "" and hasHome
        // is false.
        String home = "homes/" + key + "/home/";
        assertNull(read(home + "users/" + uid).getValue());
        assertNull(read(home + "usersKey/" + uid).getValue());
        assertNull(read(home + "stats/" + uid).getValue());
        assertEquals("", read("users/" + uid + "/homeKey").getValue());
        assertFalse(read("users/" + uid + "/hasHome").getValue(Boolean.class));
    }

    /**
     * The home screen is a HomeFragment whose "key" argument is the home key. Its pager has three
     * pages and starts on page 0.
     */
    private static void assertHomeScreen(HomeActivity home, String key) {
        Fragment shown = screen(home);
        assertTrue("home screen expected, got " + shown, shown instanceof HomeFragment);
        assertEquals(key, shown.getArguments().getString("key"));
        ViewPager pager = home.findViewById(R.id.home_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue("no active issues page in the pager", hasActivePage(home));
    }

    /** The pager shows its first page, the active issues. */
    private static boolean hasActivePage(HomeActivity home) {
        // Searches the home screen's child fragments for an active-issues fragment whose view sits
        // directly in the pager. A fragment whose view is not in the pager does not count, and the
        // method returns false when none matches.
        ViewPager pager = home.findViewById(R.id.home_pager);
        for (Fragment fragment : screen(home).getChildFragmentManager().getFragments()) {
            if (fragment instanceof HomeActiveFragment && fragment.getView() != null
                    && fragment.getView().getParent() == pager) return true;
        }
        return false;
    }
}
