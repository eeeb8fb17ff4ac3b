// Stand-in for the Kingdee EBG host: a bank's answer code and message.
package kd.ebg.egf.common.framework.bank.info;

import lombok.Data;

@Data
public class BankResponse {

    private String responseCode;
    private String responseMessage;
}
