// Stand-in for the app's web APIs (carbrand.php, carcategory.php, brand.php, car.php), which
// cannot be reached here. It computes every answer from the listings in cars.csv beside it and
// serves them on the JDK's HTTP server. The app's URLs reach it unchanged through the JVM's
// proxy setting (http.proxyHost / http.proxyPort), so it routes on path and query only.
package webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class CarDataServer {

	/** One row of cars.csv. */
	static final class Listing {
		final String brand, category, model, regDate, depre, price;

		Listing(String[] f) {
			brand = f[0]; category = f[1]; model = f[2]; regDate = f[3]; depre = f[4]; price = f[5];
		}
	}

	private final List<Listing> listings = new ArrayList<Listing>();
	private final List<String> brands, categories, models;

	public CarDataServer(Path data) throws IOException {
		List<String> lines = Files.readAllLines(data, StandardCharsets.UTF_8);
		for (String line : lines.subList(1, lines.size())) {
			if (!line.trim().isEmpty()) {
				listings.add(new Listing(line.split(",")));
			}
		}
		TreeSet<String> b = new TreeSet<String>(), c = new TreeSet<String>(), m = new TreeSet<String>();
		for (Listing l : listings) {
			b.add(l.brand);
			c.add(l.category);
			m.add(l.model);
		}
		brands = new ArrayList<String>(b);
		categories = new ArrayList<String>(c);
		models = new ArrayList<String>(m);
	}

	/** Serves on 127.0.0.1 at the given port (0 picks a free one). */
	public HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		String body = answer(path.substring(path.lastIndexOf('/') + 1), query == null ? "" : query);
		byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : "application/json");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** The JSON for one endpoint, or null for an unknown one. */
	String answer(String endpoint, String query) {
		switch (endpoint) {
			case "carbrand.php":
				return names(brands);
			case "carcategory.php":
				return names(categories);
			case "brand.php":
				return modelsFor(query);
			case "car.php":
				return pricesOf(param(query, "i"));
			default:
				return null;
		}
	}

	/** A flat object of id to name; ids count from 1 in name order. */
	private static String names(List<String> names) {
		StringBuilder json = new StringBuilder("{");
		for (int i = 0; i < names.size(); i++) {
			json.append(i == 0 ? "" : ",").append(quote(String.valueOf(i + 1))).append(':').append(quote(names.get(i)));
		}
		return json.append('}').toString();
	}

	/** The models of brand i, of category cat, or named by each c[]. */
	private String modelsFor(String query) {
		List<String> chosen = new ArrayList<String>();
		for (String id : param(query, "i")) {
			addModels(chosen, brands, id, true);
		}
		for (String id : param(query, "cat")) {
			addModels(chosen, categories, id, false);
		}
		for (String make : param(query, "c[]")) {
			if (models.contains(make) && !chosen.contains(make)) {
				chosen.add(make);
			}
		}
		StringBuilder json = new StringBuilder("[");
		for (String model : chosen) {
			json.append(json.length() > 1 ? "," : "").append(summary(model));
		}
		return json.append(']').toString();
	}

	private void addModels(List<String> chosen, List<String> names, String id, boolean byBrand) {
		int index = parseId(id);
		if (index < 0 || index >= names.size()) {
			return;
		}
		for (Listing l : listings) {
			if ((byBrand ? l.brand : l.category).equals(names.get(index)) && !chosen.contains(l.model)) {
				chosen.add(l.model);
			}
		}
	}

	/**
	 * One model's row: its id, its brand's id as reportId, and the lowest, highest and mean
	 * depreciation over its listings with their count.
	 */
	private String summary(String model) {
		long low = Long.MAX_VALUE, high = Long.MIN_VALUE, sum = 0;
		int size = 0;
		String brand = null;
		for (Listing l : listings) {
			if (l.model.equals(model)) {
				long depre = Long.parseLong(l.depre);
				low = Math.min(low, depre);
				high = Math.max(high, depre);
				sum += depre;
				size++;
				brand = l.brand;
			}
		}
		return "{" + field("id", models.indexOf(model) + 1) + "," + field("reportId", brands.indexOf(brand) + 1) + ","
				+ field("modelMake", model) + "," + field("lowEnd", low) + "," + field("highEnd", high) + ","
				+ field("average", Math.round((double) sum / size)) + "," + field("size", size) + "}";
	}

	/** The listings of the model named by i, in the order of the data file. */
	private String pricesOf(List<String> model) {
		StringBuilder json = new StringBuilder("[");
		for (Listing l : listings) {
			if (model.contains(l.model)) {
				json.append(json.length() > 1 ? "," : "").append("{").append(field("regDate", l.regDate)).append(',')
						.append(field("depre", l.depre)).append(',').append(field("price", l.price)).append('}');
			}
		}
		return json.append(']').toString();
	}

	/** Every decoded value of name in the query, in order. */
	private static List<String> param(String query, String name) {
		List<String> values = new ArrayList<String>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
				values.add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return values;
	}

	/** The zero-based index of a one-based id, or -1 for anything else. */
	private static int parseId(String id) {
		try {
			return Integer.parseInt(id.trim()) - 1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String field(String name, Object value) {
		return quote(name) + ":" + quote(String.valueOf(value));
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
