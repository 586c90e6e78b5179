package com.teldatro.fayeclient;

/**
 * Gives one error to the client's listener; posted to the main handler.
 */
class ErrorNotifier implements Runnable {

  final WebSocketClient client;

  final Exception error;

  ErrorNotifier(WebSocketClient client, Exception error) {
    this.client = client;
    this.error = error;
  }

  @Override
  public void run() {
    client.getListener().onError(error);
  }

}
