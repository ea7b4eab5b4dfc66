package app.common.util.text;

/**
 * Builds a log message from values appended in order.
 */
public class LogBuilder {
  private final StringBuilder builder;

  private LogBuilder(String text) {
    builder = new StringBuilder(text);
  }

  public static LogBuilder newBuilder(String text) {
    return new LogBuilder(text);
  }

  public LogBuilder append(Object value) {
    builder.append(value);
    return this;
  }

  @Override
  public String toString() {
    return builder.toString();
  }
}
