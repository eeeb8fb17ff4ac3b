/*
 * Builds and sends, through the AbstractPayImpl flow, a single capital-allocation payment, and
 * leaves status checks to the allocation QueryPayImpl. pack builds the body under a header from
 * Packer, serialises it in the request charset and wraps it with Packer.buildCommonMsg. recv
 * strips a fixed prefix from the raw reply, so parse, which delegates to Parser.parsePayXml, sees
 * only the rest.
 */
package kd.ebg.aqap.banks.lzb.dc.services.payment.allocation;

import java.io.InputStream;
import java.math.BigDecimal;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.lzb.dc.services.Packer;
import kd.ebg.aqap.banks.lzb.dc.services.Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class PayImpl extends AbstractPayImpl implements IPay {

    /**
     * Each request carries one payment, since pack reads only the first PaymentInfo of the list.
     */
    public int getBatchSize() {
        return 1;
    }

    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "Rowan";
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("划拨接口","PayImpl_0","ebg-aqap-banks-lzb-dc");
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // The sub-business type is compared ignoring case, so "PAY_FOR_CAPITAL_ALLOCATION" also
        // matches; a null sub type never matches.
        return "pay_for_capital_allocation".equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);
        // The header takes the request-level bank batch sequence ID, not the one on the
        // PaymentInfo.
        Element root = Packer.buildHead("300216", bankPayRequest.getBankBatchSeqID());
        Element body = JDomUtils.addChild(root, "body");

        JDomUtils.addChild(body, "pay_acno", paymentInfo.getAccNo());
        JDomUtils.addChild(body, "pay_cur_code", paymentInfo.getCurrency());
        JDomUtils.addChild(body, "pay_acname", paymentInfo.getAccName());
        JDomUtils.addChild(body, "rcv_acno", paymentInfo.getIncomeAccNo());
        // Both the paying and the receiving side are sent the payer's currency.
        JDomUtils.addChild(body, "rcv_cur_code", paymentInfo.getCurrency());
        JDomUtils.addChild(body, "rcv_acname", paymentInfo.getIncomeAccName());

        // Truncates to two decimals instead of rounding: 12.349 becomes "12.34", and 100 becomes
        // "100.00".
        String amount = paymentInfo.getAmount().setScale(2, BigDecimal.ROUND_DOWN).toString();
        JDomUtils.addChild(body, "amt", amount);
        JDomUtils.addChild(body, "transtype", UseConvertor.isTransUp(paymentInfo) ? "0" : "1");
        JDomUtils.addChild(body, "purpose", paymentInfo.getExplanation());
        JDomUtils.addChild(body, "postscript", "");

        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
        return Packer.buildCommonMsg(xmlStr);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String resContent) {
        return Parser.parsePayXml(bankPayRequest, resContent);
    }

    @Override
    public String recv(InputStream inputStream) {
        String result = super.recv(inputStream);
        // Drops the first 12 characters before parse sees the text; a reply shorter than that
        // makes substring throw StringIndexOutOfBoundsException.
        return result.substring(12);
    }
}
