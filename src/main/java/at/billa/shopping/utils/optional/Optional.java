/*
 * Wraps a value that may be absent, and a null value always means empty. Every empty Optional is
 * the one shared EMPTY instance, so of and ofNullable create a new object only for a real value.
 */
package at.billa.shopping.utils.optional;

import java.util.NoSuchElementException;

/**
 * A value that may be absent (the shop's own, usable below API 24).
 */
public final class Optional<T> {

  /**
   * Shared by every type through the unchecked cast in empty; the cast holds because EMPTY never
   * has a value to read.
   */
  private static final Optional<?> EMPTY = new Optional<>(null);

  private final T value;

  private Optional(T value) {
    this.value = value;
  }

  public static <T> Optional<T> of(T value) {
    if (value == null) {
      throw new NullPointerException();
    }
    return new Optional<>(value);
  }

  public static <T> Optional<T> ofNullable(T value) {
    return value == null ? empty() : new Optional<>(value);
  }

  @SuppressWarnings("unchecked")
  public static <T> Optional<T> empty() {
    return (Optional<T>) EMPTY;
  }

  public boolean isPresent() {
    return value != null;
  }

  /** Throws NoSuchElementException when empty. */
  public T get() {
    if (value == null) {
      throw new NoSuchElementException("No value present");
    }
    return value;
  }

  /**
   * Unlike get, gives null for an empty Optional instead of throwing.
   */
  public T orNull() {
    return value;
  }
}
