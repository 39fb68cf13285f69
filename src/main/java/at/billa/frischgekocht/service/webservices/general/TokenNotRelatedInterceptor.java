package at.billa.frischgekocht.service.webservices.general;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

import org.droidparts.util.L;

public class TokenNotRelatedInterceptor implements Interceptor {

    public static TokenNotRelatedInterceptor create() {
        return new TokenNotRelatedInterceptor();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // try the request
        Response response = chain.proceed(request);

        // Only unsuccessful responses are scanned; the whole body is read as UTF-8 text (through a
        // peek, so the caller can still read it) and searched for the code.
        if (!response.isSuccessful()) {
            ResponseBody body = response.body();
            BufferedSource source = body.source().peek();
            String string = source.readUtf8();
            // error code 10017 is turned into a 401 so the authenticator handles it
            if (string != null && string.contains("10017")) {
                L.e(string);
                // Only the status code changes; headers and the body object stay as they were.
                return response.newBuilder().code(401).build();
            }
        }

        return response;
    }


}
