/*
 * Builds home "home1" by writing its records straight into the database, then drives the real
 * screens by taps and checks both what the screens show and what lands under HOME. member() has to
 * run before home(), because the screens read the signed-in user and the home records when they
 * start. Each member() call signs in a new account, so the member created last is the current
 * user. UploadActivity results are answered by pick(), and the full-screen image is reached
 * through fullView().
 */
package com.cyreren.marek.cyreren;

import android.app.Activity;
import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyreren.marek.cyreren.activity.AddRoomActivity;
import com.cyreren.marek.cyreren.activity.ArchiveIssueActivity;
import com.cyreren.marek.cyreren.activity.HomeActivity;
import com.cyreren.marek.cyreren.activity.ImageViewActivity;
import com.cyreren.marek.cyreren.activity.IssueActivity;
import com.cyreren.marek.cyreren.activity.MyHomeActivity;
import com.cyreren.marek.cyreren.activity.UploadActivity;
import com.cyreren.marek.cyreren.data.Data;
import com.cyreren.marek.cyreren.model.Issue;
import com.cyreren.marek.cyreren.model.Status;
import com.cyreren.marek.cyreren.model.Type;
import com.cyreren.marek.cyreren.model.UserStats;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: my home (members, rooms, location), home stats, profile photo and issue photos. */
public class MyHomeJobsTest extends JobSupport {

    private static final String KEY = "home1";
    /**
     * The trailing slash lets helpers append a child name directly, so HOME + "rooms" becomes
     * "homes/home1/home/rooms".
     */
    private static final String HOME = "homes/" + KEY + "/home/";

    /** A signed-in member of home KEY with that many finished tasks; returns the uid. */
    private static String member(String name, String email, int finished) {
        // Builds the records a member of KEY has: name and uid under the home's users and usersKey
        // maps, a stats entry whose finished count feeds the pie chart, and homeKey/hasHome on the
        // user's own record.
        String uid = signedIn(name, email);
        write(HOME + "users/" + uid, name);
        write(HOME + "usersKey/" + uid, uid);
        write(HOME + "stats/" + uid, new UserStats(name, KEY, finished));
        write("users/" + uid + "/homeKey", KEY);
        write("users/" + uid + "/hasHome", true);
        return uid;
    }

    private static HomeActivity home() {
        return start(HomeActivity.class);
    }

    private static MyHomeActivity openMyHome(HomeActivity home) {
        // The members toolbar button opens a dialog; its my-home entry records the intent that
        // next() then launches.
        click(home.findViewById(R.id.toolbar_home_members));
        click(lastDialog().findViewById(R.id.home_my_home));
        return next(home, MyHomeActivity.class);
    }

    /** Picks an entry of the bottom menu from the home screen. */
    private static void menu(HomeActivity home, int entry) {
        // The options button opens a dialog, and the entry with the given id is tapped in it.
        click(home.findViewById(R.id.toolbar_home_option));
        click(lastDialog().findViewById(entry));
    }

    private static boolean shows(View view) {
        return view.getVisibility() == View.VISIBLE;
    }


    /** The model Glide was last asked to show in the image view. */
    private static Object shown(View image) throws Exception {
        // Expects the view's tag to hold the image request; getDeclaredField finds "model" only if
        // the request's own class declares it, and otherwise throws NoSuchFieldException.
        Object request = image.getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    private static View at(RecyclerView list, int row, int id) {
        // getChildAt indexes the rows laid out at the moment, not adapter positions, so after
        // scrolling row 0 is whichever item is first on screen.
        return list.getChildAt(row).findViewById(id);
    }

    /** What the full-screen image view, opened last from the given screen, shows. */
    private static Object fullView(Activity from) throws Exception {
        return shown(next(from, ImageViewActivity.class).findViewById(R.id.image_view_image));
    }

    /** The values of the children stored at path, in order. */
    private static List<Object> values(String path) {
        List<Object> values = new ArrayList<>();
        // Children come back in the snapshot's key order; for example, after r2 is removed, r1 and
        // r3 give Kitchen then Garage.
        for (DataSnapshot child : read(path).getChildren()) values.add(child.getValue());
        return values;
    }

    /** Clicks the view and returns the screen it opened, or null. */
    private static Intent opened(View view) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // The started intents were drained just before, so the intent returned here can only come
        // from this click, and null means the click opened nothing.
        click(view);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Answers UploadActivity's image chooser with a fresh image file, or cancels it. */
    private static void pick(Activity upload, boolean chosen) throws Exception {
        // UploadActivity starts a chooser; its wrapped EXTRA_INTENT must be the GET_CONTENT
        // request that gets answered.
        Intent chooser = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent result = null;
        if (chosen) {
            // A three-byte temporary .png serves as the picked image, and its file Uri is returned
            // as the result data.
            File file = File.createTempFile("photo", ".png");
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            result = new Intent().setData(Uri.fromFile(file));
        }
        // A chosen image comes back as RESULT_OK with data, and a cancel as RESULT_CANCELED with
        // null data.
        shadowOf(upload).receiveResult(chooser, chosen ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        idle();
    }



    private static Issue issue(String id, String title, String... photos) {
        // Only id and title vary between calls; the other constructor arguments are the same each
        // time, and the photos are appended to the issue's image list.
        Issue issue = new Issue(new Date(), title, "", "ann@mail.com", "", "Hall", id, Type.FIX);
        issue.getImageUrls().addAll(Arrays.asList(photos));
        return issue;
    }

    /** Taps the first issue card of the given list (the card is the row itself). */
    private static <T extends Activity> T openCard(Activity from, int list, Class<T> screen) {
        // Row 0 is the first card currently laid out, which is the only one in these tests.
        click(((RecyclerView) from.findViewById(list)).getChildAt(0));
        return next(from, screen);
    }

    @Test
    public void myHomeShowsMembersTheirPhotosAndTheRooms() throws Exception {
        // Bob is the only member given a photo, so the two member rows differ just in their image.
        String bob = member("Bob", "bob@mail.com", 0);
        write("users/" + bob + "/imgURL", "file:/tmp/bob.png");
        member("Ann", "ann@mail.com", 0);
        // A usersKey entry with no users record still counts, so the list holds three rows: Bob,
        // Ann and "gone".
        write(HOME + "usersKey/gone", "gone");
        write(HOME + "rooms/r1", "Kitchen");
        write(HOME + "rooms/r2", "Hall");
        MyHomeActivity myHome = openMyHome(home());

        RecyclerView members = myHome.findViewById(R.id.my_home_recycler_view);
        assertEquals(3, members.getChildCount());
        View bobPhoto = ((View) withText(members, "Bob").getParent()).findViewById(R.id.home_user_image);
        View annPhoto = ((View) withText(members, "Ann").getParent()).findViewById(R.id.home_user_image);
        assertEquals("file:/tmp/bob.png", shown(bobPhoto));
        // Ann has no imgURL, so her row shows the no_profile drawable, and tapping it opens no
        // screen.
        assertEquals(R.drawable.no_profile, shown(annPhoto));
        assertNull(opened(annPhoto));
        click(bobPhoto);
        assertEquals("file:/tmp/bob.png", fullView(myHome));

        RecyclerView rooms = myHome.findViewById(R.id.my_home_room_recycler_view);
        // There are two rooms plus a trailing add tile; the add tile is the row at index 2, and it
        // shows the icon.
        assertEquals(3, rooms.getChildCount());
        assertNotNull(withText(rooms, "Hall"));
        assertTrue(shows(rooms.getChildAt(2).findViewById(R.id.item_home_room_icon)));
    }

    @Test
    public void aRoomIsAddedFromTheSuggestionsAndAnEmptyNameIsRefused() {
        member("Ann", "ann@mail.com", 0);
        MyHomeActivity myHome = openMyHome(home());
        RecyclerView rooms = myHome.findViewById(R.id.my_home_room_recycler_view);
        // With no rooms stored, row 0 is the add tile, and its icon opens AddRoomActivity.
        click(rooms.getChildAt(0).findViewById(R.id.item_home_room_icon));
        AddRoomActivity addRoom = next(myHome, AddRoomActivity.class);
        assertEquals(8, ((RecyclerView) addRoom.findViewById(R.id.room_suggestion_recycler)).getAdapter().getItemCount());
        assertNotNull(withText(addRoom, "Living room"));

        // An empty name is refused: a toast appears, nothing is written under rooms, and the
        // screen stays open.
        click(addRoom.findViewById(R.id.room_suggestion_add));
        assertEquals("Set Room Name", lastToast());
        assertNull(read(HOME + "rooms").getValue());
        assertFalse(addRoom.isFinishing());

        // Tapping a suggestion copies its text into the input; adding then finishes the screen,
        // stores one room, and MyHome's list already shows it.
        click(withText(addRoom, "Kitchen"));
        assertEquals("Kitchen", text(addRoom, R.id.room_suggestion_input));
        click(addRoom.findViewById(R.id.room_suggestion_add));
        assertTrue(addRoom.isFinishing());
        assertEquals(Arrays.<Object>asList("Kitchen"), values(HOME + "rooms"));
        assertNotNull(withText(myHome.findViewById(R.id.my_home_room_recycler_view), "Kitchen"));
    }

    @Test
    public void aLongPressRemovesThatRoomOnly() {
        member("Ann", "ann@mail.com", 0);
        write(HOME + "rooms/r1", "Kitchen");
        write(HOME + "rooms/r2", "Hall");
        write(HOME + "rooms/r3", "Garage");
        MyHomeActivity myHome = openMyHome(home());

        // A long press opens a popup menu; choosing Remove deletes only Hall's child r2 and keeps
        // Kitchen and Garage in their order.
        withText(myHome.findViewById(R.id.my_home_room_recycler_view), "Hall").performLongClick();
        idle();
        popupItem("Remove");
        assertEquals(Arrays.<Object>asList("Kitchen", "Garage"), values(HOME + "rooms"));
        View rooms = myHome.findViewById(R.id.my_home_room_recycler_view);
        assertNull(withText(rooms, "Hall"));
        assertNotNull(withText(rooms, "Garage"));
    }

    @Test
    public void theHomeLocationIsSetAndWrongCoordinatesAreRefused() {
        member("Ann", "ann@mail.com", 0);
        MyHomeActivity myHome = openMyHome(home());
        View setRow = myHome.findViewById(R.id.my_home_set_home_layout);
        assertTrue(shows(setRow));

        click(setRow);
        Dialog sheet = lastDialog();
        // Both an empty latitude and one that is not a number are refused with the same toast, and
        // no coordinates are stored.
        for (String lat : new String[]{"", "abc"}) {
            type(sheet.findViewById(R.id.my_home_lat_coor), lat);
            type(sheet.findViewById(R.id.my_home_lon_coor), "17.11");
            click(sheet.findViewById(R.id.my_home_set_coor));
            assertEquals("Wrong Coordinates", lastToast());
            assertNull(read(HOME + "coordinates").getValue());
        }
        type(sheet.findViewById(R.id.my_home_lat_coor), "48.15");
        type(sheet.findViewById(R.id.my_home_lon_coor), "17.11");
        click(sheet.findViewById(R.id.my_home_set_coor));
        // The latitude is stored as xCoor and the longitude as yCoor.
        assertEquals(48.15, (Double) read(HOME + "coordinates/xCoor").getValue(), 1e-9);
        assertEquals(17.11, (Double) read(HOME + "coordinates/yCoor").getValue(), 1e-9);
        // Once coordinates exist, the set-home row is hidden.
        assertFalse(shows(setRow));
        // In this run the map fragment's view is a TextView whose text ends with the last marker
        // placed, which is why the text is compared.
        TextView map = (TextView) myHome.getSupportFragmentManager().findFragmentById(R.id.g_map).getView();
        assertTrue(map.getText().toString(), map.getText().toString().endsWith("\nMarker: My Home at 48.15, 17.11"));

        // Setting a second location moves the marker, and the text now ends with the zoom range
        // line followed by the new marker.
        click(myHome.findViewById(R.id.my_home_set_location));
        sheet = lastDialog();
        type(sheet.findViewById(R.id.my_home_lat_coor), "50.08");
        type(sheet.findViewById(R.id.my_home_lon_coor), "14.42");
        click(sheet.findViewById(R.id.my_home_set_coor));
        assertTrue(map.getText().toString(), map.getText().toString().endsWith("\nZoom: 15.0 - 30.0\nMarker: My Home at 50.08, 14.42"));
    }

    private static void page(HomeActivity home, int page) {
        ((ViewPager) home.findViewById(R.id.home_pager)).setCurrentItem(page);
        idle();
    }

    @Test
    public void statsShowEachMembersShareOrTheEmptyViewWhenNoneFinished() {
        // Ann has 3 finished tasks and Bob has 1, for 4 in all, so dividing each slice by 4 gives
        // Ann 0.75 and Bob 0.25.
        String ann = member("Ann", "ann@mail.com", 3);
        String bob = member("Bob", "bob@mail.com", 1);
        HomeActivity home = home();
        page(home, 2);
        PieChart chart = home.findViewById(R.id.piechart);
        assertTrue(shows(chart));
        assertFalse(shows(home.findViewById(R.id.fragment_home_no_stats)));
        PieData data = chart.getData();
        List<Entry> slices = data.getDataSet().getYVals();
        assertEquals(2, slices.size());
        for (Entry slice : slices) {
            // A slice's name is looked up through its x-index in the chart's x values.
            String name = data.getXVals().get(slice.getXIndex());
            assertEquals(name, name.equals("Ann") ? 0.75f : 0.25f, slice.getVal() / 4f, 1e-6);
        }

        // Once both counts are zero, a freshly started home shows the no-stats view instead of the
        // chart.
        write(HOME + "stats/" + ann + "/finishedTasks", 0);
        write(HOME + "stats/" + bob + "/finishedTasks", 0);
        home = home();
        page(home, 2);
        assertFalse(shows(home.findViewById(R.id.piechart)));
        assertTrue(shows(home.findViewById(R.id.fragment_home_no_stats)));
    }

    @Test
    public void theProfilePhotoIsUploadedAndShownAndACancelledPickStoresNothing() throws Exception {
        String uid = member("Ann", "ann@mail.com", 0);
        write("users/" + uid + "/createdIssues", 4);
        write("users/" + uid + "/finishedIssues", 2);
        // The controller is kept so the home screen can be stopped while the upload runs and
        // restarted afterwards.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        idle();
        menu(home, R.id.menu_profile);
        assertEquals("Ann", text(home, R.id.profile_name));
        assertEquals("ann@mail.com", text(home, R.id.profile_email));
        // The created and finished counts come from the user's own record, as numbers shown as
        // text.
        assertEquals("4", text(home, R.id.profile_issues_created));
        assertEquals("2", text(home, R.id.profile_issues_finished));

        click(home.findViewById(R.id.profile_image_edit));
        UploadActivity upload = next(home, UploadActivity.class);
        // The storage permission is asked for first; the user grants it.
        int asked = shadowOf(upload).getNextStartedActivityForResult().requestCode;
        granted();
        upload.onRequestPermissionsResult(asked, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // A cancelled pick finishes the upload screen and leaves no photo, so tapping the profile
        // image opens nothing.
        pick(upload, false);
        assertTrue(upload.isFinishing());
        assertEquals("", read("users/" + uid + "/imgURL").getValue());
        assertNull(opened(home.findViewById(R.id.profile_image)));

        click(home.findViewById(R.id.profile_image_edit));
        // Pausing and stopping home before the upload matches real navigation, so the restart
        // below checks that the image is refreshed on return.
        controller.pause().stop();
        upload = next(home, UploadActivity.class);
        pick(upload, true);
        String url = (String) read("users/" + uid + "/imgURL").getValue();
        assertTrue(url, url.startsWith("file:"));
        assertEquals("Upload Successful", lastToast());
        assertTrue(upload.isFinishing());
        controller.restart().resume();
        idle();

        // After the restart the profile image shows the new URL, and tapping it shows the same URL
        // full screen.
        assertEquals(url, shown(home.findViewById(R.id.profile_image)));
        click(home.findViewById(R.id.profile_image));
        assertEquals(url, fullView(home));
    }

    @Test
    public void aPhotoIsAddedToAHomeIssueAndToAPersonalIssue() throws Exception {
        String uid = member("Ann", "ann@mail.com", 0);
        write(HOME + "issues/i1", issue("i1", "Leak"));
        write("issues/" + uid + "/issues/p1", issue("p1", "Lamp"));
        // With permissions granted up front, UploadActivity goes straight to the chooser that
        // pick() expects.
        granted();
        HomeActivity home = home();

        IssueActivity homeIssue = openCard(home, R.id.home_active_recycler_view, IssueActivity.class);
        click(homeIssue.findViewById(R.id.activity_issue_add_image));
        pick(next(homeIssue, UploadActivity.class), true);
        List<Object> urls = values(HOME + "issues/i1/imageUrls");
        assertEquals(1, urls.size());
        // A home issue photo is stored under a path holding the home key and issue id; a personal
        // one, below, uses the uid instead.
        assertTrue(urls.get(0).toString(), urls.get(0).toString().contains("/" + KEY + "/issues/i1/"));
        // The add button hides once the issue has a photo; adding continues from the strip's last
        // tile, which has no remove icon.
        assertFalse(shows(homeIssue.findViewById(R.id.activity_issue_add_image)));
        RecyclerView strip = homeIssue.findViewById(R.id.issue_images_recycler_view);
        // The strip holds the one photo plus the add tile, so it has two rows.
        assertEquals(2, strip.getChildCount());
        assertEquals(urls.get(0), shown(at(strip, 0, R.id.item_image_issue)));
        assertFalse(shows(at(strip, 1, R.id.item_image_issue_remove)));
        click(at(strip, 1, R.id.item_image_issue));
        pick(next(homeIssue, UploadActivity.class), true);
        // Picking again from the add tile appends a second URL.
        assertEquals(2, values(HOME + "issues/i1/imageUrls").size());

        menu(home, R.id.menu_issues);
        // The issues menu shows the personal list, whose cards also open IssueActivity.
        IssueActivity personal = openCard(home, R.id.recycler_view, IssueActivity.class);
        click(personal.findViewById(R.id.activity_issue_add_image));
        pick(next(personal, UploadActivity.class), true);
        List<Object> personalUrls = values("issues/" + uid + "/issues/p1/imageUrls");
        assertEquals(1, personalUrls.size());
        assertTrue(personalUrls.get(0).toString(), personalUrls.get(0).toString().contains("/" + uid + "/issues/p1/"));
        assertEquals(2, ((RecyclerView) personal.findViewById(R.id.issue_images_recycler_view)).getChildCount());
    }

    @Test
    public void anIssuePhotoIsViewedAndRemoved() throws Exception {
        member("Ann", "ann@mail.com", 0);
        write(HOME + "issues/i1", issue("i1", "Leak", "file:/tmp/a.png", "file:/tmp/b.png",
                "file:/tmp/c.png", "file:/tmp/d.png", "file:/tmp/e.png", "file:/tmp/f.png"));
        HomeActivity home = home();
        IssueActivity issue = openCard(home, R.id.home_active_recycler_view, IssueActivity.class);
        RecyclerView strip = issue.findViewById(R.id.issue_images_recycler_view);
        // Swipe to the add tile at the end and back: every photo shown keeps its remove icon.
        for (int step = 0; step < 10; step++) {
            strip.scrollBy(step < 5 ? 200 : -200, 0);
            idle();
        }
        for (int i = 0; i < strip.getChildCount(); i++) {
            assertTrue(shows(at(strip, i, R.id.item_image_issue_remove)));
        }

        // Back at the start, row 1 holds b.png.
        click(at(strip, 1, R.id.item_image_issue));
        assertEquals("file:/tmp/b.png", fullView(issue));
        // Removing row 0's photo deletes a.png, leaving five URLs with b.png first.
        click(at(strip, 0, R.id.item_image_issue_remove));
        List<Object> left = values(HOME + "issues/i1/imageUrls");
        assertEquals(5, left.size());
        assertEquals("file:/tmp/b.png", left.get(0));
    }

    @Test
    public void anArchivedIssueShowsItsPhotosReadOnly() throws Exception {
        member("Ann", "ann@mail.com", 0);
        Issue done = issue("a1", "Door", "file:/tmp/a.png", "file:/tmp/b.png");
        done.setStatus(Status.FINISHED);
        done.setFinishDate(new Date());
        write(HOME + "archived/a1", done);
        HomeActivity home = home();
        // Page 1 of the home pager holds the archive list.
        page(home, 1);
        ArchiveIssueActivity archived = openCard(home, R.id.home_archive_recycler_view, ArchiveIssueActivity.class);

        assertTrue(shows(archived.findViewById(R.id.activity_issue_finished_image_fragment_title)));
        RecyclerView strip = archived.findViewById(R.id.issue_images_finished_recycler_view);
        // Archived photos show no remove icon, but tapping one still opens the full view.
        assertFalse(shows(at(strip, 0, R.id.item_image_issue_remove)));
        assertFalse(shows(at(strip, 1, R.id.item_image_issue_remove)));
        assertEquals("file:/tmp/a.png", shown(at(strip, 0, R.id.item_image_issue)));
        click(at(strip, 1, R.id.item_image_issue));
        assertEquals("file:/tmp/b.png", fullView(archived));
    }

    @Test
    public void aMemberRowShowsOnlyTheUserItIsBoundTo() {
        String bob = member("Bob", "bob@mail.com", 0);
        String ann = member("Ann", "ann@mail.com", 0);
        RecyclerView members = openMyHome(home()).findViewById(R.id.my_home_recycler_view);
        RecyclerView.Adapter adapter = members.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(members, 0);
        // With two members, the index of the other one is 1 - bobAt.
        int bobAt = Data.getInstance().getUsersKeys().indexOf(bob);
        adapter.bindViewHolder(row, bobAt);
        // The same holder is rebound to Ann, so a later change to Bob's name must leave its text
        // as Ann.
        adapter.bindViewHolder(row, 1 - bobAt);
        idle();
        write("users/" + bob + "/name", "Robert");
        assertEquals("Ann", ((TextView) row.itemView.findViewById(R.id.home_user_name)).getText().toString());
    }

    @Test
    public void membersThatChangeWhileMyHomeIsHiddenShowOnItsReturn() {
        member("Ann", "ann@mail.com", 0);
        // Starting home first loads the home data that MyHomeActivity, started here with no
        // intent, then shows.
        home();
        ActivityController<MyHomeActivity> controller = Robolectric.buildActivity(MyHomeActivity.class).setup();
        idle();
        // Bob is added while the screen is stopped, and its list must include him after restart
        // and resume.
        controller.pause().saveInstanceState(new Bundle()).stop();
        member("Bob", "bob@mail.com", 0);
        controller.restart().resume();
        idle();
        assertNotNull(withText(controller.get().findViewById(R.id.my_home_recycler_view), "Bob"));
    }
}
