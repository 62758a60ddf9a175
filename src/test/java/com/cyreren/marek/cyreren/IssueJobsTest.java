/*
 * Runs the issue flows under Robolectric: creating, listing, editing, changing status, archiving,
 * restoring and deleting home and personal issues. member() seeds one signed-in member of home1
 * with known counters, so each increment or decrement shows as an exact value. The tests reach the
 * issue screens by tapping cards found through their title text, and check the stored Issue beans
 * and the cards shown. Long presses are simulated with raw touch events and a timed idle of the
 * main looper. The last test counts database listeners to show that closed screens remove theirs.
 */
package com.cyreren.marek.cyreren;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.CardView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyreren.marek.cyreren.activity.ArchiveIssueActivity;
import com.cyreren.marek.cyreren.activity.HomeActivity;
import com.cyreren.marek.cyreren.activity.IssueActivity;
import com.cyreren.marek.cyreren.activity.MyHomeActivity;
import com.cyreren.marek.cyreren.activity.NewIssueActivity;
import com.cyreren.marek.cyreren.model.Issue;
import com.cyreren.marek.cyreren.model.Status;
import com.cyreren.marek.cyreren.model.Type;
import com.cyreren.marek.cyreren.model.UserStats;
import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue jobs (#7): new, list, edit, status, archive, restore and delete, from HomeActivity. */
public class IssueJobsTest extends JobSupport {

    /**
     * Prefix of home1's data; issues, archived, stats, users, usersKey and rooms all sit under it.
     */
    private static final String HOME = "homes/home1/home/";
    /** 17 December 2026 (Date counts years from 1900). */
    private static final Date DEC_17 = new Date(2026 - 1900, Calendar.DECEMBER, 17);

    /**
     * Set by member(), which every test calls first.
     */
    private String uid;

    /** A signed-in member of home1 (room "Kitchen"): 4 issues created, 2 finished, 3 in stats. */
    private void member() {
        // The seeded counts differ from one another (created 4, finished 2, stats 3), so each
        // expected value shows which counter an action changed. For example, finishing a home
        // issue gives finishedIssues 3 and stats finishedTasks 4.
        uid = signedIn("Ann", "ann@example.com");
        write("users/" + uid + "/createdIssues", 4);
        write("users/" + uid + "/finishedIssues", 2);
        write(HOME + "users/" + uid, "Ann");
        write(HOME + "usersKey/" + uid, uid);
        write(HOME + "stats/" + uid, new UserStats("Ann", "home1", 3));
        // "Kitchen" is the only room, so it is the only suggestion the new-issue form can offer.
        write(HOME + "rooms/r1", "Kitchen");
        write("users/" + uid + "/homeKey", "home1");
        write("users/" + uid + "/hasHome", true);
    }

    private static Issue issue(String id, String title, Status status) {
        // Every seeded issue has the same date, description and type and an empty fifth field. A
        // FINISHED one also gets a finish date, as the archive screen shows one.
        Issue issue = new Issue(DEC_17, title, "Drips", "Ann", "", "Kitchen", id, Type.FIX);
        issue.setStatus(status);
        if (status == Status.FINISHED) issue.setFinishDate(DEC_17);
        return issue;
    }

    private static View screen(HomeActivity home) {
        // Returns the fragment's root view, so view lookups stay inside the screen now shown.
        return home.getSupportFragmentManager().findFragmentById(R.id.root_layout).getView();
    }

    private static HomeActivity personalTab(HomeActivity home) {
        // Switches to the personal issues screen through the home toolbar menu, and returns the
        // activity so calls can be chained.
        click(screen(home).findViewById(R.id.toolbar_home_option));
        click(lastDialog().findViewById(R.id.menu_issues));
        return home;
    }

    /** The card whose title is shown below root, or null. */
    private static View card(View root, String title) {
        // Climbs from the title text to its nearest CardView ancestor. The result is null when the
        // text is absent or no ancestor is a card.
        View view = withText(root, title);
        while (view != null && !(view instanceof CardView)) view = (View) view.getParent();
        return view;
    }


    private static String today() {
        // Calendar months start at 0, hence the +1. No part is zero-padded, matching the d.M.yyyy
        // pattern used for stored and shown dates; January is written as 1.
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.DATE) + "." + (now.get(Calendar.MONTH) + 1) + "." + now.get(Calendar.YEAR);
    }

    /** Fails unless the stored date is today. */
    private static void assertToday(Date date) {
        // Comparing formatted strings checks only the day and ignores the time of day.
        assertEquals(today(), new SimpleDateFormat("d.M.yyyy").format(date));
    }

    /**
     * Holds a finger on a card past the long-press time, checks that no screen opened, and taps the
     * item of the popup menu it shows, in its list.
     */
    private static void longPressAndPick(View card, String item) {
        // Drains any activity starts already queued, so the later check sees only what the long
        // press itself started.
        assertNotNull(card);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // Down and up share one down time. Idling the main looper for a second in between goes
        // past the platform's long-press timeout, so the card fires a long click, not a tap; a tap
        // would have opened a screen.
        long down = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        card.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Picks the entry with that text from the popup the long press showed.
        popupItem(item);
    }

    /** Opens the screen, pauses and resumes it, and closes it. */
    private static <T extends Activity> void openAndClose(Class<T> screen, Intent intent) {
        // setup() runs the activity through resume and makes it visible. Idling after each step
        // lets its database callbacks arrive before the next lifecycle change.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        controller.pause().resume();
        idle();
        controller.pause().stop().destroy();
        idle();
    }

    private int counter(String path) {
        // The value is unboxed, so the path must hold a number.
        return read(path).getValue(Integer.class);
    }

    @Test
    public void newHomeIssueIsStoredCountedAndListed() {
        member();
        HomeActivity home = start(HomeActivity.class);
        click(screen(home).findViewById(R.id.toolbar_home_add));
        NewIssueActivity form = next(home, NewIssueActivity.class);
        // The new-issue form gets the home key under "key".
        assertEquals("home1", form.getIntent().getStringExtra("key"));
        type(form.findViewById(R.id.new_issue_title), "Leaking tap");
        View room = form.findViewById(R.id.new_issue_room);
        View rooms = form.findViewById(R.id.new_issue_room_recycler);
        // Focusing the room field shows the room list; choosing a room fills the field and hides
        // the list.
        room.requestFocus();
        idle();
        assertEquals(View.VISIBLE, rooms.getVisibility());
        click(withText(rooms, "Kitchen"));
        assertEquals("Kitchen", text(form, R.id.new_issue_room));
        assertEquals(View.GONE, rooms.getVisibility());
        type(form.findViewById(R.id.new_issue_description), "Drips all night");
        click(form.findViewById(R.id.new_issue_type_fix));
        click(form.findViewById(R.id.toolbar_save));

        // Saving finishes the form and toasts the title. The issue goes under a pushed key that
        // matches its id field, and getCreatorMail holds the member's name. createdIssues goes
        // from 4 to 5.
        assertTrue(form.isFinishing());
        assertEquals("Leaking tap was created.", lastToast());
        DataSnapshot issues = read(HOME + "issues");
        assertEquals(1, issues.getChildrenCount());
        DataSnapshot stored = issues.getChildren().iterator().next();
        Issue issue = stored.getValue(Issue.class);
        assertEquals("Leaking tap", issue.getTitle());
        assertEquals("Kitchen", issue.getRoom());
        assertEquals("Drips all night", issue.getDescription());
        assertEquals(Type.FIX, issue.getTypeOfIssue());
        assertEquals(Status.ACTIVE, issue.getStatus());
        assertEquals("Ann", issue.getCreatorMail());
        assertEquals(stored.getRef().getKey(), issue.getId());
        assertToday(issue.getIssueDate());
        assertEquals(5, counter("users/" + uid + "/createdIssues"));

        View card = card(screen(home).findViewById(R.id.home_active_recycler_view), "Leaking tap");
        assertNotNull(card);
        assertNotNull(withText(card, "Kitchen"));
        assertNotNull(withText(card, today()));
        // PorterDuffColorFilter compares equal on color and mode, so this checks that an active
        // issue's status icon is tinted blue_base.
        assertEquals(new PorterDuffColorFilter(ContextCompat.getColor(home, R.color.blue_base), PorterDuff.Mode.SRC_IN),
                ((ImageView) card.findViewById(R.id.issue_status_image)).getColorFilter());
    }

    @Test
    public void emptyTitleAndRoomSaveAsDefaults() {
        member();
        HomeActivity home = start(HomeActivity.class);
        click(screen(home).findViewById(R.id.toolbar_home_add));
        NewIssueActivity form = next(home, NewIssueActivity.class);
        // Saving an empty form stores the title "New Task" and the room "none", and lists the card
        // under that title.
        click(form.findViewById(R.id.toolbar_save));
        Issue issue = read(HOME + "issues").getChildren().iterator().next().getValue(Issue.class);
        assertEquals("New Task", issue.getTitle());
        assertEquals("none", issue.getRoom());
        assertEquals("New Task was created.", lastToast());
        assertNotNull(card(screen(home), "New Task"));
    }

    @Test
    public void newPersonalIssueFromTheIssuesTab() {
        member();
        HomeActivity home = personalTab(start(HomeActivity.class));
        // While the personal list is empty it shows the issue_new_issue placeholder, which is
        // hidden once an issue exists.
        assertEquals(View.VISIBLE, screen(home).findViewById(R.id.issue_new_issue).getVisibility());
        click(screen(home).findViewById(R.id.toolbar_issue_add));
        NewIssueActivity form = next(home, NewIssueActivity.class);
        type(form.findViewById(R.id.new_issue_title), "Buy lamp");
        click(form.findViewById(R.id.toolbar_save));

        // A personal issue is stored under issues/<uid>/issues and never under the home.
        DataSnapshot issues = read("issues/" + uid + "/issues");
        assertEquals(1, issues.getChildrenCount());
        assertEquals("Buy lamp", issues.getChildren().iterator().next().child("title").getValue());
        assertNull(read(HOME + "issues").getValue());
        assertNotNull(card(screen(home), "Buy lamp"));
        assertEquals(View.GONE, screen(home).findViewById(R.id.issue_new_issue).getVisibility());
    }

    @Test
    public void issueScreenEditsTitleTypeAndStatusInPlace() {
        member();
        write(HOME + "issues/i1", issue("i1", "Leaking tap", Status.ACTIVE));
        HomeActivity home = start(HomeActivity.class);
        click(card(screen(home), "Leaking tap"));
        IssueActivity screen = next(home, IssueActivity.class);
        assertEquals("Leaking tap", text(screen, R.id.activity_issue_title));
        assertEquals("Kitchen", text(screen, R.id.activity_issue_room));
        assertEquals("Drips", text(screen, R.id.activity_issue_description));
        assertEquals("Ann", text(screen, R.id.activity_issue_user));
        assertEquals("17.12.2026", text(screen, R.id.activity_issue_date));
        assertEquals("Active", text(screen, R.id.activity_issue_status));

        // The title edit, the REMOVE type and the WAITING status are saved in place under i1. The
        // chosen type's label turns base_White and the fix label does not, and nothing is
        // archived.
        type(screen.findViewById(R.id.activity_issue_title), "Leaking kitchen tap");
        click(screen.findViewById(R.id.issue_type_remove));
        int selected = ContextCompat.getColor(screen, R.color.base_White);
        assertEquals(selected, ((TextView) screen.findViewById(R.id.issue_type_remove_text)).getCurrentTextColor());
        assertNotEquals(selected, ((TextView) screen.findViewById(R.id.issue_type_fix_text)).getCurrentTextColor());
        click(screen.findViewById(R.id.activity_issue_status_edit));
        click(lastDialog().findViewById(R.id.status_to_waiting));
        assertEquals("Waiting", text(screen, R.id.activity_issue_status));
        click(screen.findViewById(R.id.activity_issue_save));

        assertTrue(screen.isFinishing());
        Issue stored = read(HOME + "issues/i1").getValue(Issue.class);
        assertEquals("Leaking kitchen tap", stored.getTitle());
        assertEquals(Type.REMOVE, stored.getTypeOfIssue());
        assertEquals(Status.WAITING, stored.getStatus());
        assertEquals("i1", stored.getId());
        assertNull(read(HOME + "archived").getValue());
        assertNotNull(card(screen(home), "Leaking kitchen tap"));
    }

    @Test
    public void finishedHomeIssueMovesToTheArchiveAndCounts() {
        member();
        write(HOME + "issues/i1", issue("i1", "Leaking tap", Status.ACTIVE));
        HomeActivity home = start(HomeActivity.class);
        click(card(screen(home), "Leaking tap"));
        IssueActivity screen = next(home, IssueActivity.class);
        click(screen.findViewById(R.id.activity_issue_status_edit));
        click(lastDialog().findViewById(R.id.status_to_finished));
        click(screen.findViewById(R.id.activity_issue_save));

        // Finishing a home issue moves it: it leaves issues and is pushed to archived under a new
        // key that is also its id. It gets today's finish date, finishedIssues goes 2 to 3, stats
        // finishedTasks goes 3 to 4, and its card leaves the active list.
        assertNull(read(HOME + "issues").getValue());
        DataSnapshot archived = read(HOME + "archived");
        assertEquals(1, archived.getChildrenCount());
        DataSnapshot moved = archived.getChildren().iterator().next();
        Issue issue = moved.getValue(Issue.class);
        assertNotEquals("i1", moved.getRef().getKey());
        assertEquals(moved.getRef().getKey(), issue.getId());
        assertEquals(Status.FINISHED, issue.getStatus());
        assertToday(issue.getFinishDate());
        assertEquals(3, counter("users/" + uid + "/finishedIssues"));
        assertEquals(4, counter(HOME + "stats/" + uid + "/finishedTasks"));
        assertNull(card(screen(home).findViewById(R.id.home_active_recycler_view), "Leaking tap"));
    }

    @Test
    public void finishedPersonalIssueStaysAndOpensReadOnly() {
        member();
        write("issues/" + uid + "/issues/p1", issue("p1", "Buy lamp", Status.ACTIVE));
        HomeActivity home = personalTab(start(HomeActivity.class));
        click(card(screen(home), "Buy lamp"));
        IssueActivity screen = next(home, IssueActivity.class);
        // A personal issue shows no creator row.
        assertEquals(View.GONE, screen.findViewById(R.id.activity_issue_user_layout).getVisibility());
        click(screen.findViewById(R.id.activity_issue_status_edit));
        click(lastDialog().findViewById(R.id.status_to_finished));
        click(screen.findViewById(R.id.activity_issue_save));

        // A finished personal issue stays in place with its status and finish date. Its card then
        // opens the read-only archive screen instead of the edit screen.
        Issue stored = read("issues/" + uid + "/issues/p1").getValue(Issue.class);
        assertEquals(Status.FINISHED, stored.getStatus());
        assertToday(stored.getFinishDate());
        click(card(screen(home), "Buy lamp"));
        ArchiveIssueActivity archived = next(home, ArchiveIssueActivity.class);
        assertEquals("Buy lamp", text(archived, R.id.activity_archive_issue_title));
        assertEquals(today(), text(archived, R.id.activity_archive_issue_date_finish));
    }

    @Test
    public void longPressOnHomeIssueDeletesOrArchives() {
        member();
        write(HOME + "issues/i1", issue("i1", "Leaking tap", Status.ACTIVE));
        write(HOME + "issues/i2", issue("i2", "Old chair", Status.ACTIVE));
        HomeActivity home = start(HomeActivity.class);
        // Delete removes i1 outright. Archive moves i2 and counts it like finishing does.
        longPressAndPick(card(screen(home), "Leaking tap"), "Delete");
        assertNull(read(HOME + "issues/i1").getValue());
        assertNull(card(screen(home).findViewById(R.id.home_active_recycler_view), "Leaking tap"));

        longPressAndPick(card(screen(home), "Old chair"), "Archive");
        assertNull(read(HOME + "issues").getValue());
        Issue archived = read(HOME + "archived").getChildren().iterator().next().getValue(Issue.class);
        assertEquals("Old chair", archived.getTitle());
        assertToday(archived.getFinishDate());
        assertEquals(3, counter("users/" + uid + "/finishedIssues"));
        assertEquals(4, counter(HOME + "stats/" + uid + "/finishedTasks"));
    }

    @Test
    public void longPressOnPersonalIssueDeletes() {
        member();
        write("issues/" + uid + "/issues/p1", issue("p1", "Buy lamp", Status.ACTIVE));
        HomeActivity home = personalTab(start(HomeActivity.class));
        // Deleting the only personal issue empties the list, and the placeholder shows again.
        longPressAndPick(card(screen(home), "Buy lamp"), "Delete");
        assertNull(read("issues/" + uid + "/issues").getValue());
        assertEquals(View.VISIBLE, screen(home).findViewById(R.id.issue_new_issue).getVisibility());
    }

    @Test
    public void archiveTabShowsOpensRestoresAndDeletes() {
        member();
        write(HOME + "archived/a1", issue("a1", "Leaking tap", Status.FINISHED));
        write(HOME + "archived/a2", issue("a2", "Old chair", Status.FINISHED));
        HomeActivity home = start(HomeActivity.class);
        ((ViewPager) screen(home).findViewById(R.id.home_pager)).setCurrentItem(1);
        idle();
        View list = screen(home).findViewById(R.id.home_archive_recycler_view);
        View card = card(list, "Leaking tap");
        assertNotNull(withText(card, "17.12.2026"));

        click(card);
        ArchiveIssueActivity screen = next(home, ArchiveIssueActivity.class);
        assertEquals("Leaking tap", text(screen, R.id.activity_archive_issue_title));
        assertEquals("Kitchen", text(screen, R.id.aactivity_archive_issue_room));
        assertEquals("Drips", text(screen, R.id.aactivity_archive_issue_description));
        assertEquals("17.12.2026", text(screen, R.id.activity_archive_issue_date));
        assertEquals("17.12.2026", text(screen, R.id.activity_archive_issue_date_finish));
        assertEquals("Ann", text(screen, R.id.activity_archive_issue_user));
        assertEquals("Fix", text(screen, R.id.activity_archive_category_text));
        // The shadow records the drawable's resource id, so this checks that the Fix type uses the
        // build icon.
        assertEquals(R.drawable.ic_build_black_24dp,
                shadowOf(((ImageView) screen.findViewById(R.id.activity_archive_category_icon)).getDrawable()).getCreatedFromResId());

        // Restore moves a1 back into issues under a new key that is also its id, with status
        // ACTIVE. finishedIssues goes down from 2 to 1.
        longPressAndPick(card, "Restore");
        assertNull(read(HOME + "archived/a1").getValue());
        DataSnapshot restored = read(HOME + "issues").getChildren().iterator().next();
        assertNotEquals("a1", restored.getRef().getKey());
        assertEquals(restored.getRef().getKey(), restored.child("id").getValue());
        assertEquals(Status.ACTIVE, restored.getValue(Issue.class).getStatus());
        assertEquals(1, counter("users/" + uid + "/finishedIssues"));
        assertNotNull(card(screen(home).findViewById(R.id.home_active_recycler_view), "Leaking tap"));

        // The user's count changed, so the home screen was put in place again.
        ((ViewPager) screen(home).findViewById(R.id.home_pager)).setCurrentItem(1);
        idle();
        // Deleting from the archive removes only the archived entry; the restored active issue
        // stays.
        longPressAndPick(card(screen(home).findViewById(R.id.home_archive_recycler_view), "Old chair"), "Delete");
        assertNull(read(HOME + "archived").getValue());
        assertEquals(1, read(HOME + "issues").getChildrenCount());
    }

    @Test
    public void tapsOnAnIssueDeletedMeanwhileChangeNothing() {
        member();
        write(HOME + "issues/i1", issue("i1", "Leaking tap", Status.ACTIVE));
        // Opened directly with the issue key and home key, and the issue is then deleted under it.
        IssueActivity screen = start(IssueActivity.class, new Intent().putExtra("key", "i1").putExtra("homeKey", "home1"));
        write(HOME + "issues/i1", null);
        // With the issue gone, changing its type and saving neither finishes the screen nor writes
        // the issue back.
        click(screen.findViewById(R.id.issue_type_remove));
        click(screen.findViewById(R.id.activity_issue_save));
        assertFalse(screen.isFinishing());
        assertNull(read(HOME + "issues").getValue());
    }

    @Test
    public void closedScreensLetGoOfTheDatabase() throws Exception {
        member();
        write(HOME + "issues/i1", issue("i1", "Leaking tap", Status.ACTIVE));
        write(HOME + "archived/a1", issue("a1", "Old chair", Status.FINISHED));
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        idle();
        // The baseline listener count with the home screen loaded. Switching to the personal tab
        // and back must return to it.
        int open = listeners();
        personalTab(home);
        click(screen(home).findViewById(R.id.toolbar_issue_option));
        click(lastDialog().findViewById(R.id.menu_home));
        assertEquals(open, listeners());

        // Each detail screen is opened, cycled and closed in turn, and the total must come back to
        // the baseline.
        openAndClose(IssueActivity.class, new Intent().putExtra("key", "i1").putExtra("homeKey", "home1"));
        openAndClose(ArchiveIssueActivity.class, new Intent().putExtra("key", "a1").putExtra("homeKey", "home1"));
        openAndClose(NewIssueActivity.class, new Intent().putExtra("key", "home1"));
        openAndClose(MyHomeActivity.class, new Intent());
        assertEquals(open, listeners());

        controller.pause().stop().destroy();
        idle();
        // Only the home's rooms and stats stay loaded for the app.
        assertEquals(2, listeners());
    }
}
