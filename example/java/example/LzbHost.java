// Example: does the EBG host's part for one job. Loads the plug-in, sets up the context from
// example/settings.properties, builds a request from its arguments, runs the service and prints the result.
package example;

import com.google.common.collect.Lists;

import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Predicate;

import kd.ebg.aqap.banks.lzb.dc.LZBDcMetaDataImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.model.BankAcnt;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil.EBServiceException;
import kd.ebg.egf.common.framework.bank.api.AbstractBankServiceImpl;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * Command-line host for the LZB plug-in: main reads the settings file, setUp configures the
 * plug-in and context, then run dispatches on the first argument to one of the meta, balance,
 * detail, pay or allocate jobs.
 */
public class LzbHost {

    /**
     * Only EBServiceException is caught and turned into a printed message with exit code 1; a
     * failed settings read, a bad argument or any other exception propagates out of main.
     */
    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        // Loading through a Reader lets the settings file be UTF-8 text; the path is resolved
        // against the working directory, so the program must be started from the folder that
        // contains example.
        try (Reader reader = Files.newBufferedReader(Paths.get("example/settings.properties"), StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        try {
            // setUp must finish before run, because every service that run creates reads the front
            // address and settings from the bank parameters that setUp puts into the context.
            run(setUp(settings), args);
        } catch (EBServiceException e) {
            System.out.println(e.getMessage());
            System.exit(1);
        }
    }

    /** Loads the plug-in and sets up the context as the host does. */
    public static LZBDcMetaDataImpl setUp(Properties settings) {
        // Both init calls run before getCharSet is read below, so the context charset is whatever
        // they set on the metadata.
        LZBDcMetaDataImpl meta = new LZBDcMetaDataImpl();
        meta.baseConfigInit();
        meta.metaDataInit();
        EBContext context = EBContext.getContext();
        context.setCharsetName(meta.getCharSet());
        // Entries are put into the map that the context returns, and run reads them back later
        // through EBContext.getContext().getBankParameters().
        Map<String, String> parameters = context.getBankParameters();
        // Front address and port have no fallback: Properties.getProperty gives null when the key
        // is absent, and that null is what gets stored.
        parameters.put(AbstractBankServiceImpl.FRONT_IP, settings.getProperty(AbstractBankServiceImpl.FRONT_IP));
        parameters.put(AbstractBankServiceImpl.FRONT_PORT, settings.getProperty(AbstractBankServiceImpl.FRONT_PORT));
        // Each key the plug-in declares takes its value from the settings file, or else the
        // config's default; for example, a WAITING_FOR_DATA left out of the file still gets the
        // plug-in's default (500 in the tests).
        for (BankLoginConfig config : declared(meta)) {
            parameters.put(config.getKey(), settings.getProperty(config.getKey(), config.getDefaultValue()));
        }
        // A line such as accType.101001002=cashpool registers account 101001002 with type
        // cashpool; keys without the prefix are ignored here.
        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith("accType.")) {
                BankAcntPropertyConfig.setAccType(key.substring("accType.".length()), settings.getProperty(key));
            }
        }
        return meta;
    }

    /**
     * Login, basic-supplement and front-proxy configs are joined in that order, which is also the
     * order the meta command prints; the first list is copied so that addAll never grows a list
     * the plug-in returned.
     */
    private static List<BankLoginConfig> declared(LZBDcMetaDataImpl meta) {
        List<BankLoginConfig> configs = Lists.newArrayList(meta.getBankLoginBanksConfig());
        configs.addAll(meta.getBasicConfigSupplement());
        configs.addAll(meta.getFrontProxyConfig());
        return configs;
    }

    /** The service of the given type from the plug-in's service classes that takes what the host hands it. */
    public static <T> T service(LZBDcMetaDataImpl meta, Class<T> type, Predicate<T> match) throws Exception {
        // Candidates are tried in the order getBizImplClasses lists them, and the first one whose
        // type fits and whose match accepts it wins.
        for (Class<? extends IBankService> serviceClass : meta.getBizImplClasses()) {
            if (type.isAssignableFrom(serviceClass)) {
                // A fresh instance is built through the public no-argument constructor for every
                // fitting class, including ones that match then rejects.
                T service = type.cast(serviceClass.newInstance());
                if (match.test(service)) {
                    return service;
                }
            }
        }
        throw new IllegalStateException("no " + type.getSimpleName() + " in the plug-in");
    }

    /** Submits one payment through the pay class that matches it, then syncs its status through its query class. */
    public static PaymentInfo pay(LZBDcMetaDataImpl meta, PaymentInfo payment) throws Exception {
        // Each call stamps new batch and detail sequence numbers on the payment, and the batch
        // number also becomes the request's batch id, so the submit and the status query below
        // refer to the same batch.
        payment.setBankBatchSeqId(Sequence.gen16Sequence());
        payment.setBankDetailSeqId(Sequence.gen16Sequence());
        BankPayRequest request = new BankPayRequest(payment.getBankBatchSeqId(), Lists.newArrayList(payment));
        // The pay class is chosen by its own match on the payment, for example on its subBizType
        // of pay versus pay_for_capital_allocation.
        IPay pay = service(meta, IPay.class, p -> p.match(payment));
        // doBiz writes state and message into the same PaymentInfo object, which is why the lines
        // after it read them from payment.
        pay.doBiz(request);
        System.out.println("submitted: " + payment.getState() + " " + payment.getMessage());
        // The status query is built from the pay class's defaultQueryClass and runs on the same
        // request, overwriting the submit state with the state the bank reports.
        payment.setSubmitSuccessTime(LocalDateTime.now());
        ((IQueryPay) ((AbstractPayImpl) pay).defaultQueryClass().newInstance()).doBiz(request);
        System.out.println("status: " + payment.getState() + " " + payment.getMessage() + " (" + payment.getBankCode()
                + " " + payment.getBankMessage() + ")");
        return payment;
    }

    private static void run(LZBDcMetaDataImpl meta, String[] args) throws Exception {
        // args[0] must be present; with no arguments this throws ArrayIndexOutOfBoundsException
        // before any command runs.
        switch (args[0]) {
            case "meta":
                System.out.println(meta.getBankName() + " " + meta.getBankVersionID() + " " + meta.getBankVersionName()
                        + " " + meta.getCharSet() + " " + meta.getExchangeProtocol());
                for (BankLoginConfig config : declared(meta)) {
                    System.out.println("setting " + config.getKey() + " (" + config.getName().getText() + ") = "
                            + EBContext.getContext().getBankParameters().get(config.getKey()));
                }
                for (PropertyConfigItem item : meta.getPropertyConfig().getAllPropertyConfigItems()) {
                    System.out.println("property item " + item.getKey());
                }
                break;
            case "balance":
                // Currency defaults to CNY when only the account is given; only the first balance
                // returned is printed.
                BalanceInfo balance = service(meta, IBalance.class, s -> true).doBiz(new BankBalanceRequest(
                        new BankAcnt(args[1]), args.length > 2 ? args[2] : "CNY")).getBalances().get(0);
                System.out.println(args[1] + " current " + balance.getCurrentBalance() + " available "
                        + balance.getAvailableBalance());
                break;
            case "detail":
                // Dates are given as yyyyMMdd, for example 20260105; args[2] is the start date and
                // args[3] the end date.
                DateTimeFormatter format = DateTimeFormatter.BASIC_ISO_DATE;
                List<DetailInfo> details = service(meta, IDetail.class, s -> true).doBiz(new BankDetailRequest(
                        new BankAcnt(args[1]), "CNY", LocalDate.parse(args[2], format), LocalDate.parse(args[3], format)))
                        .getDetails();
                for (DetailInfo d : details) {
                    System.out.println(d.getTransTime() + " " + d.getBankDetailNo() + " debit " + d.getDebitAmount()
                            + " credit " + d.getCreditAmount() + " balance " + d.getBalance() + " " + d.getOppAccNo()
                            + " " + d.getOppAccName() + " " + d.getExplanation());
                }
                System.out.println(details.size() + " details");
                break;
            case "pay":
            case "allocate":
                // Argument layout: payer account, payer name, payee account, payee name, amount,
                // explanation, then optionally payee bank name and CNAPS code.
                PaymentInfo payment = new PaymentInfo();
                // Any command other than pay reaching this line is allocate, which maps to the
                // capital-allocation sub-type.
                payment.setSubBizType("pay".equals(args[0]) ? "pay" : "pay_for_capital_allocation");
                payment.setAccNo(args[1]);
                payment.setAccName(args[2]);
                payment.setIncomeAccNo(args[3]);
                payment.setIncomeAccName(args[4]);
                payment.setAmount(new BigDecimal(args[5]));
                payment.setExplanation(args[6]);
                payment.setCurrency("CNY");
                // Both optional fields are needed together: with exactly eight arguments, args[7]
                // is ignored.
                if (args.length > 8) {
                    payment.setIncomeBankName(args[7]);
                    payment.setIncomeCnaps(args[8]);
                }
                pay(meta, payment);
                break;
            default:
                throw new IllegalArgumentException("unknown command " + args[0]);
        }
    }
}
