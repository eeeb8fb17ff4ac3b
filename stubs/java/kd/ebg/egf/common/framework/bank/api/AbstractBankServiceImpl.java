// Stand-in for the Kingdee EBG host: the base of its bank services, which talk to the bank front-end over TCP.
package kd.ebg.egf.common.framework.bank.api;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public abstract class AbstractBankServiceImpl<Q, R> implements IBankService {

    /** Bank parameters that give the bank front-end's address and port. */
    public static final String FRONT_IP = "frontIp";
    public static final String FRONT_PORT = "frontPort";

    public abstract String pack(Q request);

    public abstract R parse(Q request, String text);

    public String recv(InputStream input) {
        try {
            return new String(ByteStreams.toByteArray(input), EBContext.getContext().getCharsetName());
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException("recv: " + e.getMessage(), e);
        }
    }

    public R doBiz(Q request) {
        String packed = pack(request);
        try (Socket socket = new Socket(RequestContextUtils.getBankParameterValue(FRONT_IP),
                Integer.parseInt(RequestContextUtils.getBankParameterValue(FRONT_PORT)))) {
            socket.getOutputStream().write(packed.getBytes(EBContext.getContext().getCharsetName()));
            socket.getOutputStream().flush();
            return parse(request, recv(socket.getInputStream()));
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException("bank front-end: " + e.getMessage(), e);
        }
    }
}
