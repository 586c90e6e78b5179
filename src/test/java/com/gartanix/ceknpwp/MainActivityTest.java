/*
 * Robolectric tests that drive MainActivity through its screen: entering a number, looking it up
 * on a stub server, saving and deleting records in Realm, push notifications, update offers, and
 * the Gson serializer and Retrofit error handler. For each test, setUp starts a fresh stub server
 * and empties Realm, and tearDown resets Parse, so no test sees another's records, dialogs or
 * Parse state. Most tests call start and then check. check clicks the lookup button and blocks
 * until the button is enabled again, which is the sign that a search has finished.
 */
package com.gartanix.ceknpwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gartanix.ceknpwp.model.Npwp;
import com.gartanix.ceknpwp.model.serializer.NpwpSerializer;
import com.gartanix.ceknpwp.service.RetrofitErrorHandler;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.GsonBuilder;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import stubserver.Await;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A number the stub server answers with a full record. The tests compare the displayed fields
     * against that record.
     */
    private static final String KNOWN = "012345678901000";
    /**
     * Started anew for each test. Tests change its data to steer what the app receives.
     */
    private StubServer server;
    /**
     * Set by start and read by text and check, so start must run before either of them.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Gives the app's package a version entry of 1 on the server.
        // newerVersionIsOfferedAsUpdate relies on this value bringing no update offer, and raises
        // it to 2 to get one.
        server.data.getAsJsonObject("versions").addProperty("com.gartanix.ceknpwp", 1);
        Realm realm = Realm.getInstance(RuntimeEnvironment.getApplication());
        // Realm only allows deletes inside a write transaction, so existing records are removed
        // between begin and commit. This keeps records saved by one test out of the next.
        realm.beginTransaction();
        for (Npwp npwp : realm.where(Npwp.class).findAll()) npwp.removeFromRealm();
        realm.commitTransaction();
        // Clears the remembered dialogs so getLatestDialog returns null until this test shows one,
        // which newerVersionIsOfferedAsUpdate asserts.
        ShadowDialog.reset();
    }

    @After
    public void tearDown() throws Exception {
        // The app starts Parse once a process; Robolectric makes a new application for each test.
        Object core = ReflectionHelpers.callStaticMethod(Class.forName("com.parse.ParseCorePlugins"), "getInstance");
        // Both resets go through reflection. A renamed Parse class or method therefore fails here
        // at run time, not at compile time.
        ReflectionHelpers.callInstanceMethod(core, "reset");
        ReflectionHelpers.callStaticMethod(Class.forName("com.parse.ParsePlugins"), "reset");
    }

    private MainActivity start(Intent intent) {
        // setup takes the activity through create, start and resume, so its views exist when the
        // test reads them.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return activity;
    }

    private String text(int id) {
        // Casts without checking, so an id that names a view other than a TextView fails with
        // ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Enters the number and clicks the button. The label must switch to the searching text and the
     * button must be disabled at once. The method then waits until the button is enabled again and
     * returns it, so callers can check the label went back.
     */
    private Button check(String no) throws InterruptedException {
        ((TextView) activity.findViewById(R.id.inputNo)).setText(no);
        Button button = (Button) activity.findViewById(R.id.btnCek);
        button.performClick();
        assertEquals(activity.getString(R.string.searching), button.getText().toString());
        assertFalse(button.isEnabled());
        Await.until(button::isEnabled);
        return button;
    }

    /**
     * Also the README's start: prints what the main screen holds.
     */
    @Test
    public void startShowsNumberFieldAndCheckButton() {
        start(null);
        assertTrue(activity.findViewById(R.id.inputNo).isShown());
        assertEquals(activity.getString(R.string.check), text(R.id.btnCek));
        // Prints the tree of shown views under the content root so it can be read in the test
        // output.
        print(activity.findViewById(android.R.id.content), "");
    }

    /**
     * Walks the tree depth first, writing one line per view with its class name, its id name when
     * it has one, and its text for text views. Each level adds two spaces of indent, and a hidden
     * child is skipped along with everything under it.
     */
    private static void print(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        // The instanceof test sits in the loop condition, so a plain View is never cast to
        // ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (((ViewGroup) view).getChildAt(i).isShown()) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }

    @Test
    public void knownNumberShowsRecordAndAds() throws Exception {
        start(null);
        // Reads the interstitial from a private field of the first fragment, so renaming that
        // field breaks this test at run time.
        InterstitialAd interstitial = ReflectionHelpers.getField(
                activity.getSupportFragmentManager().getFragments().get(0), "mInterstitialAd");
        boolean[] shown = new boolean[1];
        // The listener only records that the interstitial was closed. shown is an array so the
        // anonymous class can write to it.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                shown[0] = true;
            }
        });
        // The banner must already be loading right after start, before any search.
        assertTrue(((AdView) activity.findViewById(R.id.adView)).isLoading());

        // After the search the label is back to the check text, and by then the interstitial must
        // have been closed.
        assertEquals(activity.getString(R.string.check), check(KNOWN).getText().toString());
        assertTrue(shown[0]);
        assertEquals(KNOWN, text(R.id.txtNo));
        assertEquals("BUDI SANTOSO", text(R.id.txtNama));
        assertEquals("JL. MERDEKA NO. 10", text(R.id.txtAlamat));
        assertEquals("BANDUNG", text(R.id.txtKota));
        assertEquals("AKTIF", text(R.id.txtStatus));
        // The save button shows only while a record is on screen, and the unknown-number test
        // checks that it hides again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnSimpam).getVisibility());
    }

    @Test
    public void unknownNumberShowsNotFoundAndClearsFields() throws Exception {
        start(null);
        // Fills the fields with a record first, so the next lookup has to clear them.
        check(KNOWN);
        check("999");
        // A lookup that finds nothing must show a toast, blank the name field and hide the save
        // button.
        assertEquals("No NPWP Tidak ditemukan", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.txtNama));
        assertEquals(View.GONE, activity.findViewById(R.id.btnSimpam).getVisibility());
    }

    @Test
    public void savingTwiceKeepsOneRecord() throws Exception {
        start(null);
        // Each round looks up and saves the same number. The second save must replace the first,
        // not add a row.
        for (int i = 0; i < 2; i++) {
            check(KNOWN);
            activity.findViewById(R.id.btnSimpam).performClick();
            assertEquals(activity.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        }
        // One row with the expected name shows that saving is keyed by the number.
        assertEquals(1, MainActivity.realm.where(Npwp.class).findAll().size());
        assertEquals("BUDI SANTOSO", MainActivity.realm.where(Npwp.class).equalTo("no", KNOWN).findFirst().getNama());
    }

    @Test
    public void historyListsAndDeletesRecords() throws Exception {
        start(null);
        check(KNOWN);
        activity.findViewById(R.id.btnSimpam).performClick();
        // Clicking menu item 2 must bring up the history list. Idling the main looper lets the
        // posted work finish before the list is read.
        shadowOf(activity).clickMenuItem(2);
        shadowOf(activity.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.lv_history_ktp);
        assertEquals(1, list.getCount());
        // Builds the row straight from the adapter, so the check covers the adapter's binding
        // without waiting for layout.
        View row = list.getAdapter().getView(0, null, list);
        int[] fields = {R.id.tv_No, R.id.tv_nama, R.id.tv_alamat, R.id.tv_kota, R.id.tv_status};
        String[] values = {KNOWN, "BUDI SANTOSO", "JL. MERDEKA NO. 10", "BANDUNG", "AKTIF"};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(values[i], ((TextView) row.findViewById(fields[i])).getText().toString());
        }

        // Clicking the row opens a dialog titled with the number. Its first item must delete the
        // record, after which the empty view shows and the list hides.
        list.performItemClick(row, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(KNOWN, ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        ListView items = dialog.getListView();
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        assertTrue(MainActivity.realm.where(Npwp.class).findAll().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.section_no_data).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void pushPostsNotificationThatOpensTheApp() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Three pushes: two valid ones with different text, link and type, and one whose data is
        // not JSON, which must post no notification.
        context.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(context.getPackageName())
                .putExtra("com.parse.Data", "{\"alert\":\"Halo\",\"url\":\"https://example.com\",\"type\":2}"));
        context.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(context.getPackageName())
                .putExtra("com.parse.Data", "{\"alert\":\"Hai\",\"url\":\"https://example.com/new\",\"type\":3}"));
        context.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(context.getPackageName())
                .putExtra("com.parse.Data", "{not json"));
        // Idling runs the receivers' posted work before the notifications are counted.
        shadowOf(context.getMainLooper()).idle();

        // Each notification opens the app with its own push's extras.
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // Tells the two notifications apart by their text, so the test does not depend on
            // their order in the manager.
            boolean first = "Halo".equals(notification.extras.getString(Notification.EXTRA_TEXT));
            assertEquals("Cek NPWP", notification.extras.getString(Notification.EXTRA_TITLE));
            // The first saved intent of the content intent is the one the notification opens.
            Intent opened = shadowOf(notification.contentIntent).getSavedIntents()[0];
            assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
            // The push's type arrives as the pushType extra and its link as the url extra, each
            // matching its own push.
            assertEquals(first ? 2 : 3, opened.getIntExtra("pushType", 0));
            assertEquals(first ? "https://example.com" : "https://example.com/new", opened.getStringExtra("url"));
        }

        // DELETE and OPEN go through Parse's own receiver; a failure there fails this test.
        context.sendBroadcast(new Intent("com.parse.push.intent.DELETE").setPackage(context.getPackageName()));
        context.sendBroadcast(new Intent("com.parse.push.intent.OPEN").setPackage(context.getPackageName())
                .putExtra("com.parse.Data", "{\"alert\":\"Halo\"}"));
        // Idling makes any exception in those receivers surface inside this test.
        shadowOf(context.getMainLooper()).idle();
    }

    @Test
    public void openedFromPushOpensUrlElseStorePage() {
        // A non-empty url extra must open that link.
        start(new Intent().putExtra("url", "https://example.com/promo").putExtra("packageName", "com.example.other"));
        assertEquals("https://example.com/promo", shadowOf(activity).getNextStartedActivity().getDataString());
        // An empty url falls back to the store page for the packageName extra.
        start(new Intent().putExtra("url", "").putExtra("packageName", "com.example.other"));
        assertEquals("market://details?id=com.example.other", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void newerVersionIsOfferedAsUpdate() throws Exception {
        start(null);
        // Waits a full second of wall time so a version check has time to answer. No dialog then
        // means the version written in setUp is not offered as an update.
        long end = System.currentTimeMillis() + 1000;
        Await.until(() -> System.currentTimeMillis() > end);
        assertNull(ShadowDialog.getLatestDialog());

        // Raising the server's version to 2 and starting again must bring up the update dialog.
        server.data.getAsJsonObject("versions").addProperty("com.gartanix.ceknpwp", 2);
        start(null);
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("market://details?id=com.gartanix.ceknpwp", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void gsonWritesFiveKeysAndErrorsAreDescribed() {
        Npwp npwp = new Npwp();
        npwp.setNo("1");
        npwp.setNama("2");
        npwp.setAlamat("3");
        npwp.setKota("4");
        npwp.setStatus("5");
        // The serializer must write exactly the five fields as strings, in the order no, nama,
        // alamat, kota, status.
        assertEquals("{\"no\":\"1\",\"nama\":\"2\",\"alamat\":\"3\",\"kota\":\"4\",\"status\":\"5\"}",
                new GsonBuilder().registerTypeAdapter(Npwp.class, new NpwpSerializer()).create().toJson(npwp));

        RetrofitErrorHandler handler = new RetrofitErrorHandler();
        // Network failures get one fixed message, and HTTP errors are described by status range.
        // For example, 404 is a client error and 503 a server error, while 302 is in neither range
        // and gets plain Error.
        assertEquals("Network Error", handler.handleError(RetrofitError.networkError("u", new java.io.IOException())).getMessage());
        assertEquals("Client Error: 404", handler.handleError(httpError(404)).getMessage());
        assertEquals("Server Error: 503", handler.handleError(httpError(503)).getMessage());
        assertEquals("Error", handler.handleError(httpError(302)).getMessage());
    }

    private static RetrofitError httpError(int status) {
        // Builds an HTTP error for the given status with an empty reason, no headers and no body.
        // Only the status varies between calls.
        return RetrofitError.httpError("u", new Response("u", status, "", Collections.<Header>emptyList(), null), null, null);
    }
}
