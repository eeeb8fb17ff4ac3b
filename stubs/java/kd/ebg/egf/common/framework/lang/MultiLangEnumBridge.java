// Stand-in for the Kingdee EBG host: a multi-language text.
package kd.ebg.egf.common.framework.lang;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class MultiLangEnumBridge {

    private String text;
    private String key;
    private String project;
}
