// Stand-in for the Kingdee EBG host: fetches a file from the front proxy over HTTP.
package kd.ebg.aqap.business.proxy;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.api.AbstractBankServiceImpl;

public abstract class AbstractProxyDownloadImpl {

    public abstract String getDownloadFile();

    public abstract String getCharSetName();

    public String doBiz(String fileName) {
        try {
            URL url = new URL(RequestContextUtils.getBankParameterValue("frontProxyProtocol") + "://"
                    + RequestContextUtils.getBankParameterValue(AbstractBankServiceImpl.FRONT_IP) + ":"
                    + RequestContextUtils.getBankParameterValue("frontProxy_Port") + "/" + getDownloadFile()
                    + "?fileName=" + URLEncoder.encode(fileName, "UTF-8"));
            try (InputStream input = url.openStream()) {
                return new String(ByteStreams.toByteArray(input), getCharSetName());
            }
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException("front proxy: " + e.getMessage(), e);
        }
    }
}
