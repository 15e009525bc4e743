/*
 * Drives MainActivity under Robolectric through StubHost, which serves a built pharmacy file (or
 * none) and waits until the download or offline path has been shown. Each file starts with a
 * version line, followed by entries of six ' // ' separated fields whose dates are relative to
 * today. The tests then read the pager, the date label and the adapters' lists to check page
 * grouping, the opening page, field parsing, navigation, the offline toasts, the update panel and
 * the site buttons.
 */
package dz.saighi.pharm_11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Because DAY is a long, fromToday * DAY is also computed in long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Locale.US keeps the digits ASCII whatever the device locale; day(-1) is yesterday and day(0)
     * is today.
     */
    private static String day(int fromToday) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(System.currentTimeMillis() + fromToday * DAY));
    }

    /**
     * For fromToday 0 and name B this gives day(0) + ' // 08:00 - 20:00 // B // Area B // 1 Street
     * B // 01': the phone is 0 followed by the name's length.
     */
    private static String entry(int fromToday, String name) {
        return day(fromToday) + " // 08:00 - 20:00 // " + name + " // Area " + name + " // 1 Street " + name + " // 0" + name.length();
    }

    /** Opens the app with {@code text} as the served file, or with no file when it is null. */
    private static MainActivity open(String text) throws Exception {
        // UTF-8 bytes go to StubHost.openFile, which writes them as apps/pharm/pharm.txt in a
        // fresh temp folder.
        return StubHost.openFile(text == null ? null : text.getBytes(StandardCharsets.UTF_8));
    }

    private static ViewPager2 pager(MainActivity activity) {
        return activity.findViewById(R.id.viewPager);
    }

    private static String label(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_current_date)).getText().toString();
    }

    /** The pharmacies of the page shown, as SlideAdapter holds them. */
    private static List<Pharmacy> shownPage(MainActivity activity) {
        // ViewPager2's first child is its internal RecyclerView, and the holder at the current
        // item is the page on screen.
        RecyclerView pages = (RecyclerView) pager(activity).getChildAt(0);
        SlideAdapter.DayViewHolder page = (SlideAdapter.DayViewHolder) pages.findViewHolderForAdapterPosition(pager(activity).getCurrentItem());
        // Reads the inner adapter's list field directly, so it returns the parsed Pharmacy objects
        // rather than what the rows display.
        return ((SlideAdapter.InnerAdapter) page.rv.getAdapter()).list;
    }

    private static List<String> names(List<Pharmacy> page) {
        List<String> names = new ArrayList<>();
        for (Pharmacy p : page) names.add(p.name);
        return names;
    }

    @Test
    public void downloadShowsOnePagePerDateOpeningOnTodayAndIsSaved() throws Exception {
        // Yesterday, today and tomorrow with one pharmacy each give three pages, with today at
        // index 1.
        String text = "1.0\n" + entry(-1, "A") + "\n" + entry(0, "B") + "\n" + entry(1, "C") + "\n";
        MainActivity activity = open(text);

        assertEquals(3, pager(activity).getAdapter().getItemCount());
        assertEquals(1, pager(activity).getCurrentItem());
        assertEquals(day(0), label(activity));
        assertEquals(List.of("B"), names(shownPage(activity)));
        // The served text is stored unchanged, trailing newline included.
        assertEquals(text, StubHost.saved(activity));
    }

    @Test
    @Config(qualifiers = "ar")
    public void todayIsFoundWhenTheDeviceLocaleWritesOtherDigits() throws Exception {
        // Under the ar locale, default formatting may write non-ASCII digits, yet today must still
        // match the file's ASCII date.
        MainActivity activity = open("1.0\n" + entry(-1, "A") + "\n" + entry(0, "B") + "\n");

        assertEquals(1, pager(activity).getCurrentItem());
    }

    @Test
    public void withoutTodayTheFirstDateIsShown() throws Exception {
        // No line is for today, so index 0 is shown; its label is day(3), the file's first date.
        MainActivity activity = open("1.0\n" + entry(3, "A") + "\n" + entry(2, "B") + "\n");

        assertEquals(0, pager(activity).getCurrentItem());
        assertEquals(day(3), label(activity));
    }

    @Test
    public void failedDownloadShowsTheSavedCopyWithItsToast() throws Exception {
        // Seeds the key StubHost.saved reads; commit writes it before the activity starts.
        StubHost.prefs(RuntimeEnvironment.getApplication()).edit().putString("last_saved_pharm_text", "1.0\n" + entry(0, "Saved") + "\n").commit();
        // With no file served, the server answers 404, so the app falls back to the seeded copy.
        MainActivity activity = open(null);

        assertEquals("غير متصل بالانترنات : عرض البيانات المحفوظة", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Saved"), names(shownPage(activity)));
        assertEquals(day(0), label(activity));
    }

    @Test
    public void failedDownloadWithNoSavedCopyShowsTheOtherToastAndNoPages() throws Exception {
        // With neither a file nor a saved copy, no adapter is ever set and the label stays empty.
        MainActivity activity = open(null);

        assertEquals("لا يوجد اتصال بالإنترنت ولا توجد بيانات محفوظة", ShadowToast.getTextOfLatestToast());
        assertNull(pager(activity).getAdapter());
        assertEquals("", label(activity));
    }

    @Test
    public void fileRulesDropShortLinesIgnoreExtraFieldsTrimAndGroupByDate() throws Exception {
        // CRLF endings; the separator-less line and the five-field Short line are dropped, the
        // padded Full fields are trimmed, the seventh field is ignored, and Later joins today's
        // page even though another date comes between them.
        MainActivity activity = open("1.0\r\n"
                + "a line without the separator\r\n"
                + day(0) + " // 08:00 // Short // Area // Address\r\n"
                + "  " + day(0) + "  //  09:00 - 21:00  //  Full  //  Area  //  Address  //  0555  // extra\r\n"
                + entry(1, "Other") + "\r\n"
                + entry(0, "Later") + "\r\n");

        // Two pages remain: today with Full and Later, and tomorrow with Other.
        assertEquals(2, pager(activity).getAdapter().getItemCount());
        List<Pharmacy> today = shownPage(activity);
        assertEquals(List.of("Full", "Later"), names(today));
        Pharmacy full = today.get(0);
        assertEquals(day(0), full.date);
        assertEquals("09:00 - 21:00", full.time);
        assertEquals("Area", full.area);
        assertEquals("Address", full.address);
        assertEquals("0555", full.phone);
        // Later has five letters, so its phone is 05.
        assertEquals("0" + "Later".length(), today.get(1).phone);
    }

    @Test
    public void rowsShowEachPharmacyOfTheDay() throws Exception {
        MainActivity activity = open("1.0\n" + entry(0, "A") + "\n" + entry(0, "Bb") + "\n" + entry(1, "C") + "\n");

        // findViewByPosition returns the current page's view itself, which is the RecyclerView
        // holding that day's rows.
        RecyclerView rows = (RecyclerView) ((RecyclerView) pager(activity).getChildAt(0)).getLayoutManager()
                .findViewByPosition(pager(activity).getCurrentItem());
        assertEquals(2, rows.getChildCount());
        // The second row is Bb, whose phone from entry is 0 plus length 2, giving 02.
        View row = rows.getChildAt(1);
        assertEquals("Bb", ((TextView) row.findViewById(R.id.p_name)).getText().toString());
        assertEquals("Area Bb", ((TextView) row.findViewById(R.id.p_area)).getText().toString());
        assertEquals("1 Street Bb", ((TextView) row.findViewById(R.id.p_address)).getText().toString());
        assertEquals("08:00 - 20:00", ((TextView) row.findViewById(R.id.p_time)).getText().toString());
        assertEquals("02", ((TextView) row.findViewById(R.id.p_phone)).getText().toString());
    }

    @Test
    public void nextLowersAndPrevRaisesThePageWithTheLabelFollowing() throws Exception {
        MainActivity activity = open("1.0\n" + entry(-1, "A") + "\n" + entry(0, "B") + "\n" + entry(1, "C") + "\n");

        // Next lowers the index from today (1) to yesterday (0); idling the main looper lets the
        // page change and label update run before the asserts.
        activity.findViewById(R.id.btn_next).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(0, pager(activity).getCurrentItem());
        assertEquals(day(-1), label(activity));

        activity.findViewById(R.id.btn_prev).performClick();
        // Two prev clicks go from 0 to 2, tomorrow.
        activity.findViewById(R.id.btn_prev).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(2, pager(activity).getCurrentItem());
        assertEquals(day(1), label(activity));
    }

    @Test
    public void updatePanelShowsOnlyWhenTheFileNamesAnotherVersion() throws Exception {
        // A version line of 1.0 leaves the update panel gone, while 2.0 shows it.
        assertEquals(View.GONE, open("1.0\n" + entry(0, "A") + "\n").findViewById(R.id.update).getVisibility());
        assertEquals(View.VISIBLE, open("2.0\n" + entry(0, "A") + "\n").findViewById(R.id.update).getVisibility());
    }

    @Test
    public void updateAndWebsiteButtonsOpenTheSiteOnlyWhenAnAppCanTakeIt() throws Exception {
        MainActivity activity = open("2.0\n" + entry(0, "A") + "\n");
        activity.findViewById(R.id.button_to_update).performClick();
        activity.findViewById(R.id.button_to_website).performClick();
        // No activity resolves the VIEW intent yet, so neither click starts anything.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Registers a browser for this VIEW intent; each button must then start VIEW with that
        // same URI.
        Intent site = new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.pharm-duty.example"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(site, browser);
        for (int id : new int[] {R.id.button_to_update, R.id.button_to_website}) {
            activity.findViewById(id).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(site.getData(), started.getData());
        }
    }
}
