/*
 * Fetches the store list from the web service at most once per 12-hour interval and converts each
 * API store into the local model. It then saves them all through the injected StoreHelper, posts
 * STORE_IMPORT_DONE and records the import time. The returned task completes with null either way.
 * The import time is saved last, so a failed fetch, conversion or save leaves it unchanged and the
 * next call tries again.
 */
package at.billa.service.importer.store.task;

import android.content.Context;

import at.billa.frischgekocht.service.webservices.app.StoresTask;
import at.billa.frischgekocht.service.webservices.general.Utils;
import at.billa.service.importer.store.StoreConverter;
import at.billa.service.importer.store.StoreHelper;
import at.service.rewe.appapi.model.Store;

import bolts.Continuation;
import bolts.Task;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.bus.EventBus;
import org.droidparts.util.L;

/**
 * Task class to get and update all store informations from api
 */
public class StoreGetterTask {

    //update interval
    private static final long UPDATE_INTERVAL = TimeUnit.HOURS.toMillis(12);

    private Context mContext;

    @InjectDependency
    private StoreHelper mStoreHelper;

    /**
     * Injection fills mStoreHelper, which the import continuation needs, so it runs in the
     * constructor before updateAllStores can be called.
     */
    public StoreGetterTask(Context context) {
        mContext = context;

        Injector.inject(mContext, this);
    }

    public Task<Void> updateAllStores() {

        // only import every 12 hours
        if (Utils.shouldImport(mContext, "LAST_UPDATE_STORES", UPDATE_INTERVAL)) {
            // onSuccess runs the conversion only when the fetch succeeded; a faulted or cancelled
            // fetch is passed on unchanged and no time is saved.
            return new StoresTask(mContext).getStores().onSuccess(new Continuation<List<Store>, Void>() {
                @Override
                public Void then(Task<List<Store>> task) throws Exception {
                    List<Store> stores = task.getResult();

                    //get iterator to remove already converted stores
                    Iterator<Store> iterator = stores.iterator();

                    // Sized from the list before any removal, so every store has a slot; counter
                    // then fills it from index 0 upward.
                    at.billa.service.importer.store.model.Store[] modelStores =
                            new at.billa.service.importer.store.model.Store[stores.size()];

                    StoreConverter sc = new StoreConverter();
                    int counter = 0;
                    // Once a removal throws, for example on a list whose iterator does not support
                    // remove, this stays false so the error is logged only once and conversion
                    // goes on.
                    boolean allowedToDelete = true;

                    while (iterator.hasNext()) {
                        Store apiStore = iterator.next();
                        modelStores[counter++] = sc.fromApiStore(apiStore);
                        if (allowedToDelete) {
                            try {
                                iterator.remove();
                            } catch (Throwable t) {
                                allowedToDelete = false;
                                L.e(t);
                            }
                        }
                    }

                    mStoreHelper.createStores(modelStores);

                    //event to inform that all stores where imported
                    EventBus.postEvent("STORE_IMPORT_DONE");

                    Utils.saveImportTime(mContext, "LAST_UPDATE_STORES");

                    return null;
                }
            });
        }
        return Task.forResult(null);
    }
}
