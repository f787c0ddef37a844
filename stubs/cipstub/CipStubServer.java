// Stand-in for the CIP server (test and example use only): answers the calls the SDK makes, computed with BouncyCastle.
package cipstub;

import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.internal.util.ApiUtils;
import cn.valnetia.cip.sdk.internal.util.RequestParametersHolder;
import cn.valnetia.cip.sdk.utils.AesUtils;
import cn.valnetia.cip.sdk.utils.SM4Utils;
import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;
import javax.crypto.SecretKey;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/** The server: checks the sign, decrypts the params, hands them to the handler of the model, renders the answer. */
public class CipStubServer {

    /** One model's calls: method (dots as dashes) and plain params in, data out. */
    public interface Handler {
        Map<String, Object> handle(String method, Map<String, String> params) throws Exception;
    }

    /** A failure answer with its code. */
    public static class Fail extends Exception {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static {
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    static final SecureRandom RND = new SecureRandom();
    private static final Pattern PATH = Pattern.compile("/rest/cip/kitty/([^/]+)/sop/([^/]+)");
    private static final List<String> MUST = Arrays.asList("method", "version", "appKey", "encMethod", "encryptionEnable", "timestamp", "nonce", "sign");
    private static final List<String> OPT = Arrays.asList("format", "signMethod", "signVersion", "simplify");

    private final String appKey;
    private final String secret;
    private int port;
    private final String region;
    private final boolean https;
    private final Map<String, String> cluster;
    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    public final CardHandler cards = new CardHandler(this);
    public final CaHandler ca = new CaHandler(this);
    /** Answers sent gzip-encoded. */
    public final AtomicInteger gzipped = new AtomicInteger();
    private HttpServer server;

    public CipStubServer(String appKey, String secret, int port, String region) {
        this(appKey, secret, port, region, false, new ConcurrentHashMap<String, String>());
    }

    /** cluster: the http address map shared by stand-ins that report one another (address -> region). */
    public CipStubServer(String appKey, String secret, int port, String region, boolean https, Map<String, String> cluster) {
        this.appKey = appKey;
        this.secret = secret;
        this.port = port;
        this.region = region;
        this.https = https;
        this.cluster = cluster;
        handlers.put("cip", cards);
        handlers.put("svs", new SvsHandler(this));
        handlers.put("tss", new TssHandler(this));
        handlers.put("cert", ca);
        handlers.put("biz", new Handler() {
            @Override
            public Map<String, Object> handle(String method, Map<String, String> params) throws Exception {
                if (!"server-info".equals(method)) {
                    throw new Fail(10003, "no such method: biz " + method);
                }
                Map<String, Object> info = new LinkedHashMap<String, Object>();
                info.put("httpAddress", new HashMap<String, String>(CipStubServer.this.cluster));
                info.put("tcpAddress", Collections.emptyMap());
                info.put("agentAddress", Collections.emptyMap());
                return Collections.<String, Object>singletonMap("serverInfo", JSON.toJSONString(info));
            }
        });
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 4) {
            System.err.println("usage: CipStubServer appKey secret port region [https] [host:port=region ...]");
            System.exit(2);
        }
        boolean https = args.length > 4 && "https".equals(args[4]);
        Map<String, String> cluster = new ConcurrentHashMap<String, String>();
        for (int i = https ? 5 : 4; i < args.length; i++) {
            String[] peer = args[i].split("=", 2);
            cluster.put(peer[0], peer[1]);
        }
        CipStubServer stub = new CipStubServer(args[0], args[1], Integer.parseInt(args[2]), args[3], https, cluster).start();
        System.out.println("CIP stand-in on " + stub.url());
        Thread.currentThread().join();
    }

    public synchronized CipStubServer start() throws Exception {
        InetSocketAddress bind = new InetSocketAddress("127.0.0.1", port);
        if (https) {
            HttpsServer s = HttpsServer.create(bind, 0);
            s.setHttpsConfigurator(new HttpsConfigurator(selfSigned()));
            server = s;
        } else {
            server = HttpServer.create(bind, 0);
        }
        server.createContext("/", this::serve);
        server.start();
        port = server.getAddress().getPort();
        cluster.put(address(), region);
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String address() {
        return "127.0.0.1:" + port;
    }

    /** The single-URL client's server URL. */
    public String url() {
        return (https ? "https" : "http") + "://" + address() + "/rest/cip/kitty/%s/sop";
    }

    private void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if ("/actuator/health".equals(path)) {
                Map<String, Object> details = Collections.<String, Object>singletonMap("server", new HashMap<String, String>(cluster));
                Map<String, Object> http = Collections.<String, Object>singletonMap("details", details);
                Map<String, Object> health = new LinkedHashMap<String, Object>();
                health.put("status", "UP");
                health.put("components", Collections.singletonMap("http", http));
                send(ex, JSON.toJSONString(health), "application/json");
                return;
            }
            Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
            params.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            try {
                Matcher m = PATH.matcher(path);
                if (!m.matches()) {
                    throw new Fail(10003, "no such path: " + path);
                }
                SecretKey key = checkSign(params);
                boolean enc = "true".equals(params.get("encryptionEnable"));
                Map<String, String> plain = new HashMap<String, String>();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    boolean app = !MUST.contains(e.getKey()) && !OPT.contains(e.getKey());
                    plain.put(e.getKey(), enc && app ? crypt(false, params.get("encMethod"), e.getValue(), key) : e.getValue());
                }
                Handler handler = handlers.get(m.group(1));
                if (handler == null) {
                    throw new Fail(10003, "no such model: " + m.group(1));
                }
                Map<String, Object> data = handler.handle(m.group(2), plain);
                if (enc) {
                    Map<String, Object> sealed = new LinkedHashMap<String, Object>();
                    for (Map.Entry<String, Object> e : data.entrySet()) {
                        Object v = e.getValue();
                        sealed.put(e.getKey(), crypt(true, params.get("encMethod"), v instanceof String ? (String) v : JSON.toJSONString(v), key));
                    }
                    data = sealed;
                }
                answer.put("code", 200);
                answer.put("msg", "success");
                answer.put("data", data);
            } catch (Fail f) {
                answer.put("code", f.code);
                answer.put("msg", f.getMessage());
            } catch (Exception e) {
                answer.put("code", 10002);
                answer.put("msg", String.valueOf(e));
            }
            if ("xml".equals(params.get("format"))) {
                StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                xml(sb, "response", answer);
                send(ex, sb.toString(), "application/xml");
            } else {
                send(ex, JSON.toJSONString(answer), "application/json");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    /** Checks appKey and sign as the client makes it; gives the parameter key of the secret. */
    private SecretKey checkSign(Map<String, String> params) throws Exception {
        if (!appKey.equals(params.get("appKey"))) {
            throw new Fail(10001, "invalid appKey");
        }
        ApiHashMap must = new ApiHashMap();
        ApiHashMap opt = new ApiHashMap();
        ApiHashMap app = new ApiHashMap();
        for (Map.Entry<String, String> e : params.entrySet()) {
            (MUST.contains(e.getKey()) ? must : OPT.contains(e.getKey()) ? opt : app).put(e.getKey(), e.getValue());
        }
        RequestParametersHolder holder = new RequestParametersHolder();
        holder.setProtocalMustParams(must);
        holder.setProtocalOptParams(opt);
        holder.setApplicationParams(app);
        String sign = params.get("sign");
        if (sign == null || !sign.equals(ApiUtils.signTopRequest(holder, secret, params.get("signMethod")))) {
            throw new Fail(10001, "invalid sign");
        }
        return AesUtils.generateKey(secret);
    }

    static String need(Map<String, String> p, String name) throws Fail {
        String v = p.get(name);
        if (v == null || v.isEmpty()) {
            throw new Fail(10002, "missing parameter: " + name);
        }
        return v;
    }

    static String b64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }

    /** A fresh SM2 key pair. */
    static KeyPair sm2() {
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("EC", "BC");
            gen.initialize(new ECGenParameterSpec("sm2p256v1"));
            return gen.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String crypt(boolean encrypt, String encMethod, String text, SecretKey key) throws Exception {
        if ("AES".equals(encMethod)) {
            return encrypt ? AesUtils.encrypt(text, key) : AesUtils.decrypt(text, key);
        }
        if ("SM4".equals(encMethod)) {
            return encrypt ? SM4Utils.encrypt(text, key) : SM4Utils.decrypt(text, key);
        }
        throw new Fail(10002, "unsupported encMethod: " + encMethod);
    }

    private static Map<String, String> parse(String query) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private void send(HttpExchange ex, String body, String type) throws Exception {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(buf)) {
                gz.write(bytes);
            }
            bytes = buf.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
            gzipped.incrementAndGet();
        }
        ex.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void xml(StringBuilder sb, String name, Object value) {
        sb.append('<').append(name).append('>');
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                xml(sb, String.valueOf(e.getKey()), e.getValue());
            }
        } else if (value instanceof Collection) {
            for (Object item : (Collection<?>) value) {
                xml(sb, "item", item);
            }
        } else {
            sb.append(String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        }
        sb.append("</").append(name).append('>');
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A TLS context with a fresh self-signed EC certificate for 127.0.0.1. */
    private static SSLContext selfSigned() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("EC");
        gen.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair kp = gen.generateKeyPair();
        X500Name name = new X500Name("CN=127.0.0.1");
        Date now = new Date();
        Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
                BigInteger.valueOf(now.getTime()), now, new Date(now.getTime() + 86400000L), name, kp.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withECDSA").build(kp.getPrivate())));
        char[] pw = "stub".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setKeyEntry("stub", kp.getPrivate(), pw, new Certificate[]{cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }
}
