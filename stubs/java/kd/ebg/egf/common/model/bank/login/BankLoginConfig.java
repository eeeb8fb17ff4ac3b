// Stand-in for the Kingdee EBG host: one setting that a bank version declares.
package kd.ebg.egf.common.model.bank.login;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class BankLoginConfig {

    private String key;
    private MultiLangEnumBridge name;
    private MultiLangEnumBridge desc;
    private String defaultValue;
    private boolean required;
    private boolean proxy;
    private String type = "text";
    private Integer maxValueNum;
    private boolean readOnly;
    private boolean hidden;

    public BankLoginConfig set2Date8() {
        return setType("date8");
    }

    public BankLoginConfig set2Integer() {
        return setType("integer");
    }

    public BankLoginConfig set2MaxValueNum(int maxValueNum) {
        return setMaxValueNum(maxValueNum);
    }

    public BankLoginConfig set2ReadOnly() {
        return setReadOnly(true);
    }
}
