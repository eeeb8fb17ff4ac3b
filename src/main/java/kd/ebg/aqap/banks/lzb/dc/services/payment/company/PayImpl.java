/*
 * Packs a single external payment to another account. Like the allocation payer, it leaves reply
 * parsing to Parser.parsePayXml and status checks to the allocation QueryPayImpl. The body carries
 * the payer and payee accounts, the payee bank's CNAPS number and name, the amount and three flags
 * derived from the PaymentInfo; many optional fields are sent as empty elements. recv strips a
 * fixed prefix before parse.
 */
package kd.ebg.aqap.banks.lzb.dc.services.payment.company;

import java.io.InputStream;
import java.math.BigDecimal;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.lzb.dc.services.Packer;
import kd.ebg.aqap.banks.lzb.dc.services.Parser;
import kd.ebg.aqap.banks.lzb.dc.services.payment.allocation.QueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class PayImpl extends AbstractPayImpl implements IPay {

    /**
     * Each request holds one payment, because pack reads only the first PaymentInfo.
     */
    public int getBatchSize() {
        return 1;
    }

    public Class<? extends IQueryPay> defaultQueryClass() {
        // The query class comes from the allocation package and is shared with allocation
        // payments.
        return QueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "Rowan";
    }

    @Override
    public String getBizCode() {
        return "300001";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对外支付","PayImpl_1","ebg-aqap-banks-lzb-dc");
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Matches the sub-business type "pay", ignoring case.
        return "pay".equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);
        // Unlike the allocation payer, the header's sequence ID comes from the PaymentInfo rather
        // than from the BankPayRequest.
        Element root = Packer.buildHead("300001", paymentInfo.getBankBatchSeqId());
        Element body = JDomUtils.addChild(root, "body");

        JDomUtils.addChild(body, "pay_acno", paymentInfo.getAccNo());
        JDomUtils.addChild(body, "pay_cur_code", paymentInfo.getCurrency());
        JDomUtils.addChild(body, "pay_acname", paymentInfo.getAccName());
        // as_flag is fixed at "0", and the two fields that follow it are left empty.
        JDomUtils.addChild(body, "as_flag", "0");
        JDomUtils.addChild(body, "as_acno", "");
        JDomUtils.addChild(body, "as_acname", "");
        JDomUtils.addChild(body, "pay_accaddr", "");
        JDomUtils.addChild(body, "cert_type", "");
        // The bank detail sequence ID is sent here and again in postscript; QueryPayImpl sends the
        // same value in its own cert_no.
        JDomUtils.addChild(body, "cert_no", paymentInfo.getBankDetailSeqId());
        JDomUtils.addChild(body, "rcv_acno", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(body, "rcv_cur_code", paymentInfo.getCurrency());
        JDomUtils.addChild(body, "rcv_acname", paymentInfo.getIncomeAccName());
        JDomUtils.addChild(body, "rcv_accaddr", "");
        JDomUtils.addChild(body, "rcv_bank_no", paymentInfo.getIncomeCnaps());
        JDomUtils.addChild(body, "rcv_bank_name", paymentInfo.getIncomeBankName());

        // Truncated to two decimals, so 5.999 becomes "5.99".
        String amount = paymentInfo.getAmount().setScale(2, BigDecimal.ROUND_DOWN).toString();
        JDomUtils.addChild(body, "amt", amount);

        // bank_flag is "0" for the same bank and "1" otherwise, and area_flag is "0" for the same
        // city. urgency_flag is the reverse: "1" when urgent, else "0".
        JDomUtils.addChild(body, "bank_flag", paymentInfo.is2SameBank() ? "0" : "1");
        JDomUtils.addChild(body, "urgency_flag", paymentInfo.is2Urgent() ? "1" : "0");
        JDomUtils.addChild(body, "area_flag", paymentInfo.is2SameCity() ? "0" : "1");

        JDomUtils.addChild(body, "bank_kind", "");

        JDomUtils.addChild(body, "purpose", paymentInfo.getExplanation());
        JDomUtils.addChild(body, "postscript", paymentInfo.getBankDetailSeqId());

        // Booking is fixed at "0", with an empty date and time.
        JDomUtils.addChild(body, "booking_flag", "0");
        JDomUtils.addChild(body, "booking_date", "");
        JDomUtils.addChild(body, "booking_time", "");
        JDomUtils.addChild(body, "saverecvinfo_flag", "");
        JDomUtils.addChild(body, "mobiles", paymentInfo.getMobiles());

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
        // Drops the first 12 characters of the reply before parse, as the allocation services do.
        return result.substring(12);
    }

}
