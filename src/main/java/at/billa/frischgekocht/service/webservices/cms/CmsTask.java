/*
 * Fetches CMS folders and pages on Bolts background threads. Each call builds a Retrofit service
 * on the client-auth OkHttp client, authorizes with the client token and returns the parsed body.
 * The task faults with IOException on a non-2xx status. Folder reads request only page 1 with
 * FOLDER_PAGE_SIZE entries and the boolean flag set to true; no further pages are requested.
 */
package at.billa.frischgekocht.service.webservices.cms;

import android.content.Context;

import at.billa.frischgekocht.service.webservices.auth.ApiUtils;
import at.billa.frischgekocht.service.webservices.auth.ClientTokenProvider;
import at.billa.frischgekocht.service.webservices.general.OkHttpClientFactory;
import at.billa.service.R;
import at.service.rewe.cms.api.FoldersApi;
import at.service.rewe.cms.api.PagesApi;
import at.service.rewe.cms.model.Page;
import at.service.rewe.cms.model.PaginatedPages;

import bolts.Task;

import org.droidparts.Injector;

/**
 * Reads CMS folders and pages in the background with the client token (no x-preauth-key). A folder
 * is read recursively as one page of up to FOLDER_PAGE_SIZE pages.
 */
public class CmsTask {
    private static final int FOLDER_PAGE_SIZE = 100;
    /**
     * Taken from the DroidParts injector when the CmsTask is constructed, so the injector must be
     * set up before any CmsTask is created.
     */
    private final Context context = Injector.getApplicationContext();

    public Task<PaginatedPages> getFoldersForId(final int cmsId) {
        return Task.callInBackground(() -> ApiUtils.body(api(FoldersApi.class)
                .foldersCmsIdGet(cmsId, auth(), null, 1, FOLDER_PAGE_SIZE, true, ApiUtils.getCorrelationId()).execute()));
    }

    public Task<Page> getPagesForId(final int cmsId) {
        return Task.callInBackground(() -> ApiUtils.body(api(PagesApi.class)
                .pagesCmsIdGet(cmsId, auth(), null, ApiUtils.getCorrelationId()).execute()));
    }

    private <T> T api(Class<T> api) {
        return ApiUtils.create(context, R.string.cms_api_base_url,
                OkHttpClientFactory.getInstance().getOkClientWithClientAuth(context), api);
    }

    /**
     * Called inside the background callable, so a token fetch over the network never runs on the
     * caller's thread.
     */
    private String auth() throws java.io.IOException {
        return ApiUtils.bearer(ClientTokenProvider.getInstance(context).getClientToken().accessToken);
    }
}
