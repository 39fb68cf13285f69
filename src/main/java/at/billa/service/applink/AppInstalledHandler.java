package at.billa.service.applink;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared instance passes app install changes on to every registered listener.
 */
public class AppInstalledHandler {

    private static AppInstalledHandler INSTANCE = new AppInstalledHandler();
    private List<AppUpdateListener> listeners;

    private AppInstalledHandler() {
        listeners = new ArrayList<>();
    }

    public static AppInstalledHandler getInstance() {
        return INSTANCE;
    }

    /**
     * The intent is not read; every listener just gets appListChanged. Listeners must not add or
     * remove themselves inside that callback, because the list would change while it is being
     * iterated.
     */
    public void notify(Intent appIntent) {
        for (AppUpdateListener listener : listeners) {
            listener.appListChanged();
        }
    }

    /**
     * Add a listener to the receiver
     *
     * @param listener The {@code AppUpdateListener}
     *
     * @return The returnvalue of adding the listener to the list of all listeners
     */
    public boolean addAppIstalledListener(AppUpdateListener listener) {
        // Duplicates are kept, so a listener added twice is called twice and must be removed
        // twice.
        return listeners.add(listener);
    }

    /**
     * Remove a listener from the receiver
     *
     * @param listener The {@code AppUpdateListener} that should be removed
     *
     * @return The return value of removing the {@link AppUpdateListener} from the list of all listeners
     */
    public boolean removeAppIstalledListener(AppUpdateListener listener) {
        return listeners.remove(listener);
    }

    public interface AppUpdateListener {
        /**
         * Is called when the list of installed apps has changed
         */
        void appListChanged();
    }
}
