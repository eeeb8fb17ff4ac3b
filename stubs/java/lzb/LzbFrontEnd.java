// Stand-in for Lanzhou Bank's (LZB) front-end and, beside it, the front proxy that serves statement files.
// A small working bank on loopback, written from the plug-in's own messages (../shared/JOBS.md); not the bank's code.
// Usage: LzbFrontEnd TCP_PORT HTTP_PORT ACCOUNTS_FILE DATA_DIR FILE_ABOVE [ACCOUNTING_DATE yyyyMMdd]
package lzb;

import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class LzbFrontEnd {

    private static final String GBK = "GBK";
    /** Detail fields per row; DetailImpl reads positions 1 to 38. */
    private static final int FIELD_NUM = 39;
    private static final String[] FIELD_NAMES = new String[FIELD_NUM];

    static {
        for (int k = 0; k < FIELD_NUM; k++) {
            FIELD_NAMES[k] = "field" + k;
        }
        String[] known = {"1", "acno", "2", "cur_code", "3", "tr_acdt", "4", "tr_time", "5", "host_serial_no",
            "7", "opp_acno", "9", "opp_acname", "10", "opp_bank_name", "22", "crdr_flag", "23", "amt",
            "24", "balance", "33", "postscript", "34", "purpose", "38", "acname"};
        for (int i = 0; i < known.length; i += 2) {
            FIELD_NAMES[Integer.parseInt(known[i])] = known[i + 1];
        }
    }

    public final ServerSocket server;
    public final HttpServer proxy;
    private final Path dataDir;
    private final int fileAbove;
    private final LocalDate accountingDate;
    private final Map<String, Account> accounts = new HashMap<>();
    /** Payments by req_no: accounting date, stat, error_info. */
    private final Map<String, String[]> payments = new HashMap<>();
    private long serial;

    private static class Account {
        String no;
        String name;
        String currency;
        BigDecimal balance;
        List<String[]> rows = new ArrayList<>();
    }

    private static class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String info) {
            super(info);
            this.code = code;
        }
    }

    public LzbFrontEnd(int tcpPort, int httpPort, Path accountsFile, Path dataDir, int fileAbove,
            LocalDate accountingDate) throws Exception {
        for (String line : Files.readAllLines(accountsFile, StandardCharsets.UTF_8)) {
            String[] f = line.split(",");
            if (!line.startsWith("#") && f.length == 4) {
                Account a = new Account();
                a.no = f[0].trim();
                a.name = f[1].trim();
                a.currency = f[2].trim();
                a.balance = new BigDecimal(f[3].trim());
                accounts.put(a.no, a);
            }
        }
        this.dataDir = Files.createDirectories(dataDir);
        this.fileAbove = fileAbove;
        this.accountingDate = accountingDate;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = new ServerSocket(tcpPort, 50, loopback);
        proxy = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        proxy.createContext("/fetchFile", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            Path file = dataDir.resolve(query.substring(query.indexOf('=') + 1));
            byte[] data = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            exchange.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
            exchange.getResponseBody().write(data == null ? new byte[0] : data);
            exchange.close();
            System.out.println("fetchFile " + file.getFileName() + " " + (data == null ? 404 : 200));
        });
        proxy.start();
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    handle(socket);
                } catch (Exception e) {
                    System.out.println("connection: " + e);
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    public static void main(String[] args) throws Exception {
        new LzbFrontEnd(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Paths.get(args[2]), Paths.get(args[3]),
                Integer.parseInt(args[4]), args.length > 5 ? LocalDate.parse(args[5], DateTimeFormatter.BASIC_ISO_DATE) : null);
        System.out.println("LZB bank stand-in: TCP " + args[0] + ", file proxy HTTP " + args[1]);
        Thread.currentThread().join();
    }

    private void handle(Socket socket) throws Exception {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] count = new byte[10];
        in.readFully(count);
        byte[] message = new byte[Integer.parseInt(new String(count, StandardCharsets.US_ASCII))];
        in.readFully(message);
        Element request = new SAXBuilder().build(new StringReader(new String(message, 2, message.length - 2, GBK)))
                .getRootElement();
        Element head = request.getChild("head");
        Element body = request.getChild("body");
        String trCode = head.getChildTextTrim("tr_code");
        Element answerHead = new Element("head");
        Element answerBody = new Element("body");
        String result;
        String code = "0000";
        String info = "交易成功";
        try {
            synchronized (this) {
                result = answer(trCode, head, body, answerHead, answerBody);
            }
        } catch (Exception e) {
            code = e instanceof Refusal ? ((Refusal) e).code : "9999";
            info = String.valueOf(e.getMessage());
            result = "refused " + code + " " + info;
            answerHead.removeContent();
            answerBody.removeContent();
        }
        answerHead.addContent(0, Arrays.asList(element("succ_flag", "0000".equals(code) ? "0" : "1"),
                element("ret_code", code), element("ret_info", info),
                element("ext_info", "")));
        String xml = new XMLOutputter(Format.getCompactFormat().setEncoding(GBK).setOmitDeclaration(true))
                .outputString(new Element("ap").addContent(answerHead).addContent(answerBody));
        byte[] out = xml.getBytes(GBK);
        socket.getOutputStream().write((String.format("%010d", out.length + 2) + "00").getBytes(GBK));
        socket.getOutputStream().write(out);
        String key = body == null ? "" : body.getChildTextTrim("acno") != null ? body.getChildTextTrim("acno")
                : body.getChildTextTrim("pay_acno") != null ? body.getChildTextTrim("pay_acno") : body.getChildTextTrim("req_no");
        System.out.println(trCode + " " + key + " " + result);
    }

    private String answer(String trCode, Element head, Element body, Element answerHead, Element answerBody)
            throws Exception {
        String day = (accountingDate == null ? LocalDate.now() : accountingDate).format(DateTimeFormatter.BASIC_ISO_DATE);
        switch (String.valueOf(trCode)) {
            case "200108":
            case "220203": {
                Account a = account(body.getChildTextTrim("acno"));
                add(answerBody, "acno", a.no);
                add(answerBody, "cur_code", a.currency);
                add(answerBody, "balance", a.balance.toPlainString());
                add(answerBody, "use_balance", a.balance.toPlainString());
                return "balance " + a.balance.toPlainString();
            }
            case "300001":
            case "300216": {
                String reqNo = head.getChildTextTrim("req_no");
                Account payer = account(body.getChildTextTrim("pay_acno"));
                if (payments.containsKey(reqNo)) {
                    throw new Refusal("1002", "请求流水号重复：" + reqNo);
                }
                BigDecimal amt = new BigDecimal(body.getChildTextTrim("amt"));
                String transtype = "300216".equals(trCode) ? " transtype " + body.getChildTextTrim("transtype") : "";
                if (payer.balance.compareTo(amt) < 0) {
                    payments.put(reqNo, new String[] {day, "6", "余额不足"});
                    return reqNo + transtype + " stat 6 余额不足";
                }
                String rcvNo = body.getChildTextTrim("rcv_acno");
                String bankName = body.getChildTextTrim("rcv_bank_name");
                book(payer, day, "D", amt, rcvNo, body.getChildTextTrim("rcv_acname"), bankName == null ? "兰州银行" : bankName, body);
                if (accounts.containsKey(rcvNo)) {
                    book(accounts.get(rcvNo), day, "C", amt, payer.no, payer.name, "兰州银行", body);
                }
                payments.put(reqNo, new String[] {day, "9", ""});
                return reqNo + transtype + " stat 9";
            }
            case "200205": {
                String[] payment = payments.get(body.getChildTextTrim("req_no"));
                if (payment == null || !payment[0].equals(body.getChildTextTrim("tr_acdt"))) {
                    throw new Refusal("2100", "该流水不存在");
                }
                add(answerBody, "stat", payment[1]);
                add(answerBody, "error_info", payment[2]);
                return "stat " + payment[1];
            }
            case "200110": {
                Account a = account(body.getChildTextTrim("acno"));
                String start = body.getChildTextTrim("start_date");
                String end = body.getChildTextTrim("end_date");
                List<String[]> rows = a.rows.stream()
                        .filter(r -> r[3].compareTo(start) >= 0 && r[3].compareTo(end) <= 0).collect(Collectors.toList());
                StringBuilder content = new StringBuilder(String.join("|", FIELD_NAMES)).append("|\n");
                rows.forEach(r -> content.append(String.join("|", r)).append("|\n"));
                boolean inFile = rows.size() > fileAbove;
                add(answerHead, "file_flag", inFile ? "1" : "0");
                add(answerBody, "record_num", String.valueOf(rows.size()));
                add(answerBody, "field_num", String.valueOf(FIELD_NUM));
                if (!inFile) {
                    add(answerBody, "serial_record", content.toString());
                    return start + "-" + end + " " + rows.size() + " records inline";
                }
                String fileName = "detail_" + a.no + "_" + (++serial) + ".txt";
                Files.write(dataDir.resolve(fileName), content.toString().getBytes(GBK));
                add(answerBody, "file_name", fileName);
                return start + "-" + end + " " + rows.size() + " records in " + fileName;
            }
            default:
                throw new Refusal("1000", "不支持的交易码：" + trCode);
        }
    }

    private Account account(String accNo) {
        Account a = accounts.get(accNo);
        if (a == null) {
            throw new Refusal("1001", "账户不存在：" + accNo);
        }
        return a;
    }

    private void book(Account a, String day, String crdr, BigDecimal amt, String oppNo, String oppName, String oppBank,
            Element body) {
        a.balance = "D".equals(crdr) ? a.balance.subtract(amt) : a.balance.add(amt);
        String[] row = new String[FIELD_NUM];
        Arrays.fill(row, "");
        row[0] = String.valueOf(a.rows.size() + 1);
        row[1] = a.no;
        row[2] = a.currency;
        row[3] = day;
        row[4] = LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss"));
        row[5] = day + String.format("%08d", ++serial);
        row[7] = oppNo;
        row[9] = oppName;
        row[10] = oppBank;
        row[22] = crdr;
        row[23] = amt.toPlainString();
        row[24] = a.balance.toPlainString();
        row[33] = body.getChildTextTrim("postscript");
        row[34] = body.getChildTextTrim("purpose");
        row[38] = a.name;
        a.rows.add(row);
    }

    private static Element element(String name, String text) {
        return new Element(name).setText(text);
    }

    private static void add(Element parent, String name, String text) {
        parent.addContent(element(name, text));
    }
}
