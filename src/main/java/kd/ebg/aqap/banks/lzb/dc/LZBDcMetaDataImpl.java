/*
 * Registers the LZB_DC bank version. It sets the connection defaults and display names, and it
 * builds the login, basic and proxy configuration fields shown to users. It lists the service
 * classes for balance, detail, company payment, allocation payment and allocation query, and the
 * fields that tell detail records apart. Each getter builds a new list on every call, and the
 * class keeps only constant keys as fields.
 */
package kd.ebg.aqap.banks.lzb.dc;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.lzb.dc.services.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.lzb.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.lzb.dc.services.payment.allocation.QueryPayImpl;
import kd.ebg.aqap.banks.lzb.dc.services.payment.company.PayImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class LZBDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    public static final String CORP_NO = "CORP_NO";
    public static final String DATA_DIR = "DATA_DIR";
    public static final String FILE_PORT = "FILE_PORT";
    public static final String WAITING_FOR_DATA = "WAITING_FOR_DATA";

    public static final String SIGNDATE4TEST = "signDate4Test";

    @Override
    public void baseConfigInit() {
        // Connection defaults are TCP exchange, a timeout of 3 and GBK as the character set.
        this.setExchangeProtocol("TCP");
        this.setTimeOut(3);
        this.setCharSet("GBK");
    }

    public void metaDataInit() {
        this.setBankName(ResManager.loadKDString("兰州银行", "LZBDcMetaDataImpl_0", "ebg-aqap-banks-lzb-dc"));
        this.setBankVersionID(Constants.BANKVERSIONID);
        this.setBankShortName(Constants.BANKSHORTNAME);
        this.setBankVersionName(ResManager.loadKDString("兰州银行直联版", "LZBDcMetaDataImpl_1", "ebg-aqap-banks-lzb-dc"));
        // The description reuses resource key LZBDcMetaDataImpl_0, so it shows the same text as
        // the bank name.
        this.setDescription(ResManager.loadKDString("兰州银行", "LZBDcMetaDataImpl_0", "ebg-aqap-banks-lzb-dc"));
        // Key names are set to an empty list, not null.
        this.setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // There are two login fields. The first is the corporate customer number the bank assigns.
        // The second is an optional 8-digit date for the bank's test system, filled in only when
        // the test server's accounting date differs from the current date, because querying
        // allocation results depends on it; production leaves it empty.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(
                        CORP_NO,
                        new MultiLangEnumBridge("客户号", "LZBDcMetaDataImpl_2", "ebg-aqap-banks-lzb-dc"),
                        new MultiLangEnumBridge("企业自身核心客户号，由银行提供。", "LZBDcMetaDataImpl_3", "ebg-aqap-banks-lzb-dc"),
                        "", false, false
                ),
                BankLoginConfigUtil.getMlBankLoginConfig(
                        SIGNDATE4TEST,
                        new MultiLangEnumBridge("银行测试系统日期", "LZBDcMetaDataImpl_4", "ebg-aqap-banks-lzb-dc"),
                        new MultiLangEnumBridge("银行测试服务器会计时间非当前系统日期时设置，查询划拨结果需要，正式环境留空。",
                                "LZBDcMetaDataImpl_5", "ebg-aqap-banks-lzb-dc"),
                        "").set2Date8()

        );
    }

    @Override
    public List<BankLoginConfig> getBasicConfigSupplement() {
        // Sets the wait in milliseconds between reads while the bank or its front machine is still
        // producing a file; it defaults to 500 and is read-only.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(
                        WAITING_FOR_DATA,
                        new MultiLangEnumBridge("获取文件流读取过程中等待时间间隔（单位：毫秒）", "LZBDcMetaDataImpl_6", "ebg-aqap-banks-lzb-dc"),
                        new MultiLangEnumBridge("银企等待银行或银行前置机生成文件响应的时间间隔，用于文件生成时间不固定时保障银企可以正确时间获取文件信息。", "LZBDcMetaDataImpl_10", "ebg-aqap-banks-lzb-dc"),
                        "500"
                ).set2ReadOnly()
        );
    }

    /**
     * 返回代理设置的配置项
     */
    @Override
    public List<BankLoginConfig> getFrontProxyConfig() {
        // The proxy port is an integer capped at 65535 and is needed when transaction details are
        // used; the protocol is fixed to http, read-only and hidden.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(
                        "frontProxy_Port",
                        new MultiLangEnumBridge("金蝶代理服务端口号", "LZBDcMetaDataImpl_7", "ebg-aqap-banks-lzb-dc"),
                        new MultiLangEnumBridge("使用交易明细时需要搭建代理程序", "LZBDcMetaDataImpl_8", "ebg-aqap-banks-lzb-dc"),
                        "", false, true
                ).set2Integer().set2MaxValueNum(65535),
                BankLoginConfigUtil.getMlBankLoginConfig(
                        "frontProxyProtocol",
                        new MultiLangEnumBridge("金蝶代理服务器通讯协议", "LZBDcMetaDataImpl_9", "ebg-aqap-banks-lzb-dc"),
                        "http"
                ).set2ReadOnly().setHidden(true)
        );
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Two payment services share the simple name PayImpl, so the allocation one is written
        // fully qualified and the company one is imported.
        return Lists.newArrayList(
                TodayBalanceImpl.class,
                DetailImpl.class,
                PayImpl.class,
                kd.ebg.aqap.banks.lzb.dc.services.payment.allocation.PayImpl.class,
                QueryPayImpl.class
        );
    }


    /**
     * No batch or detail sequence ID creators are registered; this getter and the next one return
     * empty lists.
     */
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        return Lists.newArrayList(
        );
    }

    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList(
        );
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }

    @Override
    public Map<String, String> getDetailUniqueRule() {
        // Detail records are keyed by accNo, tr_acdt and host_serial_no, each as a string type;
        // LinkedHashMap keeps that order when the map is iterated.
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("tr_acdt", DetailUniqueTypeEnum.STRING.getType());
        result.put("host_serial_no", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }

    /**
     * 银行是否支持多币种查询
     */
    public boolean isDetailSupportMultiCurrency() {
        return true;
    }
}
