package com.gartanix.ceknpwp.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One NPWP record as the lookup answers it and the history stores it; the number is its key.
 */
public class Npwp extends RealmObject {
    @PrimaryKey
    private String no;
    private String nama;
    private String alamat;
    private String kota;
    private String status;

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getAlamat() {
        return alamat;
    }

    public void setAlamat(String alamat) {
        this.alamat = alamat;
    }

    public String getKota() {
        return kota;
    }

    public void setKota(String kota) {
        this.kota = kota;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
