/*
 * Loads vouchers of two kinds and groups them into named sections whose iteration order follows
 * insertion. Kind 1 always forms the first section. Each kind-0 voucher goes into a section named
 * by the campaign text before its first colon, and vouchers without a colon collect in a catch-all
 * section. That catch-all section is added only if it is non-empty and comes after all named
 * sections. Every section is then sorted with VoucherComparator.
 */
package at.billa.service.loader;

import android.content.Context;
import androidx.loader.content.AsyncTaskLoader;
import android.text.TextUtils;

import at.billa.service.importer.vtc.VtcDataEntityManager;
import at.billa.service.importer.vtc.model.Voucher;
import at.billa.service.utils.IndexedLinkedHashMap;
import at.billa.service.utils.IndexedMap;
import at.billa.service.utils.list.ComparisonChain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class VoucherSectionsLoader extends AsyncTaskLoader<IndexedMap<String,List<Voucher>>> {

    private VtcDataEntityManager dataEntityManager;

    public VoucherSectionsLoader(Context context) {
        super(context);
        this.dataEntityManager = new VtcDataEntityManager(context);
    }

    @Override
    public IndexedMap<String, List<Voucher>> loadInBackground() {

        List<Voucher> vtcVoucher = dataEntityManager.getVouchers(1);
        List<Voucher> generalVoucher = dataEntityManager.getVouchers(0);
        List<Voucher> generalSection = new ArrayList<>();
        IndexedMap<String, List<Voucher>> ret = new IndexedLinkedHashMap<>();
        // This section is put first and is added even when the list is empty.
        ret.put("Persönliche Bons", vtcVoucher);

        for (Voucher v : generalVoucher) {
            String section = getSection(v);
            if (section == null)
                generalSection.add(v);
            else {
                if (!ret.containsKey(section)) {
                    ret.put(section, new ArrayList<Voucher>());
                }
                // For example, the campaign text "Obst: Äpfel" puts the voucher in section "Obst".
                // Later vouchers with the same prefix append to that same list.
                ret.get(section).add(v);
            }
        }

        if (!generalSection.isEmpty())
            ret.put("Allgemeine Bons", generalSection);

        // sort items in sections
        for (Map.Entry<String,List<Voucher>> e : ret.entrySet())
            Collections.sort(e.getValue(), new VoucherComparator());

        return ret;
    }

    private String getSection(Voucher v) {
        String campaignText = v.getCampaignText();
        // Expects a non-null campaign text. Text that starts with a colon yields an empty section
        // name.
        return campaignText.contains(":") ? campaignText.substring(0,campaignText.indexOf(":")) : null;
    }

    private class VoucherComparator implements Comparator<Voucher> {

        @Override
        public int compare(Voucher lhs, Voucher rhs) {
            // Null vouchers, empty campaign texts, or texts containing "Rabatt-Sammler"
            // come first; otherwise order by validUntil, then campaign text.
            boolean l = isLeading(lhs), r = isLeading(rhs);
            // Leading vouchers compare equal to each other. Because Collections.sort is stable,
            // they keep their input order at the top.
            if (l || r)
                return l == r ? 0 : (l ? -1 : 1);
            return ComparisonChain.start()
                            .compare(lhs.getValidUntil(),rhs.getValidUntil())
                            .compare(lhs.getCampaignText(),rhs.getCampaignText()).result();
        }

        private boolean isLeading(Voucher v) {
            return v == null || TextUtils.isEmpty(v.getCampaignText()) ||
                    v.getCampaignText().contains("Rabatt-Sammler");
        }
    }

}
