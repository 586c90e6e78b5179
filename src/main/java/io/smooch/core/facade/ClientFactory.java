/*
 * Assembles ApiClient instances from a Gson serializer and an OkHttp transport. The JSON client
 * and the form client differ only in how the transport encodes request bodies.
 */
package io.smooch.core.facade;

import io.smooch.core.facade.impl.GsonMarshaller;
import io.smooch.core.facade.impl.OkHttpTransport;

public final class ClientFactory {

  public static ApiClient.HttpClient createJsonClient(ApiClient.JsonSerializer jsonSerializer) {
    // Both variants get the serializer because the transport uses it for request bodies.
    return new OkHttpTransport(jsonSerializer, OkHttpTransport.BodyFormat.JSON);
  }

  public static ApiClient.HttpClient createFormClient(ApiClient.JsonSerializer jsonSerializer) {
    return new OkHttpTransport(jsonSerializer, OkHttpTransport.BodyFormat.URL_ENCODED);
  }

  public static ApiClient createApiClient() {
    ApiClient.JsonSerializer jsonSerializer = createSerializer();
    ApiClient.HttpClient httpClient = createJsonClient(jsonSerializer);
    return new ApiClient(jsonSerializer, httpClient);
  }

  public static ApiClient createFormApiClient() {
    ApiClient.JsonSerializer jsonSerializer = createSerializer();
    ApiClient.HttpClient httpClient = createFormClient(jsonSerializer);
    return new ApiClient(jsonSerializer, httpClient);
  }

  public static ApiClient.JsonSerializer createSerializer() {
    return new GsonMarshaller();
  }

  /**
   * Same result as createApiClient, a JSON-bodied client.
   */
  public static ApiClient createClient() {
    return createApiClient();
  }
}
