package nl.lanneno.htc.specialist.util;

import android.net.Uri;

public final class ImeiUtils {

    /**
     *  Verify the validity of the IMEI number using the Luhn check
     * @param strImeiNumber the 15 digit IMEI number
     * @return true if the number is a valid IMEI
     */
    public static boolean isValidImei(String strImeiNumber) {
        // A null argument throws NullPointerException here rather than returning false.
        if (strImeiNumber.length() != 15) {
            return false;
        }

        int iSum = 0;

        // Luhn check: digits at odd indices are doubled, and two-digit results have their digits
        // summed. For example, 490154203237518 gives 30 + 30 = 60, which is a multiple of 10, so
        // it is valid.
        for (int i = 0; i < 15; i++) {

            //Get the numeric value of the current imei digit
            int val = strImeiNumber.charAt(i) - '0';
            // Any non-digit character, including a sign or space, rejects the number.
            if (val < 0 || val > 9) {
                return false;
            }

            if (i % 2 == 1) {
                val *= 2;
                if (val > 9) {
                    val = (val / 10) + (val % 10);
                }
            }
            iSum += val;
        }

        return (iSum % 10) == 0;
    }

    public static boolean isIMEIScanRequest(Uri uri) {
        return uri != null && uri.getScheme() != null && uri.getHost() != null
                && uri.getScheme().equals("htcspecialist") && uri.getHost().equals("scan-imei");
    }
}
