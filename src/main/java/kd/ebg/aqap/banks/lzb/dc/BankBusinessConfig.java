/*
 * Supplies the property configuration for the LZB_DC bank version: the shared additional items
 * built with all three flags false, followed by one hidden click-text item keyed
 * detail_note_select that chooses where the transaction detail summary is taken from.
 */
package kd.ebg.aqap.banks.lzb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * The name and the description both use resource key BankBusinessConfig_5, so they show the
     * same text.
     */
    private static final PropertyConfigItem LZB_DC_DetailDesc = PropertyConfigItem.builder().key("detail_note_select").
            mlName(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_5", "ebg-aqap-banks-lzb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_5", "ebg-aqap-banks-lzb-dc")))
            .inputType(ConfigInputType.CLICK_TEXT.getInputType()).isHide(true).build();

    @Override
    public String getBankVersionID() {
        return Constants.BANKVERSIONID;
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // addAll below needs this list to accept additions, and it always puts the custom item
        // after the shared ones.
        List<PropertyConfigItem> configItems = getBankAddtionalPropertyConfigItems(false, false, false);
        configItems.addAll(Lists.newArrayList(LZB_DC_DetailDesc));
        return configItems;
    }

}
