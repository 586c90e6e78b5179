/*
 * Thin REST facade that prefixes each request path with an https base URL and attaches a shared
 * header map before delegating to a pluggable HttpClient. Responses come back asynchronously
 * through ResponseHandler. JsonSerializer is the conversion contract that subclass users and
 * response handlers read through the serializer field.
 */
package io.smooch.core.facade;

import java.util.HashMap;
import java.util.Map;

public class ApiClient
{
    protected final HttpClient httpClient;
    protected final JsonSerializer
        serializer;
    /**
     * Holds the full scheme-qualified URL, not the bare host passed to setBaseUrl.
     */
    private String
        baseUrl;
    private Map<String, String>
        headers;

    public ApiClient(JsonSerializer jsonSerializer, HttpClient httpClient)
    {
        this.serializer =
            jsonSerializer;

        this.httpClient =
            httpClient;
    }

    public void setBaseUrl(String baseUrl)
    {
        this.baseUrl =
        String.format(
            "https://%s", baseUrl
        );
    }

    public void setHeaders(Map<String, String> headers)
    {
        this.headers =
            headers;
    }

    /**
     * The path is simply appended, so it must begin with "/", as in "/v1/init".
     */
    protected void post(String path, Object payload, ResponseHandler responseHandler)
    {
        httpClient.post(
            getBaseUrl() + path,
            getHeaders(),
            payload,
            responseHandler
        );
    }

    protected void put(String path, Object payload, ResponseHandler responseHandler)
    {
        httpClient.put(
            getBaseUrl() + path,
            getHeaders(),
            payload,
            responseHandler
        );
    }

    protected void get(String url, Map<String, Object> parameters, ResponseHandler responseHandler)
    {
        httpClient.get(
            getBaseUrl() + url,
            getHeaders(),
            parameters,
            responseHandler
        );
    }

    /**
     * When no headers were set, a new empty map is returned on every call, so entries added to it
     * are not kept.
     */
    public Map<String, String> getHeaders()
    {
        if (headers == null)
        {
            return new HashMap<>();
        }

        return headers;
    }

    /**
     * An unset base leaves the path untouched, for example "/v1/tokens" stays "/v1/tokens".
     */
    public String getBaseUrl()
    {
        if (baseUrl == null)
        {
            return "";
        }

        return baseUrl;
    }

    public interface ResponseHandler
    {
        void onResponse(int responseCode, Map<String, String> headers, String body);
    }

    public interface HttpClient
    {
        void post(String url, Map<String, String> headers, Object payload, ResponseHandler responseHandler);

        void put(String url, Map<String, String> headers, Object payload, ResponseHandler responseHandler);

        void get(String url, Map<String, String> headers, Map<String, Object> parameters, ResponseHandler responseHandler);
    }

    public interface JsonSerializer
    {
        <T> T unmarshal(String json, Class<T> cls);

        String marshal(Object object);
    }
}
