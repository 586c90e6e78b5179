/*
 * Shows the saved Npwp records from the shared MainActivity.realm and lets the user delete one.
 * onCreateView finds the views, sets the item click listener, fills the action menu label and then
 * calls refreshList. Tapping a row opens a dialog titled with that record's number. Choosing
 * delete removes the matching record in a transaction and reloads the list, which switches to the
 * no-data section once nothing is left.
 */
package com.gartanix.ceknpwp.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gartanix.ceknpwp.MainActivity;
import com.gartanix.ceknpwp.R;
import com.gartanix.ceknpwp.adapter.HistoryNpwpAdapter;
import com.gartanix.ceknpwp.model.Npwp;

import io.realm.RealmResults;

public class HistoryFragment extends Fragment {
    private static final String TAG = "HistoryFragment";
    private Activity mActivity;
    private ListView lvHistoryNpwp;
    private LinearLayout sectionNoData;
    /**
     * This is the single-entry menu for the action dialog. It is filled with the delete string in
     * onCreateView, because getString needs the fragment to be attached, which is not yet true
     * when the field is initialized.
     */
    private final CharSequence[] items = new CharSequence[1];

    public static Fragment newInstance() {
        return new HistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_history,container,false);
        mActivity = getActivity();
        initComponent(v);
        initListener();
        items[0] = getString(R.string.delete);
        refreshList();
        return v;
    }

    private void initComponent(View v) {
        lvHistoryNpwp = (ListView) v.findViewById(R.id.lv_history_ktp);
        sectionNoData = (LinearLayout) v.findViewById(R.id.section_no_data);
    }

    private void initListener() {
        lvHistoryNpwp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                showDialogActionNpwp((Npwp) adapterView.getItemAtPosition(i));
            }
        });

    }

    /**
     * Queries every Npwp in the realm on each call and sets a new adapter, so the list reflects
     * the store after a delete. A null or empty result hides the list and shows the no-data
     * section instead.
     */
    private void refreshList() {
        RealmResults<Npwp> ktpRealmResults = MainActivity.realm.where(Npwp.class).findAll();

        if (ktpRealmResults == null || ktpRealmResults.size() == 0) {
            sectionNoData.setVisibility(View.VISIBLE);
            lvHistoryNpwp.setVisibility(View.GONE);
        } else {
            sectionNoData.setVisibility(View.GONE);
            lvHistoryNpwp.setVisibility(View.VISIBLE);
            lvHistoryNpwp.setAdapter(new HistoryNpwpAdapter(mActivity, R.layout.list_item_npwp, ktpRealmResults));
        }
    }

    private void showDialogActionNpwp(final Npwp npwp) {
        AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(mActivity);

        alertdialogbuilder.setTitle(npwp.getNo());
        alertdialogbuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The dialog passes the index of the chosen entry, and the label at that index is
                // compared with the localized strings to pick the action.
                if (items[item].equals(getString(R.string.delete))) {
                    deleteNpwp(npwp.getNo());
                } else if (items[item].equals(getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });

        alertdialogbuilder.show();
    }

    private void deleteNpwp(String no) {
        MainActivity.realm.beginTransaction();
        // Finds the first record whose no field equals the given number inside the open
        // transaction. The removal and the commit must both finish before refreshList queries
        // again.
        Npwp npwpToDelete = MainActivity.realm.where(Npwp.class).equalTo("no", no).findFirst();
        npwpToDelete.removeFromRealm();
        MainActivity.realm.commitTransaction();
        refreshList();
    }

}
