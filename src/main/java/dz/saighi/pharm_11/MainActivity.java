/*
 * Downloads a text listing of duty pharmacies, stores the raw text in shared preferences, and
 * shows it as one swipeable page per date, falling back to the stored copy when the request fails.
 * onCreate reads the app version first and then starts the request, whose callback feeds
 * parseData. parseData fills dailyGroups, hands it to SlideAdapter and jumps to today's page. The
 * first line of the text is checked against the version to reveal an update banner, and the
 * website and update buttons open the same web page.
 */
package dz.saighi.pharm_11;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

    private ImageButton button_to_website,button_to_explain;
    private Button button_to_update;
    /**
     * Filled by getAppVersion before fetchData runs, and stays null if the package lookup fails;
     * parseData searches the first line of the text for it.
     */
    private String versionName;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Update banner, made visible by parseData when the first line of the text lacks versionName;
     * nothing in this class hides it again.
     */
    private RelativeLayout update;
    /**
     * Preference file and key holding only the last successful response body; each save overwrites
     * it.
     */
    private static final String PREF_NAME = "PharmOfflineData";
    private static final String KEY_DATA = "last_saved_pharm_text";

    private ViewPager2 viewPager;
    private TextView tvDate;
    /**
     * One inner list per distinct date, in the order the dates first appear, and every inner list
     * holds at least one entry, so get(0) never fails. SlideAdapter is given this same list
     * object, so it is cleared and refilled in place rather than replaced.
     */
    private final List<List<Pharmacy>> dailyGroups = new ArrayList<>();
    /**
     * Created by fetchData during onCreate and stopped in onDestroy.
     */
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pharm_list);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        getAppVersion();

        // Hides the status and navigation bars; with the transient behaviour, a swipe from the
        // edge shows them briefly before they hide again.
        WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        if (windowInsetsController != null) {
            windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
            windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }

        update=findViewById(R.id.update);
        viewPager = findViewById(R.id.viewPager);
        // With right-to-left layout, page index 0 sits at the right edge, so btn_next lowers the
        // index and btn_prev raises it.
        viewPager.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        tvDate = findViewById(R.id.tv_current_date);

        findViewById(R.id.btn_next).setOnClickListener(v -> viewPager.setCurrentItem(viewPager.getCurrentItem() - 1));
        findViewById(R.id.btn_prev).setOnClickListener(v -> viewPager.setCurrentItem(viewPager.getCurrentItem() + 1));
        button_to_website=findViewById(R.id.button_to_website);
        button_to_explain=findViewById(R.id.button_to_explain);
        button_to_update=findViewById(R.id.button_to_update);
        // The request is asynchronous and Volley delivers its callbacks on the main thread after
        // onCreate returns, so the page callback registered below is in place before parseData
        // runs.
        fetchData();

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Guards the label while nothing has been parsed yet; position indexes dailyGroups
                // directly because the adapter makes one page per group.
                if (!dailyGroups.isEmpty()) {
                    tvDate.setText(dailyGroups.get(position).get(0).date);
                }
            }
        });

        button_to_website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent websiteIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://apps.pharm-duty.example"));
                // resolveActivity returns null when no installed app can open the link, and
                // startActivity would then throw, so in that case the tap does nothing.
                PackageManager pm = MainActivity.this.getPackageManager();
                if (websiteIntent.resolveActivity(pm) != null) {
                    MainActivity.this.startActivity(websiteIntent);
                }
            }
        });
        // Opens the same page as button_to_website.
        button_to_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent websiteIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://apps.pharm-duty.example"));
                PackageManager pm = MainActivity.this.getPackageManager();
                if (websiteIntent.resolveActivity(pm) != null) {
                    MainActivity.this.startActivity(websiteIntent);
                }
            }
        });
    }

    private void fetchData() {
        String url = "https://pharm-duty.example/apps/pharm/pharm.txt";

        // On success the raw body is stored and then parsed. On any error, including a failure in
        // parseNetworkResponse below, the copy from the last success is parsed instead, and a long
        // toast reports whether stored data was found.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    saveDataOffline(response);
                    parseData(response);
                },
                error -> {
                    String offlineData = loadDataOffline();
                    if (offlineData != null) {
                        parseData(offlineData);
                        Toast.makeText(this, "غير متصل بالانترنات : عرض البيانات المحفوظة", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "لا يوجد اتصال بالإنترنت ولا توجد بيانات محفوظة", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String data = new String(response.data, "UTF-8");
                    return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return Response.error(new ParseError(e));
                }
            }
        };

        // Creates a new queue per call; this runs once per onCreate, and onDestroy stops it.
        queue = Volley.newRequestQueue(this);
        queue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatcher threads so they do not outlive the activity.
        queue.stop();
        super.onDestroy();
    }

    /**
     * apply writes to disk asynchronously, but the in-memory preferences update at once, so a
     * later loadDataOffline in this process sees the new value.
     */
    private void saveDataOffline(String data) {
        SharedPreferences sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_DATA, data);
        editor.apply();
    }

    /**
     * Returns null when nothing was ever saved, which the error path in fetchData treats as having
     * no offline data.
     */
    private String loadDataOffline() {
        SharedPreferences sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        return sharedPreferences.getString(KEY_DATA, null);
    }

    /**
     * Builds Pharmacy entries from the lines that split into at least six parts, groups them by
     * their exact date string, and selects the page whose date is today.
     */
    private void parseData(String text) {
        Map<String, List<Pharmacy>> grouped = new LinkedHashMap<>();
        // Splitting on \n alone leaves any trailing \r on the last field, where trim removes it.
        String[] lines = text.split("\n");

        // The first line names the current app version
        if(!lines[0].contains(versionName)){
            // The banner is only ever shown here, never hidden; a first line that contains
            // versionName anywhere as a substring counts as current.
            update.setVisibility(View.VISIBLE);
        }

        // Each entry line: date // time // name // area // address // phone
        for (String line : lines) {
            // Example: "a // b // c // d // e // f" splits into six parts, giving date "a" and
            // phone "f". Lines with fewer parts are skipped, parts past the sixth are ignored, and
            // the first line is parsed the same way if it has enough separators.
            if (line.contains(" // ")) {
                String[] p = line.split(" // ");
                if (p.length >= 6) {
                    Pharmacy ph = new Pharmacy();
                    ph.date = p[0].trim(); ph.time = p[1].trim(); ph.name = p[2].trim();
                    ph.area = p[3].trim(); ph.address = p[4].trim(); ph.phone = p[5].trim();
                    // Because the map is a LinkedHashMap, groups keep the order in which their
                    // dates first appear, and entries sharing a date join one group even when they
                    // are not adjacent in the text.
                    if (!grouped.containsKey(ph.date)) grouped.put(ph.date, new ArrayList<>());
                    grouped.get(ph.date).add(ph);
                }
            }
        }

        dailyGroups.clear();
        dailyGroups.addAll(grouped.values());
        // If no line matched, dailyGroups is left empty and neither the adapter nor the date label
        // is set.
        if (!dailyGroups.isEmpty()) {
            // Setting a new adapter on every parse puts the pager back on page 0 before the jump
            // below.
            viewPager.setAdapter(new SlideAdapter(dailyGroups));
            // The date field must equal this formatted string exactly, in Latin digits whatever the
            // device's locale, with zero-padded day and month and a four-digit year, or today is
            // not found.
            String todayDate = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());

            // Stays on the first group when no group's date equals today.
            int targetIndex = 0;
            for (int i = 0; i < dailyGroups.size(); i++) {
                if (dailyGroups.get(i).get(0).date.equals(todayDate)) {
                    targetIndex = i;
                    break;
                }
            }

            // Passing false jumps to the page without the scroll animation.
            viewPager.setCurrentItem(targetIndex, false);
            tvDate.setText(dailyGroups.get(targetIndex).get(0).date);
        }
    }

        /**
         * Reads versionName from the installed package; on NameNotFoundException the stack trace
         * is printed and versionName stays null.
         */
        private void getAppVersion() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
