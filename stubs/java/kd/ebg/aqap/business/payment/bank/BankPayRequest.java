// Stand-in for the Kingdee EBG host: a payment request.
package kd.ebg.aqap.business.payment.bank;

import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;
import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class BankPayRequest {

    private String bankBatchSeqID;
    private List<PaymentInfo> paymentInfos;
}
