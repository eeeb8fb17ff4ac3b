// Stand-in for the Kingdee EBG host: sets the state of payments.
package kd.ebg.aqap.business.payment.utils;

import java.util.List;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

public class EBGBusinessUtils {

    public static void setPaymentState(List<PaymentInfo> infos, PaymentState state, String message,
            String bankCode, String bankMessage) {
        for (PaymentInfo info : infos) {
            info.setState(state);
            info.setMessage(message);
            info.setBankCode(bankCode);
            info.setBankMessage(bankMessage);
        }
    }
}
