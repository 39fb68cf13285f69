package app.shop.core.state.model;

/** A piece of state; its data is null while unknown. */
public class DataState<T> {

  private final T data;

  public DataState(T data) {
    this.data = data;
  }

  public T getData() {
    return data;
  }
}
