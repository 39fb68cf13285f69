// Stand-in for Routable (com.usepropeller:routable, not served by any Maven registry), written from
// the app's calls. Formats such as "inapp/vtc/:fragment/:backstack" are matched against a URL segment
// by segment; ":name" segments match any one segment and become parameters. A route opens either an
// activity (parameters become String intent extras) or runs a callback.
package com.usepropeller.routable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Router {

    private static final Router ROUTER = new Router();

    private final Map<String, Route> routes = new LinkedHashMap<>();
    private Context context;

    public static Router sharedRouter() {
        return ROUTER;
    }

    /** The context used by open(url) and openExternal(url). */
    public synchronized void setContext(Context context) {
        this.context = context;
    }

    public synchronized Context getContext() {
        return context;
    }

    public synchronized void map(String format, Class<? extends Activity> klass) {
        routes.put(trim(format), new Route(klass, null));
    }

    public synchronized void map(String format, RouterCallback callback) {
        routes.put(trim(format), new Route(null, callback));
    }

    public void open(String url) {
        open(url, null, getContext());
    }

    /**
     * Runs the matching callback with these extras and context, or starts the matching activity
     * with the extras added (NEW_TASK when the context is not an activity).
     */
    public void open(String url, Bundle extras, Context context) {
        if (context == null) {
            throw new IllegalStateException("You need to supply a context for Router " + this);
        }
        Match match = match(url);
        if (match.route.callback != null) {
            match.route.callback.run(new RouteContext(match.params, extras, context));
            return;
        }
        Intent intent = intentFor(context, match);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the URL in whatever app handles ACTION_VIEW for it. */
    public void openExternal(String url) {
        Context c = getContext();
        if (c == null) {
            throw new IllegalStateException("You need to supply a context for Router " + this);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }

    /**
     * The intent for the activity mapped to url, or null when url maps to a callback.
     *
     * @throws RouteNotFoundException when no format matches url
     */
    public Intent intentFor(Context context, String url) {
        Match match = match(url);
        return match.route.callback != null ? null : intentFor(context, match);
    }

    private Intent intentFor(Context context, Match match) {
        Intent intent = new Intent(context, match.route.klass);
        for (Map.Entry<String, String> param : match.params.entrySet()) {
            intent.putExtra(param.getKey(), param.getValue());
        }
        return intent;
    }

    /** Of all matching formats, the one with the most literal segments wins. */
    private synchronized Match match(String url) {
        if (url == null) {
            throw new RouteNotFoundException("No route found for url null");
        }
        String[] given = trim(url).split("/", -1);
        Match best = null;
        int bestLiterals = -1;
        for (Map.Entry<String, Route> entry : routes.entrySet()) {
            String[] format = entry.getKey().split("/", -1);
            if (format.length != given.length) {
                continue;
            }
            Map<String, String> params = new HashMap<>();
            int literals = 0;
            boolean matches = true;
            for (int i = 0; i < format.length && matches; i++) {
                if (format[i].startsWith(":") && !given[i].isEmpty()) {
                    params.put(format[i].substring(1), Uri.decode(given[i]));
                } else if (format[i].equals(given[i])) {
                    literals++;
                } else {
                    matches = false;
                }
            }
            if (matches && literals > bestLiterals) {
                best = new Match(entry.getValue(), params);
                bestLiterals = literals;
            }
        }
        if (best == null) {
            throw new RouteNotFoundException("No route found for url " + url);
        }
        return best;
    }

    private static String trim(String path) {
        int start = 0;
        int end = path.length();
        while (start < end && path.charAt(start) == '/') {
            start++;
        }
        while (end > start && path.charAt(end - 1) == '/') {
            end--;
        }
        return path.substring(start, end);
    }

    private static final class Route {
        final Class<? extends Activity> klass;
        final RouterCallback callback;

        Route(Class<? extends Activity> klass, RouterCallback callback) {
            this.klass = klass;
            this.callback = callback;
        }
    }

    private static final class Match {
        final Route route;
        final Map<String, String> params;

        Match(Route route, Map<String, String> params) {
            this.route = route;
            this.params = params;
        }
    }

    public abstract static class RouterCallback {
        public abstract void run(RouteContext routeContext);
    }

    /** What a callback route gets: the URL parameters, the extras and the context it was opened with. */
    public static class RouteContext {
        private final Map<String, String> params;
        private final Bundle extras;
        private final Context context;

        public RouteContext(Map<String, String> params, Bundle extras, Context context) {
            this.params = params;
            this.extras = extras;
            this.context = context;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public Bundle getExtras() {
            return extras;
        }

        public Context getContext() {
            return context;
        }
    }

    public static class RouteNotFoundException extends RuntimeException {
        public RouteNotFoundException(String message) {
            super(message);
        }
    }
}
