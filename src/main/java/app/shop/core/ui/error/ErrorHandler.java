package app.shop.core.ui.error;

/** What the catalogue screens' error views call back. */
public final class ErrorHandler {

  private ErrorHandler() {
  }

  public interface RetryListener {
    void onRetry();
  }
}
