// Stand-in for the Kingdee EBG host: a payment service's answer.
package kd.ebg.aqap.business.payment.bank;

import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;
import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class EBBankPayResponse {

    private List<PaymentInfo> paymentInfos;
}
