// Stand-in for the Kingdee EBG host: one transaction detail.
package kd.ebg.aqap.common.model;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;

@Data
public class DetailInfo {

    private String accNo;
    private String accName;
    private String oppAccNo;
    private String oppAccName;
    private String oppBankName;
    private String currency;
    private LocalDateTime transTime;
    private LocalDate transDate;
    private BigDecimal balance;
    private BigDecimal debitAmount;
    private BigDecimal creditAmount;
    private String explanation;
    private String bankDetailNo;
    private String jsonMap;
    private Map<String, String> sysFields = new HashMap<>();
}
