/*
 * Adapts Retrofit calls into RxJava 2 Singles. get picks an adapter from the declared return type
 * and returns null for any other type, so Retrofit tries its other factories. The adapter it
 * builds runs a blocking request inside fromCallable, so each subscription sends its own request.
 */
package at.billa.shopping.modules;

import io.reactivex.Single;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets the shop's API interfaces return RxJava 2 Singles: Single&lt;Response&lt;T&gt;&gt; gives every answer,
 * Single&lt;T&gt; the body of a successful one (else an HttpException). The call runs when subscribed.
 */
public final class RxSingleCallAdapterFactory extends CallAdapter.Factory {

  @Override
  public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
    // A raw Single with no type argument also returns null, because its body type cannot be known.
    if (getRawType(returnType) != Single.class || !(returnType instanceof ParameterizedType)) {
      return null;
    }
    Type inner = getParameterUpperBound(0, (ParameterizedType) returnType);
    // For Single<Response<User>>, inner is Response<User>, wholeResponse is true and body is User;
    // for Single<User>, body is User directly.
    boolean wholeResponse = getRawType(inner) == Response.class;
    Type body = wholeResponse ? getParameterUpperBound(0, (ParameterizedType) inner) : inner;
    return new CallAdapter<Object, Single<?>>() {
      @Override
      public Type responseType() {
        return body;
      }

      @Override
      public Single<?> adapt(Call<Object> call) {
        return Single.fromCallable(() -> {
          // Cloning lets the same Single be subscribed again, since a Retrofit Call can be
          // executed only once; execute blocks on the subscribing thread.
          Response<Object> response = call.clone().execute();
          if (wholeResponse) {
            return response;
          }
          // A successful answer with no body also fails here, because a Single cannot emit null.
          if (!response.isSuccessful() || response.body() == null) {
            throw new HttpException(response);
          }
          return response.body();
        });
      }
    };
  }
}
