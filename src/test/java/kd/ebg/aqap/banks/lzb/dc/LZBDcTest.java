/*
 * Each test starts a fresh local LZB bank front end and file proxy, points the plug-in at it
 * through LzbHost.setUp, and closes both afterwards. The job tests drive balance, detail and
 * payment calls through LzbHost exactly as the example host does, so they check the plug-in end to
 * end against the bank's account fixture. The rule tests call a service's pack or parse directly,
 * using hand-built answers wrapped by answer, and check the request text or the resulting state
 * and errors. State shared between a test's steps is the bank, the metadata and the static
 * EBContext that setUp fills in; startBank must run before any service is used.
 */
package kd.ebg.aqap.banks.lzb.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.Lists;

import example.LzbHost;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.ebg.aqap.banks.lzb.dc.services.Packer;
import kd.ebg.aqap.banks.lzb.dc.services.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.lzb.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.lzb.dc.services.payment.allocation.QueryPayImpl;
import kd.ebg.aqap.banks.lzb.dc.services.payment.company.PayImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.BankAcnt;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil.EBServiceException;
import lzb.LzbFrontEnd;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of ../shared/JOBS.md through the plug-in as the example host joins it, against the LZB bank stand-in. */
class LZBDcTest {

    /**
     * Sub-business type that makes the allocation pay class match a payment instead of the company
     * one.
     */
    private static final String ALLOCATION = "pay_for_capital_allocation";
    /**
     * Answer head that the parse methods take as a success; tests append body fields or extra head
     * fields to it.
     */
    private static final String OK = "<succ_flag>0</succ_flag><ret_code>0000</ret_code>";

    /**
     * Folder where the bank writes detail files; detailsInlineThenThroughTheFileProxy counts the
     * files in it.
     */
    @TempDir
    Path dataDir;
    LzbFrontEnd bank;
    LZBDcMetaDataImpl meta;

    @BeforeEach
    void start() throws Exception {
        // No accounting date and an empty signDate4Test make the default bank;
        // signDate4TestDatesTheStatusQuery restarts with other values.
        startBank(null, "");
    }

    @AfterEach
    void stop() throws Exception {
        bank.server.close();
        bank.proxy.stop(0);
    }

    /** A new bank (details above one record go into a file) and the context pointed at it. */
    private void startBank(LocalDate accountingDate, String signDate4Test) throws Exception {
        // When a test restarts the bank, the one start() made is closed first, so its ports are
        // released and only one bank answers.
        if (bank != null) {
            stop();
        }
        // The actual ports are read back from the server and proxy below and passed to the plug-in
        // through the settings.
        bank = new LzbFrontEnd(0, 0, Paths.get("stubs/accounts.txt"), dataDir, 1, accountingDate);
        Properties settings = new Properties();
        settings.setProperty("frontIp", InetAddress.getLoopbackAddress().getHostAddress());
        settings.setProperty("frontPort", String.valueOf(bank.server.getLocalPort()));
        settings.setProperty("frontProxy_Port", String.valueOf(bank.proxy.getAddress().getPort()));
        settings.setProperty("signDate4Test", signDate4Test);
        // Marks 101001002 as a cash-pool account; the balance test relies on this to get the other
        // request code.
        settings.setProperty("accType.101001002", "cashpool");
        // setUp writes into the static context, so each restart replaces the parameters the
        // previous bank left there.
        meta = LzbHost.setUp(settings);
    }

    /**
     * Only the fields the tests need are set; payee bank name and CNAPS are left empty.
     */
    private static PaymentInfo payment(String subBizType, String payer, String receiver, String amount, String use) {
        PaymentInfo payment = new PaymentInfo();
        payment.setSubBizType(subBizType);
        payment.setAccNo(payer);
        payment.setIncomeAccNo(receiver);
        payment.setAmount(new BigDecimal(amount));
        payment.setExplanation(use);
        payment.setCurrency("CNY");
        return payment;
    }

    private BigDecimal balance(String accNo) throws Exception {
        return LzbHost.service(meta, IBalance.class, s -> true).doBiz(new BankBalanceRequest(new BankAcnt(accNo), "CNY"))
                .getBalances().get(0).getCurrentBalance();
    }

    /**
     * Queries yesterday through today, so payments made earlier in the same test are included.
     */
    private List<DetailInfo> details(String accNo) throws Exception {
        return LzbHost.service(meta, IDetail.class, s -> true).doBiz(new BankDetailRequest(new BankAcnt(accNo), "CNY",
                LocalDate.now().minusDays(1), LocalDate.now())).getDetails();
    }

    /**
     * Wraps head and body in the envelope that the parse methods read.
     */
    private static String answer(String head, String body) {
        return "<ap><head>" + head + "</head><body>" + body + "</body></ap>";
    }

    // The jobs

    @Test
    void declaresTheVersionToTheHost() {
        assertEquals("LZB_DC TCP GBK", meta.getBankVersionID() + " " + meta.getExchangeProtocol() + " " + meta.getCharSet());
        // Keys come out in the same order that LzbHost.declared joins them: login configs, then
        // basic supplement, then front proxy.
        assertEquals("[CORP_NO, signDate4Test, WAITING_FOR_DATA, frontProxy_Port, frontProxyProtocol]",
                Stream.of(meta.getBankLoginBanksConfig(), meta.getBasicConfigSupplement(), meta.getFrontProxyConfig())
                        .flatMap(List::stream).map(c -> c.getKey()).collect(Collectors.toList()).toString());
        Map<String, String> parameters = EBContext.getContext().getBankParameters();
        // The test settings do not set these keys, so these values are the declared defaults that
        // setUp falls back to.
        assertEquals("500 http", parameters.get("WAITING_FOR_DATA") + " " + parameters.get("frontProxyProtocol"));
        assertEquals("detail_note_select", meta.getPropertyConfig().getAllPropertyConfigItems().get(0).getKey());
        assertEquals(5, meta.getBizImplClasses().size());
        assertEquals("[accNo, tr_acdt, host_serial_no]", meta.getDetailUniqueRule().keySet().toString());
    }

    @Test
    void balanceWithCashPoolAccountAs220203() throws Exception {
        assertEquals(new BigDecimal("1000000.00"), balance("101001001"));
        assertEquals(new BigDecimal("5000000.00"), balance("101001002"));
        TodayBalanceImpl impl = new TodayBalanceImpl();
        // The cash-pool type registered in startBank switches the request code from 200108 to
        // 220203.
        assertTrue(impl.pack(new BankBalanceRequest(new BankAcnt("101001002"), "CNY")).contains(">220203<"));
        assertTrue(impl.pack(new BankBalanceRequest(new BankAcnt("101001001"), "CNY")).contains(">200108<"));
    }

    @Test
    void detailsInlineThenThroughTheFileProxy() throws Exception {
        // Two balance readings show 101001003 starts at 200000.00: after this 100.00 credit it is
        // at 200100.00.
        LzbHost.pay(meta, payment("pay", "101001001", "101001003", "100.00", "货款"));
        List<DetailInfo> inline = details("101001003");
        assertEquals(1, inline.size());
        DetailInfo credit = inline.get(0);
        assertEquals("101001003 兰州示例贸易有限公司西固分公司 101001001 兰州示例贸易有限公司 货款 " + LocalDate.now(),
                credit.getAccNo() + " " + credit.getAccName() + " " + credit.getOppAccNo() + " " + credit.getOppAccName()
                        + " " + credit.getExplanation() + " " + credit.getTransDate());
        assertEquals("0.00 100.00 200100.00", credit.getDebitAmount() + " " + credit.getCreditAmount() + " " + credit.getBalance());
        assertEquals(credit.getBankDetailNo(), credit.getSysFields().get("bizRefNo"));

        LzbHost.pay(meta, payment("pay", "101001003", "101001001", "30.00", "退款"));
        // No file exists yet; the next query returns two records, more than the bank's one-record
        // limit, so the details come through the proxy as a file.
        assertEquals(0, Files.list(dataDir).count());
        List<DetailInfo> fromFile = details("101001003");
        assertEquals(1, Files.list(dataDir).count());
        assertEquals(2, fromFile.size());
        // The 30.00 refund debits 101001003 from 200100.00 to 200070.00.
        assertEquals("30.00 200070.00", fromFile.get(1).getDebitAmount() + " " + fromFile.get(1).getBalance());
    }

    @Test
    void externalPaymentSyncedToSuccess() throws Exception {
        PaymentInfo payment = LzbHost.pay(meta, payment("pay", "101001001", "6228000011112222", "1500.50", "货款"));
        assertEquals(PaymentState.SUCCESS, payment.getState());
        // 1000000.00 - 1500.50 = 998499.50, showing the external payment debited the payer.
        assertEquals(new BigDecimal("998499.50"), balance("101001001"));
    }

    @Test
    void allocationUpAndDownSyncedToSuccess() throws Exception {
        assertEquals(PaymentState.SUCCESS, LzbHost.pay(meta, payment(ALLOCATION, "101001003", "101001002", "20000.00", "资金上划")).getState());
        assertEquals(PaymentState.SUCCESS, LzbHost.pay(meta, payment(ALLOCATION, "101001002", "101001003", "5000.00", "资金下拨")).getState());
        // 101001003: 200000.00 - 20000.00 + 5000.00 = 185000.00; 101001002: 5000000.00 + 20000.00
        // - 5000.00 = 5015000.00.
        assertEquals(new BigDecimal("185000.00"), balance("101001003"));
        assertEquals(new BigDecimal("5015000.00"), balance("101001002"));
    }

    // The rules and error paths that the jobs rest on

    @Test
    void balanceRefusedMismatchedOrEmpty() {
        // An account the bank does not know yields an error whose message carries the bank's code
        // 1_1001.
        assertTrue(assertThrows(EBServiceException.class, () -> balance("999")).getMessage().contains("1_1001"));
        TodayBalanceImpl impl = new TodayBalanceImpl();
        BankBalanceRequest request = new BankBalanceRequest(new BankAcnt("101001001"), "CNY");
        // The answer's account differs from the requested one, so parse rejects it even with a
        // success head.
        assertTrue(assertThrows(EBServiceException.class, () -> impl.parse(request,
                answer(OK, "<acno>101001002</acno><balance>1.00</balance>"))).getMessage().contains("不一致"));
        assertTrue(assertThrows(EBServiceException.class, () -> impl.parse(request,
                answer(OK, "<acno>101001001</acno><balance/>"))).getMessage().contains("为空"));
    }

    @Test
    void detailsWithNoRecordsBadFileFlagOrBadDebitCredit() {
        DetailImpl impl = new DetailImpl();
        BankDetailRequest request = new BankDetailRequest(new BankAcnt("101001001"), "CNY", LocalDate.now(), LocalDate.now());
        assertTrue(impl.parse(request, answer(OK, "<record_num>0</record_num>")).getDetails().isEmpty());
        // One record of 39 fields: a header row of 39 names, then a data row with a date at index
        // 3, the flag X at index 22 and amount 1.00 at index 23, each field followed by a pipe.
        String[] row = new String[39];
        Arrays.fill(row, "");
        row[3] = "20260105";
        row[22] = "X";
        row[23] = "1.00";
        String records = "<record_num>1</record_num><field_num>39</field_num><serial_record>"
                + String.join("|", Collections.nCopies(39, "name")) + "|" + String.join("|", row) + "|</serial_record>";
        // The same record is rejected for file_flag 2 before its fields are read, and for
        // file_flag 0 on the flag X.
        assertTrue(assertThrows(EBServiceException.class, () -> impl.parse(request,
                answer(OK + "<file_flag>2</file_flag>", records))).getMessage().contains("file_flag"));
        assertTrue(assertThrows(EBServiceException.class, () -> impl.parse(request,
                answer(OK + "<file_flag>0</file_flag>", records))).getMessage().contains("crdr_flag为X"));
    }

    @Test
    void paymentAnsweredOtherThan0000IsUnknown() {
        PaymentInfo payment = payment("pay", "101001001", "6228000011112222", "1.00", "货款");
        BankPayRequest request = new BankPayRequest("1", Lists.newArrayList(payment));
        new PayImpl().parse(request, answer(OK, ""));
        assertEquals(PaymentState.SUBMITED, payment.getState());
        // A failed submit answer leaves the payment UNKNOWN rather than FAIL.
        new PayImpl().parse(request, answer("<succ_flag>1</succ_flag><ret_code>1002</ret_code>", ""));
        assertEquals(PaymentState.UNKNOWN, payment.getState());
    }

    @Test
    void statusAnswers() {
        PaymentInfo payment = payment(ALLOCATION, "101001003", "101001002", "1.00", "资金上划");
        BankPayRequest request = new BankPayRequest("1", Lists.newArrayList(payment));
        // Each case is head, body and expected state; the same payment is parsed each time, so
        // each parse overwrites the previous state.
        String[][] cases = {{"<succ_flag>1</succ_flag><ret_code>2100</ret_code>", "", "FAIL"}, {OK, "<stat>6</stat>", "FAIL"},
            {OK, "<stat>3</stat>", "SUBMITED"}, {OK, "<stat>7</stat>", "UNKNOWN"},
            {"<succ_flag>1</succ_flag><ret_code>9999</ret_code>", "", "UNKNOWN"}};
        for (String[] c : cases) {
            new QueryPayImpl().parse(request, answer(c[0], c[1]));
            assertEquals(c[2], payment.getState().name(), c[0] + c[1]);
        }
    }

    @Test
    void signDate4TestDatesTheStatusQuery() throws Exception {
        // With the bank's accounting date 2020-01-02 and no signDate4Test the status query comes
        // back FAIL; with signDate4Test set to that same day it comes back SUCCESS.
        startBank(LocalDate.of(2020, 1, 2), "");
        assertEquals(PaymentState.FAIL, LzbHost.pay(meta, payment("pay", "101001001", "6228", "1.00", "货款")).getState());
        startBank(LocalDate.of(2020, 1, 2), "20200102");
        assertEquals(PaymentState.SUCCESS, LzbHost.pay(meta, payment("pay", "101001001", "6228", "1.00", "货款")).getState());
    }

    @Test
    void frameCountsTheMessageInBytesOfTheCharset() {
        // The two characters are framed with the header shown, checked as a whole string.
        assertEquals("000000000600兰州", Packer.buildCommonMsg("兰州"));
    }

    @Test
    void allocationDirectionFromTheExplanation() {
        // Fully qualified because PayImpl is already imported for the company payment class.
        kd.ebg.aqap.banks.lzb.dc.services.payment.allocation.PayImpl impl =
                new kd.ebg.aqap.banks.lzb.dc.services.payment.allocation.PayImpl();
        // The explanation picks the direction: 资金上划 packs transtype 0, 资金下拨 packs transtype 1.
        assertTrue(impl.pack(new BankPayRequest("1", Lists.newArrayList(payment(ALLOCATION, "a", "b", "1", "资金上划"))))
                .contains("<transtype>0</transtype>"));
        assertTrue(impl.pack(new BankPayRequest("1", Lists.newArrayList(payment(ALLOCATION, "a", "b", "1", "资金下拨"))))
                .contains("<transtype>1</transtype>"));
    }
}
