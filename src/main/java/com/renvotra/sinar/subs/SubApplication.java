/*
 * Sets up crash reporting, analytics and two SDK contexts when the app starts, fills a fixed
 * onboarding list, and keeps a shared table of prayer-time zones. onCreate loads that table from a
 * stored preference or, on the first run, builds it from a hard-coded list of locations grouped by
 * zone code and stores it. refreshPrayerTimes checks the table. When it lacks December of the
 * current year, it starts one background HTTP task per zone for each month from the current one
 * through December. Each response is parsed into a month entry and appended to every location of
 * the zone named in the response. fetchInProgress and requestCount, shared by all tasks, block a
 * second round until every task has answered, and the table is saved again once the last location
 * of the last zone ends in month 12.
 */
package com.renvotra.sinar.subs;

import android.app.Application;
import android.os.AsyncTask;

import com.appcoins.migrator.Utils;
import com.appcoins.sdk.billing.helpers.WalletUtils;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvotra.sinar.R;
import com.renvotra.sinar.utils.AppConstants;
import com.renvotra.sinar.data.Banner;
import com.renvotra.sinar.data.CharacterBio;
import com.renvotra.sinar.data.DayPrayerTimes;
import com.renvotra.sinar.data.Issue;
import com.renvotra.sinar.data.LocationJakim;
import com.renvotra.sinar.data.MonthPrayerTimes;
import com.renvotra.sinar.data.Ringtone;
import com.renvotra.sinar.data.Salam;
import com.renvotra.sinar.data.Wallpaper;
import com.renvotra.sinar.data.ZoneJakim;
import com.renvotra.sinar.helper.AppHelper;
import com.renvotra.sinar.listeners.ResponseListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import io.fabric.sdk.android.Fabric;
import mobi.belvara.nativeadslib.NativeAdUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class SubApplication extends Application
{

	/* This is the main launch point to the app */

    public ArrayList<CharacterBio> characterBios;

    public boolean isReady, isLoading;
    /**
     * All four maps are created empty in onCreate, before initZones runs; nothing in this class
     * puts entries into them.
     */
    public Map<String, String> labelMap, titleMap, urlMap, bodyMap;

    /**
     * Read by pickRandomAdUnits, which needs this list set and non-empty before it is called.
     */
    public List<NativeAdUnit> adUnits;

    /**
     * Either the list read back from the stored preference or the one built by
     * groupLocationsIntoZones. Download tasks append month entries to its locations and then save
     * it back under the same key.
     */
    public ArrayList<ZoneJakim> zones;
    /**
     * Holds the flat location list only while initZones builds zones on a cache miss; it is
     * cleared and set to null afterwards, so it is null at any other time.
     */
    private ArrayList<LocationJakim> locations;
    public String selectedZone;
    public Calendar calendar;
    /**
     * Created in onCreate, so refreshPrayerTimes must not be called before onCreate has run. It is
     * true from the start of a download round until the last outstanding task has answered.
     */
    public AtomicBoolean fetchInProgress;
    /**
     * Number of started download tasks whose onPostExecute has not yet run; it goes up once per
     * zone and month and down once per finished task.
     */
    private int requestCount;

    public ArrayList<Banner> banners;
    public ArrayList<Salam> salams;

    public ArrayList<Wallpaper> wallpapers;
    public ArrayList<Ringtone> ringtones;
    public ArrayList<Issue> issues;

    // Downloaded files, keyed by the item URL
    public HashMap<String, String> issueFiles, wallpaperFiles, ringtoneFiles;

    public boolean isSubscribed;
    public Calendar subscriptionDate;
    public String currentUserId;

    /**
     * Static and set in onCreate, so code elsewhere can reach the analytics objects without an
     * Application reference, but only after onCreate.
     */
    public static GoogleAnalytics googleAnalytics;
    public static Tracker tracker;

    @Override
    public void onCreate()
    {
        // Both SDK setup calls take getApplicationContext and run before super.onCreate, ahead of
        // every other step here.
        this.setApplicationContextSDK();
        this.launchPOA();
        super.onCreate();

        // Must exist before any call to refreshPrayerTimes, whose download callback reads and sets
        // it.
        fetchInProgress = new AtomicBoolean(false);

        Fabric.with(this, new Crashlytics());

        googleAnalytics = GoogleAnalytics.getInstance(this);
        // The dispatch period is in seconds, so hits gathered locally are sent at most every 1800
        // seconds, which is 30 minutes.
        googleAnalytics.setLocalDispatchPeriod(1800);

        tracker = googleAnalytics.newTracker("UA-00000000-0");

        // Uncaught exceptions, activity screens and the advertising id are all reported through
        // this one tracker.
        tracker.enableExceptionReporting(true);
        tracker.enableAutoActivityTracking(true);
        tracker.enableAdvertisingIdCollection(true);

        characterBios = new ArrayList<CharacterBio>();
        characterBios.add(new CharacterBio(0, R.string.step_1_title, R.string.step_1_body));
        characterBios.add(new CharacterBio(0, R.string.step_2_title, R.string.step_2_body));
        characterBios.add(new CharacterBio(R.drawable.step_3_image, R.string.step_3_title, R.string.step_3_body));
        characterBios.add(new CharacterBio(0, R.string.step_4_title, R.string.step_4_body));
        characterBios.add(new CharacterBio(0, R.string.step_5_title, R.string.step_5_body));
        characterBios.add(new CharacterBio(0, R.string.step_6_title, R.string.step_6_body));
        characterBios.add(new CharacterBio(0, R.string.step_7_title, R.string.step_7_body));

        labelMap = new HashMap<String, String>();
        titleMap = new HashMap<String, String>();
        urlMap = new HashMap<String, String>();
        bodyMap = new HashMap<String, String>();

        // Runs last, so the zone table is ready, from cache or freshly built, by the time onCreate
        // returns.
        initZones();
    }

    private void initZones()
    {
        //get prayer times from cache
        Object zonesObject = new AppHelper().readPreference(this, AppConstants.zonesPrefKey, false);

        if (zonesObject != null)
        {   //if prayer times are already downloaded
            // The cast checks only that the stored object is an ArrayList; its elements are not
            // checked as ZoneJakim until they are read.
            zones = (ArrayList<ZoneJakim>) zonesObject; //use them with you, don't construct anything and don't download anything, no internet is needed and no need to reconstruction, no delay!
        }
        else
        {   //else if prayer times HAVE NOT been downloaded yet
            locations = new ArrayList<LocationJakim>();   //construct an arraylist of locations and their format should be as below
            // Order matters here: groupLocationsIntoZones merges only consecutive entries with the
            // same zone code, so every location of a zone must sit next to the others. A code that
            // reappears after a different one would start a second zone with the same code.
            locations.add(new LocationJakim("Wilayah", "SGR03", "Kuala Lumpur", "3.139003", "101.686855"));
            locations.add(new LocationJakim("Selangor", "SGR01", "Gombak", "3.253502", "101.653326"));
            locations.add(new LocationJakim("Selangor", "SGR01", "Hulu Selangor", "3.560105", "101.658312"));
            locations.add(new LocationJakim("Selangor", "SGR01", "Rawang", "3.320482", "101.575924"));
            locations.add(new LocationJakim("Selangor", "SGR01", "Hulu Langat", "3.113117", "101.815673"));
            locations.add(new LocationJakim("Selangor", "SGR01", "Sepang", "2.691369", "101.750527"));
            locations.add(new LocationJakim("Selangor", "SGR01", "Petaling", "3.184624", "101.535967"));
            locations.add(new LocationJakim("Selangor", "SGR01", "Shah Alam", "3.073281", "101.518461"));
            locations.add(new LocationJakim("Selangor", "SGR02", "Sabak Bernam", "3.678777", "100.990592"));
            locations.add(new LocationJakim("Selangor", "SGR02", "Kuala Selangor", "3.340184", "101.249762"));
            locations.add(new LocationJakim("Selangor", "SGR02", "Klang", "3.044917", "101.445562"));
            locations.add(new LocationJakim("Selangor", "SGR02", "Kuala Langat", "2.803828", "101.495070"));
            locations.add(new LocationJakim("Johor", "JHR01", "Pulau Aur", "2.444152", "104.524746"));
            locations.add(new LocationJakim("Johor", "JHR01", "Pemanggil", "2.580882", "104.326827"));
            locations.add(new LocationJakim("Johor", "JHR02", "Kota Tinggi", "1.729375", "103.899227"));
            locations.add(new LocationJakim("Johor", "JHR02", "Mersing", "2.430917", "103.836115"));
            locations.add(new LocationJakim("Johor", "JHR02", "Johor Bahru", "1.492659", "103.741359"));
            locations.add(new LocationJakim("Johor", "JHR03", "Kluang", "2.030068", "103.318464"));
            locations.add(new LocationJakim("Johor", "JHR03", "Pontian", "1.485561", "103.387859"));
            locations.add(new LocationJakim("Johor", "JHR04", "Batu Pahat", "1.849442", "102.928834"));
            locations.add(new LocationJakim("Johor", "JHR04", "Muar", "2.048817", "102.571553"));
            locations.add(new LocationJakim("Johor", "JHR04", "Segamat", "2.503460", "102.820754"));
            locations.add(new LocationJakim("Johor", "JHR04", "Gemas", "2.581593", "102.612488"));
            locations.add(new LocationJakim("Kedah", "KDH01", "Kota Setar", "6.096953", "100.353977"));
            locations.add(new LocationJakim("Kedah", "KDH01", "Kubang Pasu", "6.267335", "100.425831"));
            locations.add(new LocationJakim("Kedah", "KDH01", "Pokok Sena", "6.167317", "100.519358"));
            locations.add(new LocationJakim("Kedah", "KDH02", "Pendang", "5.993039", "100.477339"));
            locations.add(new LocationJakim("Kedah", "KDH02", "Kuala Muda", "5.644561", "100.489023"));
            locations.add(new LocationJakim("Kedah", "KDH02", "Yan", "5.794950", "100.372658"));
            locations.add(new LocationJakim("Kedah", "KDH03", "Padang Terap", "6.256764", "100.611034"));
            locations.add(new LocationJakim("Kedah", "KDH03", "Sik", "5.818345", "100.743021"));
            locations.add(new LocationJakim("Kedah", "KDH04", "Baling", "5.675547", "100.916814"));
            locations.add(new LocationJakim("Kedah", "KDH05", "Kulim", "5.371742", "100.555337"));
            locations.add(new LocationJakim("Kedah", "KDH05", "Bandar Bahru", "5.131163", "100.495534"));
            locations.add(new LocationJakim("Kedah", "KDH06", "Langkawi", "6.350000", "99.800000"));
            locations.add(new LocationJakim("Kedah", "KDH07", "Gunung Jerai", "5.783333", "100.433333"));
            locations.add(new LocationJakim("Kelantan", "KTN01", "Kota Bahru", "6.116786", "102.277684"));
            locations.add(new LocationJakim("Kelantan", "KTN01", "Bachok", "6.069586", "102.397185"));
            locations.add(new LocationJakim("Kelantan", "KTN01", "Pasir Puteh", "5.836163", "102.407741"));
            locations.add(new LocationJakim("Kelantan", "KTN01", "Tumpat", "6.199069", "102.169372"));
            locations.add(new LocationJakim("Kelantan", "KTN01", "Pasir Mas", "6.042412", "102.142782"));
            locations.add(new LocationJakim("Kelantan", "KTN01", "Tanah Merah", "5.808887", "102.147077"));
            locations.add(new LocationJakim("Kelantan", "KTN01", "Machang", "5.767933", "102.215387"));
            locations.add(new LocationJakim("Kelantan", "KTN01", "Kuala Krai", "5.530813", "102.201851"));
            locations.add(new LocationJakim("Kelantan", "KTN01", "Mukim Chiku", "4.916993", "102.177656"));
            locations.add(new LocationJakim("Kelantan", "KTN03", "Jeli", "5.700699", "101.843151"));
            locations.add(new LocationJakim("Kelantan", "KTN03", "Gua Musang", "4.884279", "101.968178"));
            locations.add(new LocationJakim("Kelantan", "KTN03", "Mukim Galas", "4.828924", "101.934807"));
            locations.add(new LocationJakim("Kelantan", "KTN03", "Bertam", "5.151936", "102.043792"));
            locations.add(new LocationJakim("Melaka", "MLK01", "Bandar Melaka", "2.197138", "102.249070"));
            locations.add(new LocationJakim("Melaka", "MLK01", "Alor Gajah", "2.382211", "102.211561"));
            locations.add(new LocationJakim("Melaka", "MLK01", "Jasin", "2.311337", "102.430923"));
            locations.add(new LocationJakim("Melaka", "MLK01", "Masjid Tanah", "2.352279", "102.108926"));
            locations.add(new LocationJakim("Melaka", "MLK01", "Merlimau", "2.145214", "102.422383"));
            locations.add(new LocationJakim("Melaka", "MLK01", "Nyalas", "2.436091", "102.469871"));
            locations.add(new LocationJakim("Negri Sembilan", "NGS01", "Jempol", "2.896577", "102.405454"));
            locations.add(new LocationJakim("Negri Sembilan", "NGS01", "Tampin", "2.472971", "102.231194"));
            locations.add(new LocationJakim("Negri Sembilan", "NGS02", "Port Dickson", "2.522540", "101.796293"));
            locations.add(new LocationJakim("Negri Sembilan", "NGS02", "Seremban", "2.725889", "101.937824"));
            locations.add(new LocationJakim("Negri Sembilan", "NGS02", "Kuala Pilah", "2.740474", "102.248872"));
            locations.add(new LocationJakim("Negri Sembilan", "NGS02", "Jelebu", "2.941072", "102.071910"));
            locations.add(new LocationJakim("Negri Sembilan", "NGS02", "Rembau", "2.590525", "102.092986"));
            locations.add(new LocationJakim("Pahang", "PHG01", "Pulau Tioman", "2.790249", "104.169846"));
            locations.add(new LocationJakim("Pahang", "PHG02", "Kuantan", "3.816667", "103.333333"));
            locations.add(new LocationJakim("Pahang", "PHG02", "Pekan", "3.492095", "103.389545"));
            locations.add(new LocationJakim("Pahang", "PHG02", "Rompin", "2.688626", "102.522802"));
            locations.add(new LocationJakim("Pahang", "PHG02", "Muadzam Shah", "3.056192", "103.085225"));
            locations.add(new LocationJakim("Pahang", "PHG03", "Maran", "3.583380", "102.779065"));
            locations.add(new LocationJakim("Pahang", "PHG03", "Chenor", "3.493743", "102.581850"));
            locations.add(new LocationJakim("Pahang", "PHG03", "Temerloh", "3.448649", "102.416348"));
            locations.add(new LocationJakim("Pahang", "PHG03", "Bera", "3.270526", "102.453864"));
            locations.add(new LocationJakim("Pahang", "PHG03", "Jerantut", "3.937395", "102.362038"));
            locations.add(new LocationJakim("Pahang", "PHG04", "Bentong", "3.522168", "101.910353"));
            locations.add(new LocationJakim("Pahang", "PHG04", "Raub", "3.793532", "101.857465"));
            locations.add(new LocationJakim("Pahang", "PHG04", "Kuala Lipis", "4.184330", "102.054232"));
            locations.add(new LocationJakim("Pahang", "PHG05", "Genting Sempah", "3.350000", "101.783333"));
            locations.add(new LocationJakim("Pahang", "PHG05", "Janda Baik", "3.350000", "101.883333"));
            locations.add(new LocationJakim("Pahang", "PHG05", "Bukit Tinggi", "3.400997", "101.846822"));
            locations.add(new LocationJakim("Pahang", "PHG06", "Bukit Fraser", "3.711868", "101.736556"));
            locations.add(new LocationJakim("Pahang", "PHG06", "Genting Highlands", "3.423978", "101.793201"));
            locations.add(new LocationJakim("Pahang", "PHG06", "Cameron Highlands", "4.472120", "101.380144"));
            locations.add(new LocationJakim("Perak", "PRK01", "Tapah", "4.197730", "101.261529"));
            locations.add(new LocationJakim("Perak", "PRK01", "Slim River", "3.830025", "101.404645"));
            locations.add(new LocationJakim("Perak", "PRK01", "Tanjung Malim", "3.705842", "101.504916"));
            locations.add(new LocationJakim("Perak", "PRK02", "Ipoh", "4.597479", "101.090106"));
            locations.add(new LocationJakim("Perak", "PRK02", "Batu Gajah", "4.472081", "101.041240"));
            locations.add(new LocationJakim("Perak", "PRK02", "Kampar", "4.308504", "101.153653"));
            locations.add(new LocationJakim("Perak", "PRK02", "Sungai Siput", "4.819012", "101.073718"));
            locations.add(new LocationJakim("Perak", "PRK02", "Kuala Kangsar", "4.773595", "100.942045"));
            locations.add(new LocationJakim("Perak", "PRK03", "Pengkalan Hulu", "5.706440", "100.999837"));
            locations.add(new LocationJakim("Perak", "PRK03", "Grid", "5.428454", "101.129703"));
            locations.add(new LocationJakim("Perak", "PRK03", "Lenggong", "5.108440", "100.968034"));
            locations.add(new LocationJakim("Perak", "PRK04", "Temenggung", "5.333186", "101.367712"));
            locations.add(new LocationJakim("Perak", "PRK04", "Belum", "5.740126", "101.479350"));
            locations.add(new LocationJakim("Perak", "PRK05", "Teluk Intan", "4.022424", "101.020625"));
            locations.add(new LocationJakim("Perak", "PRK05", "Bagan Datoh", "3.991910", "100.786148"));
            locations.add(new LocationJakim("Perak", "PRK05", "Kampung Gajah", "4.184167", "100.938719"));
            locations.add(new LocationJakim("Perak", "PRK05", "Sri Iskandar", "4.357145", "100.963392"));
            locations.add(new LocationJakim("Perak", "PRK05", "Beruas", "4.500804", "100.781508"));
            locations.add(new LocationJakim("Perak", "PRK05", "Parit", "4.476689", "100.909749"));
            locations.add(new LocationJakim("Perak", "PRK05", "Lumut", "4.236302", "100.632220"));
            locations.add(new LocationJakim("Perak", "PRK05", "Setiawan", "4.216825", "100.697824"));
            locations.add(new LocationJakim("Perak", "PRK05", "Pulau Pangkor", "4.227491", "100.557741"));
            locations.add(new LocationJakim("Perak", "PRK06", "Selama", "5.218462", "100.693460"));
            locations.add(new LocationJakim("Perak", "PRK06", "Taiping", "4.851932", "100.741634"));
            locations.add(new LocationJakim("Perak", "PRK06", "Bagan Serai", "5.008062", "100.539430"));
            locations.add(new LocationJakim("Perak", "PRK06", "Parit Buntar", "5.118682", "100.488016"));
            locations.add(new LocationJakim("Perak", "PRK07", "Bukit Larut", "4.862300", "100.793000"));
            locations.add(new LocationJakim("Perlis", "PLS01", "Kangar", "6.440633", "100.198371"));
            locations.add(new LocationJakim("Perlis", "PLS01", "Padang Besar", "6.662622", "100.321665"));
            locations.add(new LocationJakim("Perlis", "PLS01", "Arau", "6.429708", "100.269847"));
            locations.add(new LocationJakim("Penang", "PNG01", "Pulau Pinang", "5.414168", "100.328759"));
            locations.add(new LocationJakim("Sabah", "SBH01", "Sandakan", "5.839444", "118.117173"));
            locations.add(new LocationJakim("Sabah", "SBH01", "Bandar Bukir Garam", "5.500122", "117.837606"));
            locations.add(new LocationJakim("Sabah", "SBH01", "Semawang", "5.916667", "117.766666"));
            locations.add(new LocationJakim("Sabah", "SBH01", "Temanggong", "4.910632", "114.934834"));
            locations.add(new LocationJakim("Sabah", "SBH01", "Tambisan", "5.450148", "119.109986"));
            locations.add(new LocationJakim("Sabah", "SBH02", "Pinangah", "4.990731", "116.832411"));
            locations.add(new LocationJakim("Sabah", "SBH02", "Terusan", "6.426081", "117.687599"));
            locations.add(new LocationJakim("Sabah", "SBH02", "Beluran", "5.702070", "117.401544"));
            locations.add(new LocationJakim("Sabah", "SBH02", "Kuamut", "5.015856", "117.353107"));
            locations.add(new LocationJakim("Sabah", "SBH02", "Telupit", "5.627233", "117.127534"));
            locations.add(new LocationJakim("Sabah", "SBH03", "Lahad Datu", "5.024206", "118.330746"));
            locations.add(new LocationJakim("Sabah", "SBH03", "Kunak", "4.686116", "118.251146"));
            locations.add(new LocationJakim("Sabah", "SBH03", "Silabukan", "5.136667", "118.614167"));
            locations.add(new LocationJakim("Sabah", "SBH03", "Tungku", "4.931209", "114.911622"));
            locations.add(new LocationJakim("Sabah", "SBH03", "Sahabat", "5.078867", "119.070775"));
            locations.add(new LocationJakim("Sabah", "SBH03", "Semporna", "4.479391", "118.611545"));
            locations.add(new LocationJakim("Sabah", "SBH04", "Tawau", "4.244651", "117.891186"));
            locations.add(new LocationJakim("Sabah", "SBH04", "Balong", "4.398421", "118.058604"));
            locations.add(new LocationJakim("Sabah", "SBH04", "Merotai", "4.356929", "117.827169"));
            locations.add(new LocationJakim("Sabah", "SBH04", "Kalabakan", "4.411679", "117.492699"));
            locations.add(new LocationJakim("Sabah", "SBH05", "Kudat", "6.886840", "116.825311"));
            locations.add(new LocationJakim("Sabah", "SBH05", "Kota Marudu", "6.465705", "116.726409"));
            locations.add(new LocationJakim("Sabah", "SBH05", "Pitas", "6.722237", "117.055273"));
            locations.add(new LocationJakim("Sabah", "SBH05", "Pulau Banggi", "7.267260", "117.150005"));
            locations.add(new LocationJakim("Sabah", "SBH06", "Gunung Kinabalu", "6.074544", "116.562720"));
            locations.add(new LocationJakim("Sabah", "SBH07", "Papar", "5.734628", "115.931851"));
            locations.add(new LocationJakim("Sabah", "SBH07", "Ranau", "5.953561", "116.663950"));
            locations.add(new LocationJakim("Sabah", "SBH07", "Kota Belud", "6.353248", "116.427877"));
            locations.add(new LocationJakim("Sabah", "SBH07", "Tuaran", "6.176269", "116.232790"));
            locations.add(new LocationJakim("Sabah", "SBH07", "Penampang", "5.914199", "116.107663"));
            locations.add(new LocationJakim("Sabah", "SBH07", "Kota Kinabalu", "5.980408", "116.073457"));
            locations.add(new LocationJakim("Sabah", "SBH08", "Pensiangan", "4.550000", "116.316667"));
            locations.add(new LocationJakim("Sabah", "SBH08", "Keningau", "5.337404", "116.156680"));
            locations.add(new LocationJakim("Sabah", "SBH08", "Tambunan", "5.721291", "116.410779"));
            locations.add(new LocationJakim("Sabah", "SBH08", "Nabawan", "5.122208", "116.432583"));
            locations.add(new LocationJakim("Sabah", "SBH09", "Sipitang", "5.079190", "115.550825"));
            locations.add(new LocationJakim("Sabah", "SBH09", "Membakut", "5.527729", "115.695961"));
            locations.add(new LocationJakim("Sabah", "SBH09", "Beaufort", "5.345118", "115.745112"));
            locations.add(new LocationJakim("Sabah", "SBH09", "Kuala Penyu", "5.571717", "115.597146"));
            locations.add(new LocationJakim("Sabah", "SBH09", "Weston", "5.216881", "115.598801"));
            locations.add(new LocationJakim("Sabah", "SBH09", "Tenom", "5.130495", "115.945455"));
            locations.add(new LocationJakim("Sabah", "SBH09", "Long Pa Sia", "5.978840", "116.075320"));
            locations.add(new LocationJakim("Sarawak", "SWK01", "Limbang", "4.755032", "115.008146"));
            locations.add(new LocationJakim("Sarawak", "SWK01", "Sundar", "4.887442", "115.226701"));
            locations.add(new LocationJakim("Sarawak", "SWK01", "Terusan", "4.283333", "115.616666"));
            locations.add(new LocationJakim("Sarawak", "SWK01", "Lawas", "4.834950", "115.393738"));
            locations.add(new LocationJakim("Sarawak", "SWK02", "Niah", "3.866516", "113.730859"));
            locations.add(new LocationJakim("Sarawak", "SWK02", "Belaga", "3.200278", "113.934714"));
            locations.add(new LocationJakim("Sarawak", "SWK02", "Sibuti", "4.045211", "113.799896"));
            locations.add(new LocationJakim("Sarawak", "SWK02", "Miri", "4.399493", "113.991383"));
            locations.add(new LocationJakim("Sarawak", "SWK02", "Bekenu", "4.058185", "113.844193"));
            locations.add(new LocationJakim("Sarawak", "SWK02", "Marudi", "4.177865", "114.342478"));
            locations.add(new LocationJakim("Sarawak", "SWK03", "Song", "2.016667", "112.550000"));
            locations.add(new LocationJakim("Sarawak", "SWK03", "Bilingan", "3.498889", "114.236944"));
            locations.add(new LocationJakim("Sarawak", "SWK03", "Sebauh", "3.231254", "113.248916"));
            locations.add(new LocationJakim("Sarawak", "SWK03", "Bintulu", "3.171322", "113.041907"));
            locations.add(new LocationJakim("Sarawak", "SWK03", "Tatau", "2.878960", "112.855621"));
            locations.add(new LocationJakim("Sarawak", "SWK03", "Kapit", "1.995115", "112.933085"));
            locations.add(new LocationJakim("Sarawak", "SWK04", "Igan", "2.823991", "111.710899"));
            locations.add(new LocationJakim("Sarawak", "SWK04", "Kanowit", "2.101223", "112.153298"));
            locations.add(new LocationJakim("Sarawak", "SWK04", "Sibu", "2.287284", "111.830535"));
            locations.add(new LocationJakim("Sarawak", "SWK04", "Dalat", "2.666667", "112.083333"));
            locations.add(new LocationJakim("Sarawak", "SWK04", "Oya", "2.858436", "111.875922"));
            locations.add(new LocationJakim("Sarawak", "SWK05", "Belawai", "2.220691", "111.218333"));
            locations.add(new LocationJakim("Sarawak", "SWK05", "Matu", "2.695497", "111.471668"));
            locations.add(new LocationJakim("Sarawak", "SWK05", "Daro", "2.527996", "111.417057"));
            locations.add(new LocationJakim("Sarawak", "SWK05", "Sarikei", "2.131703", "111.523728"));
            locations.add(new LocationJakim("Sarawak", "SWK05", "Julau", "2.024275", "111.916609"));
            locations.add(new LocationJakim("Sarawak", "SWK05", "Bitangor", "2.169966", "111.636641"));
            locations.add(new LocationJakim("Sarawak", "SWK05", "Rajang", "2.137227", "111.224885"));
            locations.add(new LocationJakim("Sarawak", "SWK06", "Kabong", "1.803557", "111.130108"));
            locations.add(new LocationJakim("Sarawak", "SWK06", "Lingga", "1.250000", "111.166666"));
            locations.add(new LocationJakim("Sarawak", "SWK06", "Sri Aman", "1.237031", "111.462079"));
            locations.add(new LocationJakim("Sarawak", "SWK06", "Engkelili", "1.138464", "111.666259"));
            locations.add(new LocationJakim("Sarawak", "SWK06", "Betong", "1.411517", "111.528999"));
            locations.add(new LocationJakim("Sarawak", "SWK06", "Spaoh", "1.462578", "111.479364"));
            locations.add(new LocationJakim("Sarawak", "SWK06", "Pusa", "1.619999", "111.291599"));
            locations.add(new LocationJakim("Sarawak", "SWK06", "Saratok", "1.738795", "111.337840"));
            locations.add(new LocationJakim("Sarawak", "SWK06", "Roban", "1.866759", "111.334493"));
            locations.add(new LocationJakim("Sarawak", "SWK06", "Debak", "1.562670", "111.422177"));
            locations.add(new LocationJakim("Sarawak", "SWK07", "Samarahan", "1.442757", "110.497711"));
            locations.add(new LocationJakim("Sarawak", "SWK07", "Simunjan", "1.072972", "110.915332"));
            locations.add(new LocationJakim("Sarawak", "SWK07", "Serian", "1.167035", "110.566506"));
            locations.add(new LocationJakim("Sarawak", "SWK07", "Sebuyau", "1.396803", "111.071899"));
            locations.add(new LocationJakim("Sarawak", "SWK07", "Meludam", "1.476546", "111.213336"));
            locations.add(new LocationJakim("Sarawak", "SWK08", "Kuching", "1.560000", "110.345000"));
            locations.add(new LocationJakim("Sarawak", "SWK08", "Bau", "1.417224", "110.154629"));
            locations.add(new LocationJakim("Sarawak", "SWK08", "Lundu", "1.671364", "109.851969"));
            locations.add(new LocationJakim("Sarawak", "SWK08", "Sematan", "1.807459", "109.775842"));
            locations.add(new LocationJakim("Sarawak", "SWK09", "Zon Khas", "4.962580", "115.554338"));
            locations.add(new LocationJakim("Terengganu", "TRG01", "Kuala Terengganu", "5.329624", "103.137014"));
            locations.add(new LocationJakim("Terengganu", "TRG01", "Marang", "5.207711", "103.204944"));
            locations.add(new LocationJakim("Terengganu", "TRG02", "Besut", "5.829012", "102.552378"));
            locations.add(new LocationJakim("Terengganu", "TRG02", "Setiu", "5.443798", "102.825218"));
            locations.add(new LocationJakim("Terengganu", "TRG03", "Hulu Terengganu", "5.073042", "103.008937"));
            locations.add(new LocationJakim("Terengganu", "TRG04", "Kemaman", "4.777790", "103.033887"));
            locations.add(new LocationJakim("Terengganu", "TRG04", "Dungun", "4.756600", "103.412800"));
            // Putrajaya and Labuan carry codes that differ from their neighbours, so each becomes
            // a single-location zone at the end of the table.
            locations.add(new LocationJakim("WP", "SGR04", "Putrajaya", "2.926361", "101.696445"));
            locations.add(new LocationJakim("WP", "WLY02", "Labuan", "5.275346", "115.247346"));

            zones = new ArrayList<ZoneJakim>();  //initialize the zones which will hold all the locations grouped into zones
            // Each zone gets its own locationsJakim list, filled by add, so clearing the flat list
            // below leaves the grouped locations in place.
            groupLocationsIntoZones();    //group those location objects to their proper zones

            // The freshly built zones have no month entries yet, so this stored copy lets a later
            // start skip the rebuild, while refreshPrayerTimes still sees no month 12 and
            // downloads.
            new AppHelper().savePreference(this, AppConstants.zonesPrefKey, zones, false, false, false);   //save the final version, the one which holds the zones, each with their proper locations

            //free up the memory from the unneeded variables
            locations.clear();
            locations = null;
        }
    }
	
	private void groupLocationsIntoZones()
    {   //group the location objects into their appropriate zone objects  
        // Each location is compared only with the most recently created zone. For the first three
        // entries, Kuala Lumpur opens a zone because the table is empty. Gombak has code SGR01,
        // which differs from the last zone's code, so it opens a second zone. Hulu Selangor
        // matches SGR01 and is appended to that second zone.
        for (int i = 0; i < locations.size(); i++)
        {
            // On the first pass there is no last zone to compare against, so a zone is always
            // created; the third branch does the same for a code change.
            if (zones.size() == 0)
            {
                zones.add(new ZoneJakim(locations.get(i)));
            }
            else if (zones.get(zones.size() - 1).code.equalsIgnoreCase(locations.get(i).code))
            {
                zones.get(zones.size() - 1).locationsJakim.add(locations.get(i));
            }
            else
            {
                zones.add(new ZoneJakim(locations.get(i)));
            }
        }
    }
	
	private void addMonthPrayerTimes(String zoneCode, MonthPrayerTimes monthPrayerTimes)
    {   //add the method parameter monthPrayerTimes into corresponding zone object
        // The loop does not stop at the first match, so every zone with this code gets the entry.
        // If no zone matches, for example when the code is empty, nothing is added.
        for (int i = 0; i < zones.size(); i++)
        {
            if (zones.get(i).code.equalsIgnoreCase(zoneCode))
            {   //the first method parameter holds the code of the zone we are looking for 
                // The same MonthPrayerTimes object is appended to every location of the zone, not
                // a copy per location. Entries are appended in the order responses arrive, and a
                // month fetched twice is added twice.
                for (int x = 0; x < zones.get(i).locationsJakim.size(); x++)
                    zones.get(i).locationsJakim.get(x).monthsPrayerTimes.add(monthPrayerTimes);
            }
        }
    }

    public List<NativeAdUnit> pickRandomAdUnits()
    {
        List<NativeAdUnit> pickedAdUnits = new ArrayList<NativeAdUnit>();
        // The two indexes are drawn independently, so both picks can be the same unit. With three
        // units, each pick falls on index 0, 1 or 2, and both land on the same index one time in
        // three. An empty list makes nextInt throw, because its bound must be positive.
        pickedAdUnits.add(this.adUnits.get(new Random().nextInt(this.adUnits.size())));
        pickedAdUnits.add(this.adUnits.get(new Random().nextInt(this.adUnits.size())));
        return pickedAdUnits;
    }

	/**
	 * Skips the download when the last month entry of the last location of the last zone is month
	 * 12, and its first day's date, characters 6 to 9, equals the current year. This fits dates
	 * laid out as two-digit day, separator, two-digit month, separator, four-digit year. Only that
	 * one location is inspected. A last month with an empty day list does not count, so the
	 * download runs.
	 */
	public void refreshPrayerTimes(BaseActivity activity)
	{
        //if the last location of the last zone already has month prayer times up to December of the current year
        //in other words if those prayer times have been downloaded for this month and for the rest of the year of course
        if (this.zones != null && this.zones.size() > 0 && this.zones.get(this.zones.size() - 1).locationsJakim != null && this.zones.get(this.zones.size() - 1).locationsJakim.size() > 0 && this.zones.get(this.zones.size() - 1).locationsJakim.get(this.zones.get(this.zones.size() - 1).locationsJakim.size() - 1).monthsPrayerTimes != null && this.zones.get(this.zones.size() - 1).locationsJakim.get(this.zones.get(this.zones.size() - 1).locationsJakim.size() - 1).monthsPrayerTimes.size() > 0 && this.zones.get(this.zones.size() - 1).locationsJakim.get(this.zones.get(this.zones.size() - 1).locationsJakim.size() - 1).monthsPrayerTimes.get(this.zones.get(this.zones.size() - 1).locationsJakim.get(this.zones.get(this.zones.size() - 1).locationsJakim.size() - 1).monthsPrayerTimes.size() - 1).month == 12 && this.zones.get(this.zones.size() - 1).locationsJakim.get(this.zones.get(this.zones.size() - 1).locationsJakim.size() - 1).monthsPrayerTimes.get(this.zones.get(this.zones.size() - 1).locationsJakim.get(this.zones.get(this.zones.size() - 1).locationsJakim.size() - 1).monthsPrayerTimes.size() - 1).daysPrayerTimes.size() > 0 && this.zones.get(this.zones.size() - 1).locationsJakim.get(this.zones.get(this.zones.size() - 1).locationsJakim.size() - 1).monthsPrayerTimes.get(this.zones.get(this.zones.size() - 1).locationsJakim.get(this.zones.get(this.zones.size() - 1).locationsJakim.size() - 1).monthsPrayerTimes.size() - 1).daysPrayerTimes.get(0).date.substring(6, 10).equalsIgnoreCase(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))))
        {
            // Returning here leaves fetchInProgress and requestCount untouched, so no download
            // round starts.
            System.out.println("Tomas, prayer time is recovered from cache, no need to download.");
            return;
        }

        // The fetch starts only from the success callback; on failure the listener does nothing,
        // so nothing is downloaded and no retry is scheduled.
        new AppHelper().checkInternet(activity, new ResponseListener() {
            @Override
            public void onSuccess(Object response)
            {
                //do it for every month starting from current month until the end of the year (December)
                if(!fetchInProgress.get())
                {
                    // Set before any task is created, so a second onSuccess arriving while tasks
                    // run skips the whole loop instead of starting duplicate requests.
                    fetchInProgress.set(true);
                    // The year is read once, so every request in this round asks for the same
                    // year.
                    int year = Calendar.getInstance().get(Calendar.YEAR);
                    // Calendar.MONTH counts from 0, so adding 1 gives the month number 1 to 12
                    // that the request expects. In March it gives 3, so m runs from 3 to 12, ten
                    // months. With the 58 zones that initZones builds, that is 10 × 58 = 580
                    // tasks.
                    for (int m = Calendar.getInstance().get(Calendar.MONTH) + 1; m < 13; m++)
                    {
                        //fetch the prayer times of every zone (they are allocated in the zones arraylist)
                        //no necessarity to fetch the prayer times of every location
                        //because each zone contains all the locations inside one JSONObject 
                        for (int z = 0; z < zones.size(); z++)
                        {
                            // Counts the tasks still to answer; the last answer clears the flag.
                            requestCount++;
                            //zones.get(z).code is the zone code as stored in each zone

                            //Download prayer times for each zone and store them in cache.
                            try {
                                // The request names the zone, month and year in the query string.
                                // If building the URL throws, the catch below prints the trace and
                                // the loop moves on to the next zone.
                                URL url = new URL(AppConstants.azanTimesUrl + "?zone=" + zones.get(z).code + "&month=" + m + "&year=" + year + "&format=12-hour");
                                // A new task object is created for every zone and month because an
                                // AsyncTask instance can run only once.
                                class PrayerTimesTask extends AsyncTask<URL, Void, String>{
                                    @Override
                                    protected String doInBackground(URL... params) {
                                        return fetchZone(params);
                                    }

                                    /**
                                     * Returns one of three strings: the body on status 200, even
                                     * when parsing fails; the status reason phrase on any other
                                     * status; or a failure message when the request itself throws.
                                     */
                                    protected String fetchZone(URL... params) {
                                        StringBuilder content = new StringBuilder();
                                        // A fresh client is made for every request, and nothing is
                                        // shared between tasks.
                                        HttpClient httpClient = new DefaultHttpClient();
                                        HttpGet httpGetRequest = new HttpGet(params[0].toString());

                                        try {
                                            HttpResponse httpResponse = httpClient.execute(httpGetRequest);
                                            StatusLine statusLine = httpResponse.getStatusLine();

                                            // Only a 200 response is read and parsed; any other
                                            // status adds nothing to the zones.
                                            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                                                InputStream stream = httpResponse.getEntity().getContent();
                                                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                                                String line;
                                                // Lines are joined without line breaks, which does
                                                // not change the meaning of JSON.
                                                while ((line = reader.readLine()) != null) {
                                                    content.append(line);
                                                }
                                                stream.close();
                                                String response = content.toString();
                                                // Logs the last slash-separated piece of the URL,
                                                // query string included, with the raw body.
                                                System.out.println("Tomas, WebService for (" + params[0].toString().split("/")[params[0].toString().split("/").length - 1] + ") Response: [" + response + "]");
                                                try {
                                                    //get response components
                                                    JSONObject jsonObject = new JSONObject(response);
                                                    // optJSONArray gives null when the key is missing or
                                                    // not an array. The toString call below then throws,
                                                    // the catch returns the body, and no month entry is
                                                    // added.
                                                    JSONArray daysPrayerTimes = jsonObject.optJSONArray("prayer_times");

                                                    // The anonymous TypeToken subclass keeps the generic
                                                    // element type, so Gson builds DayPrayerTimes
                                                    // objects rather than plain maps.
                                                    Type listType = new TypeToken<ArrayList<DayPrayerTimes>>() {
                                                    }.getType();
                                                    Gson formatJson = new Gson();

                                                    //this code has to be in HERE and cannot be out of the network call 
                                                    //it has to be in here because it depends on the response
                                                    addMonthPrayerTimes(jsonObject.optString("zone"),//get the zone code from the response itself
                                                            new MonthPrayerTimes(Integer.parseInt(jsonObject.optString("start").substring(3, 5)),
                                                                    formatJson.fromJson(daysPrayerTimes.toString(),
                                                                            listType)));
                                                    return response;
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                    // A parse failure still returns the body, so
                                                    // onPostExecute runs and the counter still drops for
                                                    // this task.
                                                    return response;
                                                }
                                            } else {
                                                // Other statuses return the reason phrase, and the
                                                // zones are left unchanged.
                                                return statusLine.getReasonPhrase();
                                            }
                                        } catch (Exception ex) {
                                            // Network or stream errors land here; returning a
                                            // message still lets onPostExecute count this task as
                                            // answered.
                                            return "WebService failed: " + ex.getLocalizedMessage();
                                        }
                                    }

                                    @Override
                                    protected void onPostExecute(String response) {
                                        // Runs on the main thread after doInBackground. When the
                                        // count reaches zero, every task started in this round has
                                        // answered, so the flag is cleared and the next onSuccess
                                        // may start a new round.
                                        if (--requestCount == 0) {
                                            fetchInProgress.set(false);
                                        }
                                        // Runs after every answer, whether it succeeded or failed;
                                        // the response string itself is not used by
                                        // finishDownload.
                                        finishDownload(response);
                                    }

                                    protected void finishDownload (String response){
                                        // Inspects only the last month entry of the last location
                                        // of the last zone. Because entries are appended in
                                        // arrival order, the save below runs after any answer once
                                        // that entry is month 12, and can run more than once in a
                                        // round.
                                        if (zones != null && zones.size() > 0 && zones.get(zones.size() - 1).locationsJakim != null && zones.get(zones.size() - 1).locationsJakim.size() > 0 && zones.get(zones.size() - 1).locationsJakim.get(zones.get(zones.size() - 1).locationsJakim.size() - 1).monthsPrayerTimes != null && zones.get(zones.size() - 1).locationsJakim.get(zones.get(zones.size() - 1).locationsJakim.size() - 1).monthsPrayerTimes.size() > 0) {
                                            if (zones.get(zones.size() - 1).locationsJakim.get(zones.get(zones.size() - 1).locationsJakim.size() - 1).monthsPrayerTimes.get(zones.get(zones.size() - 1).locationsJakim.get(zones.get(zones.size() - 1).locationsJakim.size() - 1).monthsPrayerTimes.size() - 1).month == 12) {
                                                System.out.println("Tomas, download prayer time is finished.");
                                                // Stores the whole zone table under the same key
                                                // that initZones reads, so the next start and the
                                                // cache check in refreshPrayerTimes both see the
                                                // downloaded months.
                                                new AppHelper().savePreference(SubApplication.this, AppConstants.zonesPrefKey, zones, false, false, false); //save ALL downloaded prayer times at once
                                            }
                                        }
                                    }

                                }

                                // Tasks run through AsyncTask's default executor; this loop does
                                // not wait for them, so all tasks for the round are queued before
                                // any result is handled.
                                new PrayerTimesTask().execute(url);

                            } catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }

                        }
                    }
                }
            }

            // Left empty, so when the connectivity check fails, fetchInProgress stays as it was
            // and no tasks are started.
            @Override
            public void onFailure(Object response) {

            }
        });
    }

	/**
	 * Called from onCreate before super.onCreate. It passes both this Application and its
	 * application context to Utils.startPOA.
	 */
	public void launchPOA()
	{
		Utils.startPOA(SubApplication.this, getApplicationContext());
	}

	/**
	 * Called first in onCreate, so WalletUtils holds the application context before launchPOA
	 * runs.
	 */
	public void setApplicationContextSDK()
	{
		WalletUtils.setContext(getApplicationContext());
	}
}
