/*
 * Reads bank XML responses. parseResponseCode joins the head's succ_flag and ret_code into one
 * code, and parsePayXml uses that code to set the state of every payment in a pay request.
 */
package kd.ebg.aqap.banks.lzb.dc.services;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class Parser {


    public static BankResponse parseResponseCode(Element root) {
        BankResponse rsp = new BankResponse();

        Element head = root.getChild("head");

        String succ_flag = head.getChildTextTrim("succ_flag");
        String ret_code = head.getChildTextTrim("ret_code");
        String ret_info = head.getChildTextTrim("ret_info");

        // The code is succ_flag, an underscore, then ret_code, so 0 and 0000 give 0_0000. A
        // missing tag makes getChildTextTrim return null, which appears as the text null.
        rsp.setResponseCode(succ_flag + "_" + ret_code);
        rsp.setResponseMessage(ret_info);

        return rsp;
    }

    public static EBBankPayResponse parsePayXml(BankPayRequest request, String responseStr) {
        Element root =
                JDomUtils.string2Root(responseStr, EBContext.getContext().getCharsetName());
        BankResponse rsp = parseResponseCode(root);
        // Only 0_0000 marks the payments as submitted and awaiting the bank. Any other code sets
        // them to unknown rather than failed, and the bank's code and message are kept.
        if ("0_0000".equals(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(request.getPaymentInfos(),
                    PaymentState.SUBMITED,
                    ResManager.loadKDString("银行处理中", "Parser_0", "ebg-aqap-banks-lzb-dc"),
                    rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            EBGBusinessUtils.setPaymentState(request.getPaymentInfos(),
                    PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知", "Parser_1", "ebg-aqap-banks-lzb-dc"),
                    rsp.getResponseCode(), rsp.getResponseMessage());
        }

        return new EBBankPayResponse(request.getPaymentInfos());
    }

}
