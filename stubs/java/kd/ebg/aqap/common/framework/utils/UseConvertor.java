// Stand-in for the Kingdee EBG host: reads the use of a payment.
package kd.ebg.aqap.common.framework.utils;

import kd.ebg.aqap.common.model.PaymentInfo;

public class UseConvertor {

    /** An upward allocation (上划), from a member account up to the main account. */
    public static boolean isTransUp(PaymentInfo paymentInfo) {
        return paymentInfo.getExplanation() != null && paymentInfo.getExplanation().contains("上划");
    }
}
