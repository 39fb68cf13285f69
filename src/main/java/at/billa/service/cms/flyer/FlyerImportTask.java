/*
 * Downloads flyer and offer data on Bolts background threads and maps it to model objects.
 * getFlyer fetches each endpoint in turn with headers from FlyerRequestBuilder and decodes JSON
 * Flyer arrays with Gson. getOffers first runs getOffersUrl to read the address of the offers
 * sheet from a top-offers XML document, then downloads that address and parses it with
 * XMLOffersExcelProcessor. Every task built here ends in NetworkExceptionContinuation.
 */
package at.billa.service.cms.flyer;

import android.content.Context;
import android.text.TextUtils;

import at.billa.frischgekocht.service.properties.billa.BillaProperties;
import at.billa.frischgekocht.service.webservices.general.InputCallable;
import at.billa.frischgekocht.service.webservices.ultis.CollectionUtils;
import at.billa.service.cms.flyer.model.Flyer;
import at.billa.service.cms.flyer.model.FlyerWrapper;
import at.billa.service.cms.flyer.model.Offer;
import at.billa.service.cms.flyer.parser.XMLOffersExcelProcessor;
import at.billa.service.cms.flyer.parser.XmlTopOffersParser;
import at.billa.service.importer.utils.continuations.NetworkExceptionContinuation;

import bolts.Continuation;
import bolts.Task;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.droidparts.net.http.RESTClient2;

public class FlyerImportTask {
    /**
     * Application context taken in the constructor, so the background callables do not keep a
     * passed-in Activity reachable.
     */
    private Context context;

    public FlyerImportTask(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<List<FlyerWrapper>> getFlyer(String... flyerEndpoints) {
        // Endpoints are fetched one after another; an IOException from any call stops the loop and
        // faults the task, dropping the results gathered so far.
        return Task.callInBackground(new InputCallable<List<FlyerWrapper>, String[]>(flyerEndpoints) {
            @Override
            protected List<FlyerWrapper> call(String[] endpoints) throws Exception {
                List<FlyerWrapper> fl = new ArrayList<>();
                Gson gson = new Gson();
                OkHttpClient okHttpClient = new OkHttpClient();
                for (String endpoint : endpoints) {
                    // A new builder per endpoint means fresh headers, including a new WSToken, for
                    // each request.
                    Request request = new FlyerRequestBuilder(context).getDefaultRequest(endpoint);
                    Response response = okHttpClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        String body = response.body().string();
                        if (!TextUtils.isEmpty(body)) {
                            Flyer[] flyer = gson.fromJson(body, Flyer[].class);
                            // Only successful, non-empty bodies holding a non-empty array add a
                            // wrapper, so with three endpoints where the second returns 404, two
                            // wrappers come back, from the first and third.
                            if (CollectionUtils.isNotEmptyArray(flyer)) {
                                fl.add(new FlyerWrapper(Arrays.asList(flyer)));
                            }
                        }
                    } else {
                        response.body().close();
                    }
                }
                return fl;
            }
        }).continueWithTask(new NetworkExceptionContinuation());
    }

    public Task<List<Offer>> getOffers() {
        return getOffersUrl()
                .onSuccess(new Continuation<String, List<Offer>>() {
                    @Override
                    public List<Offer> then(Task<String> next) throws Exception {
                        String result = new RESTClient2(context).get(next.getResult()).body;
                        XMLOffersExcelProcessor parser = new XMLOffersExcelProcessor();
                        return parser.parseData(result);
                    }
                }, Task.BACKGROUND_EXECUTOR)
                .continueWithTask(new NetworkExceptionContinuation());
    }

    private Task<String> getOffersUrl() {
        return Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                BillaProperties properties = BillaProperties.getInstance(context);
                String url = properties.getOffersUrl();
                String result = new RESTClient2(context).get(url).body;
                XmlTopOffersParser top = new XmlTopOffersParser();
                // Only the first parsed top offer is consulted: when its bezeichnung is "title" in
                // any letter case, its image URL is the sheet address, otherwise an empty string
                // is returned.
                Offer offer = top.getTopOffers(result).get(0);
                if (offer.getBezeichnung().equalsIgnoreCase("title")) {
                    return offer.getImageUrl();
                }
                return "";
            }
        }).continueWithTask(new NetworkExceptionContinuation());
    }

}
