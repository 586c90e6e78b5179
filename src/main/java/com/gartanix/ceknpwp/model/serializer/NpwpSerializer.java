/*
 * Converts an Npwp into a flat JSON object for Gson, copying five getter values under the keys no,
 * nama, alamat, kota and status. The declared type and serialization context are not used, and a
 * null getter value is written as JSON null.
 */
package com.gartanix.ceknpwp.model.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.gartanix.ceknpwp.model.Npwp;

import java.lang.reflect.Type;

public class NpwpSerializer implements JsonSerializer<Npwp> {

    @Override
    public JsonElement serialize(Npwp src, Type typeOfSrc,
                                 JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("no", src.getNo());
        jsonObject.addProperty("nama", src.getNama());
        jsonObject.addProperty("alamat", src.getAlamat());
        jsonObject.addProperty("kota", src.getKota());
        jsonObject.addProperty("status", src.getStatus());
        return jsonObject;
    }
}
