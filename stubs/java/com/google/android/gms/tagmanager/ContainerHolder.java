// Stand-in for Google Tag Manager (play-services-tagmanager, not served by any Maven registry): the
// result of TagManager.loadContainerPreferNonDefault.
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Result;

public interface ContainerHolder extends Result {
}
