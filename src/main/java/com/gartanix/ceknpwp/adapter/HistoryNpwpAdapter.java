/*
 * Binds Npwp records to rows of the history list. The constructor copies the given list, and
 * getView reads items by position from that copy, while ArrayAdapter supplies the row count from
 * the list passed to super. Each row is inflated from list_item_npwp, and a NpwpHolder stored in
 * the view's tag caches its five text views.
 */
package com.gartanix.ceknpwp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gartanix.ceknpwp.R;
import com.gartanix.ceknpwp.model.Npwp;

import java.util.ArrayList;
import java.util.List;

public class HistoryNpwpAdapter extends ArrayAdapter<Npwp> {
    private Context context;
    private List<Npwp> npwpList;
    private List<Npwp> origNpwpList;

    public HistoryNpwpAdapter(Context context, int resourceId, List<Npwp> ktpList) {
        super(context, resourceId, ktpList);
        this.context = context;
        this.origNpwpList = new ArrayList<Npwp>();
        this.origNpwpList.addAll(ktpList);
        // getView reads from this copy, so it must hold the same items in the same order as the
        // list ArrayAdapter counts.
        this.npwpList = new ArrayList<Npwp>();
        this.npwpList.addAll(ktpList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NpwpHolder npwpHolder = new NpwpHolder();
        View v = convertView;
        // A null convertView means there is no row to recycle, so one is inflated and gets a
        // holder through setTag. Otherwise the tag set at an earlier inflation supplies the cached
        // views.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = layoutInflater.inflate(R.layout.list_item_npwp, parent, false);
            npwpHolder.tvNo = (TextView) v.findViewById(R.id.tv_No);
            npwpHolder.tvNama = (TextView) v.findViewById(R.id.tv_nama);
            npwpHolder.tvAlamat = (TextView) v.findViewById(R.id.tv_alamat);
            npwpHolder.tvKota = (TextView) v.findViewById(R.id.tv_kota);
            npwpHolder.tvStatus = (TextView) v.findViewById(R.id.tv_status);
            v.setTag(npwpHolder);
        } else {
            npwpHolder = (NpwpHolder) v.getTag();
        }

        final Npwp item = npwpList.get(position);

        npwpHolder.tvNo.setText(item.getNo());
        npwpHolder.tvNama.setText(item.getNama());
        npwpHolder.tvAlamat.setText(item.getAlamat());
        npwpHolder.tvKota.setText(item.getKota());
        npwpHolder.tvStatus.setText(item.getStatus());

        return v;
    }

    private static class NpwpHolder {

        public TextView tvNo;
        public TextView tvNama;
        public TextView tvAlamat;
        public TextView tvKota;
        public TextView tvStatus;


    }
}
