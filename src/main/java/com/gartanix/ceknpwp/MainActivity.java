package com.gartanix.ceknpwp;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.gartanix.ceknpwp.fragment.HistoryFragment;
import com.gartanix.ceknpwp.fragment.MainFragment;
import com.gartanix.ceknpwp.model.AppInfo;
import com.gartanix.ceknpwp.model.Npwp;
import com.gartanix.ceknpwp.model.serializer.NpwpSerializer;
import com.gartanix.ceknpwp.service.CekNPWPServices;
import com.gartanix.ceknpwp.service.RetrofitErrorHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.realm.Realm;
import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

/**
 * The app's only screen: holds the lookup and the history, switched from the options menu, and
 * acts on the push that opened it.
 */
public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";
    private static final int MENU_CHECK = 1;
    private static final int MENU_HISTORY = 2;
    // The free build: ads are shown.
    public static final boolean IS_PRO = false;
    public static Realm realm;
    public static CekNPWPServices cekNPWPServices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realm = Realm.getInstance(this);

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Npwp.class, new NpwpSerializer())
                .create();
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(CekNPWPServices.BASE_URL)
                .setConverter(new GsonConverter(gson))
                .setErrorHandler(new RetrofitErrorHandler())
                .build();
        cekNPWPServices = restAdapter.create(CekNPWPServices.class);

        if (savedInstanceState == null) {
            showFragment(MainFragment.newInstance());
        }
        openPush(getIntent());
        checkAppVersion();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_CHECK, Menu.NONE, R.string.check);
        menu.add(Menu.NONE, MENU_HISTORY, Menu.NONE, R.string.history);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_CHECK) {
            showFragment(MainFragment.newInstance());
        } else if (item.getItemId() == MENU_HISTORY) {
            showFragment(HistoryFragment.newInstance());
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .commit();
    }

    /**
     * A push's url opens in a viewer; without one, its packageName opens that app's store page.
     */
    private void openPush(Intent intent) {
        String url = intent.getStringExtra("url");
        String packageName = intent.getStringExtra("packageName");
        if (!TextUtils.isEmpty(url)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else if (!TextUtils.isEmpty(packageName)) {
            openStorePage(packageName);
        }
    }

    private void openStorePage(String packageName) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    /**
     * Offers the update when the published version is newer than this one.
     */
    private void checkAppVersion() {
        cekNPWPServices.getAppVersion(getPackageName(), new Callback<AppInfo>() {
            @Override
            public void success(AppInfo appInfo, Response response) {
                if (appInfo.getVersionCode() > installedVersionCode() && !isFinishing()) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle(R.string.update_title)
                            .setMessage(R.string.update_message)
                            .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    openStorePage(getPackageName());
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d(TAG, "Version check failed: " + error.getMessage());
            }
        });
    }

    private int installedVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
