// Stand-in for the Kingdee EBG host: the system fields of a detail.
package kd.ebg.aqap.business.detail.utils;

import kd.ebg.aqap.common.model.DetailInfo;

public class DetailSysFiled {

    public static void set(DetailInfo detail, String field, String value) {
        detail.getSysFields().put(field, value);
    }
}
