package at.billa.service.tracking;

@SuppressWarnings("all")
public final class R {
    public static final class raw {
        public static final int gtm_analytics = 0x7f0f0000;
        public static final int gtm_kc87vc = 0x7f0f0001;
        public static final int gtm_nwv6lr = 0x7f0f0002;
    }
}
