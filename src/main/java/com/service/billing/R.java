package com.service.billing;

public final class R {
    private R() {}

    public static final class string {
        public static final int bil_Canceled = com.service.contribution.R.string.bil_Canceled;

        private string() {}
    }
}
