// Stand-in for the Kingdee EBG host: one payment.
package kd.ebg.aqap.common.model;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import lombok.Data;

@Data
public class PaymentInfo {

    private String subBizType;
    private String bankBatchSeqId;
    private String bankDetailSeqId;
    private String accNo;
    private String accName;
    private String currency;
    private String incomeAccNo;
    private String incomeAccName;
    private String incomeBankName;
    private String incomeCnaps;
    private BigDecimal amount;
    private String explanation;
    private String mobiles;
    private boolean is2SameBank;
    private boolean is2Urgent;
    private boolean is2SameCity;
    private LocalDateTime submitSuccessTime;
    private PaymentState state;
    private String message;
    private String bankCode;
    private String bankMessage;
}
