// Stand-in for the Kingdee EBG host: a balance service's answer.
package kd.ebg.aqap.business.balance.bank;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class EBBankBalanceResponse {

    private List<BalanceInfo> balances;
}
