/*
 * Builds outgoing request messages: an XML ap root with a fixed head, plus a body added for each
 * request type. The message is serialized in the context charset and given a length prefix by
 * buildCommonMsg. Date and time helpers format and parse the compact yyyyMMdd, HHmmss and
 * yyyyMMddHHmmss forms.
 */
package kd.ebg.aqap.banks.lzb.dc.services;

import com.google.common.base.Strings;

import java.io.UnsupportedEncodingException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class Packer {

    /**
     * Header line for batch files: six column names, each followed by a pipe, the last one too.
     */
    public static final String BATCHFILEHEADER = "ACNO|CUR_CODE|ACNAME|CARDFLAG|AMT|POSTSCRIPT|";

    private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final DateTimeFormatter TIME_FORMATTER = DateTimeFormatter.ofPattern("HHmmss");

    public static LocalDate parseDate(String text){
        return LocalDate.parse(text, DATE_FORMATTER);
    }

    public static String formatTime(LocalTime localTime) {
        return localTime.format(TIME_FORMATTER);
    }

    public static String formatDate(LocalDate localDate) {
        return localDate.format(DATE_FORMATTER);
    }

    public static String formatDate(LocalDateTime localDate) {
        return localDate.format(DATE_FORMATTER);
    }

    /**
     * The text must match yyyyMMddHHmmss exactly, 14 digits; anything else throws
     * DateTimeParseException.
     */
    public static LocalDateTime parseDateTime(String text){
         return LocalDateTime.parse(text, DATE_TIME_FORMATTER);
    }

    public static Element buildHead(String code, String seqNo){
        return buildHead(code, seqNo, false);
    }

    /**
     * Head fields with no value are still written as empty tags. tr_acdt and tr_time come from the
     * local clock at build time, and file_flag is 1 only when file is true.
     */
    public static Element buildHead(String code, String seqNo, boolean file){
        Element root = JDomUtils.createRoot("ap");
        Element head = JDomUtils.addChild(root, "head");
        JDomUtils.addChild(head, "tr_code", code);
        JDomUtils.addChild(head, "cms_corp_no","");
        JDomUtils.addChild(head, "user_no","");
        JDomUtils.addChild(head, "org_code","");
        JDomUtils.addChild(head, "serial_no", "");
        JDomUtils.addChild(head, "req_no", seqNo);
        JDomUtils.addChild(head, "tr_acdt",formatDate(LocalDate.now()));
        JDomUtils.addChild(head, "tr_time", formatTime(LocalTime.now()));
        JDomUtils.addChild(head, "channel","5");
        JDomUtils.addChild(head, "sign", "0");
        JDomUtils.addChild(head, "file_flag", file ? "1" : "0");
        JDomUtils.addChild(head, "reserved", "");
        return root;
    }

    public static String buildCommonMsg(String xmlStr){
        int length = 0;
        String charsetName = EBContext.getContext().getCharsetName();
        try {
            length = xmlStr.getBytes(charsetName).length;
        } catch (UnsupportedEncodingException e) {
            throw EBExceiptionUtil.serviceException(String.format(
                    ResManager.loadKDString("获取报文长度异常，字符集：%s。",
                            "Packer_1", "ebg-aqap-banks-lzb-dc"),
                    charsetName), e);
        }
        // The frame is a 10-digit zero-padded count, then the two characters 00, then the XML. The
        // count is the XML's byte length in the context charset plus 2, which covers those two
        // characters. For 120 XML bytes the prefix is 0000000122 followed by 00. padStart never
        // cuts a value, so a count longer than 10 digits widens the field.
        return Strings.padStart(String.valueOf(length + 2), 10, '0') + "00" + xmlStr;
    }

    public static String packerBalanceXML(BankBalanceRequest request, String code) {
        String charsetName = EBContext.getContext().getCharsetName();
        // Each balance request gets a fresh value from Sequence.gen16Sequence as req_no.
        Element root = buildHead(code, Sequence.gen16Sequence());
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "acno", request.getAcnt().getAccNo());
        JDomUtils.addChild(body, "cur_code", request.getBankCurrency());
        // Serialized without an XML declaration, so the framed message starts directly with the ap
        // element.
        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(root, charsetName);
        return buildCommonMsg(xmlStr);
    }
}
