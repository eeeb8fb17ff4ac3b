/*
 * Supplies the inherited proxy download logic with a fixed download file value and the charset of
 * the current request context.
 */
package kd.ebg.aqap.banks.lzb.dc.services.proxy;

import kd.ebg.aqap.business.proxy.AbstractProxyDownloadImpl;
import kd.ebg.egf.common.context.RequestContextUtils;

public class FileDownLoad extends AbstractProxyDownloadImpl {

    private static String downloadFile = "fetchFile";


    @Override
    public String getDownloadFile() {
        return downloadFile;
    }

    @Override
    public String getCharSetName() {
        // Read on each call, so the charset follows the current request context.
        return RequestContextUtils.getCharset();
    }

}
