// Stand-in for the Kingdee EBG host: the account that a request is for.
package kd.ebg.aqap.common.model;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class BankAcnt {

    private String accNo;
}
