package com.app.ad.adapter.gro.more;

public final class R {
    public static final class xml {
        public static final int xmlIdFirst = 2131951621;
        public static final int xmlIdSecond = 2131951623;
        public static final int xmlIdThird = 2131951625;
    }
}
