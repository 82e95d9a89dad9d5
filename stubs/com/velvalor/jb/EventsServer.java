/*
 * Stand-in for the events web service (method user.getevents) and for the hosts of the events'
 * images, which can't be reached here. It listens on 127.0.0.1; proxy() points this JVM's
 * http.proxyHost and http.proxyPort at it, so each request comes with its absolute URL.
 * All it serves comes from one folder: NAME.xml is user NAME's events document; any other
 * request gets the file named by the last part of its path, else 404.
 */
package com.velvalor.jb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class EventsServer
{
	private static final String FAILED = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
			+ "<lfm status=\"failed\"><error code=\"6\">No user with that name was found</error></lfm>\n";

	private final File folder;
	private final HttpServer server;

	public EventsServer(File folder) throws IOException
	{
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws IOException
			{
				answer(exchange);
			}
		});
		server.start();
	}

	/** Points this JVM's HTTP requests at the server. */
	public void proxy()
	{
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop()
	{
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException
	{
		URI uri = exchange.getRequestURI();
		Map<String, String> query = new HashMap<String, String>();
		if (uri.getQuery() != null)
		{
			for (String pair : uri.getQuery().split("&"))
			{
				String[] parts = pair.split("=", 2);
				query.put(parts[0], parts.length > 1 ? parts[1] : "");
			}
		}
		int status = 200;
		byte[] body;
		if ("user.getevents".equals(query.get("method")))
		{
			File file = new File(folder, query.get("user") + ".xml");
			body = file.isFile() ? Files.readAllBytes(file.toPath()) : FAILED.getBytes(StandardCharsets.UTF_8);
		} else
		{
			File file = new File(folder, uri.getPath().substring(uri.getPath().lastIndexOf('/') + 1));
			if (file.isFile())
			{
				body = Files.readAllBytes(file.toPath());
			} else
			{
				status = 404;
				body = "Not found".getBytes(StandardCharsets.UTF_8);
			}
		}
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
