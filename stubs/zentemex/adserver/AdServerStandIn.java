/*
 * Stands in for the ad server of the ad SDK (zentemex.ad.sdk.android, AdRequestor's
 * https://api.ad.example/webapi), which can't be had. A plain stand-in on 127.0.0.1:443: it
 * answers /webapi with the one ad it has been set up with (or an empty body: no ad) and serves
 * that ad's images. The SDK's URL stays as written; the test JVM maps api.ad.example to
 * 127.0.0.1 (-Djdk.net.hosts.file, see pom.xml) and start() makes the JVM trust the stand-in's
 * self-signed certificate, made at run time with the JDK's keytool.
 */
package zentemex.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class AdServerStandIn {
	public static final String HOST = "api.ad.example";
	private static final char[] PASSWORD = "standin".toCharArray();

	private static SSLContext serverContext;

	private final HttpsServer server;
	private volatile String ad = "";

	private AdServerStandIn(HttpsServer server) {
		this.server = server;
	}

	/** Listens on 127.0.0.1:443 (needs root) with no ad set up. */
	public static synchronized AdServerStandIn start() throws Exception {
		if (serverContext == null) {
			serverContext = makeCertificateAndTrustIt();
		}
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
		AdServerStandIn standIn = new AdServerStandIn(server);
		server.createContext("/webapi", standIn::answerAd);
		server.createContext("/images/", standIn::answerImage);
		server.start();
		return standIn;
	}

	public void stop() {
		server.stop(0);
	}

	/** Type "1" (opened in the browser) or "3" (opened in the overlay). */
	public void setImageAd(String type, String clickUrl) throws JSONException {
		ad = new JSONObject().put("type", type).put("imageurl", "https://" + HOST + "/images/banner.png")
				.put("clickurl", clickUrl).toString();
	}

	/** Type "2" (opened in the browser) or "4" (opened in the overlay). */
	public void setTextAd(String type, String text1, String text2, String clickUrl) throws JSONException {
		ad = new JSONObject().put("type", type).put("icon1url", "https://" + HOST + "/images/icon1.png")
				.put("icon2url", "https://" + HOST + "/images/icon2.png").put("text1", text1).put("text2", text2)
				.put("clickurl", clickUrl).toString();
	}

	/** Answers with an empty body. */
	public void setNoAd() {
		ad = "";
	}

	private void answerAd(HttpExchange exchange) throws IOException {
		send(exchange, "application/json; charset=UTF-8", ad.getBytes(StandardCharsets.UTF_8));
	}

	// 画像は名前に関係なく同じ単色の画像（320x48）
	private void answerImage(HttpExchange exchange) throws IOException {
		BufferedImage image = new BufferedImage(320, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.ORANGE);
		g.fillRect(0, 0, 320, 48);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		send(exchange, "image/png", png.toByteArray());
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	// 自己署名証明書を作り、このJVMのHTTPS接続がそれだけを信頼するようにする
	private static SSLContext makeCertificateAndTrustIt() throws Exception {
		File dir = Files.createTempDirectory("adserver").toFile();
		File keys = new File(dir, "adserver.p12");
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "adserver", "-keyalg", "EC",
				"-validity", "2", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST,
				"-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", new String(PASSWORD))
				.redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0) {
			throw new IOException("keytool failed: " + out);
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keys)) {
			keyStore.load(in, PASSWORD);
		}
		keys.delete();
		dir.delete();

		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, PASSWORD);
		SSLContext server = SSLContext.getInstance("TLS");
		server.init(kmf.getKeyManagers(), null, null);

		KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		trustStore.load(null, null);
		trustStore.setCertificateEntry("adserver", keyStore.getCertificate("adserver"));
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trustStore);
		SSLContext client = SSLContext.getInstance("TLS");
		client.init(null, tmf.getTrustManagers(), null);
		SSLContext.setDefault(client);
		HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
		return server;
	}
}
