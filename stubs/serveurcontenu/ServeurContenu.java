/*
 * Stand-in for the content server http://www.visitguide.example/ (feed, interstitial XML,
 * images, media), which can't be had here: a small HTTP server on 127.0.0.1 that serves them
 * from the data files under stubs/serveurcontenu/www. It runs in the JVM that runs the app,
 * which reaches it through the JVM's proxy setting (http.proxyHost/http.proxyPort), so the
 * app's URLs stay as they are.
 */
package serveurcontenu;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ServeurContenu {
	public static final File DONNEES = new File("stubs/serveurcontenu/www");

	private final HttpServer mServeur;

	/** Serves the files under racine and points the JVM's HTTP proxy at this server. */
	public ServeurContenu(File racine) throws IOException {
		mServeur = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServeur.createContext("/", echange -> repondre(echange, racine));
		mServeur.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(mServeur.getAddress().getPort()));
	}

	public void arreter() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		mServeur.stop(0);
	}

	private static void repondre(HttpExchange echange, File racine) throws IOException {
		// The feed is the same for every date: /FLUX/MOBILE/CDT13_V2_1/<jour>/<LANGUE>/flux.xml
		String chemin = echange.getRequestURI().getPath()
				.replaceFirst("^/FLUX/MOBILE/CDT13_V2_1/[^/]*/", "/FLUX/");
		File fichier = new File(racine, chemin);
		byte[] contenu = fichier.isFile() ? Files.readAllBytes(fichier.toPath()) : null;
		// octet-stream: URL.getContent() then hands back a stream, not an image object
		echange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		echange.sendResponseHeaders(contenu == null ? 404 : 200, contenu == null ? -1 : contenu.length);
		try (OutputStream sortie = echange.getResponseBody()) {
			if (contenu != null)
				sortie.write(contenu);
		}
	}
}
