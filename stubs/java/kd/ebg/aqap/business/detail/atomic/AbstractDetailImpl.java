// Stand-in for the Kingdee EBG host: the base of a detail service.
package kd.ebg.aqap.business.detail.atomic;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.egf.common.framework.bank.api.AbstractBankServiceImpl;

public abstract class AbstractDetailImpl extends AbstractBankServiceImpl<BankDetailRequest, EBBankDetailResponse> {
}
