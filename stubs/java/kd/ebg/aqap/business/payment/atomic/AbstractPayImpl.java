// Stand-in for the Kingdee EBG host: the base of a payment service.
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.framework.bank.api.AbstractBankServiceImpl;

public abstract class AbstractPayImpl extends AbstractBankServiceImpl<BankPayRequest, EBBankPayResponse> {

    public abstract Class<? extends IQueryPay> defaultQueryClass();
}
