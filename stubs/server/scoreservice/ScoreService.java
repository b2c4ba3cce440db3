/*
 * Stand-in for the game's online score web service, which is not rebuilt: a small SOAP 1.1
 * server that keeps the submitted players in memory and answers the six methods the game calls,
 * .NET style. Run alone: java stubs/server/scoreservice/ScoreService.java [port]
 */
package scoreservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ScoreService implements HttpHandler {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** name, email, score, days, version, gameId, by player name in the order they came */
	private final Map<String, String[]> users = new LinkedHashMap<String, String[]>();
	private HttpServer server;

	public static ScoreService start(int port) throws IOException {
		ScoreService service = new ScoreService();
		service.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		service.server.createContext("/", service);
		service.server.start();
		return service;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		ScoreService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
		System.out.println("score service stand-in on 127.0.0.1:" + service.port());
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
			Element method = firstChild((Element) envelope.getElementsByTagNameNS(ENV, "Body").item(0));
			Map<String, String> params = new HashMap<String, String>();
			for (Element p = firstChild(method); p != null; p = next(p)) params.put(p.getLocalName(), p.getTextContent());
			String name = method.getLocalName();
			body = "<" + name + "Response xmlns=\"" + method.getNamespaceURI() + "\"><" + name + "Result>"
					+ escape(answer(name, params)) + "</" + name + "Result></" + name + "Response>";
		} catch (Exception e) {
			status = 500;
			body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
					+ "</faultstring></soap:Fault>";
		}
		byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	private synchronized String answer(String method, Map<String, String> p) {
		String[] user = users.get(p.get("UserName"));
		if (method.equals("AddUserData18") || method.equals("UpdateUserData18")) {
			if ((user == null) != method.equals("AddUserData18")) return "false";
			addUser(p.get("UserName"), p.get("UserEmail"), Long.parseLong(p.get("Score")), Integer.parseInt(p.get("DaysPlayed")),
					p.get("Version"), p.get("GameId"));
			return "true";
		}
		if (method.equals("GetUserData")) return user == null ? "" : record(user);
		if (method.equals("isGameSubmitted")) {
			for (String[] u : users.values()) {
				if (u[5].equals(p.get("GameId"))) return record(u);
			}
			return "";
		}
		List<String[]> ranking = ranking();
		if (method.equals("GetUserPlace")) return Integer.toString(ranking.indexOf(user) + 1);
		if (method.equals("GetUsersRank")) {
			StringBuilder list = new StringBuilder();
			for (int x = 0; x < ranking.size() && x < 10; x++) {
				String[] u = ranking.get(x);
				if (x > 0) list.append('*');
				list.append(x + 1).append('|').append(u[0]).append('|').append(u[4]).append('|').append(u[2]).append('|').append(u[3]);
			}
			return list.toString();
		}
		throw new IllegalArgumentException("no method " + method);
	}

	/** Stores a player's score, replacing the one kept under that name. */
	public synchronized void addUser(String name, String email, long score, int days, String version, String gameId) {
		users.put(name, new String[] {name, email, Long.toString(score), Integer.toString(days), version, gameId});
	}

	private List<String[]> ranking() {
		List<String[]> ranking = new ArrayList<String[]>(users.values());
		ranking.sort(new Comparator<String[]>() {
			public int compare(String[] a, String[] b) {
				return Long.compare(Long.parseLong(b[2]), Long.parseLong(a[2]));
			}
		});
		return ranking;
	}

	private static String record(String[] u) {
		return u[0] + "|" + u[1] + "|" + u[2] + "|" + u[3] + "|" + u[5];
	}

	private static Element firstChild(Node parent) {
		Node n = parent.getFirstChild();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
		return (Element) n;
	}

	private static Element next(Node node) {
		Node n = node.getNextSibling();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
		return (Element) n;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
