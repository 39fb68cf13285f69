/*
 * Loads stores filtered by a parking flag and an electro flag, using a store helper supplied by
 * dependency injection. Call setData before a load; until then both flags are false.
 */
package at.billa.service.loader;

import android.content.Context;
import androidx.loader.content.AsyncTaskLoader;

import at.billa.service.importer.store.StoreHelper;
import at.billa.service.importer.store.model.Store;

import java.util.List;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectDependency;

/**
 * Used to load the stores, filtered by parking and electro facilities
 */
public class StoresLoader extends AsyncTaskLoader<List<Store>> {

    @InjectDependency
    private StoreHelper storeHelper;

    private boolean mHasParking;
    private boolean mHasElectro;

    public StoresLoader(Context context) {
        super(context);
        // Fills the annotated storeHelper field, which loadInBackground needs, so this must run
        // before any load.
        Injector.inject(context, this);
    }

    public void setData(boolean hasParking, boolean hasElektro){
        mHasParking = hasParking;
        mHasElectro = hasElektro;
    }

    @Override
    public List<Store> loadInBackground() {
        return storeHelper.getStores(mHasParking, mHasElectro);
    }

}
