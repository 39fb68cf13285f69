/*
 * Converts customer-service response models into app models: loyalty card files, the logged-in
 * user, company-wide rounder totals, the monthly discount drive, savings and vouchers. Most
 * loyalty data sits in the customer's pools, which getPools pulls out and getPoolById or
 * getPoolByTag search, each returning the first match in list order. The permanent-round and
 * rounder pools are found by ids from the properties loaded in the constructor, and every other
 * pool by a fixed tag string. The converter holds no state besides those properties, so one
 * instance can serve several conversions.
 */
package at.billa.service.importer.login;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Base64;

import at.billa.frischgekocht.service.properties.billa.BillaProperties;
import at.billa.frischgekocht.service.webservices.ultis.CollectionUtils;
import at.billa.service.importer.login.model.User;
import at.billa.service.importer.newsletter.NewsletterTask;
import at.billa.service.importer.newsletter.Topic;
import at.billa.service.importer.vtc.model.CardData;
import at.billa.service.importer.vtc.model.Drive;
import at.billa.service.importer.vtc.model.RounderCommonData;
import at.billa.service.importer.vtc.model.Savings;
import at.billa.service.importer.vtc.model.Voucher;
import at.billa.service.utils.SolidExtensions;
import at.service.rewe.bizapi.model.Customer;
import at.service.rewe.bizapi.model.DonationsOverview;
import at.service.rewe.bizapi.model.LoyaltyCardBinaryInfo;
import at.service.rewe.bizapi.model.NewsletterTopic;
import at.service.rewe.bizapi.model.Pool;
import at.service.rewe.bizapi.model.Promotion;

import java.util.ArrayList;
import java.util.List;

import solid.optional.Optional;

import static java.util.Collections.emptyList;
import static solid.collectors.ToArrayList.toArrayList;
import static solid.stream.Stream.stream;

public class CustomerConverter {

    /**
     * Supplies the configured pool ids that userFromApiCustomer searches for.
     */
    private BillaProperties properties;

    public CustomerConverter(@NonNull Context context) {
        properties = BillaProperties.getInstance(context);
    }

    @NonNull
    public List<CardData> cardDataFromApiLoyaltyCardInfo(@Nullable List<LoyaltyCardBinaryInfo> loyaltyCardBinaryInfos) {
        // A null list yields an empty list rather than null, keeping the @NonNull contract.
        if (loyaltyCardBinaryInfos == null) {
            return CollectionUtils.emptyArrayList();
        }

        return stream(loyaltyCardBinaryInfos)
                .map(value -> {
                    final CardData cd = new CardData();
                    // Validity bounds are converted with getTime(); a null bound throws and fails
                    // the whole conversion.
                    cd.setValidUntil(value.validTo.getTime());
                    cd.setValidFrom(value.validFrom.getTime());
                    cd.setFileName(value.fileExtensions);
                    // The card arrives Base64-encoded and is stored as raw bytes; malformed input
                    // makes decode throw IllegalArgumentException.
                    cd.setBinaryCard(Base64.decode(value.binaryCard, Base64.DEFAULT));
                    cd.setCode(value.code);
                    return cd;
                })
                .collect(toArrayList());
    }

    @Nullable
    public User userFromApiCustomer(@Nullable final Customer customer) {
        User user = null;

        if (customer != null) {
            // UserId, Mail
            user = new User();
            user.setUserId(String.valueOf(customer.customerId));
            user.setEmail(customer.email);
            user.setFirstName(customer.firstname);
            user.setLastName(customer.surname);

            // Membership
            user.setActiveMember(customer.loyalityMemberInformation != null);
            // The member id is read only when membership info exists, since its presence alone
            // makes the user active.
            if (user.isActiveMember()) {
                user.setUserNumber(customer.loyalityMemberInformation.loyalityMemberId);
            }

            // Pools
            final List<Pool> pools = getPools(customer);

            // Permanent round
            final Optional<Pool> permanentRoundPool = getPoolById(properties.getPermanentRoundPoolId(), pools);
            // Permanent rounding is on only when the configured pool holds exactly 1; a value of 0
            // or 2 turns it off, and a missing pool leaves the flag untouched.
            if (permanentRoundPool.isPresent()) {
                user.setUsePermanentRound(permanentRoundPool.get().value == 1);
            }

            // Rounder
            final Optional<Pool> rounderPool = getPoolById(properties.getRounderPoolId(), pools);
            if (rounderPool.isPresent()) {
                user.setRounderInfo(rounderPool.get().value);
            }

            // Points
            final Optional<Pool> pointsPool = getPoolByTag("loyalty_points", pools);
            // Points come from the first pool tagged loyalty_points, found by tag rather than by
            // configured id.
            if (pointsPool.isPresent()) {
                user.setPoints(String.valueOf(pointsPool.get().value));
            }

            // Newsletter Topics
            List<NewsletterTopic> newsletterTopics = customer.newsletterTopics;
            // A missing or empty topic list leaves the user's topics unchanged.
            if (CollectionUtils.isNotEmpty(newsletterTopics)) {
                user.setNewsletterTopics(NewsletterTask.newsletterTopicToTopic(newsletterTopics));

                // Gives each converted topic a back-reference to this user as its parent.
                stream(user.getNewsletterTopics())
                        .forEach(new SolidExtensions.InputAction1<Topic, User>(user) {
                            @Override
                            public void call(final Topic value, final User input) {
                                value.setParent(input);
                            }
                        });
            }
        }
        return user;
    }

    @NonNull
    public RounderCommonData rounderCommonFromApi(final DonationsOverview overview) {
        final RounderCommonData rcd = new RounderCommonData();
        rcd.setSum(String.valueOf(overview.sum));
        rcd.setUserCount(overview.count);

        return rcd;
    }

    @NonNull
    public Drive driveFromApiCustomer(@Nullable final Customer customer) {
        final List<Pool> pools = getPools(customer);
        final Optional<Pool> poolCurrent = getPoolByTag("rs_current_collect_value", pools);
        final Optional<Pool> poolPrevious = getPoolByTag("rs_last_month_value", pools);
        final Optional<Pool> poolSwitch = getPoolByTag("rs_switch", pools);

        // voucher dummy value will be updated later
        boolean showVoucher = false;

        // Voucher
        if (!poolSwitch.isPresent()) {
            // With no switch pool, the voucher shows when last month's pool has a positive value
            // and carries one of the three discount tags; tags holding rs_15 with value 2000 give
            // true, the same tags with value 0 give false.
            boolean containsRsx = poolPrevious.map(value -> value.tags.contains("rs_10")).or(false) || poolPrevious.map(value -> value.tags.contains("rs_15")).or(false) || poolPrevious.map(value -> value.tags.contains("rs_20")).or(false);
            boolean valueIsMoreThan0 = poolPrevious.map(value -> value.value > 0).or(false);

            showVoucher = valueIsMoreThan0 && containsRsx;
        } else {
            // With a switch pool the discount tag no longer matters: the switch must be tagged
            // rs_not_used and last month's value must still be positive.
            boolean containsNotUsed = poolSwitch.map(value -> value.tags.contains("rs_not_used")).or(false);
            boolean valueIsMoreThan0 = poolPrevious.map(value -> value.value > 0).or(false);

            showVoucher = containsNotUsed && valueIsMoreThan0;
        }

        // Second chance: when the first switch is tagged rs_used, a separate rs2_switch pool
        // decides under the same positive-value rule; if that pool is missing the voucher stays
        // hidden.
        boolean containsRsUsed = poolSwitch.map(value -> value.tags.contains("rs_used")).or(false);
        if (!showVoucher && containsRsUsed) {
            final Optional<Pool> poolSwitch2 = getPoolByTag("rs2_switch", pools);

            boolean containsNotUsed = poolSwitch2.map(value -> value.tags.contains("rs2_not_used")).or(false);
            boolean valueIsMoreThan0 = poolPrevious.map(value -> value.value > 0).or(false);

            showVoucher = containsNotUsed && valueIsMoreThan0;
        }

        // Create model
        final Drive d = new Drive();
        d.setVoucher(showVoucher);
        // The discount is the number part of the pool's discount tag, or "0"; revenue is the pool
        // value divided by 100 as text, or null when the pool is missing.
        d.setDiscount(getDiscountValue(poolCurrent));
        d.setRevenue(poolCurrent.map(value -> String.valueOf(value.value / 100)).orNull());
        d.setDiscountPreMonth(getDiscountValue(poolPrevious));
        d.setRevenuePrevMonth(poolPrevious.map(value -> String.valueOf(value.value / 100)).orNull());

        return d;
    }

    @NonNull
    public Savings savingsFromApiCustomer(@Nullable final Customer customer) {
        final List<Pool> pools = getPools(customer);
        final Optional<Pool> poolSavings = getPoolByTag("vtc_savings", pools);

        return poolSavings.map(pool -> new Savings(String.valueOf(pool.value))).or(new Savings(null));
    }

    @NonNull
    public List<Voucher> voucherFromApiCustomer(@Nullable final Customer customer) {
        final List<Promotion> promos = Optional.of(customer)
                .map(c -> c.loyalityMemberInformation)
                .map(memberInformation -> memberInformation.promotions)
                .or(emptyList());

        return stream(promos)
                .map(p -> {
                    // Promotions without a trigger article map to null and are dropped by the
                    // filter below, so the result can be shorter than the input.
                    if (p.triggerArticle == null) {
                        return null;
                    }

                    final Voucher v = new Voucher();
                    v.setCampaignId(String.valueOf(p.promotionId));
                    v.setCampaignText(p.text);
                    v.setAppFeatureText(p.appText);
                    v.setType(1);
                    // A null validity date throws and aborts the whole list, not just this
                    // voucher.
                    v.setValidFrom(p.promotionValidityFrom.getTime());
                    v.setValidUntil(p.promotionValidityTo.getTime());

                    // The placeholder is replaced by the promotion id, so id 4711 gives an image
                    // file named 4711.jpg.
                    String PROMO_IMAGE_URL = "https://www.shop.example/downloadsrc/Aktionsbilder/{{promotionId}}.jpg";
                    v.setImagePath(PROMO_IMAGE_URL.replace("{{promotionId}}", String.valueOf(p.promotionId)));

                    return v;
                })
                .filter(value -> value != null)
                .collect(toArrayList());
    }

    @NonNull
    private String getDiscountValue(@NonNull final Optional<Pool> pool) {
        // An absent pool gives "0"; otherwise the first rs_10, rs_15 or rs_20 tag in tag order
        // loses its prefix, so rs_20 becomes "20", and a pool with none of them also gives "0".
        if (!pool.isPresent()) {
            return "0";
        }

        List<String> tags = pool.get().tags;
        return stream(pool.map(p -> p.tags).or(new ArrayList<>()))
                .filter(this::isDiscountTag)
                .first()
                .map(tag -> tag.replace("rs_", "").trim())
                .or("0");
    }

    /**
     * Exact, case-sensitive match, so tags such as rs_100 or RS_10 do not count.
     */
    private boolean isDiscountTag(@NonNull final String tag) {
        return "rs_10".equals(tag) || "rs_15".equals(tag) || "rs_20".equals(tag);
    }

    @NonNull
    private Optional<Pool> getPoolById(@NonNull final String poolId, @NonNull final List<Pool> pools) {
        // A null or empty id falls back to 0, so only a pool whose id is 0 can match; a
        // non-numeric id makes Long.valueOf throw NumberFormatException.
        long id = 0l;
        if ((poolId != null) && !poolId.isEmpty()) {
            id = Long.valueOf(poolId);
        }

        return getPoolById(id, pools);
    }

    @NonNull
    private Optional<Pool> getPoolById(final long poolId, @NonNull final List<Pool> pools) {
        // Pools without an id are skipped before the comparison unboxes it, which would throw on
        // null.
        return stream(pools)
                .filter(value -> (value.poolId != null) && (poolId == value.poolId))
                .first();
    }

    @NonNull
    private Optional<Pool> getPoolByTag(@NonNull final String tag, @NonNull final List<Pool> pools) {
        // Pools with a null tag list are skipped; when several carry the tag, the earliest wins.
        return stream(pools)
                .filter(value -> (value.tags != null) && value.tags.contains(tag))
                .first();
    }

    private List<Pool> getPools(@NonNull final Customer customer) {
        // Walks customer, loyalty member info and pools, and uses an empty list when that chain
        // yields nothing.
        return Optional
                .of(customer)
                .map(c -> c.loyalityMemberInformation)
                .map(info -> info.pools)
                .or(emptyList());
    }
}
