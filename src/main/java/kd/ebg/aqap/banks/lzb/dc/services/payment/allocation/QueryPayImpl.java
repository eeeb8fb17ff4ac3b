/*
 * Queries the outcome of one earlier payment and maps the bank's answer onto PaymentInfo states.
 * pack builds a query keyed by the payment's detail and batch sequence IDs plus a transaction
 * date. recv drops a fixed prefix. parse checks the header response code first and reads the
 * body's stat field only when that code is "0_0000". Both the allocation and the company PayImpl
 * name this class as their default query class, so its mapping serves both payment kinds.
 */
package kd.ebg.aqap.banks.lzb.dc.services.payment.allocation;

import java.io.InputStream;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.lzb.dc.LZBDcMetaDataImpl;
import kd.ebg.aqap.banks.lzb.dc.services.Packer;
import kd.ebg.aqap.banks.lzb.dc.services.Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    /**
     * Each query covers one payment, because pack reads only the first PaymentInfo.
     */
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String getDeveloper() {
        return "Rowan";
    }

    @Override
    public String getBizCode() {
        return "200205";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("划拨、对外支付同步。","QueryPayImpl_0","ebg-aqap-banks-lzb-dc");
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);
        // The header gets a freshly generated sequence rather than the payment's batch ID, which
        // goes in req_no below instead.
        Element root = Packer.buildHead("200205", Sequence.gen16Sequence());
        Element body = JDomUtils.addChild(root, "body");

        JDomUtils.addChild(body, "cert_no", paymentInfo.getBankDetailSeqId());
        JDomUtils.addChild(body, "req_no", paymentInfo.getBankBatchSeqId());

        // A non-empty SIGNDATE4TEST bank parameter overrides the transaction date. Otherwise the
        // date is the payment's submit-success time, formatted by Packer.formatDate. The parameter
        // is read twice, once for the test and once for the value.
        if (!StringUtils.isEmpty(RequestContextUtils.getBankParameterValue(LZBDcMetaDataImpl.SIGNDATE4TEST))) {
            JDomUtils.addChild(body, "tr_acdt",
                    RequestContextUtils.getBankParameterValue(LZBDcMetaDataImpl.SIGNDATE4TEST));
        } else {
            JDomUtils.addChild(body, "tr_acdt", Packer.formatDate(paymentInfo.getSubmitSuccessTime()));
        }

        JDomUtils.addChild(body, "cms_corp_no", "");

        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
        return Packer.buildCommonMsg(xmlStr);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String resContent) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();

        // The reply is decoded with the EBContext charset name, while pack encodes with
        // RequestContextUtils.getCharset().
        Element root = JDomUtils.string2Root(resContent, EBContext.getContext().getCharsetName());
        BankResponse rsp = Parser.parseResponseCode(root);

        // Any header code other than "0_0000" ends parsing here without reading the body. "1_2100"
        // marks every payment FAIL, and any other code marks them UNKNOWN. The bank's code and
        // message are stored with the state.
        if (!"0_0000".equals(rsp.getResponseCode())) {
            if ("1_2100".equals(rsp.getResponseCode())) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL,
                        ResManager.loadKDString("交易失败,2100该流水不存在 视为 交易失败",
                                "QueryPayImpl_1", "ebg-aqap-banks-lzb-dc"),
                        rsp.getResponseCode(), rsp.getResponseMessage());
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                        ResManager.loadKDString("交易结果未知", "QueryPayImpl_2",
                                "ebg-aqap-banks-lzb-dc"),
                        rsp.getResponseCode(), rsp.getResponseMessage());
            }
            return new EBBankPayResponse(paymentInfos);
        }

        Element body = root.getChild("body");

        // stat decides the state: "6" gives FAIL, "9" SUCCESS and "3" SUBMITED. Anything else
        // gives UNKNOWN, including a missing element, since equals on null is false. error_info is
        // recorded with whichever state is set.
        String stat = body.getChildTextTrim("stat");
        String error_info = body.getChildTextTrim("error_info");

        if ("6".equals(stat)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL,
                    ResManager.loadKDString("交易失败", "QueryPayImpl_3",
                            "ebg-aqap-banks-lzb-dc"),
                    stat, error_info);
        } else if ("9".equals(stat)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS,
                    ResManager.loadKDString("交易成功", "QueryPayImpl_4",
                            "ebg-aqap-banks-lzb-dc"),
                    stat, error_info);
        } else if ("3".equals(stat)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                    ResManager.loadKDString("银行处理中", "QueryPayImpl_5",
                            "ebg-aqap-banks-lzb-dc"),
                    stat, error_info);
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知", "QueryPayImpl_2",
                            "ebg-aqap-banks-lzb-dc"),
                    stat, error_info);
        }

        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String recv(InputStream inputStream) {
        String result = super.recv(inputStream);
        // Removes the same 12-character prefix as the pay classes, before parse runs.
        return result.substring(12);
    }
}
