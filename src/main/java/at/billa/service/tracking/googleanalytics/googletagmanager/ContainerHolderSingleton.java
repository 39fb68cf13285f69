/*
 * Keeps the latest Tag Manager container holder in a static field; each set replaces the previous
 * one.
 */
package at.billa.service.tracking.googleanalytics.googletagmanager;

import com.google.android.gms.tagmanager.ContainerHolder;

public class ContainerHolderSingleton {

    private static ContainerHolder containerHolder;

    public static void setContainerHolder(ContainerHolder c) {
        containerHolder = c;
    }

}
