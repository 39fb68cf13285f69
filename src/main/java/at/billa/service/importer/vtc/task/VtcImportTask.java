/*
 * Refreshes the locally stored loyalty data in the background when the device is online. This
 * covers drive and savings figures taken from the customer, personal and general vouchers, shared
 * round-up data and card data. updateAllVtcData starts three Bolts chains side by side (customer,
 * round-up and card), and each saves through VtcDataEntityManager, stamps UpdateTimes and posts
 * string events on the EventBus. A static flag blocks a second run until all three chains have
 * finished, and a final step on the UI thread clears it. A separate method switches the permanent
 * round-up setting on the server.
 */
package at.billa.service.importer.vtc.task;

import android.content.Context;

import at.billa.frischgekocht.service.properties.billa.BillaProperties;
import at.billa.frischgekocht.service.webservices.biz.BizApiProvider;
import at.billa.frischgekocht.service.webservices.general.InputCallable;
import at.billa.frischgekocht.service.webservices.general.Utils;
import at.billa.frischgekocht.service.webservices.ultis.CollectionUtils;
import at.billa.service.cms.getcmscontent.GetCmsContentTask;
import at.billa.service.cms.getcmscontent.model.GetCmsContent;
import at.billa.service.cms.getcmscontent.model.GetCmsContentParagraph;
import at.billa.service.cms.getcmscontent.utils.GetCmsContentUtils;
import at.billa.service.importer.login.CustomerConverter;
import at.billa.service.importer.login.CustomerTask;
import at.billa.service.importer.login.LoginHelper;
import at.billa.service.importer.utils.continuations.NetworkExceptionContinuation;
import at.billa.service.importer.vtc.UpdateTimes;
import at.billa.service.importer.vtc.VtcDataEntityManager;
import at.billa.service.importer.vtc.model.CardData;
import at.billa.service.importer.vtc.model.Drive;
import at.billa.service.importer.vtc.model.RounderCommonData;
import at.billa.service.importer.vtc.model.Savings;
import at.billa.service.importer.vtc.model.Voucher;
import at.billa.service.utils.NetworkUtils;
import at.billa.service.utils.OkHttp3Downloader;
import at.billa.service.utils.list.FunctionUtils;
import at.service.rewe.bizapi.model.Customer;

import bolts.Continuation;
import bolts.Task;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.bus.EventBus;
import org.droidparts.util.L;

import retrofit2.Response;

import solid.collectors.ToArrayList;
import solid.functions.Action1;
import solid.stream.Stream;

public class VtcImportTask {

    /**
     * Seven days in milliseconds (604,800,000), passed to Utils.shouldImport as the refresh
     * interval for the discount voucher image.
     */
    private static final long UPDATE_INTERVAL = TimeUnit.DAYS.toMillis(7);
    /**
     * Static, so the guard holds across all instances: compareAndSet claims it and the final
     * whenAll continuation releases it.
     */
    private static final AtomicBoolean IS_RUNNING = new AtomicBoolean(false);
    @InjectDependency
    private LoginHelper loginHelper;
    @InjectDependency
    private BillaProperties properties;
    @InjectDependency
    private VtcDataEntityManager vtcDataEntityManager;
    @InjectDependency
    private UpdateTimes updateTimes;
    private Context context;
    private CustomerTask customerTask;

    /**
     * Fields marked InjectDependency are filled by Injector.inject from this context, so they are
     * null until the constructor has run that call.
     */
    public VtcImportTask(Context context) {
        this.context = context;
        Injector.inject(context, this);
        customerTask = new CustomerTask();
    }

    /**
     * Sends the new setting to the customers API on a background thread and yields whether the
     * HTTP response was successful. Network exceptions are handed to NetworkExceptionContinuation.
     */
    public Task<Boolean> changePermanentRounderState(boolean isEnabled) {
        return Task.callInBackground(new InputCallable<Boolean, Boolean>(isEnabled) {
            @Override
            protected Boolean call(Boolean input) throws Exception {
                BizApiProvider.ICustomersApi customerApi = BizApiProvider.getCustomerApi(context);
                Response<Void> voidResponse = customerApi.customersSetDauerhaftAufrunden(input);
                return voidResponse.isSuccessful();
            }
        }).continueWithTask(new NetworkExceptionContinuation<>());
    }

    /**
     * Returns an already finished null task when offline or while another run holds the flag.
     * Otherwise the returned task finishes once all three chains have ended, failed or not.
     * picasso and downloader are used only to refresh the discount voucher image.
     */
    public Task<Void> updateAllVtcData(Picasso picasso, OkHttp3Downloader downloader) {

        Task<Void> resultTask;

        //fixme find better solution to prevent import task from running twice
        if (NetworkUtils.isConnected(context) && IS_RUNNING.compareAndSet(false, true)) {
            List<Task<?>> list = new ArrayList<>();

            // A failed customer fetch (an error, or no customer) is only logged. Drive and savings
            // are then left untouched, and this step yields null.
            Task<Customer> customer = customerTask.updateAndGetCustomer(context).continueWith((task) -> {
                Customer resultCustomer = null;
                if (task.isFaulted() || task.getResult() == null) {
                    L.e(task.getError());
                } else {
                    Customer result = task.getResult();
                    // drive data
                    CustomerConverter customerConverter = new CustomerConverter(context);
                    // Drive is saved here, before the next continuation reads it back through a
                    // new VtcDataEntityManager, so the voucher flag it checks reflects this fetch.
                    Drive drive = customerConverter.driveFromApiCustomer(result);
                    vtcDataEntityManager.updateDrive(drive);
                    updateTimes.updateLastupdateDrive();
                    sendImportDoneMessage("IMPORT_DRIVE_DONE");

                    // savings data
                    Savings savings = customerConverter.savingsFromApiCustomer(result);
                    vtcDataEntityManager.updateSavings(savings);
                    updateTimes.updateLastupdateSavings();
                    sendImportDoneMessage("IMPORT_SAVINGS_DONE");

                    resultCustomer = task.getResult();
                }
                return resultCustomer;
            }).continueWith((task) -> {
                Customer user = task.getResult();
                // give it to general vouchers; awaited below, since whenAll has already read list
                Task<ArrayList<Voucher>> generalVouchers = fetchGeneralVouchers(user);

                // personalized vouchers
                Drive drive = new VtcDataEntityManager(context).getDriveData();
                List<Voucher> vouchers = new CustomerConverter(context).voucherFromApiCustomer(user);
                // With the flag set, a discount voucher is appended, and the list is created first
                // if the converter returned null.
                if (drive.getVoucher()) {
                    if (vouchers == null) {
                        vouchers = new ArrayList<>();
                    }
                    Voucher discountVoucher = getDiscountVoucher(drive, picasso, downloader);
                    vouchers.add(discountVoucher);
                }
                // Newness is checked against the stored type 1 vouchers before updateVoucher
                // writes the new list, so the comparison still sees the old flags.
                checkNewVoucher(vouchers, 1);
                updateTimes.updateLastupdateVoucher();
                vtcDataEntityManager.updateVoucher(vouchers, 1);
                // Blocks until the general vouchers are stored. This makes the customer chain, and
                // so whenAll, finish only after both voucher types are written.
                generalVouchers.waitForCompletion();
                return user;
            });

            list.add(customer);
            // The round-up and card chains start here and run at the same time as the customer
            // chain.
            list.add(updateCommonRounderData());
            list.add(updateCardData());
            // Uses continueWith, not onSuccess, so the flag is reset and the events are posted
            // even if a chain failed. It runs on the UI thread.
            resultTask = Task.whenAll(list).continueWith(new Continuation<Void, Void>() {
                @Override
                public Void then(Task<Void> task) throws Exception {
                    IS_RUNNING.set(false);
                    // updateCardData posts this only on success, so posting it here makes sure
                    // listeners get it after a failed card chain too.
                    sendImportDoneMessage("IMPORT_CARDDATA_DONE");
                    sendImportDoneMessage("IMPORT_VOUCHER_DONE");
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        } else {
            resultTask = Task.forResult(null);
        }
        return resultTask;
    }

    /**
     * Matches fetched vouchers against stored vouchers of the same type by campaign id and changes
     * the fetched ones in place. Each voucher's validUntil then gains 24 hours (86,400,000 ms)
     * unless its campaign text contains "Rabatt-Sammler". For example, 1,000,000 becomes
     * 87,400,000.
     */
    private void checkNewVoucher(List<Voucher> newVoucher, int type) {
        List<Voucher> oldVouchers = vtcDataEntityManager.getVouchers(type);
        Map<String, Voucher> ids = new HashMap<>();

        // If several stored vouchers share a campaign id, the one later in the list wins in the
        // map.
        FunctionUtils.forEach(oldVouchers, (index, voucher) -> ids.put(voucher.getCampaignId(), voucher));

        FunctionUtils.forEach(newVoucher, (index, voucher) -> {
            if (ids.containsKey(voucher.getCampaignId()))
                voucher.setNewVoucher(ids.get(voucher.getCampaignId()).isNewVoucher());
            else
                voucher.setNewVoucher(true);
            long valid = voucher.getValidUntil();
            if (!voucher.getCampaignText().contains("Rabatt-Sammler")) {
                voucher.setValidUntil(valid + TimeUnit.HOURS.toMillis(24));
            }
        });
    }

    /**
     * Collects the customer's pool ids as strings and loads CMS content from the configured
     * general-voucher URL. Each kept paragraph becomes a voucher, and the list is stored as type
     * 0. A failed CMS load skips this whole step, because onSuccess passes the fault straight on.
     */
    private Task<ArrayList<Voucher>> fetchGeneralVouchers(Customer user) {
        List<String> poolIds = Stream.stream(user.loyalityMemberInformation.pools)
                .map(p -> p.poolId.toString())
                .collect(ToArrayList.toArrayList());
        final int generalVoucherUrl = properties.getGeneralVoucherUrl();
        Task<List<GetCmsContent>> getCmsContents = new GetCmsContentTask(context, null).getCmsContents(generalVoucherUrl);
        return getCmsContents.onSuccess((task) -> {
            ArrayList<Voucher> globalVouchers = new ArrayList<>();
            List<GetCmsContent> getCmsContentList = task.getResult();
            // Worked case: with pool ids ["12", "40"], a paragraph whose meta infos include "40"
            // maps to false and is dropped. A paragraph with no meta infos finds no first()
            // element, so or(true) keeps it.
            if (!CollectionUtils.isEmpty(getCmsContentList)) {
                // keep only paragraphs whose meta infos name none of the customer's pools
                Stream.stream(getCmsContentList)
                        .forEach((Action1<GetCmsContent>) content -> Stream.stream(content.getParagraphs())
                                .filter(p -> (Boolean) Stream.stream(p.getMetaInfos())
                                        .filter(mi -> poolIds.contains(mi.getValue()))
                                        .map(mi -> false)
                                        .first()
                                        .or(true))
                                .forEach((Action1<GetCmsContentParagraph>) vp -> globalVouchers.add(GetCmsContentUtils.getVoucher(vp))));
                checkNewVoucher(globalVouchers, 0);
                updateTimes.updateLastupdateVoucher();
            }
            // Empty or null CMS content still reaches this call with an empty list. The newness
            // check and update time above run only when there is content.
            vtcDataEntityManager.updateVoucher(globalVouchers, 0);
            return globalVouchers;
        });
    }

    /**
     * The round-up update time is stamped before the fault check, so even a failed fetch stamps
     * it. The error is then rethrown to keep the task faulted.
     */
    private Task<RounderCommonData> fetchCommonRounderData() {
        return customerTask.getRounderCommonData(context).continueWith((task) -> {
            updateTimes.updateLastupdateRoundercommon();
            if (task.isFaulted()) {
                throw task.getError();
            }
            return task.getResult();
        });
    }


    /**
     * Saves only on success, but posts IMPORT_ROUNDERCOMMON_DONE either way and yields null after
     * a fault, so this chain itself never ends faulted.
     */
    private Task<RounderCommonData> updateCommonRounderData() {
        return fetchCommonRounderData().continueWith(task -> {
            RounderCommonData result = task.getResult();

            if (!task.isFaulted()) {
                vtcDataEntityManager.updateRounderCommon(result);
            }
            sendImportDoneMessage("IMPORT_ROUNDERCOMMON_DONE");
            return result;
        });
    }

    /**
     * Turns a failed fetch into a null result instead of a fault, and stamps the card update time
     * only on success.
     */
    private Task<List<CardData>> fetchCardData() {
        return customerTask.getBinaryCardData(context).continueWith((task) -> {
            List<CardData> list = null;
            if (!task.isFaulted()) {
                updateTimes.updateLastupdateCarddata();
                list = task.getResult();
            }

            return list;
        });
    }

    /**
     * A null or empty fetch falls back to the cards already stored, and a non-empty one is saved
     * first. Since fetchCardData turns failures into null, this step and its done event also run
     * after a failed fetch.
     */
    public Task<List<CardData>> updateCardData() {
        return fetchCardData().onSuccess(task -> {
            List<CardData> result = task.getResult();
            if (result == null || result.size() == 0) {
                result = vtcDataEntityManager.getCardData();
            } else {
                vtcDataEntityManager.updateCardData(result);
            }
            sendImportDoneMessage("IMPORT_CARDDATA_DONE");
            return result;
        });
    }

    private void sendImportDoneMessage(String message) {
        EventBus.postEvent(message);
    }

    /**
     * Builds an unsaved voucher with no campaign id or dates. Its text is a string resource filled
     * with the previous month's discount plus a percent sign, so "15" gives "15%". Its image path
     * is the configured discount image.
     */
    private Voucher getDiscountVoucher(Drive drive, Picasso picasso, OkHttp3Downloader downloader) {
        String discountPrevMonth = drive.getDiscountPreMonth();
        Voucher v = new Voucher();
        BillaProperties billaProperties = BillaProperties.getInstance(context);
        v.setImagePath(billaProperties.getDiscountVoucher());

        if (Utils.shouldImport(context, "UPDATE_DISCOUNT_VOUCHER", UPDATE_INTERVAL)) {

            // The Picasso memory cache and the downloader entry are both cleared before fetch(),
            // so the image is loaded again rather than served from either one. The import time is
            // then saved, which restarts the seven-day interval.
            picasso.invalidate(billaProperties.getDiscountVoucher());
            downloader.remove(billaProperties.getDiscountVoucher());
            picasso.load(billaProperties.getDiscountVoucher()).fetch();
            Utils.saveImportTime(context, "UPDATE_DISCOUNT_VOUCHER");
        }

        v.setCampaignText(context.getString(2131755137,
                discountPrevMonth + "%"));

        return v;

    }

}
