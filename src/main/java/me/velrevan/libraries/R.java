package me.velrevan.libraries;

public final class R {
    private R() {}

    public static final class anim {
        public static final int enter_from_bottom = 2130771973;
        public static final int enter_from_left = 2130771974;
        public static final int enter_from_right = 2130771975;
        public static final int enter_from_top = 2130771976;
        public static final int exit_to_bottom = 2130771977;
        public static final int exit_to_left = 2130771978;
        public static final int exit_to_right = 2130771979;
        public static final int exit_to_top = 2130771980;

        private anim() {}
    }

    public static final class attr {
        public static final int circleErrorColor = 2130968594;
        public static final int circleScanningColor = 2130968595;
        public static final int circleSuccessColor = 2130968596;
        public static final int fingerprintErrorColor = 2130968622;
        public static final int fingerprintScanningColor = 2130968623;
        public static final int fingerprintSuccessColor = 2130968624;

        private attr() {}
    }

    public static final class color {
        public static final int circle_error = 2131099662;
        public static final int circle_scanning = 2131099663;
        public static final int circle_success = 2131099664;
        public static final int fingerprint_error = 2131099676;
        public static final int fingerprint_scanning = 2131099677;
        public static final int fingerprint_success = 2131099678;
        public static final int status_error = 2131099706;
        public static final int status_scanning = 2131099707;
        public static final int status_success = 2131099708;

        private color() {}
    }

    public static final class drawable {
        public static final int circle = 2131230832;
        public static final int fingerprint = 2131230859;
        public static final int fingerprint_error = 2131230860;
        public static final int fingerprint_success = 2131230861;

        private drawable() {}
    }

    public static final class id {
        public static final int fingerprint_dialog_cancel = 2131296402;
        public static final int fingerprint_dialog_fp = 2131296403;
        public static final int fingerprint_dialog_message = 2131296404;
        public static final int fingerprint_dialog_status = 2131296405;
        public static final int fingerprint_dialog_title = 2131296406;
        public static final int fingerprint_dialog_use_password = 2131296407;
        public static final int password_dialog_input = 2131296515;
        public static final int password_dialog_message = 2131296516;
        public static final int password_dialog_title = 2131296517;

        private id() {}
    }

    public static final class layout {
        public static final int fingerprint_dialog = 2131427378;
        public static final int password_dialog = 2131427430;

        private layout() {}
    }

    public static final class string {
        public static final int fingerprint_cancel = 2131755162;
        public static final int fingerprint_icon_description = 2131755163;
        public static final int fingerprint_state_failure = 2131755164;
        public static final int fingerprint_state_scanning = 2131755165;
        public static final int fingerprint_state_success = 2131755166;
        public static final int fingerprint_use_password = 2131755167;
        public static final int password_cancel = 2131755324;
        public static final int password_confirm = 2131755325;
        public static final int password_incorrect = 2131755326;

        private string() {}
    }

    public static final class style {
        public static final int BottomBottomAnimation = 2131820557;
        public static final int BottomTopAnimation = 2131820558;
        public static final int EnterFromBottomAnimation = 2131820565;
        public static final int EnterFromLeftAnimation = 2131820566;
        public static final int EnterFromRightAnimation = 2131820567;
        public static final int EnterFromTopAnimation = 2131820568;
        public static final int ExitToBottomAnimation = 2131820569;
        public static final int ExitToLeftAnimation = 2131820570;
        public static final int ExitToRightAnimation = 2131820571;
        public static final int ExitToTopAnimation = 2131820572;
        public static final int LeftLeftAnimation = 2131820583;
        public static final int LeftRightAnimation = 2131820584;
        public static final int RightLeftAnimation = 2131820593;
        public static final int RightRightAnimation = 2131820594;
        public static final int TopBottomAnimation = 2131820614;
        public static final int TopTopAnimation = 2131820615;

        private style() {}
    }

    public static final class styleable {
        public static final int Fingerprint_circleErrorColor = 0;
        public static final int Fingerprint_circleScanningColor = 1;
        public static final int Fingerprint_circleSuccessColor = 2;
        public static final int Fingerprint_fingerprintErrorColor = 3;
        public static final int Fingerprint_fingerprintScanningColor = 4;
        public static final int Fingerprint_fingerprintSuccessColor = 5;
        public static final int[] Fingerprint = new int[]{2130968594, 2130968595, 2130968596, 2130968622, 2130968623, 2130968624};

        private styleable() {}
    }
}
