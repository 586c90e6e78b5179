/*
 * Declares the Retrofit endpoints of the lookup API at BASE_URL. Each call sends a GET with one
 * query parameter and delivers the parsed result or the failure asynchronously to its Callback.
 */
package com.gartanix.ceknpwp.service;

import com.gartanix.ceknpwp.model.AppInfo;
import com.gartanix.ceknpwp.model.Npwp;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface CekNPWPServices {


    String BASE_URL = "https://api.ceknpwp.example";

    @GET("/npwp")
    void getNpwp(@Query("no") String npwp, Callback<Npwp> callback);

    @GET("/version")
    void getAppVersion(@Query("package_name") String packageName, Callback<AppInfo> callback);
}
