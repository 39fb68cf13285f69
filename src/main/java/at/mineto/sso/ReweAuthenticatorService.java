/*
 * Bound service: each onBind call builds a new ReweAccountAuthenticator with this service as its
 * context and returns that authenticator's binder to the caller.
 */
package at.mineto.sso;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ReweAuthenticatorService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        ReweAccountAuthenticator reweAccountAuthenticator = new ReweAccountAuthenticator(this);
        IBinder iBinder = reweAccountAuthenticator.getIBinder();
        return iBinder;
    }
}
