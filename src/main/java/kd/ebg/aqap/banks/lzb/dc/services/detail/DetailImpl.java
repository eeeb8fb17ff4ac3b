/*
 * Fetches account transaction details for a date range. pack builds a request with account,
 * currency and formatted start and end dates, recv strips a 12-character prefix, and parse turns
 * the reply into DetailInfo rows. file_flag in the reply head decides whether rows come inline in
 * serial_record or from a file downloaded by name through FileDownLoad. Both forms are
 * pipe-separated and read at fixed offsets. Any malformed field stops the whole parse with a
 * service exception rather than skipping a row.
 */
package kd.ebg.aqap.banks.lzb.dc.services.detail;

import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.lzb.dc.services.Packer;
import kd.ebg.aqap.banks.lzb.dc.services.Parser;
import kd.ebg.aqap.banks.lzb.dc.services.proxy.FileDownLoad;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(DetailImpl.class);

    @Override
    public String pack(BankDetailRequest bankDetailRequest) {
        //报文头
        Element root = Packer.buildHead("200110", Sequence.gen16Sequence());
        //业务数据
        Element body = JDomUtils.addChild(root, "body");
        //组装交易报文
        JDomUtils.addChild(body, "acno", bankDetailRequest.getAcnt().getAccNo());
        JDomUtils.addChild(body, "cur_code", bankDetailRequest.getBankCurrency());
        JDomUtils.addChild(body, "start_date", Packer.formatDate(bankDetailRequest.getStartDate()));
        JDomUtils.addChild(body, "end_date", Packer.formatDate(bankDetailRequest.getEndDate()));

        // The body is serialized without an XML declaration and then handed to
        // Packer.buildCommonMsg, whose result is the string returned for sending.
        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(root, EBContext.getContext().getCharsetName());
        return Packer.buildCommonMsg(xmlStr);
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String responseStr) {
        EBBankDetailResponse response = new EBBankDetailResponse();
        List<DetailInfo> detailList = new ArrayList<>(16);

        Element root = JDomUtils.string2Root(responseStr, EBContext.getContext().getCharsetName());
        BankResponse rsp = Parser.parseResponseCode(root);
        //对银行响应报文进行解析，按照自己系统的需求，解析成EBBankDetailResponse对象
        if (!"0_0000".equals(rsp.getResponseCode())) {
            throw EBExceiptionUtil
                    .serviceException(String.format(ResManager.loadKDString("交易明细失败，原因:%1$s，%2$s。", "DetailImpl_7", "ebg-aqap-banks-lzb-dc"),
                            rsp.getResponseCode(), rsp.getResponseMessage()));
        }
        Element head = root.getChild("head");
        String file_flag = head.getChildTextTrim("file_flag");

        Element body = root.getChild("body");
        String record_num = body.getChildTextTrim("record_num");
        String field_num = body.getChildTextTrim("field_num");

        // A record_num of exactly "0" returns an empty list before file_flag is checked, so
        // file_flag may be absent in that case. Any other non-numeric record_num fails later in
        // Integer.parseInt.
        if ("0".equals(record_num)) {
            response.setDetails(detailList);
            return response;
        }

        String[]  splits;
        // A file_flag of "1" reads records from a downloaded file named in the body, and "0" reads
        // them inline from serial_record. Any other value, including a missing one, throws.
        if("1".equals(file_flag)){
            String file_name = body.getChildTextTrim("file_name");

            FileDownLoad fd = new FileDownLoad();
            String detailContent = fd.doBiz(file_name);
            splits= StringUtils.split(detailContent, "|");
        }else if("0".equals(file_flag)){
            String serial_record = body.getChildTextTrim("serial_record");
            splits = StringUtils.split(serial_record, "|");
        }else{
            throw EBExceiptionUtil
                    .serviceException(ResManager.loadKDString("明细查询失败。原因：银行返回的file_flag字段不正确，导致银企云无法获取明细记录。"
                           , "DetailImpl_1", "ebg-aqap-banks-lzb-dc"));
        }

        int recordNum = Integer.parseInt(record_num);
        int fieldNum = Integer.parseInt(field_num);
        // Each record spans fieldNum tokens, and field k of record i sits at fieldNum*(i+1)+k, so
        // the first fieldNum+1 tokens are never read. With fieldNum 40, record 0 reads tokens 41
        // to 78 and record 1 reads 81 to 118. Offsets run from 1 to 38, so a split array that is
        // too short throws ArrayIndexOutOfBoundsException.
        for(int i = 0; i < recordNum; i++){
            String acno = splits[fieldNum*(i+1)+1];//账号
            String cur_code = splits[fieldNum*(i+1)+2];//币种
            String tr_acdt = splits[fieldNum*(i+1)+3];//交易日期
            String tr_time = splits[fieldNum*(i+1)+4];//交易时间
            String host_serial_no= splits[fieldNum*(i+1)+5];//核心流水号
            String oppAcntNumber =splits[fieldNum*(i+1)+7];//对方账号
            String oppName=splits[fieldNum*(i+1)+9];//对方户名
            String oppBank =splits[fieldNum*(i+1)+10];//对方开户行行名
            String crdr_flag = splits[fieldNum*(i+1)+22];//借贷标志
            String amt = splits[fieldNum*(i+1)+23];//交易金额
            String balance = splits[fieldNum*(i+1)+24];//交易余额
            String postscript = splits[fieldNum*(i+1)+33];//附言
            String purpose = splits[fieldNum*(i+1)+34];//用途
            String acname = splits[fieldNum*(i+1)+38];//账户名称

            DetailInfo detail = new DetailInfo();
            //填入每行明细
            detail.setAccNo(acno);
            detail.setAccName(acname);
            detail.setOppAccNo(oppAcntNumber);
            detail.setOppAccName(oppName);
            detail.setOppBankName(oppBank);
            detail.setCurrency(cur_code);
            // bizRefNo is set only for a non-empty core serial number, while setBankDetailNo below
            // stores it even when empty.
            if (!StringUtils.isEmpty(host_serial_no)) {
                DetailSysFiled.set(detail, "bizRefNo", host_serial_no);
            }

            // A missing time defaults to midnight by appending "000000" to the date. The
            // empty-date exception thrown inside this try is also caught below and rethrown
            // wrapped in the date-format message.
            try {
                if (!StringUtils.isEmpty(tr_acdt)) {
                    detail.setTransTime(Packer.parseDateTime(tr_acdt + (StringUtils.isEmpty(tr_time) ? "000000" : tr_time)));
                    detail.setTransDate(Packer.parseDate(tr_acdt));
                }else{
                    throw EBExceiptionUtil
                            .serviceException(ResManager.loadKDString("银行返回的交易日期为空。"
                                   , "DetailImpl_2", "ebg-aqap-banks-lzb-dc"));
                }
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException(
                        String.format(ResManager.loadKDString("明细查询失败,原因：交易时间格式化异常.%s", "DetailImpl_8",
                                "ebg-aqap-banks-lzb-dc"), e.getMessage()), e);
            }
            // Balance stays unset when the field is empty, and a non-numeric value throws
            // NumberFormatException.
            if (!StringUtils.isEmpty(balance)) {
                detail.setBalance(new BigDecimal(balance));
            }
            // The flag is trimmed before comparison. D fills the debit side and C the credit side,
            // with the other side set to 0.00; any other value throws.
            if("D".equals(crdr_flag.trim())){
                detail.setDebitAmount(new BigDecimal(amt));
                detail.setCreditAmount(new BigDecimal("0.00"));
            }else if("C".equals(crdr_flag.trim())){
                detail.setDebitAmount(new BigDecimal("0.00"));
                detail.setCreditAmount(new BigDecimal(amt));
            }else{
                throw EBExceiptionUtil
                        .serviceException(String.format(ResManager.loadKDString("银行返回的借贷标志crdr_flag为%s,期待返回C或者D", "DetailImpl_9",
                                "ebg-aqap-banks-lzb-dc"), crdr_flag));
            }
            detail.setExplanation(purpose);
            detail.setBankDetailNo(host_serial_no);
            // jsonMap keeps the raw date, serial number, postscript and purpose as a JSON string
            // alongside the mapped fields.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tr_acdt",tr_acdt);
            jsonObject.put("host_serial_no", host_serial_no);
            jsonObject.put("postscript",postscript);
            jsonObject.put("purpose",purpose);
            detail.setJsonMap(jsonObject.toJSONString());

            detailList.add(detail);
        }
        response.setDetails(detailList);

        return response;
    }

    @Override
    public String getDeveloper() {
        return "Developer";
    }

    @Override
    public String getBizCode() {
        // This is the same code that pack puts in the request head.
        return "200110";
    }

    @Override
    public String recv(InputStream response) {
        String recv = super.recv(response);
        // Strips the same 12-character prefix as the balance service before the XML is parsed.
        return recv.substring(12);
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("明细查询", "DetailImpl_6", "ebg-aqap-banks-lzb-dc");
    }
}
