// Stand-in for the Kingdee EBG host: a balance request.
package kd.ebg.aqap.business.balance.bank;

import kd.ebg.aqap.common.model.BankAcnt;
import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class BankBalanceRequest {

    private BankAcnt acnt;
    private String bankCurrency;
}
