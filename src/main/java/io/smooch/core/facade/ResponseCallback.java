/*
 * Generic callback receiving one typed ApiResponse per request.
 */
package io.smooch.core.facade;

import io.smooch.core.model.response.ApiResponse;

public interface ResponseCallback<T extends ApiResponse> {
  void onResponse(T response);
}
