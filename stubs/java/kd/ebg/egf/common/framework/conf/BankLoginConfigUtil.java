// Stand-in for the Kingdee EBG host: builds the settings that a bank version declares.
package kd.ebg.egf.common.framework.conf;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class BankLoginConfigUtil {

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc,
            String defaultValue, boolean required, boolean proxy) {
        return getMlBankLoginConfig(key, name, desc, defaultValue).setRequired(required).setProxy(proxy);
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc,
            String defaultValue) {
        return new BankLoginConfig().setKey(key).setName(name).setDesc(desc).setDefaultValue(defaultValue);
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, String defaultValue) {
        return getMlBankLoginConfig(key, name, name, defaultValue);
    }
}
