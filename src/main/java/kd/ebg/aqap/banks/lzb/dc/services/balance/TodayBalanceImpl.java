/*
 * Queries the current-day balance of one account. pack builds the request XML through Packer, and
 * recv strips a 12-character prefix from the raw reply. parse then checks the response code and
 * account number before turning the balance fields into a single BalanceInfo. The request code
 * sent depends on whether the account is configured as a cash-pool account.
 */
package kd.ebg.aqap.banks.lzb.dc.services.balance;

import com.google.common.collect.Lists;

import java.io.InputStream;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.lzb.dc.services.Packer;
import kd.ebg.aqap.banks.lzb.dc.services.Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class TodayBalanceImpl extends AbstractBalanceImpl implements IBalance {

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        // Account type comes from per-account configuration. Only the exact value "cashpool"
        // selects the first code; any other value, including null, selects the second.
        String accType = BankAcntPropertyConfig.getAccType(bankBalanceRequest.getAcnt().getAccNo());
        return Packer.packerBalanceXML(bankBalanceRequest, Objects.equals(accType, "cashpool") ? "220203" : "200108");
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String response) {

        Element root = JDomUtils.string2Root(response, EBContext.getContext().getCharsetName());
        // root
        BankResponse rsp = Parser.parseResponseCode(root);
        // Any response code other than exactly "0_0000" aborts with the bank's code and message,
        // and the body is never read in that case.
        if (!"0_0000".equals(rsp.getResponseCode())) {
            throw EBExceiptionUtil
                    .serviceException(String.format(ResManager.loadKDString("余额查询失败，原因：%1$s,%2$s", "TodayBalanceImpl_3", "ebg-aqap-banks-lzb-dc"),
                            rsp.getResponseCode(), rsp.getResponseMessage()));
        }

        // body
        Element body = root.getChild("body");
        String acno = body.getChildTextTrim("acno");
        // Currency is taken from the request, not from the bank's reply.
        String cur_code = request.getBankCurrency();
        String balance = body.getChildTextTrim("balance");
        String use_balance= body.getChildTextTrim("use_balance");

        // A missing acno in the reply also fails this check, since equals on null returns false.
        if(!request.getAcnt().getAccNo().equals(acno)){
            throw EBExceiptionUtil
                    .serviceException(ResManager.loadKDString("余额查询失败，原因：请求账号与银行响应的账号不一致。", "TodayBalanceImpl_1", "ebg-aqap-banks-lzb-dc"));
        }
        BalanceInfo balanceInfo = new BalanceInfo();
        balanceInfo.setBankAcnt(request.getAcnt());
        balanceInfo.setBankCurrency(cur_code);
        // The balance time is the local clock at parse time, not a time reported by the bank.
        balanceInfo.setBalanceDateTime(LocalDateTime.now());
        // Available balance is set only when use_balance is non-empty. A non-numeric value in
        // either field throws NumberFormatException from the BigDecimal constructor.
        if (!StringUtils.isEmpty(balance)) {// 余额为空则当做异常信息处理
            balanceInfo.setCurrentBalance(new BigDecimal(balance));
            if (!StringUtils.isEmpty(use_balance)) {
                balanceInfo.setAvailableBalance(new BigDecimal(use_balance));
            }
        } else {
            throw EBExceiptionUtil
                    .serviceException(ResManager.loadKDString("银行返回的当前余额为空", "TodayBalanceImpl_4", "ebg-aqap-banks-lzb-dc"));
        }

        return new EBBankBalanceResponse(Lists.newArrayList(balanceInfo));
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("余额查询", "TodayBalanceImpl_2", "ebg-aqap-banks-lzb-dc");
    }

    @Override
    public String recv(InputStream response) {
        String recv = super.recv(response);
        // Drops the first 12 characters of the raw reply so that parse receives only the text
        // after them. A reply shorter than 12 characters throws StringIndexOutOfBoundsException.
        return recv.substring(12);
    }
}
