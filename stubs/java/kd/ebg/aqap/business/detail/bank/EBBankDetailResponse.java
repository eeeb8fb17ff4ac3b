// Stand-in for the Kingdee EBG host: a detail service's answer.
package kd.ebg.aqap.business.detail.bank;

import java.util.List;

import kd.ebg.aqap.common.model.DetailInfo;
import lombok.Data;

@Data
public class EBBankDetailResponse {

    private List<DetailInfo> details;
}
