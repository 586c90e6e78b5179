/*
 * Looks up one NPWP number through MainActivity.cekNPWPServices, shows the returned record and
 * lets the user save it into MainActivity.realm. Pressing check disables the button, shows an
 * interstitial ad unless MainActivity.IS_PRO is set, and calls cekKTP. A successful callback
 * stores the result in currentNpwp and reveals the save button. A failure clears the fields and
 * shows a not-found toast. Saving writes currentNpwp with copyToRealmOrUpdate inside a transaction
 * and then resets the form.
 */
package com.gartanix.ceknpwp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mikepenz.materialdrawer.util.KeyboardUtil;
import com.gartanix.ceknpwp.MainActivity;
import com.gartanix.ceknpwp.R;
import com.gartanix.ceknpwp.model.Npwp;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainFragment extends Fragment {
    private static final String TAG = "MainFragment";
    EditText inputNo;
    TextView txtNo,txtNama,txtAlamat,txtKota,txtStatus;
    Button btnCek, btnSimpan;
    private Activity mActivity;
    /**
     * Holds the last lookup result. It is cleared at the start of each lookup and set only on
     * success, so the save action does nothing while a request is pending or after a failure.
     */
    private Npwp currentNpwp;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    public static Fragment newInstance() {
        return new MainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_main, container, false);
        mActivity = getActivity();
        initComponent(v);
        initListener();

        return v;
    }

    private void initComponent(View v) {
        inputNo = (EditText) v.findViewById(R.id.inputNo);
        txtNo = (TextView) v.findViewById(R.id.txtNo);
        txtNama = (TextView) v.findViewById(R.id.txtNama);
        txtAlamat = (TextView) v.findViewById(R.id.txtAlamat);
        txtKota = (TextView) v.findViewById(R.id.txtKota);
        txtStatus = (TextView) v.findViewById(R.id.txtStatus);

        btnCek = (Button) v.findViewById(R.id.btnCek);
        btnSimpan = (Button) v.findViewById(R.id.btnSimpam);

        // The banner ad loads only when IS_PRO is false, and mAdView stays null otherwise. The
        // interstitial below is created in both cases.
        if (!MainActivity.IS_PRO) {
            mAdView = (AdView) v.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        }

        mInterstitialAd = new InterstitialAd(mActivity);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        // A new interstitial is requested each time one closes, so one is ready for the next check
        // press. The first load is requested just below.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }

    private void initListener() {
        btnCek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button stays disabled with the searching label until the success callback or
                // resetUI enables it again.
                btnCek.setText(R.string.searching);
                btnCek.setEnabled(false);
                if (!MainActivity.IS_PRO) {
                    mInterstitialAd.show();
                }
                cekKTP(inputNo.getText().toString());
            }
        });

        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentNpwp != null) {
                    resetUI();
                    MainActivity.realm.beginTransaction();
                    // copyToRealmOrUpdate updates an existing record with the same primary key
                    // instead of inserting a second copy.
                    MainActivity.realm.copyToRealmOrUpdate(currentNpwp);
                    MainActivity.realm.commitTransaction();
                    Toast.makeText(mActivity, R.string.save_success, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void cekKTP(String no) {
        // Clearing currentNpwp and hiding the save button first means an older result cannot be
        // saved while the new request is pending.
        currentNpwp = null;
        btnSimpan.setVisibility(View.GONE);
        // The callback runs after the request completes. On success it fills the five text views
        // from the returned record and restores the check button.
        MainActivity.cekNPWPServices.getNpwp(no, new Callback<Npwp>() {
            @Override
            public void success(Npwp myKtp, Response response) {
                btnSimpan.setVisibility(View.VISIBLE);
                currentNpwp = myKtp;
                btnCek.setText(R.string.check);
                btnCek.setEnabled(true);
                txtNo.setText(myKtp.getNo());
                txtNama.setText(myKtp.getNama());
                txtAlamat.setText(myKtp.getAlamat());
                txtKota.setText(myKtp.getKota());
                txtStatus.setText(myKtp.getStatus());
            }

            @Override
            public void failure(RetrofitError error) {
                resetUI();
                Toast.makeText(mActivity, "No NPWP Tidak ditemukan", Toast.LENGTH_SHORT).show();
            }
        });

        // The keyboard is hidden right after the request is queued, before any result arrives.
        KeyboardUtil.hideKeyboard(mActivity);
    }

    private void resetUI() {
        btnSimpan.setVisibility(View.GONE);

        btnCek.setText(R.string.check);
        btnCek.setEnabled(true);

        txtNo.setText("");
        txtNama.setText("");
        txtAlamat.setText("");
        txtKota.setText("");
        txtStatus.setText("");
    }

}
